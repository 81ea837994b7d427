/*
 * Runnable that deletes the database entries for the listener's bookId, recreates the book through
 * CartoonUtils.getOrCreateBook, then shows the add-to-shelf success toast and reports a successful
 * result.
 */
package app.download2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;

class DeleteBookTask implements Runnable {
	final BookshelfDialogListener listener;

	DeleteBookTask(BookshelfDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		DBAdapter.getInstance().deleteBookByBookId(listener.bookId);
		CartoonUtils.getOrCreateBook(listener.bookId + "", listener.bookType, 1);
		APP.showToast(listener.bookName + APP.getString(R.string.add_bookshelf_succ));
		BookShelfIntentHelper.sendDownloadResult(listener.bookId, true);
	}
}
