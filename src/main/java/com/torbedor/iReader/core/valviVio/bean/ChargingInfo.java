/*
 * Fastjson fills the fee fields from capitalized keys, and res, msg and status by their own names.
 * The object is parceled so it can be passed between components. discountInfo is never written to
 * the parcel, so it is null afterwards, while the other seven fields survive the round trip.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 计费信息对象, 包括后续缓存章节数量、价格、订购页面
 */
public class ChargingInfo implements Parcelable {

    /**
     * The JSON key "FeeType" fills feeType.
     */
    @JSONField(name = "FeeType")
    public int feeType;

    //后续可缓存章节数量
    @JSONField(name = "NextCacheMaxNum")
    public int nextCacheMaxNum = -1;

    //价格
    @JSONField(name = "Price")
    public float price;

    //订购连接
    @JSONField(name = "OrderUrl")
    public String orderUrl;

    //折扣信息
    @JSONField(name = "DiscountInfo")
    public String discountInfo;

    /**
     * These three have no JSONField annotation, so fastjson matches the keys res, msg and status
     * by field name.
     */
    public String res;
    public String msg;
    public int status;

    public ChargingInfo() {
    }

    /**
     * Reads seven values in writeToParcel's order and skips discountInfo. It also overwrites
     * nextCacheMaxNum, so the default of -1 only shows on new objects or on JSON that lacks
     * "NextCacheMaxNum".
     */
    protected ChargingInfo(Parcel in) {
        this.feeType = in.readInt();
        this.nextCacheMaxNum = in.readInt();
        this.price = in.readFloat();
        this.orderUrl = in.readString();
        this.res = in.readString();
        this.msg = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<ChargingInfo> CREATOR = new Creator<ChargingInfo>() {
        @Override
        public ChargingInfo createFromParcel(Parcel source) {
            return new ChargingInfo(source);
        }

        @Override
        public ChargingInfo[] newArray(int size) {
            return new ChargingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor's order: int, int, float, String, String, String, int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.feeType);
        dest.writeInt(this.nextCacheMaxNum);
        dest.writeFloat(this.price);
        dest.writeString(this.orderUrl);
        dest.writeString(this.res);
        dest.writeString(this.msg);
        dest.writeInt(this.status);
    }

    /**
     * Like the parcel code, leaves out discountInfo.
     */
    @Override
    public String toString() {
        return "ChargingInfo{" +
                "feeType=" + feeType +
                ", nextCacheMaxNum=" + nextCacheMaxNum +
                ", price=" + price +
                ", orderUrl='" + orderUrl + '\'' +
                ", res='" + res + '\'' +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }
}
