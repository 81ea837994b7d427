/*
 * Static helpers that open the book list screens: the online detail page, either without or with a
 * result, the edit page, and the page listing more supplementary entries. Each puts the book list
 * id, and for most the name, into the Intent, then applies the push-left transition right after
 * the start call.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailReplenishMore;
import com.torbedor.iReader.tools.Util;

public class BookListNav
{

    /**
     * Opens the book list page without expecting a result.
     */
    public static void openBookList(Activity activity, String bookListId)
    {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("bookListId", bookListId);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * Same target as openBookList, but request code 4353 lets the caller react when the page
     * closes, for example to refresh its own list.
     */
    public static void openBookListForResult(Activity activity, String bookListId)
    {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("bookListId", bookListId);
        activity.startActivityForResult(intent, 4353);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * Opens the editor with request code 4354, so on return the caller can tell an edit from the
     * other book list screens.
     */
    public static void openBookListEdit(Activity activity, String bookListId, String bookListName)
    {
        Intent intent = new Intent(activity, ActivityDetailEdit.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        activity.startActivityForResult(intent, 4354);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * totalCount is the only int extra here; the other values are strings. No result comes back
     * from this page.
     */
    public static void openReplenishMore(Activity activity, int totalCount, String bookListId, String bookListName, String canAdd)
    {
        Intent intent = new Intent(activity, ActivityDetailReplenishMore.class);
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
