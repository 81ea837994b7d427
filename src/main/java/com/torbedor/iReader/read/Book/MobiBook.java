/*
 * Book type 25 and never fixed layout; everything else comes from AbstractBook.
 */
package com.torbedor.iReader.read.Book;

public class MobiBook extends AbstractBook {

    protected MobiBook(String filePath) {
        super(filePath);
    }

    @Override
    public boolean isFixedLayout() {
        return false;
    }

    @Override
    public int getBookType() {
        return 25;
    }
}
