/*
 * Handles a tap in the chapter list panel's list. It closes the chapter list window, except for
 * folder rows in a tree, then passes the tapped item, the current adapter and the position to the
 * panel's callback if one is set.
 */
package reader.notes;

import android.view.View;
import android.widget.AdapterView;

import chm.ChmChapterItem;

class TreeItemClickListener implements AdapterView.OnItemClickListener {
    final ChapListPanel panel;

    TreeItemClickListener(ChapListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // folders in the tree stay open so they can be expanded
        if (this.panel.currentAdapter instanceof TreeAdapter) {
            if (!((ChmChapterItem)this.panel.currentAdapter.getItem(position)).isFolder()) {
                this.panel.chapListWindow.close();
            }
        } else {
            this.panel.chapListWindow.close();
        }

        // The window is closed before the callback runs.
        if (this.panel.callback != null) {
            this.panel.callback.onItemTap(this.panel.currentAdapter.getItem(position), this.panel.currentAdapter, position);
        }

    }
}
