package com.torbedor.iReader.online.ui.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** From a store page: create a list (an empty name refused first), add a book to it, see it in my lists, in the channel and by search. */
@RunWith(RobolectricTestRunner.class)
public class BookListJobTest {

    /** Runs the main looper until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void createAddBookAndListMine() throws Exception {
        LocalServer.start();
        Account.getInstance().updateUser("reader7", "reader7");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"CreateBookList\"}");
        ActivityBookListCreater creater = OnlinePages.open(store, ActivityBookListCreater.class);
        View submit = creater.findViewById(R.id.book_list__create_manipulative__submit_view);
        submit.performClick();
        assertEquals(creater.getString(R.string.book_list_general__input_null), ShadowToast.getTextOfLatestToast());
        ((EditText) creater.findViewById(R.id.book_list__create_manipulative__input_view)).setText("Sea stories");
        submit.performClick();
        waitFor(() -> creater.isFinishing());
        final ActivityBookListAddBook add = OnlinePages.open(creater, ActivityBookListAddBook.class);
        // the screen first loads the cloud shelf; an empty one gives way to the search, where Back sends the picked book
        waitFor(() -> add.findViewById(R.id.book_list__add_book_view__cloud_book_list).getVisibility() == View.GONE);
        add.onBookSelected("501");
        add.onBackPressed(); // sends the picked book; once the server holds it, the list's page opens
        waitFor(() -> {
            Intent next = Shadows.shadowOf(add).peekNextStartedActivity();
            return next != null && ActivityOnline.class.getName().equals(next.getComponent().getClassName());
        });
        Shadows.shadowOf(add).getNextStartedActivity();

        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"MyBookList\"}");
        final ActivityMyBookList mine = OnlinePages.open(store, ActivityMyBookList.class);
        waitFor(() -> !mine.myItems.isEmpty());
        assertEquals("Sea stories", mine.myItems.get(0).name);
        assertEquals(1, mine.myItems.get(0).count);

        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListChannel\"}");
        final ActivityBookListChannel channel = OnlinePages.open(store, ActivityBookListChannel.class);
        waitFor(() -> !channel.bookLists.isEmpty());
        boolean shown = false;
        for (BookListInfo info : channel.bookLists) {
            shown |= "Sea stories".equals(info.name);
        }
        assertTrue(shown);

        channel.findViewById(R.id.booklist_channel_search_ll).performClick();
        final ActivityBookListChannelSearch search = OnlinePages.open(channel, ActivityBookListChannelSearch.class);
        ((EditText) search.findViewById(R.id.book_list__search_book_result_view__input_view)).setText("sea");
        search.findViewById(R.id.book_list__search_book_result_view__search_view).performClick();
        waitFor(() -> !search.results.isEmpty());
        assertEquals("Sea stories", search.results.get(0).name);
    }
}
