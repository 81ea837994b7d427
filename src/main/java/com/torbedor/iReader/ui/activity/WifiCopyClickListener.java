/*
 * Copies the transfer address shown in httpIpView to the clipboard and shows a toast only when
 * Util.copyText reports success. It then logs a click event tagged with the Wi-Fi transfer page
 * and the copy action.
 */
package com.torbedor.iReader.ui.activity;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class WifiCopyClickListener implements View.OnClickListener {
    final WifiSendActivity activity;

    WifiCopyClickListener(WifiSendActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        CharSequence text = this.activity.httpIpView.getText();
        if (Util.copyText(text)) {
            APP.showToast(activity.getResources().getString(R.string.copy_success));
        }
        // The click event is sent whether or not the copy succeeded.
        ArrayMap<String, String> extras = new ArrayMap<>();
        extras.put("page_type", "transfer_wifi");
        extras.put("page_name", "wifi传书");
        extras.put("cli_res_type", "copy");
        extras.put("cli_res_name", "复制链接");
        BEvent.clickEvent(extras, true, null);
    }
}
