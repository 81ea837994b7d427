package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.ui.view.widget.BottomTabItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** A signed-in reader with an unread message starts the app: the Me tab shows the dot, the shelf head holds the day's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    /** The sign-in stand-in hands out no session (it is signed with the maker's key): a signed-in reader's is set here. */
    public static void setSession(String value) throws Exception {
        for (String name : new String[] {"sessionId", "rsaPublicKey"}) {
            Field field = Account.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Account.getInstance(), value);
        }
    }

    private static NightAnimateMainTabFrameLayout find(View view) {
        if (view instanceof NightAnimateMainTabFrameLayout) return (NightAnimateMainTabFrameLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NightAnimateMainTabFrameLayout found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @After
    public void signOut() throws Exception {
        setSession("");
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void unreadMessageShowsOnTheMeTab() throws Exception {
        String base = LocalServer.start();
        OnlinePages.get(base + "/api/get/msg_num_new?ca=ClientApi_Message.Add&usr=badgereader&type=common&title=Hello");
        HttpURLConnection sign = (HttpURLConnection) new java.net.URL(base + "/api/sign/do?usr=badgereader").openConnection();
        sign.setRequestMethod("POST");
        sign.getInputStream().close();
        APP.initAPPData();
        Account.getInstance().updateUser("badgereader", "badgereader");
        setSession("test");

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        NightAnimateMainTabFrameLayout tabBar = find(shelf.getWindow().getDecorView());
        tabBar.getItem(TabConfig.TAB_BOOKSHELF).performClick();
        BottomTabItemView me = (BottomTabItemView) tabBar.getItem(TabConfig.TAB_MINE);
        for (int i = 0; i < 100 && !(me.isShowDot() && SignController.getInstance().getSignData().isSigned); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(me.isShowDot());
        assertArrayEquals(new String[] {"1 day in a row", "1 day in all"}, SignController.getInstance().getSignData().texts);
    }
}
