/*
 * Handles the reply for one chapter's percent range. processInBackground gathers every list in the
 * NoteGroupMap after the presenter's filterOwnNotes, sorts the lists and saves them to IdeaTable.
 * For load type 1 it first deletes the stored rows for the range. onSuccess advances the
 * presenter's page, merges the map into presenter.ideaMap and tells the listener whether paging
 * has ended. Both success and error clear presenter.listLoader, which shares paging state such as
 * pageNumber, segmentIndex, segmentEnds and pageCount with PercentIdeaLoader.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.NoteGroupMap;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpTask;

import app.idea.db.IdeaDbManager;
import app.idea.db.IdeaTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class PercentIdeaCallback implements HttpCallback<NoteGroupMap> {
	final PercentIdeaLoader					presenter;
	final int								index;
	final int								loadType;
	final Double							startPercent;
	final Double							endPercent;
	final IdeaManager.IdeaListCallback		listener;
	final int								pageSize;

	PercentIdeaCallback(PercentIdeaLoader parent, int index, int loadType, Double startPercent, Double endPercent, IdeaManager.IdeaListCallback l, int pageSize) {
		presenter = parent;
		this.index = index;
		this.loadType = loadType;
		this.startPercent = startPercent;
		this.endPercent = endPercent;
		listener = l;
		this.pageSize = pageSize;
	}

	@Override
	public HttpResult<NoteGroupMap> processInBackground(HttpResult<NoteGroupMap> data) {
		ArrayList<Double> segmentEnds = new ArrayList<Double>();
		ArrayList<TopicIdea> ideas = new ArrayList<TopicIdea>();
		Iterator<Double> itr = null;
		if (data.data != null) {
			Set<Double> sets = data.data.getValues().keySet();
			itr = sets.iterator();
			while (itr.hasNext()) {
				Double key = itr.next();
				// Null keys and their lists are skipped entirely and are neither filtered nor
				// saved.
				if (key != null) {
					segmentEnds.add(key);
					ArrayList<TopicIdea> tmp = data.data.getValues().get(key);
					presenter.filterOwnNotes(index, key, tmp);
					if (tmp != null && tmp.size() > 0) {
						ideas.addAll(tmp);
					}
				}
			}
		}

		IdeaDbManager.getInstance().initDatabase(false);
		if (loadType == 1) {
			// The bounds are scaled by PERCENT_SCALE to match the stored keys, so a range from 0.2
			// to 0.35 deletes keys between 20 and 35.
			IdeaTable.getInstance().deleteGroupRange(presenter.book.mBookID, presenter.strictMode, index,
					startPercent * PercentIdeaLoader.PERCENT_SCALE, endPercent * PercentIdeaLoader.PERCENT_SCALE);
		}

		Util.sortServerIdeaBeanList(ideas);
		IdeaTable.getInstance().saveAll(ideas);

		return data;
	}

	@Override
	public void onSuccess(HttpResult<NoteGroupMap> data) {
		// 记录是第几页刷新回调
		presenter.pageNumber++;

		if (loadType == 1) {
			presenter.ideaMap = data.data.getValues();
		} else {
			// Append mode relies on an earlier load type 1 having set presenter.ideaMap. New keys
			// are added, and existing lists are extended in place.
			HashMap<Double, ArrayList<TopicIdea>> map = data.data.getValues();
			Set<Double> sets = map.keySet();
			for (Double d : sets) {
				ArrayList<TopicIdea> oldList = presenter.ideaMap.get(d);
				ArrayList<TopicIdea> newList = map.get(d);

				if (oldList == null && newList != null) {
					presenter.ideaMap.put(d, newList);
					continue;
				}

				if (oldList != null && newList != null) {
					oldList.addAll(newList);
				}
			}
		}

		{
			// Built only from this reply's lists, not from the merged presenter.ideaMap.
			Collection<ArrayList<TopicIdea>> origins = data.data.getValues().values();
			Iterator<ArrayList<TopicIdea>> iterator = origins.iterator();

			ArrayList<TopicIdea> entries = new ArrayList<TopicIdea>();
			while (iterator.hasNext()) {
				ArrayList<TopicIdea> tmp = iterator.next();
				if (tmp != null && tmp.size() > 0) {
					entries.addAll(tmp);
				}
			}

			if (listener != null) {
				Util.sortServerIdeaBeanList(entries);
				//是否到页码末尾
				boolean nextPageAtEnd = (presenter.segmentEnds.get(presenter.segmentIndex - 1) <= (presenter.pageNumber - 1) * pageSize && (presenter.segmentIndex + 1) > presenter.pageCount);
				// The callback stores lastPercent as startPercent and percent as endPercent, so
				// they are passed back in the loader's (percent, lastPercent) order.
				ArrayList<TopicIdea> filtered = presenter.applyFilter(index, endPercent, startPercent, entries);
				listener.onLoaded(true, filtered == null ? null : new ArrayList<BaseIdea>(filtered)
						, loadType, data.data.getIndex(), nextPageAtEnd);
			}
		}

		presenter.listLoader = null;
	}

	@Override
	public void onError(int code, String message) {
		if (listener != null) {
			listener.onLoaded(false, null, loadType, 0, false);
		}
		presenter.listLoader = null;
	}

	@Override
	public void onHttpEvent(HttpTask task, int what, Object extra) {
	}
}
