/*
 * Asks the input method manager to show the keyboard for the editor's edit text, with no extra
 * flags.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class SoftInputShower implements Runnable {

    final ZyEditorView view;

    SoftInputShower(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.inputMethodManager.showSoftInput(view.editText, 0);
    }
}
