/*
 * Holds three ints, with bookId filled from the JSON key "book_id" by fastjson. It parcels them as
 * status, bookId, type, and the Parcel constructor reads them back in that same order, so any new
 * field must be added at the same position in both. CREATOR hands construction to
 * RelateResourceCreator.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RelateResource implements Parcelable {
    public RelateResource() {
    }

    public int status;
    @JSONField(name = "book_id")
    public int bookId;
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.bookId);
        dest.writeInt(this.type);
    }

    protected RelateResource(Parcel in) {
        this.status = in.readInt();
        this.bookId = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<RelateResource> CREATOR = new RelateResourceCreator();

    @Override
    public String toString() {
        return "RelateResource{" +
                "status=" + status +
                ", bookId=" + bookId +
                ", type=" + type +
                '}';
    }
}
