/*
 * Backs the cartoon page list with an ordered list of CartoonPage entries that can be framed by
 * two sentinel pages. After resetPages the list is exactly [head, tail]. prependPages and
 * appendPages insert real pages between the sentinels, and markFirstChapter and markLastChapter
 * remove a sentinel once no chapter lies beyond that end. getView draws a sentinel as a
 * full-screen view of the neighbouring chapter and a real page at its own size. The chapter
 * queries skip the sentinels and report -1 when no real page is found.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonBookCache;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.CartoonVolume.CartoonPage;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class CartoonPageAdapter extends BaseAdapter implements CartoonDataSource {

	private Context context;
	private CartoonBookCache bookCache;
	private CartoonPageView.PageEventListener pageListener;
	/**
	 * Sentinels are told apart from real pages only by index: Integer.MIN_VALUE for the head and
	 * Integer.MAX_VALUE for the tail. The same two objects are reused by every resetPages.
	 */
	private CartoonPage headSentinel;
	private CartoonPage tailSentinel;

	private List<CartoonPage> pages;

	/**
	 * Only views created after this is set are registered as observers, because registration
	 * happens only when a new CartoonPageView is built.
	 */
	private Observable observer;

	public void setObserver(Observable observer) {
		this.observer = observer;
	}

	public CartoonPageAdapter(Context context, CartoonBookCache bookCache,
			CartoonPageView.PageEventListener pageListener) {
		this.context = context;
		this.bookCache = bookCache;
		this.pageListener = pageListener;
		this.pages = new ArrayList<CartoonPage>();

		headSentinel = new CartoonPage(null);
		headSentinel.index = Integer.MIN_VALUE;
		tailSentinel = new CartoonPage(null);
		tailSentinel.index = Integer.MAX_VALUE;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CartoonPageView imgView;
		if (null == convertView) {
			imgView = new CartoonPageView(context);
			imgView.setPageListener(pageListener);
			imgView.setZoomEnabled(false);
			if (observer != null) {
				observer.addObserver(imgView);
			}
		} else {

			// A recycled view keeps the page listener, zoom setting and observer registration it
			// got when it was created.
			imgView = (CartoonPageView) convertView;

		}

		view = imgView;
		CartoonPage page = pages.get(position);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// LayoutParams are created only once per view; later binds change the width and height of
		// the same object.
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
		}

		view.setTag(R.id.tag_key, page);

		if (page.index == Integer.MIN_VALUE) {
			// 前一章节或者前停泊预览图片
			imgView.setPage(getFirstChapter() - 1);
			params.width = DeviceInfor.DisplayWidth(context);
			params.height = DeviceInfor.DisplayHeight(context);

		} else if (page.index == Integer.MAX_VALUE) {
			// 后一章节的图片
			imgView.setPage(getLastChapter() + 1);
			params.width = DeviceInfor.DisplayWidth(context);
			params.height = DeviceInfor.DisplayHeight(context);

		} else {

			// A real page takes its own width, and page.size as its height.
			params.width = page.width;
			params.height = page.size;

			boolean isTop = false;
			// Page 1 of a chapter that is not the first row gets 8dp of extra height and isTop =
			// true. For example, a 1200px page becomes 1200px plus 8dp.
			if (page.index == 1 && position != 0) {
				params.height += Util.dipToPixel2(context, 8);
				isTop = true;
			}

			imgView.bindPage(page, isTop);

			// Page data is requested from the book cache each time the row is bound, not only when
			// it is first shown.
			bookCache.cachePageData(page, 11);
			ZoomImageView img = (ZoomImageView) imgView.getImageView();
			img.setDanmuLayer(page.ensureLoader());
		}

		return view;
	}

	@Override
	public Object getItem(int position) {

		return (position >= 0 && position < getCount()) ? pages.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever pages are prepended.
		return position;
	}

	@Override
	public void resetPages() {
		if (pages == null) {
			pages = new ArrayList<CartoonVolume.CartoonPage>();
		}
		// After a reset the list holds only the two sentinels, which is what lets later prepend
		// and append calls find their insert points.
		pages.clear();
		pages.add(headSentinel);
		pages.add(tailSentinel);
	}

	@Override
	public void markFirstChapter() {
		// The head sentinel is removed only while it is still first, so a second call does
		// nothing.
		if (pages != null && pages.size() > 0) {

			if (pages.get(0).index == Integer.MIN_VALUE) {
				pages.remove(0);
			}
		}
	}

	@Override
	public void markLastChapter() {

		if (pages != null && pages.size() > 0) {

			if (pages.get(pages.size() - 1).index == Integer.MAX_VALUE) {
				pages.remove(pages.size() - 1);
			}
		}
	}

	@Override
	public void prependPages(List<CartoonVolume.CartoonPage> pages) {

		// An empty list is left untouched. After clear(), pages cannot be added until resetPages
		// runs.
		if (pages != null && this.pages != null && this.pages.size() > 0) {

			// 跳过哨兵
			if (this.pages.get(0).index == Integer.MIN_VALUE) {
				// Inserting at 1 keeps the head sentinel first. [head, A, tail] plus [X, Y] gives
				// [head, X, Y, A, tail].
				this.pages.addAll(1, pages);
			} else {
				this.pages.addAll(0, pages);
			}
		}

	}

	@Override
	public void appendPages(List<CartoonVolume.CartoonPage> pages) {

		if (pages != null && this.pages != null && this.pages.size() > 0) {

			if (this.pages.get(this.pages.size() - 1).index == Integer.MAX_VALUE) {
				// Inserting at size - 1 keeps the tail sentinel last. [head, A, tail] plus [X]
				// gives [head, A, X, tail].
				this.pages.addAll(this.pages.size() - 1, pages);
			} else {
				this.pages.addAll(pages);
			}
		}
	}

	@Override
	public void clear() {

		if (pages != null && pages.size() > 0) {
			// Unlike resetPages, this also drops the sentinels.
			pages.clear();
		}
	}

	@Override
	public int getPageCount() {

		return pages == null ? 0 : pages.size();
	}

	@Override
	public int getFirstChapter() {

		if (pages != null && pages.size() > 0) {
			CartoonPage page = pages.get(0);
			// With only the head sentinel left (size 1), page stays the sentinel and the method
			// returns -1.
			if (page.index == Integer.MIN_VALUE && pages.size() > 1) {
				page = pages.get(1);
			}

			if (page.index != Integer.MIN_VALUE
					&& page.index != Integer.MAX_VALUE && page.volume != null) {

				return page.volume.index;
			}
		}

		return -1;
	}

	@Override
	public int getLastChapter() {

		if (pages != null && pages.size() > 0) {
			CartoonPage page = pages.get(pages.size() - 1);
			if (page.index == Integer.MAX_VALUE && pages.size() > 1) {
				page = pages.get(pages.size() - 2);
			}

			if (page.index != Integer.MIN_VALUE
					&& page.index != Integer.MAX_VALUE && page.volume != null) {

				return page.volume.index;
			}
		}

		return -1;
	}

	@Override
	public int getPosition(int volume, int page) {

		if (pages != null && pages.size() > 0) {
			// The scan returns the first row whose page index and volume index both match, or -1.
			// Rows without a volume never match.
			for (int i = 0, size = pages.size(); i < size; i++) {
				CartoonPage p = pages.get(i);
				if (p.index == page && p.volume != null) {
					if (p.volume.index == volume) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	@Override
	public CartoonPage getPage(int position) {

		int count = getPageCount();
		return position >= 0 && position < count ? pages.get(position) : null;
	}

	@Override
	public void setItems(List<CartoonPage> pages) {
		// Null is ignored. Otherwise the caller's list is kept by reference, so later changes to
		// it show up here.
		if (pages != null) {
			this.pages = pages;
		}

	}

	@Override
	public List<CartoonPage> getItems() {

		return pages;
	}

}
