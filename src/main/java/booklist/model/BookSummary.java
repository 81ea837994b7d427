/*
 * Plain book model with an int id; title and author start null.
 */
package booklist.model;

public class BookSummary extends BaseItem {
    public int   bookId;
    public String title;
    public String author;
}
