/*
 * One page of comments with counts and paging numbers; items starts as an empty list, not null.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

public class CommentPage {
    public ArrayList<CommentItem> items;
    public int hotCount;
    public int normalCount;
    public int page;
    public int total;

    public CommentPage() {
        this.items = new ArrayList<>();
    }
}
