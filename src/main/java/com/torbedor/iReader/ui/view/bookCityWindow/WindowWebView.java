/*
 * Web view for store windows. It enables JavaScript, exposes a JavascriptAction bridge as
 * "TorbeDorJS" and removes three other named interfaces. It also turns off password saving and
 * installs the window's own web view and chrome clients, which report page events to pageListener.
 * Every loadUrl call passes the URL through HttpsUpgrader.toHttps and then DnsManager.resolveHost
 * before loading.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.net.HttpsUpgrader;
import dns.DnsManager;

public class WindowWebView extends AbsDownloadWebView {

    /**
     * Package-visible so both clients can read it; when null, page events are dropped.
     */
    WebViewPageListener pageListener;

    public WindowWebView(Context context) {
        super(context);
        initSettings();
    }

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getSettings().setSavePassword(false);

        setWebViewClient(new WindowWebViewClient(this));
        setWebChromeClient(new WindowWebChromeClient(this));
    }

    public void setHeightLevel(int level) {
        // New params replace any earlier ones and keep the view aligned to the parent's bottom.
        // Example: a 1920-pixel display at level 2 gives 1920 * 3 / 7 = 822, and in multi-window
        // mode 822 * 2 / 3 = 548. Level 3 and unknown levels both give 1200.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switch (level) {
            case 1:
                params.height = DeviceInfor.DisplayHeight() * 1 / 4;
                break;
            case 2:
                params.height = DeviceInfor.DisplayHeight() * 3 / 7;
                break;
            case 3:
                params.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
            default:
                params.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
        }

        if (APP.isInMultiWindowMode) {
            params.height = params.height * 2 / 3;
        }
        setLayoutParams(params);
    }

    public void setPageListener(WebViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void loadUrl(String url) {
        String newUrl = HttpsUpgrader.toHttps(url);
        // The URL is upgraded first and then resolved, so the host lookup sees the rewritten URL.
        super.loadUrl(DnsManager.getInstance().resolveHost(newUrl));
    }
}
