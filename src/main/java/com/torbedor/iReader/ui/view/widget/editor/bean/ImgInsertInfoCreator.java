/*
 * Rebuilds ImgInsertInfo objects from a Parcel through its Parcel constructor and allocates arrays
 * of the requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ImgInsertInfoCreator implements Parcelable.Creator<ImgInsertInfo> {
    @Override
    public ImgInsertInfo createFromParcel(Parcel source) {
        return new ImgInsertInfo(source);
    }

    @Override
    public ImgInsertInfo[] newArray(int size) {
        return new ImgInsertInfo[size];
    }
}
