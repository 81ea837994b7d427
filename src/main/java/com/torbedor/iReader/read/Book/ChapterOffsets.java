/*
 * A plain holder that pairs a chapter's text with an offsets array.
 */
package com.torbedor.iReader.read.Book;

/** 章节文本及其偏移 */
public class ChapterOffsets {
	public int[] offsets;
	public String text;
}
