/*
 * Rebuilds EmotInfo objects from a Parcel through its Parcel constructor and allocates arrays of
 * the requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EmotInfoCreator implements Parcelable.Creator<EmotInfo> {
    @Override
    public EmotInfo createFromParcel(Parcel source) {
        return new EmotInfo(source);
    }

    @Override
    public EmotInfo[] newArray(int size) {
        return new EmotInfo[size];
    }
}
