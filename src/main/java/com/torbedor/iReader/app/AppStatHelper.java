package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;

import app.book.BookInfo2;

/**
 * Where the user was, so that a restart can go back there: the recover state ("state_recover":
 * 1 bookshelf, 2 a book open, 3 discovery, 4 mine, 5 store) and the book that was open.
 */
public class AppStatHelper {
    public static final String KEY_STATE = "state_recover";
    public static final String KEY_BOOK = "state_recover_key_id";

    public static void setRecoverState(int state) {
        SPHelperTemp.getInstance().setInt(KEY_STATE, state);
    }

    /** The tab or page now in front. */
    public static void report(int state) {
        setRecoverState(state);
    }

    public static void record(int state) {
        setRecoverState(state);
    }

    /** Called as the app goes down (a crash): the state is what the next start restores. */
    public static void recordExit(int state) {
        setRecoverState(state);
    }

    public static void launch(Activity activity, Intent intent) {
        // The launching (welcome) screen stays until the next screen has drawn and closes it.
        APP.welcomeActivity = activity;
        activity.startActivity(intent);
    }

    /** The book that was open when the app went down, or null. */
    public static BookInfo2 getRecoverBook(ActivityBase activity) {
        setRecoverState(1);
        long id = SPHelperTemp.getInstance().getLong(KEY_BOOK, 0L);
        Cursor cursor = DBAdapter.getInstance().queryBooks("id = ?", null, new String[]{String.valueOf(id)});
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? DBAdapter.getInstance().creatHolder(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
