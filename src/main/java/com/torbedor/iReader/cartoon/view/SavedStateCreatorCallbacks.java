/*
 * Creator callbacks that rebuild CartoonViewPager.SavedState from a Parcel using the supplied
 * class loader, and allocate typed arrays of it. The untyped createFromParcel and newArray methods
 * delegate to the typed versions, so both paths produce the same kind of objects.
 */
package com.torbedor.iReader.cartoon.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreatorCallbacks
        implements ParcelableCompatCreatorCallbacks {
    SavedStateCreatorCallbacks() {}

    public Object createFromParcel(Parcel paramParcel, ClassLoader paramClassLoader) {
        return this.createSavedState(paramParcel, paramClassLoader);
    }

    public CartoonViewPager.SavedState createSavedState(Parcel paramParcel, ClassLoader paramClassLoader) {
        return new CartoonViewPager.SavedState(paramParcel, paramClassLoader);
    }

    public Object[] newArray(int paramInt) {
        return this.newSavedStateArray(paramInt);
    }

    public CartoonViewPager.SavedState[] newSavedStateArray(int paramInt) {
        return new CartoonViewPager.SavedState[paramInt];
    }
}
