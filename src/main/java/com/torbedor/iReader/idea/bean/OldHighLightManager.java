/*
 * Keeps an in-memory list of a book's old-format highlights, queried from the database by the
 * book's mID, and lets callers take one out by id.
 */
package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/**
 * 兼容老书的标注管理类
 */
public class OldHighLightManager {

    private ArrayList<BookHighLight> highLights;
    private BookItem bookItem;

    public OldHighLightManager(BookItem book) {
        this.bookItem = book;
        // Loads at construction, so the list is ready as soon as the manager exists.
        reload();
    }

    public void reload() {
        highLights = DBAdapter.getInstance().queryOldHighLightList(bookItem.mID);
    }

    /**
     * Scans the list in order and removes and returns the first highlight whose id matches.
     * Returns null when nothing matches or when the query left the list null.
     */
    public BookHighLight removeHighLight(long id) {
        if (null != highLights) {
            for (int i = 0; i < highLights.size(); i++) {
                BookHighLight highLight = highLights.get(i);
                if (highLight.id == id) {
                    highLights.remove(i);
                    return highLight;
                }
            }
        } else {
            return null;
        }
        return null;
    }
}
