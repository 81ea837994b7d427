/*
 * Plain data holder for a book added to a list, with comment and like fields; remark starts as an
 * empty string rather than null.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class AdditionBook extends BookListItem {
    public String author;
    public String coverUrl;
    public String remark;
    public String name;
    public String bookId;
    public String nickName;
    public String commentId;
    public String likeCount;

    public AdditionBook() {
        this.remark = "";
    }
}
