/*
 * Adds per-chapter patches, which are extra pages placed after a chapter, to books laid out by the
 * layout core. The core calls loadChapterFooter through the callback registered in openBook. Its
 * result is built from an end-of-chapter discussion page plus three loaders created on first use:
 * recommendations, chapter ads and gifts. The update, pause, resume and refresh methods keep those
 * loaders in step with the current chapter. Most entry points do nothing for books whose property
 * sets isFineBookNotFromEbk. openBook also empties the chapter file directory when needed,
 * checking at most once a week.
 */
package com.torbedor.iReader.read.Book;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.iReader.tools.Util;

import app.torrator.ChapterAdManager;
import app.talrerio.TalreRioController;
import app.color.ReaderUtil;
import reader.gift2.ChapGiftManager;
import reader.gift2.GiftEventReporter;
import reader.gift2.GiftResponse;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class PatchableBook extends AbstractBook implements JNIChapterPatchLoadCallback {
    /**
     * File count above which checkChapDirSize empties the chapter directory.
     */
    private static final int MAX_CHAP_FILES = 15000;
    private ChapterAdManager chapterPatchLoader;

    private ChapGiftManager adPatchLoader;
    private TalreRioController recommendPatchLoader;
    /**
     * Chapter for which the gift exposure was last reported, or -1 before any report.
     */
    private int lastPatchIndex = -1;

    protected PatchableBook(String filePath) {
        super(filePath);
    }

    @Override
    public int getChapIndex() {
        int index = 0;
        if (layoutCore != null) {
            index = super.getChapIndex();
            if (layoutCore.getBookInfo() != null && (layoutCore.getBookInfo().mBookType == 5 || layoutCore.getBookInfo().mBookType == 24)) {
                index = layoutCore.getChapterCatalogIndex(index);
                if (index < 0) {
                    index = 0;
                }
            }
        }
        return index;
    }

    public void updateChapterPatch() {
        // The chapter ad and recommendation loaders are given getChapIndex() + 1 rather than the
        // raw index.
        if (bookProperty == null || bookItem.mBookID == 0 || isFineNotEbk()) {
            return;
        }
        if (chapterPatchLoader == null) {
            chapterPatchLoader = new ChapterAdManager(String.valueOf(bookItem.mBookID));
        }
        chapterPatchLoader.load();
        chapterPatchLoader.setReader(layoutCore);
        chapterPatchLoader.onChapterSelected(getChapIndex() + 1);
    }

    public void loadAdPatch(boolean force, GiftResponse.GiftItem profile) {
        if (bookProperty == null || bookItem.mBookID == 0 || isFineNotEbk()) {
            return;
        }
        if (adPatchLoader == null) {
            adPatchLoader = new ChapGiftManager(String.valueOf(bookItem.mBookID));
        }
        adPatchLoader.load(force, profile);
    }

    public void updateRecommendPatch() {
        if (bookProperty == null || bookItem.mBookID == 0 || isFineNotEbk()) {
            return;
        }
        if (recommendPatchLoader == null) {
            recommendPatchLoader = new TalreRioController(String.valueOf(bookItem.mBookID));
        }
        recommendPatchLoader.fetchAround(getChapIndex() + 1);
    }

    @Override
    protected int openBook() {
        // Registered before super.openBook so the core can request footers while the book opens.
        layoutCore.setChapterPatchLoadCallback(this);
        int ret = super.openBook();
        checkChapDirSize();
        // Fills a missing cover path only when the cover file already exists; nothing is extracted
        // here.
        if (bookItem.mCoverPath == null) {
            String file = PATH.getCoverPathName(bookItem.mFile);
            if (new File(file).exists()) {
                bookItem.mCoverPath = file;
            }
        }

        return ret;
    }

    /**
     * Returns null unless a label is stored under circle_read_chap_end_text. Otherwise it fills
     * the href, imgsrc and content parameters of the raw HTML template and wraps the UTF-8 bytes
     * in a patch item with empty URLs. Any error while reading or filling the template also gives
     * null.
     */
    private JNIChapterPatchItem buildEndPatchItem() {
        JNIChapterPatchItem item = null;
        String aLabel = SPHelper.getInstance().getString("circle_read_chap_end_text", null);
        if (!TextUtils.isEmpty(aLabel)) {
            InputStream stream = APP.getAppContext().getResources().openRawResource(R.raw.bbs_gateway);
            if (stream != null) {
                try {
                    String html = Util.readString(stream);
                    if (!TextUtils.isEmpty(html)) {
                        ArrayMap<String, String> patchContent = new ArrayMap<>();
                        String aUrl = URL.URL_BOOK_BBS + bookItem.mBookID + "&pk=client_com_end";
                        aUrl = aUrl.replace("http://", "iReaderStore://");
                        patchContent.put("href", aUrl);
                        patchContent.put("imgsrc", PATH.getCoverDir() + "bookfeed.png");
                        patchContent.put("content", aLabel);
                        html = TemplateUtil.replaceParams(html, patchContent);
                        String url = "";
                        byte[] data = html.getBytes("utf-8");
                        if (data != null) {
                            item = new JNIChapterPatchItem(url, url, data);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        return item;
    }

    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(int chapterIndex) {
        List<JNIChapterPatchItem> patches = new ArrayList<>();
        try {
            JNIChapterPatchItem endPatchItem = buildEndPatchItem();
            if (endPatchItem != null) {
                patches.add(endPatchItem);
            }
            if (bookProperty == null || bookProperty.getBookId() == 0 || ReaderUtil.isVerticalLayout()) {
                return patches;
            }
            if (recommendPatchLoader == null) {
                recommendPatchLoader = new TalreRioController(String.valueOf(bookItem.mBookID));
            }
            JNIChapterPatchItem patchItem = recommendPatchLoader.buildPatchItem(chapterIndex + 1);
            if (patchItem != null) {
                // Marks the recommendation patch as not allowed to take a page of its own.
                patchItem.forbidSelfPage = true;
                patches.add(patchItem);
            }
            if (chapterPatchLoader == null) {
                chapterPatchLoader = new ChapterAdManager(String.valueOf(bookItem.mBookID));
            }
            patchItem = chapterPatchLoader.getPatchItem(chapterIndex + 1);
            if (patchItem != null) {
                patches.add(patchItem);
            }

            if (!isFineNotEbk()) {
                if (adPatchLoader == null) {
                    adPatchLoader = new ChapGiftManager(String.valueOf(bookItem.mBookID));
                }
                // Unlike the other two loaders, the gift loader is given the chapter index without
                // the + 1.
                patchItem = adPatchLoader.getPatchItem(chapterIndex);
                if (patchItem != null) {
                    patches.add(patchItem);
                    // 同一章节只上报一次
                    if (lastPatchIndex != chapterIndex) {
                        // Only the last index is remembered, so returning to a chapter after
                        // visiting another one reports it again.
                        lastPatchIndex = chapterIndex;
                        GiftEventReporter.reportExpose(bookItem.mBookID, bookItem.mName);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return patches;
    }

    private void checkChapDirSize() {
        // 604800000 ms is 7 × 24 × 3600 × 1000, which is one week. The check time is saved before
        // the count, so the next check waits a week whether or not files were deleted. When more
        // than 15000 files are found, the whole chapter directory is emptied.
        long lastCheckTime = SPHelper.getInstance().getLong("chap_dir_checked_time", 0);
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > 604800000L) {
            // 每周检查
            SPHelper.getInstance().setLong("chap_dir_checked_time", now);
            if (ScanTool.getFileCountInDir(PATH.getChapDir()) > MAX_CHAP_FILES) {
                ScanTool.delFilesInDir(PATH.getChapDir());
            }
        }
    }

    public void pauseChapterPatch() {
        if (!isFineNotEbk() && chapterPatchLoader != null) {
            chapterPatchLoader.cleanEmptyDir();
        }
    }

    public void resumeChapterPatch() {
        if (!isFineNotEbk() && chapterPatchLoader != null) {
            chapterPatchLoader.clearAds();
        }
    }

    public void setPatchPage(int visiblePage) {
        if (!isFineNotEbk() && recommendPatchLoader != null) {
            recommendPatchLoader.toggleLike(visiblePage);
        }
    }

    public void refreshPatchIndex() {
        if (isFineNotEbk() || TextUtils.isEmpty(String.valueOf(bookItem.mBookID))) {
            return;
        }
        if (recommendPatchLoader != null) {
            recommendPatchLoader.setChapter(getChapIndex() + 1);
        }
        if (chapterPatchLoader != null) {
            chapterPatchLoader.onChapterSelected(getChapIndex() + 1);
        }
    }

    /**
     * 是否为非ebk来源的精品书
     */
    private boolean isFineNotEbk() {
        // A null property counts as not fine, so patch loading is then decided by the other checks
        // only.
        return bookProperty != null && bookProperty.isFineBookNotFromEbk;
    }

    /**
     * 是否存在待显示的权益补丁
     */
    public boolean hasPendingPatch() {
        return adPatchLoader != null && adPatchLoader.hasPendingPatch();
    }

    public void setPatchSource(String patchId) {
        // Does nothing until updateChapterPatch or loadChapterFooter has created the chapter ad
        // loader; exceptions from recording are swallowed.
        if (isFineNotEbk() || chapterPatchLoader == null) {
            return;
        }
        try {
            chapterPatchLoader.recordShown(patchId);
        } catch (Exception e) {
        }
    }
}
