/*
 * Trims the editor's description to three lines once, after layout: the listener removes itself
 * first, then cuts longer text at the end of the third line, one character short, and appends
 * "...".
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.ViewTreeObserver;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityDetailEdit editor;

    EllipsizeLayoutListener(ActivityDetailEdit activity) {
        this.editor = activity;
    }

    @Override
    public void onGlobalLayout() {
        editor.descriptionTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (editor.descriptionTv.getLineCount() > 3) {
            int lineEndIndex = editor.descriptionTv.getLayout().getLineEnd(2);
            // Example: if the third line ends at index 120, characters 0 to 118 are kept.
            String text = editor.descriptionTv.getText().subSequence(0, lineEndIndex - 1) + "...";
            editor.descriptionTv.setText(text);
        }
    }
}
