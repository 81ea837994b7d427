package com.torbedor.iReader.ui.view.widget;

/**
 * A scrolling page of the book library that the channel tabs follow: it says whether it can still
 * scroll up, how far it has scrolled, and reports its scrolling.
 */
public interface ILibraryTabLinkageItem {
    boolean canScrollUp();

    int getCustomScrollY();

    void setOnScrollChangedListener(OnScrollChangedListener listener);
}
