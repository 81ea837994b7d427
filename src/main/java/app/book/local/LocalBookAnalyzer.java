/*
 * Turns a scanned local file into a bookshelf record. It reads book properties from the file
 * through LayoutCore, fills a BookItem according to the file's type code, finds or extracts a
 * cover, and inserts the item through DBAdapter. Two overloads run the same steps for two
 * different LocalFileItem classes. Some files never reach DBAdapter here: type 12 is stored by
 * PDFBooksAdapter, and one ZY book type is passed to CartoonUtils. The boolean result is true once
 * the file was inserted, handed off or already known to PDFBooksAdapter.
 */
package app.book.local;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;

import app.book.LocalFileItem;

import java.io.File;

public final class LocalBookAnalyzer {
	
    private DBAdapter dbAdapter;
    
    public LocalBookAnalyzer(){
    	dbAdapter = DBAdapter.getInstance();
    }
    
    /**
     * A null item, or one that is neither checked nor from the UI, is skipped and false is
     * returned. Any exception is logged, and the flag is returned as it stood.
     */
    public boolean analyzeBook(LocalFileItem newFile, boolean isFromUI, boolean isLocalStore){
    	boolean isPdf = false;
    	try {
			if (newFile != null && (newFile.checked || isFromUI)) {
				BookItem newBook = null;
				String path = newFile.getSafePath();
				String coverPath = PATH.getCoverPathName(path);
				// bp may be null, so every branch copies fields from it only after a null check.
				Book_Property bp = LayoutCore.getFileBookProperty(path);
				int typeNew = newFile.getType();
				switch (typeNew) {
				case 8:
				case 9:
				case 10:
					{
						newBook = new BookItem(path);
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
						}
						// No cover is extracted for types 8, 9 and 10. A cover left at the
						// old-style path is moved to the current cover path, and mCoverPath is set
						// whether or not a cover file exists.
						File oldCover = new File(PATH.getCoverPathByOld(path));
						if(oldCover.exists())
							oldCover.renameTo(new File(coverPath));						
						newBook.mCoverPath = coverPath;
					}
					break;
				case 5:
					newBook = new BookItem(path);
					int zyType = -1;
					if(bp != null){
						newBook.mAuthor = bp.getBookAuthor();
						newBook.mBookID = bp.getBookId();
						newBook.mName = bp.getBookName();
						zyType = bp.getZYBookType();
						// 漫画类型交由漫画模块处理
						if(zyType == 2){
							int paintId = bp.getCartoonPaintId();
							CartoonUtils.moveBookAndOpen(path, String.valueOf(newBook.mBookID), paintId, 1, 4);
							// Returning here skips the insert block, so the database is not
							// written for this file.
							return true;
						}
						if(zyType == 1){
							newBook.mResourceType = zyType;
							newBook.mResourceId = bp.getBookMagazineId();
							newBook.mResourceName = bp.getBookMagazineName();
						}
					}	
					// A cover is extracted only when the book id is 0 and no cover exists yet. It
					// goes to a temporary file in the cover directory named by the path's
					// hashCode, then is converted to the final cover path. A conversion exception
					// is printed and swallowed, and mCoverPath is still set.
					if(newBook.mBookID == 0){
						if(!new File(coverPath).exists()){
							if(zyType != 2){
								String tempCoverPath = PATH.getCoverDir() + newBook.mFile.hashCode();
								boolean isCoverExist = core.extractCover(newBook.mFile, tempCoverPath);
								if(isCoverExist){
									try {
										BitmapUtil.convertToCover(tempCoverPath, coverPath);
										FILE.delete(tempCoverPath);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}	
							}
						}
					}
					
					newBook.mCoverPath = coverPath;
					break;
				case 2:
					{
						newBook = new BookItem(path);
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
						}
						if(newBook.mBookID == 0){
							if(!new File(coverPath).exists()){
								String fileName = PATH.getCoverDir() + newBook.mFile.hashCode();
								boolean isCoverExist = core.extractCover(newBook.mFile, fileName);
								if(isCoverExist){
									try {
										BitmapUtil.convertToCover(fileName, coverPath);
										FILE.delete(fileName);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}	
							}
						}
						newBook.mCoverPath = coverPath;
					}
					break;
				case 12:
					// PDF 由 PDFBooksAdapter 自行入库
					if (!PDFBooksAdapter.getInstance().isFileIdentityExist(path)) {
						Book_PDF book = PDFBooksAdapter.getInstance().addBookToLocalBookStore(path,isLocalStore);
						book.toBookItem().mCoverPath = book.getCoverPath();
					}
					isPdf = true;
					break;
				case 24:
					{
						newBook = new BookItem(path);
						int cartoonType = -1;
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
							newBook.mName = bp.getBookName();
							cartoonType = bp.getZYBookType();
						}
						if(newBook.mBookID == 0){
							if(!new File(coverPath).exists()){
								// Unlike the type 5 branch, a ZY type of 2 here does not hand off
								// to CartoonUtils; it only skips cover extraction.
								if(cartoonType != 2){
									String fileName = PATH.getCoverDir() + newBook.mFile.hashCode();
									boolean isCoverExist = core.extractCover(newBook.mFile, fileName);
									if(isCoverExist){
										try {
											BitmapUtil.convertToCover(fileName, coverPath);
											FILE.delete(fileName);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
						newBook.mCoverPath = coverPath;
					}
					break;
				default:
					// Other types get only author and id, with no cover path set.
					newBook = new BookItem(path);
					if(bp != null){
						newBook.mAuthor = bp.getBookAuthor();
						newBook.mBookID = bp.getBookId();
					}
					break;
				}
				// A book whose name is "help" is never inserted, and the method then returns
				// false.
				if(newBook != null  && !newBook.mName.equals("help")){
					newBook.mType = typeNew;
					newBook.mBookSrc = 4;
					newBook.mReadTime = System.currentTimeMillis();
					newBook.mClass = "\u4e66\u67b6";
					// For EPUB files these three fields are taken from bp for whatever ZY type it
					// reports, not only type 1, and they overwrite values set earlier.
					if(bp != null && newFile.isEpub()){
						newBook.mResourceId = bp.getBookMagazineId();
						newBook.mResourceName = bp.getBookMagazineName();
						newBook.mResourceType = bp.getZYBookType();
					}
					if(isLocalStore){
						// 文件所在目录不是默认目录时，以目录名作为书架分类
						String[] chapterPath = newBook.mFile.split("/");
						String[] defauletPath = StorageUtil.getDefaultPath().split("/");
						String defPath = "0";
						if(defauletPath.length > 0)
							defPath = defauletPath[defauletPath.length - 1];
						if(chapterPath.length >= 2 && !defPath.equals(chapterPath[chapterPath.length - 2])){
							newBook.mClass = chapterPath[chapterPath.length - 2];
							dbAdapter.localInsertBook(newBook, 3);
						}else{
							dbAdapter.insertBook(newBook);
						}
					}else{
						dbAdapter.insertBook(newBook);
					}
					isPdf = true;
				}
			}
		} catch (Exception e) {
			LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
		}
		return isPdf;
    }
    
    /**
     * Runs the same steps as the overload above for the file-index item. It needs toAdd or
     * isFromUI, reads the path field directly instead of getSafePath, and decides the resource
     * copy by parsing the file type from the path.
     */
    public boolean analyzeBook(com.torbedor.iReader.local.fileindex.LocalFileItem newFile, boolean isFromUI, boolean isLocalStore){
    	boolean isPdf = false;
    	try {
			if (newFile != null && (newFile.toAdd || isFromUI)) {
				BookItem newBook = null;
				String path = newFile.path;
				String coverPath = PATH.getCoverPathName(path);
				Book_Property bp = LayoutCore.getFileBookProperty(path);
				int typeNew = newFile.getType();
				switch (typeNew) {
				case 8:
				case 9:
				case 10:
					{
						newBook = new BookItem(path);
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
						}
						File oldCover = new File(PATH.getCoverPathByOld(path));
						// The result of renameTo is ignored, so a failed move leaves the old cover
						// in place while mCoverPath still names the new path.
						if(oldCover.exists())
							oldCover.renameTo(new File(coverPath));						
						newBook.mCoverPath = coverPath;
					}
					break;
				case 5:
					newBook = new BookItem(path);
					int zyType = -1;
					if(bp != null){
						newBook.mAuthor = bp.getBookAuthor();
						newBook.mBookID = bp.getBookId();
						newBook.mName = bp.getBookName();
						zyType = bp.getZYBookType();
						// 漫画类型交由漫画模块处理
						if(zyType == 2){
							int paintId = bp.getCartoonPaintId();
							// The book id from bp is passed as a string. No DBAdapter call follows
							// the handoff.
							CartoonUtils.moveBookAndOpen(path, String.valueOf(newBook.mBookID), paintId, 1, 4);
							return true;
						}
						if(zyType == 1){
							newBook.mResourceType = zyType;
							newBook.mResourceId = bp.getBookMagazineId();
							newBook.mResourceName = bp.getBookMagazineName();
						}
					}	
					if(newBook.mBookID == 0){
						if(!new File(coverPath).exists()){
							if(zyType != 2){
								String tempCoverPath = PATH.getCoverDir() + newBook.mFile.hashCode();
								boolean isCoverExist = core.extractCover(newBook.mFile, tempCoverPath);
								if(isCoverExist){
									try {
										BitmapUtil.convertToCover(tempCoverPath, coverPath);
										// The temporary file is deleted only after convertToCover
										// returns without throwing.
										FILE.delete(tempCoverPath);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}	
							}
						}
					}
					
					newBook.mCoverPath = coverPath;
					break;
				case 2:
					{
						newBook = new BookItem(path);
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
						}
						if(newBook.mBookID == 0){
							if(!new File(coverPath).exists()){
								String fileName = PATH.getCoverDir() + newBook.mFile.hashCode();
								boolean isCoverExist = core.extractCover(newBook.mFile, fileName);
								if(isCoverExist){
									try {
										BitmapUtil.convertToCover(fileName, coverPath);
										FILE.delete(fileName);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}	
							}
						}
						newBook.mCoverPath = coverPath;
					}
					break;
				case 12:
					// PDF 由 PDFBooksAdapter 自行入库
					if (!PDFBooksAdapter.getInstance().isFileIdentityExist(path)) {
						// isLocalStore goes straight to PDFBooksAdapter, so the directory-based
						// shelf class below never applies to these files.
						Book_PDF book = PDFBooksAdapter.getInstance().addBookToLocalBookStore(path,isLocalStore);
						book.toBookItem().mCoverPath = book.getCoverPath();
					}
					isPdf = true;
					break;
				case 24:
					{
						newBook = new BookItem(path);
						int cartoonType = -1;
						if(bp != null){
							newBook.mAuthor = bp.getBookAuthor();
							newBook.mBookID = bp.getBookId();
							newBook.mName = bp.getBookName();
							cartoonType = bp.getZYBookType();
						}
						if(newBook.mBookID == 0){
							if(!new File(coverPath).exists()){
								if(cartoonType != 2){
									String fileName = PATH.getCoverDir() + newBook.mFile.hashCode();
									boolean isCoverExist = core.extractCover(newBook.mFile, fileName);
									if(isCoverExist){
										try {
											BitmapUtil.convertToCover(fileName, coverPath);
											FILE.delete(fileName);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
						newBook.mCoverPath = coverPath;
					}
					break;
				default:
					newBook = new BookItem(path);
					if(bp != null){
						newBook.mAuthor = bp.getBookAuthor();
						newBook.mBookID = bp.getBookId();
					}
					break;
				}
				if(newBook != null  && !newBook.mName.equals("help")){
					newBook.mType = typeNew;
					newBook.mBookSrc = 4;
					newBook.mReadTime = System.currentTimeMillis();
					newBook.mClass = "\u4e66\u67b6";
					// parseFileType on app.book.LocalFileItem returning 5 plays the role that
					// isEpub plays in the other overload.
					if(bp != null && LocalFileItem.parseFileType(newFile.path) == 5){
						newBook.mResourceId = bp.getBookMagazineId();
						newBook.mResourceName = bp.getBookMagazineName();
						newBook.mResourceType = bp.getZYBookType();
					}
					if(isLocalStore){
						// 文件所在目录不是默认目录时，以目录名作为书架分类
						String[] chapterPath = newBook.mFile.split("/");
						String[] defauletPath = StorageUtil.getDefaultPath().split("/");
						String defPath = "0";
						if(defauletPath.length > 0)
							defPath = defauletPath[defauletPath.length - 1];
						// Only the last segment of each path is compared, so any folder whose name
						// equals the default folder's last segment also keeps the default class.
						if(chapterPath.length >= 2 && !defPath.equals(chapterPath[chapterPath.length - 2])){
							newBook.mClass = chapterPath[chapterPath.length - 2];
							dbAdapter.localInsertBook(newBook, 3);
						}else{
							dbAdapter.insertBook(newBook);
						}
					}else{
						dbAdapter.insertBook(newBook);
					}
					// The flag is set only after the insert call returns. An exception from
					// insertBook or localInsertBook reaches the catch and leaves it false.
					isPdf = true;
				}
			}
		} catch (Exception e) {
			LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
		}
		return isPdf;
    }
}
