package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Shows the overflow view when the pack tabs, assumed equal in width to the first child, exceed
 * the bar width.
 */
class EmotIndicatorUpdater implements Runnable {

    final ZyEditorEmotView view;

    EmotIndicatorUpdater(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int width = view.packRecyclerView.getWidth();
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.packRecyclerView.getLayoutManager();

        // Before the first tab is laid out there is no width to measure, so visibility stays
        // unchanged.
        if (layoutManager.getChildCount() > 0) {
            int totalWidth = layoutManager.getChildAt(0).getWidth() * view.packList.size();
            boolean flag = totalWidth > width;
            view.overflowView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
