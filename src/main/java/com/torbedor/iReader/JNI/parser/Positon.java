package com.torbedor.iReader.JNI.parser;

/**
 * A place in a book: chapter index and offset inside the chapter.
 */
public class Positon {
    public int mChapIndex;
    public int mOffset;
}
