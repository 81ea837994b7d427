/*
 * Handles a dialog choice for a book described by a JSON event value. On event 11 it removes the
 * existing copy and queues a new download into the book directory, then posts message 10110. The
 * removed copy is either a ValviVio book, with its read-order task and shelf entry, or a plain
 * file, with its cache and index row. Any other event inserts a database record when the book id
 * is unknown and reports the outcome through BookShelfIntentHelper.sendDownloadResult.
 */
package app.download2;

import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.book.LocalFileItem;
import app.download.BookDownloadManager;
import app.valvivio.ValviVioHelper;
import app.eltetro.ReadOrderTaskManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class BookInsertListener implements IDefaultFooterListener {
	final BookShelfIntentHelper owner;
	final String filePathName;
	final JSONObject json;

	BookInsertListener(BookShelfIntentHelper owner, String filePathName, JSONObject json) {
		this.owner = owner;
		this.filePathName = filePathName;
		this.json = json;
	}

	@Override
	public void onEvent(int which, Object v) {
		// Null or non-JSON values are ignored.
		if(v==null || !(v instanceof JSONObject)){
			return;
		}
		JSONObject jsonData = (JSONObject) v;
		try {
			JSONObject bookCatalog = jsonData.optJSONObject("bookCatalog");
			JSONObject data = null;
			String genreName = "";
			int genreId = 0;
			int orderId = 0;
			int type = 0;
			if (bookCatalog != null) {
				data = bookCatalog.optJSONObject("data");
				type = bookCatalog.optInt("type");
				if (data != null) {
					genreName = data.optString("genreName");
					genreId = data.optInt("genreId");
					orderId = data.optInt("orderId");
				}
			}
			// Required keys, plus bookName below, are read before any change, so a payload missing
			// one of them throws into the empty catch and nothing is deleted or queued.
			String filePathName = jsonData.getString("filePathName");
			int bookId = jsonData.getInt("bookId");
			String feeUrl = jsonData.getString("feeURL");
			String downloadUrl = jsonData.getString("downloadURL");
			int version = jsonData.optInt("Version");
			boolean getDRMAuth = jsonData.optBoolean("getDrmAuth", true);
			if (which == 11) {
				String filePath = PATH.getBookDir() + jsonData.getString("bookName");
				// The path built from bookName must resolve inside the book directory; otherwise
				// nothing is deleted or downloaded.
				if (!isInBookDir(filePath)) {
					return;
				}
				boolean isuserserialdepub = jsonData.optBoolean("isValviVioBook", false);
				// ValviVio books cancel their task first; database, read-order and shelf cleanup
				// needs a non-empty valviVioBookPath, and shelf removal also needs a found record.
				if (isuserserialdepub) {
					ValviVioHelper.cancelTask(bookId);
					String valviVioBookPath = jsonData.optString("valviVioBookPath", "");
					if (!StringUtil.isEmpty(valviVioBookPath)) {
						BookItem bookItem = DBAdapter.getInstance().queryBook(valviVioBookPath);
						BaseBook.deleteBook(bookItem);
						ReadOrderTaskManager.getInstance().getReadConfig().removeCommonTask(valviVioBookPath);
						if (bookItem != null) {
							if (BookShelfManager.getInstance().containsBook(bookItem.mID)) {
								BookShelfManager.getInstance().editable = true;
								BookShelfManager.getInstance().removeBookById(bookItem.mID);
							}
						}
					}

				} else {
					// 删除文件、索引
					FILE.delete(filePathName);
					FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
					DBAdapter.getInstance().deleteBook(filePathName);
				}

                // Catalog fields are renamed for the task: genreName to resourceName, genreId to
                // resourceId, type to resourceType and orderId to resourceVersion. They are empty
                // or zero when bookCatalog or its data object is absent.
                HashMap<String,Object> extraParams = new HashMap<String,Object>();
                extraParams.put("getDRMAuth", getDRMAuth);
                extraParams.put("bookVersion", version);
                // 传入单品书目信息
                extraParams.put("resourceName", genreName);
                extraParams.put("resourceId", genreId);
                extraParams.put("resourceType", type);
                extraParams.put("resourceVersion", orderId);
                // 添加下载任务
                BookDownloadManager.getInstance().addBookTask(bookId, filePath, 0, feeUrl, downloadUrl, extraParams);
                Message msg = Message.obtain();
                msg.what = 10110;
                APP.sendMessage(msg);
            } else {
                if (!DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
                    BookItem book = new BookItem();
                    book.mName = FILE.getNameNoPostfix(filePathName);
                    book.mBookID = bookId;
                    // The payload path is stored if that file exists, else the path given at
                    // construction.
                    if (FILE.isExist(filePathName)) {
                        book.mFile = filePathName;
                    } else {
                        book.mFile = this.filePathName;
                    }
                    // 加入数据库
                    String ext = FILE.getExt(filePathName);
                    // Type follows the payload path's extension, and the book joins the shelf
                    // class currently selected in the general config.
                    book.mType = LocalFileItem.getTypeByExt(ext);
                    book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                    long bookSqliteId = DBAdapter.getInstance().insertBook(book);
                    // Success means insertBook returned a positive row id.
                    BookShelfIntentHelper.sendDownloadResult(bookId, bookSqliteId > 0 ? true : false);
                } else if (json.optBoolean("jsonClientAddToBookshelfOnly", false)) {
                    BookShelfIntentHelper.sendDownloadResult(bookId, false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares canonical paths with a separator appended to the base, so for base /sdcard/books
     * the target /sdcard/books/a passes and /sdcard/books2/a fails; an IOException counts as
     * outside.
     */
    private static boolean isInBookDir(String path) {
        try {
            String base = new File(PATH.getBookDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
