package com.torbedor.iReader.Plug.Tts;

/** One piece of text to read aloud and the book position it came from (the host's own type). */
public class TTSContent {
    public Object mPos;
    public String mContent;

    public TTSContent(Object pos, String content) {
        mPos = pos;
        mContent = content;
    }
}
