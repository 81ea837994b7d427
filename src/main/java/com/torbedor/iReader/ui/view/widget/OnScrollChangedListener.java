package com.torbedor.iReader.ui.view.widget;

/** A library page scrolled by dx, dy. */
public interface OnScrollChangedListener {
    void onScrollChanged(ILibraryTabLinkageItem item, int dx, int dy);
}
