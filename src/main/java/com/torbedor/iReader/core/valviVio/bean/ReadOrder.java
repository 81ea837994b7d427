/*
 * Holds the fields of a read order, filled from JSON by fastjson using the JSONField names and
 * passed between components as a Parcelable. writeToParcel writes action, charging, download,
 * catalog and chapter-pack info in that order, and the Parcel constructor reads them back in the
 * same order, so the two must change together. mRequestBookId, mPreReadValue and mAdInfo are not
 * written, so a copy rebuilt from a Parcel holds their default values. CREATOR hands construction
 * to ReadOrderCreator.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadOrder implements Parcelable {

    public ReadOrder() {
    }

    @JSONField(name = "Action")
    public String     action;
    @JSONField(name = "Charging")
    public ChargingInfo chargingInfo;
    @JSONField(name = "DownloadInfo")
    public DownloadInfo downloadInfo;
    /**
     * These fields have no JSONField annotation, so fastjson binds them by their own names.
     */
    public BookCatalog bookCatalog;
    public int          mRequestBookId;
    public String       mPreReadValue;
    //分包收费相关的信息
    public ChapPackFeeInfo mChapPackInfo;
    @JSONField(name = "AdInfo")
    public AdInfo mAdInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeParcelable(this.chargingInfo, flags);
        dest.writeParcelable(this.downloadInfo, flags);
        dest.writeParcelable(this.bookCatalog, flags);
        dest.writeParcelable(this.mChapPackInfo, flags);
    }

    /**
     * Each nested Parcelable is read with its own class's loader, matching the writeParcelable
     * calls above one for one.
     */
    protected ReadOrder(Parcel in) {
        this.action = in.readString();
        this.chargingInfo = in.readParcelable(ChargingInfo.class.getClassLoader());
        this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        this.bookCatalog = in.readParcelable(BookCatalog.class.getClassLoader());
        this.mChapPackInfo = in.readParcelable(ChapPackFeeInfo.class.getClassLoader());
    }

    public static final Creator<ReadOrder> CREATOR = new ReadOrderCreator();

    @Override
    public String toString() {
        return "ReadOrder{" +
                "action='" + action + '\'' +
                ", chargingInfo=" + chargingInfo +
                ", downloadInfo=" + downloadInfo +
                ", bookCatalog=" + bookCatalog +
                ", mChapPackInfo=" + mChapPackInfo +
                '}';
    }
}
