package com.torbedor.iReader.online.ui.booklist.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.vellelor.xincao.xdxssq.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.OnlineEndpoints;

/** A list with no comments: its comment screen shows the empty text, and loading ends after one page. */
@RunWith(RobolectricTestRunner.class)
public class CommentEmptyListTest {

    @Test
    public void emptyListEndsLoading() throws Exception {
        LocalServer.start();
        Map<String, String> create = new HashMap<String, String>();
        create.put("user_name", "owner3");
        create.put("name", "Quiet shelf");
        String id = new JSONObject(OnlineEndpoints.createBookList(create)).getJSONObject("body").getString("id");
        Account.getInstance().updateUser("dreader3", "dreader3");
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Enable\":\"booklist\",\"Action\":\"BookListDetail\",\"Data\":{\"bookListId\":\"" + id + "\"}}");
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        BookListDetailFragment detail = (BookListDetailFragment) page.getCoverFragmentManager().getTopFragment();
        for (int i = 0; i < 40 && detail.bookListData == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }

        detail.commentNumTv.performClick();
        ActivityComment comments = OnlinePages.open(page, ActivityComment.class);
        for (int i = 0; i < 40 && !"END".equals(comments.footerText.getText().toString()); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals("END", comments.footerText.getText().toString());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.comment_default_tv).getVisibility());
    }
}
