package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * remark starts as "" rather than null.
 */
public class AdditionBook extends BookListItem {
    public String author;
    public String coverUrl;
    public String remark;
    public String title;

    public AdditionBook() {
        this.remark = "";
    }
}
