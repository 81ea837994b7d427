package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds EmotPackInfo objects from a Parcel through its Parcel constructor and allocates arrays
 * of the requested size.
 */
final class EmotPackInfoCreator implements Parcelable.Creator<EmotPackInfo> {
    @Override
    public EmotPackInfo createFromParcel(Parcel source) {
        return new EmotPackInfo(source);
    }

    @Override
    public EmotPackInfo[] newArray(int size) {
        return new EmotPackInfo[size];
    }
}
