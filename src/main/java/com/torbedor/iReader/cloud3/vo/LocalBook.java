/*
 * Represents a book on the local shelf. Several display values are computed lazily and cached in
 * private fields. The name falls back to the file name without its extension, the pinyin forms are
 * derived from that name, and the path is chosen by book format and kind. Identity is by bookId
 * alone.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

public class LocalBook extends ShelfBook implements Serializable {

    public int bookId;
    public int bookFormat;
    public int bookKind;
    public String filePath;
    public String fileName;
    public int pageCount;
    public int sortOrder;
    public int flags = 0;
    public int paintId;
    public int groupId;
    private String bookName;
    private String bookPath;
    private String searchPinYin;
    private String pinYin;
    public long modifyTime;

    @Override
    public String getBookId() {
        return String.valueOf(bookId);
    }

    @Override
    public String getBookName() {
        // A null or empty name is rebuilt from filePath on each call until a non-empty value is
        // cached. Calling setBookName(null) forces it to be recomputed.
        if (bookName == null || "".equals(bookName)) {
            bookName = PATH.getBookNameNoQuotation(FILE.getNameNoPostfix(filePath));
        }
        return bookName;
    }

    public void setBookName(String name) {
        bookName = name;
    }

    @Override
    public String getPinYin() {
        if (pinYin == null || pinYin.equals("")) {
            pinYin = core.getPinYinStr(getBookName());
        }
        return pinYin;
    }

    public String getSearchPinYin() {
        // Any failure while computing is swallowed, and the cached value, possibly null, is
        // returned.
        try {
            if (searchPinYin == null || searchPinYin.equals("")) {
                searchPinYin = SearchLocalBookUtil.getPinYin(getBookName());
            }
        } catch (Exception e) {

        }
        return searchPinYin;
    }

    public void setSearchPinYin(String searchPinYin) {
        this.searchPinYin = searchPinYin;
    }

    public String getBookPath() {
        if (bookPath == null || "".equals(bookPath)) {
            // Formats for which CartoonUtils.isTypeTwo holds get a path built from bookId and
            // paintId, ignoring filePath.
            if (CartoonUtils.isTypeTwo(bookFormat)) {
                bookPath = PATH.getPaintPath(String.valueOf(bookId), String.valueOf(paintId));
            } else {
                if (isValviVio()) {
                    bookPath = PATH.getValviVioBookDir(bookId) + filePath;
                    // A path ending in .epub or .ebk3 is rewritten to the .zyepub extension, so
                    // dir/a.epub becomes dir/a.zyepub.
                    if (bookPath.endsWith(".epub")) {
                        bookPath = bookPath.replace(".epub", ".zyepub");
                    }
                    if (bookPath.endsWith(".ebk3")) {
                        bookPath = bookPath.replace(".ebk3", ".zyepub");
                    }
                } else {
                    bookPath = PATH.getBookDir() + filePath;
                }
            }
        }
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalBook localBook = (LocalBook) o;
        // equals and hashCode both use only bookId, so two records with the same id are equal even
        // if their paths or names differ.
        if (bookId != localBook.bookId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return bookId;
    }

    /**
     * bookKind 1 selects the alternate directory and extension rewriting in getBookPath.
     */
    public boolean isValviVio() {
        return bookKind == 1;
    }
}
