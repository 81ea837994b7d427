/*
 * Only copies the list's scroll state into host.mode. Unlike ScrollPositionSaver, it records no
 * position.
 */
package reader.notes;

import android.widget.AbsListView;

/**
 * 滚动状态变化监听器。
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
	final ChapListPanel host;

	ScrollStateListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		host.mode = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
	}
}
