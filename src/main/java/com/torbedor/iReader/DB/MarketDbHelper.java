/*
 * Opens the market database under DBAdapter's market name and version through one lazily built,
 * shared helper. Creating it builds only the AppDownloadTable table, and upgrades and downgrades
 * leave the schema as it is.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

/**
 * 数据库 帮助类
 *
 */
public class MarketDbHelper extends SQLiteOpenHelper {

	private static MarketDbHelper sInstance = null;

	/**
	 * <p>构造函数</p>
	 */
	private MarketDbHelper() {
		super(APP.getAppContext(), DBAdapter.DATABASE_MARKET_NAME, null, DBAdapter.DATABASE_MARKET_VER);
	}


    /**
     * The second null check inside the lock keeps two racing first callers from each building a
     * helper.
     */
    public static MarketDbHelper getInstance() {
        if (null == sInstance) {
            synchronized (MarketDbHelper.class) {
                if (null == sInstance) {
                    sInstance = new MarketDbHelper();
                }
            }
        }
        return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AppDownloadTable.buildCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
