/*
 * Tells the guide's two tappable areas apart by view id: the know button only completes the guide,
 * while the close area also logs a cldButton behavior event with tg set to "0".
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;

class GuideClickListener implements android.view.View.OnClickListener {
    final CloudGuideWindow guide;
    GuideClickListener(CloudGuideWindow w) { this.guide = w; }
    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.cloud_btn_know) {
            guide.complete();
        } else if (v.getId() == R.id.cloud_close_layout) {
            guide.complete();
            android.support.v4.util.ArrayMap map = new android.support.v4.util.ArrayMap();
            map.put("tg", "0");
            com.torbedor.iReader.Platform.Collection.behavior.BEvent.event("cldButton", map);
        }
    }
}
