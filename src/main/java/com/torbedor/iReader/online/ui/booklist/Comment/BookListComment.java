package com.torbedor.iReader.online.ui.booklist.Comment;

import java.util.ArrayList;

/**
 * A comment in a comment thread, with the replies shown under it. replyToId names the comment a
 * reply answers; allReplies holds the thread's replies, where a reply's target name is looked up.
 */
public class BookListComment extends CommentData {
    public ArrayList<BookListComment> replies = new ArrayList<BookListComment>();
    public ArrayList<BookListComment> allReplies;
    public String replyToId;
    public int replyCount;
}
