/*
 * A book of type 23 that reports a non-fixed layout, so recommendations are not loaded for it.
 */
package com.torbedor.iReader.read.Book;

public class OpubBook extends AbstractBook {

    protected OpubBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return 23;
    }

    @Override
    public boolean isFixedLayout() {
        return false;
    }
}
