/*
 * Stores emoticon entries in the zyeditoremot table through the BaseDao contract. getTableName and
 * getColumns describe the table, toContentValues and fromCursor convert between EmotInfo and a
 * row, and the Object-typed update and delete cast their argument and pass it to typed methods
 * that match the row by id. queryAll skips those hooks: a raw select drops entries whose ext1
 * holds "0" and sorts by pack, display order, then id. Every database call goes through
 * getDatabase, and failures are caught and reported through the return value instead of
 * propagating.
 */
package emoticon;

import android.content.ContentValues;
import android.database.Cursor;

import app.idea.db.BaseDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;

import java.util.ArrayList;

public class EmotInfoDao extends BaseDao {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PACK_ID = "pack_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SHOW_ORDER = "show_order";
    public static final String COLUMN_STICKER_URL = "sticker_url";
    public static final String COLUMN_STYLE = "style";
    public static final String COLUMN_ROW = "row";
    public static final String COLUMN_STICKER_STR = "sticker_str";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    public static final String COLUMN_EXT1 = "ext1";
    public static final String COLUMN_EXT2 = "ext2";
    private static EmotInfoDao INSTANCE = new EmotInfoDao();

    public EmotInfoDao() {
    }

    public static EmotInfoDao getInstance() {
        return INSTANCE;
    }

    @Override
    protected DBBase getDatabase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "zyeditoremot";
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        // Column order follows the field order of toContentValues; ext2 is part of the table, but
        // this class never sets or reads a value for it.
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<>();
        columns.add(new DBAdapter.ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_PACK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SHOW_ORDER, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_STICKER_URL, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_STYLE, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_ROW, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_STICKER_STR, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_UPDATED_TIME, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
        return columns;
    }

    @Override
    protected ContentValues toContentValues(Object obj) {
        // Unchecked cast: passing anything other than an EmotInfo throws ClassCastException here.
        return toContentValues((EmotInfo) obj);
    }

    protected ContentValues toContentValues(EmotInfo info) {
        ContentValues values = new ContentValues();
        // Because the id is written too, an update sets the key to the same value its where clause
        // matches on.
        values.put(COLUMN_ID, info.id);
        values.put(COLUMN_PACK_ID, info.pack_id);
        values.put(COLUMN_NAME, info.name);
        values.put(COLUMN_SHOW_ORDER, info.order);
        values.put(COLUMN_STICKER_URL, info.sticker_url);
        values.put(COLUMN_STYLE, info.style);
        values.put(COLUMN_ROW, info.row);
        values.put(COLUMN_STICKER_STR, info.sticker_str);
        values.put(COLUMN_UPDATED_TIME, info.updated_time);
        // The valid flag lives in the text column ext1, where an int 0 is kept as the string "0",
        // the value both readEmotInfo and the queryAll filter test for.
        values.put(COLUMN_EXT1, info.valid);
        return values;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return readEmotInfo(cursor);
    }

    protected EmotInfo readEmotInfo(Cursor cursor) {
        EmotInfo info = null;
        try {
            info = new EmotInfo();
            // getColumnIndex gives -1 for a missing column and reading that index fails, so the
            // catch below returns null for the row instead of a half-filled object.
            info.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            info.pack_id = cursor.getInt(cursor.getColumnIndex(COLUMN_PACK_ID));
            info.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            info.order = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_ORDER));
            info.sticker_url = cursor.getString(cursor.getColumnIndex(COLUMN_STICKER_URL));
            info.style = cursor.getInt(cursor.getColumnIndex(COLUMN_STYLE));
            info.row = cursor.getInt(cursor.getColumnIndex(COLUMN_ROW));
            info.sticker_str = cursor.getString(cursor.getColumnIndex(COLUMN_STICKER_STR));
            info.updated_time = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATED_TIME));

            String valid = cursor.getString(cursor.getColumnIndex(COLUMN_EXT1));
            // Only the exact string "0" counts as invalid: null or "" gives 1, "1" gives 1, "0"
            // gives 0.
            info.valid = (StringUtil.isEmpty(valid) || !"0".equals(valid)) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    public long updateInfo(EmotInfo info) {
        // 0 is returned for a null entry and when the update throws, so callers cannot tell these
        // apart from a zero result of the update itself.
        long rst = 0;
        if (null != info) {
            try {
                String where = COLUMN_ID + "=?";
                ContentValues cv = toContentValues(info);
                rst = getDatabase().update(getTableName(), cv, where, new String[]{String.valueOf(info.id)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    @Override
    public long update(Object obj) {
        return updateInfo((EmotInfo) obj);
    }

    public long deleteInfo(EmotInfo info) {
        // -1 marks failure; any exception, including the one from reading id on a null entry, is
        // swallowed without logging.
        long rst = -1;
        try {
            String whereClause = COLUMN_ID + "=?";
            rst = getDatabase().delete(getTableName(), whereClause, new String[]{String.valueOf(info.id)});
        } catch (Exception e) {

        }
        return rst;
    }

    @Override
    public long delete(Object obj) {
        return deleteInfo((EmotInfo) obj);
    }

    public ArrayList<EmotInfo> queryAll() {
        ArrayList<EmotInfo> rst = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // The OR forms the whole where clause, so no parentheses are needed, and null ext1 rows
        // are kept to match readEmotInfo treating null as valid.
        builder
                .append("select * from ").append("zyeditoremot")
                .append(" where ")
                .append(COLUMN_EXT1).append(" is null or ").append(COLUMN_EXT1).append("!='0' ")
                .append(" order by ")
                .append(COLUMN_PACK_ID).append(", ")
                .append(COLUMN_SHOW_ORDER).append(", ")
                .append(COLUMN_ID);
        Cursor cursor = null;
        try {
            cursor = getDatabase().execRawQuery(builder.toString());
            // A null or empty cursor leaves the list empty, so callers always get a list; rows
            // readEmotInfo cannot convert are dropped rather than failing the query.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EmotInfo e = readEmotInfo(cursor);
                    if (e != null) {
                        rst.add(e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rst;
    }

}
