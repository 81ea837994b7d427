/*
 * Parcelable creator for WonderfulNoteInfo: createFromParcel delegates to the WonderfulNoteInfo
 * Parcel constructor and newArray returns an empty array of the given size, both through typed
 * helper methods.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WonderfulNoteInfoCreator implements Parcelable.Creator {
    WonderfulNoteInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createWonderfulNoteInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newWonderfulNoteInfoArray(size);
    }

    public WonderfulNoteInfo createWonderfulNoteInfo(Parcel source) {
        return new WonderfulNoteInfo(source);
    }

    public WonderfulNoteInfo[] newWonderfulNoteInfoArray(int size) {
        return new WonderfulNoteInfo[size];
    }
}
