/*
 * Runnable that puts a fetched page of wonderful notes into the notes panel. A first load rebuilds
 * the list from the local notes, a header naming the first note's circle and, unless wonderful
 * mode is on, the fetched notes. A later page is appended instead. It also sets the load-more
 * state and the page counter.
 */
package reader.notes;

import android.view.View;

import com.torbedor.iReader.idea.bean.HeaderIdea;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.NotePageInfo;
import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;

import java.util.LinkedList;
import java.util.List;

class NoteListUpdateTask implements Runnable {
    final ChapNotesPanel panel;
    final boolean markPending;
    final WonderfulNoteInfo info;
    final boolean append;

    NoteListUpdateTask(ChapNotesPanel panel, boolean markPending, WonderfulNoteInfo info, boolean append) {
        this.panel = panel;
        this.markPending = markPending;
        this.info = info;
        this.append = append;
    }

    @Override
    public void run() {
        if (this.markPending) {
            this.panel.pendingSync = true;
        }

        this.panel.emptyView.setStatus(0, "");
        NotePageInfo pageInfo = this.info.getPageInfo();
        // Load more is disabled while pages remain, and enabled on the last page or when page info
        // is missing. For example, page 1 of 3 disables it.
        if (pageInfo != null && pageInfo.getCurrentPage() < pageInfo.getTotalPage()) {
            this.panel.setLoadMoreEnabled(false);
        } else {
            this.panel.setLoadMoreEnabled(true);
            this.panel.showFooterNormal();
        }

        if (!this.append) {
            // This is a fresh list, and the adapter keeps this one, not the panel's notes list.
            List list = new LinkedList();
            list.addAll(this.panel.notes);
            if (list.isEmpty()) {
                this.panel.noLocalNoteView.setVisibility(View.VISIBLE);
            }
            HeaderIdea headerIdea = new HeaderIdea();
            // Reads the first fetched note, so the list must not be empty. A note without a circle
            // gives an empty header.
            headerIdea.setText(this.info.getList().get(0).getCircle() == null ? "" : this.info.getList().get(0).getCircle().getCircleName());
            list.add(headerIdea);
            if (!this.panel.isWonderfulMode()) {
                list.addAll(this.info.getList());
                this.panel.wonderfulNotes.clear();
                this.panel.wonderfulNotes.addAll(this.info.getList());
            } else {
                this.panel.recyclerView.setLoadingMore(false);
                this.panel.setLoadMoreEnabled(true);
                this.panel.footerView.setVisibility(View.INVISIBLE);
            }

            this.panel.adapter.setItems(list);
            this.panel.recyclerView.getAdapter().notifyDataSetChanged();
            this.panel.page = 1;
        } else {
            this.panel.adapter.appendItems(this.info.getList());
            this.panel.recyclerView.finishLoadMore(true);
            this.panel.wonderfulNotes.addAll(this.info.getList());
        }

        // The counter advances only while pages remain: a first load sets page 1 and, for page 1
        // of 3, leaves it at 2.
        if (!this.panel.isLoadMoreEnabled()) {
            ++this.panel.page;
        }

    }
}
