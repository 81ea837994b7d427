/*
 * Forwards long clicks from the edit text to the editor's onEditTextClick and returns false, so
 * the event is not reported as consumed.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.View;

class EditorClickHandler implements ZyEditText.ZyLongClickListener {

    final ZyEditorView view;

    EditorClickHandler(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        view.onEditTextClick();
        return false;
    }
}
