/*
 * Callback with a single no-argument method for a shelf action.
 */
package com.torbedor.iReader.bookshelf.ui;

public interface ShelfActionListener {

    public void onAction();

}
