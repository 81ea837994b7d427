/*
 * Stores IdeaRecord objects in the paragrahIdea table of the DBAdapter database.
 * buildContentValues and readBean are the two halves of one field-to-column mapping and must stay
 * in step. update, delete and findByNoteId all select rows by the noteid column, which holds
 * ideaId. BaseDao.save calls update first and inserts through toContentValues only when no row
 * matched, and getColumns feeds BaseDao.buildCreateTableSql.
 */
package app.idea.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ParagraphIdeaDao extends BaseDao<IdeaRecord> {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "paragrahIdea";
	
	/**
	 * 字段
	 */
	public static final String COLUMN_IDEA_ID = "ideaid";//主键
	public static final String COLUMN_NOTE_ID = "noteid";//笔记唯一标识
	public static final String COLUMN_CHAPTER_ID = "chapterId";//章节ID
	public static final String COLUMN_CHAPTER_NAME = "chapterName";//章节名字
	public static final String COLUMN_PARAGRAPH_ID = "paragraphId";//段落ID
	public static final String COLUMN_PARAGRAPH_OFFSET = "paragraphOffset";//段落偏移
	public static final String COLUMN_NOTES_TYPE = "notesType";//想法类型
	public static final String COLUMN_IDEA_BOOK_ID = "ideaBookId";
	
	public static final String COLUMN_VERSION = "version";//想法的版本
	public static final String COLUMN_EXT2 = "ext2";//想法所在层级
	public static final String COLUMN_EXT3 = "ext3";//预留字段
	
	/**
	 * 单利实例
	 */
	private static ParagraphIdeaDao instance = new ParagraphIdeaDao();
	
	/**
	 * The single instance is created when the class loads, so getInstance never returns null.
	 */
	public static ParagraphIdeaDao getInstance()
	{
		return instance;
	}
	
	@Override
	protected DBBase getDatabase() {		
		return DBAdapter.getInstance();
	}

	/**
	 * 表名
	 */
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
	/**
	 * 表结构列
	 */
	public ArrayList<DBAdapter.ColumnDef> getColumns()
	{
		ArrayList<DBAdapter.ColumnDef> regColumns = new ArrayList<DBAdapter.ColumnDef>();
		// ideaid is the autoincrement key; buildContentValues never writes it and nothing here
		// reads it back.
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_IDEA_ID, PRIMARY_KEY_TYPE));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_NOTE_ID, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_ID, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_NAME, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_PARAGRAPH_ID, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_PARAGRAPH_OFFSET, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_NOTES_TYPE, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_IDEA_BOOK_ID, "text"));
		
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_VERSION, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_EXT3, "text"));
		
		return regColumns;
	}	
	
	//===========================通用功能=================================
	
	/**
	 * 构建数据插入的ContentValues对象
	 * @param data
	 */
	public ContentValues toContentValues(IdeaRecord data)
	{
		return buildContentValues(data);
	}
	
	/**
	 * 构建数据插入的ContentValues对象
	 * @param data
	 */
	public ContentValues buildContentValues(IdeaRecord data) {
		ContentValues values = null;
		values = new ContentValues();
		// noteid comes from data.ideaId. update, delete and findByNoteId all match on this
		// value.
		values.put(COLUMN_NOTE_ID, data.ideaId);
		// Fields go into columns other than their names suggest, and readBean reads each one from
		// the same column: ideaType into ideaBookId, status into notesType, notesType into
		// chapterId, unique into chapterName, groupId into paragraphId, chapterId into
		// paragraphOffset, flags into version and floor into ext2. ext3 is not written.
		values.put(COLUMN_IDEA_BOOK_ID, data.ideaType);
		values.put(COLUMN_NOTES_TYPE, data.status);
		values.put(COLUMN_CHAPTER_ID, data.notesType);
		values.put(COLUMN_CHAPTER_NAME, data.unique);
		values.put(COLUMN_PARAGRAPH_ID, data.groupId);
		values.put(COLUMN_PARAGRAPH_OFFSET, data.chapterId);
		
		values.put(COLUMN_VERSION, data.flags);
		values.put(COLUMN_EXT2, data.floor);
		
		return values;
	}
	
	/**
	 *获取一个Bean对象
	 * @param c
	 */
	public IdeaRecord readBean(Cursor c) {
		// Reads the row the cursor is on. Any exception while reading makes the result null
		// instead of a partly filled record.
		IdeaRecord data = null;
		try {
			data = new IdeaRecord();
			data.ideaType = c.getInt(c.getColumnIndex(COLUMN_IDEA_BOOK_ID));
			data.ideaId = c.getLong(c.getColumnIndex(COLUMN_NOTE_ID));
			data.status = c.getInt(c.getColumnIndex(COLUMN_NOTES_TYPE));
			data.notesType = c.getInt(c.getColumnIndex(COLUMN_CHAPTER_ID));
			data.unique = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));
			data.groupId = c.getDouble(c.getColumnIndex(COLUMN_PARAGRAPH_ID));
			data.chapterId = c.getInt(c.getColumnIndex(COLUMN_PARAGRAPH_OFFSET));

			data.flags = c.getInt(c.getColumnIndex(COLUMN_VERSION));
			data.floor = c.getInt(c.getColumnIndex(COLUMN_EXT2));
			LOG.I("ParagraphIdeaBean", "ParagraphIdeaBean idea.floor:"
					+ data.floor);
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public IdeaRecord fromCursor(Cursor cursor) {
		return readBean(cursor);
	}
	
	/**
	 * 更新
	 * @param  data 待更新的数据（包含数据的更新状态）
	 */
	@Override
	public long update(IdeaRecord data)
	{
		// Returns the number of rows changed, or 0 for null data or an exception; BaseDao.save
		// treats 0 as a signal to insert instead.
		long status = 0;
		if(data == null){
			return status;
		}
		
		try {
			ContentValues newValues = buildContentValues(data);
			String whereClause = COLUMN_NOTE_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(data.ideaId) };
			status = getDatabase().update(getTableName(), newValues,
					whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 删除
	 * @param bean
	 */
	@Override
	public long delete(IdeaRecord bean)
	{
		// Returns -1 for a null bean or an exception, which is dropped without logging; otherwise
		// returns the number of rows deleted.
		long status = -1;
		try {
			if (bean != null) {
				String where = COLUMN_NOTE_ID + "=?";
				String[] whereVal = { String.valueOf(bean.ideaId) };
				
				status = getDatabase().delete(getTableName(), where, whereVal);
			}
		} catch (Exception e) {
		}
		return status;
	}
	
	public IdeaRecord findByNoteId(long noteId){

		Cursor cursor = null;
		try {
			// Only the first matching row is returned. The result is null when none match or the
			// query throws, and the cursor goes to Util.close on every path.
			cursor = getDatabase().query(getTableName(), null,
					COLUMN_NOTE_ID + "=?", new String[] { String.valueOf(noteId) }, null, null, null);
			if (cursor.moveToFirst()) {
				return readBean(cursor);
			}
		} catch (Exception e) {
		} finally {
			Util.close(cursor);
		}
	
		return null;
	}
}
