package com.torbedor.iReader.voice.entity;

/**
 * The key the server gives for opening the text book that goes with an audio book.
 */
public class ReadSecretKey {
    public String btnText;
    public String encStr;
    public String type;
}
