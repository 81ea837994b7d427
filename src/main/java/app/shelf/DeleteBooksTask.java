/*
 * Deletes checked, readable local books on the task's thread. For each one it removes the file
 * contents through FileUtils, then the database row, then the item in the list. It posts 809 with
 * a tip first and 810 after each deletion. It posts 806 at the end, even when nothing was deleted.
 */
package app.shelf;

import android.os.Handler;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;

import app.book.LocalFileItem;
import app.book.local.FileUtils;

import java.util.ArrayList;

/**
* Thread Delete Books
*/
public class DeleteBooksTask extends BookListTask {
	private FileUtils deleter;
	private ArrayList<LocalFileItem> books2;

	public DeleteBooksTask(LocalFileItem book, Handler handler) {
		super(handler);
		// The single-book form wraps the item in a new list. The list form removes items from the
		// caller's own list.
		books2 = new ArrayList<LocalFileItem>();
		books2.add(book);
		deleter = new FileUtils();
	}

	public DeleteBooksTask(ArrayList<LocalFileItem> books, Handler handler) {
		super(handler);
		this.books2 = books;
		deleter = new FileUtils();
	}

	@Override
	public void run() {
		if (books2 != null) {
			int size = books2.size();
			if (size > 0) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 5;
				msg.obj = APP.getResources().getString(R.string.tip_hint_book_del);
				msg.what = 809;
				handler.sendMessage(msg);

				DBAdapter dba = DBAdapter.getInstance();
				int i = 0;
				// the list shrinks as books are removed, so its size is read each time
				while (i < books2.size()) {
					LocalFileItem item = books2.get(i);
					if (cancelled)
						break;
					if ((item.isReadable()) && (item.checked)) {
						// Any pending 810 is dropped before each attempt, so at most one progress
						// message is queued.
						handler.removeMessages(810);
						// The database row is removed only after the file deletion succeeds; a
						// failed item stays in the list and is skipped.
						if (deleter.deleteContents(item.file)) {
							dba.deleteBook(item.getSafePath());
							books2.remove(i);
							count++;
							handler.sendEmptyMessage(810);
						} else {
							i++;
						}
					} else {
						i++;
					}
				}
			}
		}

		handler.sendEmptyMessage(806);
	}
}
