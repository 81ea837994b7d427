/*
 * Defines a generic table DAO. Subclasses supply the database, the table name, the column list and
 * the mapping between a record and ContentValues or a Cursor row. The shared methods build the
 * create statement and run saves, batch updates and deletes on top of those hooks. save and
 * saveAll depend on the subclass's update returning the number of rows it changed, and insert only
 * when that number is 0. Exceptions in these shared methods are printed and swallowed rather than
 * rethrown.
 */
package app.idea.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseDao<T>{

	/**
	 * 默认的主键ID
	 */
	public static final String COLUMN_ID = "_id";
	
	/**
	 * 默认主键的数据类型
	 */
	public static final String PRIMARY_KEY_TYPE = "integer primary key autoincrement";
	
	/**
	 * 获取数据库实例
	 */
	protected abstract DBBase getDatabase();
	
	/**
	 * 表名
	 */
	public abstract String getTableName();
	
	/**
	 * 表结构
	 */
	public abstract ArrayList<DBAdapter.ColumnDef> getColumns();
	
	protected abstract T fromCursor(Cursor cursor);
	
	public abstract long update(T data);
	
	public abstract long delete(T data);
	
	protected abstract ContentValues toContentValues(T data);
	
	//============================通用方法=================================
	/**
	 * 创建表
	 */
	public void createTable()
	{
		// Runs the create statement first, then the extra statement only when getExtraSql returns
		// a non-empty string.
		try {
			DBBase database = getDatabase();
			String sql = buildCreateTableSql();
			database.execSQL(sql);
			
			String extraSql = getExtraSql();
			if(!StringUtil.isEmpty(extraSql)){
				database.execSQL(extraSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建创建表的sql
	 */
	public String buildCreateTableSql(){
		// Example: columns (_id, integer primary key autoincrement) and (name, text) on table t
		// give "create table if not exists t (_id integer primary key autoincrement,name text);".
		// Null entries in the list are skipped.
		ArrayList<DBAdapter.ColumnDef> regColumns = getColumns();		
		if(regColumns == null){
			return null;
		}
		
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(getTableName());
        sb.append(" (");
        
        int size = regColumns.size();
        for(int i = 0; i < size; i++) {
        	DBAdapter.ColumnDef column = regColumns.get(i);
        	if(column != null){
        		 sb.append(column.columnName);
                 sb.append(" ");
                 sb.append(column.columnType);
                 if(i != size -1){
                	 sb.append(",");
                 }
        	}
        }        
        sb.append(");");
        return sb.toString();
	}
	
	/**
	 * 获取额外的建表sql，如触发器，索引之类，子类有需要的话可重写该方法
	 */
	public String getExtraSql(){
		return null;
	}
	
	/**
	 * 先尝试更新，没有更新到记录时再插入
	 */
	public long save(T data){
		// Returns -1 when update changed a row or something threw; otherwise returns the insert's
		// return value.
		long id = -1;
		try {
			// Update comes first and insert only when no row matched. This keeps repeated saves of
			// the same record from adding duplicate rows, as long as update matches on a stable
			// key.
			if(update(data) == 0){
				id = getDatabase().insert(getTableName(), null, toContentValues(data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * 插入多条数据
	 * @param dataList
	 */
	public long saveAll(ArrayList<T> dataList){
		DBBase database = getDatabase();
		if(dataList == null || dataList.size() ==0 || database == null){
			return -1;
		}
		
		long rawId = -1;
		try {
			// All items run inside one transaction. An exception skips setTransactionSuccessful,
			// and the finally block always ends the transaction.
			database.beginTransaction();
			for(int i=0;i<dataList.size();i++){
				T data = dataList.get(i);
				if(update(data) == 0){
					database.insert(getTableName(), null, toContentValues(data));
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
		return rawId;
	}
	
	/**
	 * 更新多条数据
	 * @param dataList
	 */
	public long updateAll(List<T> dataList){
		DBBase database = getDatabase();
		if(dataList == null || dataList.size() ==0 || database == null){
			return -1;
		}
		
		long rawId = -1;
		try {
			// Uses the same transaction pattern as saveAll but only calls update, so records with
			// no matching row are not inserted.
			database.beginTransaction();
			for(int i=0;i<dataList.size();i++){
				update(dataList.get(i));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
		return rawId;
	}
	
	public static final int STATUS_NONE = 0;
	public static final int STATUS_READY = 1;
	
	
	public long deleteWhere(String whereClause, String[] whereArgs){
		// Returns 0 when there is no database or the delete throws; otherwise returns the delete's
		// result.
		long rawId = 0;
		DBBase database = getDatabase();
		if(database != null){
			try {
				rawId = database.delete(getTableName(), whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rawId;
	}
}
