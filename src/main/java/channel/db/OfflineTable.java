/*
 * Keeps channel configuration rows in the "channel" table through BaseDao, keyed by the current
 * Account user name. Every query, update and delete filters on USER_ID equal to that name, and
 * toContentValues writes the same name into each row, so callers never pass a user. The generic
 * BaseDao hooks cast their Object argument to ChannelSet and hand off to the typed methods.
 * Exceptions inside reads and writes are caught and printed, so callers get 0 or null rather than
 * an exception.
 */
package channel.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.idea.db.BaseDao;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookLibrary.model.ChannelSet;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class OfflineTable extends BaseDao {

    private static final String COL_USER_ID = "USER_ID";
    private static final String COL_MY_CHANNEL = "myChannel";
    private static final String COL_MORE_CHANNEL = "moreChannel";
    private static final String COL_ACTIVITY = "activity";
    private static final String COL_PREFERENCE_KEY = "preferenceKey";
    private static final String COL_TIMESTAMP = "timestamp";
    private static final String COL_EXT1 = "ext1";
    private static final String COL_EXT2 = "ext2";
    private static final String COL_EXT3 = "ext3";
    private static final String COL_EXT4 = "ext4";


    /**
     * Created eagerly and shared through getInstance.
     */
    private static OfflineTable INSTANCE = new OfflineTable();

    @Override
    public long delete(Object o) {
        // A non-ChannelSet argument throws ClassCastException here, outside the try in
        // deleteChannel.
        return deleteChannel((ChannelSet) o);
    }

    @Override
    public long update(Object o) {
        return updateChannel((ChannelSet) o);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return readChannel(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object o) {
        return toContentValues((ChannelSet) o);
    }

    public static OfflineTable getInstance() {
        return INSTANCE;
    }

    @Override
    protected DBBase getDatabase() {
        return DBAdapter.getInstance();
    }

    /**
     * 频道表名
     *
     * @return
     */
    @Override
    public String getTableName() {
        return "channel";
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        ArrayList<DBAdapter.ColumnDef> arrayList = new ArrayList<DBAdapter.ColumnDef>();
        // USER_ID has no unique constraint in this schema, so more than one row per user can
        // exist; queryChannel reads only the first.
        arrayList.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        arrayList.add(new DBAdapter.ColumnDef(COL_USER_ID, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_MY_CHANNEL, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_MORE_CHANNEL, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_ACTIVITY, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_PREFERENCE_KEY, "text"));
        // The timestamp column is declared text but written from a long; SQLite stores it as text
        // and getLong in readChannel converts it back.
        arrayList.add(new DBAdapter.ColumnDef(COL_TIMESTAMP, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_EXT1, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_EXT2, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_EXT3, "text"));
        arrayList.add(new DBAdapter.ColumnDef(COL_EXT4, "text"));
        return arrayList;
    }

    /**
     * USER_ID is taken from Account when this runs, not from the message, so the written row
     * belongs to whoever is signed in at that moment.
     */
    protected ContentValues toContentValues(ChannelSet message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_USER_ID, Account.getInstance().getUserName());
        contentValues.put(COL_MY_CHANNEL, message.myChannel);
        contentValues.put(COL_MORE_CHANNEL, message.moreChannel);
        contentValues.put(COL_ACTIVITY, message.activity);
        contentValues.put(COL_EXT1, message.ext1);
        contentValues.put(COL_PREFERENCE_KEY, message.preferenceKey);
        contentValues.put(COL_TIMESTAMP, message.timestamp);
        contentValues.put(COL_EXT2, message.ext2);
        return contentValues;
    }

    /**
     * 反序列化
     *
     * @param cursor
     * @return
     */
    protected ChannelSet readChannel(Cursor cursor) {
        ChannelSet channelSet = null;
        try {
            channelSet = new ChannelSet();
            // getColumnIndex gives -1 for a missing column and getString(-1) throws; the catch
            // then returns the ChannelSet filled only up to that field, not null.
            channelSet.myChannel = cursor.getString(cursor.getColumnIndex(COL_MY_CHANNEL));
            channelSet.moreChannel = cursor.getString(cursor.getColumnIndex(COL_MORE_CHANNEL));
            channelSet.activity = cursor.getString(cursor.getColumnIndex(COL_ACTIVITY));
            channelSet.ext1 = cursor.getString(cursor.getColumnIndex(COL_EXT1));
            channelSet.preferenceKey = cursor.getString(cursor.getColumnIndex(COL_PREFERENCE_KEY));
            channelSet.timestamp = cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP));
            channelSet.ext2 = cursor.getString(cursor.getColumnIndex(COL_EXT2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelSet;
    }

    /**
     * 更新数据
     *
     * @param message
     * @return
     */
    public long updateChannel(ChannelSet message) {
        // Stays 0 for a null message or any exception; otherwise it holds the row count from the
        // update, which touches only existing rows of the current user, so with no such row it is
        // 0.
        long result = 0;
        try {
            if (message != null) {
                result = getDatabase().update(getTableName(), toContentValues(message),
                        COL_USER_ID + "=?", new String[]{Account.getInstance().getUserName()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除数据
     *
     * @param message
     * @return
     */
    public long deleteChannel(ChannelSet message) {
        // The message argument is ignored; every row whose USER_ID matches the current user name
        // is removed.
        long result = 0;
        try {
            result = getDatabase().delete(getTableName(),
                    COL_USER_ID + "=?", new String[]{Account.getInstance().getUserName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询数据
     */
    public ChannelSet queryChannel() {
        ChannelSet channelSet = null;
        Cursor cursor = null;
        try {
            // A null projection returns all columns, which readChannel then looks up by name.
            cursor = getDatabase().query(getTableName(), null, COL_USER_ID + "=?", new String[]{Account.getInstance().getUserName()}, null, null, null);
            // Only the first matching row is read; no match leaves the result null, and any
            // exception in this block is dropped silently, so null also covers failure.
            if (cursor != null && cursor.moveToFirst()) {
                channelSet = readChannel(cursor);
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and on exception, so the cursor is released either way.
            Util.close(cursor);
        }

        return channelSet;
    }


}
