/*
 * Supplies RelateResource.CREATOR by creating instances from a Parcel through the protected
 * constructor and allocating arrays of the requested size.
 */
package com.torbedor.iReader.core.valviVio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RelateResourceCreator implements Parcelable.Creator<RelateResource> {
    @Override
    public RelateResource createFromParcel(Parcel source) {
        return new RelateResource(source);
    }

    @Override
    public RelateResource[] newArray(int size) {
        return new RelateResource[size];
    }
}
