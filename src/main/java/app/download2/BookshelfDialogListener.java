/*
 * Footer listener that, on event 11 only, posts a DeleteBookTask carrying this listener's book
 * fields to the application handler; other events are ignored.
 */
package app.download2;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class BookshelfDialogListener implements IDefaultFooterListener {
	final BookShelfIntentHelper owner;
	final int bookId;
	final int bookType;
	final String bookName;

	BookshelfDialogListener(BookShelfIntentHelper owner, int bookId, int bookType, String bookName) {
		this.owner = owner;
		this.bookId = bookId;
		this.bookType = bookType;
		this.bookName = bookName;
	}

	@Override
	public void onEvent(int event, Object instance) {
		if (event == 11) {
			IreaderApplication.getInstance().getHandler().post(new DeleteBookTask(this));
		}
	}
}
