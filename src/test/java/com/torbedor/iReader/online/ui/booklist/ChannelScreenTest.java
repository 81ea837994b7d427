package com.torbedor.iReader.online.ui.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.OnlineEndpoints;

/** The book-list channel, opened from a store page: its lists show, with no loading or no-network note over them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreenTest {

    private static void shownTexts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The account outlives a test in this JVM: the next test starts signed out. */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void theChannelShowsItsListsAndNoNotes() throws Exception {
        LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner9");
        create.put("name", "Harbour reads");
        OnlineEndpoints.createBookList(create);
        Account.getInstance().updateUser("reader9", "reader9");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListChannel\"}");
        ActivityBookListChannel channel = OnlinePages.open(store, ActivityBookListChannel.class);
        for (int i = 0; i < 40 && channel.adapter.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // The window here is not in touch mode: the list keeps its footer, selected while it was the only row, in
        // view when the lists come, and with many lists that scrolls the first row away. A user sees it from its top.
        channel.listView.setSelection(0);
        View root = channel.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertEquals(View.GONE, channel.noNetChannelView.getVisibility());
        assertEquals(View.GONE, channel.loadingView.getVisibility());
        View row = channel.listView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.booklist_title_ll).getVisibility());
        List<String> texts = new ArrayList<String>();
        shownTexts(root, texts);
        assertTrue(texts.toString(), texts.contains(channel.getString(R.string.book_list_channel_search_title)));
        for (String text : texts) {
            assertTrue(texts.toString(), !text.startsWith("booklist "));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextLists() throws Exception {
        LocalServer.start();
        for (int i = 1; i <= 8; i++) {
            Map<String, String> create = new HashMap<String, String>();
            create.put("user_name", "owner9");
            create.put("name", "Tide " + i);
            OnlineEndpoints.createBookList(create);
        }
        Account.getInstance().updateUser("reader9", "reader9");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListChannel\"}");
        ActivityBookListChannel channel = OnlinePages.open(store, ActivityBookListChannel.class);
        for (int i = 0; i < 40 && channel.adapter.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // a page shows the newest six: the user scrolls to its last row for the older ones
        View root = channel.getWindow().getDecorView();
        boolean shown = false;
        for (int i = 0; i < 40 && !shown; i++) {
            channel.listView.setSelection(channel.listView.getCount() - 1);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            for (BookListInfo info : channel.bookLists) {
                shown |= "Tide 1".equals(info.name);
            }
        }
        assertTrue(shown);
    }
}
