/*
 * Lets Android rebuild BookExtraInfo from a Parcel through its protected constructor and allocate
 * typed arrays of it.
 */
package com.torbedor.iReader.plugin.search;

import android.os.Parcel;
import android.os.Parcelable;

final class BookExtraInfoCreator implements Parcelable.Creator<BookExtraInfo> {
    public BookExtraInfo createFromParcel(Parcel in) {
        return new BookExtraInfo(in);
    }

    public BookExtraInfo[] newArray(int size) {
        return new BookExtraInfo[size];
    }
}
