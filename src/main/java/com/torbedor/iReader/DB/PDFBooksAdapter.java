package com.torbedor.iReader.DB;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;

/**
 * PDF books in the book table: a PDF is known by its file (its identity is its path) and is stored
 * as a book of type 12.
 */
public class PDFBooksAdapter {
    private static PDFBooksAdapter sInstance;

    public static synchronized PDFBooksAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new PDFBooksAdapter();
        }
        return sInstance;
    }

    public boolean isFileIdentityExist(String path) {
        return DBAdapter.getInstance().queryBook(path) != null;
    }

    /** Makes a book of the PDF at path; with isLocalStore it is also put in the book table. */
    public Book_PDF addBookToLocalBookStore(String path, boolean isLocalStore) {
        BookItem item = new BookItem(path);
        Book_PDF book = Book_PDF.convertFrom(path, item);
        book.setAddedTime(System.currentTimeMillis());
        book.toBookItem();
        if (isLocalStore) {
            item.mID = DBAdapter.getInstance().insertBook(item);
        }
        return book;
    }
}
