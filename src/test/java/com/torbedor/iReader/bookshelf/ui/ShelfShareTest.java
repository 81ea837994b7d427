package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Share.ShareWebDialog;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.thirdAuthor.ZYAuthorActivity;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The shelf's Share button: on one chosen store book it opens the book's share page, which the close button shuts;
 * QQ on the page (not installed here) ends with the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfShareTest {

    /** The shelf with one store book chosen, and a real tap on Share, enabled for one book: the share page shows. */
    private static Dialog tapShare(int bid) throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        File alpha = BookShelfFragmentTest.importBook("Alpha.txt");
        BookItem book = DBAdapter.getInstance().queryBook(alpha.getAbsolutePath());
        book.mBookID = bid; // a book of the store
        DBAdapter.getInstance().updateBook(book);
        ActivityBookShelf activity = BookShelfFragmentTest.back(controller);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        grid.getShelfFragment().setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag,
                BookShelfFragmentTest.cell(grid, "Alpha"), null);
        BookShelfFragmentTest.pause();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the bottom menu slides up
        View share = activity.findViewById(R.id.tv_share_layout);
        assertTrue(share.isEnabled());
        int[] at = new int[2];
        share.getLocationInWindow(at);
        float x = at[0] + share.getWidth() / 2f, y = at[1] + share.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareWebDialog && dialog.isShowing());
        String url = Shadows.shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/api/share/webview") && url.contains("bid=" + bid));
        return dialog;
    }

    @Test
    public void shareOpensTheBooksSharePage() throws Exception {
        Dialog dialog = tapShare(12345);
        dialog.findViewById(R.id.detail_share_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qqShareOfAChosenBookIsRefused() throws Exception {
        Dialog dialog = tapShare(12346);
        CustomWebView page = (CustomWebView) dialog.findViewById(R.id.web_view);
        String html = OnlinePages.get(Shadows.shadowOf(page).getLastLoadedUrl());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        OnlinePages.click(page, html, "id='qq' onclick='[^']*' data-cmd='([^']*)'"); // QQ on the page
        Intent auth = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup(); // the QQ stand-in: not installed
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.authorize_failure), ShadowToast.getTextOfLatestToast());
    }
}
