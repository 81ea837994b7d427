/*
 * Opens EPUB books through the layout core, passing the path of a matching DRM file when one
 * exists and extracting a cover image on first open. After opening, hasExtraPage copies the book
 * property into the database record and inserts cover pages. For trial books it also inserts a
 * whole-book download page, then opens the saved position. Resources are served through a
 * ResourceStreamHandler that is created on the first request.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;

import app.localserver.ProxyHost;

import com.torbedor.iReader.core.drm.DrmFilePaths;

import java.io.File;
import java.io.InputStream;

public class EpubBook extends PatchableBook {
    protected String extraPath;
    protected InputStream inputStream;

    protected EpubBook(String filePath) {
        super(filePath);
    }

    @Override
    public int getBookType() {
        return 5;
    }

    @Override
    public ProxyHost getPageInfo() {
        // Created once and reused on later calls.
        if (layoutInfo == null) {
            layoutInfo = new ResourceStreamHandler(this);
        }
        return layoutInfo;
    }

    @Override
    public boolean isChapterLoaded() {
        return bookProperty != null && bookProperty.isZYEpub();
    }

    @Override
    public boolean isZyEpubTrail() {
        return bookProperty != null && bookProperty.isZYEpubTrail();
    }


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
            bookItem.mResourceId = bookProperty.getBookMagazineId();
            bookItem.mResourceType = bookProperty.getZYBookType();
            bookItem.mResourceName = bookProperty.getBookMagazineName();
            bookItem.mNewChapCount = 0;
            DBAdapter.getInstance().updateBook(bookItem);
        }
        applyReadConfig();

        layoutCore.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
        layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");
        loadRecommend();
        loadHighlights();

        if (isZyEpubTrail()) // 试读书插入整本下载页
        {
            // Inserted only for trial books; the link carries the book id.
            layoutCore.insertEpubDownload(PATH.getCoverDir() + "totalbookdown.xhtml", "iReaderEpub://book?bookid=" + bookProperty.getBookId());
        }
        return layoutCore.openPosition(readPosition, needsRefresh);
    }

    @Override
    public boolean isFixedLayout() {
        // Fixed layout follows whether the record is a magazine, not the book property.
        return bookItem.isMagazine();
    }

    /**
     * Calls layoutCore.openBook directly rather than super.openBook, so PatchableBook's chapter
     * directory check does not run here. The callback is set before opening so that patches can be
     * requested during layout.
     */
    @Override
    protected int openBook() {
        layoutCore.setChapterPatchLoadCallback(this);
        int ret = layoutCore.openBook(bookItem.mFile, findDrmFilePath());
        // Runs only when no cover is recorded. An existing cover file is reused. Otherwise the
        // cover is extracted to a .tmp file, saved to the final path through BitmapUtil, and the
        // temporary file is deleted. If the save fails, mCoverPath stays unset.
        if (bookItem.mCoverPath == null || "".equals(bookItem.mCoverPath)) {
            String tmp;
            String file = PATH.getCoverPathName(bookItem.mFile);
            if (!new File(file).exists()) {
                tmp = file + ".tmp";
                if (core.extractCover(bookItem.mFile, tmp)) {
                    try {
                        BitmapUtil.saveCover(tmp, file);
                        FILE.delete(tmp);
                        bookItem.mCoverPath = file;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                bookItem.mCoverPath = file;
            }
        }
        // The result of opening also becomes the layout mode.
        layoutMode = ret;
        return ret;
    }

    /**
     * 只有从文件中能读取到bookid时候，才判断filepath是否含有drm并返回其地址，否则为null
     *
     * @return
     */
    private String findDrmFilePath() {
        // A book id missing from the record is read from the file and kept; if the file has none
        // either, no DRM path is looked up.
        if (bookItem.mBookID == 0) {
            Book_Property property = LayoutCore.getFileBookProperty(bookItem.mFile);
            if (property == null || property.getBookId() == 0) {
                return null;
            } else if (property.getBookId() != 0) {
                bookItem.mBookID = property.getBookId();
            }
        }
        String filePath = DrmFilePaths.getDrmFilePath(bookItem.mBookID);
        if (FILE.isExist(filePath)) {
            return filePath;
        }
        return null;
    }
}
