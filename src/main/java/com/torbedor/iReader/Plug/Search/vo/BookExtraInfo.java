/*
 * Carries one book's extra metadata and flattens it into an Android Parcel so it can travel in
 * Intents or Bundles. The metadata is the book, publisher and category ids with their names, plus
 * the authors as a JSON string. writeToParcel writes the seven fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.torbedor.iReader.Plug.Search.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookExtraInfo implements Parcelable {
    public int bookId;
    public String bookName;
    public int publisherId;
    public String publisher;
    public int categoryId;
    public String categoryName;
    public String authorJson;

    public BookExtraInfo(int bookId, String bookName, int publisherId, String publisher, int categoryId, String categoryName, String authorJson) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeInt(this.publisherId);
        dest.writeString(this.publisher);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.authorJson);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them (int, string, int, string,
     * int, string, string). Adding or reordering a field in one place but not the other shifts
     * every later read.
     */
    protected BookExtraInfo(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.publisherId = in.readInt();
        this.publisher = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.authorJson = in.readString();
    }

    public static final Creator<BookExtraInfo> CREATOR = new Creator<BookExtraInfo>() {
        @Override
        public BookExtraInfo createFromParcel(Parcel source) {
            return new BookExtraInfo(source);
        }

        @Override
        public BookExtraInfo[] newArray(int size) {
            return new BookExtraInfo[size];
        }
    };
}
