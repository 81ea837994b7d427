/*
 * Wraps the cloud book table held by CloudBookDb behind a process-wide singleton for counting,
 * paging, listing, searching and soft-deleting books; the SQL written here skips rows whose status
 * is 1. openDatabase is meant to run before queries: it makes sure cloud.db holds the table,
 * restoring it from a per-user backup file when needed, purges deleted rows and switches the
 * search SQL to newest-first order. closeDatabase closes the database and drops the singleton, so
 * the next getInstance builds a new one. getShelfExcludedBooks combines this data with the shelf's
 * booklist table held by DBAdapter.
 */
package app.cloud;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.tools.Util;

import app.book.local.FileUtils;
import cloud.talbetia.CloudBookDb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudBookDao {

    /**
     * Cleared by closeDatabase so a later getInstance starts over.
     */
    private static CloudBookDao instance;

    /**
     * String.format template: each %% becomes a literal %, so every %s is wrapped in LIKE
     * wildcards; the first four slots take the escaped keyword and the fifth its first character.
     * openDatabase replaces this with the same query ordered by updatetime descending.
     */
    private String searchSql = "select * from " + CloudBookDb.getTableName() + " where status <> 1" +
            " and (author like '%%%s%%' or name like '%%%s%%' or pinyin like '%%%s%%' or (pinyinall like '%%%s%%' and pinyin like '%%%s%%'))";

    private CloudBookDao() {
    }

    public static CloudBookDao getInstance() {
        // Double-checked creation: the inner test stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (CloudBookDao.class) {
                if (instance == null) {
                    instance = new CloudBookDao();
                }
            }
        }
        return instance;
    }

    /**
     * 卸载数据库
     */
    public void closeDatabase() {
        CloudBookDb.getInstance().close();
        instance = null;
    }

    /**
     * Returns 0 when the cursor is null, has no row, or the query throws.
     */
    public int countBooks() {
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select count(*) from " + CloudBookDb.getTableName() + " where status <> 1";
            cursor = CloudBookDb.getInstance().execRawQuery(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return count;
    }

    /**
     * 批量插入书籍
     */
    public void saveBooks(List<LocalBook> books) {
        CloudBookDb.getInstance().saveBooks(books);
    }

    /**
     * 打开数据库
     */
    public void openDatabase() {
        File file = new File(PATH.getDataBaseDir() + "cloud.db");

        // An existing file without the table is moved to the backup location and then restored; a
        // missing file is restored straight from the backup if one exists.
        if (file.exists()) {
            // 表不存在时先备份再恢复
            if (!CloudBookDb.getInstance().tableExists(CloudBookDb.getTableName())) {
                backupDatabase(file);
                restoreDatabase(file);
            }
        } else {
            restoreDatabase(file);
        }
        // Runs on every open, after any restore, so restored rows are purged too.
        CloudBookDb.getInstance().purgeDeletedBooks();

        searchSql = "select * from " + CloudBookDb.getTableName() + " where status <> 1" +
                " and (author like '%%%s%%' or name like '%%%s%%' or pinyin like '%%%s%%' or (pinyinall like '%%%s%%' and pinyin like '%%%s%%')) order by updatetime desc";

    }

    public List<LocalBook> queryBooks(int pageIndex, int pageSize) {
        return CloudBookDb.getInstance().getBookPage(pageIndex, pageSize);
    }

    /**
     * 获取所有书籍的游标
     */
    public Cursor getAllCursor() {
        return CloudBookDb.getInstance().getVisibleBooksCursor();
    }

    /**
     * Returns null rather than an empty list when no visible rows exist.
     */
    public List<LocalBook> listAllBooks() {
        List<LocalBook> books = null;
        Cursor cursor = CloudBookDb.getInstance().getVisibleBooksCursor();
        if (cursor != null && cursor.getCount() > 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM");
            Date date = new Date();
            int count = cursor.getCount();
            books = new ArrayList<>(count);
            while (cursor.moveToNext()) {
                LocalBook book = CloudBookDb.cursorToBook(cursor);
                date.setTime(book.modifyTime);
                books.add(book);
            }
        }
        Util.close(cursor);
        return books;
    }

    public List<LocalBook> getPendingBooks() {
        return CloudBookDb.getInstance().getBooksSortedByPinyin();
    }

    /**
     * Each booklist row becomes a LocalBook holding only its bookId, and removeAll drops every
     * listed book equal to one of them under LocalBook's equals. Returns null when listAllBooks
     * finds nothing, and the unfiltered list when booklist is empty or the query throws after
     * listing.
     */
    public List<LocalBook> getShelfExcludedBooks() {
        List<LocalBook> tempBooks = null;
        Cursor cursor = null;
        try {
            tempBooks = getInstance().listAllBooks();
            String sql = "select bookid from booklist";
            cursor = DBAdapter.getInstance().execRawQuery(sql);
            if (cursor != null && cursor.getCount() > 0) {
                List<LocalBook> bookshelfItems = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LocalBook item = new LocalBook();
                    item.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                    bookshelfItems.add(item);
                }
                if (tempBooks != null && bookshelfItems != null) {
                    tempBooks.removeAll(bookshelfItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return tempBooks;
    }

    public boolean deleteBook(String unique) {
        return CloudBookDb.getInstance().markBooksDeleted(unique);
    }

    /**
     * forUpdate is handed to CloudBookDb to choose which flagged rows the cursor holds; returns
     * null when it holds none.
     */
    public List<LocalBook> listBooks(boolean forUpdate) {
        int size = 0;
        List<LocalBook> books = null;
        Cursor cursor = CloudBookDb.getInstance().getBooksByFlagCursor(forUpdate);
        if (cursor != null) {
            size = cursor.getCount();
        }
        if (size > 0) {
            books = new ArrayList<>(cursor.getCount());
            for (int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                LocalBook book = CloudBookDb.cursorToBook(cursor);
                books.add(book);
            }
        }
        Util.close(cursor);
        return books;
    }

    /**
     * 按关键字搜索书籍，无结果时返回null
     */
    public List<LocalBook> search(String keyword) {
        List<LocalBook> items = null;

        if (!TextUtils.isEmpty(keyword)) {
            Cursor c = null;
            try {
                // 转义单引号，避免拼接SQL时被注入
                String escaped = keyword.replace("'", "''");
                // Feeds the pinyinall branch, which also needs pinyin to contain this first
                // character. For keyword O'Neil, escaped is O''Neil and first is O.
                String first = String.valueOf(keyword.charAt(0)).replace("'", "''");
                keyword = String.format(searchSql, escaped, escaped, escaped, escaped, first);
                c = CloudBookDb.getInstance().execRawQuery(keyword);
                items = CloudBookDb.cursorToBooks(c);
                // An empty result is turned into null, so callers test for null only.
                if (items != null && items.size() <= 0) {
                    items = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.close(c);
            }

        }
        return items;
    }

    /**
     * 备份数据库
     */
    private void backupDatabase(File originFile) {
        // Named from the cached user name, while restoreDatabase builds the name from the current
        // account. The database is closed before copying so the file is not written mid-copy, then
        // deleted so restore can copy over it.
        File backupFile = new File(PATH.getBackupDir() + CloudBookDb.getDbFileName(CloudBookDb.getInstance().getCachedUserName()));
        CloudBookDb.getInstance().close();
        new FileUtils().copyRecursive(originFile, backupFile);
        APP.getAppContext().deleteDatabase("cloud.db");
    }

    /**
     * 恢复数据库
     */
    private void restoreDatabase(File originFile) {
        File backupFile = new File(PATH.getBackupDir() + CloudBookDb.getDbFileName(Account.getInstance().getUserName()));
        if (backupFile.exists()) {
            boolean isPositive = new FileUtils().copyRecursive(backupFile, originFile);
            if (isPositive) {
                // If the copied file still lacks the table, the database and the backup are both
                // deleted, so the next open neither retries the same backup nor keeps the bad
                // file.
                if (!CloudBookDb.getInstance().tableExists(CloudBookDb.getTableName())) {
                    CloudBookDb.getInstance().close();
                    APP.getAppContext().deleteDatabase("cloud.db");
                    backupFile.delete();
                }
            }
        }
    }

}
