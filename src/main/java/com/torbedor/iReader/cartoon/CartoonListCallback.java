package com.torbedor.iReader.cartoon;

/**
 * Told by CartoonListLoader how loading a chapter list went: 1 download started, 2 failed,
 * 3 cached list read, 4 list downloaded.
 */
public interface CartoonListCallback {
    void onCartoonResult(int event, CartoonBook book, String msg);
}
