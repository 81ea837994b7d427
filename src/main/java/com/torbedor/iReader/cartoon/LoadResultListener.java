/*
 * Passes the chapter list result to its CartoonBookCache. For result 2, and for results 3 and 4,
 * it applies the book info first and then sends a message with the book, using one message id for
 * 2 and another for 3 and 4. All other results are ignored.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;

class LoadResultListener implements CartoonListCallback {
    final CartoonBookCache owner;

    LoadResultListener(CartoonBookCache cartoonBookCache) {
        owner = cartoonBookCache;
    }

    @Override
    public void onCartoonResult(int result, CartoonBook cartoonBook, String path) {
        switch (result) {
            case 2:
                this.owner.applyBookInfo(cartoonBook);
                APP.sendMessage(910009, cartoonBook);
                break;
            case 3:
            case 4:
                this.owner.applyBookInfo(cartoonBook);
                APP.sendMessage(910008, cartoonBook);
                break;
            default:
                break;
        }
    }
}
