/*
 * Keeps per-position idea counts in one SQLite table of the IdeaDbManager database, one row per
 * book, chapter, ratio and mode. HighLightPosition objects are written through toContentValues and
 * insertEntry and read back by positionFromCursor. queryByChapters uses positionFromCursor to
 * build a chapter-to-ratio-to-count map for the reading page. The delete methods clear rows by
 * book list, single book, chapter list in one mode, or every chapter outside a kept list. Every
 * statement is built by string concatenation, and errors are printed and swallowed, so callers get
 * null, -1 or partial results instead of exceptions.
 */
package app.idea.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.idea.bean.HighLightPosition;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance is created eagerly in INSTANCE and returned by getInstance; the Object-typed
 * overrides cast straight to HighLightPosition, so passing any other type throws
 * ClassCastException before the database is touched.
 */
public class IdeaNumTable extends BaseDao {

    //book_id整本书id，用来区分不同书籍，方便批量删除；
    public static final String TABLE_NAME = "serverIdeaNum";

    public static final String COL_BOOK_ID = "bookId";//--全书id
    public static final String COL_CHAPTER_ID = "chapterId"; //--章节id
    public static final String COL_GROUP_ID = "groupid";// ----ratio
    public static final String COL_IS_PERCENT = "isPercent";//0为精确点屏，1为百分比点屏
    public static final String COL_NUM = "num";//--点屏数量
    public static final String COL_EXT1 = "ext1";
    public static final String COL_EXT2 = "ext2";


    @Override
    protected DBBase getDatabase() {
        return IdeaDbManager.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        // _ID at index 0 and the order of the columns after it fix the indexes 1 to 5 that
        // positionFromCursor reads, so inserting or reordering columns before num breaks that
        // reader.
        columns.add(new DBAdapter.ColumnDef(BaseColumns._ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COL_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_CHAPTER_ID, "integer"));
        // SQLite gives a declared type containing "DOUB" REAL affinity, so ratios are stored and
        // read back as doubles.
        columns.add(new DBAdapter.ColumnDef(COL_GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(COL_IS_PERCENT, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_NUM, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT2, "text"));
        return columns;
    }

    @Override
    public String getExtraSql() {
        // Produces "CREATE INDEX IF NOT EXISTS serverIdeaNum_bookId_isPercent ON
        // serverIdeaNum(bookId,isPercent)"; IF NOT EXISTS lets the statement run again without
        // failing.
        StringBuilder sb = new StringBuilder();
        //选择性where 都是基于bookid和isPercent
        sb.append("CREATE INDEX IF NOT EXISTS ").append(getTableName()).append("_").append(COL_BOOK_ID).append("_").append(COL_IS_PERCENT)
                .append(" ON ").append(getTableName()).append("(").append(COL_BOOK_ID).append(",").append
                (COL_IS_PERCENT).append(")");
        return sb.toString();
    }

    @Override
    public Object fromCursor(Cursor c) {
        return positionFromCursor(c);
    }

    @Override
    public ContentValues toContentValues(Object positionData) {
        return toContentValues((HighLightPosition) positionData);
    }

    @Override
    public long save(Object obj) {
        return insertEntry((HighLightPosition) obj);
    }

    /**
     * update and delete forward to computeRowKey and computeUniqueKey, which return 0 and run no
     * SQL, so both report 0 for any object.
     */
    @Override
    public long update(Object o) {
        return computeRowKey((HighLightPosition) o);
    }

    @Override
    public long delete(Object o) {
        return computeUniqueKey((HighLightPosition) o);
    }

    public static IdeaNumTable getInstance() {
        return INSTANCE;
    }

    /**
     * Eager static initialization means getInstance never returns null and needs no locking.
     */
    private static IdeaNumTable INSTANCE = new IdeaNumTable();

    public ContentValues toContentValues(HighLightPosition position) {
        ContentValues values = new ContentValues();
        // Field-to-column mapping: index is the book id, position the chapter id, ratio the group
        // key and count the num value; queryByChapters groups on position and ratio.
        values.put(COL_BOOK_ID, position.index);
        values.put(COL_CHAPTER_ID, position.position);
        values.put(COL_GROUP_ID, position.ratio);
        values.put(COL_NUM, position.count);
        // The flag is inverted. enabled true is stored as 0, the exact mode. positionFromCursor maps it
        // back with "== 0".
        values.put(COL_IS_PERCENT, position.enabled ? 0 : 1);
        return values;
    }

    public HighLightPosition positionFromCursor(Cursor c) {
        HighLightPosition data = new HighLightPosition();
        // Reads by fixed column index starting after _ID, so it only fits cursors whose columns
        // follow getColumns order, as "select *" on this table gives; ext1 and ext2 are not read.
        int index = 1;
        data.index = c.getInt(index++);
        data.position = c.getInt(index++);
        data.ratio = c.getDouble(index++);
        data.enabled = c.getInt(index++) == 0;
        data.count = c.getInt(index++);
        return data;
    }

    public long insertEntry(HighLightPosition position) {
        // -1 is returned when insert throws; the exception itself is discarded.
        long result = -1;
        try {
            result = getDatabase().insert(getTableName(), null, toContentValues(position));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns 0 without reading the argument.
     */
    public long computeUniqueKey(HighLightPosition position) {
        return 0;
    }

    public long computeRowKey(HighLightPosition position) {
        return 0;
    }


    //--读书页--------------------------------------------------------------------------------------------------------
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryByChapters(int bookId, boolean isExact, Integer
            ... chapterIds) {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas = null;
        // A null or empty id list returns null, not an empty map, so callers must check for null.
        if (chapterIds == null || chapterIds.length == 0) {
            return null;
        }
        // Builds a literal IN list: each id gets a trailing comma and the last comma is removed,
        // so ids 3 and 4 give "(3,4)"; a null element is written as "null".
        StringBuffer inStr = new StringBuffer();
        inStr.append("(");
        for (int i = 0; i < chapterIds.length; i++) {
            inStr.append(chapterIds[i]).append(",");
        }
        inStr.deleteCharAt(inStr.length() - 1);
        inStr.append(")");
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Sorting by chapterId then groupid is required because the grouping loop below only
            // compares each row with the previous one.
            builder.append("select *")
                    .append(" from ").append(getTableName())
                    .append(" where ").append(COL_BOOK_ID).append(" = ").append(bookId).append(" and ")
                    .append(COL_IS_PERCENT).append("=").append((isExact ? 0 : 1)).append(" and ")
                    .append(COL_CHAPTER_ID).append(" in ").append(inStr.toString())
                    .append(" order by ").append(COL_CHAPTER_ID).append(",").append(COL_GROUP_ID);
            cursor = getDatabase().rawQuery(builder.toString(), null);
            // The map is created only after rawQuery succeeds, so a failing query returns null
            // while a failure during the loop returns the rows read so far.
            ideas = new ConcurrentHashMap<>();
            int chapterId = -1;
            double groupId = -1;
            ConcurrentHashMap<Double, Integer> chapterIdeas = null;
            while (cursor.moveToNext()) {
                HighLightPosition data = positionFromCursor(cursor);
                if (chapterId != data.position) {
                    chapterId = data.position;
                    // 新章节必须重新开始分组
                    groupId = Double.NaN;
                    chapterIdeas = new ConcurrentHashMap<>();
                    ideas.put(data.position, chapterIdeas);
                }
                // Only the first row of each chapter and ratio run is stored. Rows (3,0.25,5),
                // (3,0.25,7), (4,0.25,1) give {3:{0.25:5}, 4:{0.25:1}}: count 7 is dropped, and
                // the NaN reset is what lets chapter 4 record its 0.25 even though the previous
                // ratio was also 0.25.
                if (groupId != data.ratio) {
                    groupId = data.ratio;
                    chapterIdeas.put(data.ratio, data.count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return ideas;
    }


    //-----删除书籍各种操作---------------------------------------------------------------------------------------------
    public void deleteBooks(String bookIds) {
        // bookIds goes into the IN list as given, so it must already be comma-separated numbers
        // such as "12,15"; null or empty deletes nothing.
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        try {
            getDatabase().execSQL("delete from " + getTableName() + " where " + COL_BOOK_ID + " in (" + bookIds + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBook(int bookId) {
        try {
            // Removes the book's rows in both modes.
            getDatabase().execSQL("delete from " + getTableName() + " where " + COL_BOOK_ID + "=" + bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteChapters(int bookId, boolean isExact, Integer... chapterIds) {
        if (chapterIds == null || chapterIds.length == 0) {
            return;
        }
        StringBuffer inStr = new StringBuffer();
        inStr.append("(");
        for (int i = 0; i < chapterIds.length; i++) {
            inStr.append(chapterIds[i]).append(",");
        }
        inStr.deleteCharAt(inStr.length() - 1);
        inStr.append(")");
        try {
            StringBuilder builder = new StringBuilder();
            // Limited to one mode: isExact selects isPercent 0, otherwise 1.
            builder.append("delete from ").append(getTableName())
                    .append(" where ").append(COL_BOOK_ID).append("=").append(bookId).append(" and ")
                    .append(COL_IS_PERCENT).append("=").append(isExact ? 0 : 1).append(" and ")
                    .append(COL_CHAPTER_ID).append(" in ").append(inStr.toString());
            getDatabase().execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteExceptChapters(int bookId, ArrayList<Integer> chapterIds) {
        if (chapterIds == null || chapterIds.size() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer next = chapterIds.get(i);
            // Null entries are skipped rather than written into the list.
            if (next != null) {
                stringBuffer.append(next.intValue()).append(",");
            }
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append(")");
        try {
            // Deletes the book's rows in both modes for chapters not listed; with kept chapters
            // [2,5] and stored chapters 1, 2, 5, 7, rows for 1 and 7 go. The early return on an
            // empty list keeps this from clearing the whole book.
            String sql = "delete from " + getTableName() + " where " + COL_BOOK_ID + "=" + bookId + " and " +
                    COL_CHAPTER_ID + " not in " + stringBuffer.toString();
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
