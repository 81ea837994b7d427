package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Source of the tasks still downloading for one kind of content; results and per-item status
 * changes go to an {@link IDownloadingListener}.
 */
public abstract class DownloadingModel<T> {

    public interface IDownloadingListener {
        void onLoadDownloadingList(List list, int full);

        void onLoadIngListFailed();

        void updateItem(int bookId, int chapterId, int status);

        void onAllFilesDeleted();
    }

    public abstract void loadDownloadingList();

    public abstract boolean isNoRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public abstract void onClearDownload(T t);

    public abstract void clearAllRunningTasks();

    public abstract void restartDownload(T t);

    public abstract void loadFee(T t);

    public abstract void stopDownload(T t);

    public abstract void onStartAllTasks();

    public abstract void onPauseAllTasks();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
