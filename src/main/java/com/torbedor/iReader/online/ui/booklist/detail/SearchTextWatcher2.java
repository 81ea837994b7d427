package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Hides the intro layout. The value 8 is View.GONE.
 */
class SearchTextWatcher2 implements Runnable {
    final DialogDismissListener outer;

    SearchTextWatcher2(DialogDismissListener dialogDismissListener) {
        this.outer = dialogDismissListener;
    }

    @Override
    public void run() {
        this.outer.fragment.introduceLl.setVisibility(8);
    }
}
