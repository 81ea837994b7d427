/*
 * Holds a book's catalog data, filled from JSON by fastjson, where "data" fills catalogResInfo and
 * "relResource" fills relResources. The object can also be passed through an Android Parcel. Only
 * the first eight fields are written to the parcel, so curCoverPath, isCloudSync and
 * cloudBookPathTmp come back as null or false afterwards. writeToParcel and the Parcel constructor
 * must keep the same order: six ints, the resource info, then the list.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BookCatalog implements Parcelable {
    public int bookId;
    public int bookType;
    public int isEpubSerialize;
    public int downloadType;
    public int relBookId;
    public int type;
    @JSONField(name = "data")
    public BookCatalogResInfo catalogResInfo;
    @JSONField(name = "relResource")
    public ArrayList<RelateResource> relResources;
    public String curCoverPath;
    public boolean isCloudSync;
    public String cloudBookPathTmp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeInt(this.bookType);
        dest.writeInt(this.isEpubSerialize);
        dest.writeInt(this.downloadType);
        dest.writeInt(this.relBookId);
        dest.writeInt(this.type);
        // writeParcelable records the class name and accepts null; the reader passes
        // BookCatalogResInfo's class loader so it can find that class again.
        dest.writeParcelable(this.catalogResInfo, flags);
        // A null list is written as a marker, and createTypedArrayList turns it back into null.
        dest.writeTypedList(this.relResources);
    }

    public BookCatalog() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected BookCatalog(Parcel in) {
        this.bookId = in.readInt();
        this.bookType = in.readInt();
        this.isEpubSerialize = in.readInt();
        this.downloadType = in.readInt();
        this.relBookId = in.readInt();
        this.type = in.readInt();
        this.catalogResInfo = in.readParcelable(BookCatalogResInfo.class.getClassLoader());
        this.relResources = in.createTypedArrayList(RelateResource.CREATOR);
    }

    public static final Parcelable.Creator<BookCatalog> CREATOR = new Parcelable.Creator<BookCatalog>() {
        @Override
        public BookCatalog createFromParcel(Parcel source) {
            return new BookCatalog(source);
        }

        @Override
        public BookCatalog[] newArray(int size) {
            return new BookCatalog[size];
        }
    };

    /**
     * Leaves out the three fields that are not parceled.
     */
    @Override
    public String toString() {
        return "BookCatalog{" +
                "bookId=" + bookId +
                ", bookType=" + bookType +
                ", isEpubSerialize=" + isEpubSerialize +
                ", downloadType=" + downloadType +
                ", relBookId=" + relBookId +
                ", type=" + type +
                ", catalogResInfo=" + catalogResInfo +
                ", relResources=" + relResources +
                '}';
    }
}
