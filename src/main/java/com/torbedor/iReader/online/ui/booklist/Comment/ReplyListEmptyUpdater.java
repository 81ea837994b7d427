package com.torbedor.iReader.online.ui.booklist.Comment;

/**
 * No further replies came back: redraws the list, so the item's load-more footer goes away now
 * that its reply count matches the replies shown.
 */
class ReplyListEmptyUpdater implements Runnable {

    final ReplyListCallback owner;

    ReplyListEmptyUpdater(ReplyListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
