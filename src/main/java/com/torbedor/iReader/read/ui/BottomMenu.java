package com.torbedor.iReader.read.ui;

/**
 * The bar under the page that the engine opens (with the page and the page count) and updates.
 */
interface BottomMenu {
    void setMode(int mode);

    void show(int page, int count);

    void update(int page);
}
