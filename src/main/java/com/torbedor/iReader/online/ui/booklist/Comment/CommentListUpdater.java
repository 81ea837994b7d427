/*
 * Merges a page of fetched replies into the comment behind a LoadMoreClickListener, then refreshes
 * the adapter.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import java.util.ArrayList;

class CommentListUpdater implements Runnable {

    final ReplyListCallback owner;

    final ArrayList comments;

    CommentListUpdater(ReplyListCallback owner, ArrayList comments) {
        this.owner = owner;
        this.comments = comments;
    }

    @Override
    public void run() {
        // A null list also leaves the page counter unchanged.
        if (comments == null) {
            return;
        }

        // The counter is keyed by item position, which is why CommentDeleteTask shifts these keys
        // when an item is removed.
        owner.owner.adapter.loadMoreCounts.put(owner.owner.position, owner.page);
        for (int i = 0; i < comments.size(); i++) {
            BookListComment replyItem = (BookListComment) comments.get(i);
            // contains skips replies that are already held, so a repeated page adds nothing.
            if (replyItem != null && !owner.owner.comment.replies.contains(replyItem)) {
                owner.owner.comment.replies.add(replyItem);
            }
        }
        owner.owner.adapter.notifyDataSetChanged();
    }
}
