/*
 * Opens idea.db through the versioned helper at version 3. On first creation it creates the
 * IdeaTable and IdeaNumTable tables, running each singleton's create statement followed by its
 * extra statement.
 */
package app.idea.db;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.bean.VersionedDatabaseHelper;
import com.torbedor.iReader.tools.StringUtil;

public class IdeaDbHelper extends VersionedDatabaseHelper{
	
	private static final int DB_VERSION = 3;
	public static final String DB_NAME = "idea.db";
	
	public IdeaDbHelper(String subPath) {
		// The path is plain concatenation, so a non-empty subPath needs its trailing separator:
		// "/x/ideas/" gives "/x/ideas/idea.db", while an empty subPath gives just "idea.db".
		super(IreaderApplication.getInstance(), StringUtil.isEmpty(subPath) ? DB_NAME : (subPath + DB_NAME), null, DB_VERSION);
	}

	/* ============================表的创建============================== */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(IdeaTable.getInstance().buildCreateTableSql());
		db.execSQL(IdeaTable.getInstance().getExtraSql());
		
		db.execSQL(IdeaNumTable.getInstance().buildCreateTableSql());
		db.execSQL(IdeaNumTable.getInstance().getExtraSql());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
