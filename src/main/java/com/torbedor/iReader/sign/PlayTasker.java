package com.torbedor.iReader.sign;

/** Something the audio player can play: the address of its sound. */
public class PlayTasker {
    public String mUrl;
}
