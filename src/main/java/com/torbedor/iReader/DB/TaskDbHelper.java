/*
 * Opens the task database and builds its tables from TaskDbManager's SQL, both on creation and on
 * every version change. An upgrade reruns the create statements over the existing tables and marks
 * the helper as upgraded. A downgrade drops the task tables and recreates them.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

/**
 * 摘要：数据库帮助类
 */
public class TaskDbHelper extends SQLiteOpenHelper {
	private static  TaskDbHelper    instance = null;

	/**
	 * 获取单例实例
	 */

	public static TaskDbHelper getInstance() {
		if (instance == null)
			synchronized (TaskDbHelper.class) {
				if (instance == null)
					instance = new TaskDbHelper();
			}
		return instance;
	}

	/**
	 * Set to true only by onUpgrade on this helper object, so it tells whether opening the
	 * database through this object ran an upgrade.
	 */
	public boolean upgraded = false;

	private TaskDbHelper() {
		// Both constructors take the version from TaskDbManager.DB_VERSION.
		super(IreaderApplication.getInstance(), TaskDbManager.DB_NAME, null, TaskDbManager.DB_VERSION);
	}

	/**
	 * 数据库名加上前缀
	 * @param appPkgName 数据库名前缀
	 */
	public TaskDbHelper(String appPkgName) {
		// Prefixes the database file name with appPkgName, giving each prefix its own file. When
		// StringUtil.isEmpty reports the prefix empty, the default name is used. Objects built
		// here are separate from the singleton.
		super(IreaderApplication.getInstance(), StringUtil.isEmpty(appPkgName)? TaskDbManager.DB_NAME:appPkgName+TaskDbManager.DB_NAME, null, TaskDbManager.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LOG.E("TaskMgr", "onUpgrade \noldVersion = "  + oldVersion + ", newVersion =" + newVersion);
		// 标记已升级
		createTables(db);
		upgraded = true;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LOG.E("TaskMgr", "onDowngrade \noldVersion = "  + oldVersion + ", newVersion =" + newVersion);
		// Dropping the tables first lets createTables run on an empty schema, which discards the
		// data in those tables.
		dropTables(db);
		createTables(db);
	}

	private void dropTables( SQLiteDatabase db) {
		db.execSQL("drop table if exists featuretask");
		db.execSQL("drop table if exists todayReadTask");
		db.execSQL("drop table if exists histroyReadTime");
		db.execSQL("drop table if exists todayAccumalateReadTime");

		db.execSQL("drop table if exists todayDuration");
		db.execSQL("drop table if exists histroyDuration");
		db.execSQL("drop table if exists todayAccumalateDuration");
	}

	private void createTables( SQLiteDatabase db) {
		db.execSQL(TaskDbManager.getInstance().featureTaskTableSql());
		db.execSQL(TaskDbManager.getInstance().todayDurationTableSql());
		db.execSQL(TaskDbManager.getInstance().historyDurationTableSql());
		db.execSQL(TaskDbManager.getInstance().todayAccumulateTableSql());
	}
}
