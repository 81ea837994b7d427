/*
 * Handles the reply for one chapter index and percent of a book. processInBackground merges the
 * server entries with the owner's ideas and rewrites the local idea table. onSuccess then updates
 * the owner's userIdeas and counts and reports to the listener. A loadType of 1 replaces earlier
 * data; any other value appends to it. Both success and error clear owner.currentRequest.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.NoteGroup;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.net.HttpTask;

import app.idea.db.IdeaDbManager;
import app.idea.db.IdeaTable;

import java.util.ArrayList;
import java.util.HashMap;

class IdeaListLoadCallback implements HttpCallback<NoteGroup> {
	final IdeaCountLoader					owner;
	final int								index;
	final Double							percent;
	final BookHighLight						book;
	final int								loadType;
	final int								pageSize;
	final IdeaManager.IdeaListCallback		listener;

	IdeaListLoadCallback(IdeaCountLoader parent, int index, Double percent, BookHighLight bookHL, int loadType, int pageSize, IdeaManager.IdeaListCallback l) {
		owner = parent;
		this.index = index;
		this.percent = percent;
		book = bookHL;
		this.loadType = loadType;
		this.pageSize = pageSize;
		listener = l;
	}

	@Override
	public HttpResult<NoteGroup> processInBackground(HttpResult<NoteGroup> data) {
		ArrayList<TopicIdea> ideas = owner.getMergedIdeas(index, percent, book, data.data.getEntries());
		if (data.data.getEntries() == null || ideas != null) {
			data.data.addEntries(ideas);
		}
		IdeaDbManager.getInstance().initDatabase(false);
		if (this.loadType == 1) {
			// Deletes the stored group before saving, so a load type 1 reply replaces the table's
			// rows for this index and percent instead of adding to them.
			IdeaTable.getInstance().deleteGroup(owner.book.mBookID, owner.strictMode, index, percent);
		}
		IdeaTable.getInstance().saveAll(owner.getIdeas(index, percent, data.data.getEntries()));
		return data;
	}

	@Override
	public void onSuccess(HttpResult<NoteGroup> data) {
		if (this.loadType == 1) {
			// A load type 1 reply replaces the cached list; later pages append to it, creating the
			// list first if none exists yet.
			owner.userIdeas = data.data.getEntries();
		} else {
			if (owner.userIdeas == null) {
				owner.userIdeas = new ArrayList<TopicIdea>();
			}
			owner.userIdeas.addAll(data.data.getEntries());
		}

		HashMap<Double, ArrayList<TopicIdea>> map = new HashMap<Double, ArrayList<TopicIdea>>();
		map.put(percent, owner.userIdeas);
		// loadType doubles as the number of pages loaded. For example, pageSize 20, loadType 2 and
		// a total of 35 give 40 >= 35, so counts are updated and atEnd is true; with a total of 50
		// neither happens.
		if (pageSize * loadType >= data.data.getIndex()) {
			owner.ideaData.updateCounts(index, map, data.data.getIndex());
		}

		boolean atEnd = pageSize * loadType >= data.data.getIndex();
		if (listener != null) {
			// The listener gets a fresh merge of this reply's entries, not the accumulated
			// userIdeas.
			listener.onLoaded(true, owner.getMergedIdeas(index, percent, book, data.data.getEntries()), loadType, data.data.getIndex(), atEnd);
		}
		owner.currentRequest = null;
	}

	@Override
	public void onError(int code, String message) {
		if (listener != null) {
			listener.onLoaded(false, null, loadType, 0, false);
		}
		owner.currentRequest = null;
	}

	@Override
	public void onHttpEvent(HttpTask task, int what, Object extra) {
	}
}
