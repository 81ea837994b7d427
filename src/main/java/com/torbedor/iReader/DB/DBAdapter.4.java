package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.idea.db.ParagraphIdeaDao;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.online.HistoryItem;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class DBAdapter extends DBBase {

    public static class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String str, String str2) {
            this.columnName = str;
            this.columnType = str2;
        }
    }

    public boolean queryBookIDIsExist(int i8) {
        Cursor cursor = null;
        try {
            // Rows with a null path are removed on every lookup, before the existence check, so
            // this query also changes the table.
            getInstance().execSQL("delete from booklist where path is null");
            try {
                cursor = query("booklist", null, "bookid=" + i8, null, null,
                        null, null);
                // Returns true as soon as any row has this bookid; it closes the cursor on every
                // path, including when an exception is rethrown.
                if (cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th2) {
            if (cursor != null) {
                cursor.close();
            }
            throw th2;
        }
    }

    public Cursor queryBooks(String str, String str2, String[] strArr) {
        Cursor cursor = null;
        String[] strArr2 = {"id AS _id", "name", "path", "coverpath", "bookid", "coverusedef",
                "type", "downstatus", "downurl", "downtotalsize", "shelfweight", "shelfcandel",
                "shelfhide", "newchapcount", "autoorder", "readlasttime", "readpercent", "class",
                "bookstatus", "author", "readsummary", "pinyin", "readposition", "ext_txt3",
                "ext_int1"};

        try {
            cursor = query("booklist", strArr2, str, strArr, null, null,
                    str2 == null ? "readlasttime desc" : str2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cursor;
    }

    private static DBAdapter instance;
    private static int lastOrder = -1;
    private static int bookIdColumn = -1;

    public long insertHighLight(BookHighLight bookHighLight) {
        long j10;
        // A zero style is replaced with the current time, so style doubles as a timestamp and is
        // never stored as 0 by this method.
        bookHighLight.style = bookHighLight.style == 0L ?
                System.currentTimeMillis() : bookHighLight.style;
        // Zero color means unset and is replaced with the default colour, the same one applied on
        // update and when reading rows back.
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        // Only the insert itself is synchronized on this adapter; the idea save after it is not.
        synchronized (this) {
            j10 = insert("highlight", null, buildValues(bookHighLight));
        }
        // The idea is saved only when the insert succeeded, and its noteId is set to the new row
        // id so the left join on a.id=b.noteid can find it later.
        if (j10 != -1L && bookHighLight != null && bookHighLight.mIdea != null) {
            bookHighLight.mIdea.noteId = j10;
            ParagraphIdeaDao.getInstance().save(bookHighLight.mIdea);
        }
        return j10;
    }

    public int updateHighLight(BookHighLight bookHighLight) {
        int update;
        // Every update refreshes style to the current time, which changes the ordering used by
        // "style DESC" queries.
        bookHighLight.style = System.currentTimeMillis();
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        update = 0;
        try {
            synchronized (this) {
                update = update("highlight", buildValues(bookHighLight), "id=" + bookHighLight.id, null);
            }
            if (bookHighLight.mIdea != null) {
                bookHighLight.mIdea.noteId = bookHighLight.id;
                ParagraphIdeaDao.getInstance().save(bookHighLight.mIdea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return update;
    }

    public int updateHighLightByPostion(BookHighLight bookHighLight) {
        return updateHighLightByPostion(bookHighLight, true);
    }

    /**
     * When z10 is false the stored style is kept, so a position-based update can leave the
     * highlight's ordering unchanged.
     */
    public int updateHighLightByPostion(BookHighLight bookHighLight, boolean z10) {
        if (z10) {
            bookHighLight.style = System.currentTimeMillis();
        }
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        int update = 0;
        try {
            // Updates every highlight with this start and end pair, across all books, since bookid
            // is not part of the condition.
            update = update("highlight", buildValues(bookHighLight), "positionstart= ? and positionend = ?",
                    new String[]{bookHighLight.positionS, bookHighLight.positionE});
            if (bookHighLight.mIdea != null) {
                ParagraphIdeaDao.getInstance().update(bookHighLight.mIdea);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return update;
    }

    private ContentValues buildValues(BookHighLight bookHighLight) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("summary", bookHighLight.summary);
        contentValues.put("remark", bookHighLight.remark);
        contentValues.put("style", bookHighLight.style);
        contentValues.put("color", bookHighLight.color);
        contentValues.put("bookid", bookHighLight.bookId);
        contentValues.put("positionstart", bookHighLight.positionS);
        contentValues.put("positionend", bookHighLight.positionE);
        contentValues.put("positionstartL", bookHighLight.positionSL);
        contentValues.put("positionendL", bookHighLight.positionEL);
        // The unique key joins bookId, start and end with no separator, so different triples can
        // give the same string, e.g. bookId 1 with start "23" and bookId 12 with start "3".
        contentValues.put("uniquecheck", bookHighLight.bookId + bookHighLight.positionS + bookHighLight.positionE);
        return contentValues;
    }

    public boolean deleteHighLight(long j10) {
        // The matching idea row is deleted even when no highlight row was removed, and any failure
        // there is ignored, so the result reflects only the highlight delete.
        boolean z10 = delete("highlight", "id=" + j10, null) > 0;
        try {
            ParagraphIdeaDao.getInstance().deleteWhere("noteid=?", new String[]{String.valueOf(j10)});
        } catch (Exception unused) {
        }
        return z10;
    }

    public boolean deleteHighLightByBookId(long j10) {
        boolean z10 = delete("highlight", "bookid=" + j10, null) > 0;
        try {
            // Idea rows are removed by their own ideaBookId rather than through noteid, and
            // failures are ignored.
            delete("paragrahIdea", "ideaBookId=" + j10, null);
        } catch (Exception unused) {
        }
        return z10;
    }

    public boolean deleteHighLightAll() {
        return delete("highlight", null, null) > 0;
    }

    public Cursor queryHighLights(long j10) {
        Cursor cursor = null;
        try {
            cursor = query("highlight", null, "bookid=" + j10, null, null,
                    null, null);
        } catch (Exception unused) {
        }
        return cursor;
    }

    public BookHighLight queryHighLightByKeyID(long j10) {
        return queryHighLightByKeyID(j10, true);
    }

    public BookHighLight queryHighLightByKeyID(long j10, boolean z10) {
        BookHighLight bookHighLight = null;
        Cursor query;
        // Without the idea table, or when z10 is false, only highlight columns are read, so
        // readBean sees no idea columns.
        if (!isTBExist("paragrahIdea") || !z10) {
            query = query("highlight", null, "id=" + j10, null, null,
                    null, "style DESC");
        } else {
            query = rawQuery("select * from (select * from highlight where id=" + j10 + ") a left "
                    + "join paragrahIdea b on a.id=b.noteid", null);
        }
        // Returns null when no row matches; a left join still gives one row with null idea columns
        // when the highlight has no idea.
        if (query.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, query);
        }
        if (query != null) {
            query.close();
        }
        return bookHighLight;
    }

    /**
     * Returns 0 when no highlight matches or it has no idea; otherwise returns the idea's noteId,
     * which equals the highlight id.
     */
    public long queryNoteIdByUnique(String str, String str2) {
        long r02 = 0L;
        BookHighLight bookHighLight = null;
        Cursor rawQuery = rawQuery(
                "select * from (select * from highlight where positionstart = ? "
                        + "and positionend = ?) a left join paragrahIdea b on "
                        + "a.id=b.noteid", new String[]{str, str2});

        if (rawQuery.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, rawQuery);
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        if (bookHighLight != null && bookHighLight.mIdea != null) {
            r02 = bookHighLight.mIdea.noteId;
        }
        return r02;
    }

    public BookHighLight queryHighLightByUnique(int nBook, String uniqueCheck) {
        BookHighLight bookHighLight = null;
        String prex = String.valueOf(nBook) + "_";
        // Matches rows whose stored position pair, prefixed with the book number and an
        // underscore, equals uniqueCheck; for nBook 12 the left side reads "12_" followed by
        // positionstart and positionend joined with no separator. The booklist join means nBook is
        // a booklist.bookid while highlight.bookid holds booklist.id.
        String from = "select * from highlight x, booklist y  where y.bookid=" + nBook +
                " and x.bookid=y.id and \"" + prex + "\"||positionstart||positionend=?";
        Cursor query;
        if (!isTBExist("paragrahIdea"))
            query = rawQuery(from, new String[]{uniqueCheck});
        else {
            query = rawQuery("select * from (" + from + ")  a left join paragrahIdea b  on a" +
                    ".id=b.noteid", new String[]{uniqueCheck});
        }
        if (query.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, query);
        }
        if (query != null) {
            query.close();
        }
        return bookHighLight;
    }

    /**
     * Builds an IN list such as "(3,7,9)" from the ids; an empty array gives "id in ()".
     */
    public Cursor queryHighLightByKeyIds(long[] jArr) {
        boolean z10 = true;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("(");
        int i8 = 0;
        while (i8 < jArr.length) {
            if (z10) {
                z10 = false;
            } else {
                sb2.append(",");
            }
            sb2.append(jArr[i8]);
            i8++;
        }
        sb2.append(")");
        return query("highlight", null, "id in " + sb2.toString(), null, null, null,
                null);
    }

    public boolean deleteHighLight(long j10, String str, String str2) {
        return delete("highlight", "bookid=" + j10 + " and " +
                "positionstart = ? and positionend = ?", new String[]{str, str2}) > 0;
    }

    public ArrayList<BookHighLight> queryHighLightsList(long j10) {
        return queryHighLightsList(" where bookid=" + j10, null);
    }

    /**
     * When c is true only highlights with a non-empty remark are included; the second filter
     * limits the joined idea rows to one chapter and paragraph.
     */
    public ArrayList<BookHighLight> queryHighLightsList(long bookId, boolean c, int chapterId, int
            idx) {
        return queryHighLightsList(" where bookid=" + bookId + (c ? " and remark!=\"\"" :
                ""), " where " + "chapterId=" + chapterId + " and paragraphId=" + String.valueOf
                (idx));
    }

    /**
     * Either filter may be null or empty and is then left out; when the idea table is missing the
     * second filter is ignored. Any failure returns the rows read so far instead of throwing.
     */
    public ArrayList<BookHighLight> queryHighLightsList(String highLightWhere,
                                                        String paragrahIdeaWhere) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(highLightWhere)) {
            highLightWhere = "";
        }
        if (TextUtils.isEmpty(paragrahIdeaWhere)) {
            paragrahIdeaWhere = "";
        }
        ArrayList<BookHighLight> arrayList = new ArrayList<>();
        try {
            if (isTBExist("paragrahIdea")) {
                // The idea filter is applied after the left join, so a non-empty filter also drops
                // highlights that have no idea row.
                cursor = rawQuery("select * from (select * from highlight " + highLightWhere +
                        ") a left join paragrahIdea b on a.id=b.noteid" + paragrahIdeaWhere,
                        null);
            } else
                cursor = rawQuery("select * from highlight " + highLightWhere, null);
            while (cursor.moveToNext()) {
                BookHighLight bookHighLight = new BookHighLight();
                queryHighLight(bookHighLight, cursor);
                arrayList.add(bookHighLight);
            }
            if (cursor != null)
                cursor.close();
            return arrayList;
        } catch (Throwable th2) {
            th2.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
    }

    /**
     * Returns only highlights with no chapter, ordered by chapter and paragraph, when the idea
     * table exists; without it, returns every highlight of the book. Returns null only if the
     * query itself fails.
     */
    public ArrayList<BookHighLight> queryOldHighLightList(long bookid) {
        String str = " where bookid=" + bookid;
        try {
            ArrayList<BookHighLight> arrayList = null;
            Cursor rawQuery = rawQuery(isTBExist("paragrahIdea") ? "select * from " +
                            "(select * from highlight " + str + ") a left join paragrahIdea b on" +
                            " a.id=b.noteid where chapterId is null or chapterId=0 order by " +
                            "chapterId,paragraphId" : "select * from highlight " + str,
                    null);
            try {
                arrayList = new ArrayList<>();
                while (rawQuery.moveToNext()) {
                    BookHighLight bookHighLight = new BookHighLight();
                    queryHighLight(bookHighLight, rawQuery);
                    arrayList.add(bookHighLight);
                }
            } catch (Exception e6) {
                e6.printStackTrace();
            } finally {
                Util.close(rawQuery);
            }
            return arrayList;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Groups the book's highlights by chapter, then by paragraph.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, HashMap<Double, HighLightGroup>> queryHighLightMap(long j10) {
        Cursor rawQuery = null;
        String str = " where bookid=" + j10;
        new ArrayList();
        int i8 = -1;
        HashMap<Integer, HashMap<Double, HighLightGroup>> hashMap = null;
        try {
            // Returns null rather than an empty map when the idea table is absent, so callers must
            // handle null.
            if (!isTBExist("paragrahIdea")) {
                return null;
            }
            rawQuery = rawQuery("select * from (select * from highlight " + str + ") a left " +
                            "join paragrahIdea b on a.id=b.noteid where chapterId !=0  order by "
                            + "chapterId,paragraphId",
                    null);
            hashMap = new HashMap<>();
            double d4 = 0.0d;
            HighLightGroup highLightGroup = null;
            HashMap<Double, HighLightGroup> hashMap2 = null;
            while (rawQuery.moveToNext()) {
                BookHighLight bookHighLight = new BookHighLight();
                queryHighLight(bookHighLight, rawQuery);
                // Rows without an idea row or with chapterId 0 are skipped, so highlights not tied
                // to a chapter never appear in the map; queryOldHighLightList returns those
                // instead.
                if (bookHighLight.mIdea != null && bookHighLight.mIdea.chapterId != 0) {
                    if (i8 != bookHighLight.mIdea.chapterId) {
                        i8 = bookHighLight.mIdea.chapterId;
                        hashMap2 = new HashMap<>();
                        hashMap.put(i8, hashMap2);
                    }
                    // The paragraph check does not reset when the chapter changes, so if two
                    // consecutive chapters both end and start on the same paragraphId the row
                    // joins the previous chapter's group instead of getting one in the new
                    // chapter's map.
                    if (d4 != bookHighLight.mIdea.paragraphId) {
                        d4 = bookHighLight.mIdea.paragraphId;
                        highLightGroup = new HighLightGroup();
                        hashMap2.put(d4, highLightGroup);
                    }
                    // Covers the first row whose paragraphId equals the starting value 0.0, where
                    // the check above never fires and no group exists yet.
                    if (highLightGroup == null) {
                        highLightGroup = new HighLightGroup();
                        hashMap2.put(bookHighLight.mIdea.paragraphId, highLightGroup);
                    }
                    highLightGroup.add(bookHighLight);
                }
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return hashMap;
    }

    /**
     * Expects the cursor to be positioned on a row. Applies the same defaults as insert, so a
     * stored 0 style or color reads back as the current time and the default colour.
     */
    public void queryHighLight(BookHighLight bookHighLight, Cursor cursor) {
        bookHighLight.id = cursor.getLong(cursor.getColumnIndex("id"));
        bookHighLight.bookId = cursor.getLong(cursor.getColumnIndex("bookid"));
        bookHighLight.style = cursor.getLong(cursor.getColumnIndex("style"));
        bookHighLight.color = cursor.getInt(cursor.getColumnIndex("color"));
        bookHighLight.positionSL = cursor.getLong(cursor.getColumnIndex
                ("positionstartL"));
        bookHighLight.positionEL = cursor.getLong(cursor.getColumnIndex(
                "positionendL"));
        bookHighLight.summary = cursor.getString(cursor.getColumnIndex(
                "summary"));
        bookHighLight.remark = cursor.getString(cursor.getColumnIndex(
                "remark"));
        bookHighLight.positionS = cursor.getString(cursor.getColumnIndex(
                "positionstart"));
        bookHighLight.positionE = cursor.getString(cursor.getColumnIndex(
                "positionend"));
        if (bookHighLight.style == 0L) {
            bookHighLight.style = System.currentTimeMillis();
        }
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        bookHighLight.mIdea = ParagraphIdeaDao.getInstance().readBean(cursor);
    }

    /**
     * Each create method joins the column definitions as "name type" separated by commas; "if not
     * exists" lets it run on every start without failing.
     */
    public static String getSQLCreateDownloadList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("type", "integer"));
        arrayList.add(new ColumnDef("path", "text UNIQUE"));
        arrayList.add(new ColumnDef("name", "text"));
        arrayList.add(new ColumnDef("url", "text"));
        arrayList.add(new ColumnDef("image_url", "text"));
        arrayList.add(new ColumnDef("file_size", "integer"));
        arrayList.add(new ColumnDef("status", "integer"));
        arrayList.add(new ColumnDef("size_str", "text"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("download");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i8 = 0; i8 < size; i8++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i8);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                // The comma check uses the list index, so a null entry in the last slot would
                // leave a trailing comma; every entry here is non-null.
                if (i8 != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    public boolean deleteDownload(String str) {
        return delete("download", "path =?", new String[]{str}) > 0;
    }

    /**
     * Default order is by _id, which is insertion order for an autoincrement key.
     */
    public Cursor queryDownload(String str, String str2) {
        return query("download", new String[]{"_id", "type", "path", "name", "url",
                "image_url", "file_size", "status", "size_str"}, str, null, null, null,
                str2 == null ? "_id" : str2);
    }

    public static String getSQLCreateBatchDownloadList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("type", "integer"));
        arrayList.add(new ColumnDef("bookId", "integer"));
        arrayList.add(new ColumnDef("bookName", "text"));
        arrayList.add(new ColumnDef("chapterId", "integer"));
        arrayList.add(new ColumnDef("chapterName", "text"));
        arrayList.add(new ColumnDef("status", "integer"));
        arrayList.add(new ColumnDef("progress", "integer"));
        arrayList.add(new ColumnDef("mediaFilePath", "text"));
        arrayList.add(new ColumnDef("mediaUrl", "text"));
        arrayList.add(new ColumnDef("mediaToken", "text"));
        arrayList.add(new ColumnDef("tokenFilePath", "text"));
        arrayList.add(new ColumnDef("fileSize", "integer"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("batchdownload");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i8 = 0; i8 < size; i8++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i8);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                if (i8 != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    public boolean deleteBatchDownload(int bookId, int chapterId) {
        return delete("batchdownload", "bookId =? AND chapterId = ?", new String[]
                {String.valueOf(bookId), String.valueOf(chapterId)}) > 0;
    }

    public static String getSQLCreateHistoryList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("info", "text"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("history");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i8 = 0; i8 < size; i8++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i8);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                if (i8 != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    private void putHistory(ContentValues contentValues, HistoryItem item) {
        contentValues.put("info", item.info);
    }

    public long insertHistory(HistoryItem item) {
        ContentValues contentValues = new ContentValues();
        putHistory(contentValues, item);
        return insert("history", null, contentValues);
    }

    public boolean deleteHistory(long j10) {
        return delete("history", "_id=" + j10, null) > 0;
    }

    public boolean deleteHistory(String str) {
        return delete("history", "info =?", new String[]{str}) > 0;
    }

    /**
     * Default order is newest first by _id.
     */
    public Cursor queryHistory(String str, String str2) {
        return query("history", new String[]{"_id", "info"}, str, null, null,
                null, str2 == null ? "_id desc" : str2);
    }

    public String getSQLCreateExtraTable() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append("extra").append(" (").append("id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append("bookid").append(" Integer,").append("name")
                .append(" varchar(300),").append("publisherId").append(" Integer,").append("pubisher")
                .append(" varchar(300),").append("categoryId").append(" Integer,").append("categoryName")
                .append(" varchar(300),").append("author").append(" varchar(300),").append("item_ext_txt1")
                .append(" text,").append("item_ext_txt2").append(" text,").append("item_ext_txt3").append(" text,")
                .append("item_ext_txt4").append(" text );");
        return stringBuilder.toString();
    }

    /**
     * Returns an empty list when booklist has no rows and null on failure; the cursor is closed in
     * every case.
     */
    public ArrayList<Integer> getAllBookid() {
        Cursor cursor = null;
        try {
            cursor = query("booklist", null, null, null, null, null,
                    null);
            if (cursor == null) {
                return null;
            }
            ArrayList<Integer> arrayList = new ArrayList<>();
            int columnIndex = cursor.getColumnIndex("bookid");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                arrayList.add(Integer.valueOf(cursor.getInt(columnIndex)));
            }
            return arrayList;
        } catch (Exception e6) {
            e6.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
