/*
 * Plain data for one text highlight: offsets, color and style flags.
 */
package app.book;

/**
 * 文字重点<br>
 *
 */
public class HighlightSpan {

	public CharSequence text;
	public int startOffset;
	public int endOffset;
	public int color;
	public boolean bold = false;
	public int style;
	public boolean underline = false;

}
