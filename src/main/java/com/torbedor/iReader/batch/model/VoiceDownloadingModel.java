/*
 * Turns the batch download manager's task map into ChapterBean rows for a downloading-list
 * listener, and forwards per-chapter download events to that listener as integer status codes.
 * loadDownloadingList takes a snapshot of the tasks, registers the state observer and posts the
 * rows to the application handler. onDestroy removes that same observer, so every load needs a
 * matching destroy or the manager keeps calling into this model. Row actions such as restart,
 * stop, fee and clear go to the manager singleton, keyed by the bean's book id, chapter id and
 * type. onResume and onPause walk the task map and resume or pause each task's handler.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VoiceDownloadingModel extends DownloadingModel<ChapterBean> {
    public static final String TAG = VoiceDownloadingModel.class.getSimpleName();

    /**
     * Receives the list and the per-row updates; every state callback checks it for null before
     * forwarding.
     */
    DownloadingModel.IDownloadingListener downloadingListener;
    private BatchDownloaderManager downloaderManager;

    /**
     * Each callback turns one manager event into a fixed status code and calls updateItem with the
     * same book and chapter ids. onLoadTasker and onStart send the same code, and
     * onProgressChanged drops the progress value and sends a constant.
     */
    private PluginRely.OnDownloadStateChangedListener downloadStateListener = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onLoadTasker(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, -2);
            }
        }

        @Override
        public void onStart(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, -2);
            }
        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int progress) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, 1);
            }
        }

        @Override
        public void onWait(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, 3);
            }
        }

        @Override
        public void onCompleted(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, 4);
            }
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, 8);
            }
        }

        @Override
        public void onError(int bookId, int chapterId, Exception e) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, -1);
            }
        }

        @Override
        public void onStop(int bookId, int chapterId) {
            if (downloadingListener != null) {
                downloadingListener.updateItem(bookId, chapterId, 2);
            }
        }
    };

    public VoiceDownloadingModel(DownloadingModel.IDownloadingListener downloadingListener) {
        this.downloadingListener = downloadingListener;
        // Cached singleton used by several methods; others call instance() each time, which
        // returns the same manager.
        downloaderManager = BatchDownloaderManager.instance();
    }

    @Override
    public void loadDownloadingList() {
        // The map is read once at call time, so rows follow its iteration order and miss any task
        // added later until the next load.
        Map<String, DownloadTask> downloadTask = BatchDownloaderManager.instance().getDownloadTask();
        final List list = new ArrayList<>();
        for (Map.Entry<String, DownloadTask> entry : downloadTask.entrySet()) {
            DownloadTask task = entry.getValue();
            ChapterBean bean = new ChapterBean();
            bean.mBookId = task.bookId;
            bean.mChapterId = task.chapterId;
            bean.mBookName = task.albumName;
            bean.mChapterName = task.chapterName;
            bean.mType = task.albumType;
            // Status and position are copied here so each row shows the task's current state
            // before any callback arrives.
            bean.downloadStatus = task.getStatusCode();
            bean.mProgress = task.position;
            list.add(bean);
        }

        // Registered only after the snapshot, so events fired while the list was being built reach
        // no listener from this model.
        downloaderManager.addDownloadObserver(downloadStateListener);

        // The rows are delivered through the application handler rather than on the calling
        // thread; the constant 27 is passed through unchanged.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadingListener.onLoadDownloadingList(list, 27);
            }
        });
    }

    @Override
    public boolean isNoRunningTasks() {
        return BatchDownloaderManager.instance().isNoRunningTasks();
    }

    @Override
    public int getNoneFinishTaskCount() {
        return BatchDownloaderManager.instance().getNoneFinishTaskCount();
    }

    @Override
    public void onClearDownload(ChapterBean bean) {
        if (bean != null) {
            // Builds a fresh task from the bean's key fields so the manager can find and clear the
            // matching running task.
            DownloadTask task = new DownloadTask(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
            BatchDownloaderManager.instance().clearRunningTask(task);
        }
    }

    @Override
    public void clearAllRunningTasks() {
        // Clearing runs on a new thread. The completion callback is posted back to the handler and
        // checks the listener for null at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BatchDownloaderManager.instance().clearAllRunningTasks();

                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadingListener != null) {
                            downloadingListener.onAllFilesDeleted();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        // A null task map means there is nothing to resume.
        if (downloaderManager.getDownloadTask() == null) {
            return;
        }

        Collection<DownloadTask> values = downloaderManager.getDownloadTask().values();
        for (DownloadTask task : values) {
            // Tasks that are null or have no handler yet are skipped instead of failing the whole
            // loop.
            if (task == null || task.getHandler() == null) {
                continue;
            }

            task.getHandler().resume();
        }
    }

    @Override
    public void onPause() {
        if (downloaderManager.getDownloadTask() == null) {
            return;
        }

        Collection<DownloadTask> values = downloaderManager.getDownloadTask().values();
        for (DownloadTask task : values) {
            if (task == null || task.getHandler() == null) {
                continue;
            }

            task.getHandler().pause();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in loadDownloadingList so no more updateItem calls reach the
        // listener.
        downloaderManager.removeDownloadObserver(downloadStateListener);
    }

    @Override
    public void restartDownload(ChapterBean bean) {
        if (bean != null) {
            downloaderManager.restartDownloadWithCheckNetwork(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
        }
    }

    @Override
    public void loadFee(ChapterBean bean) {
        if (bean != null) {
            // Looks up the existing task by book, chapter and type; if none exists, nothing is
            // sent to the manager.
            DownloadTask task = BatchDownloaderManager.instance().getDownloadTask(bean.mBookId, bean.mChapterId, bean.mType);
            if (task != null) {
                downloaderManager.feeWithCheckNetwork(task);
            }
        }
    }

    @Override
    public void stopDownload(ChapterBean bean) {
        if (bean != null) {
            downloaderManager.stopDownload(bean.mBookId, bean.mChapterId, bean.mType);
        }
    }

    @Override
    public void onStartAllTasks() {
        // Restarts the whole list, with the manager's network check and the flag false.
        BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(false);
    }

    @Override
    public void onPauseAllTasks() {
        BatchDownloaderManager.instance().stopAllDownloads();
    }
}
