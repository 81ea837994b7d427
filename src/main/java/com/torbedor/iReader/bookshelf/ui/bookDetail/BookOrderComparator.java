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

    public int compareBooks(BookInfo2 first, BookInfo2 second) {
        int sizeOrder;
        // A null sorts before any book, and two nulls are equal.
        if (first == null || second == null) {
            return first == second ? 0 : first == null ? -1 : 1;
        }
        int smallerOrEqual = first.sizeLimit < second.sizeLimit ? -1 : 0;
        if (first.sizeLimit <= second.sizeLimit) {
            sizeOrder = smallerOrEqual;
        } else {
            sizeOrder = 1;
        }
        // On equal sizeLimit, timeLimit decides; equal timeLimit values give 0.
        return sizeOrder == 0 ? Long.compare(first.timeLimit, second.timeLimit) : sizeOrder;
    }
}
