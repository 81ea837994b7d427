package com.torbedor.iReader.online.ui.booklist;

/**
 * Result of adding books to a book list: the list's id, or a failure.
 */
public interface BookListCallback {
    void onSuccess(int id);

    void onError();
}
