/*
 * Represents one archive path as a table-of-contents node: the label goes into the inherited name
 * field, alongside a path, a nesting depth, a folder flag and an expansion flag for display. Each
 * constructor fills either the depth or the folder flag, not both.
 */
package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

public final class ChmChapterItem extends ChapterItem {
    
    String path;
    int    depth;
    boolean folder;
    boolean expanded;

    /**
     * Shared node whose path is "..", so isParentLink is true for it; listChildren puts it first
     * in non-root listings.
     */
    public  static final ChmChapterItem PARENT = new ChmChapterItem("..", "..", false);

 
    public ChmChapterItem() {
        super("");
    }


    public ChmChapterItem(String lbl, String path, int depth) {
        super(lbl);
        this.mName = lbl;
        this.path  = path;
        this.depth = depth;
    }


    public ChmChapterItem(String lbl, String path, boolean root) {
        super(lbl);
        this.mName  = lbl;
        this.path   = path;
        this.folder = root;
    }


    public final boolean isParentLink() {
        return ((path != null) && path.equals(".."));
    }


    @Override
    public final String toString() {
        return mName;
    }


    public final String getPath() {
        return path;
    }
 
    public final String displayName(String filler) {
        return mName;
    }


    public final boolean isFolder() {
        return folder;
    }


    /**
     * Fixed values: these nodes carry no size or position of their own.
     */
    public long getSize() {
        return -1;
    }


    public long getPosition() {
        return 0;
    }


    public void setExpanded(boolean flag) {
        expanded = flag;
    }


    public boolean isExpanded() {
        return expanded;
    }


    public final int getDepth() {
        return depth;
    }

 
}
