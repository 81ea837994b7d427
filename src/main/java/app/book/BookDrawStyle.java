package app.book;

/**
 * Download state drawn on a shelf cover: the progress as a fraction from 0 to 1 and the download
 * status of the book whose id (its path's hash) it carries.
 */
public class BookDrawStyle {
    public int id;
    public float progress;
    public int status;

    public BookDrawStyle() {
    }

    public BookDrawStyle(int id) {
        this.id = id;
    }
}
