/*
 * Holds fee details for buying a range of chapters of one book. Fastjson maps capitalized JSON
 * keys onto the fields, and orderId is matched by its own name. The object parcels in declaration
 * order, and the Parcel constructor reads back the same eight values in that order.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ChapPackFeeInfo implements Parcelable {
    /**
     * No JSONField annotation, so fastjson matches the key "orderId" by field name.
     */
    public String orderId;
    @JSONField(name = "BookId")
    public int bookId;
    @JSONField(name = "Price")
    public float price;
    /**
     * The JSON key "FileName" fills bookName.
     */
    @JSONField(name = "FileName")
    public String bookName;
    /**
     * startIndex and endIndex come from "StartIndex" and "EndIndex" and bound the chapter range
     * this fee covers.
     */
    @JSONField(name = "StartIndex")
    public int startIndex;
    @JSONField(name = "EndIndex")
    public int endIndex;
    @JSONField(name = "PayURL")
    public String payURL;
    @JSONField(name = "DownloadURL")
    public String downloadURL;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes String, int, float, String, int, int, String, String; the Parcel constructor must
     * read these types back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeInt(this.bookId);
        dest.writeFloat(this.price);
        dest.writeString(this.bookName);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeString(this.payURL);
        dest.writeString(this.downloadURL);
    }

    public ChapPackFeeInfo() {
    }

    protected ChapPackFeeInfo(Parcel in) {
        this.orderId = in.readString();
        this.bookId = in.readInt();
        this.price = in.readFloat();
        this.bookName = in.readString();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.payURL = in.readString();
        this.downloadURL = in.readString();
    }

    public static final Parcelable.Creator<ChapPackFeeInfo> CREATOR = new Parcelable.Creator<ChapPackFeeInfo>() {
        @Override
        public ChapPackFeeInfo createFromParcel(Parcel source) {
            return new ChapPackFeeInfo(source);
        }

        @Override
        public ChapPackFeeInfo[] newArray(int size) {
            return new ChapPackFeeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ChapPackFeeInfo{" +
                "orderId='" + orderId + '\'' +
                ", bookId=" + bookId +
                ", price=" + price +
                ", bookName='" + bookName + '\'' +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", payURL='" + payURL + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                '}';
    }
}
