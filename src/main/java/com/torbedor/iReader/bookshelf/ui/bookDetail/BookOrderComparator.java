package com.torbedor.iReader.bookshelf.ui.bookDetail;

import java.util.Comparator;

import app.book.BookInfo2;

/**
 * Orders books by sizeLimit first, then by timeLimit when sizeLimit is equal.
 */
public class BookOrderComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return compareBooks((BookInfo2) obj, (BookInfo2) obj2);
    }

    public int compareBooks(BookInfo2 bookInfo2, BookInfo2 bookInfo22) {
        int i;
        // A null sorts before any book, and two nulls are equal.
        if (bookInfo2 == null || bookInfo22 == null) {
            return bookInfo2 == bookInfo22 ? 0 : bookInfo2 == null ? -1 : 1;
        }
        int i2 = bookInfo2.sizeLimit < bookInfo22.sizeLimit ? -1 : 0;
        if (bookInfo2.sizeLimit <= bookInfo22.sizeLimit) {
            i = i2;
        } else {
            i = 1;
        }
        // On equal sizeLimit, timeLimit decides; equal timeLimit values give 0.
        return i == 0 ? Long.compare(bookInfo2.timeLimit, bookInfo22.timeLimit) : i;
    }
}
