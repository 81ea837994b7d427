package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.HighLine.TaggingViewExtended;

/**
 * A link inside a note popup opens in a store window over the page.
 */
class TaggingLinkListener implements TaggingViewExtended.LinkListener {
    final BookBrowserFragment fragment;

    TaggingLinkListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLink(String url) {
        fragment.showWebWindow(url);
    }
}
