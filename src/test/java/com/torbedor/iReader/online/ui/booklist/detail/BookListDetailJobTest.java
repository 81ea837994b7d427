package com.torbedor.iReader.online.ui.booklist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.OnlineEndpoints;

/** Another reader's list, opened from a store page: collect it, like it, comment on it (an empty comment refused first), and its count shows the comment. */
@RunWith(RobolectricTestRunner.class)
public class BookListDetailJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    private static JSONObject serverDetail(String id) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("booklist_id", id);
        p.put("user_name", "dreader");
        return new JSONObject(OnlineEndpoints.bookListDetail(p)).getJSONObject("body");
    }

    @Test
    public void collectLikeAndComment() throws Exception {
        LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner1");
        create.put("name", "Winter shelf");
        final String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");
        Account.getInstance().updateUser("dreader", "dreader");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListDetail\",\"Data\":{\"bookListId\":\"" + id + "\"}}");
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        final BookListDetailFragment detail = (BookListDetailFragment) page.getCoverFragmentManager().getTopFragment();
        waitFor(() -> detail.bookListData != null);
        assertEquals("Winter shelf", detail.bookListData.info.name);

        detail.collectNumTv.performClick();
        waitFor(() -> "false".equals(serverDetail(id).getString("favorite_able")));
        assertEquals(1, serverDetail(id).getInt("fav_num"));
        detail.likeNumTv.performClick();
        waitFor(() -> "false".equals(serverDetail(id).getString("likable")));
        assertEquals(1, serverDetail(id).getInt("like"));

        detail.replenishContainer.submitButton.performClick();
        assertEquals(page.getString(R.string.booklist_detail_comment_can_not_empty), ShadowToast.getTextOfLatestToast());
        detail.replenishContainer.commentEdit.setText("Good winter picks");
        detail.replenishContainer.submitButton.performClick();
        final String comments = LocalServer.start() + "/api/comment/list?booklist_id=" + id;
        waitFor(() -> OnlinePages.get(comments).contains("Good winter picks"));
        assertTrue(OnlinePages.get(comments).contains("\"count\":1"));
        // The submit's answer closes its progress dialog from the network thread: that must happen within this test,
        // or the close lands in a later test's main looper and fails it there (sync barrier of a window it never had).
        waitFor(() -> detail.replenishContainer.commentEdit.getText().length() == 0);
        waitFor(() -> detail.commentNumTv.getText().toString().endsWith(" 1"));
        assertEquals(page.getString(R.string.booklist_detail_comment_reduce) + " 1", detail.commentNumTv.getText().toString());
    }
}
