/*
 * Maps taps and long presses in the chapter notes list to panel actions by the tapped item's UI
 * type, using the numbers NoteRecyclerAdapter declares as view types.
 */
package reader.notes;

import com.torbedor.iReader.idea.bean.IdeaItem;

import app.callback.IndexListener;

class NoteItemActionListener implements IndexListener {
    final ChapNotesPanel panel;

    NoteItemActionListener(ChapNotesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onIndexChanged(int position) {
        IdeaItem item = this.panel.adapter.getItemAt(position);
        if (item != null) {
            // Types 2 and 3, which get the local note holder, open the item, and type 6 toggles
            // the wonderful-note mode. All other types are ignored.
            switch(item.getUIType()) {
                case 2:
                case 3:
                    this.panel.onItemClicked(position);
                    break;
                case 4:
                case 5:
                default:
                    break;
                case 6:
                    this.panel.toggleWonderfulMode();
            }
        }

    }

    @Override
    public void onIndexSelected(int position) {
        if (this.panel.clickListener != null && this.panel.adapter != null) {
            IdeaItem item = this.panel.adapter.getItemAt(position);
            // Only note rows of types 2 and 3 raise a long press.
            if (item != null && (2 == item.getUIType() || 3 == item.getUIType())) {
                this.panel.clickListener.onItemLongPress(this.panel.adapter.getItemAt(position), this.panel.adapter, position);
            }
        }

    }
}
