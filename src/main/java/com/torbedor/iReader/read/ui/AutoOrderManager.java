package com.torbedor.iReader.read.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The auto-order choices made while a book is open, by book id, so that the reader and the comic
 * reader apply them to the book item when they resume.
 */
public class AutoOrderManager {
    private static final AutoOrderManager sInstance = new AutoOrderManager();
    private final Map<Integer, Boolean> mSettings = new HashMap<>();

    public static AutoOrderManager getInstance() {
        return sInstance;
    }

    public synchronized void setAutoOrder(int bookId, boolean autoOrder) {
        mSettings.put(bookId, autoOrder);
    }

    public synchronized boolean hasSetting(int bookId) {
        return mSettings.containsKey(bookId);
    }

    public synchronized boolean isAutoOrder(int bookId) {
        Boolean value = mSettings.get(bookId);
        return value != null && value;
    }

    public synchronized void release() {
        mSettings.clear();
    }
}
