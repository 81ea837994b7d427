/*
 * Models a chapter-pack download reply. The top level holds code and msg, "body" becomes a
 * DownloadInfoList, and that list's "downInfo" array becomes ChapDownloadInfo entries, each
 * pairing a chapter index with a URL. All three classes are Parcelable: the outer object nests the
 * list with writeParcelable, and the list nests its entries with writeList. Each writer and its
 * matching Parcel constructor must keep the same field order.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ChapPackDownloadInfo implements Parcelable {

    public int code;
    public String msg;

    @JSONField(name = "body")
    public DownloadInfoList downloadInfos;

    /**
     * Holds the book id, an end flag and the chapter entries taken from the reply body.
     */
    public static class DownloadInfoList implements Parcelable {
        public int bookId;
        public boolean end;

        @JSONField(name = "downInfo")
        public List<ChapDownloadInfo> chapDownInfoList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bookId);
            // The boolean is sent as one byte, 1 for true and 0 for false, and read back as true
            // for any nonzero byte.
            dest.writeByte(this.end ? (byte) 1 : (byte) 0);
            // writeList tags each element with its type, so readList needs ChapDownloadInfo's
            // class loader to rebuild the entries.
            dest.writeList(this.chapDownInfoList);
        }

        public DownloadInfoList() {
        }

        protected DownloadInfoList(Parcel in) {
            this.bookId = in.readInt();
            this.end = in.readByte() != 0;
            // The reader always creates a fresh list and fills it, so chapDownInfoList is never
            // null after unparceling, even when it was null before.
            this.chapDownInfoList = new ArrayList<ChapDownloadInfo>();
            in.readList(this.chapDownInfoList, ChapDownloadInfo.class.getClassLoader());
        }

        public static final Creator<DownloadInfoList> CREATOR = new Creator<DownloadInfoList>() {
            @Override
            public DownloadInfoList createFromParcel(Parcel source) {
                return new DownloadInfoList(source);
            }

            @Override
            public DownloadInfoList[] newArray(int size) {
                return new DownloadInfoList[size];
            }
        };
    }

    /**
     * One chapter entry, parceled as the int chapterId followed by the String url.
     */
    public static class ChapDownloadInfo implements Parcelable {
        public int chapterId;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.chapterId);
            dest.writeString(this.url);
        }

        public ChapDownloadInfo() {
        }

        protected ChapDownloadInfo(Parcel in) {
            this.chapterId = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<ChapDownloadInfo> CREATOR = new Creator<ChapDownloadInfo>() {
            @Override
            public ChapDownloadInfo createFromParcel(Parcel source) {
                return new ChapDownloadInfo(source);
            }

            @Override
            public ChapDownloadInfo[] newArray(int size) {
                return new ChapDownloadInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // May be null; readParcelable then returns null for downloadInfos.
        dest.writeParcelable(this.downloadInfos, flags);
    }

    public ChapPackDownloadInfo() {
    }

    protected ChapPackDownloadInfo(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.downloadInfos = in.readParcelable(DownloadInfoList.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChapPackDownloadInfo> CREATOR = new Parcelable.Creator<ChapPackDownloadInfo>() {
        @Override
        public ChapPackDownloadInfo createFromParcel(Parcel source) {
            return new ChapPackDownloadInfo(source);
        }

        @Override
        public ChapPackDownloadInfo[] newArray(int size) {
            return new ChapPackDownloadInfo[size];
        }
    };

    /**
     * DownloadInfoList does not override toString, so the nested list appears as the default
     * class-and-hash text.
     */
    @Override
    public String toString() {
        return "ChapPackDownloadInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", downloadInfos=" + downloadInfos +
                '}';
    }
}
