/*
 * Chapter vote records and failed votes live in two tables of one SQLite file. loadDatabase
 * chooses the file's location by whether an SD card is present, deletes any copy left at the other
 * location, and opens the file through TalreRioOpenHelper, whose onCreate builds both tables with
 * the SQL made here. A vote record is replaced per book and chapter by deleting and then
 * inserting. Failed votes are stored the same way, then read back grouped by book and removed
 * singly or in batches. Most methods catch their exceptions, so callers get null cursors, false or
 * partial maps instead of errors.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.bean.VersionedDatabaseHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import app.talrerio.VoteCount;
import app.talrerio.VoteRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton store for chapter vote records and failed votes, kept in talrerio.db on the SD card
 * when present, else in the app database directory.
 */
public class TalreRioDB extends DBBase {

    private static TalreRioDB sInstance = null;

    public static final String DB_FILE_NAME = "talrerio.db";
    public static final int DB_VERSION = 1;

    // 投票记录表
    public static final String TABLE_CHAP_VOTE = "talreRio";
    public static final String COL_ID = "id";
    public static final String COL_BOOK_ID = "bookId";
    public static final String COL_CHAP_INDEX = "chapIndex";
    public static final String COL_VOTE_COUNT = "voteCount";
    public static final String COL_EXPIRE = "expire";
    public static final String COL_IS_SHOW = "isShow";
    public static final String COL_START_TIME = "startTime";
    public static final String COL_IS_VOTED = "isVoted";

    // 投票失败记录表
    public static final String TABLE_FAIL_VOTE = "failvote";
    public static final String COL_FAIL_BOOK_ID = "bookId";
    public static final String COL_CHAPTER = "chapter";
    public static final String COL_FAIL_IS_VOTED = "isVoted";

    private VersionedDatabaseHelper dbHelper;


    /*
     * 单例
     */
    public static TalreRioDB getInstance() {
        if (null == sInstance) {
            synchronized (TalreRioDB.class) {
                if (null == sInstance) {
                    sInstance = new TalreRioDB();
                }
            }
        }
        return sInstance;
    }


    private TalreRioDB() {
    }


    @Override
    public void init() {
        loadDatabase(true);
    }


    @Override
    public void open() {
        if (!isOpen()) {
            init();
        }
    }


    /**
     * Clearing sInstance after closing means the next getInstance call builds a fresh object.
     */
    @Override
    public void close() {
        if (mDB != null) {
            mDB.close();
            sInstance = null;
        }
    }


    public String createFailVoteTableSql() {
        List<ColumnDef> columnDefs = new ArrayList<>();
        columnDefs.add(new ColumnDef(COL_FAIL_BOOK_ID, "integer"));
        columnDefs.add(new ColumnDef(COL_CHAPTER, "integer"));
        columnDefs.add(new ColumnDef(COL_FAIL_IS_VOTED, "integer"));

        // COL_BOOK_ID and COL_FAIL_BOOK_ID are the same string, bookId, so either one names this
        // table's book column. The two trailing names are the book and chapter pair that
        // saveFailVote and deleteFailVote match on.
        return generateCreateTableSql(TABLE_FAIL_VOTE, columnDefs, COL_BOOK_ID, COL_CHAPTER);
    }


    public String createTalreRioTableSql() {
        List<ColumnDef> columnDefs = new ArrayList<>();
        columnDefs.add(new ColumnDef(COL_BOOK_ID, "integer"));
        columnDefs.add(new ColumnDef(COL_CHAP_INDEX, "integer"));
        columnDefs.add(new ColumnDef(COL_VOTE_COUNT, "integer"));
        columnDefs.add(new ColumnDef(COL_EXPIRE, "integer"));
        columnDefs.add(new ColumnDef(COL_IS_SHOW, "integer"));
        columnDefs.add(new ColumnDef(COL_START_TIME, "text"));
        columnDefs.add(new ColumnDef(COL_IS_VOTED, "integer"));

        // Keyed by book and chapter index; saveTalreRio deletes the existing pair before inserting
        // so one row per chapter remains.
        return generateCreateTableSql(TABLE_CHAP_VOTE, columnDefs, COL_BOOK_ID, COL_CHAP_INDEX);
    }


    /**
     * Removes every vote record of the book; failed votes in the other table are untouched.
     */
    public void deleteChapVotesByBook(String bookId) {
        try {
            delete(TABLE_CHAP_VOTE, COL_BOOK_ID + "=? ", new String[] { bookId });
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }


    /**
     * Returns a one-row cursor whose single column is the number of records with a chapter index
     * in the inclusive range start..end. For example, start 3 and end 5 count chapters 3, 4 and 5.
     * The result is null if the query throws, and the caller must close the cursor.
     */
    public Cursor queryVoteCount(String bookId, int start, int end){
        Cursor c = null;
        String sql = "select count(*) from " + TABLE_CHAP_VOTE + " where " + COL_BOOK_ID + " = ? and " + COL_CHAP_INDEX + " >= ? and " + COL_CHAP_INDEX + " <= ?";
        try {
            c = rawQuery(sql, new String[] { bookId, String.valueOf(start), String.valueOf(end) });
        } catch (Exception e) {
        }
        return c;
    }


    /**
     * Uses the same inclusive range as queryVoteCount but returns the full rows. The result is
     * null on failure, and the caller closes the cursor.
     */
    public Cursor queryChapVotes(String bookId, int start, int end) {
        Cursor c = null;
        try {
            c = query(TABLE_CHAP_VOTE, null, COL_BOOK_ID + "=? and " + COL_CHAP_INDEX + " >= ? and " + COL_CHAP_INDEX + " <= ?",
                    new String[] { bookId, String.valueOf(start), String.valueOf(end) }, null, null, null);
        } catch (Exception e) {
        }
        return c;
    }


    public Cursor queryTalreRio(String bookId, String chapIndex) {
        Cursor c = null;
        try {
            c = query(TABLE_CHAP_VOTE, null, COL_BOOK_ID + "=? and " + COL_CHAP_INDEX + "=?", new String[] { bookId, chapIndex }, null, null, null);
        } catch (Exception e) {
        }
        return c;
    }


    /**
     * Null records are ignored. If the insert throws after the delete succeeded, the error is only
     * logged and the chapter has no row until the next save.
     */
    public void saveTalreRio(VoteRecord record) {
        if (record == null)
            return;

        try {
            delete(TABLE_CHAP_VOTE, COL_BOOK_ID + "=? and " + COL_CHAP_INDEX + "=?", new String[] { record.bookId, String.valueOf(record.chapIndex) });

            ContentValues values = buildTalreRioValues(record);
            insert(TABLE_CHAP_VOTE, null, values);

        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }


    /**
     * Reads only the first matching row and treats isVoted 1 as voted. buildTalreRioValues stores
     * -1 for not voted, and a missing row or any error also gives false.
     */
    public boolean isChapVoted(String bookId, String chapIndex){
       Cursor cursor = null;
        boolean voted = false;
        try {
            cursor = query(TalreRioDB.TABLE_CHAP_VOTE, null, TalreRioDB.COL_BOOK_ID + "=? and " + TalreRioDB.COL_CHAP_INDEX + "=?", new String[] { bookId, chapIndex }, null, null, null);
            if (cursor.moveToFirst()) {
                int colVoted = cursor.getColumnIndex(TalreRioDB.COL_IS_VOTED);
                int isVoted = cursor.getInt(colVoted);
                if (isVoted == 1){
                    voted = true;
                }
            }
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        } finally {
            Util.close(cursor);
        }
    
        return voted;
    }


    /**
     * Replaces the failed-vote row for the book and chapter. It works on mDB directly, so the
     * database must have been loaded; errors, including a null mDB, are swallowed.
     */
    public void saveFailVote(String bookId, String chapter, String isVoted){
        try {
            mDB.delete(TABLE_FAIL_VOTE, COL_BOOK_ID + "=? and " + COL_CHAPTER + "=?", new String[] { bookId, String.valueOf(chapter) });
            ContentValues values = buildFailVoteValues(bookId, chapter, isVoted);
            mDB.insert(TABLE_FAIL_VOTE, null, values);
        } catch (Exception e) {
        }
    }


    /**
     * Unlike the other queries this one does not catch, so an SQLite error or a null mDB reaches
     * the caller, who must also close the cursor.
     */
    public Cursor queryFailVotes(String bookId){
        return mDB.query(TABLE_FAIL_VOTE, null, COL_BOOK_ID + "=?", new String[] { bookId }, null, null, null);
    }


    /**
     * Returns every failed vote of every book, or null if the query throws.
     */
    public Cursor queryAllFailVotes(){
        Cursor cursor = null;
        String sql = "select * from " + TABLE_FAIL_VOTE;
        try {
            cursor = mDB.rawQuery(sql, null);
        } catch (Exception e) {
        }
        return cursor;
    }
    
    
    /**
     * Groups all failed votes by book id and keeps table order within each list. For example, rows
     * (7,1), (8,2), (7,3) give {7:[1,3], 8:[2]}. An error partway through returns the groups built
     * so far.
     */
    public Map<String, List<VoteCount>> getFailVotesByBook() {
        Cursor c = null;
        Map<String, List<VoteCount>> result = new ArrayMap<>();
        String sql = "select * from " + TABLE_FAIL_VOTE;
        try {
            c = mDB.rawQuery(sql, null);
            while (c.moveToNext()) {
                VoteCount vc = new VoteCount();
                vc.bookId = c.getString(c.getColumnIndex(COL_FAIL_BOOK_ID));
                vc.chapter = c.getInt(c.getColumnIndex(COL_CHAPTER));
                vc.voted = c.getInt(c.getColumnIndex(COL_FAIL_IS_VOTED));

                List<VoteCount> vcs;
                if (result.containsKey(vc.bookId)) {
                    vcs = result.get(vc.bookId);
                } else {
                    vcs = new ArrayList<>();
                }

                vcs.add(vc);

                result.put(vc.bookId, vcs);
            }
        } catch (Exception e) {
            
        } finally {
            Util.close(c);
        }
        return result;
    }


    /**
     * Builds one placeholder per chapter so the values are bound, not spliced into the SQL. For
     * example, chapters ["2","5"] give "(?, ?)" and args [bookId, "2", "5"], matching the book
     * placeholder followed by the list. Errors are swallowed.
     */
    public void deleteFailVotes(String bookId, List<String> chapters) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < chapters.size(); i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append("?");
        }
        builder.append(")");

        // first argument is the book id, the rest are the chapters
        Object[] args = new Object[chapters.size() + 1];
        args[0] = bookId;
        for (int i = 0; i < chapters.size(); i++) {
            args[i + 1] = chapters.get(i);
        }

        String sql = "delete from " + TalreRioDB.TABLE_FAIL_VOTE + " where " + TalreRioDB.COL_FAIL_BOOK_ID + " = ? and " + TalreRioDB.COL_CHAPTER + " in " + builder.toString();
        try {
            mDB.execSQL(sql, args);
        } catch (Exception e) {

        }
    }


    /**
     * Deletes the one failed-vote row for the book and chapter; errors are ignored.
     */
    public void deleteFailVote(String bookId, String chapter) {
        try {
            mDB.delete(TABLE_FAIL_VOTE, COL_FAIL_BOOK_ID + "=? and " + COL_CHAPTER + "=?", new String[] { bookId, chapter });
        } catch (Exception e) {

        }
    }



    private ContentValues buildTalreRioValues(VoteRecord record){
        ContentValues values = new ContentValues();
        values.put(TalreRioDB.COL_BOOK_ID, record.bookId);
        values.put(TalreRioDB.COL_CHAP_INDEX, record.chapIndex);
        values.put(TalreRioDB.COL_VOTE_COUNT, record.voteCount);
        values.put(TalreRioDB.COL_EXPIRE, record.expire);
        values.put(TalreRioDB.COL_IS_SHOW, record.showFlag);
        values.put(TalreRioDB.COL_START_TIME, record.startTime);
        // voted is stored as 1 or -1, never 0, and isChapVoted checks only for 1.
        values.put(TalreRioDB.COL_IS_VOTED, record.voted ? 1 : -1);
        return values;
    }


    /**
     * isVoted is put as a string into an integer column; SQLite's integer affinity stores a
     * numeric string such as "1" as the number.
     */
    private ContentValues buildFailVoteValues(String bookId, String chapter, String isVoted){
        ContentValues values = new ContentValues();
        values.put(TalreRioDB.COL_BOOK_ID, bookId);
        values.put(TalreRioDB.COL_CHAPTER, chapter);
        values.put(TalreRioDB.COL_IS_VOTED, isVoted);

        return values;
    }


    /**
     * Calls reload first, so if the database file was removed it is recreated before mDB is
     * returned.
     */
    public SQLiteDatabase getDatabase() {
        getInstance().reload();
        return mDB;
    }


    public void reload() {
        loadDatabase(false);
    }


    /**
     * force true reopens unconditionally. false reopens only when the file at the chosen location
     * is missing, so reload does nothing while the file is present.
     */
    public void loadDatabase(boolean force) {
        File oldDataBaseFile = null;
        File newDataBaseFile = null;
        String path = "";
        // With an SD card the file goes under PATH.getTalreRioDir() and the copy in the app
        // database directory is deleted. Without one the roles swap and path stays empty, which
        // makes TalreRioOpenHelper use the bare file name.
        if (StorageUtil.hasSdcard(false)) {
            path = PATH.getTalreRioDir();
            newDataBaseFile = new File(path + DB_FILE_NAME);
            try {
                oldDataBaseFile = IreaderApplication.getInstance().getDatabasePath(DB_FILE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newDataBaseFile = IreaderApplication.getInstance().getDatabasePath(DB_FILE_NAME);
            oldDataBaseFile = new File(PATH.getTalreRioDir() + DB_FILE_NAME);
        }

        if (oldDataBaseFile != null && oldDataBaseFile.exists()) {
            oldDataBaseFile.delete();
        }

        // Synchronized so concurrent calls cannot both build a helper and overwrite mDB at once.
        // If opening throws, mDB keeps its previous value.
        synchronized (this) {
            if (!newDataBaseFile.exists() || force) {
                try {
                    dbHelper = new TalreRioOpenHelper(path);
                    mDB = dbHelper.getWritableDatabase();
                } catch (Exception e) {

                }
            }
        }
    }

}
