/*
 * Passes long-pressed rows from the host's currentAdapter to the callback's onItemLongPress.
 * Unlike a tap, it does not close the chapter list window.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

/**
 * 章节列表项长按监听器。
 */
class ChapListLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChapListPanel host;

	ChapListLongClickListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (host.callback != null) {
			host.callback.onItemLongPress(host.currentAdapter.getItem(position), host.currentAdapter, position);
		}
		// Returning true consumes the long press, so the list does not also deliver an item click
		// for it.
		return true;
	}
}
