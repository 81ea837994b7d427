/*
 * When run, does up to three independent things, each only while ShareDialog is still showing. It
 * adds a guide image over the dialog once, keyed by a preference flag. It shows a private-note
 * toast once, when no idea is pending. When a non-empty pending idea exists, it starts the note
 * check.
 */
package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightShadowImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class ShareGuideRunnable implements Runnable {
    final ShareDialog dialog;

    ShareGuideRunnable(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (dialog.isShowing() && !SPHelperTemp.getInstance().getBoolean("guideNew13", false)) {
            FrameLayout guideRoot = new FrameLayout(dialog.activity);
            NightShadowImageView img = new NightShadowImageView(dialog.activity);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageResource(R.drawable.guide_idea_share_center);
            // The first touch on the overlay removes the whole guide.
            guideRoot.setOnTouchListener(new ShareGuideTouchListener(this, guideRoot));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(APP.getAppContext(), 64));
            View pageView = dialog.pages.get(dialog.viewPager.getCurrentItem());
            View ideaLayout = pageView.findViewById(R.id.share_book_scroll_layout);
            // If less than 10dp separates the button layout from the bottom of the idea layout,
            // the guide is simply centred; otherwise it is centred vertically on the idea layout.
            if (dialog.buttonLayout.getTop() - dialog.viewPager.getTop() - ideaLayout.getBottom() < Util.dipToPixel2(APP.getAppContext(), 10)) {
                layoutParams.gravity = Gravity.CENTER;
            } else {
                int y = dialog.viewPager.getTop() + ideaLayout.getTop();
                // Example: viewPager top 100, idea top 40, idea height 200 and a guide height of
                // 160 px give a top margin of 100 + 40 + 100 - 80 = 160.
                layoutParams.topMargin = y + ideaLayout.getHeight() / 2 - layoutParams.height / 2;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            guideRoot.addView(img, layoutParams);
            dialog.rootLayout.addView(guideRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The flag is set only after the guide is added, so it is never marked as shown while
            // the dialog is hidden.
            SPHelperTemp.getInstance().setBoolean("guideNew13", true);
        }
        if (dialog.isShowing() && !dialog.hasPendingIdea && !SPHelperTemp.getInstance().getBoolean("privateNoe", false)) {
            APP.showToast(R.string.share_note_private);
            SPHelperTemp.getInstance().setBoolean("privateNoe", true);
        }
        if (dialog.isShowing() && dialog.hasPendingIdea && !TextUtils.isEmpty(dialog.pendingIdea)) {
            dialog.checkNoteThenShare();
        }
    }
}
