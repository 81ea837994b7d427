/*
 * Maps selection 1 to a host refresh and selection 2 to a note export. Every other selection is
 * ignored.
 */
package reader.notes;

/**
 * 面板操作（刷新、导出）的选择监听器。
 */
class PanelActionListener implements SelectionListener {
	final ChapListPanel host;

	PanelActionListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(int selection) {
		switch (selection) {
			case 1:
				host.refresh();
				break;
			case 2:
				host.exportNotes();
				break;
		}
	}
}
