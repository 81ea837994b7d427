/*
 * Rebuilds ParserResultInfo objects from a Parcel through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ParserResultInfoCreator implements Parcelable.Creator<ParserResultInfo> {
    @Override
    public ParserResultInfo createFromParcel(Parcel source) {
        return new ParserResultInfo(source);
    }

    @Override
    public ParserResultInfo[] newArray(int size) {
        return new ParserResultInfo[size];
    }
}
