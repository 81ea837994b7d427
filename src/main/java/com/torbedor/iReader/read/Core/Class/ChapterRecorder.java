package com.torbedor.iReader.read.Core.Class;

/**
 * Record of the chapters read in the open book.
 */
public class ChapterRecorder {
}
