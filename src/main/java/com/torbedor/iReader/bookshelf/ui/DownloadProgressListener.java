package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import app.download.ChapterDownloadTask;
import com.torbedor.iReader.bookshelf.ui.BookDownload.DownloadListener;
import com.torbedor.iReader.tools.FILE;

/**
 * 下载进度监听器
 */
class DownloadProgressListener implements DownloadListener {

    final FixBookDialogListener owner;
    final APP.ProgressCancelListener cancelListener;
    final ChapterDownloadTask task;

    DownloadProgressListener(FixBookDialogListener owner, APP.ProgressCancelListener cancelListener, ChapterDownloadTask task) {
        this.owner = owner;
        this.cancelListener = cancelListener;
        this.task = task;
    }

    /**
     * The task is passed to the progress dialog alongside the listener that can cancel it.
     */
    @Override
    public void onStart() {
        APP.showProgressDialog("", cancelListener, task);
    }

    /**
     * After a successful download, removes the file at PATH.getBookNameCheckOpenFail for this
     * book's path.
     */
    @Override
    public void onSuccess() {
        APP.hideProgressDialog();
        FILE.delete(PATH.getBookNameCheckOpenFail(owner.item.uuid));
        APP.showToast(R.string.tips_fix_success);
    }

    /**
     * On failure only the dialog is hidden and a toast is shown; files deleted before the download
     * are not restored.
     */
    @Override
    public void onFail() {
        APP.hideProgressDialog();
        APP.showToast(R.string.tips_fix_fail);
    }
}
