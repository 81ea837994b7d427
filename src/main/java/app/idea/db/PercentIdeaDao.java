/*
 * Stores NoteIdea records in the percentIdea table of the DBAdapter database, where each note is
 * placed by book, chapter and a percent position. Rows have an autoincrement _id and a uniquecheck
 * value. update, delete and BaseDao.save key on uniquecheck, while findById and deleteById key on
 * _id. buildContentValues writes a row and readBean reads one, and the list queries build SQL text
 * that queryList runs into NoteIdea lists, while getPercentCounts tallies one book's notes per
 * chapter and percent.
 */
package app.idea.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PercentIdeaDao extends BaseDao<NoteIdea> {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "percentIdea";
	
	/**
	 * 字段
	 */
	public static final String COLUMN_BOOK_ID = "bookId"; //书籍ID
	public static final String COLUMN_CHAPTER_ID = "chapterId"; //章节ID
	public static final String COLUMN_CHAPTER_NAME = "chapterName";//章节名字
	public static final String COLUMN_REMARK = "remark";//笔记内容
	public static final String COLUMN_POSITION_START = "positionS";//划线笔记起始位置
	public static final String COLUMN_POSITION_END = "positionE";//划线笔记结束位置
	public static final String COLUMN_SUMMARY = "summary";//划线笔记摘要
	public static final String COLUMN_UNIQUE_CHECK = "uniquecheck";//划线笔记唯一标识
	public static final String COLUMN_MARK_TIME = "markTime"; //笔记时间
	public static final String COLUMN_PERCENT = "percent"; //笔记时链接百分比
	public static final String COLUMN_NOTE_TYPE = "noteType"; //笔记type
	public static final String COLUMN_EXT1 = "ext1"; //预留字段1
	public static final String COLUMN_EXT2 = "ext2"; //预留字段2
	public static final String COLUMN_EXT3 = "ext3"; //预留字段3
	
	/**
	 * 单利实例
	 */
	private static PercentIdeaDao instance = new PercentIdeaDao();
	
	/**
	 * The instance is created at class load, so getInstance never returns null.
	 */
	public static PercentIdeaDao getInstance()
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
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_ID, PRIMARY_KEY_TYPE));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_BOOK_ID, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_ID, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_NAME, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_REMARK, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_POSITION_START, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_POSITION_END, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_SUMMARY, "text"));
		// The UNIQUE constraint makes an insert with an existing uniquecheck fail. save avoids
		// this by updating first, since update matches on this column.
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_UNIQUE_CHECK, "text UNIQUE"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_MARK_TIME, "text"));
		// percent holds the note's position as a double; listByBookChapterPercent and
		// getPercentCounts filter and group on it.
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_PERCENT, "DOUBLE(0, 17)"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_NOTE_TYPE, "integer"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_EXT1, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
		regColumns.add(new DBAdapter.ColumnDef(COLUMN_EXT3, "text"));
		return regColumns;
	}	
	
	//===========================通用功能=================================
	
	/**
	 * 构建数据插入的ContentValues对象
	 * @param data
	 */
	public ContentValues toContentValues(NoteIdea data)
	{
		return buildContentValues(data);
	}
	
   /**
	 * 构建数据插入的ContentValues对象
	 * @param data
	 */
	public ContentValues buildContentValues(NoteIdea data) {
		ContentValues values = new ContentValues();		
		values.put(COLUMN_BOOK_ID, data.bookId);
		values.put(COLUMN_CHAPTER_ID, data.chapterId);
		values.put(COLUMN_CHAPTER_NAME, data.chapterName);	
		values.put(COLUMN_REMARK, data.remark);
		values.put(COLUMN_POSITION_START, data.positionS);
		values.put(COLUMN_POSITION_END, data.positionE);
		values.put(COLUMN_SUMMARY, data.summary);
		values.put(COLUMN_UNIQUE_CHECK, data.unique);
		// markTime takes style when it is nonzero, otherwise the current time in milliseconds.
		// readBean returns this column in style, so an update of a bean whose style is 0 also
		// refreshes its time.
		values.put(COLUMN_MARK_TIME, data.style!=0 ? data.style :System.currentTimeMillis()); 
		values.put(COLUMN_PERCENT, data.scale); //percent
		values.put(COLUMN_NOTE_TYPE, data.notesType); //type
		// floor goes to ext1. _id is left for autoincrement, and ext2 and ext3 are never written.
		values.put(COLUMN_EXT1, data.floor); //ext1：预留字段
		return values;
	}
	
	/**
	 * 获取一个Bean对象
	 * @param c
	 */
	public NoteIdea readBean(Cursor c) {
		// Unlike ParagraphIdeaDao.readBean, nothing is caught here, so a read error reaches the
		// caller's own catch block.
		NoteIdea bean = new NoteIdea();
		bean.id = c.getInt(c.getColumnIndex(COLUMN_ID));
		bean.bookId = c.getInt(c.getColumnIndex(COLUMN_BOOK_ID));
		bean.chapterId = c.getInt(c.getColumnIndex(COLUMN_CHAPTER_ID));
		bean.chapterName = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));
		bean.remark = c.getString(c.getColumnIndex(COLUMN_REMARK));
		bean.positionS = c.getString(c.getColumnIndex(COLUMN_POSITION_START));
		bean.positionE = c.getString(c.getColumnIndex(COLUMN_POSITION_END));
		bean.summary = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
		bean.unique = c.getString(c.getColumnIndex(COLUMN_UNIQUE_CHECK));
		bean.style = c.getLong(c.getColumnIndex(COLUMN_MARK_TIME));
		bean.scale = c.getDouble(c.getColumnIndex(COLUMN_PERCENT));
		bean.notesType = c.getInt(c.getColumnIndex(COLUMN_NOTE_TYPE));
		bean.chapterName = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));
		bean.floor = c.getInt(c.getColumnIndex(COLUMN_EXT1));//作为想法所在层级
		LOG.I("PercentIdeaBean", "PercentIdeaBean idea.floor:" + bean.floor);
		return bean;
	}

	@Override
	public NoteIdea fromCursor(Cursor cursor) {
		return readBean(cursor);
	}
	
	public NoteIdea findById(long ideaId){
		Cursor cursor = null;
		NoteIdea idea = null;
		try {
			// ideaId is a long concatenated into the SQL. The first matching row is returned, or
			// null when none match or the query throws.
			cursor = getDatabase().rawQuery("select * from " + getTableName() + " where " + COLUMN_ID + "=" + ideaId, null);
			if (cursor.moveToFirst()) {
				return readBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return idea;
	}
	
	public NoteIdea findByUniqueCheck(String unique){
		Cursor cursor = null;
		NoteIdea idea = null;
		try {
			String sql = "select * from " + getTableName() + " where " + COLUMN_UNIQUE_CHECK + "=?";
			// unique is passed as a bind argument rather than written into the SQL text; the
			// result rules are as in findById.
			cursor = getDatabase().rawQuery(sql, new String[] { unique });
			if (cursor.moveToFirst()) {
				return readBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return idea;
	} 
	
	/**
	 * 判断是否存在该想法
	 * @param unique
	 */
	public boolean hasUniqueCheck(String unique) {
		boolean bresult = false;
		Cursor cursor = null;
		try {
			String sql = "select * from " + getTableName() + " where " + COLUMN_UNIQUE_CHECK + "=?";
			cursor = getDatabase().rawQuery(sql, new String[] { unique });

			// Any matching row gives true; no match or an exception gives false.
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			Util.close(cursor);
		}
		return bresult;

	}
	
	public ArrayList<NoteIdea> listByBook(long chapterId) {
		// The chapterId argument is compared with the bookId column, and rows come back in
		// descending markTime order.
		String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "=" + chapterId + " order by " + COLUMN_MARK_TIME
		 + " desc";
		return queryList(sql);
	}
	
	/**
	 * 提供划线笔记的直接接口函数，考虑划线比较多的情况，条件查询
	 * @param bookId
	 */
	public ArrayList<NoteIdea> listByBookChapterPercent(long bookId,int chapterId,double start,double end) {
		// Example: bookId 7, chapterId 2, start 0.1 and end 0.5 give "... percent>=0.1 and
		// percent<= 0.5+0.0000000000000001". SQLite adds the small margin to the upper bound when
		// it evaluates the query; start gets no margin.
		String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "=" + bookId
				+ " and " + COLUMN_CHAPTER_ID + "=" + chapterId
				+ " and " + COLUMN_PERCENT + ">=" + String.valueOf(start)
				+ " and " + COLUMN_PERCENT + "<= " + end + "+0.0000000000000001"; //精度问题
		return queryList(sql);
	}

	
	/**
	 * Returns null if rawQuery throws, because the list is created only after it. Returns an empty
	 * list when no rows match, and the rows read so far if reading throws partway.
	 */
	private ArrayList<NoteIdea> queryList(String sql) {
		Cursor cursor = null;
		ArrayList<NoteIdea> list = null;

		try {
			cursor = getDatabase().rawQuery(sql, null);
			list  = new ArrayList<NoteIdea>();
			while (cursor.moveToNext()) {
				NoteIdea idea = readBean(cursor);
				list.add(idea);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}

		return list;
	}
	
	
	/**
	 * 更新划线笔记
	 * @param bean
	 */
	@Override
	public long update(final NoteIdea bean) {
		long status = 0;
		try {
			String where = null;
			String[] whereValue = null;
			ContentValues newValues = null;

			newValues = buildContentValues(bean);
			where = COLUMN_UNIQUE_CHECK + "=?";
			whereValue = new String[] { bean.unique };
			status = getDatabase().update(getTableName(), newValues, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Deletes by the autoincrement _id; neither the result nor any exception is returned.
	 */
	public void deleteById(long id){
		try {
			String table = getTableName();
			String where = COLUMN_ID + "=?";
			String[] whereValue = new String[]{String.valueOf(id)};
			getDatabase().delete(table, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除划线笔记
	 * @param idea
	 */
	@Override
	public long delete(NoteIdea idea) {
		// Returns -1 when the call throws, including for a null idea; otherwise returns the number
		// of rows deleted.
		long status = -1;
		try {
			String table = getTableName();
			String where = COLUMN_UNIQUE_CHECK + "=?";
			String[] whereValue = new String[]{idea.getUnique()};
			status = getDatabase().delete(table, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 根据bookid删除记录
	 * @param bookId
	 */
	public void deleteByBookId(long bookId) {
		// Removes every note of the book in one delete; the count is discarded.
		try {
			String table = getTableName();
			String where = COLUMN_BOOK_ID + "=?";
			String[] whereValue = new String[] { String.valueOf(bookId) };
			getDatabase().delete(table, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 每本书一次性查询所有统计记录
	 * 
	 * @param bookId
	 * @return HashMap<Integer,HashMap<Double,Counts>>
	 */
	public HashMap<Integer, HashMap<Double, IdeaCounter.Counts>> getPercentCounts(long bookId) {
		// Example: chapter 3 rows at percent 0.2 (type 2), 0.2 (type 1) and 0.5 (type 1) give {3:
		// {0.2: count 2, privateCount 1; 0.5: count 1, privateCount 1}}.
		Cursor cursor = null;
		HashMap<Integer, HashMap<Double, IdeaCounter.Counts>> paras = new HashMap<Integer, HashMap<Double, IdeaCounter.Counts>>();
		int paraIndex = -1;
		int index = -1;
		double lastPercent = 0;
		HashMap<Double, IdeaCounter.Counts> count = null;
		IdeaCounter.Counts c = null;
		try {
			// The order by chapterId, percent is required. Grouping compares each row only with
			// the previous one, so unsorted rows would split one position into several Counts and
			// overwrite earlier map entries.
			String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "= " + bookId + " order by " + COLUMN_CHAPTER_ID
					+ "," + COLUMN_PERCENT;
			cursor = getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				index = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_ID));
				double percent = cursor.getDouble(cursor.getColumnIndex(COLUMN_PERCENT));
				int type = cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_TYPE));
				if (index != paraIndex) {
					paraIndex = index;
					count = new HashMap<Double, IdeaCounter.Counts>();
					paras.put(index, count);
					// NaN compares unequal to every double, so the first row of a chapter always
					// starts a new Counts, even when its percent equals the last percent of the
					// previous chapter.
					lastPercent = Double.NaN; //新章节总是新建计数
				}
				if (percent!=lastPercent) {
					c = new IdeaCounter.Counts();
					count.put(percent, c);
					lastPercent = percent;
				}
				//沿用上一个指针
				c.count += 1;
				// 类型不为2的计入私有数
				if (type != 2) {
					c.privateCount += 1;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paras;
	}
	
}
