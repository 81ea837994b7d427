/*
 * Parcelable creator that rebuilds a User through its Parcel constructor and allocates User arrays
 * of the requested size.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createUser(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newUserArray(size);
    }

    public User createUser(Parcel source) {
        return new User(source);
    }

    public User[] newUserArray(int size) {
        return new User[size];
    }
}
