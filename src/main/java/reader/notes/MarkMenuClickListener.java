/*
 * Handles the menu for the single bookmark or note given at construction. It updates the dialog
 * helper for the chosen position, then acts on the item id.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * 笔记/书签的菜单点击监听器，处理删除和清空两个操作。
 */
class MarkMenuClickListener implements OnZYItemClickListener {
	final ChapListPanel host;
	final Object note;

	MarkMenuClickListener(ChapListPanel host, Object note) {
		this.host = host;
		this.note = note;
	}

	@Override
	public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
		host.dialogHelper.updateView(position);
		// Id 1 deletes the item at once, passing 0 as the second argument. Id 2 only opens a
		// clear-all confirmation dialog and passes the item along. Other ids do nothing more.
		int selectedId = (int) id;
		switch (selectedId) {
			case 1:
				host.deleteItem(note, 0);
				break;
			case 2:
				host.showConfirmDialog(APP.getString(R.string.mark_clear),
						note, APP.getString(R.string.tanks_tip_all_delete_mark));
				break;
			default:
				break;
		}
	}
}
