/*
 * Holds one sticker as parsed from the server and stored in the database, and can cross a Parcel.
 * EmotPackSyncManager uses id, sticker_url and pack_id to join stickers to packs and to decide
 * which cached icons to delete.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表情贴纸信息
 *
 */
public class EmotInfo implements Parcelable {
    public static final Creator<EmotInfo> CREATOR = new EmotInfoCreator();

    public int id;
    public String name;
    public int order;
    public String sticker_url;//表情图片的下载地址
    public int style;//样式
    public int row;
    /**
     * persistPacks copies the owning pack's id here before saving.
     */
    public int pack_id;//所属表情包的ID
    public int valid;//是否有效
    public long updated_time;//最近一次更新时间
    public String sticker_str;//表情图片的展示文本

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order differs from declaration order, with sticker_str ahead of updated_time and
     * pack_id, and the Parcel constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.order);
        dest.writeString(this.sticker_url);
        dest.writeInt(this.style);
        dest.writeInt(this.row);
        dest.writeString(this.sticker_str);
        dest.writeLong(this.updated_time);
        dest.writeInt(this.pack_id);
        dest.writeInt(this.valid);
    }

    public EmotInfo() {
    }

    protected EmotInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.order = in.readInt();
        this.sticker_url = in.readString();
        this.style = in.readInt();
        this.row = in.readInt();
        this.sticker_str = in.readString();
        this.updated_time = in.readLong();
        this.pack_id = in.readInt();
        this.valid = in.readInt();
    }
}
