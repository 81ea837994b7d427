package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.cartoon.CartoonVolume.CartoonPage;

import java.util.List;

/**
 * The pages the comic reader shows, in list mode (CartoonPageAdapter) or page mode
 * (CartoonPagerAdaper). Chapters are added before or after those held; marking the first or last
 * chapter drops the placeholder page that asks for more at that end.
 */
public interface CartoonDataSource {
    void resetPages();

    void markFirstChapter();

    void markLastChapter();

    void prependPages(List<CartoonPage> pages);

    void appendPages(List<CartoonPage> pages);

    void clear();

    int getPageCount();

    int getFirstChapter();

    int getLastChapter();

    int getPosition(int chapter, int page);

    CartoonPage getPage(int position);

    void setItems(List<CartoonPage> pages);

    List<CartoonPage> getItems();
}
