package com.torbedor.iReader.online.ui.booklist.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.vellelor.xincao.xdxssq.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.OnlineEndpoints;

/** From a list's detail screen: its comments, one comment's replies, a reply written there: it lands on the server and shows under the comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_content_tv);
            if (row.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void replyToAComment() throws Exception {
        String base = LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner2");
        create.put("name", "Autumn shelf");
        String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");
        String cmnt = new JSONObject(OnlinePages.get(base + "/api/comment/submit_reply?booklist_id=" + id
                + "&user_name=owner2&content=Which%20first")).getJSONObject("body").getString("id");
        OnlinePages.get(base + "/api/comment/submit_reply?booklist_id=" + id + "&user_name=owner2&content=Any&parent=" + cmnt);
        Account.getInstance().updateUser("dreader2", "dreader2");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListDetail\",\"Data\":{\"bookListId\":\"" + id + "\"}}");
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        final BookListDetailFragment detail = (BookListDetailFragment) page.getCoverFragmentManager().getTopFragment();
        waitFor(() -> detail.bookListData != null);

        detail.commentNumTv.performClick();
        final ActivityComment comments = OnlinePages.open(page, ActivityComment.class);
        waitFor(() -> shows(comments.listView, "Which first"));
        comments.listView.getAdapter().getView(0, null, comments.listView).findViewById(R.id.comment_num_tv).performClick();
        final ActivityCommentDetail thread = OnlinePages.open(comments, ActivityCommentDetail.class);
        ((EditText) thread.findViewById(R.id.booklist_comment_et)).setText("Start with the sea one");
        thread.findViewById(R.id.submit_bt).performClick();
        waitFor(() -> shows(thread.listView, "dreader2 : Start with the sea one"));
        assertTrue(shows(thread.listView, "dreader2 : Start with the sea one"));
        assertTrue(OnlinePages.get(base + "/api/comment/detail?cmnt_id=" + cmnt).contains("Start with the sea one"));
    }

    @Test
    public void deleteOwnReplyAboveALongerThread() throws Exception {
        String base = LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner3");
        create.put("name", "Spring shelf");
        String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");
        String submit = base + "/api/comment/submit_reply?booklist_id=" + id;
        String cmnt = new JSONObject(OnlinePages.get(submit + "&user_name=owner3&content=Which%20first")).getJSONObject("body").getString("id");
        String other = new JSONObject(OnlinePages.get(submit + "&user_name=owner3&content=The%20hill%20one&parent=" + cmnt))
                .getJSONObject("body").getString("id");
        for (int i = 1; i <= 11; i++) { // more answers than a row shows: that row gets its "more" footer
            OnlinePages.get(submit + "&user_name=owner3&content=Answer" + i + "&parent=" + other);
        }
        OnlinePages.get(submit + "&user_name=dreader3&content=The%20sea%20one&parent=" + cmnt);
        Account.getInstance().updateUser("dreader3", "dreader3");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListDetail\",\"Data\":{\"bookListId\":\"" + id + "\"}}");
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        final BookListDetailFragment detail = (BookListDetailFragment) page.getCoverFragmentManager().getTopFragment();
        waitFor(() -> detail.bookListData != null);
        detail.commentNumTv.performClick();
        final ActivityComment comments = OnlinePages.open(page, ActivityComment.class);
        waitFor(() -> shows(comments.listView, "Which first"));
        comments.listView.getAdapter().getView(0, null, comments.listView).findViewById(R.id.comment_num_tv).performClick();
        final ActivityCommentDetail thread = OnlinePages.open(comments, ActivityCommentDetail.class);
        waitFor(() -> shows(thread.listView, "The hill one"));
        assertTrue(shows(thread.listView, "dreader3 : The sea one"));

        // a long press on one's own reply offers its deletion
        thread.listView.getAdapter().getView(0, null, thread.listView).findViewById(R.id.comment_content_tv).performLongClick();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, menu.getListView().getItemIdAtPosition(0));
        waitFor(() -> !shows(thread.listView, "The sea one"));
        assertFalse(shows(thread.listView, "The sea one"));
        assertTrue(shows(thread.listView, "The hill one"));
    }

    @Test
    public void deleteOwnCommentBelowAnother() throws Exception {
        String base = LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner4");
        create.put("name", "Winter shelf");
        String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");
        String submit = base + "/api/comment/submit_reply?booklist_id=" + id;
        OnlinePages.get(submit + "&user_name=dreader4&content=Mine%20is%20older");
        OnlinePages.get(submit + "&user_name=owner4&content=Newest%20on%20top");
        Account.getInstance().updateUser("dreader4", "dreader4");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListDetail\",\"Data\":{\"bookListId\":\"" + id + "\"}}");
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        final BookListDetailFragment detail = (BookListDetailFragment) page.getCoverFragmentManager().getTopFragment();
        waitFor(() -> detail.bookListData != null);
        detail.commentNumTv.performClick();
        final ActivityComment comments = OnlinePages.open(page, ActivityComment.class);
        waitFor(() -> shows(comments.listView, "Mine is older"));

        // a long press on one's own comment, the second row, offers its deletion
        comments.listView.getAdapter().getView(1, null, comments.listView).findViewById(R.id.comment_detail_head_top_ll).performLongClick();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, menu.getListView().getItemIdAtPosition(0));
        waitFor(() -> !shows(comments.listView, "Mine is older"));
        assertFalse(shows(comments.listView, "Mine is older"));
        assertTrue(shows(comments.listView, "Newest on top"));
    }
}
