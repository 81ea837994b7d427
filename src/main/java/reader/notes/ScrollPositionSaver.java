/*
 * Copies the scroll state into host.mode. Once reloadPending is true, it also saves the first
 * visible row and its top offset into the static fields that ScrollPositionRestorer reads.
 */
package reader.notes;

import android.widget.AbsListView;

import com.torbedor.iReader.ui.window.WindowUIChapList;

/**
 * 滚动位置保存监听器，记录视口第一条可见 item 的位置用于恢复。
 */
class ScrollPositionSaver implements AbsListView.OnScrollListener {
	final ChapListPanel host;

	ScrollPositionSaver(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		host.mode = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		// getChildAt(0) needs at least one attached row. For example, first visible row 12 whose
		// top sits 30 pixels above the list stores 12 and -30.
		if (view != null && view.getChildCount() != 0 && host.reloadPending) {
			WindowUIChapList.gMarkLastIndex = firstVisibleItem;
			WindowUIChapList.gMarkLastOffset = view.getChildAt(0).getTop();
		}
	}
}
