/*
 * Represents one chapter download on top of the base download.DownloadTask engine, adding book,
 * album and chapter identity plus a DownloadStatus mirror of the engine's numeric status. The
 * constructor resolves a DownloadHandler for the type and derives filePath and taskKey from that
 * handler's path provider before initialising the engine with taskKey. startDownload then uses
 * savePath as the URL and starts the engine. The engine's onStart, onProgress, onFinish and
 * onError hooks are relayed to the DownloadTaskListener passed to startDownload.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class DownloadTask extends download.DownloadTask implements Serializable {
    public DownloadStatus status;
    public String albumName;
    public String chapterName;
    public boolean resumable = true;
    public int bookId;
    public int chapterId;
    public int albumType;
    public String extraInfo;
    public long fileSize;
    public String filePath;
    public String taskKey;
    public String savePath;
    public int position;
    private DownloadTaskListener listener;
    private DownloadHandler handler;
    /**
     * Downloaded size at the last progress report; onProgress compares against it to throttle
     * callbacks.
     */
    private int lastReportedSize = 0;

    public DownloadTask(int bookId, String albumName, int chapterId, String chapterName, int type) {
        this.bookId = bookId;
        this.albumName = albumName;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.albumType = type;
        // type must be 26, 27 or 28: for any other type the factory returns null and the next line
        // throws a NullPointerException.
        this.handler = DownloadHandlerFactory.create(type, bookId);
        filePath = handler.getPathProvider().getChapterFilePath(String.valueOf(bookId), chapterId);
        taskKey = handler.getPathProvider().getChapterPath(String.valueOf(bookId), chapterId);
        init("", taskKey, 0, true, true);
    }

    public void startDownload(DownloadTaskListener listener) {
        this.listener = listener;
        // savePath has to be assigned before this call, because it becomes the download URL.
        mDownloadInfo.url = savePath;
        super.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onTaskStart(this);
        }
    }

    @Override
    protected void onProgress() {
        super.onProgress();
        if (listener != null) {
            // 每下载超过100KB才回调一次进度
            if (mDownloadInfo != null && (mDownloadInfo.downloadedSize - lastReportedSize > 100 * 1024)) {
                // Example: with lastReportedSize 0, a size of 102400 bytes does not report but
                // 102401 does, and the next report then needs more than 204801.
                lastReportedSize = mDownloadInfo.downloadedSize;
                listener.onTaskProgress(this);
            }
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        if (listener != null) {
            listener.onTaskFinish(this);
        }
    }

    @Override
    protected void onError() {
        super.onError();
        if (listener != null) {
            listener.onTaskError(bookId, chapterId, albumType, new Exception("文件下载异常"));
        }
    }

    public DownloadHandler getHandler() {
        return handler;
    }

    public int getStatusCode() {
        // With no download info the result is -1, the same code that setStatusCode maps to ERROR.
        int code = -1;
        if (mDownloadInfo != null) {
            code = mDownloadInfo.status;
        }
        return code;
    }

    public void setStatusCode(int code) {
        if (mDownloadInfo != null) {
            mDownloadInfo.status = code;
        }
        // Codes not listed here, such as 0, still update the raw status but leave the status field
        // unchanged.
        switch (code) {
            case -1:
                status = DownloadStatus.ERROR;
                break;
            case 3:
                status = DownloadStatus.WAIT;
                break;
            case 2:
                status = DownloadStatus.STOP;
                break;
            case 4:
                status = DownloadStatus.FINISH;
                break;
            case 1:
                status = DownloadStatus.RUN;
                break;
            case -2:
                status = DownloadStatus.DEFAULT;
                break;
            case 8:
                status = DownloadStatus.LOADING_FEE;
                break;
        }
    }
}
