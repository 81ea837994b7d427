/*
 * Background thread that adds each selected cloud book not yet on the shelf to the shelf database,
 * reporting through the listener's onPageSelected: 0 on start, 2 when the loop ends, or 1 once
 * cancel() is seen.
 */
package app.cloud;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.List;
import java.util.UUID;

public class CloudBookImportThread extends Thread {

	private CloudFragment.PageChangeListener listener;
	protected List<LocalBook> books;

	/**
	 * Read only between books, so a cancel lets the current insert finish.
	 */
	private boolean cancelled = false;

	public CloudBookImportThread(CloudFragment.PageChangeListener listener, List<LocalBook> books) {
		this.listener = listener;
		this.books = books;
		cancelled = false;
	}

	@Override
	public void run() {
		super.run();
		if (listener != null) {
			listener.onPageSelected(0);
		}
		// A null list is treated as empty, and 0 is followed straight by 2.
		final int size = books == null ? 0 : books.size();
		for (int i = 0; i < size; i++) {
			if (cancelled) {
				if (listener != null) {
					listener.onPageSelected(1);
				}
				return;
			}
			LocalBook book = books.get(i);
			if (book.mSelect && !book.mIsInBookShelf) {
				BookItem bookItem = new BookItem();
				bookItem.mBookID = book.bookId;
				bookItem.mName = book.getBookName();
				// Each inserted item gets a random file name.
				bookItem.mFile = UUID.randomUUID().toString();
				DBAdapter.getInstance().insertBook(bookItem);
			}
		}

		if (listener != null) {
			listener.onPageSelected(2);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
