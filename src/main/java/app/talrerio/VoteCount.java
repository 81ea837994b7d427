/*
 * One pending vote row: book, chapter and the stored vote value.
 */
package app.talrerio;

public class VoteCount {

    public String bookId;
    public int chapter;
    public int voted;
}
