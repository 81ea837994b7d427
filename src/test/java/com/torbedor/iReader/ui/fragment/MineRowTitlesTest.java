package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.mine.AccountLineView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The Me tab: each row says what it opens; a signed-in reader's row shows the account the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class MineRowTitlesTest {

    private static <T> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    @Test
    public void meTabRowsHaveTitles() {
        LocalServer.start();
        APP.initAPPData();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<NightAnimateMainTabFrameLayout> tabBars = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class, tabBars);
        tabBars.get(0).getItem(TabConfig.TAB_MINE).performClick();
        ShadowLooper.idleMainLooper();
        List<ItemLineView> rows = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), ItemLineView.class, rows);
        assertEquals(9, rows.size());
        for (ItemLineView row : rows) {
            CharSequence title = ((TextView) row.getChildAt(0)).getText();
            assertTrue("row " + row.getResources().getResourceEntryName(row.getId()) + " has no title", title.length() > 0);
        }
    }

    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void meTabShowsTheReadersAccount() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        Account.getInstance().updateUser("mereader", "mereader");
        UnreadBadgeTest.setSession("test"); // signed in as the sign-in stand-in cannot
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<NightAnimateMainTabFrameLayout> tabBars = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class, tabBars);
        tabBars.get(0).getItem(TabConfig.TAB_MINE).performClick();
        List<AccountLineView> rows = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), AccountLineView.class, rows);
        TextView balance = (TextView) rows.get(0).getChildAt(0);
        // the fetch's answer (or its failure's toast) arrives on the main looper
        for (int i = 0; i < 100 && balance.getText().length() == 0 && !ShadowToast.showedToast("您的网络状态不好"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the Me tab says the network is bad", ShadowToast.showedToast("您的网络状态不好"));
        assertEquals("0阅饼/0代金券", balance.getText().toString());
    }
}
