/*
 * Handles the result of a batch asset request against the chapters staged in the manager's
 * mChapters. On success it marks each staged chapter whose id came back as downloadable and turns
 * the checked ones into DownloadTasks. It then shows a toast based on auto-order state and starts
 * them after a network check. Cancel, failure and a successful pass past the early return all
 * clear mChapters.
 */
package com.torbedor.iReader.core.download.logic;

import app.drasalia.AudioAsset;
import app.drasalia.callback.ActionCallback;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;
import app.fee.AssetSaveManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 处理批量资产回调，构建下载任务并调度执行。
 */
class DownloadBatchActionCallback implements ActionCallback {
    final BatchDownloaderManager manager;

    DownloadBatchActionCallback(BatchDownloaderManager batchDownloaderManager) {
        this.manager = batchDownloaderManager;
    }

    @Override
    public void onActionCancel(Object obj) {
        handleCancel((AudioAsset) obj);
    }

    @Override
    public void onActionFailed(Object obj) {
        handleFailure((AudioAsset) obj);
    }

    @Override
    public void onActionSuccess(Object obj) {
        handleSuccess((AudioAsset) obj);
    }

    public void handleCancel(AudioAsset audioAsset) {
        this.manager.notifyFeeCancelledBatch(audioAsset.bookId, audioAsset.chapterIds, audioAsset.mode);
        this.manager.mChapters.clear();
    }

    public void handleSuccess(AudioAsset audioAsset) {
        // Both broadcasts go out before the empty check, so they are sent even when nothing is
        // staged or the asset is null.
        this.manager.sendQueryAssetBroadcast();
        this.manager.sendAddBookshelfBroadcast();
        if (this.manager.mChapters.isEmpty() || audioAsset == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (ChapterBean chapterBean : this.manager.mChapters) {
            // A null id list is treated as empty, which leaves every chapter's canDownload as it
            // was.
            Iterator it = (audioAsset.chapterIds != null ? audioAsset.chapterIds : new ArrayList()).iterator();
            while (true) {
                if (it.hasNext()) {
                    if (chapterBean.mChapterId == ((Integer) it.next()).intValue()) {
                        // canDownload is only ever set to true here, so a chapter that was already
                        // marked stays eligible.
                        chapterBean.canDownload = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            // A chapter also needs mCheckStatus 1; for example, a returned id whose chapter has
            // check status 0 gets no task.
            if (chapterBean.canDownload && chapterBean.mCheckStatus == 1) {
                DownloadTask downloadTask = new DownloadTask(chapterBean.mBookId, chapterBean.mBookName, chapterBean.mChapterId, chapterBean.mChapterName, audioAsset.mode);
                downloadTask.albumType = audioAsset.mode;
                arrayList.add(downloadTask);
            }
        }
        // The toast appears only when at least one task was built, and its text depends on whether
        // the book is set to auto-order.
        if (audioAsset != null && !arrayList.isEmpty()) {
            if (AssetSaveManager.isBookAutoOrder(audioAsset.bookId)) {
                PluginRely.showToast(R.string.response_download_fee_sync_added);
            } else {
                PluginRely.showToast(R.string.response_download_task_added);
            }
        }
        this.manager.mChapters.clear();
        // Called even with an empty list, after mChapters has been cleared.
        this.manager.startDownloadListWithCheckNetwork(arrayList);
    }

    public void handleFailure(AudioAsset audioAsset) {
        LOG.E("BatchDownloaderManager", "onActionFailed");
        // Mode 27 is always reported here, whatever mode the asset carries.
        this.manager.notifyError(audioAsset.bookId, audioAsset.chapterIds != null ? ((Integer) audioAsset.chapterIds.get(0)).intValue() : 0, 27, audioAsset.error);
        this.manager.mChapters.clear();
    }
}
