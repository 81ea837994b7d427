/*
 * Creator behind NotePageInfo.CREATOR that rebuilds an instance through its protected Parcel
 * constructor and allocates typed arrays.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NotePageInfoCreator implements Parcelable.Creator<NotePageInfo> {

    @Override
    public NotePageInfo createFromParcel(Parcel source) {
        return new NotePageInfo(source);
    }

    @Override
    public NotePageInfo[] newArray(int size) {
        return new NotePageInfo[size];
    }

}
