/*
 * Runs the note export and share menu. For each chosen row it first updates the dialog helper's
 * view for that position, then picks an action from the item id.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * 笔记导出/分享菜单对话框的点击监听器。
 */
class ChapMenuItemClickListener implements OnZYItemClickListener {
	final ChapListPanel host;

	ChapMenuItemClickListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
		host.dialogHelper.updateView(position);
		// The action is chosen by the row id, not the position. Id 5 writes the note text to a
		// file, id 6 shares it, and id 7 emails the body built by buildYoudaoNote. Any other id
		// only updates the view.
		int selectedId = (int) id;
		switch (selectedId) {
			case 5:
				host.exportToFile(host.buildNoteText());
				break;
			case 6:
				// The subject is the book name, a hyphen, and the read_bz string resource.
				host.shareText(host.bookItem.getBookItem().mName + "-" + APP.getString(R.string.read_bz),
						host.buildNoteText());
				break;
			case 7:
				host.sendByEmail(host.bookItem.getBookItem().mName + "-" + APP.getString(R.string.read_bz),
						host.buildYoudaoNote());
				break;
			default:
				break;
		}
	}
}
