/*
 * Keeps one process-wide manager that opens idea.db either in the external idea directory or in
 * the app's database directory, deleting any copy at the other location. init and open create the
 * helper lazily. close releases the database and clears the singleton, so the next getInstance
 * builds a new manager.
 */
package app.idea.db;

import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;

public class IdeaDbManager extends DBBase{

	private static IdeaDbManager instance;
	private IdeaDbHelper helper;
	
	public static IdeaDbManager getInstance(){		
		if(instance == null){
			synchronized (IdeaDbManager.class) {
				if(instance == null){
					instance = new IdeaDbManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void init()
	{
		if(helper == null){
			initDatabase(true);
		}
	}
	
	@Override
	public void open() 
	{
		if (!isOpen()) 
		{
			init();
			helper.getWritableDatabase();
		}
	}
	
	@Override
	public void close() 
	{
		if (mDB != null) {
			mDB.close();
			instance = null;
		}
	}
	
	public void initDatabase(boolean isVerifyExternal)
	{
		File tagetFile = null;
		File sc = null; 
		String subPath = "";
		// When external storage is writable, the target is PATH.getIdeaDir() + idea.db and the
		// internal copy is the one removed. Otherwise the target is internal, subPath stays empty
		// and the external copy is removed.
		if(StorageUtil.isExternalStorageWritable(false))//扩展卡读写权限的判断
		{
			subPath = PATH.getIdeaDir();
			File dbPath = new File(subPath + IdeaDbHelper.DB_NAME);
			try {
				sc = IreaderApplication.getInstance().getDatabasePath(IdeaDbHelper.DB_NAME);
			} catch (Exception e) {
				e.printStackTrace();

			}
			tagetFile = dbPath;			
		}
		else
		{
			File dbPath = IreaderApplication.getInstance().getDatabasePath(IdeaDbHelper.DB_NAME);
			sc = new File(PATH.getIdeaDir() + IdeaDbHelper.DB_NAME);
			tagetFile = dbPath;
		}
		
		// 删除另一位置上的数据库文件
		if (sc != null && sc.exists()) 
		{
			sc.delete();
		}
		
		synchronized (this) 
		{
			// init always passes true, so a call from init recreates the helper even when the
			// target file exists.
			if (!tagetFile.exists()||isVerifyExternal) 
			{
				try {
					helper = new IdeaDbHelper(subPath);
					mDB = helper.getWritableDatabase();
				} catch (Throwable e) {
					if(e!=null){
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
