package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.ViewTreeObserver;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityDetailEdit editor;

    EllipsizeLayoutListener(ActivityDetailEdit activity) {
        this.editor = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the setText below, which causes another layout, doesn't run this
        // listener again.
        editor.introduceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (editor.introduceView.getLineCount() > 3) {
            int lineEndIndex = editor.introduceView.getLayout().getLineEnd(2);
            // Keeps the text up to one char before the end of the third line and appends "...".
            // E.g. a third line ending at 120 keeps chars 0–118.
            String text = editor.introduceView.getText().subSequence(0, lineEndIndex - 1) + "...";
            editor.introduceView.setText(text);
        }
    }
}
