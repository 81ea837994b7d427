/*
 * Creating the database and downgrading it both run createTables, which executes the CREATE
 * statements built by TalreRioDB for the vote table and then the failed-vote table. Upgrades leave
 * the schema unchanged. An empty path makes the constructor pass the bare file name instead of a
 * prefixed one.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.bean.VersionedDatabaseHelper;
import com.torbedor.iReader.tools.StringUtil;

/**
 * Opens talrerio.db at version 1 under the given directory prefix.
 */
public class TalreRioOpenHelper extends VersionedDatabaseHelper {

    public TalreRioOpenHelper(String path) {
        super(IreaderApplication.getInstance(), !StringUtil.isEmpty(path) ? path + TalreRioDB.DB_FILE_NAME : TalreRioDB.DB_FILE_NAME, null, TalreRioDB.DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }


    // 创建表
    private void createTables(SQLiteDatabase db) {
        db.execSQL(TalreRioDB.getInstance().createTalreRioTableSql());
        db.execSQL(TalreRioDB.getInstance().createFailVoteTableSql());
    }
}
