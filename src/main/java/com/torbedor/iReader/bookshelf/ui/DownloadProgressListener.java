/*
 * Drives the progress dialog for the single-chapter repair download started by
 * FixBookDialogListener: the dialog opens on start with the cancel listener and task, and closes
 * on either outcome with a toast.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import app.download.BlockChapDownload;
import app.download.BlockDownloadCallback;
import com.torbedor.iReader.tools.FILE;

/**
 * 下载进度监听器
 */
class DownloadProgressListener implements BlockDownloadCallback {

    final FixBookDialogListener owner;
    final APP.ProgressCancelListener cancelListener;
    final BlockChapDownload task;

    DownloadProgressListener(FixBookDialogListener owner, APP.ProgressCancelListener cancelListener, BlockChapDownload task) {
        this.owner = owner;
        this.cancelListener = cancelListener;
        this.task = task;
    }

    @Override
    public void onStart() {
        APP.showProgressDialog("", cancelListener, task);
    }

    @Override
    public void onHeaderLoaded() {
        APP.hideProgressDialog();
        // The file at PATH.getBookNameCheckOpenFail for the item's uuid is deleted before the
        // success toast is shown.
        FILE.delete(PATH.getBookNameCheckOpenFail(owner.item.uuid));
        APP.showToast(R.string.tips_fix_success);
    }

    @Override
    public void onDownloadFinished() {
        APP.hideProgressDialog();
        // Reaching onDownloadFinished is reported as a failed repair.
        APP.showToast(R.string.tips_fix_fail);
    }
}
