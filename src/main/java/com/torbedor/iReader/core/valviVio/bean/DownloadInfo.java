/*
 * Describes how to download one chapter of a book. Capitalized JSON keys map onto the fields, for
 * example "FileId" to bookId and "FileName" to bookName, while skipDrm and source are matched by
 * their own names. Every field except source is parceled, in declaration order, and the Parcel
 * constructor reads the same eleven values back in that order.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class DownloadInfo implements Parcelable {

    /**
     * Neither written nor read by the parcel code, so after parceling it is 0 even though toString
     * prints it.
     */
    public int source;

    @JSONField(name = "ChapterId")
    public int chapterId;
    @JSONField(name = "FeeUnit")
    public int feeUnit;
    @JSONField(name = "Type")
    public int type;
    /**
     * The JSON key "FileId" fills bookId.
     */
    @JSONField(name = "FileId")
    public int bookId;
    @JSONField(name = "FileName")
    public String bookName;
    @JSONField(name = "FileSize")
    public int fileSize;
    @JSONField(name = "DownloadUrl")
    public String downloadUrl;
    @JSONField(name = "Ebk3DownloadUrl")
    public String ebk3DownloadUrl;
    @JSONField(name = "Version")
    public int version;
    /**
     * This key keeps its own camel-case name, unlike the capitalized keys above.
     */
    @JSONField(name = "chapterPreReadUrl")
    public String chapterPreReadUrl;
    public boolean skipDrm;

    public DownloadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chapterId);
        dest.writeInt(this.feeUnit);
        dest.writeInt(this.type);
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeInt(this.fileSize);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.ebk3DownloadUrl);
        dest.writeInt(this.version);
        dest.writeString(this.chapterPreReadUrl);
        // Sent as one byte, 1 for true; the reader treats any nonzero byte as true.
        dest.writeByte(this.skipDrm ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads ten values in the order written, plus the skipDrm byte. Any change to writeToParcel
     * must be made here too.
     */
    protected DownloadInfo(Parcel in) {
        this.chapterId = in.readInt();
        this.feeUnit = in.readInt();
        this.type = in.readInt();
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.fileSize = in.readInt();
        this.downloadUrl = in.readString();
        this.ebk3DownloadUrl = in.readString();
        this.version = in.readInt();
        this.chapterPreReadUrl = in.readString();
        this.skipDrm = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * Includes source, although it does not survive parceling.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "chapterId=" + chapterId +
                ", feeUnit=" + feeUnit +
                ", type=" + type +
                ", bookId=" + bookId +
                ", bookName='" + bookName + '\'' +
                ", fileSize=" + fileSize +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", ebk3DownloadUrl='" + ebk3DownloadUrl + '\'' +
                ", version=" + version +
                ", chapterPreReadUrl=" + chapterPreReadUrl +
                ", skipDrm=" + skipDrm +
                ", source=" + source +
                '}';
    }
}
