package com.torbedor.iReader.bookLibrary.model;

import java.util.ArrayList;

/**
 * The store channels of the current user as the server sends them and the offline table keeps
 * them: the user's channels, the other channels and the activity channels (each a JSON list), the
 * activity channels already shown (ext1), the server's channel order (ext2, a nav list), the
 * reading preference they were made for, and the times of the set.
 */
public class ChannelSet {
    public String myChannel;
    public String moreChannel;
    public String activity;
    public String ext1;
    public String ext2;
    public String preferenceKey;
    public long timestamp;
    public long time;
    public long lastSupportVersion;

    /** The server's channel order: {"navIds": [id, ...]}. */
    public static class NavList {
        public ArrayList<String> navIds;
    }
}
