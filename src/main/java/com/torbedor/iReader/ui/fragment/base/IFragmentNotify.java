package com.torbedor.iReader.ui.fragment.base;

/**
 * Notices sent to the fragment stack.
 */
public interface IFragmentNotify {
    /** The title icon was pressed: every covering fragment closes, back to the bookshelf. */
    int TITLE_ICON_PRESS_POP_TO_BOOKSHELF = 1;

    void onReceive(int notify);
}
