/*
 * Runnable that starts the detail activity's first-page comment load.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

class LoadCommentsTask implements Runnable {

    final ActivityCommentDetail activity;

    LoadCommentsTask(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFirstPage();
    }
}
