package com.torbedor.iReader.voice.entity;

/**
 * The play record of an audio book as older versions kept it in a JSON file; read once and moved
 * to the progress file.
 */
public class OldPlayTask {
    public int bookId;
    public int chapterId;
    public int duration;
    public int position;
    public String bookName;
    public String chapterName;
}
