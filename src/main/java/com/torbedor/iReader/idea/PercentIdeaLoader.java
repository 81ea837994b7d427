/*
 * Loads ideas for a percent range of a chapter, where stored keys are percents multiplied by
 * PERCENT_SCALE. Counting combines a local IdeaCounter with per-chapter count maps. Remote lists
 * are fetched a page at a time: the keys in range are split into segments of up to pageSize keys,
 * and each segment is paged until its largest per-key count is used up. fetchIdeas cancels any
 * running PercentIdeaChannel, requests the next page and leaves the reply to PercentIdeaCallback,
 * which updates pageNumber, ideaMap and listLoader on this loader.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.read.Book.BookItem;

import app.idea.db.IdeaTable;
import app.idea.db.PercentIdeaDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class PercentIdeaLoader extends IdeaLoader<Double> {
	public static final int				PERCENT_SCALE	= 100;
	private IdeaCounter					ideaCounter;
	/**
	 * Number of keys per segment; the pageSize passed to fetchIdeas instead sets how many ideas
	 * per key one page covers.
	 */
	private int							pageSize		= 14;
	int									pageNumber		= 1;
	int									pageCount		= -1;
	int									segmentIndex	= 1;
	/**
	 * Largest per-key count in each segment, rebuilt by countSegments whenever pageCount is -1.
	 */
	ArrayList<Double>					segmentEnds		= new ArrayList<Double>();

	PercentIdeaChannel					listLoader;
	HashMap<Double, ArrayList<TopicIdea>>	ideaMap;

	public PercentIdeaLoader(BookItem book, TreeSet ranges) {
		super(book, ranges);
		strictMode = true;
	}

	public void setIdeaCounter(IdeaCounter ideaCounter) {
		this.ideaCounter = ideaCounter;
	}

	@Override
	protected String getBaseUrl() {
		return URL.URL_IDEA_NUM_PERCENT;
	}

	@Override
	protected String getPostUrl() {
		return URL.URL_IDEA_LIST_PERCENT;
	}

	@Override
	public void fetchIdeas(int index, Double percent, Double lastPercent, int loadType, int pageSize, String extra, IdeaManager.IdeaListCallback l) {
		// Without a book id, the listener is told the load succeeded with no data and that paging
		// has ended.
		if (book == null || book.mBookID == 0) {
			if (l != null) {
				l.onLoaded(true, null, loadType, 0, true);
			}
			return;
		}

		if (loadType == 1) {
			// A load type 1 call restarts paging at the first page of the first segment, and
			// countSegments runs again on the next getValue.
			pageNumber = 1;
			segmentIndex = 1;
			pageCount = -1;
		}

		this.getDeviceType();

		String ids = buildIdeaUrl(index, percent, lastPercent, loadType, pageSize);
		// When l is null, an empty string still goes on to requestString, which returns without
		// sending a request.
		if (TextUtils.isEmpty(ids) && l != null) {
			l.onLoaded(true, new ArrayList<BaseIdea>(), loadType, 0, true);
			if (ideaMap != null && ideaMap.size() > 0) {
				// Counts are still refreshed from the cached ideaMap with a total of 0, so the
				// caller's counts match the map.
				ideaData.updateCounts( index, ideaMap, 0);
			}			return;
		}

		
		listLoader = new PercentIdeaChannel(book.mBookID, index);
		listLoader.setCallback(new PercentIdeaCallback(PercentIdeaLoader.this, index, loadType, lastPercent, percent, l, pageSize));
		listLoader.requestString(ids);
	}

	@Override
	public int getIdeaCount(int index, Double percent, Double lastPercent) {
		int count = 0;
		// Falls back to the local count when the idea switch is off, the book has no server id, or
		// countIdeas finds nothing. Otherwise it adds the public local count to countIdeas.
		if (!SPHelper.getInstance().isIdeaSwitchOn() || book.mBookID == 0) {
			return countLocal(index, percent, lastPercent);
		}

		count = this.countIdeas(index, percent, lastPercent);
		if (count == 0) {
			return countLocal(index, percent, lastPercent);
		}

		return count + countPublic(index, percent, lastPercent);
	}

	@Override
	protected int countLocal(int index, Double percent, Double lastPercent) {
		return ideaCounter.countInRange(index, percent, lastPercent, false);
	}

	@Override
	protected int countPublic(int index, Double percent, Double lastPercent) {
		return ideaCounter.countInRange(index, percent, lastPercent, true);
	}

	@Override
	protected int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> countData, int index, Double percent, Double lastPercent) {
		if (countData == null) {
			return 0;
		}

		ConcurrentHashMap<Double, Integer> chapCount = countData.get(index);
		if (chapCount == null) {
			return 0;
		}

		int count = 0;
		Set<Double> sets = chapCount.keySet();
		for (Double d : sets) {
			// Includes keys in the half-open range (lastPercent, percent] after scaling. For
			// example, lastPercent 0.2 and percent 0.35 sum the keys above 20 and up to 35.
			if (d != null && d > lastPercent.floatValue() * PERCENT_SCALE && d <= percent * PERCENT_SCALE) {
				Integer num = chapCount.get(d);
				count += (num != null ? num : 0);
			}
		}
		return count;
	}

	@Override
	protected ArrayList<AbstractIdea> loadLocalNotes(int index, Double percent, Double lastPercent) {
		ArrayList<NoteIdea> ideas = PercentIdeaDao.getInstance().listByBookChapterPercent(book.mID, index, lastPercent, percent);
		if (ideas != null) {
			ArrayList<AbstractIdea> items = new ArrayList<AbstractIdea>();
			items.addAll(ideas);
			return items;
		}
		return null;
	}

	@Override
	protected ArrayList<TopicIdea> loadRemoteNotes(int index, Double percent, Double lastPercent) {
		return IdeaTable.getInstance().queryRange(book.mBookID, index,
					lastPercent * PERCENT_SCALE, percent * PERCENT_SCALE);
	}

	@Override
	protected ArrayList<TopicIdea> applyFilter(int index, Double percent, Double lastPercent, ArrayList<TopicIdea> users) {
		return null;
	}

	@Override
	protected String getValue(int index, Double percent, Double lastPercent, int loadType, int pageSize) {
		// Returns null when counts or the percent are missing, and an empty string when every
		// segment has been paged through or no key still has ideas for this page.
		if (ideaData == null || ideaData.getCountsByIndex() == null || percent == null) {
			return null;
		}

		ConcurrentHashMap<Double, Integer> chapCount = ideaData.getCountsByIndex().get(index);
		if (chapCount == null) {
			return null;
		}

		if (pageCount == -1) {
			pageCount = countSegments(chapCount, percent, lastPercent);
		}

		// Moves to the next segment once this page would start past the segment's largest count.
		// For example, with pageSize 10 and a segment maximum of 25, pageNumber 4 gives 30 >= 25,
		// so segmentIndex advances and pageNumber resets to 1.
		if (segmentIndex - 1 < segmentEnds.size() && (pageNumber - 1) * pageSize >= segmentEnds.get(segmentIndex - 1)) {
			pageNumber = 1;
			segmentIndex++;
		}

		if (segmentIndex > pageCount) {
			return "";
		}

		Set<Double> sets = chapCount.keySet();
		Iterator<Double> itr = sets.iterator();
		int i = 1, j = 0;

		StringBuffer idList = new StringBuffer();
		while (itr.hasNext() && i <= this.pageSize) {
			Double t = itr.next();
			if (t > lastPercent.floatValue() * PERCENT_SCALE && t <= percent * PERCENT_SCALE) {
				j++;
				// Skips the in-range keys that belong to earlier segments, then takes up to
				// this.pageSize keys of the current one.
				if (j > this.pageSize * (segmentIndex - 1)) {
					// BigDecimal writes the double's exact decimal form, avoiding the exponent
					// notation that Double's string form uses for small or large values.
					BigDecimal bd = new BigDecimal(t);
					String pIndent = String.valueOf(bd);
					// A key is requested only while it still has ideas beyond the pages already
					// loaded; keys that are used up still count toward the segment's size.
					if (chapCount.get(t) > (pageNumber - 1) * pageSize) {
						idList.append(pIndent).append(",");
					}
					i++;
				}
			}
		}

		if (TextUtils.isEmpty(idList.toString())) {
			return "";
		}

		if (idList.length() > 1) {
			// Removes the trailing comma, so the keys "12.5" and "40" become "12.5,40".
			idList.deleteCharAt(idList.length() - 1);
		}

		return idList.toString();
	}

	@Override
	protected String getPageKey() {
		return String.valueOf(pageNumber);
	}

	@Override
	protected boolean isVisible(int index, Double currentPercent, String idIndent) {
		return PercentIdeaDao.getInstance().hasUniqueCheck(idIndent);
	}
	
	public void getDeviceType() {
		if (listLoader != null) {
			// Cancels the request in flight so a late reply cannot overwrite the paging state of a
			// newer one.
			listLoader.cancel();
			listLoader = null;
		}
	}
	
	// Splits the keys in range into groups of pageSize and records the largest count of each group
	private int countSegments(ConcurrentHashMap<Double, Integer> chapCount, Double percent, Double lastPercent) {
		if (chapCount == null) {
			return 0;
		}

		int j = 0;
		Double biggest = 0.0;

		segmentEnds.clear();
		Set<Double> sets = chapCount.keySet();
		for (Double t : sets) {
			// For example, 30 keys in range with pageSize 14 form groups of 14, 14 and 2, so three
			// segment maxima are recorded and 3 is returned.
			if (t > lastPercent * PERCENT_SCALE && t <= percent * PERCENT_SCALE) {
				j++;
				if (biggest < chapCount.get(t)) {
					biggest = chapCount.get(t).doubleValue();
				}

				if (j % pageSize == 0) {
					segmentEnds.add(biggest);
					biggest = 0.0;
				}
			}
		}

		// Keeps the last partial group; an exact multiple of pageSize, including zero keys in
		// range, adds nothing more.
		if (j % pageSize != 0) {
			segmentEnds.add(biggest);
		}

		return segmentEnds.size();
	}

	@Override
	public void release() {
		super.release();
		this.getDeviceType();
	}

}
