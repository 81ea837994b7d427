package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Share.ShareWebDialog;
import com.torbedor.iReader.Platform.Share.ShareChannelDialog;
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
 * with a local book chosen too it offers the channels, and QQ (not installed here) ends with the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfShareTest {

    @Test
    public void shareOpensTheBooksSharePage() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        File alpha = BookShelfFragmentTest.importBook("Alpha.txt");
        BookItem book = DBAdapter.getInstance().queryBook(alpha.getAbsolutePath());
        book.mBookID = 12345; // a book of the store
        DBAdapter.getInstance().updateBook(book);
        ActivityBookShelf activity = BookShelfFragmentTest.back(controller);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        grid.getShelfFragment().setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag,
                BookShelfFragmentTest.cell(grid, "Alpha"), null);
        BookShelfFragmentTest.pause();
        activity.findViewById(R.id.tv_share_layout).performClick(); // Share
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareWebDialog && dialog.isShowing());
        WebView page = (WebView) dialog.findViewById(R.id.web_view);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/api/share/webview") && url.contains("bid=12345"));
        dialog.findViewById(R.id.detail_share_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qqShareOfAChosenBookIsRefused() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        BookShelfFragmentTest.importBook("Alpha.txt");
        File beta = BookShelfFragmentTest.importBook("Beta.txt");
        BookItem book = DBAdapter.getInstance().queryBook(beta.getAbsolutePath());
        book.mBookID = 12346; // a book of the store
        book.mType = 10; // as a downloaded store book
        DBAdapter.getInstance().updateBook(book);
        ActivityBookShelf activity = BookShelfFragmentTest.back(controller);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragment fragment = grid.getShelfFragment();
        // a long press chooses Alpha and the lifted finger leaves the shelf in edit mode
        fragment.setShelfMode(BookShelfFragment.ShelfMode.Edit_Normal, BookShelfFragmentTest.cell(grid, "Alpha"), null);
        ShadowLooper.idleMainLooper();
        BookShelfFragmentTest.pause();
        fragment.itemClickListener.onItemClick(BookShelfFragmentTest.cell(grid, "Beta"), 0); // Beta chosen too
        BookShelfFragmentTest.pause();
        activity.findViewById(R.id.tv_share_layout).performClick(); // Share
        ShadowLooper.idleMainLooper();
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels instanceof ShareChannelDialog && channels.isShowing());
        GridView channelGrid = BookShelfFragmentTest.find(channels.getWindow().getDecorView(), GridView.class);
        int qq = -1;
        for (int i = 0; i < channelGrid.getAdapter().getCount(); i++) {
            android.view.View item = channelGrid.getAdapter().getView(i, null, channelGrid);
            if ("QQ".equals(((android.widget.TextView) item.findViewById(R.id.share_tv)).getText().toString())) qq = i;
        }
        channelGrid.performItemClick(null, qq, qq); // QQ
        ShadowLooper.idleMainLooper();
        Intent auth = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup(); // the QQ stand-in: not installed
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.authorize_failure), ShadowToast.getTextOfLatestToast());
    }
}
