/*
 * Passes long-pressed rows to the callback's onItemLongPress using the host's markAdapter. The
 * window is left open.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

/**
 * 书签列表项长按监听器。
 */
class NoteListLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChapListPanel host;

	NoteListLongClickListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (host.callback != null) {
			host.callback.onItemLongPress(host.markAdapter.getItem(position), host.markAdapter, position);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
