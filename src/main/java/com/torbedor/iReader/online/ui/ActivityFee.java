package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.app.UserCacheCleaner;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;

import app.fee.AssetSaveManager;
import app.fee.FeeDownloadTask;

/**
 * The purchase page: the "feeInfo" page that a fee request answered for "feeUrl", or else that
 * address itself, or else the order page of the comic pay page kept for the current chapter, or else
 * the page that the current fee session (AssetSaveManager) answered.
 * "start_from" says where the purchase began: 1 in the reader (what is bought is then fetched in
 * the background, the reader stays), 2 elsewhere.
 */
public class ActivityFee extends ActivityOnlineBase {
    private static WeakReference<ActivityFee> sShown;

    private int mStartFrom;

    /** Closes the purchase page if one is open. */
    public static void closeFeeActivity() {
        ActivityFee fee = sShown == null ? null : sShown.get();
        if (fee != null && !fee.isFinishing()) {
            fee.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShown = new WeakReference<ActivityFee>(this);
        setContentView(R.layout.online_fee);
        findViewById(R.id.online_fee_x).setOnClickListener(new ReFeeCloseClickListener(this));
        mCustomWebView = (CustomWebView) findViewById(R.id.online_fee_webview);
        mCustomWebView.init(null);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mStartFrom = extras.getInt("start_from", 0);
        String feeUrl = extras.getString("feeUrl");
        String feeInfo = extras.getString("feeInfo");
        CartoonPayPage payPage = AssetSaveManager.getInstance().getCartoon();
        FeeDownloadTask session = AssetSaveManager.getInstance().getCurrentSession();
        if (StringUtil.isEmpty(feeUrl) && StringUtil.isEmpty(feeInfo) && payPage != null) {
            feeUrl = payPage.orderUrl; // opened over a comic's pay panel: the order page of its pay page
        } else if (StringUtil.isEmpty(feeUrl) && StringUtil.isEmpty(feeInfo) && session != null) {
            feeUrl = session.getRequestUrl(); // opened by the reader: the page its current fee request answered
            feeInfo = session.getResponseBody();
        }
        if (!StringUtil.isEmpty(feeInfo)) {
            String baseUrl = StringUtil.isEmpty(feeUrl) ? null : UserCacheCleaner.toBaseUrl(URL.appendURLParam(feeUrl));
            mCustomWebView.loadDataWithBaseURL(baseUrl, feeInfo, "text/html", "utf-8", feeUrl);
        } else if (!StringUtil.isEmpty(feeUrl)) {
            mCustomWebView.loadUrl(URL.appendURLParam(feeUrl));
        } else {
            finish();
        }
    }

    /** 1 when the purchase began in the reader. */
    public int getFeeMode() {
        return mStartFrom;
    }

    /** 1 when the page was opened over the reader, which then opens what is bought itself. */
    public int getPageType() {
        return mStartFrom;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 603:
                OnlineDownloadHelper.getInstance().onFeeFinished(); // a download that waited for the page runs; the page closes
            case 80050:
                hideProgressDialog();
                finish();
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mCustomWebView.canGoBack()) {
            mCustomWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (sShown != null && sShown.get() == this) {
            sShown = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
    }
}
