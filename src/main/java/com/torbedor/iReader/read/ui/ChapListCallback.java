package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookMark;

import reader.notes.ItemActionListener;

/**
 * Chapter list, bookmarks and notes: a tap jumps to the chapter, bookmark or note and closes the
 * list; a long press opens the bookmark's or note's menu.
 */
class ChapListCallback implements ItemActionListener {
    final BookBrowserFragment fragment;

    ChapListCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTap(Object item, Object adapter, int position) {
        if (item instanceof ChapterItem) {
            fragment.layoutCore.onGotoChap(((ChapterItem) item).mId);
        } else if (item instanceof BookMark) {
            fragment.layoutCore.onGotoPosition(((BookMark) item).mPositon);
        } else if (item instanceof BookHighLight) {
            fragment.layoutCore.onGotoPosition(((BookHighLight) item).positionS);
        } else {
            return;
        }
        fragment.mControl.dissmiss(900000008);
        fragment.hideMenuBar();
    }

    @Override
    public void onItemLongPress(Object item, Object adapter, int position) {
        if (item instanceof BookMark) {
            fragment.mMultiWindowHelper.showMarkMenu(fragment.getActivity(), item);
        } else if (item instanceof BookHighLight) {
            fragment.mMultiWindowHelper.showNoteMenu(fragment.getActivity(), item, position);
        }
    }
}
