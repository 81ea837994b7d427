/*
 * Collects what parsing editor content yields: text, a builder for it, inserted books and images,
 * and a draft extension string. addBook and addImg append from spans and create the lists on first
 * use, and the format methods turn those lists into comma-separated strings. The whole object can
 * pass through a Parcel.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import editor.span.BookSpan;
import editor.span.ImgSpan;

import java.util.ArrayList;
import java.util.List;

public class ParserResultInfo implements Parcelable {

    public static final Creator<ParserResultInfo> CREATOR = new ParserResultInfoCreator();

    public String draftExt;// json: 草稿箱扩展
    public String content = "";// json: 文字内容
    public StringBuilder contentBuilder = new StringBuilder();// parse: 正文字符串builder
    public List<BookInsertInfo> bookList = null;// parse: 书籍列表
    public List<ImgInsertInfo> picList = null;// parse: 图片列表

    /**
     * 格式化书籍ID
     *
     * @return formatid
     */
    public String getBooksFormated() {
        // Books are joined as B plus bookId, e.g. IDs 12 and 34 give "B12,B34"; a null or empty
        // list yields an empty string.
        String books = "";
        if (bookList != null && bookList.size() > 0) {
            StringBuilder sbBooks = new StringBuilder();
            for (BookInsertInfo info : bookList) {
                if (sbBooks.length() > 0) {
                    sbBooks.append(",");
                }
                sbBooks.append("B").append(info.bookId);
            }
            books = sbBooks.toString();
        }
        return books;
    }

    /**
     * 格式化图片ID
     *
     * @return formatid
     */
    public String getImgsFormated() {
        // Joins each image's saveImgurl with commas, e.g. "a.jpg,b.jpg"; no images yields an empty
        // string.
        String imgs = "";
        if (picList != null && picList.size() > 0) {
            StringBuilder sbImgs = new StringBuilder();
            for (ImgInsertInfo info : picList) {
                if (sbImgs.length() > 0) {
                    sbImgs.append(",");
                }
                sbImgs.append(info.saveImgurl);
            }
            imgs = sbImgs.toString();
        }
        return imgs;
    }

    /**
     * 添加书籍信息，返回书籍数量，无效时返回-1
     *
     * @param span
     */
    public int addBook(BookSpan span) {
        // Returns -1 and adds nothing unless the span has book info with bookId above 0; otherwise
        // it returns the new count, e.g. 1 for the first book.
        int size = -1;
        if (span != null && span.getBookInfo() != null && span.getBookInfo().bookId > 0) {
            if (bookList == null) {
                bookList = new ArrayList<BookInsertInfo>();
            }
            bookList.add(span.getBookInfo());
            size = bookList.size();
        }
        return size;
    }

    /**
     * 添加图片信息，返回图片数量，无效时返回-1
     *
     * @param span
     */
    public int addImg(ImgSpan span) {
        // Only a null span or missing image info is rejected; the image's URLs are not checked
        // here.
        int size = -1;
        if (span != null && span.getImgInsertInfo() != null) {
            if (picList == null) {
                picList = new ArrayList<ImgInsertInfo>();
            }
            picList.add(span.getImgInsertInfo());
            size = picList.size();
        }
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * contentBuilder goes through Java serialization, since StringBuilder is Serializable, and
     * null lists are written so the constructor recreates them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeSerializable(this.contentBuilder);
        dest.writeTypedList(this.bookList);
        dest.writeTypedList(this.picList);
        dest.writeString(this.draftExt);
    }

    public ParserResultInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected ParserResultInfo(Parcel in) {
        this.content = in.readString();
        this.contentBuilder = (StringBuilder) in.readSerializable();
        this.bookList = in.createTypedArrayList(BookInsertInfo.CREATOR);
        this.picList = in.createTypedArrayList(ImgInsertInfo.CREATOR);
        this.draftExt = in.readString();
    }



}
