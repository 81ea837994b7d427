/*
 * Hosts a web view inside a pull-to-refresh layout and turns the web view's numbered load events
 * into spinner and error-page changes. createWebView and initView build the view once in the
 * constructors, and onWebViewEvent reacts to each event code before forwarding it to an optional
 * outside listener. The error view is inflated lazily, added as an extra child that onMeasure
 * sizes by hand, and removed by retry or by a 200 ms delayed runnable. mNeedRefresh decides
 * whether load events may start the spinner, while enable/disableRefresh switch the whole view on
 * or off.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.os.Handler;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.CustomNestWebView;
import com.torbedor.iReader.ui.fragment.base.FragmentRecord;

public class ProgressWebView extends MultiSwipeRefreshLayout implements CustomWebView.IDictWebListener, OnWebViewEventListener,
        OnThemeChangedListener {
    /**
     * Only when true do event codes 1 and 8 start the spinner; it starts true and is changed by
     * setRefreshEnabled and by a successful back step.
     */
    public boolean mNeedRefresh;
    /** The running refresh was started by a pull; cleared when the page is done. */
    public boolean isPullRefresh;
    private FragmentRecord mFragmentHolder;
    protected CustomWebView webView;
    protected View errorView = null;
    private OnUrlLoadingListener mUrlLoadingListener;
    private IWebLoadFinishListener mLoadFinishListener;
    private OnWebViewEventListener mWebViewEventListener;
    /**
     * Re-checks isRefreshing because it runs posted or delayed, and the refresh may already have
     * ended by then.
     */
    private Runnable mHideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefreshing()) {
                setRefreshing(false);
            }
        }
    };
    /**
     * Posted 200 ms later by scheduleHideError; showErrorPage cancels it so an error page shown in
     * the meantime stays up.
     */
    private Runnable mHideErrorRunnable = new Runnable() {
        @Override
        public void run() {
            removeView(errorView);
        }
    };
    private Context mContext;

    public ProgressWebView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    // keep the drawing index inside the range of the children
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Clamps an index the base layout may return past the last child, e.g. childCount 3 and a
        // super result of 3 gives 2.
        return Math.min(super.getChildDrawingOrder(childCount, i), childCount - 1);
    }

    protected void createWebView() {
        // The spinner color set here is replaced by the theme font color in onThemeChanged.
        setColorSchemeResources(R.color.color_common_text_accent);
        try {
            webView = new CustomNestWebView(mContext);
        } catch (Throwable e) {
            webView = new CustomNestWebView(mContext);
        }
        // The web view fills the whole layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, lp);
        webView.setLoadUrlProcesser(this);
    }

    /** (Re)binds the web view to this layout, beside any other listener it was given. */
    public void init() {
        webView.setShowImage(true);
        webView.init(this);
    }

    private void initView() {
        // Must run first, as every later line uses webView.
        createWebView();
        mNeedRefresh = true;
        // Registers the web view as the swipeable child so the layout can check its scroll state
        // before allowing a pull.
        setSwipeableChildren(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setShowImage(true);
        webView.init(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The base layout sizes only its target and spinner, so the extra error child is measured
        // and laid out here to cover the full measured area.
        if (errorView != null) {
            errorView.measure(widthMeasureSpec, heightMeasureSpec);
            errorView.layout(0,
                    0,
                    getMeasuredWidth(),
                    getMeasuredHeight());
        }
    }

    public boolean handleBack() {
        // 正在刷新时按返回键先暂停刷新
        if (isRefreshing()) {
            setRefreshing(false);
        } else {
            // Returns false, leaving back handling to the caller, when the web view reports
            // removing the current page or has no history step to go back to.
            if (webView.isRemoveCurrPage() || !webView.back()) {
                return false;
            }

            // when go back, we can refresh
            setRefreshEnabled(true);
        }
        // True means the press was consumed, either by stopping the spinner or by navigating back.
        return true;
    }

    public void setWebViewEventListener(OnWebViewEventListener listener) {
        mWebViewEventListener = listener;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    protected void showErrorPage() {
        Handler handler = getHandler();
        if (handler != null) {
            // Cancels any pending hide so a removal scheduled for an earlier error does not take
            // down this one.
            handler.removeCallbacks(mHideErrorRunnable);
        }
        // Children are the base layout's spinner and the web view, so a count of two means the
        // error view is not attached yet and a third copy is never added.
        if (getChildCount() <= 2) {
            ensureErrorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The error view is reused across shows, so it is detached from any old parent before
            // being added.
            if (errorView.getParent() != null) {
                ((ViewGroup) (errorView.getParent())).removeView(errorView);
            }
            addView(errorView, lp);
        }
    }

    protected void scheduleHideError() {
        Handler handler = getHandler();
        if (handler != null) {
            // Needs an attached view; with no handler nothing is scheduled and the error view
            // stays.
            handler.postDelayed(mHideErrorRunnable, 200);
        }
    }

    protected void ensureErrorView() {
        // Inflated only once; both the retry image and the retry button share one listener.
        if (errorView == null) {
            errorView = inflate(mContext, R.layout.online_error, null);
            RetryOnclickListener listener = new RetryOnclickListener();
            try {
                View ivRetry = errorView.findViewById(R.id.online_error_img_retry);
                errorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(listener);
                ivRetry.setOnClickListener(listener);
            } catch (Throwable e) {
                LOG.e("initErrorPage", e);
            }
        }
    }

    @Override
    public void onWebViewEvent(CustomWebView view, int what, Object arg) {
        // Each case below only changes spinner or error state; whatever the code, the event is
        // then forwarded to mWebViewEventListener.
        switch (what) {
            case 0:
                // The static flag is consumed by whichever of codes 0 and 3 sees it first, so
                // history is cleared once.
                if (ActivityOnline.needClearHistory) {
                    ActivityOnline.needClearHistory = false;
                    webView.clearHistory();
                }

                if (isRefreshing()) {
                    // The spinner is hidden through a post rather than directly.
                    post(mHideRefreshRunnable);
                }

                showErrorPage();
                break;
            case 1:
                if (mNeedRefresh && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
            case 3:
                if (ActivityOnline.needClearHistory) {
                    ActivityOnline.needClearHistory = false;
                    webView.clearHistory();
                }

                if (isRefreshing()) {
                    post(mHideRefreshRunnable);
                }

                // Code 3 also notifies the load-finish listener and clears isPullRefresh.
                if (mLoadFinishListener != null) {
                    mLoadFinishListener.onLoadFinish();
                }
                isPullRefresh = false;

                break;
            case 5:
                if (isRefreshing()) {
                    post(mHideRefreshRunnable);
                }
                break;
            case 6:
                scheduleHideError();
                break;
            // Once the Integer progress reaches 100 the spinner is hidden 500 ms later; a null or
            // non-Integer arg would throw at the cast.
            case 7:
                // the argument is the loading progress
                if ((Integer) arg >= 100) {
                    postDelayed(mHideRefreshRunnable, 500);
                }
                break;
            case 8:
                if (mNeedRefresh && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
            default:
                break;
        }
        if (mWebViewEventListener != null) {
            mWebViewEventListener.onWebViewEvent(view, what, arg);
        }
    }

    public void resetWebView() {
        webView.stopLoading();
        webView.clearView();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setCacheMode(int mode) {
        webView.setCacheMode(mode);
    }

    public void setRefreshEnabled(boolean enable) {
        // Affects only whether load events start the spinner; the pull gesture itself is switched
        // by enable/disableRefresh.
        mNeedRefresh = enable;
    }

    // stops loading; returns true if a running refresh was cancelled
    public boolean stopLoadingAndRefresh() {
        if (webView != null) {
            try {
                webView.stopLoading();
                if (isRefreshing()) {
                    setRefreshing(false);
                    return true;
                }
            } catch (Exception e) {

            }

        }
        return false;
    }

    @Override
    public boolean interceptLoadUrl(CustomWebView view, String url) {
        if (mUrlLoadingListener != null) {
            // With no listener the URL is never intercepted.
            return mUrlLoadingListener.shouldOverrideUrl(this, url);
        }

        return false;
    }

    public void setUrlLoadingListener(OnUrlLoadingListener listener) {
        mUrlLoadingListener = listener;
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        // The isNight flag is not used; the color comes from the current theme.
        setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
    }

    class RetryOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Retry removes the error view and reloads the URL of the current history entry; an
            // index of -1 means empty history, so nothing reloads.
            removeView(errorView);
            WebBackForwardList history = webView.copyBackForwardList();
            if (history != null && history.getCurrentIndex() > -1) {
                String url = history.getItemAtIndex(history.getCurrentIndex()).getUrl();
                webView.loadUrl(url);
            }
        }
    }

    public interface OnUrlLoadingListener {
        boolean shouldOverrideUrl(ProgressWebView loadView, String url);
    }

    /** The fragment record of the page shown here, when a pager keeps one for it. */
    public FragmentRecord getFragmentHolder() {
        return mFragmentHolder;
    }

    public void disableRefresh() {
        // setEnabled(false) on the refresh layout stops the pull gesture.
        setEnabled(false);
    }

    public void enableRefresh() {
        setEnabled(true);
    }

    public void setLoadFinishListener(IWebLoadFinishListener listener) {
        mLoadFinishListener = listener;
    }

    /**
     * Load finish listener
     */
    public interface IWebLoadFinishListener {
        void onLoadFinish();
    }

    public SwipeRefreshLayout asSwipeRefreshLayout() {
        return this;
    }
}
