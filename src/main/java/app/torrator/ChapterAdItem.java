/*
 * Plain holder pairing a text string with an integer value.
 */
package app.torrator;

public class ChapterAdItem {
    public String text;
    public int value;
}
