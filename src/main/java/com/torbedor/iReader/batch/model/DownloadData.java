/*
 * Base data for a download list row: subclasses give the type, ids, names and equality checks,
 * while this class holds a check status and a download status. The non-abstract helpers return "",
 * false, or do nothing unless overridden.
 */
package com.torbedor.iReader.batch.model;

public abstract class DownloadData<T> {

    public abstract int getType();

    public abstract String getBookId();

    public abstract int getChapterId();

    public abstract String getBookName();

    public abstract String getChapterName();

    public String getFileSize() {
        return "";
    }

    /**
     * Starts at 0; CartoonDetailModel sets loaded chapters back to 0.
     */
    public int mCheckStatus = 0;

    public void setCheckStatus(int status) {
        mCheckStatus = status;
    }

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public abstract boolean checkEquals(String bookId, int chapterId);

    public abstract boolean checkEquals(T item);


    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean checkEquals(int bookId, int chapterId) {
        return false;
    }

    public boolean isAsset() {
        return false;
    }

    public void setAsset(boolean asset) {
    }

    public void setDownloaded() {
    }

    public void setNeedsDownload() {
    }

    public int downloadStatus;

}
