/*
 * Stores emoticon packs in the zyeditorpack table through the BaseDao contract. getTableName and
 * getColumns describe the table, toContentValues and fromCursor map between EmotPackInfo and a
 * row, and the Object-typed update and delete cast their argument and pass it to methods that
 * match rows by id. queryAll reads every pack with a raw select ordered by show_order and then id,
 * with no filter. All access goes through getDatabase, and errors are caught and turned into
 * return values instead of propagating.
 */
package emoticon;

import android.content.ContentValues;
import android.database.Cursor;

import app.idea.db.BaseDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;

public class EmotPackDao extends BaseDao {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SUPPORT_ENTRACE = "support_entrace";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PACK_URL = "pack_url";
    public static final String COLUMN_SHOW_WIDTH = "show_width";
    public static final String COLUMN_SHOW_HEIGHT = "show_height";
    public static final String COLUMN_EDIT_WIDTH = "edit_width";
    public static final String COLUMN_EDIT_HEIGHT = "edit_height";
    public static final String COLUMN_ROW = "row";
    public static final String COLUMN_COL = "col";
    public static final String COLUMN_SHOW_ORDER = "show_order";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_DESC1 = "desc1";
    public static final String COLUMN_DESC2 = "desc2";
    public static final String COLUMN_BASE_PRICE = "base_price";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_IS_FREE = "is_free";
    public static final String COLUMN_OWN = "own";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    public static final String COLUMN_EXT1 = "ext1";
    public static final String COLUMN_EXT2 = "ext2";
    /**
     * Shared instance created when the class loads and handed out by getInstance.
     */
    private static EmotPackDao INSTANCE = new EmotPackDao();

    public EmotPackDao() {

    }

    public static EmotPackDao getInstance() {
        return INSTANCE;
    }

    @Override
    protected DBBase getDatabase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "zyeditorpack";
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        // Column order mirrors the field order of toContentValues and readEmotPackInfo; ext1 and
        // ext2 are in the table, but this class never sets or reads them.
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<>();
        columns.add(new DBAdapter.ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SUPPORT_ENTRACE, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_TYPE, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_PACK_URL, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SHOW_WIDTH, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SHOW_HEIGHT, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EDIT_WIDTH, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EDIT_HEIGHT, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_ROW, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_COL, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SHOW_ORDER, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_ICON, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_DESC1, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_DESC2, "text"));
        // Price and amount are declared as text and both written and read as strings, so this
        // class does no numeric conversion or rounding on them.
        columns.add(new DBAdapter.ColumnDef(COLUMN_BASE_PRICE, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_AMOUNT, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_IS_FREE, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_OWN, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_UPDATED_TIME, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
        return columns;
    }

    @Override
    protected ContentValues toContentValues(Object obj) {
        // Unchecked cast: any argument that is not an EmotPackInfo throws ClassCastException here.
        return toContentValues((EmotPackInfo) obj);
    }

    protected ContentValues toContentValues(EmotPackInfo info) {
        ContentValues values = new ContentValues();
        // Writing id means the update in updateInfo sets the key to the same value its where
        // clause matches.
        values.put(COLUMN_ID, info.id);
        values.put(COLUMN_NAME, info.name);
        values.put(COLUMN_SUPPORT_ENTRACE, info.support_entrace);
        values.put(COLUMN_TYPE, info.type);
        values.put(COLUMN_PACK_URL, info.pack_url);
        values.put(COLUMN_SHOW_WIDTH, info.show_width);
        values.put(COLUMN_SHOW_HEIGHT, info.show_height);
        values.put(COLUMN_EDIT_WIDTH, info.edit_width);
        values.put(COLUMN_EDIT_HEIGHT, info.edit_height);
        values.put(COLUMN_ROW, info.row);
        values.put(COLUMN_COL, info.col);
        // The info field order is stored under show_order, the column queryAll sorts on first.
        values.put(COLUMN_SHOW_ORDER, info.order);
        values.put(COLUMN_ICON, info.icon);
        values.put(COLUMN_DESC1, info.desc1);
        values.put(COLUMN_DESC2, info.desc2);
        values.put(COLUMN_BASE_PRICE, info.base_price);
        values.put(COLUMN_AMOUNT, info.amount);
        values.put(COLUMN_IS_FREE, info.is_free);
        values.put(COLUMN_OWN, info.own);
        values.put(COLUMN_UPDATED_TIME, info.updated_time);
        return values;
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return readEmotPackInfo(cursor);
    }

    protected EmotPackInfo readEmotPackInfo(Cursor cursor) {
        EmotPackInfo info = null;
        try {
            info = new EmotPackInfo();
            // A missing column gives index -1 and the read fails; the catch then returns null for
            // the whole row, which queryAll skips.
            info.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            info.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            info.support_entrace = cursor.getString(cursor.getColumnIndex(COLUMN_SUPPORT_ENTRACE));
            info.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            info.pack_url = cursor.getString(cursor.getColumnIndex(COLUMN_PACK_URL));
            info.show_width = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_WIDTH));
            info.show_height = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_HEIGHT));
            info.edit_width = cursor.getInt(cursor.getColumnIndex(COLUMN_EDIT_WIDTH));
            info.edit_height = cursor.getInt(cursor.getColumnIndex(COLUMN_EDIT_HEIGHT));
            info.row = cursor.getInt(cursor.getColumnIndex(COLUMN_ROW));
            info.col = cursor.getInt(cursor.getColumnIndex(COLUMN_COL));
            info.order = cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_ORDER));
            info.icon = cursor.getString(cursor.getColumnIndex(COLUMN_ICON));
            info.desc1 = cursor.getString(cursor.getColumnIndex(COLUMN_DESC1));
            info.desc2 = cursor.getString(cursor.getColumnIndex(COLUMN_DESC2));
            info.base_price = cursor.getString(cursor.getColumnIndex(COLUMN_BASE_PRICE));
            info.amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
            info.is_free = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FREE));
            info.own = cursor.getInt(cursor.getColumnIndex(COLUMN_OWN));
            // updated_time is the only column here read with getLong rather than getInt.
            info.updated_time = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATED_TIME));
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    public long updateInfo(EmotPackInfo info) {
        // 0 comes back both for a null pack and when the update throws, so neither can be told
        // apart from a zero result of the update itself.
        long rst = 0;
        if (null != info) {
            try {
                String where = COLUMN_ID + "=?";
                ContentValues cv = toContentValues(info);
                // The id goes in as a bound argument for the placeholder rather than being joined
                // into the where text.
                rst = getDatabase().update(getTableName(), cv, where, new String[]{String.valueOf(info.id)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    @Override
    public long update(Object obj) {
        return updateInfo((EmotPackInfo) obj);
    }

    public long deleteInfo(EmotPackInfo info) {
        // -1 signals failure; with a null pack, reading info.id throws inside the try, so that
        // case also ends here with -1 and nothing logged.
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
        return deleteInfo((EmotPackInfo) obj);
    }

    public ArrayList<EmotPackInfo> queryAll() {
        ArrayList<EmotPackInfo> rst = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Without a where clause every pack is returned; show_order sets the sequence and id
        // breaks ties, e.g. orders 2,1,1 with ids 5,7,3 come back as ids 3,7,5.
        builder
                .append("select * from ").append("zyeditorpack")
                .append(" order by ")
                .append(COLUMN_SHOW_ORDER).append(" , ")
                .append(COLUMN_ID);
        Cursor cursor = null;
        try {
            cursor = getDatabase().execRawQuery(builder.toString());
            // A null or empty cursor leaves the list empty, so callers always get a list; rows
            // that fail conversion are skipped, not fatal.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EmotPackInfo e = readEmotPackInfo(cursor);
                    if (e != null) {
                        rst.add(e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws midway.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rst;
    }

}
