/*
 * Handles taps on rows backed by the host's markAdapter. It closes the chapter list window first,
 * then passes the tapped item, the adapter and the position to the host callback if one is set.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

/**
 * 书签列表项点击监听器。关闭面板后触发回调。
 */
class ChapListItemClickListener implements AdapterView.OnItemClickListener {
	final ChapListPanel host;

	ChapListItemClickListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.chapListWindow.close();
		if (host.callback != null) {
			host.callback.onItemTap(host.markAdapter.getItem(position), host.markAdapter, position);
		}
	}
}
