/*
 * Forwards a click on a FileScanView row to its PathsCallback, passing the extension array of the
 * clicked CheckItem; nothing happens when no callback is set.
 */
package filebrowser;

import android.view.View;
import android.widget.AdapterView;

class CheckClickListener implements AdapterView.OnItemClickListener {
	final FileScanView scanView;

	CheckClickListener(FileScanView scanView) {
		this.scanView = scanView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		FileScanView.CheckItem item = (FileScanView.CheckItem) scanView.adapter.getItem(position);

		if (scanView.callback != null && item != null) {
			scanView.callback.onPathsSelected(item.extensions);
		}
	}
}
