/*
 * Calls the editor's onLayoutChanged when run, so callers can defer that call as a Runnable.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class EditorRefreshRunnable implements Runnable {

    final ZyEditorView view;

    EditorRefreshRunnable(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.onLayoutChanged();
    }
}
