/*
 * Adds one public state code, 5, to the codes inherited from PlayerState.
 */
package com.torbedor.iReader.voice.media;

/**
 * 播放器的状态扩展
 */
public class ExtraPlayerState extends PlayerState {
    public static final int STATE_CODE = 5;
}
