package booklist.model;

/** A book found outside the store (by ISBN), with what its publisher tells of it. */
public class ExternalBook extends BookSummary {
    public String picUrl;
    public String description;
    public String isbn;
    public String publisher;
    public String score;
}
