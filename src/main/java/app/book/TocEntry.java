/*
 * Plain data for one contents entry: level, labels and index range.
 */
package app.book;

public class TocEntry {
    public int level;
    public String path;
    public String label;
    public String title;
    public boolean checked;
    public int startIndex;
    public int endIndex;
}
