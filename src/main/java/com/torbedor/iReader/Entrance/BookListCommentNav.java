/*
 * Static helpers that open the book list comment screens, passing the book list id, name and
 * canAdd flag as string extras and sliding the new screen in from the left. The comment list and
 * one detail variant start for a result, so the caller's onActivityResult learns when the user
 * comes back. The other detail variant starts without a result.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.Util;

public class BookListCommentNav
{

    /**
     * Opens the comment list for one book list; canAdd is forwarded as a string, not a boolean.
     */
    public static void openBookListComments(Activity activity, String bookListId, String bookListName, String canAdd)
    {
        Intent intent = new Intent(activity, ActivityComment.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        // Request code 4355 keeps this return distinct from 4353 and 4354, which BookListNav uses
        // for its own screens.
        activity.startActivityForResult(intent, 4355);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * Opens one comment's detail page with a request code chosen by the caller; unlike
     * openCommentDetail it sends no isShowTitle extra.
     */
    public static void openCommentDetailForResult(Activity activity, String bookListId, String commentId, String bookListName, String canAdd, int requestCode)
    {
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        activity.startActivityForResult(intent, requestCode);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * Variant that expects no result and also forwards isShowTitle, as a string, so the detail
     * page can decide whether to show its title.
     */
    public static void openCommentDetail(Activity activity, String bookListId, String commentId, String bookListName, String isShowTitle, String canAdd)
    {
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("canAdd", canAdd);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("isShowTitle", isShowTitle);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
