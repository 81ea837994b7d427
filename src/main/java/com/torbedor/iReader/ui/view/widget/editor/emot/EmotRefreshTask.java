/*
 * Refreshes the view and then reposts itself on the view 100 ms later, so each run schedules the
 * next.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

/**
 * 表情包状态刷新
 */
class EmotRefreshTask implements Runnable {

    final ZyEditorEmotView view;

    EmotRefreshTask(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshView();
        view.postDelayed(this, 100);
    }
}
