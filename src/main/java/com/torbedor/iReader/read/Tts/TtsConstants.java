/*
 * Integer codes for the two TTS modes, local and online.
 */
package com.torbedor.iReader.read.Tts;

public class TtsConstants {
    public static final int MODE_LOCAL = 0;//本地语音
    public static final int MODE_ONLINE = 1;//在线语音
}
