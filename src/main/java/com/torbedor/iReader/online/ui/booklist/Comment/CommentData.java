/*
 * Holds the fields shared by a comment and its attached books. Equality and hashCode use commentId
 * alone, so two objects with the same id, or with both ids null, count as the same in contains
 * checks and in hash collections.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.torbedor.iReader.online.ui.booklist.detail.AdditionBook;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;

import java.util.ArrayList;

public class CommentData {

    public String commentId;
    public String content;
    public String time;
    public String userId;
    public String nickName;
    public ArrayList<AdditionBook> additionBooks;

    public CommentData() {
        // additionBooks starts as an empty list, so getContentWithReplies can join it without a
        // null check.
        additionBooks = new ArrayList<AdditionBook>();
    }
    
    public String getContentWithReplies(){
        // The attached books are joined onto the text by BookListUtil. A null content would appear
        // as "null" through string concatenation.
        return content + BookListUtil.joinTextItems(additionBooks);
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((commentId == null) ? 0 : commentId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class is compared, so an instance of a subclass never equals a CommentData
        // instance, even with the same id.
        if (getClass() != obj.getClass())
            return false;
        CommentData other = (CommentData) obj;
        if (commentId == null) {
            if (other.commentId != null)
                return false;
        } else if (!commentId.equals(other.commentId))
            return false;
        return true;
    }

}
