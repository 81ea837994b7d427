/*
 * Fills the bookmark list of the cartoon chapters screen. setBookmarks swaps in the data and
 * refreshes the list. getView reuses rows through a view holder kept in the plain tag. It builds
 * each row's chapter line and page line from the numbers parsed out of the bookmark position, and
 * stores the BookMark under tag_key so the click and long-click listeners can read it back.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cartoon.cache.CartoonHeadManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.List;

public class BookmarkListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the cartoon id given to the constructor. It is used only to build the paint-head path
	 * for rows whose bookmark has no summary.
	 */
	private String bookId;

	private List<BookMark> bookmarks;

	public BookmarkListAdapter(Context context, String cartoonId) {

		this.context = context;
		this.bookId = cartoonId;
	}

	public void setBookmarks(List<BookMark> bookmarks) {
		this.bookmarks = bookmarks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return bookmarks == null ? 0 : bookmarks.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BookmarkViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cartoon_bookmark_item, null);
			holder = new BookmarkViewHolder();
			holder.chapterText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_chap);
			holder.pageText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_page);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the plain tag. The BookMark goes under
			// tag_key, so the two tags never overwrite each other.
			holder = (BookmarkViewHolder) convertView.getTag();
		}

		BookMark bm = bookmarks.get(position);

		// pos[0] is used as the chapter number (head path and chapter text) and pos[1] as the page
		// number.
		int[] pos = CartoonUtils.parseOpenPosition(bm.mPositon);

		String summary = bm.mSummary;
		// An empty or null summary falls back in turn: first the coverUrl of the cached chapter
		// head, and only if no head loads, the formatted chapter string, for example chapter 3
		// from pos[0] = 3.
		if (summary == null || "".equals(summary)) {
			String path = PATH.getCartoonPaintHeadPath(bookId, String.valueOf(pos[0]));
			CartoonVolume v = CartoonHeadManager.getInstance().loadHead(path);
			if (v != null) {
				summary = v.coverUrl;
			} else {
				summary = String.format(APP.getString(R.string.cartoon_read_bookmark_chapter),
						pos[0]);
			}
		}

		holder.chapterText.setText(summary);
		holder.pageText.setText(String.format(
				APP.getString(R.string.cartoon_read_bookmark_page), pos[1]));
		// The row is re-tagged on every bind, so a recycled row never points at its previous
		// bookmark.
		convertView.setTag(R.id.tag_key, bm);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && bookmarks != null && position < bookmarks.size() ? bookmarks.get(position) : null ;
	}

	@Override
	public long getItemId(int id) {
		// The item id is the bookmark's mBookID, not the position. Out-of-range or null-list
		// lookups return 0.
		return id >= 0 && bookmarks != null && id < bookmarks.size() ? bookmarks.get(id).mBookID : 0 ;
	}

	private class BookmarkViewHolder {

		TextView chapterText;
		TextView pageText;
	}

}
