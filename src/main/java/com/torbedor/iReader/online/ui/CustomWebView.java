package com.torbedor.iReader.online.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web view for store pages. init() wires it up: the page's JavaScript bridge
 * (JavascriptAction, as "TorbeDorJS") and the clients that tell its OnWebViewEventListeners of the
 * page's events: 0 load error, 1 page started, 3 page finished, 4 title (String), 5 a URL was taken
 * by the app (no page load follows), 6 page loaded without error, 7 progress (Integer), 8 a load was
 * asked for. A URL the page opens goes through shouldOverrideUrlLoading: the app's own scheme runs
 * as a command, an IDictWebListener may take the URL, and anything else loads here.
 */
public class CustomWebView extends AbsDownloadWebView {

    /** May take a URL before this view loads it; true when it was taken. */
    public interface IDictWebListener {
        boolean interceptLoadUrl(CustomWebView view, String url);
    }

    private final List<OnWebViewEventListener> mEventListeners = new ArrayList<OnWebViewEventListener>();
    private IDictWebListener mLoadUrlProcesser;
    private JavascriptAction mJavascriptAction;
    private JavascriptAction.WebFragment mFragment;
    private boolean mClearHistory;
    private boolean mLoadError;
    private boolean mEmptyLoad;
    private boolean mIsCanGoBack = true;
    private boolean mInDialog;
    private boolean mIsNeedShowProgress = true;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a listener of the page's events; the first call also sets the page up. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void init(OnWebViewEventListener listener) {
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
        if (mJavascriptAction != null) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mJavascriptAction = new JavascriptAction(this);
        addJavascriptInterface(mJavascriptAction, "TorbeDorJS");
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    private void notifyEvent(int event, Object data) {
        for (OnWebViewEventListener listener : new ArrayList<OnWebViewEventListener>(mEventListeners)) {
            listener.onWebViewEvent(this, event, data);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            mLoadError = false;
            notifyEvent(8, url);
        }
        super.loadUrl(url);
    }

    /** Loads url unless it is the page shown already. */
    public void loadUrlNoFroce(String url) {
        if (!TextUtils.equals(url, getUrl())) {
            mEmptyLoad = true;
            loadUrl(url);
        }
    }

    /**
     * Handles a URL the page (or the app) asks to open: true when it was handled here, which for an
     * ordinary page means it was loaded in this view.
     */
    public boolean shouldOverrideUrlLoading(CustomWebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (WeixinIntentHandler.SCHEME_TORBEDOR.equalsIgnoreCase(scheme)) {
            WeixinIntentHandler.handleIntent(this, new Intent(Intent.ACTION_VIEW, uri));
            notifyEvent(5, url);
            return true;
        }
        if (mLoadUrlProcesser != null && mLoadUrlProcesser.interceptLoadUrl(this, url)) {
            notifyEvent(5, url);
            return true;
        }
        if (scheme != null && !scheme.startsWith("http") && !"file".equalsIgnoreCase(scheme)
                && !"about".equalsIgnoreCase(scheme) && !"javascript".equalsIgnoreCase(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyEvent(5, url);
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    /** Goes one page back; false when there is none. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** The page shown is blank, so there is nothing of it to go back over. */
    public boolean isRemoveCurrPage() {
        String url = getUrl();
        return TextUtils.isEmpty(url) || "about:blank".equals(url);
    }

    /** The next page to finish loading clears the history before it. */
    public void enableChlearHistory() {
        mClearHistory = true;
    }

    public void resetEmptySkip() {
        mEmptyLoad = false;
    }

    /** A load asked for by the app (not a link the user opened) is under way. */
    public boolean isEmptyLoad() {
        return mEmptyLoad;
    }

    public void setLoadUrlProcesser(IDictWebListener processer) {
        mLoadUrlProcesser = processer;
    }

    public void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
        getSettings().setBlockNetworkImage(!show);
    }

    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    public void setIsCanGoBack(boolean canGoBack) {
        mIsCanGoBack = canGoBack;
    }

    public boolean isCanGoBack() {
        return mIsCanGoBack;
    }

    /** Links of a page in a dialog load in place; elsewhere they open a new page. */
    public boolean isLoadUrlInCurrentPage() {
        return mInDialog;
    }

    public boolean isLoadUrlInNewPage() {
        return !mInDialog;
    }

    public void setInDialog(boolean inDialog) {
        mInDialog = inDialog;
    }

    public void setmIsNeedShowProgress(boolean needShowProgress) {
        mIsNeedShowProgress = needShowProgress;
    }


    public void setFragment(WebFragment fragment) {
        mFragment = fragment == null ? null : new JavascriptAction.WebFragment(fragment);
        if (mJavascriptAction != null) {
            mJavascriptAction.setActionListener(fragment);
        }
    }

    public JavascriptAction.WebFragment getFragment() {
        return mFragment;
    }

    public JavascriptAction getJavascriptAction() {
        return mJavascriptAction == null ? new JavascriptAction(this) : mJavascriptAction;
    }

    public void smoothScrollToTop() {
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0).setDuration(300).start();
    }

    /** Drops the scroll listener of the containers this view is linked to. */
    public void clearScrollContainersListener() {
        if (this instanceof ILibraryTabLinkageItem) {
            ((ILibraryTabLinkageItem) this).setOnScrollChangedListener(null);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CustomWebView.this.shouldOverrideUrlLoading(CustomWebView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadError = false;
            notifyEvent(1, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mClearHistory) {
                mClearHistory = false;
                clearHistory();
            }
            mEmptyLoad = false;
            if (!mLoadError) {
                notifyEvent(6, url);
            }
            notifyEvent(3, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadError = true;
            notifyEvent(0, failingUrl);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            notifyEvent(7, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            notifyEvent(4, title);
        }
    }
}
