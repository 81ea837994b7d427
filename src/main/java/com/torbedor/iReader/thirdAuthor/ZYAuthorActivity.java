package com.torbedor.iReader.thirdAuthor;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * Asks the platform's client to authorise the app and hands its answer to ThirdAuthManager.
 */
public class ZYAuthorActivity extends Activity {
    static final String KEY_AUTHOR_TYPE = "authorType";

    String authorType;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorType = getIntent().getStringExtra(KEY_AUTHOR_TYPE);
        if ("qq".equals(authorType)) {
            Tencent tencent = Tencent.createInstance(ThirdAuthManager.getAppKey(getApplicationContext(), "qq"),
                    getApplicationContext());
            tencent.login(this, "all", new QqLoginListener(this));
        } else if ("weixin".equals(authorType)
                && WeixinApiHelper.isAppInstalled(this, WeixinApiHelper.getWeixinApi(this))) {
            // WeChat answers through WXEntryActivity and ThirdAuthManager.handleWeixinResponse.
            finish();
        } else {
            finishWithError(null);
        }
    }

    void finishWithToken(ThirdAuthToken token) {
        report(ThirdAuthManager.RESULT_OK, token, null);
    }

    void finishWithError(String message) {
        report(ThirdAuthManager.RESULT_FAIL, null, message);
    }

    void finishCancelled() {
        report(ThirdAuthManager.RESULT_CANCEL, null, null);
    }

    private void report(int result, ThirdAuthToken token, String message) {
        if (!finished) {
            finished = true;
            ThirdAuthManager.onAuthResult(authorType, result, token, message);
        }
        finish();
    }
}
