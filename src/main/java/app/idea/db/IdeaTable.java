/*
 * Caches idea records for books in one SQLite table of the IdeaDbManager database, keyed by book,
 * chapter, group position and mode. toContentValues and ideaFromCursor convert between TopicIdea
 * objects and rows, keeping the floor in ext1 and like, author, VIP and level data as JSON in
 * ext2. queryRange and queryExact return flat lists through queryIdeas, while queryByChapters
 * groups rows into chapter-to-group-to-list maps for the reading page. The delete methods remove
 * rows by book, chapter list, single group, group range, or every chapter outside a kept list. SQL
 * is built by concatenation, and errors are printed and swallowed, giving null or partial results.
 */
package app.idea.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ideaFromCursor looks columns up by name, so unlike a fixed-index reader it does not depend on
 * the column order in getColumns.
 */
public class IdeaTable extends BaseDao {

    //book_id整本书id，用来区分不同书籍，方便批量删除；
    //isPercent是否是百分比点屏
    //replyCount 是章节id chapterid
    public static final String TABLE_NAME = "serverIdea";

    public static final String COL_BOOK_ID = "bookId"; //--全书id
    public static final String COL_CHAPTER_ID = "chapterId";//--章节id
    public static final String COL_GROUP_ID = "groupid";// ----ratio
    public static final String COL_CIRCLE_ID = "circleid";// ----圈子id
    public static final String COL_TOPIC_ID = "topicId";//topic_id
    public static final String COL_CONTENT = "content";//content
    public static final String COL_NICK_NAME = "nickName";
    public static final String COL_USER_ID = "userId";
    public static final String COL_IS_PERCENT = "isPercent";//0为精确点屏，1为百分比点屏
    public static final String COL_UNIQUE_CHECK = "uniquecheck";
    public static final String COL_AVATAR = "avatar";
    public static final String COL_AVATAR_FRAME = "avatarFrame";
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
        columns.add(new DBAdapter.ColumnDef(BaseColumns._ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COL_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_CHAPTER_ID, "integer"));
        // SQLite gives a declared type containing "DOUB" REAL affinity, so group positions
        // round-trip as doubles.
        columns.add(new DBAdapter.ColumnDef(COL_GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(COL_CIRCLE_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_TOPIC_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_CONTENT, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_NICK_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_USER_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_IS_PERCENT, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_UNIQUE_CHECK, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_AVATAR, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT2, "text"));
        return columns;
    }


    @Override
    public String getExtraSql() {
        // Produces "CREATE INDEX IF NOT EXISTS serverIdea_bookId_isPercent ON
        // serverIdea(bookId,isPercent)", matching the leading bookId and isPercent filters of the
        // queries and deletes.
        StringBuilder sb = new StringBuilder();
        //选择性where 都是基于bookid和isPercent
        sb.append("CREATE INDEX IF NOT EXISTS ").append(getTableName()).append("_").append(COL_BOOK_ID).append("_").append(COL_IS_PERCENT)
                .append(" ON ").append(getTableName()).append("(").append(COL_BOOK_ID).append(",").append
                (COL_IS_PERCENT).append(")");
        return sb.toString();
    }

    @Override
    public Object fromCursor(Cursor c) {
        return ideaFromCursor(c);
    }

    @Override
    public ContentValues toContentValues(Object o) {
        return toContentValues((TopicIdea) o);
    }

    /**
     * update and delete forward to computeRowKey and computeUniqueKey, which return 0 and run no
     * SQL.
     */
    @Override
    public long update(Object o) {
        return computeRowKey((TopicIdea) o);
    }

    @Override
    public long delete(Object o) {
        return computeUniqueKey((TopicIdea) o);
    }

    public static IdeaTable getInstance() {
        return INSTANCE;
    }

    /**
     * Eager static initialization, so getInstance always returns this one object without locking.
     */
    private static IdeaTable INSTANCE = new IdeaTable();

    public ContentValues toContentValues(TopicIdea ideaData) {
        ContentValues values = new ContentValues();
        // orderIndex is what lands in the bookId column, so the bookId filters in every query
        // compare against it.
        values.put(COL_BOOK_ID, ideaData.orderIndex);
        values.put(COL_CHAPTER_ID, ideaData.replyCount);
        values.put(COL_GROUP_ID, ideaData.groupId);
        values.put(COL_USER_ID, ideaData.userId);
        values.put(COL_CIRCLE_ID, ideaData.circle_id);
        values.put(COL_TOPIC_ID, ideaData.topic_id);
        values.put(COL_CONTENT, ideaData.content);
        values.put(COL_NICK_NAME, ideaData.nickName);
        values.put(COL_UNIQUE_CHECK, ideaData.unique);
        values.put(COL_AVATAR, ideaData.userIcon);
        // The flag is inverted. isAuthorFlag true is stored as 0, the exact mode, and false as 1.
        // ideaFromCursor reverses this with "== 0".
        values.put(COL_IS_PERCENT, ideaData.isAuthorFlag ? 0 : 1);
        // ext1 is declared text; the int floor is stored under text affinity and getInt in
        // ideaFromCursor converts it back to a number.
        values.put(COL_EXT1, ideaData.floor);//floor
        // ext2 carries the serialized extraInfo. ideaFromCursor copies liked, likeNum, isAuthor,
        // isVip and level back out of it.
        values.put(COL_EXT2, ideaData.extraInfo.toJson());
        return values;
    }

    public TopicIdea ideaFromCursor(Cursor cursor) {
        TopicIdea ideaData = new TopicIdea();
        // Each column is found with getColumnIndex by name, so reading works with "select *" in
        // any column order.
        ideaData.orderIndex = cursor.getInt(cursor.getColumnIndex(COL_BOOK_ID));
        ideaData.replyCount = cursor.getInt(cursor.getColumnIndex(COL_CHAPTER_ID));
        ideaData.groupId = cursor.getDouble(cursor.getColumnIndex(COL_GROUP_ID));
        ideaData.topic_id = cursor.getString(cursor.getColumnIndex(COL_TOPIC_ID));
        ideaData.content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
        ideaData.nickName = cursor.getString(cursor.getColumnIndex(COL_NICK_NAME));
        ideaData.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
        ideaData.unique = cursor.getString(cursor.getColumnIndex(COL_UNIQUE_CHECK));
        ideaData.userIcon = cursor.getString(cursor.getColumnIndex(COL_AVATAR));
        String ext2 = cursor.getString(cursor.getColumnIndex(COL_EXT2));
        // extraInfo has to be filled before the five copies below; moving those copies above this
        // line would read values that were never loaded from ext2.
        ideaData.extraInfo.fromJson(ext2);
        ideaData.circle_id = cursor.getString(cursor.getColumnIndex(COL_CIRCLE_ID));
        ideaData.isAuthorFlag = cursor.getInt(cursor.getColumnIndex(COL_IS_PERCENT)) == 0;
        ideaData.floor = cursor.getInt(cursor.getColumnIndex(COL_EXT1));
        ideaData.liked = ideaData.extraInfo.liked;
        ideaData.likeNum = ideaData.extraInfo.likeNum;
        ideaData.isAuthor = ideaData.extraInfo.isAuthor;
        ideaData.is_vip = ideaData.extraInfo.isVip;
        ideaData.level = ideaData.extraInfo.level;
        return ideaData;
    }

    /**
     * Returns 0 without reading the argument.
     */
    public long computeUniqueKey(TopicIdea position) {
        return 0;
    }

    public long computeRowKey(TopicIdea position) {
        return 0;
    }

    //------读取中的操作------------------------------------------------------------------------------------------------
    public ArrayList<TopicIdea> queryRange(int bookId, Integer chapterId, Double startPosition, Double endPosition) {
        // Any null boxed argument returns null before a query is built; bookId is primitive and
        // always used.
        if (chapterId == null || startPosition == null || endPosition == null) return null;
        // Both ends are inclusive, and doubles are inserted through Java's toString. bookId 7,
        // chapter 3 and range 0.2 to 0.4 give "... bookId = 7 and isPercent=0 and chapterId=3 and
        // groupid>=0.2 and groupid<=0.4", which includes rows at exactly 0.2 and 0.4.
        String sqlStr =
                "select *" +
                        " from " + getTableName() +
                        " where " +
                        COL_BOOK_ID + " = " + bookId + " and " +
                        COL_IS_PERCENT + "=" + 0 + " and " +
                        COL_CHAPTER_ID + "=" + chapterId + " and " +
                        COL_GROUP_ID + ">=" + startPosition + " and " +
                        COL_GROUP_ID + "<=" + endPosition;
        return queryIdeas(sqlStr);
    }

    public ArrayList<TopicIdea> queryExact(int bookId, Integer chapterId, Double position) {
        if (chapterId == null || position == null) return null;
        // Matches isPercent 1 and a groupid exactly equal to the literal from Double.toString, so
        // only rows whose stored double equals that printed value are returned.
        String sqlStr =
                "select *" +
                        " from " + getTableName() +
                        " where " +
                        COL_BOOK_ID + " = " + bookId + " and " +
                        COL_IS_PERCENT + "=" + 1 + " and " +
                        COL_CHAPTER_ID + "=" + chapterId + " and " +
                        COL_GROUP_ID + "=" + position;
        return queryIdeas(sqlStr);
    }

    private ArrayList<TopicIdea> queryIdeas(String sql) {
        // Returns null when rawQuery throws, an empty list when nothing matches, and the rows read
        // so far when reading fails midway; the cursor goes to Util.close in finally in every
        // case.
        ArrayList<TopicIdea> list = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(ideaFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    //----读书页-成批加载本地数据库---------------------------------------------------------------------------------------

    /**
     * 批量加载指定章节的想法，按章节id和groupid分组
     *
     * @param bookId
     * @param isExact
     * @param chapterIds
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<TopicIdea>>> queryByChapters(int bookId, boolean
            isExact, Integer
                                                                                                               ... chapterIds) {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<TopicIdea>>> ideas = null;
        Cursor cursor = null;
        // A null or empty chapter list skips the query and returns null.
        if (chapterIds != null && chapterIds.length != 0) {
            StringBuffer inStr = new StringBuffer();
            inStr.append("(");
            for (int i = 0; i < chapterIds.length; i++) {
                inStr.append(chapterIds[i]).append(",");
            }
            inStr.deleteCharAt(inStr.length() - 1);
            inStr.append(")");
            try {
                StringBuilder builder = new StringBuilder();
                // Ordering by chapterId then groupid is required because the loop below starts a
                // new chapter map or group list only when a value differs from the previous row.
                builder.append("select *")
                        .append(" from ").append(getTableName())
                        .append(" where ").append(COL_BOOK_ID).append("=").append(bookId).append(" and ")
                        .append(COL_IS_PERCENT).append("=").append(isExact ? 0 : 1).append(" and ")
                        .append(COL_CHAPTER_ID).append(" in ").append(inStr.toString())
                        .append(" order by ").append(COL_CHAPTER_ID).append(",").append(COL_GROUP_ID);
                cursor = getDatabase().rawQuery(builder.toString(), null);
                // Created after rawQuery succeeds, so a failing query leaves the result null,
                // while a failure inside the loop returns a partly filled map.
                ideas = new ConcurrentHashMap<>();
                int chapterId = -1;
                double groupId = -1;
                ConcurrentHashMap<Double, ArrayList<TopicIdea>> positionIdeas = null;
                ArrayList<TopicIdea> elementIdeas = null;
                while (cursor.moveToNext()) {
                    TopicIdea data = ideaFromCursor(cursor);
                    if (chapterId != data.replyCount) {
                        chapterId = data.replyCount;
                        // 新章节必须重新开始分组
                        groupId = Double.NaN;
                        positionIdeas = new ConcurrentHashMap<>();
                        ideas.put(data.replyCount, positionIdeas);
                    }
                    // NaN equals nothing, so the first row of each chapter always opens a new
                    // list. Rows (3,0.5,a), (3,0.5,b), (4,0.5,c) give {3:{0.5:[a,b]},
                    // 4:{0.5:[c]}}; without the reset, c would be appended to chapter 3's list.
                    if (groupId != data.groupId) {
                        groupId = data.groupId;
                        elementIdeas = new ArrayList<>();
                        positionIdeas.put(data.groupId, elementIdeas);
                    }
                    // Every row is kept, so each list holds all ideas sharing one chapter and
                    // groupid, in cursor order.
                    elementIdeas.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.close(cursor);
            }
            return ideas;
        } else {
            return null;
        }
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

    /**
     * Takes a list, and null entries are left out of the IN list; isExact selects isPercent 0,
     * otherwise 1.
     */
    public void deleteChapters(int bookId, boolean isExact, ArrayList<Integer> chapterIds) {
        if (chapterIds == null || chapterIds.size() == 0) {
            return;
        }
        StringBuffer inStr = new StringBuffer();
        inStr.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer next = chapterIds.get(i);
            if (next != null) {
                inStr.append(next.intValue()).append(",");
            }
        }
        inStr.deleteCharAt(inStr.length() - 1);
        inStr.append(")");
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ").append(getTableName())
                    .append(" where ").append(COL_BOOK_ID).append("=").append(bookId).append(" and ")
                    .append(COL_IS_PERCENT).append("=").append(isExact ? 0 : 1).append(" and ")
                    .append(COL_CHAPTER_ID).append(" in ").append(inStr.toString());
            getDatabase().execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null groupId deletes nothing; otherwise only rows whose stored groupid equals the printed
     * double are removed.
     */
    public void deleteGroup(int bookId, boolean isExact, int chapterId, Double groupId) {
        if (groupId == null) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ").append(getTableName())
                    .append(" where ").append(COL_BOOK_ID).append("=").append(bookId).append(" and ")
                    .append(COL_IS_PERCENT).append("=").append(isExact ? 0 : 1).append(" and ")
                    .append(COL_CHAPTER_ID).append(" = ").append(chapterId).append(" and ")
                    .append(COL_GROUP_ID).append(" = ").append(groupId);
            getDatabase().execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower bound exclusive, upper inclusive: start 0.2 and end 0.4 remove rows at 0.3 and 0.4 but
     * keep 0.2. A null bound deletes nothing.
     */
    public void deleteGroupRange(int bookId, boolean isExact, int chapterId, Double groupIdStart, Double groupIdEnd) {
        if (groupIdStart == null || groupIdEnd == null) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ").append(getTableName())
                    .append(" where ").append(COL_BOOK_ID).append("=").append(bookId).append(" and ")
                    .append(COL_IS_PERCENT).append("=").append(isExact ? 0 : 1).append(" and ")
                    .append(COL_CHAPTER_ID).append(" = ").append(chapterId).append(" and ")
                    .append(COL_GROUP_ID).append("> ").append(groupIdStart).append(" and ")
                    .append(COL_GROUP_ID).append("<= ").append(groupIdEnd);
            getDatabase().execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the book's rows in both modes for chapters not listed; with kept chapters [2,5] and
     * stored chapters 1, 2, 5, 7, rows for 1 and 7 go. An empty list returns early instead of
     * clearing the book.
     */
    public void deleteExceptChapters(int bookId, ArrayList<Integer> chapterIds) {
        if (chapterIds == null || chapterIds.size() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer next = chapterIds.get(i);
            // Null entries are skipped, so only real chapter ids are kept.
            if (next != null) {
                stringBuffer.append(next.intValue()).append(",");
            }
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append(")");
        try {
            String sql = "delete from " + getTableName() + " where " + COL_BOOK_ID + "=" + bookId + " and " +
                    COL_CHAPTER_ID + " not in " + stringBuffer.toString();
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
