/*
 * A download task for one FileProperty that reports its state changes to FileDownloadManager,
 * keyed by file path. For type 6 properties, pausing, cancelling and finishing also ask the
 * manager to start a waiting APK task. Tasks sort by priority first and then by creation order.
 * save hands persistence to the manager rather than to the base class.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import download.DownloadTask;

public class FileDownload extends DownloadTask implements Comparable<FileDownload> {

    public final FileProperty mFileProperty;

    /**
     * Taken from the shared atomic counter when the instance is created, so later tasks get larger
     * numbers.
     */
    private final int mSequence = nextSequence();

    public FileDownload(FileProperty fileProperty) {
        this.mFileProperty = fileProperty;
        init(mFileProperty.downloadInfo);
    }

    @Override
    protected void notifyPaused() {
        super.notifyPaused();
        FileDownloadManager.getInstance().onDownloadPaused(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }
    
    @Override
    public void start() {
        mDownloadInfo.url = URL.appendURLParam(mDownloadInfo.url);
        // Running is reported before the download starts, so a quick finish is reported once.
        mDownloadInfo.status = STATUS_RUN;
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
        super.start();
    }

    @Override
    public void waiting() {
        super.waiting();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
    }

    @Override
    public void pause() {
        super.pause();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }
    
    @Override
    public void cancel() {
        super.cancel();
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }
    
    @Override
    protected void notifyError() {
        super.notifyError();
        FileDownloadManager.getInstance().onDownloadError(mFileProperty.downloadInfo.filePath);
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }
    
    /**
     * Status 1 pauses the task. Status 4 restarts from scratch only when the file is gone, and
     * otherwise leaves the task alone. Any other status resets the task when the file is gone and
     * then starts it. The manager is told of the resulting state in every case.
     */
    protected void resumeDownload() {
        switch (mDownloadInfo.status) {
            case 1:
                pause();
                break;
            case 4:
                if (!FILE.isExist(mDownloadInfo.filePath)) {
                    mDownloadInfo.reset();
                    start();
                }
                break;
            default:
                if (!FILE.isExist(mDownloadInfo.filePath)) {
                    mDownloadInfo.reset();
                }
                start();
                break;
        }
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
    }

    @Override
    public void save() {
        FileDownloadManager.getInstance().persistTask(mFileProperty.downloadInfo.filePath);
    }

    protected int nextSequence() {
        return FileDownloadConfig.SequenceGenerator.incrementAndGet();
    }
    protected Priority getPriority() {
        return Priority.NORMAL;
    }
    
    /**
     * Higher priority sorts first: with left HIGH and right NORMAL the result is 1 - 2 = -1. Equal
     * priorities fall back to mSequence, so the older task comes first.
     */
    @Override
    public int compareTo(FileDownload other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ? Integer.compare(mSequence, other.mSequence) : right.ordinal() - left.ordinal();
    }

    private enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;
    }
}
