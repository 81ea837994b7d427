/*
 * Callbacks for the start and the end of shelf editing.
 */
package com.torbedor.iReader.bookshelf.ui;

public interface ShelfEditListener {

    public void onEditStart();

    public void onEditEnd();

}
