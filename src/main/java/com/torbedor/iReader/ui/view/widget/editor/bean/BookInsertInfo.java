package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A book inserted into a comment: its id, name, author and cover picture URL. */
public class BookInsertInfo implements Parcelable {
    public static final Creator<BookInsertInfo> CREATOR = new BookInsertInfoCreator();

    public int bookId;
    public String bookName;
    public String author;
    public String pic;

    public BookInsertInfo() {
    }

    /** Reads in the order writeToParcel writes. */
    protected BookInsertInfo(Parcel in) {
        bookId = in.readInt();
        bookName = in.readString();
        author = in.readString();
        pic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeString(pic);
    }
}
