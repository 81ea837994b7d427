/*
 * Applies a width effect, an alpha effect or both to the web fragment's cover view, using the flag
 * bits to choose.
 */
package com.torbedor.iReader.ui.fragment;

class WebViewActionRunnable implements Runnable {
    final WebFragment fragment;
    final int value;
    final int flags;

    WebViewActionRunnable(WebFragment holder, int actionFlag, int widthDip) {
        fragment = holder;
        flags = actionFlag;
        // The same value feeds both effects, so with flags 3 and value 40 each effect receives 40.
        value = widthDip;
    }

    @Override
    public void run() {
        // bit 1 selects the width effect, bit 2 the alpha effect
        if ((flags & 1) != 0) {
            fragment.coverView.applyWidthEffect(value);
        }
        if ((flags & 2) != 0) {
            fragment.coverView.applyAlphaEffect(value);
        }
    }
}
