/*
 * Suggestion entry delivered to SearchBookListsCallback, holding a keyword and an int total.
 */
package booklist.model;

/**
 * Book search result entry
 */
public class SearchType extends BaseItem {

    public static final int TYPE_BOOK   = 1;
    public static final int TYPE_AUTHOR = 2;
    public static final int TYPE_LIST   = 3;

    // keyword
    public String keyword;

    public int total;

}
