/*
 * Holds one bookmark: the file it belongs to, the page, and when it was added; BookmarkDbHelper
 * maps each field to a table column.
 */
package com.torbedor.iReader.PDF.ui;

public class BookmarkItem {
    private String fileIdentity;
    private int pageIndex;
    /**
     * Used as the newest-first sort key when bookmarks are queried by file.
     */
    private long addedTime;

    public String getFileIdentity() {
        return fileIdentity;
    }

    public void setFileIdentity(String fileIdentity) {
        this.fileIdentity = fileIdentity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }
}
