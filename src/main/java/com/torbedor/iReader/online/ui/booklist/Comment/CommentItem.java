/*
 * Adds counts, avatar address and frame type to comment data.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

public class CommentItem extends CommentData {

    public int commentCount;

    public int likeCount;

    public String coverUrl;

    public String frameType;
}
