/*
 * Maps Relation objects to rows of a relation table through the BaseDao base class, using one
 * eager singleton backed by DBAdapter. toValues and relationFromCursor convert between Relation
 * fields and columns, and save, update and delete are routed to this class's own methods. Saving
 * inserts through BaseDao and then prunes rows whose time is older than a two-hour cutoff. Updates
 * match on _id, while lookups and deletes match on relation type plus book id.
 */
package app.relation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.idea.db.BaseDao;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.Relation;

import java.util.ArrayList;

public class RelationDao extends BaseDao {


    /**
     * Column names go into SQL verbatim, including the spelling relationtType.
     */
    private static final String COL_BOOK_ID = "bookid";
    private static final String COL_RELATION_BOOK_ID = "relationBookId";
    private static final String COL_RELATION_FINE_BOOK_ID = "relationFineBookId";
    private static final String COL_RELATION_BOOK_TYPE = "relationBookType";
    private static final String COL_RELATION_TYPE = "relationtType";
    private static final String COL_TIME = "time";


    /**
     * ext1..ext3 are declared in the schema but never written by toValues or read by relationFromCursor,
     * so they stay null.
     */
    private static final String COL_EXT1 = "ext1";

    private static final String COL_EXT2 = "ext2";
    private static final String COL_EXT3 = "ext3";
    private static RelationDao instance = new RelationDao();

    public static RelationDao getInstance() {
        return instance;
    }

    @Override
    protected DBBase getDatabase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "relation";
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        // _id is the autoincrement key that updateRelation matches on; the other columns follow
        // the Relation fields that toValues writes.
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        //id
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COL_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_RELATION_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_RELATION_FINE_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_RELATION_BOOK_TYPE, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_RELATION_TYPE, "integer"));
        columns.add(new DBAdapter.ColumnDef(COL_TIME, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT2, "text"));
        columns.add(new DBAdapter.ColumnDef(COL_EXT3, "text"));

        return columns;
    }


    @Override
    protected ContentValues toContentValues(Object n) {
        // Any argument other than a Relation fails the cast with a ClassCastException.
        return toValues((Relation) n);
    }

    protected ContentValues toValues(Relation r) {
        ContentValues values = new ContentValues();
        values.put(COL_BOOK_ID, r.bookId);
        values.put(COL_RELATION_BOOK_ID, r.relationBookId);
        values.put(COL_RELATION_FINE_BOOK_ID, r.relationFineBookId);
        values.put(COL_RELATION_BOOK_TYPE, r.relationBookType);
        values.put(COL_RELATION_TYPE, r.relationType);
        // time is written from r.time and read back with getLong; removeStaleRelations compares it
        // with a cutoff computed from System.currentTimeMillis.
        values.put(COL_TIME, r.time);
        return values;
    }


    @Override
    protected Object fromCursor(Cursor cursor) {
        return relationFromCursor(cursor);
    }

    protected Relation relationFromCursor(Cursor cursor) {
        // If any column read throws, the error is printed and the partly filled Relation is
        // returned rather than null.
        Relation r = null;
        try {
            r = new Relation();
            r.id = cursor.getLong(cursor.getColumnIndex("_id"));
            r.bookId = cursor.getInt(cursor.getColumnIndex(COL_BOOK_ID));
            r.relationBookId = cursor.getInt(cursor.getColumnIndex(COL_RELATION_BOOK_ID));
            r.relationFineBookId = cursor.getInt(cursor.getColumnIndex(COL_RELATION_FINE_BOOK_ID));
            r.relationBookType = cursor.getInt(cursor.getColumnIndex(COL_RELATION_BOOK_TYPE));
            r.relationType = cursor.getInt(cursor.getColumnIndex(COL_RELATION_TYPE));
            r.time = cursor.getLong(cursor.getColumnIndex(COL_TIME));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public Relation findRelation(int currentBookId, int relaytionType) {
        Relation r = null;
        Cursor cursor = null;
        DBBase db = getDatabase();
        // Example: type 2 and book 100 give select * from relation where relationtType=2 and
        // bookid=100; only the first row is read, and null comes back when none matches or the
        // query fails.
        String sql = "select * from " + getTableName()
                + " where " + COL_RELATION_TYPE + "=" + relaytionType
                + " and " + COL_BOOK_ID + "=" + currentBookId;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst())
                r = relationFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is handed to Util.close in every case, including when rawQuery threw and
            // it is still null.
            Util.close(cursor);
        }
        return r;
    }

    public long updateRelation(Relation relation) {
        // Matches on _id alone, so relation.id must come from a row read back by relationFromCursor; an
        // id of 0 matches no row.
        String where = "_id=" + relation.id;
        DBBase db = getDatabase();
        long res = 0;
        try {
            res = db.update(getTableName(), toValues(relation), where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    public long deleteRelation(Relation relation) {
        long res = 0;
        if (relation != null) {
            DBBase db = getDatabase();
            try {
                // Removes every row with the same type and book id, not just the row matching
                // relation.id; a null relation returns 0 without touching the database.
                res = db.delete(getTableName(), COL_RELATION_TYPE + "=" + relation.relationType + " and " + COL_BOOK_ID + "=" + relation.bookId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public long save(Object o) {
        // BaseDao's save is routed here, and removeStaleRelations calls super.save, which reaches
        // BaseDao directly and so does not loop back into this override.
        return removeStaleRelations((Relation) o);
    }

    @Override
    public long update(Object o) {
        return updateRelation((Relation) o);
    }

    @Override
    public long delete(Object o) {
        return deleteRelation((Relation) o);
    }

    // 保存后删除两小时前的记录
    public long removeStaleRelations(Relation r) {
        long res = super.save(r);
        DBBase db = getDatabase();
        // Example: at 10,000,000 ms the cutoff is 2,800,000, and every row with an earlier time is
        // deleted, the one just saved included if its time is that old; a failed prune is printed
        // and leaves the returned insert result unchanged.
        long tenRangeMs = System.currentTimeMillis() - 7200 * 1000L;
        try {
            db.delete(getTableName(), COL_TIME + "<" + tenRangeMs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void deleteByBookIds(String bookids) {
        // bookids is inserted verbatim, so it must be a comma-separated id list, e.g. 1,2,3 gives
        // delete from relation where bookid in (1,2,3); null or empty does nothing.
        if (!TextUtils.isEmpty(bookids)) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("delete from ").append(getTableName())
                        .append(" where ")
                        .append(COL_BOOK_ID)
                        .append(" in (")
                        .append(bookids)
                        .append(")");
                DBBase db = getDatabase();
                db.execSQL(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
