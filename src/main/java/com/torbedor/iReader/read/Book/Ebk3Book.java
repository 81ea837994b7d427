/*
 * Reads a chapter-based book whose chapters may be missing from the main file and are filled in
 * from per-chapter files on disk or downloaded ahead of the reader. hasExtraPage refreshes the
 * database record from the layout's book property and inserts cover pages. It then opens the saved
 * position, first appending that position's chapter when only a local chapter file holds it. Each
 * page change calls cacheChapters, which requests the next few missing chapters. Online books take
 * their catalog from ChapterListManager instead of the layout.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import app.chapter.ChapterListManager;
import app.download.ChapDownloadManager;
import app.download.ChapTaskManager;

import java.io.File;
import java.util.ArrayList;

public class Ebk3Book extends PatchableBook {
    ChapterListManager onlineCatalog;

    protected Ebk3Book(String filePath) {
        super(filePath);
    }

    @Override
    public boolean isFixedLayout() {
        // Compares the stored type, which hasExtraPage may overwrite from the book property,
        // rather than getBookType.
        return null != bookItem && bookItem.mType == 10;
    }

    @Override
    public int getBookType() {
        return 10;
    }

    /**
     * 恢复阅读位置并打开
     */
    @Override
    public boolean hasExtraPage() {
        if (layoutCore == null) {
            return false;
        }
        bookProperty = layoutCore.getBookProperty();
        if (bookProperty != null) {
            bookItem.mAuthor = bookProperty.getBookAuthor();
            bookItem.mName = bookProperty.getBookName();
            bookItem.mBookID = bookProperty.getBookId();
            bookItem.mType = bookProperty.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
        }

        applyReadConfig();

        layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
        layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
        loadRecommend();
        loadHighlights();
        String position = readPosition;
        // Byte-style or chapter-style positions get up to 64 characters of the saved summary
        // appended after '_text_'; for example, a 100-character summary contributes its first 64.
        if (position != null && (position.startsWith("|EBK3_byte_") || position.startsWith("/EBK3_c_"))) {
            String summary = bookItem.mReadSumary;
            if (summary != null) {
                String summary2 = summary.length() <= 64 ? summary : summary.substring(0, 64);
                position += "_text_" + summary2;
            }
        }
        // 有章节位置且本地有章节文件则追加
        if (position != null && !"".equals(position)) {
            int findIndex = core.getPositionChapIndex(position);
            // The chapter file is appended only when the layout lacks that chapter and the file is
            // on disk, so openPosition can land inside it.
            if (isChapMissing(findIndex) && chapFileExists(bookProperty, findIndex)) {
                String path = PATH.getChapPathName(bookItem.mBookID, findIndex);
                layoutCore.appendChap(path, 10, null);
            }
        }

        return layoutCore.openPosition(position, needsRefresh);
    }

    @Override
    public void setReadOffset(float offsetX, float offsetY) {
        // 保存位置时，把未读章节清0
        bookItem.mNewChapCount = 0;
        super.setReadOffset(offsetX, offsetY);
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean pullFromServer) {
        // 在线章节列表处理
        ArrayList<ChapterItem> result;
        if (null != bookProperty && bookProperty.isOnline()) {
            // The first call builds the manager and returns its current list, ignoring
            // pullFromServer; later calls pass the flag to fetchChapterList.
            if (null == onlineCatalog) {
                onlineCatalog = new ChapterListManager(bookItem);
                result = onlineCatalog.getChapterList();
            } else {
                result = onlineCatalog.fetchChapterList(pullFromServer);
            }
        } else {
            result = super.getChapters(pullFromServer);
        }
        return result;
    }

    /**
     * 章节文件是否已在本地
     */
    private static boolean chapFileExists(Book_Property propert, int index) {
        if (propert == null) {
            return false;
        }

        String localPatch = PATH.getChapPathName(propert.getBookId(), index);
        return new File(localPatch).exists();
    }

    /**
     * 是否仍然需要读取章
     */
    public static boolean isChapNeeded(String filePath, int index) {
        // Returns false only when the book file exists and the chapter is either in it or saved as
        // its own file; a missing book file always gives true.
        Book_Property property = LayoutCore.getFileBookProperty(filePath);
        if (new File(filePath).exists()) {
            if (core.hasChap(filePath, index)) {
                return false;
            } else if (chapFileExists(property, index)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPageChanged(int index) {
        cacheChapters(index);
    }

    private boolean isChapMissing(int index) {
        return layoutCore.isMissingChap(index);
    }

    /**
     * True only for a chapter that the layout lacks and no local file holds.
     */
    public boolean needsCache(int nChapIndex) {
        // 检查缺失章节和本地磁盘
        if (isChapMissing(nChapIndex)) {
            return !chapFileExists(bookProperty, nChapIndex);
        }
        return false;
    }

    /**
     * Replaces earlier requests for this book with a window of chapters after the focused one. The
     * first chapters, up to the CDN concurrency, go to the CDN while it reports enabled; the rest
     * of the window goes to the task queue. With focus 4, a cache length of 5 and concurrency 2,
     * chapters 5 and 6 go to the CDN and chapters 7 to 9 to the queue. Chapters that are already
     * present are skipped.
     */
    public void cacheChapters(int nFocusedChapIndex) {
        if (bookProperty == null) {
            return;
        }
        LOG.E("LOG", "try cache:" + nFocusedChapIndex);
        int startIndex = nFocusedChapIndex + 1;
        int endIndex = startIndex + ConfigMgr.getInstance().getReadConfig().mEbk3CacheChapLen;
        ChapTaskManager chapTaskManager = ChapTaskManager.getInstance();
        // Cleared first so that tasks for chapters far from the new position are dropped.
        chapTaskManager.removeTasksByBookAndType(bookProperty.getBookId(), 1);
        ChapDownloadManager cdnManager = ChapDownloadManager.getInstance();
        cdnManager.clearAll();

        ArrayList<Integer> indexNeeded = new ArrayList<Integer>();
        int endCdnIndex = startIndex + ChapDownloadManager.getInstance().concurrency;
        //需要检查CDN是否OK
        cdnManager.updateCdn(bookProperty.getBookId());
        int i;
        // i is declared outside the loop so the second loop resumes where this one stopped,
        // including when the CDN becomes disabled partway through.
        for (i = startIndex; i < endCdnIndex && i < endIndex && cdnManager.isCdnEnabled(); i++) {
            if (isChapMissing(i) && !chapFileExists(bookProperty, i)) {
                cdnManager.downloadChapter(bookProperty.getBookId(), i);
            }
        }

        // 未交给CDN下载的章节走普通缓存
        for (; i < endIndex; i++) {
            if (isChapMissing(i) && !chapFileExists(bookProperty, i)) {
                indexNeeded.add(i);
            }
        }


        for (int j = 0; j < indexNeeded.size(); j++) {
            LOG.E("LOG", "cache" + indexNeeded.get(j));
            chapTaskManager.requestChapter(bookProperty.getBookId(), indexNeeded.get(j), 1);
        }
    }
}
