/*
 * Posted from the text counter, it raises the edit text's minimum height to the count view height
 * plus the switch button height when the text is shorter, e.g. 40 + 60 gives 100.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class EditorMinHeightUpdater implements Runnable {

    final EditorTextCounter owner;

    EditorMinHeightUpdater(EditorTextCounter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int min = owner.view.countView.getHeight() + owner.view.switchButton.getHeight();
        if (owner.view.editText.getHeight() < min) {
            owner.view.editText.setMinHeight(min);
        }
    }
}
