/*
 * Rebuilds Album objects from a Parcel for Android's Parcelable machinery; the framework calls
 * createFromParcel and newArray, which hand off to the typed helpers.
 */
package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator {
    AlbumCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readAlbum(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newAlbumArray(i);
    }

    public Album[] newAlbumArray(int i) {
        return new Album[i];
    }

    /**
     * Reads two strings, then two ints, then three boxed values in a fixed order that must match
     * the order the fields were written; reading out of order shifts every later field.
     */
    public Album readAlbum(Parcel parcel) {
        Album album = new Album();
        album.mId = parcel.readString();
        album.mAlbumName = parcel.readString();
        album.mNamePic = parcel.readString();
        album.mCoverUrl = parcel.readString();
        album.mNum = parcel.readInt();
        album.mImageType = parcel.readInt();
        // readValue returns Object, so hasThum and both Uris are cast back to their types.
        album.hasThum = (Boolean) parcel.readValue(getClass().getClassLoader());
        album.uri = (Uri) parcel.readValue(getClass().getClassLoader());
        album.uri_Thum = (Uri) parcel.readValue(getClass().getClassLoader());
        return album;
    }
}
