package com.torbedor.iReader.read.Book;

/**
 * Type 8 book with no behaviour beyond the base class.
 */
public class ReadBookType8 extends AbstractBook {

    protected ReadBookType8(String filePath) {
        super(filePath);
    }

    @Override
    public int getBookType() {
        return 8;
    }
}
