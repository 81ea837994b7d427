package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.ui.presenter.MessageBasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The message center from a store page: lists the user's messages, marks one read on opening it, deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    private static String api(String action, String query) throws Exception {
        return OnlinePages.get(LocalServer.start() + "/api/get/msg_num_new?ca=ClientApi_Message." + action
                + "&usr=mreader&type=common&" + query);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void listReadAndDelete() throws Exception {
        String page = URLEncoder.encode(LocalServer.start() + "/api/online/homepage", "UTF-8");
        api("Add", "title=Welcome&content=Hello&url=" + page);
        api("Add", "title=New+books&content=Three+new&url=" + page);
        Account.getInstance().updateUser("mreader", "mreader");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"MessageCenter\"}");
        MessageFragment center = (MessageFragment) store.getCoverFragmentManager().getTopFragment();
        final MessageBasePresenter common = center.mFragments.get(0).mPresenter;
        waitFor(() -> common.items.size() == 2);
        assertEquals("New books", common.items.get(0).get("title"));
        assertEquals(0, common.items.get(0).get("is_read"));

        common.onItemClick(null, null, 0, 0);
        waitFor(() -> api("List", "lastId=0&pageSize=10").contains("\"is_read\":1"));
        assertTrue(api("List", "lastId=0&pageSize=10").contains("\"is_read\":1"));

        common.deleteOne("common", 1, (Integer) common.items.get(1).get("id"));
        waitFor(() -> common.items.size() == 1);
        assertEquals(1, common.items.size());
        assertTrue(api("List", "lastId=0&pageSize=10").contains("\"total_record\":1"));
    }
}
