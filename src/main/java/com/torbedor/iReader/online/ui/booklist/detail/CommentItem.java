/*
 * Data holder for one comment entry in the book list detail, carrying the commented book's fields
 * and its latest reply.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class CommentItem extends BookListItem {
    public String commentId;
    public String content;
    public com.torbedor.iReader.online.ui.booklist.Comment.CommentItem latestComment;
    public String bookId;
    public String bookName;
    public String author;
    public String coverUrl;
    public int likeCount;
    public String nickName;
    public String time;
    public String userId;

    public CommentItem() {
        this.nickName = "";
        this.time = "";
        this.userId = "";
        // latestComment starts as an empty object of the other package's CommentItem, so it is
        // non-null after construction.
        this.latestComment = new com.torbedor.iReader.online.ui.booklist.Comment.CommentItem();
    }
}
