/*
 * Opens the experience.db SQLite file through a lazily built, process-wide helper, and creates its
 * single reading-time table when the file is first made.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

public class ExperienceDbHelper extends SQLiteOpenHelper {

    private static ExperienceDbHelper ourInstance = null;

    public static ExperienceDbHelper getInstance() {
        if (ourInstance == null)
            synchronized (ExperienceDbHelper.class) {
                if (ourInstance == null) {
                    ourInstance = new ExperienceDbHelper();
                }
            }
        return ourInstance;
    }

    private ExperienceDbHelper() {
        super(IreaderApplication.getInstance(), ExperienceReadDb.DATABASE_NAME, null, ExperienceReadDb.DATABASE_VERSION);
    }

    /**
     * Runs only when experience.db does not yet exist. The table SQL comes from ExperienceReadDb,
     * so the schema lives beside the code that uses it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = ExperienceReadDb.getInstance().buildCreateTableSql();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The empty override keeps SQLiteOpenHelper's default onDowngrade, which throws when the
     * stored version is higher, from running. The schema is left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
