/*
 * One downloadable cartoon chapter, keyed by bookId and chapterId, with its size, free flag and
 * download status. A status of FINISH means downloaded and null means it still needs downloading.
 * checkLocalFile probes the painted file on disk and, when it is absent, fills downloadUrl from
 * IconCache for hasDownloadUrl to test.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

import cartoon.cache.IconCache;

public class CartoonChapter extends DownloadData implements Serializable {
    public static final int TYPE_FREE = 1;
    public static final int TYPE_PAID = 2;
    public String bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public String downloadUrl;
    public int fileSize;
    public boolean free;
    public double progress;
    public DownloadStatus status;
    public boolean asset;
    public boolean checked;

    @Override
    public boolean checkEquals(Object obj) {
        return isSameChapter((CartoonChapter) obj);
    }

    public boolean isDownloaded() {
        return this.status != null && this.status.equals(DownloadStatus.FINISH);
    }

    public CartoonChapter(String bookId, int chapterId, String chapterName, int fileSize) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.chapterName = chapterName;
        this.fileSize = fileSize;
    }

    public boolean checkLocalFile() {
        // Both fields are reset first, so a chapter already on disk ends with an empty downloadUrl
        // and zero progress.
        this.downloadUrl = "";
        this.progress = 0.0d;
        boolean isExist = FILE.isExist(PATH.getPaintPath(this.bookId, String.valueOf(this.chapterId)));
        if (!isExist) {
            // The cache entry may itself be empty, which hasDownloadUrl then reports as false.
            this.downloadUrl = IconCache.getInstance().getEntry(this.bookId, this.chapterId);
        }
        return isExist;
    }

    public boolean hasDownloadUrl() {
        return !StringUtil.isEmpty(this.downloadUrl);
    }

    @Override
    public void setDownloaded() {
        this.status = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        this.status = null;
    }

    @Override
    public String getFileSize() {
        return String.valueOf(this.fileSize);
    }

    public boolean isSameChapter(CartoonChapter cartoonChapter) {
        // Only chapter ids are compared; chapters of different books with the same id count as the
        // same.
        return cartoonChapter != null && this.chapterId == cartoonChapter.chapterId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // this.bookId must be non-null here, since equals is called on it.
        return !StringUtil.isEmpty(bookId) && this.bookId.equals(bookId) && chapterId == this.chapterId;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        // The numeric book id is compared as its decimal string, so 1024 matches a bookId of
        // "1024" but not "01024".
        return this.bookId.equals(String.valueOf(bookId)) && chapterId == this.chapterId;
    }

    @Override
    public int getChapterId() {
        return this.chapterId;
    }

    @Override
    public String getChapterName() {
        return this.chapterName;
    }

    @Override
    public String getBookId() {
        return this.bookId;
    }

    @Override
    public String getBookName() {
        return this.bookName;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isAsset() {
        // A free chapter counts as an asset whatever setAsset was given.
        return this.free || this.asset;
    }

    @Override
    public void setAsset(boolean z) {
        this.asset = z;
    }
}
