/*
 * Completes the edit mode layout after the bottom bar animation ends. It pads the bottom of the
 * current list by the bar's measured height, then adds the shadow view created on long press.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

class ShowEditBarRunnable implements Runnable {
    final EditBarAnimationListener listener;

    ShowEditBarRunnable(EditBarAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CloudFragment fragment = listener.owner.fragment;
        fragment.getCurrentListView().setPadding(0, 0, 0, fragment.bottomNavLayout.getHeight());
        RelativeLayout.LayoutParams bottomContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height));
        bottomContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin equals the bar height resource, which places the shadow strip directly
        // on top of the bar.
        bottomContentParams.bottomMargin = fragment.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_bar_height);
        fragment.rootLayout.addView(fragment.bottomContent, bottomContentParams);
    }
}
