/*
 * Holds the SQL for two SQLite triggers that run after a row is deleted from booklist. One deletes
 * the marklist rows whose markbookid equals the deleted row's id, and the other deletes the
 * highlight rows whose bookid equals it, so a book's bookmarks and highlights go with it.
 * createTriggers installs both on the database it is given, and IF NOT EXISTS lets it run again on
 * a database that already has them.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;

public final class BookTriggers {

    private static BookTriggers sInstance;
    private BookTriggers() {
     
    }
    
    public static BookTriggers getInstance() {
        if (sInstance == null) {
            sInstance = new BookTriggers();
        }
        return sInstance;
    }

    /**
     * 书签触发器名称
     */
    private static String BOOK_MARK_TRIGGER_NAME = "BookMarkTrigger";

    /**
     * 高亮触发器名称
     */
    private static String BOOK_HIGHT_TRIGGER_NAME = "BookHightTrigger";


    /**
     * 高亮扩展触发器名称
     */
    private static String BOOK_HIGHT_EXT_TRIGGER_NAME = "BookHightEXTTrigger";


    /**
     * 创建book 删除 触发 mark记录删除sql语句
     */
    public static String CREATE_MARK_TRIGGER_SQL = "CREATE TRIGGER IF NOT EXISTS " + BOOK_MARK_TRIGGER_NAME
            + " AFTER DELETE ON booklist FOR EACH ROW "
            + " BEGIN DELETE FROM marklist"
            + " WHERE markbookid= old.id ; END";

    /**
     * 创建book hight 删除触发器sql 语句
     */
    public static String CREATE_HIGHLIGHT_TRIGGER_SQL = "CREATE TRIGGER IF NOT EXISTS " + BOOK_HIGHT_TRIGGER_NAME
            + " AFTER DELETE ON booklist FOR EACH ROW "
            + " BEGIN DELETE FROM highlight"
            + " WHERE bookid= old.id ; END";

    /**
     * 本地表建立book删除触发器
     */
    public void createTriggers(SQLiteDatabase db) {
        // booklist must already exist when these run, because each trigger is declared on it.
        db.execSQL(CREATE_HIGHLIGHT_TRIGGER_SQL);//建立 高亮触发器
        db.execSQL(CREATE_MARK_TRIGGER_SQL);//書籤觸發器

    }



    public void upgradeTriggers(SQLiteDatabase db) {
    }

}
