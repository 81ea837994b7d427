/*
 * Scrolls the list back to the row index and pixel offset held in WindowUIChapList's static
 * fields. It then sets reloadPending, which allows ScrollPositionSaver to record positions.
 */
package reader.notes;

import android.widget.ListView;

import com.torbedor.iReader.ui.window.WindowUIChapList;

/**
 * 恢复上次滚动位置的延迟操作。
 */
class ScrollPositionRestorer implements Runnable {
	final ChapListPanel host;
	final ListView listView;

	ScrollPositionRestorer(ChapListPanel host, ListView listView) {
		this.host = host;
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.setSelectionFromTop(WindowUIChapList.gMarkLastIndex, WindowUIChapList.gMarkLastOffset);
		host.reloadPending = true;
	}
}
