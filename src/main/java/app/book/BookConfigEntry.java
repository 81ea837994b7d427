package app.book;

/**
 * One built-in book of the internal books list (raw/internal_books.xml): its file, the marker of
 * flagged books, its book id, resource type and path, whether the shelf hides it, its cover asset
 * and its resource id and name.
 */
public class BookConfigEntry {
    public String fileName;
    public String internalFlag;
    public String bookId;
    public int resType;
    public String resPath;
    public int shelfHide;
    public String coverAssetName;
    public int resourceId;
    public String resourceName;
}
