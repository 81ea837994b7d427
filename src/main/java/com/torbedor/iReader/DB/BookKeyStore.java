package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Per-book numbers kept across runs, such as the newest chapter count seen for a book ("bookKey" + id). */
public class BookKeyStore {
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences.bookKey";

    private static BookKeyStore sInstance;

    public static synchronized BookKeyStore getInstance() {
        if (sInstance == null) {
            sInstance = new BookKeyStore();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Drops what is kept for the book ("bookKey" + id), as its other records go when it is deleted. */
    public void removeCache(String bookId) {
        prefs().edit().remove("bookKey" + bookId).apply();
    }
}
