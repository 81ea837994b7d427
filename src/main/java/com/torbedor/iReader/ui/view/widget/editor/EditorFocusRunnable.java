/*
 * Gives the edit text focus first, then reapplies the current panelMode through setPanel.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class EditorFocusRunnable implements Runnable {

    final ZyEditorView view;

    EditorFocusRunnable(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.editText.requestFocus();
        view.setPanel(view.panelMode);
    }
}
