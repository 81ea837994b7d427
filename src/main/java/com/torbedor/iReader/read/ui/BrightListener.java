package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.WindowReadBright;

/**
 * The older brightness window: the same settings as the new one.
 */
class BrightListener extends BrightNewListener {
    final WindowReadBright window;

    BrightListener(BookBrowserFragment fragment, WindowReadBright window) {
        super(fragment);
        this.window = window;
    }
}
