package com.torbedor.iReader.bookshelf.ui;

/**
 * Book types on the shelf that open in a way of their own.
 */
public final class ShelfItemType {

    private ShelfItemType() {
    }

    /** Audio books (types 26 and 27) open without the cover animation. */
    public static boolean isNoAnimType(int bookType) {
        return bookType == 26 || bookType == 27;
    }
}
