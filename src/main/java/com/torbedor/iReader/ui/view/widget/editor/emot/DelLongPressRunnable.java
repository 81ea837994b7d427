package com.torbedor.iReader.ui.view.widget.editor.emot;

/** While the delete key of the emoticon panel is held, deletes again every 100 ms. */
class DelLongPressRunnable implements Runnable {
    final ZyEditorEmotView view;

    DelLongPressRunnable(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.onDeleteClicked();
        view.postDelayed(this, 100);
    }
}
