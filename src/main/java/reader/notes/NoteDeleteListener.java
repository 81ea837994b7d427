/*
 * Runs the clear-all after confirmation, acting only on event code 11. A BookMark target deletes
 * every bookmark for its book id, empties the host's mark list, logs an event and sends message
 * 309. An AbstractIdea target removes the book's ideas from the idea model, deletes highlights and
 * percent ideas for the book id, reflows the book and clears the notes panel. Message 300 is sent
 * for either kind of target, and also for any other target.
 */
package reader.notes;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.HashMap;

import app.idea.db.PercentIdeaDao;

/**
 * 删除笔记或书签的确认监听器。
 */
class NoteDeleteListener implements IDefaultFooterListener {
	final ChapListPanel host;
	final Object target;

	NoteDeleteListener(ChapListPanel host, Object target) {
		this.host = host;
		this.target = target;
	}

	@Override
	public void onEvent(int what, Object obj) {
		if (what == 11) {
			if (target instanceof BookMark) {
				BookMark mark = (BookMark) target;
				// In both branches the host sync call runs before the database delete.
				host.syncBookmarks();
				DBAdapter.getInstance().deleteBookMarkByBookId(mark.mBookID);
				host.markAdapter.clearItems();
				host.markAdapter.notifyDataSetChanged();
				host.updateEmptyView(host.markAdapter, host.mainPager);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("set", "3");
				BEvent.event("uc0102", params);

				APP.sendEmptyMessage(309);
			} else if (target instanceof AbstractIdea) {
				AbstractIdea note = (AbstractIdea) target;
				long bookId = note.bookId;
				if (host.ideaModel != null) {
					host.ideaModel.removeIdeas(host.bookItem.getIdeas());
				}
				host.syncHighlights();
				PercentIdeaDao.getInstance().deleteByBookId(bookId);
				DBAdapter.getInstance().deleteHighLightByBookId(bookId);
				// Reflow runs after both deletions, so it sees the book without highlights.
				host.bookItem.reflow();
				if (host.noteManager != null) {
					host.noteManager.clearNotes();
				}
			}

			APP.sendEmptyMessage(300);
		}
	}
}
