/*
 * Runnable that adds one book to the shelf through CartoonUtils, using the identifiers captured at
 * construction and the JSON's cloudBookPathTmp value, which becomes an empty string when the key
 * is absent.
 */
package app.download2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;

import org.json.JSONObject;

class AddBookshelfTask implements Runnable {
	final BookShelfIntentHelper owner;
	final int bookId;
	final int bookType;
	final String bookName;
	final boolean showToast;
	final JSONObject json;

	AddBookshelfTask(BookShelfIntentHelper owner, int bookId, int bookType, String bookName, boolean showToast, JSONObject json) {
		this.owner = owner;
		this.bookId = bookId;
		this.bookType = bookType;
		this.bookName = bookName;
		this.showToast = showToast;
		this.json = json;
	}

	@Override
	public void run() {
		CartoonUtils.openOrCreateBook(bookId + "", bookType, 1,
				bookName, 0, showToast, json.optString("cloudBookPathTmp"));
		// 自动添加书架
		if (!showToast) {
			// Only when showToast is false does this task show the success toast itself and report
			// a successful result for bookId.
			APP.showToast(bookName + APP.getString(R.string.add_bookshelf_succ));
			BookShelfIntentHelper.sendDownloadResult(bookId, true);
		}
	}
}
