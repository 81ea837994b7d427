/*
 * Passes the PathItem at the clicked position to the popup's PathSelectListener. It is installed
 * by setOnPathSelectListener right after that method stores the listener.
 */
package filebrowser;

import android.view.View;
import android.widget.AdapterView;

class PathClickListener implements AdapterView.OnItemClickListener {
	final LocalPathPopup popup;

	PathClickListener(LocalPathPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item comes from the adapter, so it matches the list as of the last data change.
		LocalPathPopup.PathItem item = (LocalPathPopup.PathItem) popup.adapter.getItem(position);

		popup.listener.onPathSelected(item);
	}
}
