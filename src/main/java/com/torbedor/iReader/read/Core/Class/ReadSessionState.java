package com.torbedor.iReader.read.Core.Class;

/**
 * State of the reading session that is going on: the key of what is being read.
 */
public class ReadSessionState {
    private static final ReadSessionState sInstance = new ReadSessionState();

    private String mCurrentKey = "";

    public static ReadSessionState getInstance() {
        return sInstance;
    }

    public void setCurrentKey(String key) {
        mCurrentKey = key;
    }
}
