/*
 * Describes one emoticon pack with display sizes, pricing, ownership and its stickers, as parsed
 * from the server list or rebuilt from the database, and can cross a Parcel. EmotPackSyncManager
 * reads id, icon, pack_url, is_free, own, sticker_info and updated_time to drive syncing, bundle
 * downloads and cached file cleanup.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 表情分类信息
 *
 */
public class EmotPackInfo implements Parcelable {
    public static final Creator<EmotPackInfo> CREATOR = new EmotPackInfoCreator();
    /**
     * Matched against EmotInfo.pack_id and used to name cached icon and bundle files and to build
     * the asset request.
     */
    public int id;// 	ID
    public String name;// 表情包名称
    public int type;// 类型
    /**
     * deleteStaleFiles removes the cached pack icon when this differs from the value held in
     * memory.
     */
    public String icon;// 图标地址
    /**
     * Packs with an empty value are not queued by downloadPack.
     */
    public String pack_url;//	表情包资源地址
    public int show_width;//	大小2:展示宽度 eg:"show_width":50,
    public int show_height;//	大小2:展示高度 eg:"show_height":50,
    public int edit_width;//	大小2:编辑器中的宽度 eg:"edit_width":50,
    public int edit_height;//	大小2:编辑器中的高度 eg:"edit_height":50,
    public int row;//	  	第几行
    public int col;//	  	pc端展示列数
    public int order;//	排列顺序
    public String desc1;//	标语
    public String desc2;//	描述
    public String support_entrace;//支持页面入口
    public String base_price;//售价基本单位
    public String amount;//需要消耗的数量
    /**
     * Paid packs (0) are the only ones AssetUpdateCheckTask requests asset bundles for.
     */
    public int is_free;//	是否免费(0:收费 1:免费)
    /**
     * Set to 1 by EmotPackSyncManager.markOwned; packs with a value other than 1 are queued for asset
     * download.
     */
    public int own;//	  	是否已购买(0:未购买 1:已购买)
    /**
     * Nested in server responses; persistPacks saves these separately, and loadPackList reattaches
     * them by pack_id and drops packs where it stays null or empty.
     */
    public List<EmotInfo> sticker_info;
    /**
     * The largest value across packList becomes the ts of the next incremental request.
     */
    public long updated_time;//	最近一次更新时间

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in an order unlike their declaration, and the Parcel constructor reads
     * them in this same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.support_entrace);
        dest.writeInt(this.type);
        dest.writeString(this.pack_url);
        dest.writeInt(this.show_width);
        dest.writeInt(this.show_height);
        dest.writeInt(this.edit_width);
        dest.writeInt(this.edit_height);
        dest.writeInt(this.row);
        dest.writeInt(this.col);
        dest.writeInt(this.order);
        dest.writeString(this.icon);
        dest.writeString(this.desc1);
        dest.writeString(this.desc2);
        dest.writeString(this.base_price);
        dest.writeString(this.amount);
        dest.writeInt(this.is_free);
        dest.writeInt(this.own);
        dest.writeTypedList(this.sticker_info);
        dest.writeLong(this.updated_time);
    }

    public EmotPackInfo() {
    }

    protected EmotPackInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.support_entrace = in.readString();
        this.type = in.readInt();
        this.pack_url = in.readString();
        this.show_width = in.readInt();
        this.show_height = in.readInt();
        this.edit_width = in.readInt();
        this.edit_height = in.readInt();
        this.row = in.readInt();
        this.col = in.readInt();
        this.order = in.readInt();
        this.icon = in.readString();
        this.desc1 = in.readString();
        this.desc2 = in.readString();
        this.base_price = in.readString();
        this.amount = in.readString();
        this.is_free = in.readInt();
        this.own = in.readInt();
        this.sticker_info = in.createTypedArrayList(EmotInfo.CREATOR);
        this.updated_time = in.readLong();
    }
}
