package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.core;

/**
 * An audio album the user owns in the cloud, as the asset list returns it.
 */
public class Album extends ShelfBook {

    public int id;
    public int type;
    public String name;
    public String author;
    /** Seconds since the epoch. */
    public long assetsTime;

    @Override
    public String getBookId() {
        return String.valueOf(id);
    }

    @Override
    public String getBookName() {
        return name;
    }

    @Override
    public String getPinYin() {
        return core.getPinYinStr(name);
    }

    @Override
    public long getTime() {
        return assetsTime;
    }
}
