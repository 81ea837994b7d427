package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 数据库适配器(读的操作主要通过Cursor返回结果集)
 */
public class DBAdapter extends DBBase
{
    public static int STATIC_KEY_SHELF_ITEM_ID=-1;
    public static int STATIC_KEY_SHELF_ITEM_TYPE=-1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER=-1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER=-1;
    public static int STATIC_KEY_SHELF_ITEM_CLASS=-1;
    private static int bookIdColumn = -1;
    private static int bookNameColumn = -1;

    public static class ColumnDef{
        public String columnName;
        public String columnType;
        public ColumnDef(String name  , String type){
            columnName = name;
            columnType = type;
        }
    }
    
    /**
     * 根据分类拉取数据，根据infolder order by
     * @param bookClass 分类名称
     * @return cursor
     */
    public Cursor queryItemsByClassOrderByInFolderOrder(String bookClass) {
        String sql = "select * from shelfitem" + " where shelfItemClass== ? and shelfItemType == 3 order by shelfItemOrderInFolder";
        Cursor cursor = rawQuery(sql, new String[]{bookClass});
        return cursor;
    }
    
    /**
     * 查重
     * @param className
     * @return
     */
    public boolean queryIfExisClassNameFolder(String className){
        boolean result = false;
        Cursor cursor =null;
        try {
            cursor = rawQuery("select * from shelfitem where shelfItemClass== ? and shelfItemType == 2", new String[]{className});
            // Returns true when at least one folder row (type 2) already has this name; a query
            // error returns false.
            if (cursor.moveToNext()){
            	result = true;
            }	else {
				result = false;
            }
            return result;
        } catch (Exception e) {
        	LOG.E("SQL",e.getMessage());
		} finally {
		    Util.close(cursor);
		}
        return result;
    }
    
    /**
     * 查询所有分类名称 
     * @return
     */
    public LinkedList<String> queryAllClassfy(){
		LinkedList<String> classfy = new LinkedList<String>();
		// Reads the names of type 2 folder rows in storage order, unlike queryShelfItemAllClass,
		// which sorts them by shelfItemOrder.
		Cursor cursor = rawQuery(
				"select shelfItemClass from shelfitem where shelfItemType == 2",
				null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String classStr = cursor.getString(0);
					classfy.add(classStr);
				}
			}
		} catch (Exception e) {
			// 读取失败时返回已读到的分类
		} finally {
			Util.close(cursor);
		}
		return classfy;
	}
    
	/**
	 * 拉取所有未分类图书
	 * @return
	 */
	public Cursor queryAllBookWithoutCategory() {
	    // Binds six arguments into QUERY_ALL_BOOK_WITHOUT_CATEGORY in this order; the query's
	    // placeholders must match both the count and the order of this array.
	    return rawQuery(QUERY_ALL_BOOK_WITHOUT_CATEGORY,new String[]{"\u5168\u90e8\u56fe\u4e66","\u4e66\u67b6","\u5168\u90e8\u5206\u7c7b","","-1","0"});
	}
	
	/**
    * 通过书籍shelfItemId获取order
    * @param shelfItemId 书籍ShelfItemId
    * @return order
    * */
   public  int queryShelfOrderById(long shelfItemId ){
	   	Cursor cursor =null;
	   	int order = -1;	   	
       String sql = "select shelfItemOrder from shelfitem" + " where shelfItemId==" + shelfItemId;
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor.moveToNext()) {
			 order = cursor.getInt(0);   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return order;
   }
   
   /**
    * Clears booklist, shelfitem and book_ext together so that no shelf rows are left pointing at
    * deleted books.
    */
   public void clearBookShelfTable(){
	   delete("booklist", null, null);
	   delete("shelfitem", null, null);
	   delete("book_ext", null, null);
   }
   
    /**
    * 拉取Order最小的一个值
    * @return
    */
   public  int queryFirstOrder(){
       Cursor cursor =null;
       // The 1000000 default is returned when no book or folder rows exist; a query failure
       // returns -1 instead.
       int order = 1000000;
       // Types 1 and 2 are the top-level shelf entries here; type 3 rows are ordered by
       // shelfItemOrderInFolder instead.
       String sql = "select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder";
       try {
           cursor = rawQuery(sql,null);
           if(cursor.moveToNext()){
        	   order = cursor.getInt(0);
           }
       } catch (Exception e) {
           order = -1;	
           LOG.E("SQL",e.getMessage());
       } finally{
           Util.close(cursor);
       } 
       return order;
   }
   /**
    * 拉取Order最大的一个值
    * @return
    */
   public  int queryLastOrder(){
 	  	Cursor cursor =null;
	   	// Returns -1 when the shelf has no type 1 or 2 rows, as well as on error.
	   	int order = -1;
       String sql = "select shelfItemOrder from shelfitem" + " where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder desc ";
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor.moveToNext()) {
			 order = cursor.getInt(0);   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return order;
   }    
   
   /**
    * 分类内书籍按照infolderOrder排序，拉取第一个值
    * @param shelfItemClass 分类名称
    * @return
    */
   public  int queryFirstInFolderOrder(String shelfItemClass){
	   // Returns -1 when the class has no type 3 items, as well as on error.
	   int order = -1;
	   Cursor cursor =null;
       String sql = "select shelfItemOrderInFolder from shelfitem" + " where shelfItemClass == ? and shelfItemType == 3 order by shelfItemOrderInFolder";
       try {
           cursor = rawQuery(sql,new String[]{shelfItemClass});
           if(cursor.moveToNext()){
               order = cursor.getInt(0);
           }
       } catch (Exception e) {
       	LOG.E("SQL",e.getMessage());
       } finally{
           Util.close(cursor);
       } 
       return order;
   }
   
   /**
	 * 通过shelfitemId查询数据
	 * @param shelfItemId
	 * @return
	 */
	public ShelfItemInfo queryShelfItemById(long shelfItemId) {	
		Cursor cursor = null;
		String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
		ShelfItemInfo item = null;
		try {			
			cursor = rawQuery(sql, null);
			if(cursor!=null&&cursor.moveToNext()){
				item = new ShelfItemInfo();
				if(STATIC_KEY_SHELF_ITEM_ID==-1)STATIC_KEY_SHELF_ITEM_ID=cursor.getColumnIndex("shelfItemId");
				if(STATIC_KEY_SHELF_ITEM_TYPE==-1)STATIC_KEY_SHELF_ITEM_TYPE=cursor.getColumnIndex("shelfItemType");
				if(STATIC_KEY_SHELF_ITEM_ORDER==-1)STATIC_KEY_SHELF_ITEM_ORDER=cursor.getColumnIndex("shelfItemOrder");
				if(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER==-1)STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER=cursor.getColumnIndex("shelfItemOrderInFolder");
				if(STATIC_KEY_SHELF_ITEM_CLASS==-1)STATIC_KEY_SHELF_ITEM_CLASS=cursor.getColumnIndex("shelfItemClass");
				// Column indexes are cached in statics on the first row read and reused by every
				// later call, so they hold only while "select *" on shelfitem keeps the same
				// column order.
				item.shelfItemType = cursor.getInt(STATIC_KEY_SHELF_ITEM_ID);
				item.shelfItemType = cursor.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
				item.shelfItemOrder = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
				item.shelfItemOrderInFolder = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
				item.name = cursor.getString(STATIC_KEY_SHELF_ITEM_CLASS);
			} 
		} catch (Exception e) {
				LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return item;
	}
	
	/**
	 * 查询数据是否存在
	 * @param shelfItemId 书籍id
	 * @return
	 */
	public boolean queryShelfItemIsExistById(long shelfItemId) {
		Cursor cursor = null;
		String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
		try {
			cursor = rawQuery(sql, null);
			if (cursor != null ) {
				boolean exist = cursor.moveToNext();
				if(exist){
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return false;
	}
   
   /**
    * 通过shelfId查询Class
    * @param shelfItemId 书架中图书ID
    * @return class
    * */
   public  String queryShelfItemClassById(long shelfItemId ){
	   	Cursor cursor =null;
	   	String shelfItemClass = null;
       String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor!=null&&cursor.moveToNext()) {
			 shelfItemClass = cursor.getString(cursor.getColumnIndex("shelfItemClass"));   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return shelfItemClass;
   }  
   
   /**
    * 查询所有分类的名字  并按照shelfItemOrder排序
    * @return
    */
   public  ArrayList<String> queryShelfItemAllClass(){
	   	Cursor cursor =null;
	   	ArrayList<String> allClass = new ArrayList<String>();
       String sql = "select shelfItemClass " + "," +
       		" shelfItemOrder from shelfitem where shelfItemType = 2 order by shelfItemOrder";
       try {		
    	   cursor = rawQuery(sql, null);
    	   while (cursor != null && cursor.moveToNext()) {
    		   allClass.add(cursor.getString(0));
    	   }
       } catch (Exception e) {
    	   LOG.E("SQL",e.getMessage());
       } finally {
    	   Util.close(cursor);
       }
       return allClass;
   }    

   /**
    * 通过书籍path获取分类名称
    * @param path 书籍path
    * @return
    */
   public String queryBookListClassById(String path) {
       Cursor cursor = null;       
       // Returns an empty string, not null, when no booklist row matches the path.
       String bookClass = "";
       String sql = "select class from booklist where path=?";
       try {
		  cursor = rawQuery(sql, new String[]{path});			  
		 if(cursor.moveToNext()){
			 bookClass = cursor.getString(0);   
		 }
		} catch (Exception e) {
    	LOG.E("SQL",e.getMessage());
   } finally {
	   Util.close(cursor);
   } 
       return bookClass;
   }
   
   /**
    * 通过书籍shelfId获取infolderorder
    * @param shelfItemId 书籍ShelfId
    * @return orderinfolder
    */
	public int queryShelfOrderInFolderById(long shelfItemId) {
		Cursor cursor = null;
		int order = -1;
		String sql = "select shelfItemOrderInFolder from shelfitem"
				+ " where shelfItemId==" + shelfItemId;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return order;
	}
	
    /**
    * 通过分类名称获取order
    * @param shelfItemClass 分类名称  
    * @return order
    * */
   public int queryShelfOrderByClass(String shelfItemClass){
       Cursor cursor = null;
       int order = -1;
       String sql = "select shelfItemOrder from shelfitem where shelfItemClass==? and shelfItemType == 2";
       try {
   		  cursor = rawQuery(sql, new String[]{shelfItemClass});			  
   		 if(cursor.moveToNext()){
   			 order = cursor.getInt(0);   
   		 }
   	} catch (Exception e) {
       	LOG.E("SQL",e.getMessage());
       } finally {
            Util.close(cursor);
       }
       return order;
	}
   
   /**
    * 删除给定分类中已为空的分类
    * @param classs 分类名称列表
    * */
   public void clearInvalidClass(LinkedList<String> classs){
	   // Null and empty entries are skipped, so only named classes are checked for deletion.
	   if(classs!=null&&classs.size()>0){
		   for (int i = 0; i < classs.size(); i++) {
			   String item = classs.get(i);
			   if(!TextUtils.isEmpty(item)){
				   deleteFolderIfIsEmpty(item);
			   }
		   }
	   }
	}    
   
	public ShelfBooks.BookInfo2 queryBookWithHolder(long shelfItemId) {
		Cursor cursor = null;
		String sql = QUERY_BOOK_WITH_HOLDER + shelfItemId;
		ShelfBooks.BookInfo2 holder = null;
		try {
			cursor = execRawQuery(sql);
			// Only the first row is turned into a holder; the loop breaks after one pass.
			while (cursor.moveToNext()) {
				holder = creatHolder(cursor);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return holder;
	} 	   
	
    /**
     * 插入图书
     */
	public void insertShelfItem(long shelfItemId, int shelfItemType, int shelfItemOrder, int shelfItemOrderInFolder, String shelfItemClass) {
		ContentValues values = new ContentValues();
		values.put("shelfItemId", shelfItemId);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
		values.put("shelfItemClass", shelfItemClass);
		insert("shelfitem", null, values);
	}
	/**
	 * 插入更新图书
	 */
	public void insertUpdateShelfItem(long shelfItemId, int shelfItemType, int shelfItemOrder, int shelfItemOrderInFolder, String shelfItemClass)
	{
        ContentValues values = new ContentValues();
        values.put("shelfItemId", shelfItemId);
        values.put("shelfItemType", shelfItemType);
        values.put("shelfItemOrder", shelfItemOrder);
        values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
        values.put("shelfItemClass", shelfItemClass);
        
        // update failed: insert
        int rows = update("shelfitem", values, "shelfItemId=?", new String[]
        { String.valueOf(shelfItemId) });
        if (rows <= 0)
        {
            insert("shelfitem", null, values);
        }
    }
	
    /**
     * 插入分类
     */
	public long insertShelfItemFolder(String shelfItemClass, int shelfOrder) {
		ContentValues values = new ContentValues();
		// Folder rows are not tied to a book, so they use shelfItemId -1 and orderInFolder -1;
		// they are told apart by type 2 and their class name.
		values.put("shelfItemId", -1);
		values.put("shelfItemType", 2);
		values.put("shelfItemOrder", shelfOrder);
		values.put("shelfItemOrderInFolder", -1);
		values.put("shelfItemClass", shelfItemClass);
		// Stores the pinyin of the folder name in item_ext_txt1; updateShelfItemAll and
		// updateShelfClassByClass refresh it whenever the name changes.
		values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(shelfItemClass));
		long rowId = insert("shelfitem", null, values);
		return rowId;
	}
	
    /**
     * 更新InfolderOrder
     */
	public int updateShelfOrderInFolder(long shelfItemId, int shelfOrderInFolder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfOrderInFolder);
		return update("shelfitem", values, "shelfItemId=" + shelfItemId, null);
	}
	

	public int updateBookClass(long book_list_id, String bookClass) {
		ContentValues values = new ContentValues();
		values.put("class", bookClass);
		return update("booklist", values, "id=" + book_list_id,null);
	}
	
	public int updateBookClassMagazine(int resrouce_id, String bookClass) {
		Cursor cursor = null;
		// Collects every booklist id whose book_ext row has this resource_id, so that all books
		// sharing the resource get the new class.
		String sql = "select id from booklist a,book_ext b where id=book_list_id and resource_id="+resrouce_id;
		try {
			cursor = rawQuery(sql, null);
			StringBuffer sb = new StringBuffer();
			boolean flag = false;
			sb.append("(");
			while (cursor.moveToNext()) {
				flag = true;
				sb.append(cursor.getLong(0) + ",");
			}
			// With no matches the buffer stays "(" and never gets a closing bracket, so the update
			// throws and the method returns -1.
			if(flag){
				// Drops the trailing comma before closing the id list. For example, ids 4 and 9
				// give "(4,9)".
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
			}
			ContentValues values = new ContentValues();
			values.put("class", bookClass);
			return update("booklist", values, "id in " + sb.toString(),null);
		} catch (Exception e) {
			// 失败时返回-1
		} finally {
			Util.close(cursor);
		}
		return -1;
	}
	
	/**
	 * 更新所有字段
	 */
	public int updateShelfItemAll(long shelfItemId, String shelfItemClass, int shelfItemOrderInFolder, int shelfItemOrder, int shelfItemType) {
		ContentValues values = new ContentValues();
		values.put("shelfItemClass", shelfItemClass);
		values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemType", shelfItemType);
		// Pinyin is recomputed only for folder rows, because only folder names are stored with a
		// pinyin key.
		if (shelfItemType == 2) {
			values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(shelfItemClass));
		}
		return update("shelfitem", values, "shelfItemId=" + shelfItemId, null);
	}

	/**
	 *   更新分类时候更新pinyin
	 */
	public int updateShelfItemFolderQuanPin(String shelfItemClass, String quanPin) {
		ContentValues values = new ContentValues();
		values.put("item_ext_txt1", quanPin);
		return update("shelfitem", values, "shelfItemClass = ?  and shelfItemType  = ? ",new String[] { shelfItemClass ,"2" } );

	}
	
	/**
	 * 更新shelforder
	 */
	public int updateShelfOrderById(long shelfItemId, int shelforder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelforder);
		return update("shelfitem", values,"shelfItemId=" + shelfItemId, null);

	} 
	
	/**
	 * 更新shelforder
	 */
	public void updateShelfOrderByBookId(int bookId, int shelforder) {
		// The subquery picks the shelfitem row joined to the booklist entry with this bookid; if
		// no row matches, the subquery yields null and no row is updated.
		String sql = "update shelfitem set shelfItemOrder = " + shelforder +" where shelfItemId =  ( select id from shelfitem,booklist where shelfItemId = id and bookid = ?)";
		execSQL(sql,new Object[]{bookId});
	}

	/**
	 * shelfOrder--
	 */
	public void updateShelfOrderSubtract1FromTo(int from, int to) {
		// Closes the gap left when an item moves from order "from" to "to": rows in (from, to]
		// shift down by one. For example, from=2, to=5 turns orders 3,4,5 into 2,3,4.
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder - 1 where shelfItemOrder > ? and shelfItemOrder <= ? ";
		execSQL(sql,new Object[]{from,to});
	}

	/**
	 * shelfOrder++
	 */
	public void updateShelfOrderPlus1FromTo(int from, int to) {
		// Makes room when an item moves up to "from": rows in [from, to) shift up by one. For
		// example, from=2, to=5 turns orders 2,3,4 into 3,4,5.
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder < ? ";
		execSQL(sql,new Object[]{from,to});
	}
	
	/**
	 * shelfOrder++
	 */
	public void updateShelfOrderByFolderPlus1FromTo(int from, int to) {
		// Unlike updateShelfOrderPlus1FromTo, both ends are inclusive, so the row at "to" is
		// shifted as well.
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder <= ? ";
		execSQL(sql,new Object[]{from,to});
	}	
	
	/**
     * OrderInFolder--
     */
	public void updateShelfOrderInFolderSubtract1FromTo(int from, int to, String shelfItemClass) {
		// Same gap closing as the shelf-level version, but limited to items inside the given
		// class.
		String sql = "update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder - 1 where shelfItemOrderInFolder > ? and shelfItemOrderInFolder <= ?  and shelfItemClass == ?";
		execSQL(sql,new Object[]{from,to,shelfItemClass});
	}

	/**
	 * OrderInFolder++
	 */
	public void updateShelfOrderInFolderPlus1FromTo(int from, int to, String shelfItemClass) {
		// Same shifting as the shelf-level version, but limited to items inside the given class.
		String sql = "update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + 1 where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?";
		execSQL(sql,new Object[]{from,to,shelfItemClass});
	}
	
	/**
	 * 分类内的orderinfolder
	 */
	public int updateShelfOrderInFolderById(long shelfItemId, int shelfOrderInFolder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfOrderInFolder);
		return update("shelfitem", values,"shelfItemId=" + shelfItemId, null);
	}
	
	/**
	 * 根据分类更新shelforder
	 */
	public int updateShelfOrderByClass(String shelfItemClass, int shelfOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelfOrder);
		// Only the folder row itself is reordered; the books inside it keep their own
		// shelfItemOrder.
		return update("shelfitem", values,"shelfItemType == 2 and shelfItemClass == ?", new String[]{shelfItemClass});
	}
	
	/**
	 * 书籍类型
	 */
	public int updateShelftype(long shelfItemId, int type) {
		ContentValues values = new ContentValues();
		values.put("shelfItemType", type);
		return update("shelfitem", values,"shelfItemId == " + shelfItemId, null);
	}
	
	/**
	 * 根据分类更新分类名字
	 */
	public int updateShelfClassByClass(String shelfBoolName, String newClassName) {
		ContentValues values = new ContentValues();
		values.put("shelfItemClass", newClassName);
		values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(newClassName));
		// Renames both the folder row and every item in it, because books are linked to a folder
		// only through shelfItemClass.
		return update("shelfitem", values, "shelfItemClass=?", new String[]{shelfBoolName});
	}	
	/**
	 * 删除图书根据shelfItemId
	 */
	public boolean deleteShelfItemBookById(long shelfItemId) {
		Cursor cursor = null;
		boolean result = false;
		try {
			// 删除图书
			int count = delete("shelfitem", "shelfItemId=" + shelfItemId, null);
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return result;
	}
	
	/**
	 * 删除分类根据分类名称
	 */
	public boolean deleteShelfItemFolder(String bookFolderName) {
		boolean result = false;
		int count = delete("shelfitem",
				"shelfItemClass=? and shelfItemType == 2", new String[] {bookFolderName });
		if (count > 0) {
			result = true;
		}
		return result;
	}
	/**
	 * 删除分类 如果为空
	 */
	public void deleteFolderIfIsEmpty(String classname){
		Cursor cursor = null;
		try {
			cursor = DBAdapter.getInstance()
					.queryShelfInFolderItemsByClass(classname);
			// The folder row is deleted only when queryShelfInFolderItemsByClass returns no rows
			// for the class.
			int count = cursor.getCount();
			if (count == 0) {
				deleteShelfItemFolder(classname);
			}
		} catch (Exception e) {
			// 忽略
		} finally {
			Util.close(cursor);
		}
	}
	public void deleteFolderIfIsEmpty(ArrayList<String> changedClass){
		Cursor cursor = null;
		try {
			for (String classname : changedClass) {
				// A single cursor variable is reused across the loop, so the previous cursor is
				// closed before the next query replaces it.
				if (cursor != null) {
					cursor.close();
				}
				cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(classname);
				// A class counts as empty when its first moveToNext finds no row; this avoids
				// counting the whole result set.
				boolean isEmpty = !cursor.moveToNext();
				if (isEmpty) {
					DBAdapter.getInstance().deleteShelfItemFolder(classname);
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
