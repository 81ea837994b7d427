/*
 * Carries one book's id, title, publisher, category and an author JSON string across a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * hands back to that constructor through BookExtraInfoCreator.
 */
package com.torbedor.iReader.plugin.search;

import android.os.Parcel;
import android.os.Parcelable;

public class BookExtraInfo implements Parcelable {
    public int bookId;             //bookid
    public String bookName;             //书名
    public int publisherId;                //出版社Id
    public String publisher;    //出版社
    public int categoryId;              //分类id
    public String categoryName;     //分类/种类
    public String authorJson;           //作者json字符串

    public BookExtraInfo(int bookId, String bookName, int publisherId, String publisher, int categoryId, String categoryName, String authorJson) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and strings are written in declaration order. A new field must be added at the same
     * position in the Parcel constructor, or later fields are read from the wrong offsets.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(this.bookId);
        out.writeString(this.bookName);
        out.writeInt(this.publisherId);
        out.writeString(this.publisher);
        out.writeInt(this.categoryId);
        out.writeString(this.categoryName);
        out.writeString(this.authorJson);
    }

    public static final Creator<BookExtraInfo> CREATOR = new BookExtraInfoCreator();

    protected BookExtraInfo(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.publisherId = in.readInt();
        this.publisher = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.authorJson = in.readString();
    }
}
