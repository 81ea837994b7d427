package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.WindowHTMLZoom;

/**
 * The larger and smaller buttons of the HTML reader's zoom window zoom the page.
 */
class HtmlZoomClickListener implements WindowHTMLZoom.ZoomClickListener {
    final Activity_BookBrowser_HTML owner;

    HtmlZoomClickListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onZoomClick(boolean zoomIn) {
        if (zoomIn) {
            owner.bookView.zoomIn();
        } else {
            owner.bookView.zoomOut();
        }
    }
}
