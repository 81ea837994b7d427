/*
 * Opens cloud.db at version 10 in the application context and creates the current user's book
 * table only when the file is first made; an upgrade leaves the schema unchanged because onUpgrade
 * does nothing.
 */
package cloud.talbetia;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

public class CloudDbHelper extends SQLiteOpenHelper {
    public CloudDbHelper() {
        super(IreaderApplication.getInstance(), CloudBookDb.getDbFileName(""),
                null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CloudBookDb.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
