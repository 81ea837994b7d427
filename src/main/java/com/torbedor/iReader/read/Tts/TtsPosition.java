package com.torbedor.iReader.read.Tts;

/**
 * Position of a TTS content: start and end positions and page tail info.
 */
public class TtsPosition {
    /**
     * startPos and endPos are book core position strings, also used as the range passed to
     * addTTSMark.
     */
    public String startPos;
    public String endPos;
    public boolean pageTail;
    /**
     * The ratios are fractions of the content length at which the page tail falls.
     */
    public float pageTailStartRatio;
    public float pageTailEndRatio;
    public boolean selected;

    public TtsPosition(String start, String end) {
        startPos = start;
        endPos = end;
    }

    public void setPageTail(boolean tail) {
        pageTail = tail;
    }
}
