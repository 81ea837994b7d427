/*
 * Shows the send-gift guide over the cartoon reader's root layout once its conditions hold: a
 * loaded book with a non-zero id, the guide_send_gift flag not yet set, and either no reading
 * window or one whose gift entry is shown. The guide manager is created on first use and kept on
 * the activity.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.guide.GuideManager;

class GiftGuideTask implements Runnable {

    final ActivityCartoon activity;

    GiftGuideTask(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void run() {
        boolean can = activity.bookCache != null && activity.bookCache.getBookItem() != null && activity.bookCache.getBookItem().mBookID != 0 && !SPHelperTemp.getInstance().getBoolean("guide_send_gift", false) && activity.bookCache.isLoaded();
        if (can) {
            can = activity.cartoonReadWindow == null || activity.cartoonReadWindow.isGiftShown();
            if (can) {
                if (activity.guideManager == null) {
                    activity.guideManager = new GuideManager();
                }
                activity.guideManager.showGuideAt(activity, activity.rootLayout, "guide_send_gift_cartoon");
            }
        }
    }

}
