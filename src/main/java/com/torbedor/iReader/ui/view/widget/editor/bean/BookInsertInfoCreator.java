/*
 * Rebuilds BookInsertInfo objects from a Parcel through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BookInsertInfoCreator implements Parcelable.Creator<BookInsertInfo> {
    @Override
    public BookInsertInfo createFromParcel(Parcel source) {
        return new BookInsertInfo(source);
    }

    @Override
    public BookInsertInfo[] newArray(int size) {
        return new BookInsertInfo[size];
    }
}
