/*
 * Keeps a book's database record, file, cover and cache file together when the book is deleted or
 * renamed, with the cover and cache paths derived from the book path.
 */
package app.book.local;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

public final class BookFileManager {
    
    private DBAdapter dbAdapter;
    
    public BookFileManager(){
    	dbAdapter  = DBAdapter.getInstance();
    }
    
    /****
     * 书籍删除 会删除记录、文件、封面及缓存
     */
    public boolean deleteBookAndFiles(String bookName){
    	String mCacheFile = PATH.getBookCachePathName(bookName) + ".cache";
		String mCoverFile = PATH.getCoverPathName(bookName);
		// Only the database result is returned, and the three files are deleted whatever that
		// result is.
		boolean isSuccess = dbAdapter.deleteBook(bookName);
		FILE.delete(bookName);
		FILE.delete(mCoverFile);
		FILE.delete(mCacheFile);
		return isSuccess;
    }
    
    /***
     * 书籍重命名 包括文件、缓存及数据库记录
     */
    public boolean renameBook(String from, String to){
        String mCacheFileFrom = PATH.getBookCachePathName(from) + ".cache";
       	String mCacheFileTo = PATH.getBookCachePathName(to) + ".cache";
       	PATH.getCoverPathName(from);
	   	BookItem book = dbAdapter.queryBook(from);
       	// The record is fetched under the old name first. The cache follows only a successful file
       	// rename, and when a record exists the result depends on updateBook touching at least one
       	// row.
       	boolean isSuccess = FILE.rename(from, to);
       	if(isSuccess){
       		FILE.rename(mCacheFileFrom, mCacheFileTo);
       	}
       	if(book != null && isSuccess){
       		book.setFileName(to);
       		int update = dbAdapter.updateBook(book);
       		if(update > 0)
       			isSuccess = true;
       		else 
       			isSuccess = false;
       	}
		return isSuccess;
    }
}
