/*
 * Creator behind NoteCircle.CREATOR that rebuilds an instance through its protected Parcel
 * constructor and allocates typed arrays.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteCircleCreator implements Parcelable.Creator<NoteCircle> {

    @Override
    public NoteCircle createFromParcel(Parcel source) {
        return new NoteCircle(source);
    }

    @Override
    public NoteCircle[] newArray(int size) {
        return new NoteCircle[size];
    }

}
