package com.torbedor.aac.player;

/**
 * One decoded frame: its PCM data and its time stamp in milliseconds.
 */
public class AacFrame {
    public byte[] frameData;
    public long frameTimeStamp;
}
