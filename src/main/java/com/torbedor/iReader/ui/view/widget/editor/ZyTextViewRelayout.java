/*
 * Calls requestLayout on the text view when run; it is posted after the original text is restored.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class ZyTextViewRelayout implements Runnable {

    final ZyTextView view;

    ZyTextViewRelayout(ZyTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
