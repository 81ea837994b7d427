package com.torbedor.iReader.thirdAuthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.torbedor.iReader.Platform.Share.IShareStatus;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The QQ button reaches the QQ stand-in, which refuses; sharing to WeChat is refused as not installed. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRefusalTest {

    @Test
    public void qqLoginAndWeixinShareAreRefused() throws Exception {
        LocalServer.start();
        // The device's guest account first, as a screen's start registers it (an earlier test may have signed out).
        com.torbedor.iReader.account.AccountBase.refreshAccountState();
        for (int i = 0; i < 100 && !Account.getInstance().isInfoComplete(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        String user = Account.getInstance().getUserName();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.account_block_threeplatform_tencent_qq).performClick();
        Intent auth = Shadows.shadowOf(login.getApplication()).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("qq", auth.getStringExtra(ZYAuthorActivity.KEY_AUTHOR_TYPE));
        Activity authScreen = Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(authScreen.isFinishing());
        assertFalse(ThirdAuthManager.isAuthorized(login, "qq"));
        assertEquals(user, Account.getInstance().getUserName());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000); // a phone with free space
        final List<String> answers = new ArrayList<>();
        MessageReq req = new MessageReq("A book", "read it", "read it", "1", "book");
        req.isHideEdit = true;
        Share.getInstance().onShare(login, ShareEnum.WEIXIN, req, new IShareStatus() {
            @Override
            public void onShareStatus(MessageReq r, int status, String msg) {
                answers.add(status + ":" + msg);
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, answers.size());
        assertEquals("6:" + login.getString(R.string.WXAppInstalled_api_low_friend_fail), answers.get(0));
    }
}
