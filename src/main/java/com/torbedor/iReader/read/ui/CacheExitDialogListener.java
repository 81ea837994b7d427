package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.download.DownloadManager;
import app.eltetro.ReadOrderTaskManager;

/**
 * "Chapters are still being cached": the confirm button (11) stops the caching and leaves, the
 * other choice leaves and lets it go on.
 */
class CacheExitDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final String taskBookId;
    final String bookInfoId;

    CacheExitDialogListener(BookBrowserFragment fragment, String taskBookId, String bookInfoId) {
        this.fragment = fragment;
        this.taskBookId = taskBookId;
        this.bookInfoId = bookInfoId;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 1) {
            return;
        }
        if (which == 11) {
            DownloadManager.getInstance().cancelTask(bookInfoId);
        }
        fragment.exitReader();
    }
}
