/*
 * Relays formatting and count-limit changes from the edit text to the editor view: bold and red
 * changes update the view's bold and red state, and the book and image over-size flags set the
 * tint of the matching insert controls.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class EditorViewStateBridge implements ZyEditText.UiUpdateListener {

    final ZyEditorView view;

    EditorViewStateBridge(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void onBoldChanged(boolean isActive) {
        view.updateBoldState(isActive);
    }

    @Override
    public void onRedChanged(boolean isActive) {
        view.updateRedState(isActive);
    }

    @Override
    public void onBookCountChanged(boolean bookCountIsOverSize) {
        view.updateInsertBookTint(bookCountIsOverSize);
    }

    @Override
    public void onImgCountChanged(boolean imgCountIsOverSize) {
        view.updateInsertImgTint(imgCountIsOverSize);
    }

}
