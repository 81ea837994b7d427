/*
 * Runnable that resets the notes panel's empty view. For a normal load it then shows the panel's
 * local notes, or the no-notes state when there are none; for a load-more request it shows the
 * load error view.
 */
package reader.notes;

import java.util.List;

class NoteListRefreshTask implements Runnable {
    final ChapNotesPanel panel;
    final boolean loadMore;

    NoteListRefreshTask(ChapNotesPanel panel, boolean loadMore) {
        this.panel = panel;
        this.loadMore = loadMore;
    }

    @Override
    public void run() {
        this.panel.emptyView.setStatus(0, "");
        if (!this.loadMore) {
            // Skipped when pendingSync is set, which NoteListUpdateTask does when it is built with
            // markPending.
            if (!this.panel.pendingSync) {
                if (this.panel.notes.isEmpty()) {
                    this.panel.showNoNotes();
                } else {
                    this.panel.adapter.setItems((List) this.panel.notes);
                    this.panel.recyclerView.getAdapter().notifyDataSetChanged();
                    this.panel.recyclerView.setLoadingMore(false);
                    this.panel.setLoadMoreEnabled(true);
                }
            }
        } else {
            this.panel.showLoadError();
        }

    }
}
