/*
 * Moves the edit text's cursor to the position captured before this was posted, after a closed
 * span's text has been removed.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class SelectionRestorer implements Runnable {

    final EditorSpanListener owner;
    final int selectionStart;

    SelectionRestorer(EditorSpanListener owner, int selectionStart) {
        this.owner = owner;
        this.selectionStart = selectionStart;
    }

    @Override
    public void run() {
        owner.editText.setSelection(selectionStart);
    }
}
