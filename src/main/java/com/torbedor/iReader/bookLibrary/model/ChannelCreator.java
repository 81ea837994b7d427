/*
 * Parcelable.Creator behind Channel.CREATOR: createFromParcel builds a Channel through its Parcel
 * constructor, and newArray returns a Channel array of the given size with null entries.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

class ChannelCreator implements Parcelable.Creator {
    @Override
    public Channel createFromParcel (Parcel in) {
        return createChannel(in);
    }
    @Override
    public Channel[] newArray (int size) {
        return newChannelArray(size);
    }
    public Channel createChannel(Parcel in) {
        return new Channel(in);
    }
    public Channel[] newChannelArray(int size) {
        return new Channel[size];
    }
}
