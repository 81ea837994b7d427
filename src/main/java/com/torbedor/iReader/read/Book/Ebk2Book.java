/*
 * Book type 8, with all reading behaviour inherited from AbstractBook.
 */
package com.torbedor.iReader.read.Book;

public class Ebk2Book extends AbstractBook {

    protected Ebk2Book(String filePath) {
        super(filePath);
    }

    @Override
    public int getBookType() {
        return 8;
    }
}
