package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quoted passage tied to a book and chapter; two ints then three strings are parcelled in that
 * order.
 */
public class Quotation implements Parcelable {
    /**章节ID*/
    private int chapter;
    /**图书ID*/
    private int book;
    /**章节名*/
    private String chapterName;
    /**划线内容或者笔记*/
    private String summary;
    /**创建时间*/
    private String makeTime;
    
    public Quotation() {
        
    }
    
    /**
     * Read order must match writeToParcel: chapter, book, chapterName, summary, makeTime.
     */
    protected Quotation(Parcel in) {
        chapter = in.readInt();
        book = in.readInt();
        chapterName = in.readString();
        summary = in.readString();
        makeTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same spot in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter);
        dest.writeInt(book);
        dest.writeString(chapterName);
        dest.writeString(summary);
        dest.writeString(makeTime);
    }

    /**
     * @return the chapter
     */
    public int getChapter() {
        return chapter;
    }

    /**
     * @param chapter the chapter to set
     */
    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    /**
     * @return the book
     */
    public int getBook() {
        return book;
    }

    /**
     * @param book the book to set
     */
    public void setBook(int book) {
        this.book = book;
    }

    /**
     * @return the chapterName
     */
    public String getChapterName() {
        return chapterName;
    }

    /**
     * @param chapterName the chapterName to set
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @param summary the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @return the makeTime
     */
    public String getMakeTime() {
        return makeTime;
    }

    /**
     * @param makeTime the makeTime to set
     */
    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public static final Parcelable.Creator<Quotation> CREATOR = new QuotationCreator();
}
