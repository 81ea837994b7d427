/*
 * Wraps a BookItem so a PDF can be listed as a book. Most accessors read or write fields of the
 * wrapped item, while the added time and tag live only in the wrapper. Every such accessor
 * dereferences bookItem, so instances must come from convertFrom or have bookItem assigned before
 * use; toBookItem then returns that same item stamped with type 12.
 */
package com.torbedor.iReader.read.Book;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;

public class Book_PDF {

    private long addedTime;

    private String tag;

    //PDF转化后的BookItem
    public BookItem bookItem;

    //返回bookname
    public String getBookName() {
        return bookItem.mName;
    }

    /**
     * 返回去掉.pdf后缀的bookname
     */
    public String getBookNameWithoutLastfix() {
        // The search is case-insensitive and cuts at the last ".pdf", dropping anything after it:
        // Notes.PDF becomes Notes, a.pdf.bak becomes a, and a name without it is returned whole.
        String bookName = getBookName();
        int index = bookName.toLowerCase().lastIndexOf(".pdf");
        if (index >= 0) {
            bookName = bookName.substring(0, index);
        }
        return bookName;
    }

    //设置bookname，用于重命名bookname
    public void setBookName(String bookName) {
        bookItem.mName = bookName;
    }

    //返回封面路径
    public String getCoverPath() {
        return bookItem.mCoverPath;
    }


    public void setCoverPath(String path) {
        bookItem.mCoverPath = path;
    }

    public boolean setCoverOnImageView(ImageView imgView) {
        return true;
    }

    public String getBookPath() {
        return bookItem.mFile;
    }

    public void setBookPath(String path) {
        bookItem.mFile = path;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addeddata) {
        addedTime = addeddata;
    }

    //返回上次阅读时间
    public long getLastReadedTime() {
        return bookItem.mReadTime;
    }

    //设置上次阅读时间
    public void setLastReadedTime(long data) {
        bookItem.mReadTime = data;
    }

    //标记所在bookcase
    public String getTag() {
        return tag;
    }

    public void setTag(String tagstring) {
        tag = tagstring;
    }

    public String getPinyinCode() {
        return bookItem.getPinYin();
    }

    public void setPinyinCode(String pinyinCode) {
    }

    /**
     * Writes the same mFile field as setBookPath.
     */
    public void setFileIdentity(String fileIdentity) {
        bookItem.mFile = fileIdentity;
    }

    public String getFileIdentity() {
        return bookItem.mFile;
    }

    /**
     * The page index is kept in the float mReadPercent field and truncated back to int on read, so
     * 7 is stored as 7.0 and read as 7.
     */
    public int getLastPageIndex() {
        return (int) bookItem.mReadPercent;
    }

    public void setLastPageIndex(int index) {
        bookItem.mReadPercent = index;
    }

    public static Book_PDF convertFrom(String filePath, BookItem bItem) {
        Book_PDF pdfbook = new Book_PDF();
        pdfbook.bookItem = bItem;

        return pdfbook;
    }

    /**
     * Mutates and returns the wrapped item itself; a missing or empty cover path is filled in from
     * PATH.
     */
    public BookItem toBookItem() {
        bookItem.mType = 12;

        if (bookItem.mCoverPath == null || "".equals(bookItem.mCoverPath)) {
            bookItem.mCoverPath = PATH.getBookCoverPath(this);
        }

        return bookItem;
    }
}
