/*
 * Progress-dialog cancel hook for a chapter repair download: cancelling the dialog cancels the
 * BlockChapDownload it was built with, whatever lock object is passed.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import app.download.BlockChapDownload;

/**
 * 下载取消监听器
 */
class DownloadCancelListener implements APP.ProgressCancelListener {

    final FixBookDialogListener owner;
    final BlockChapDownload task;

    DownloadCancelListener(FixBookDialogListener owner, BlockChapDownload task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onCancel(Object arg0) {
        task.cancel();
    }
}
