package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.book.BookDrawStyle;
import app.book.BookInfo2;
import app.chapter.UpdateItem;
import download.DownloadInfo2;
import app.download.BookDownloadManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class DBAdapter extends DBBase {
	private static DBAdapter instance = null;
	private IreaderDbHelper dbHelper;

	// cached column indexes of the booklist cursor used by creatHolder
	private static int nId = -1;
	private static int nName = -1;
	private static int nType = -1;
	private static int nCoverUsedef = -1;
	private static int nCoverPath = -1;
	private static int nPath = -1;
	private static int nBookId = -1;
	private static int nNewChapCount = -1;
	private static int nAuthor = -1;
	private static int nReadsummary = -1;
	private static int nReadposition = -1;
	private static int nReadpercent = -1;
	private static int nClass = -1;
	private static int nSelfItemOrder = -1;
	private static int nShelfItemOrderInFolder = -1;
	private static int nDownTotalSize = -1;
	
	public BookInfo2 creatHolder(Cursor cursor) {
	    BookInfo2 holder = null;
        try {
            holder = new BookInfo2();
            // The column indexes are static and resolved only once, from the first cursor seen.
            // Every later cursor must have the same column layout, or the reads below hit the
            // wrong columns. A column missing from that first cursor stays at -1 and is looked up
            // again on the next call.
            if (nId == -1) {
                nId = cursor.getColumnIndex("_id");
            }
            if (nName == -1) {
                nName = cursor.getColumnIndex("name");
            }
            if (nType == -1) {
                nType = cursor.getColumnIndex("type");
            }
            if (nCoverUsedef == -1) {
                nCoverUsedef = cursor.getColumnIndex("coverusedef");
            }
            if (nCoverPath == -1) {
                nCoverPath = cursor.getColumnIndex("coverpath");
            }
            if (nPath == -1) {
                nPath = cursor.getColumnIndex("path");
            }
            if (nBookId == -1) {
                nBookId = cursor.getColumnIndex("bookid");
            }
            if (nNewChapCount == -1) {
                nNewChapCount = cursor.getColumnIndex("newchapcount");
            }
            if (nAuthor == -1) {
                nAuthor = cursor.getColumnIndex("author");
            }
            if (nReadsummary == -1) {
                nReadsummary = cursor.getColumnIndex("readsummary");
            }
            if (nReadposition == -1) {
                nReadposition = cursor.getColumnIndex("readposition");
            }
            if (nReadpercent == -1) {
                nReadpercent = cursor.getColumnIndex("readpercent");
            }
            if (nClass == -1) {
                nClass = cursor.getColumnIndex("class");
            }
            if( nSelfItemOrder == -1 ) {
                nSelfItemOrder = cursor.getColumnIndex("shelfItemOrder");
            }
            if( nShelfItemOrderInFolder == -1 ) {
                nShelfItemOrderInFolder = cursor.getColumnIndex("shelfItemOrderInFolder");
            }
            if (nDownTotalSize == -1) {
                nDownTotalSize = cursor.getColumnIndex("downtotalsize");
            }
            
            // Columns are mapped onto BookInfo2 fields by position, not by meaning: _id goes into
            // fileSize, path into uuid, class into md5, and so on. Keep these pairs together when
            // either side changes.
            holder.fileSize = cursor.getInt(nId);
            holder.bookName = cursor.getString(nName);
            holder.bookType = cursor.getInt(nType);
            // A coverusedef value of 0 is what marks the holder as downloaded; any other value
            // leaves it false.
            holder.downloaded = cursor.getInt(nCoverUsedef) == 0;
            holder.coverUrl = cursor.getString(nCoverPath);
            holder.uuid = cursor.getString(nPath);
            holder.bookId = cursor.getInt(nBookId);
            holder.deleted = false;
            // Any positive newchapcount flags the holder as deleted; zero or a negative value
            // leaves it false.
            int deleteFlag = cursor.getInt(nNewChapCount);
            if (deleteFlag > 0)
                holder.deleted = true;
            holder.authorName = cursor.getString(nAuthor);
            holder.titlePinyin = cursor.getString(nReadsummary);
            holder.comment = cursor.getString(nReadposition);
            holder.extra = cursor.getString(nReadpercent);
            holder.md5 = cursor.getString(nClass);
            holder.sizeLimit = cursor.getLong(nSelfItemOrder);
            holder.timeLimit = cursor.getLong(nShelfItemOrderInFolder);
            holder.totalSizeBytes = cursor.getInt(nDownTotalSize);
            
            // The cover path is derived from uuid only when no cover is stored and uuid has a
            // non-empty name without its extension.
            if (TextUtils.isEmpty(holder.coverUrl) && !TextUtils.isEmpty(FILE.getNameNoPostfix(holder.uuid))) {
                holder.coverUrl = PATH.getCoverPathName(holder.uuid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        
        // A bookId of 0 gets a default BookDrawStyle with no download lookup. Any other value
        // queries the download manager by uuid.
        if (holder.bookId != 0) {
            holder.fileInfo = initState(holder.uuid);
        } else {
            holder.fileInfo = new BookDrawStyle();
        }
        
        return holder;
    }

	/**
	 * query download info according uuid
	 */
	public BookDrawStyle initState(String uuid) {
		// Needs a non-null uuid, because its hashCode is taken before anything else.
		BookDrawStyle item = new BookDrawStyle(uuid.hashCode());
		DownloadInfo2 info = BookDownloadManager.getInstance().getDownloadInfo(uuid);
		if (info != null) {
			int downloadSize = info.downloadedSize;
			int totalSize = info.totalSize;
			// Guards the division: with a totalSize of 0 the progress stays 0 instead of NaN. For
			// example, 300 of 1200 downloaded gives 0.25.
			if( totalSize == 0 ) {
				item.progress = (float)0;
			} else {
				item.progress = (float)downloadSize / totalSize;
			}
			// When there is no download info, progress and state keep whatever BookDrawStyle sets
			// by default.
			item.state = info.status;
		}
		return item;
	}

	public static boolean isFolderTypeBookShelf(String text) {
		// An empty or null name, or one of the three listed labels, counts as the whole shelf
		// rather than a named folder.
		return TextUtils.isEmpty(text) || "全部分类".equals(text) || "全部图书".equals(text) || "书架".equals(text);
	}
	
	/**
	 * check shelf item table is exist or not 
	 * @return true, table is exist
	 */
	public boolean queryShelfItemTableExist() {
	    String sql = "select count(*) from sqlite_master where type == ? and name == ?";
	    Cursor cursor = null;
	    int count = -1;
	    try {
	        // Queries sqlite_master for a table named shelfitem; count stays -1 if the query
	        // fails.
	        cursor = rawQuery(sql, new String[]{"table", "shelfitem"});
	        if( cursor.moveToNext() ) {
	            count = cursor.getInt(0);
	        }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally{
            Util.close(cursor);
        }
	    
	    // A failed query is reported the same way as a missing table.
	    if( count > 0 ) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * create shelf item table 
	 */
	public boolean createShelfItem() {
	    return execSQL(getSQLCreateShelfItem());
	}
	
	/**
     * create table if not exists book_ext ( book_list_id integer primary key, resource_id integer, 
     * resource_type integer, resource_version integer, resource_name text, 
     * item_ext_txt1 text, item_ext_txt2 text, item_ext_txt3 text, item_ext_txt4 text, item_ext_txt5 text, 
     * item_ext_txt6 text, item_ext_txt7 text, item_ext_txt8 text, item_ext_txt9 text, item_ext_txt10 text );
     */
    public static String getSQLCreateMagazine() {
        ArrayList<ColumnDef> arrColns = new ArrayList<ColumnDef>();
        arrColns.add(new ColumnDef("book_list_id", "integer primary key"));  
        arrColns.add(new ColumnDef("resource_id", "integer"));
        arrColns.add(new ColumnDef("resource_type", "integer"));
        arrColns.add(new ColumnDef("resource_version", "integer"));
        arrColns.add(new ColumnDef("resource_name", "text"));
        arrColns.add(new ColumnDef("item_ext_txt1", "text"));
        arrColns.add(new ColumnDef("item_ext_txt2", "text"));
        arrColns.add(new ColumnDef("item_ext_txt3", "text"));
        arrColns.add(new ColumnDef("item_ext_txt4", "text"));
        arrColns.add(new ColumnDef("item_ext_txt5", "text"));
        arrColns.add(new ColumnDef("item_ext_txt6", "text"));
        arrColns.add(new ColumnDef("item_ext_txt7", "text"));
        arrColns.add(new ColumnDef("item_ext_txt8", "text"));
        arrColns.add(new ColumnDef("item_ext_txt9", "text"));
        arrColns.add(new ColumnDef("item_ext_txt10", "text"));
        
        // generate sql statement
        int nCount = arrColns.size();
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("create table if not exists ");
        sbSQL.append("book_ext");
        sbSQL.append(" (");
        // The comma is skipped only after the last index, so a null entry at the end would leave a
        // trailing comma. No null entries are added above.
        for (int i = 0; i < nCount; i++) {
            ColumnDef coln = arrColns.get(i);
            if (null == coln) {
                continue;
            }
            sbSQL.append(coln.columnName);
            sbSQL.append(" ");
            sbSQL.append(coln.columnType);
            if (i != (nCount - 1)) {
                sbSQL.append(",");
            }
        }
        sbSQL.append(");");
        
        return sbSQL.toString();
    }
    

    public static class ColumnDef {
        public String columnName;
        public String columnType;
        
        public ColumnDef(String name, String type) {
            this.columnName = name;
            this.columnType = type;
        }
    }
	
    /**
     * create the table "book_ext" for magazines
     */
    public void createMagazineTable(){
      execSQL(getSQLCreateMagazine());
    }
    
    /**
     * insert a magazine row into book_ext
     */
    public void insertMagazine(long bookListId, int androidMagicId, int androidMagicVersion, int androidMagicType, String name){
        ContentValues values = new ContentValues();
        values.put("book_list_id", bookListId);
        values.put("resource_id", androidMagicId);
        values.put("resource_version", androidMagicVersion);
        values.put("resource_type", androidMagicType);
        values.put("resource_name", name);
        insert("book_ext", null, values);
    }
    
    public void insertUpdateMagazine(long bookListId, int androidMagicId, int androidMagicVersion, int androidMagicType, String name){
        ContentValues values = new ContentValues();
        values.put("book_list_id", bookListId);
        values.put("resource_id", androidMagicId);
        values.put("resource_version", androidMagicVersion);
        values.put("resource_type", androidMagicType);
        values.put("resource_name", name);
        // Updates first and inserts only when no row matched, so there is at most one insert per
        // call for a given book_list_id.
        int count = update("book_ext", values,
                "book_list_id"+"=?",new String[] { String.valueOf(bookListId) });
        if (count <= 0) {
            insert("book_ext", null, values);
        }
    }
    
    /**
     * query the book_ext row of a book_list_id
     * @param bookListId
     * @return
     */
    public Cursor queryCatalogItemById(long bookListId){
        String querySQL = null;
        // The id is concatenated into the SQL text instead of bound. It is a long, so only digits
        // and a minus sign can appear.
        querySQL = "book_list_id" + "=" + bookListId;
        Cursor cursor = query("book_ext", 
        		new String[]{"book_list_id", "resource_id", 
                        "resource_type", "resource_version", 
                        "resource_name"}, querySQL, 
                        null, null, null, null);
        return cursor;
    }
    
    /**
     * query magazine all coloum according to resource_id
     * @param magazineId
     * @return
     */
    public Cursor queryMagazineByMagazineId(int magazineId){
        String querySQL = "resource_id" + "=" + magazineId;
        
        Cursor cursor = query("book_ext", null, querySQL, 
                null, null, null, null);
        return cursor;
    }
    
    /**
     * delete magazine according to book_list_id
     * @param bookListId
     * @return
     */
    public boolean deleteMagazineByLineId(long bookListId){
        boolean bResult = false;
        try{
            String deleteSQL = "book_list_id" + "="+bookListId;
            int nDeleteLineNo = delete("book_ext", deleteSQL, 
                    null);
            // Any exception is swallowed and reported as false, the same result as when no row
            // matched.
            if (nDeleteLineNo > 0){
                bResult = true;
            }
        }
        catch (Throwable ex) {
        }
        
        return bResult;
    }
    
   public String queryMagazinePath(String resourceId){
       String sSQL="select b."+"path" +" from "+"book_ext" +" a, "+ "booklist"
                +" b where a."+"book_list_id"+" = b." + "id" 
                +" and b."+"bookid" + "=" + resourceId;
       Cursor cursor = null;
       try{
           cursor = rawQuery(sSQL, null);
           if (cursor.moveToNext()){
               // Only the first matching row is used; resourceId goes into the SQL text as given,
               // without binding.
               return cursor.getString(cursor.getColumnIndex("path"));
           }else{
               return "";
           }
       }catch(Exception e){
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return "";
   }
   
    public String queryShelfItemMagazineClass(int androidMagicId) {
        String sSQL = "select b." + "shelfItemClass" + " from " + "book_ext" + " a, " + "shelfitem"
                + " b where a." + "book_list_id" + " = b."
                + "shelfItemId" + " and a." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("shelfItemClass"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return null;
    }
   
   public boolean updateBookShelfItem(int androidMagicId, long listId, String style) {
       boolean ret = false;
       String sSQL = "select a." + "shelfItemId" + " from " + "shelfitem"
               + " a," + "book_ext" +" b where" +" b."+ "resource_id" + "=" + androidMagicId
               + " and a." + "shelfItemId" + "=" + "b." + "book_list_id";

       long lastShelfItemid = -1;
       Cursor cursor = null;
       int num = -1;

       try {
           cursor = rawQuery(sSQL, null);
           if (cursor.moveToFirst()) {
               lastShelfItemid = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
               // Nothing changes when the shelf item already has listId; that case returns false,
               // the same as a failed update.
               if (lastShelfItemid == listId) {
                   return ret;
               } else {
                   // update
                   try {
                       ContentValues cv = new ContentValues();
                       cv.put("shelfItemId", listId);
                       // Moves the shelf item to the new id by rewriting its key; success means at
                       // least one row changed.
                       num = update("shelfitem", cv, "shelfItemId" + "="
                               + lastShelfItemid, null);
                   } catch (Exception ex) {
                       ex.printStackTrace();
                       num = -1;
                   }

                   if (num > 0) {
                       return true;
                   } else
                       return false;
               }
           }
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }

       return ret;
   }
   
   /**
    * delete all magazine according to book_list_id
    */
   public boolean deleteAllMagazineById(long lStrResourceId){
   
       String sSQL = "select " + "resource_id" + " from "
               + "book_ext" + " where " + "book_list_id"
               + "=" + lStrResourceId;
       Cursor cursor = null;
       Cursor subCursor = null;
       try {
           cursor = rawQuery(sSQL, null);
           // Returns false when book_list_id has no book_ext row, so nothing is deleted.
           if (cursor.moveToNext() == false)
               return false;
           int resourceId = cursor.getInt(0);

           String hqlSql = "select "+"path" +","
                   +"book_list_id"+" from "+"book_ext"+","+"booklist"
                   +" where "+"resource_id" +"="+resourceId
                   +" and "+"id"+"="+"book_list_id";

           subCursor = rawQuery(hqlSql, null);
           StringBuffer bf = new StringBuffer();
           bf.append("delete from "+ "booklist" + " where id in ("); 
           boolean hasItems = false;
           // Every booklist row sharing this resource_id is collected, and each row's download is
           // removed by its path before the SQL runs.
           while (subCursor.moveToNext()) {
               int id = subCursor.getInt(subCursor.getColumnIndex("book_list_id"));
               bf.append(id+",");
               
               BookDownloadManager.getInstance().removeDownload(subCursor.getString(subCursor.getColumnIndex("path")));
               hasItems = true;
           }
           // With no matching rows the statement ends in "in (" and is never closed. execSQL then
           // receives malformed SQL, and the book_ext delete on the next line still runs
           // afterwards.
           if (hasItems) {
               bf.deleteCharAt(bf.length() - 1);
               bf.append(")");
           }
           
           String deleteBookShelfSQL = "delete from " + "book_ext"
                   + " where " + "resource_id" + "=" + resourceId;
           
           // booklist rows are deleted before the book_ext rows that link them; both statements
           // run on the resourceId read above.
           execSQL(bf.toString());
           execSQL(deleteBookShelfSQL);
           return true;
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
           Util.close(subCursor);
       }
       return false;
   }
   
   /**
    * delete magazine invalid according to android magazineID and shelfitemid
    * 
    * @param androidMagicId
    *            resource ID of the magazine
    * @param listId
    *            shelf item id that is kept
    * @return 
    *        deleted successfully  return true
    *        or false
    */
   public boolean deleteInvalidMagazine(int androidMagicId, long listId) {
       boolean ret = false;
       String sSQL = "select " + "shelfItemId" + " from " + "shelfitem"
               + "," + "book_ext" + " where "
               + "resource_id" + "=" + androidMagicId + " and "
               + "shelfItemId" + "=" + "book_list_id";

       Cursor cursor = null;

       try {
           cursor = rawQuery(sSQL, null);
           // Returns false when at most one shelf item is linked to this resource, because there
           // is no duplicate to remove.
           if (cursor.getCount() <= 1)
               return false;
           // The first cursor is closed before its variable is reused, so the finally block only
           // closes the second one.
           Util.close(cursor);
           cursor = rawQuery("select " + "book_list_id" + " from "
                   + "book_ext" + " where "
                   + "resource_id" + "=" + androidMagicId, null);
           StringBuffer bf = new StringBuffer();
           // Deletes every linked shelf item except listId, so exactly the kept item survives
           // among the linked ones.
           bf.append("delete from " + "shelfitem" + " where "
                   + "shelfItemId" + "<>" + listId
                   + " and " + "shelfItemId" + " in (");

           boolean hasItems = false;
           while (cursor.moveToNext()) {
               int id = cursor.getInt(0);
               bf.append(id + ",");
               hasItems = true;
           }
           // When book_ext has no rows the delete is skipped, yet the method still returns true.
           if (hasItems) {
               bf.deleteCharAt(bf.length() - 1);
               bf.append(")");
               execSQL(bf.toString());
           }

           ret = true;
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return ret;
   }
   
   /**
    * 选取book_list_id 下的所有杂志信息 
    * @param bookListId 
    */
   public ArrayList<BookItem> selectAllMagazineById (long bookListId){
       String subQuery = "select " + "resource_id" + " from "
               + "book_ext" + " where " + "book_list_id"
               + "=" + bookListId;
       // The subquery must return a single resource_id; every booklist row sharing that resource
       // is returned.
       String querySQL = "select b.* from "+ "book_ext" +" a,"+ "booklist"
           +" b where a."+"resource_id" +"=("+subQuery+") and a."
           +"book_list_id"+"=b."+"id";
       
       Cursor cursor = null;
       ArrayList<BookItem> arr = new ArrayList<BookItem>();
       
       try {
           cursor = rawQuery(querySQL, null);
           while (cursor.moveToNext()) {
               BookItem item = new BookItem("");
               fillBookItem(item, cursor);
               arr.add(item);
           }
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return arr;
   }
   
	public boolean deleteMagazineByFilePath(String file_path) {
		// delete bookshelf by file path

		Cursor cursor = query("booklist", null, "path" + " =?",
				new String[] { file_path }, null, null, null);
		LinkedList<String> arrlst = new LinkedList<String>();
		long id = -1;
		try {
			// Only the first row with this path is removed from the shelf manager and has its
			// class collected.
			if (cursor != null && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				BookShelfManager.getInstance().removeBookById(Long.valueOf(id));
				String strClass = cursor.getString(cursor.getColumnIndex("class"));
				 if (!TextUtils.isEmpty(strClass))
		                arrlst.add(strClass);
			}
		} catch (Exception e) {
		} finally {
			Util.close(cursor);
		}

		// Deletes every booklist row with this path, even when the lookup above found nothing or
		// threw.
		int num = delete("booklist", "path" + " =?",
				new String[] { file_path });
		boolean ret = num > 0;
		if (ret) {
			// When the lookup found no row, id is still -1, so no book_ext row is expected to
			// match.
			deleteMagazineByLineId(id);
			clearInvalidClass(arrlst);
		}

		return ret;
	}
	
	public int updateMagazineItem(BookItem bookItem) {
        Cursor cursor = null;
        String subQuery = null;
        int num = -1;
        
        // Only resource type 1 is written; other types return -1 without touching the table.
        if (bookItem.mResourceType == 1) {
            ContentValues cv = new ContentValues();
            cv.put("resource_id", bookItem.mResourceId);
            cv.put("resource_type", bookItem.mResourceType);
            cv.put("resource_name", bookItem.mResourceName);
            
            // update SQL
            subQuery = "select " + "resource_id" + " from "
                    + "book_ext" + " where " + "book_list_id"
                    + "=" + bookItem.mID;
                
            try {
                cursor = rawQuery(subQuery, null);
                // Updates an existing book_ext row for mID. Otherwise it inserts one and returns
                // -1, because the insert count is not captured.
                if (cursor.moveToFirst()) {
                    num = update("book_ext", cv, "book_list_id"
                            + "=" + bookItem.mID, null);
                } else {
                    insertMagazine(bookItem.mID, bookItem.mResourceId, bookItem.mResourceVersion, bookItem.mResourceType, bookItem.mResourceName);
                }
            } catch (Exception e) {
                LOG.E("SQL", e.getMessage());
            } finally {
                Util.close(cursor);
            }
        }

        return num;
    }
	
	public void updateMagazineOrder(int androidMagicId){
	    String sSQL = "select b." + "shelfItemId" + " from " + "book_ext" + " a, "
                + "shelfitem" + " b where a." + "book_list_id" + " = b."
                + "shelfItemId"+ " and a." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                // The shelf id is read with getInt, so a shelfItemId larger than int range would
                // be truncated.
                pushBookToFirstOrder(cursor.getInt(cursor.getColumnIndex("shelfItemId")));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
	}
	
	public String getShelfItemResourceClassByMagazineId(int androidMagicId) {
        // class of the shelf item whose book_ext row has the given resource_id
        String ret = null;
        String sSQL = "select a." + "shelfItemClass" + " from " + "shelfitem"
                + " a," + "book_ext" + " b where b." + "book_list_id" + "=a."
                + "shelfItemId" + " and b." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("shelfItemClass"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return ret;
    }   
	
    public ArrayList<UpdateItem> queryMagazineUpdateBook(int nCount) {
        String subQuery2 = "select " + "shelfItemId" + " from "
                + "shelfitem" + " limit " + nCount;

        String subQuery = "(" + subQuery2 + ")" + " a" + "," + "booklist" + " b,"
                + "book_ext" + " c" + " where a." + "shelfItemId"
                + "=b." + "id" + " and a." + "shelfItemId" + "=c."
                + "book_list_id";
        String sql = "select b." + "bookid" + ","
                + "c." + "resource_id" + " from " + subQuery;

        Cursor cursor = null;
        ArrayList<UpdateItem> arr = new ArrayList<UpdateItem>();

        try {
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()) {
                UpdateItem item1 = new UpdateItem();
                item1.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                // The resource_id is stored in the extras under "magicId" as an Integer.
                item1.putExtra("magicId", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("resource_id"))));
                item1.type = UpdateItem.UpdateItemType.MAGIC;
                arr.add(item1);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return arr;
    }
	//----------------上肩封面----------------
	/**
     * cover path of the shelf book whose book_ext row has the given resource_id
     * @param androidMagicId
     * @return
     */
    public String queryBookCoverPathByResourceId(int androidMagicId) {
        String subQuery = "select " + "shelfItemId" + " from " + "shelfitem"
                + "," + "book_ext" + " where " + "resource_id" + "="
                + androidMagicId + " and " + "book_list_id" + "=" + "shelfItemId";
        // The subquery must yield a single shelfItemId; with none, the query returns no row and ""
        // is returned.
        String sql = "select " + "coverpath" + " from "
                + "booklist" + " where " + "id" + "=(" + subQuery
                + ")";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("coverpath"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return "";
    }
    
    /**
     * cover path of the book with the given name
     * @param androiedPath
     * @return
     */
    public String queryBookCoverPathByName(String androiedPath) {
        // The name is bound as a parameter, and the first matching book's cover path wins.
        String sql = "select " + "coverpath" + " from "
                + "booklist" + " where " + "name"
                + "=?";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{androiedPath});
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("coverpath"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return "";
    }
}
