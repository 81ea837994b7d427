package com.torbedor.iReader.cloud3.vo;

/**
 * A local note (bookmark, highlight or idea) as the sync compares it: its row id, time and type.
 */
public class NoteEntry {

    public long noteId;
    public long markTime;
    public int noteType;
}
