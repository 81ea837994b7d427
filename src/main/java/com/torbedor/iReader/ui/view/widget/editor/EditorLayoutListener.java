/*
 * Forwards each global layout pass of the observed view tree to the editor's onLayoutChanged
 * handler.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.ViewTreeObserver;

class EditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ZyEditorView view;

    EditorLayoutListener(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.onLayoutChanged();
    }
}
