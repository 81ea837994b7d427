/*
 * Holds resource details for a catalog. JSON keys type, genreName, genreId and orderId are mapped
 * onto differently named fields. The object is parceled as int, String, int, int in declaration
 * order.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class BookCatalogResInfo implements Parcelable {
    /**
     * The JSON names do not match the field names: for example "orderId" fills resourceVersion and
     * "genreId" fills resourceId.
     */
    @JSONField(name = "type")
    public int resourceType;
    @JSONField(name = "genreName")
    public String resourceName;
    @JSONField(name = "genreId")
    public int resourceId;
    @JSONField(name = "orderId")
    public int resourceVersion;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceName);
        dest.writeInt(this.resourceId);
        dest.writeInt(this.resourceVersion);
    }

    public BookCatalogResInfo() {
    }

    /**
     * Must mirror writeToParcel. Because three of the values are ints, a swapped read would not
     * fail; it would silently put values in the wrong fields.
     */
    protected BookCatalogResInfo(Parcel in) {
        this.resourceType = in.readInt();
        this.resourceName = in.readString();
        this.resourceId = in.readInt();
        this.resourceVersion = in.readInt();
    }

    public static final Parcelable.Creator<BookCatalogResInfo> CREATOR = new Parcelable.Creator<BookCatalogResInfo>() {
        @Override
        public BookCatalogResInfo createFromParcel(Parcel source) {
            return new BookCatalogResInfo(source);
        }

        @Override
        public BookCatalogResInfo[] newArray(int size) {
            return new BookCatalogResInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BookCatalogResInfo{" +
                "resourceType=" + resourceType +
                ", resourceName='" + resourceName + '\'' +
                ", resourceId=" + resourceId +
                ", resourceVersion=" + resourceVersion +
                '}';
    }
}
