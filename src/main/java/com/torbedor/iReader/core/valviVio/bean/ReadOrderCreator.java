/*
 * Rebuilds ReadOrder objects from a Parcel through the protected constructor and allocates typed
 * arrays for Android's Parcelable machinery.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadOrderCreator implements Parcelable.Creator<ReadOrder> {
    @Override
    public ReadOrder createFromParcel(Parcel source) {
        return new ReadOrder(source);
    }

    @Override
    public ReadOrder[] newArray(int size) {
        return new ReadOrder[size];
    }
}
