/*
 * Reacts when the cartoon page view hits its top or bottom edge. A toast appears at the top when
 * atLastChapter is set; at the bottom, when atFirstChapter is set, a toast plus the more-books
 * view appear, limited by a shared static timestamp.
 */
package com.torbedor.iReader.cartoon.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.view.BoundaryListener;

class CartoonPageEdgeListener implements BoundaryListener {

    final ActivityCartoon activity;

    CartoonPageEdgeListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onReachTop() {
        if (activity.atLastChapter) {
            APP.showToast(R.string.tip_already_first_chapter);
        }
    }

    @Override
    public void onReachBottom() {
        if (activity.atFirstChapter) {
            // A bottom hit within 500 ms after the last prompt is skipped: hits at 1000 and 1300
            // ms show the prompt once, since the timestamp only moves when the prompt shows.
            boolean onePageReading = (System.currentTimeMillis() - ActivityCartoon.sTimestamp > 0 && System.currentTimeMillis() - ActivityCartoon.sTimestamp < 500);
            if (!onePageReading) {
                APP.showToast(R.string.cartoon_read_lastest_chapter);
                activity.showMoreBooks();
                ActivityCartoon.sTimestamp = System.currentTimeMillis();
            }
        }
    }

}
