/*
 * A cartoon book as a download entry: it holds book metadata and an ordered chapter list that
 * loaders fill through addChapter and insertChapters and that download code updates through
 * markChapterFinished. Every method that reads or changes the list locks on the list object
 * itself, so getFinishedCount and getFinishedSize total a consistent list while another thread
 * adds chapters. Books are matched by bookId alone, and the natural order puts newer timestamps
 * first.
 */
package com.torbedor.iReader.cartoon;

import android.support.annotation.NonNull;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartoonBook extends DownloadData implements Serializable, Comparable {
    int totalChapters;
    String cs;
    int version;
    public String author;
    public String bookId;
    public String bookName;
    public int sourceType;
    public long timestamp;
    public long updateTime;
    public int downloadedCount;
    public long downloadedSize;
    /**
     * Chapter order is list order; buildListUrl in CartoonListLoader reads the last element as the
     * highest chapter id already known.
     */
    private final List<CartoonChapter> chapterList = new ArrayList<>();

    protected CartoonBook() {
    }

    protected void addChapter(CartoonChapter cartoonChapter) {
        synchronized (this.chapterList) {
            this.chapterList.add(cartoonChapter);
        }
    }

    /**
     * Splices chapters in at position index, for example 0 to put already known chapters ahead of
     * newly fetched ones.
     */
    protected void insertChapters(int index, List<CartoonChapter> list) {
        synchronized (this.chapterList) {
            this.chapterList.addAll(index, list);
        }
    }

    public List<CartoonChapter> getChapters() {
        List<CartoonChapter> list;
        synchronized (this.chapterList) {
            // Returns the list itself, not a copy, so changes made through it reach the book and
            // happen outside the lock.
            list = this.chapterList;
        }
        return list;
    }

    public int getChapterCount() {
        int size;
        synchronized (this.chapterList) {
            size = this.chapterList.size();
        }
        return size;
    }

    public void markChapterFinished(int chapterId) {
        synchronized (this.chapterList) {
            // Only the first chapter with a matching id is marked; an unknown id changes nothing.
            for (CartoonChapter cartoonChapter : this.chapterList) {
                if (cartoonChapter.getChapterId() == chapterId) {
                    cartoonChapter.status = DownloadStatus.FINISH;
                    return;
                }
            }
        }
    }

    public int getFinishedCount() {
        int i;
        synchronized (this.chapterList) {
            i = 0;
            for (CartoonChapter cartoonChapter : this.chapterList) {
                i = (cartoonChapter.status == null || !DownloadStatus.FINISH.equals(cartoonChapter.status)) ? i : i + 1;
            }
        }
        return i;
    }

    public long getFinishedSize() {
        long j;
        synchronized (this.chapterList) {
            j = 0;
            for (CartoonChapter cartoonChapter : this.chapterList) {
                // fileSize is an int summed into a long, so large totals do not overflow; chapters
                // whose status is null or not FINISH add nothing.
                j = (cartoonChapter.status == null || !DownloadStatus.FINISH.equals(cartoonChapter.status)) ? j : j + cartoonChapter.fileSize;
            }
        }
        return j;
    }

    public String getBookIdentifier() {
        return this.bookId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // The chapter id is ignored: any chapter of the same book matches, and a null or empty
        // bookId never matches.
        return !StringUtil.isEmpty(bookId) && bookId.equals(this.bookId);
    }

    @Override
    public boolean checkEquals(Object obj) {
        // Anything other than a CartoonBook throws ClassCastException; null reaches isSameBook and
        // yields false.
        return isSameBook((CartoonBook) obj);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isSameBook(CartoonBook cartoonBook) {
        return (StringUtil.isEmpty(this.bookId) || cartoonBook == null || StringUtil.isEmpty(cartoonBook.bookId) || !this.bookId.equals(cartoonBook.bookId)) ? false : true;
    }

    @Override
    public String getBookId() {
        return this.bookId;
    }

    @Override
    public String getBookName() {
        return this.bookName;
    }

    /**
     * A book has no single chapter, so it reports chapter id 0, no chapter name and type 0.
     */
    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public String getChapterName() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByTimestamp((CartoonBook) o);
    }

    public int compareByTimestamp(@NonNull CartoonBook book) {
        // Larger timestamps sort first: with this at 100 and book at 200 the result is 1, so this
        // book sorts after the newer one.
        if (book.timestamp > this.timestamp) {
            return 1;
        }
        return book.timestamp == this.timestamp ? 0 : -1;
    }
}
