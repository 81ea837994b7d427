/*
 * Creator behind ExtendInfo.CREATOR that rebuilds an instance through its protected Parcel
 * constructor and allocates typed arrays.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendInfoCreator implements Parcelable.Creator<ExtendInfo> {

    @Override
    public ExtendInfo createFromParcel(Parcel source) {
        return new ExtendInfo(source);
    }

    @Override
    public ExtendInfo[] newArray(int size) {
        return new ExtendInfo[size];
    }

}
