/*
 * Applies a confirmed deletion to CommentAdapter's data when posted, then refreshes the list.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CommentDeleteTask implements Runnable {

    final CommentDeleteCallback owner;

    CommentDeleteTask(CommentDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isReply) {
            owner.owner.loadMoreCounts.remove(owner.position);
            // Shift the load-more page counts of the following items down by one
            Map shifted = new HashMap();
            for (Iterator it = owner.owner.loadMoreCounts.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                int key = (Integer) entry.getKey();
                if (key > owner.position && key > 0) {
                    int value = (Integer) entry.getValue();
                    it.remove();
                    shifted.put(key - 1, value);
                }
            }
            owner.owner.loadMoreCounts.putAll(shifted);

            owner.owner.activity.initViews();
            owner.owner.items.remove(owner.position);
            owner.owner.notifyDataSetChanged();
        } else {
            // For a reply, the count drops by one and parentComment is removed from comment's
            // reply list.
            owner.comment.replyCount = owner.comment.replyCount - 1;
            owner.comment.replies.remove(owner.parentComment);
            owner.owner.notifyDataSetChanged();
        }
    }
}
