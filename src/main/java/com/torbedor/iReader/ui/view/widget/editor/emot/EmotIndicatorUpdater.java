/*
 * Shows the pack bar's shadow only when the packs overflow the list width, estimating the total
 * width as the first child's width times the number of packs. It assumes a LinearLayoutManager
 * and, while no child is laid out, leaves the shadow as it was.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

class EmotIndicatorUpdater implements Runnable {

    final ZyEditorEmotView view;

    EmotIndicatorUpdater(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int width = view.packList.getWidth();
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.packList.getLayoutManager();

        if (layoutManager.getChildCount() > 0) {
            int totalWidth = layoutManager.getChildAt(0).getWidth() * view.packs.size();
            boolean flag = totalWidth > width;
            view.packShadow.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
