/*
 * Hosts a web page inside a cover view with an optional toolbar, loading the URL from the fragment
 * arguments and routing link taps either into the same WebView or onto a new stacked WebFragment.
 * The arguments read in onAttach and onCreateView set the title bar, pull-to-refresh and immersive
 * padding, and decide whether the first load happens at once or waits for onResume. The
 * hasLoadedUrl flag, set by loadUrlAndMark, ties those two paths together. Results from other
 * activities (login, photo capture and crop, payment, emoji purchase) come back through
 * onActivityResult and become reloads, pushed fragments or JavaScript calls on the page.
 * startDownloadHtml can queue per-key work on a background HandlerThread, which onDestroy quits
 * along with the WebView teardown and a stay-time report.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserCacheCleaner;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.thirdAuthor.AuthPayHelper;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import app.audio.entry.AudioPlayEntryUtils;
import app.download.BookDownloadManager;
import app.fee.AssetSaveManager;
import app.fee.FeeDownloadTask;
import permission.PermissionUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The two listener interfaces let the WebView layer call back into this fragment, both to decide
 * where a clicked URL is loaded and to report actions raised by the page.
 */
public class WebFragment extends BaseFragment implements JavascriptAction.ActionListener, ProgressWebView.OnUrlLoadingListener {

    /**
     * Keys for the newInstance argument bundle. onAttach reads LOAD_DATA_ON_VISIBLE_KEY,
     * onCreateView reads the rest, and IS_LOAD_KEY is also written to and restored from the saved
     * instance state.
     */
    public static final String URL_KEY = "url";
    public static final String SHOW_TITLE_KEY = "isShowTitle";
    public static final String LOCAL_CHAPTER_TAIL_KEY = "localChapterTail";
    public static final String ENABLE_PULL_KEY = "isEnablePull";
    public static final String RIGHT_STR_KEY = "rightStr";
    public static final String HIDE_RIGHT_ICON_KEY = "hideRightIcon";
    public static final String IS_LOAD_KEY = "isload";
    public static final String IS_LOAD_ON_RESUME_KEY = "isloadOnResume";
    public static final String NEED_HANDLE_NVI_AGAIN_KEY = "needHandleNviAgainMsg";
    public static final String NEED_HANDLE_IMMERSIVE_KEY = "needHandleImmersive";
    public static final String LOAD_DATA_ON_VISIBLE_KEY = "loadDataOnVisible";
    /**
     * The inner CustomWebView taken from progressWebView in onCreateView; it stays null until that
     * method has run.
     */
    CustomWebView webView;
    protected TextMenu mMenu;
    ZYToolbar toolbar;
    /**
     * Defaults to true; when the arguments set it false, no toolbar is assigned and the toolbar
     * field stays null.
     */
    boolean showTitle = true;
    private boolean isLocalChapterTail;
    /**
     * When true, message 910030 scrolls the page to the top, or reloads currentUrl if it is
     * already at the top, instead of being passed to the superclass.
     */
    private boolean needHandleNviAgain = false;

    /**
     * Comes from the arguments (default true) or from saved state. onSaveInstanceState always
     * writes true, so a recreated fragment always loads.
     */
    private boolean isLoadEnabled;
    /**
     * Set only by loadUrlAndMark after a non-empty URL was loaded. onResume checks it so a
     * deferred first load happens just once.
     */
    private boolean hasLoadedUrl = false;
    /**
     * When true, onCreateView skips the initial load and onResume performs it instead.
     */
    private boolean loadDataOnVisible;
    private boolean isResumed = false;
    /**
     * Set by openLogin so that a successful result for request 28672 opens the shop entrance
     * instead of reloading the page.
     */
    private boolean isLoginPending;
    /**
     * The URL from the arguments, replaced only by loadNewUrl. getKey, getKeyParam and
     * reportStayTime all read it, and handleMessage reloads it.
     */
    private String currentUrl;
    /**
     * 在loadUrl之前记录的url
     */
    public String loadedUrl;
    /**
     * Passed as the two arguments of APP.sendMessage when a payment action result arrives;
     * payStatus is set to STATE_DONE when a pay_result extra arrives.
     */
    protected int payStatus;
    protected int payExtra;
    private boolean hideRightIcon;
    String cachedKey;
    /**
     * 简介下载locker状态
     */
    private static final int STATE_PENDING = 1;
    private static final int STATE_DONE = 2;
    private final String versionTag = "1";
    /**
     * Created by startDownloadHtml and quit in onDestroy; it stays null unless keys were given.
     */
    private HandlerThread downloadThread;

    /**
     * Consulted only when the title bar is hidden, to decide whether status-bar padding is added
     * to the cover view.
     */
    private boolean enableImmersive;

    /**
     * 简介下载handler
     */
    Handler downloadHandler;

    public boolean shouldRefresh;

    /**
     * The bundle carries only URL_KEY, so every other flag falls back to its default: title shown,
     * pull enabled, load enabled and an immediate load in onCreateView.
     */
    public static WebFragment newInstanceWithUrl(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        return newInstance(args);
    }

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Handler Receive Message Method
    @Override
    public boolean handleMessage(Message msg) {
        // result records whether a case consumed the message. Any message left unconsumed,
        // including 910030 when needHandleNviAgain is false, is handed to the superclass.
        boolean result = true;
        switch (msg.what) {
            // With needHandleNviAgain set, a first delivery while scrolled only scrolls to the
            // top, and a delivery while already at the top reloads currentUrl through
            // loadUrlAndMark.
            case 910030:
                if (needHandleNviAgain) {
                    if (webView.getScrollY() != 0) {
                        webView.smoothScrollToTop();
                    } else {
                        loadUrlAndMark(currentUrl);
                    }
                    break;
                }
                result = false;
                break;
            // A success toast appears only when no JavaScript upload callback is registered. A
            // null URL in msg.obj is turned into an empty string, so the page still gets a result.
            case 8100:
                APP.hideProgressDialog();
                if (TextUtils.isEmpty(JsBridgeConfig.uploadCallback)) {
                    APP.showToast(APP.getString(R.string.upload_icon_msg_succ));
                }
                String uploadUrl = (String) msg.obj;
                if (uploadUrl == null) {
                    uploadUrl = "";
                }
                postUploadResult(uploadUrl);
                break;
            default:
                result = false;
                break;
        }
        if (!result) {
            return super.handleMessage(msg);
        }
        return result;
    }


    /** Argument list "('url')" for the page's upload callback, set by postUploadResult. */
    String uploadResultParams = "";

    //Post Upload Result To Web
    public void postUploadResult(String url) {
        // For url "a.png" the field becomes "('a.png')". The WebLoadUrlRunnable is scheduled 2000
        // ms later on the host activity's handler, so the host must be an ActivityBase or the cast
        // throws.
        uploadResultParams = "('" + url + "')";
        ((ActivityBase)getActivity()).getHandler().postDelayed(new WebLoadUrlRunnable(this), 2000);
    }

    @Override
    protected HandlerMessageHelper onCreateHandlerMessager() {
        // The helper receives the webView field as it is at the moment of this call.
        return new OnlineHelper<>(getActivity(), webView, this, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is read at attach time so the flag is known before onCreateView decides whether
            // to load right away.
            loadDataOnVisible = bundle.getBoolean(LOAD_DATA_ON_VISIBLE_KEY, false);
        }
    }

    private long startTimeStamp = 0;
    private long startElapsedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two clocks are kept. The fixed timestamp is reported as begintime, while
        // elapsedRealtime, which keeps running when the wall clock is changed, is used to measure
        // the stay duration.
        startTimeStamp = DATE.getFixedTimeStamp();
        startElapsedTime = SystemClock.elapsedRealtime();
    }

    private OnWebViewEventListener webViewEventListener = new WebViewEventListener(this);
    OnlineCoverView coverView;
    ProgressWebView progressWebView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Reads the arguments into fields, builds the cover view and its web view, sets up the
        // toolbar or the immersive padding, then starts the first load unless it is deferred.
        super.onCreateView(inflater, container, savedInstanceState);
        String title = null;
        boolean isEnablePull = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLocalChapterTail = bundle.getBoolean(LOCAL_CHAPTER_TAIL_KEY, false);
            showTitle = bundle.getBoolean(SHOW_TITLE_KEY, true);
            needHandleNviAgain = bundle.getBoolean(NEED_HANDLE_NVI_AGAIN_KEY, false);
            enableImmersive = bundle.getBoolean(NEED_HANDLE_IMMERSIVE_KEY, true);
            isEnablePull = bundle.getBoolean(ENABLE_PULL_KEY, true);
            isLoadEnabled = bundle.getBoolean(IS_LOAD_KEY, true);
            currentUrl = bundle.getString(URL_KEY);
            title = bundle.getString(RIGHT_STR_KEY);
            hideRightIcon = bundle.getBoolean(HIDE_RIGHT_ICON_KEY);
            // Inside the bookshelf activity, when this is the only fragment in the cover fragment
            // manager, the home icon is hidden even if the arguments did not ask for it.
            if (!hideRightIcon) {
                if (getActivity() instanceof ActivityBookShelf) {
                    if (getCoverFragmentManager().getFragmentCount() == 1) {
                        hideRightIcon = true;
                    }
                }
            }
        }
        // A saved state overrides the argument value; since onSaveInstanceState always stores
        // true, a restored fragment loads.
        if (savedInstanceState != null) {
            isLoadEnabled = savedInstanceState.getBoolean(IS_LOAD_KEY, isLoadEnabled);
        }
        coverView = new OnlineCoverView(getActivity(), showTitle);
        coverView.setProgressListener(new CoverEventListener());
        // The empty-skip state is reset and the progress is set to -1 before any page is
        // requested.
        coverView.getWebView().getWebView().resetEmptySkip();
        coverView.setProgress(-1);
        coverView.setWebContentEnabled(true);
        progressWebView = coverView.getWebView();
        progressWebView.setWebViewEventListener(webViewEventListener);
        progressWebView.setBackgroundColor(Color.WHITE);
        progressWebView.setUrlLoadingListener(this);
        progressWebView.setOnRefreshListener(new PullRefreshListener(this));
        if (!isEnablePull) {
            progressWebView.disableRefresh();
        }
        // All later loads, reloads and title checks go through this inner CustomWebView, not
        // through progressWebView.
        webView = progressWebView.getWebView();
        // 用新的进度条，不用HeadLoadingView
        webView.setmIsNeedShowProgress(false);
        webView.setFragment(this);
        if (showTitle) {
            toolbar = coverView.getToolbar();
            toolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            toolbar.setStatusBarPadding(getIsImmersive());
            applyImmersiveDelayed();
            coverView.updateHomeItem(hideRightIcon ? View.GONE : View.VISIBLE);
            // A non-empty title gives the toolbar a single menu item with that label, handled by
            // FeedbackMenuItemListener. Without a title, the trends view is registered for the
            // audio entry instead, and onDestroy unregisters it whenever showTitle is true.
            if (!TextUtils.isEmpty(title)) {
                toolbar.inflateMenu(R.menu.menu_webfragment);
                toolbar.getMenu().findItem(R.id.menu_webfragment_top_id).setTitle(TextUtils.isEmpty(title) ? getString(R.string.top_bookshelf) : title);
                toolbar.setOnMenuItemClickListener(new FeedbackMenuItemListener(this, title));
            } else {
                AudioPlayEntryUtils.registerView(coverView.getTrendsView());
            }
        } else {
            // Without a toolbar there is nothing to absorb the status bar, so in immersive mode
            // the status bar height is added to the cover view's top padding.
            if (getIsImmersive() && enableImmersive) {
                coverView.setPadding(
                        coverView.getPaddingLeft(),
                        coverView.getPaddingTop() + Util.getStatusBarHeight(),
                        coverView.getPaddingRight(),
                        coverView.getPaddingBottom()
                );
            }
        }

        // Skipped when loading is disabled or deferred to onResume. An empty or null URL is
        // ignored inside loadUrlAndMark.
        if (isLoadEnabled && !loadDataOnVisible) {
            loadUrlAndMark(currentUrl);
        }
        // The callback check runs on the argument URL whether or not it was loaded.
        if (!TextUtils.isEmpty(currentUrl)) {
            AuthPayHelper.handleCallback(Uri.parse(currentUrl), webView);
        }

        addThemeView(coverView.getWebView());
        if (toolbar != null) {
            addThemeView(toolbar);
            toolbar.onThemeChanged(true);
        }
        return coverView;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // For deferred loading, the WebView is first reloaded if its parent has more than two
        // children, and the initial URL is then loaded once while hasLoadedUrl is still false.
        if (loadDataOnVisible) {
            reloadIfAttached();
            if (!hasLoadedUrl) {
                loadUrlAndMark(currentUrl);
            }
        }
        // 处理登录后待恢复的页面
        if (webView != null) {
            // This local shadows the currentUrl field and holds the page's original URL. A
            // UserCacheCleaner entry for it gives a URL to restore; the entry is removed before
            // loading so the restore happens only once.
            String currentUrl = webView.getOriginalUrl();
            if (!TextUtils.isEmpty(currentUrl) && !TextUtils.equals("about:blank", webView.getTitle()) && UserCacheCleaner.contains(currentUrl)) {
                String revertUrl = UserCacheCleaner.get(currentUrl);
                UserCacheCleaner.remove(currentUrl);
                if (!TextUtils.isEmpty(revertUrl)) {
                    webView.enableChlearHistory();
                    webView.loadUrlNoFroce(revertUrl);
                }
            }
        }

        // The global navigation URL is consumed once and then cleared. Fragments showing a local
        // chapter tail leave it in place for another fragment.
        if (!TextUtils.isEmpty(URL.URL_NAVI_BOOKBROWSER_2_ONLINE) && !isLocalChapterTail) {
            loadUrlAndMark(URL.URL_NAVI_BOOKBROWSER_2_ONLINE);
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
        }
        // Any asset-save status other than 9, 10 or 11 resets the current session each time the
        // fragment resumes.
        int status = AssetSaveManager.getInstance().getCurrentStatus();
        if (status != 11 &&
                status != 9 && status != 10) {
            AssetSaveManager.getInstance().resetCurrent();
        }
        // Each resume points the download receiver at this WebView, so the most recently resumed
        // fragment is the one that receives downloads.
        DownloadReceiver.getInstance().setWebView(webView);
        AuthPayHelper.notifyPageLoaded(webView);
    }

    @Override
    public boolean shouldOverrideUrl(ProgressWebView view, String url) {
        boolean result = false;
        boolean b = webView == null || !StringUtil.isEmpty(webView.getTitle()) && !TextUtils.equals("about:blank", webView.getTitle()) && (webView.getOriginalUrl().indexOf("//") <= 0 || !webView.getTitle().equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2)));
        // When the router opens the URL in a new activity, reloadIfBlank schedules closing of the
        // current page if it is still blank.
        if (PageRouter.openUrlNewActivity(b, getActivity(), url, null, false)) {
            reloadIfBlank();
            return true;
        }
        CustomWebView newWebView = view.getWebView();
        if (view == null || newWebView == null) {
            return false;
        }
        if (url.contains("clearhistory=1")) {
            newWebView.enableChlearHistory();
        }

        // Any throwable from getHitTestResult leaves tt null, and the URL is then loaded in place.
        WebView.HitTestResult tt = null;
        try {
            tt = newWebView.getHitTestResult();
        } catch (Throwable e1) {
        }
        if (tt == null) {
            return false;
        }
        int type = tt.getType();
        // Only anchor, image-anchor and unknown hit types go on to routing; any other tap type
        // loads in place.
        if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.UNKNOWN_TYPE && type != WebView.HitTestResult.IMAGE_ANCHOR_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        String strUrl;
        // An empty url falls back to the hit-test result's extra value.
        if (TextUtils.isEmpty(url)) {
            strUrl = newWebView.getHitTestResult().getExtra();
        } else {
            strUrl = url;
        }
        if (TextUtils.isEmpty(strUrl) || newWebView.isEmptyLoad()) {
            return false;
        }
        int clearBackUrlType = 0;
        // A gobackbookshelf marker forces an in-page load with the history cleared, even when the
        // URL does not contain launch=inpage.
        if (strUrl.contains("tab=gobackbookshelf")) {
            clearBackUrlType = 1;
        }
        if (strUrl.contains("tab=gobacktopretab")) {
            newWebView.setIsCanGoBack(false);
        }
        // A URL equal to the current page is loaded again here and reported as handled.
        if (strUrl.equals(newWebView.getUrl())) {
            newWebView.loadUrl(url);
            result = true;
        } else {// 新页面处理
            if (strUrl.contains("launch=inpage") || clearBackUrlType != 0) {
                if (clearBackUrlType != 0) {
                    newWebView.clearHistory();
                }
                newWebView.resetEmptySkip();
                return false;
            } else if (strUrl.contains("launch=newpage")) {
                pushFragment(newInstanceWithUrl(strUrl));
                result = true;
            } else {
                // With no launch marker, the WebView's own mode decides. A new page is pushed only
                // if the cover fragment manager allows another layer; otherwise the URL loads in
                // place.
                if (newWebView.isLoadUrlInCurrentPage()) {
                    newWebView.resetEmptySkip();
                    return false;
                } else if (newWebView.isLoadUrlInNewPage() && getCoverFragmentManager().isEnableAddLayer()) {
                    pushFragment(newInstanceWithUrl(strUrl));
                    result = true;
                } else {
                    newWebView.resetEmptySkip();
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * The new fragment is started first, then reloadIfBlank schedules closing of this one if its
     * page never got a real title.
     */
    void pushFragment(BaseFragment fragment) {
        getCoverFragmentManager().startFragment(fragment);
        reloadIfBlank();
    }

    private void applyImmersiveDelayed() {
        // CoverViewResetRunnable runs 20 ms later through the cover view's message queue.
        coverView.postDelayed(new CoverViewResetRunnable(this), 20);
    }

    /**
     * @param url
     * @Description:Load url
     */
    public void loadUrl(String url) {
        // loadedUrl is recorded before the load starts, so getUrl returns the requested URL even
        // while it is still loading. The empty-skip state is reset before every load.
        loadedUrl = url;
        hasPendingLoad = true;
        webView.resetEmptySkip();
        webView.loadUrl(url);
    }

    public ZYToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onBackPress() {

        // A back function stored under "backFun" is run as JavaScript on every back press, before
        // and regardless of whether the press is consumed.
        String backFun = SPHelper.getInstance().getString("backFun", "");
        if (!StringUtil.isEmpty(backFun))
            webView.loadUrl("javascript:" + backFun);
        // The press is consumed when the helper handles it, or when the page can go back and the
        // progress web view handles it; otherwise the caller treats it as not handled.
        return ((OnlineHelper) mHelper).onBackPress()
                || (webView.isCanGoBack() && progressWebView.handleBack());
    }

    public OnlineCoverView getCoverView() {
        return coverView;
    }

    /**
     * Set to true by loadUrl only; nothing in this class clears it.
     */
    boolean hasPendingLoad;

    @Override
    public void onDestroy() {
        // Exceptions from the superclass are swallowed so the WebView teardown below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
        if (showTitle) {
            AudioPlayEntryUtils.unregisterView(coverView.getTrendsView());
        }
        if (progressWebView != null) {
            progressWebView.stopLoadingAndRefresh();
        }
        try {
            // The WebView is detached from its parent before destroy, and any throwable from
            // either step is only printed.
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(webView);
            }
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Quitting the looper drops any key messages still queued from startDownloadHtml.
        if (downloadThread != null) {
            downloadThread.quit();
        }
        reportStayTime();
    }

    private TextMenu createTopMenu(String hotText) {
        return new TextMenu.TextMenuBuilder()
                        .setText(TextUtils.isEmpty(hotText) ? getString(R.string.top_bookshelf) : hotText)
                        .setTextColor(getResources().getColorStateList(R.color.bookshelf_icon_selector))
                        .setListener(new FeedbackMenuClickListener(this, hotText))
                        .build();
    }

    public void loadUrlAndMark(String url) {
        // A null or empty URL is ignored, so hasLoadedUrl is set only once a real load has
        // started.
        if (!TextUtils.isEmpty(url)) {
            showNavigationIcon();
            loadUrl(url);
            hasLoadedUrl = true;
        }
    }

    /**
     * Unlike loadUrlAndMark, this neither checks for an empty URL nor sets hasLoadedUrl.
     */
    public void loadNavUrl(String url, int nav) {
        showNavigationIcon();
        loadUrl(url);

    }

    private void showNavigationIcon() {
        // The icon is made visible only when the title bar exists, a cover fragment manager is
        // present and its cover view is not showing.
        if (showTitle && getCoverFragmentManager() != null && !getCoverFragmentManager().isCoverViewShow()) {
            if (toolbar.getNavigationIcon() != null)
                toolbar.getNavigationIcon().setVisible(true, true);
        }
    }

    public void reloadIfBlank() {
        if (webView != null) {
            String oldTitle = webView.getTitle();
            // A page counts as blank when its title is empty, is about:blank, or equals the
            // original URL without its scheme. In that case the author-login pending flag is
            // cleared and BackPressRunnable is posted 300 ms later on the application handler.
            if (StringUtil.isEmpty(oldTitle) || TextUtils.equals("about:blank", oldTitle) || webView.getOriginalUrl().indexOf("//") > 0 && oldTitle.equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2))) {
                WeixinIntentHandler.setAuthorLoginPending(false);
                // 标题为空时延迟处理当前页面
                IreaderApplication.getInstance().getHandler().postDelayed(new BackPressRunnable(this), 300);
            }
        }
    }

    /**
     * 当WebView的父布局子View多于两个时重新加载
     */
    public void reloadIfAttached() {
        // More than two children under the WebView's parent triggers a reload; a detached WebView,
        // with a null parent, is left alone.
        ViewGroup vg = (ViewGroup) webView.getParent();

        if (vg != null && vg.getChildCount() > 2) {
            webView.reload();
        }
    }

    /**
     * @Description:开启购物车
     */
    void openShoppingCart() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        // The event position is always "online#0".
        map.put("pos", "online" + '#' + 0);
        BEvent.event("shopping_cart", map);
        String userName = Account.getInstance().getUserName();
        // A net type of -1 only shows the network error toast. A missing user name or session
        // opens login, and otherwise the shop entrance URL with the user name appended is pushed
        // as a new fragment.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
        } else if (TextUtils.isEmpty(userName) || !Account.getInstance().hasSession()) {
            openLogin();
        } else {
            pushFragment(newInstanceWithUrl(URL.URL_ONLINE_SHOP_ENTRANCE + userName));
        }
    }

    public void openLogin() {
        // The login activity is started with request code 28672. The flag makes a successful
        // result open the shop entrance instead of loading the returned URL.
        isLoginPending = true;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LoginEntrance.OnlineShop);
        startActivityForResult(intent, 28672);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in,
                R.anim.options_panel_out);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole handler runs inside one try block whose exceptions are swallowed, so a failure
        // in any branch ends the handling silently.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null && data.getExtras() != null) {
                String action = data.getAction();
                // Any action containing the payment prefix is treated as a payment result. The
                // exact success action sends message 614, and any other such action sends 615,
                // both with payStatus and payExtra.
                if (!StringUtil.isBlank(action)
                        && action.indexOf("com.alipay.android.app.pay") > -1) {
                    // 注意action也会是其他的
                    boolean ok = false;
                    ok = action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS");
                    APP.sendMessage(ok ? 614 : 615, payStatus,
                            payExtra);
                } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                    final String payResult = data.getExtras().getString("pay_result");
                    boolean ok = false;
                    payStatus = STATE_DONE;
                    if (payResult.equalsIgnoreCase("success")) {
                        ok = true;
                    }
                }
            }

            // The refresh check runs for every request code, before the switch below.
            handleRefreshResult(resultCode, data);
            switch (requestCode) {
                // When cropping is enabled, the camera photo goes to the crop activity with
                // request 187; otherwise the captured file is uploaded directly.
                case JsBridgeConfig.REQUEST_CAMERA:
                    if (resultCode == Activity.RESULT_OK) {
                        if (JsBridgeConfig.sliceEnabled) {
                            //剪裁图片
                            Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                            intent.putExtra("Album", JsBridgeConfig.getCameraUri());
                            startActivityForResult(intent, 187);
                        }else {
                            String fileSavePath = JsBridgeConfig.cameraFilePath;
                            JsBridgeConfig.uploadIcon((ActivityBase) getActivity(), fileSavePath, true);
                        }
                    }
                    break;
                // A successful crop posts the "upload_state" extra to the page. Result 156 asks
                // for camera permission again and then runs UploadIconRunnable.
                case 187:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            try {
                                String uploadFileUrl = data.getExtras().getString("upload_state");
                                postUploadResult(uploadFileUrl);
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case 156:
                            PermissionUtils.requestCamera(new UploadIconRunnable(this));
                            break;
                    }
                    break;
                case 36864:
                    if (webView != null) {
                        webView.reload();
                    }

                    break;
                // The emoji fee id defaults to -1 when the extra is missing and is passed to the
                // page's emojiOrderFinishToWeb function.
                case 8454:
                    // 表情购买后通知页面刷新
                    if (data != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            int feeType = data.getIntExtra("INTENT_KEY_EMOT_FEE_ID", -1);
                            webView.loadUrl("javascript:emojiOrderFinishToWeb(" + feeType + ")");
                        }
                    }
                    break;
                case 28672:
                    // On success, a pending shop login pushes the shop entrance page when a
                    // session exists. Otherwise the "data" URL is loaded after 300 ms, and only
                    // when extras were returned. Any non-OK result just clears the pending flag.
                    Bundle b = data != null ? data.getExtras() : null;
                    if (resultCode == Activity.RESULT_OK) {
                        if (isLoginPending) { // 从线上入口跳转到online
                            isLoginPending = false;
                            if (Account.getInstance().hasSession() && getFragmentManager() != null) {
                                pushFragment(
                                        newInstanceWithUrl(URL.URL_ONLINE_SHOP_ENTRANCE + Account
                                                .getInstance().getUserName()));
                            }
                        } else {
                            String url = b == null ? "" : b.getString("data");
                            // 延迟后重新加载
                            if (b != null) {
                                getHandler().postDelayed(new LoadUrlRunnable(this, url), 300);
                            }
                        }
                    } else {
                        isLoginPending = false;

                    }
                    break;

                case 8451:
                    //js授权支付，只处理微信的结果
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        // The returned "data" URI must carry a "url" query parameter, which gets
                        // the common parameters appended. With ref=order inside the fee activity,
                        // a result is set and the author-login pending flag is raised before
                        // reloadIfBlank. Elsewhere, an existing fee download session is restarted
                        // on the new URL, or the URL is routed through the WebView.
                        try {
                            WeixinIntentHandler.setAuthorLoginPending(false);
                            String s = data.getStringExtra("data");
                            Uri uri = Uri.parse(s);
                            String netUrl = uri.getQueryParameter("url");
                            if (!StringUtil.isEmpty(netUrl)) {
                                netUrl = URL.appendURLParamNoSign(netUrl);
                                String src = uri.getQueryParameter("ref");
                                if (!StringUtil.isEmpty(src) && TextUtils.equals(src, "order")) {
                                    if (getActivity() instanceof ActivityFee) {
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("from_login", true);
                                        getActivity().setResult(Activity.RESULT_OK, null);
                                        WeixinIntentHandler.setAuthorLoginPending(true);
                                        reloadIfBlank();
                                    } else {
                                        FeeDownloadTask feeDownloadTask;
                                        feeDownloadTask = AssetSaveManager.getInstance().getCurrentSession();
                                        if (feeDownloadTask != null) {
                                            feeDownloadTask.start(netUrl, feeDownloadTask.getChapterPath(), feeDownloadTask.getTaskType());
                                        } else {
                                            webView.shouldOverrideUrlLoading(webView, netUrl);
                                        }
                                    }
                                } else {
                                    webView.shouldOverrideUrlLoading(webView, netUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 2) {// 自动登录失败
                        FeeDownloadTask task = AssetSaveManager.getInstance().getCurrentSession();
                        // getCurrentSession may return null here, and in that case the outer catch
                        // swallows the failure.
                        BookDownloadManager.getInstance().removeTask(task.getChapterPath());
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancelled result closes the page only if it is still blank.
                        reloadIfBlank();
                    }
                    break;
            }
        } catch (Exception e2) {
        }
    }


    private void handleRefreshResult(int resultCode, Intent data) {
        // Only result code 910027 with extras actionName "op_finish" and Refresh "1" reloads the
        // page. Both onActivityResult and onFragmentResult call this.
        if (resultCode != 910027 || data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        String actionName = bundle.getString("actionName");
        String actionVal = bundle.getString("Refresh");
        if ("op_finish".equals(actionName) && "1".equals(actionVal) && getWebView() != null) {
            getWebView().reload();
        }
    }

    /**
     * Unlike loadUrl, this does not reset the empty-skip state or set hasPendingLoad, and it does
     * nothing but record the URL while the WebView is null.
     */
    final void setUrlAndLoad(String url) {
        loadedUrl = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        // Returns the last URL passed to loadUrl or setUrlAndLoad, which can differ from the page
        // currently shown.
        return loadedUrl;
    }

    /**
     * Updates currentUrl, so getKey, getKeyParam and the stay-time report follow the new page, but
     * leaves loadedUrl unchanged.
     */
    public void loadNewUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * For input {"ActionType":"goUrl","Url":"u","NavIndex":"2"}, this calls loadNavUrl("u", 2). A
     * NavIndex of "-1" opens u as an online page in the current activity, and a non-numeric
     * NavIndex throws and is only printed. Any other action runs the same post-login restore as
     * onResume, but with loadUrl.
     */
    final void handleJsAction(String info) {
        try {
            if (info != null) {
                JSONObject joj = new JSONObject(info);
                String action = joj.optString("ActionType", "");
                String url = joj.optString("Url", "");
                String str = joj.optString("NavIndex", "0");

                if (action.equalsIgnoreCase("goUrl") && !TextUtils.isEmpty(url)) {
                    if (str.equalsIgnoreCase("-1")) {
                        Activity activity = APP.getCurrActivity();
                        if (activity != null) {
                            OnlinePageLauncher.runOnlineOnUiThread(activity, url, false);
                        }
                    } else {
                        loadNavUrl(url, Integer.parseInt(str));
                    }
                } else {
                    String currentUrl = null;
                    if (webView == null) {
                        currentUrl = "";
                    } else {
                        currentUrl = webView.getOriginalUrl();
                    }
                    // 处理登录后待恢复的页面
                    if (!TextUtils.isEmpty(currentUrl) && UserCacheCleaner.contains(currentUrl)) {
                        String revertUrl = UserCacheCleaner.get(currentUrl);
                        UserCacheCleaner.remove(currentUrl);
                        if (!TextUtils.isEmpty(revertUrl)) {
                            webView.enableChlearHistory();
                            webView.loadUrl(revertUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores true, so a fragment created with loading disabled will still load after it
        // is recreated.
        outState.putBoolean(IS_LOAD_KEY, true);
    }

    @Override
    public boolean canRecyle() {
        // Always reports that the fragment cannot be recycled.
        return false;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Returns null until onCreateView has created progressWebView.
        return progressWebView != null ? progressWebView.asSwipeRefreshLayout() : null;
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    /**
     * 简介下载线程 http监听
     *
     */
    static class WebFragmentHttpListener implements HttpEventListener {
        /**
         * Bound to the main looper, so both runnables run on the UI thread whichever thread
         * delivers the HTTP event.
         */
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String fragmentKey;
        WeakReference<WebFragment> fragmentRef;

        public WebFragmentHttpListener(WebFragment fragment, String key) {
            this.fragmentRef = new WeakReference<WebFragment>(fragment);
            this.fragmentKey = key;
        }

        @Override
        public void onHttpEvent(HttpTask task, int msgType, Object msgObj) {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;

            if (fragmentRef.get().downloadHandler == null
                    || fragmentRef.get().downloadHandler.hasMessages(2))
                return;

            switch (msgType) {
                case 0:
                    mainHandler.post(new IntroResetRunnable(this));
                    break;
                case 5:
                    mainHandler.post(new IntroCurrentRunnable(this, msgObj));
                    break;
            }
        }
    }

    @Override
    public void setWebHidden(boolean isHidden) {
        // Only records the flag, which isWebHidden returns; nothing else in this class reads it.
        mIsHidden = isHidden;
    }

    private boolean mIsHidden = false;

    public boolean isWebHidden() {
        return mIsHidden;
    }

    private class CoverEventListener implements OnlineCoverView.OnCoverEventListener {

        @Override
        public void onCoverEvent(OnlineCoverView container, int what, Object extra) {
            // Event 1 acts as a back press and event 4 opens the shopping cart. Event 2 clears the
            // cover stack inside the bookshelf activity and finishes the activity anywhere else.
            // Other events are ignored.
            switch (what) {
                case 1:
                    getActivity().onBackPressed();
                    break;
                case 2:
                    if (getActivity() instanceof ActivityBookShelf) {
                        getCoverFragmentManager().clearTop();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case 4:
                    openShoppingCart();
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void showFeedbackMenu() {
        // Hides the home item and removes the trends view. The feedback menu is inflated only when
        // the toolbar menu has no visible items, so repeated calls do not add a second item.
        coverView.updateHomeItem(View.GONE);
        coverView.removeTrendsView();
        if (coverView.getToolbar().getMenu() != null && !coverView.getToolbar().getMenu().hasVisibleItems()) {
            coverView.getToolbar().inflateMenu(R.menu.menu_webfragment);
            toolbar.getMenu().findItem(R.id.menu_webfragment_top_id).setTitle(APP.getString(R.string.feedback_response));
            toolbar.setOnMenuItemClickListener(new WebFeedbackMenuListener(this));
            coverView.getToolbar().onThemeChanged(true);
        }
    }


    /**
     * 上传头像，网页回传刷新页面API给客户端的回调
     */
    @Override
    public void refreshUploadIcon(String uploadUrl, int webViewHashTag) {
        // Packs the upload URL and the WebView hash tag into a message with what 910028 and sends
        // it to the fragment's handler.
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        bundle.putString("uploadUrl", uploadUrl);
        bundle.putInt("position", webViewHashTag);
        msg.what = 910028;
        msg.setData(bundle);
        getHandler().sendMessage(msg);

    }

    @Override
    public void onWebViewAction(AbsDownloadWebView downloadWebView, int viewId, int after) {
        // Actions from other download web views are ignored; actions from this one are handled 20
        // ms later through the cover view's queue.
        if (downloadWebView == webView) {
            coverView.postDelayed(new WebViewActionRunnable(this, viewId, after), 20);
        }
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    public void setPullEnabled(boolean enabled) {
        // Changes only the cover view's shadow visibility; pull-to-refresh itself is switched off
        // through disableRefresh in onCreateView.
        coverView.setShadowVisible(enabled);
    }

    public String getCachedKey() {
        return cachedKey;
    }

    /**
     * 进入页面下载网页中的简介信息
     *
     * @param keys 与服务器约定的key 并且之间用英文逗号分隔
     */
    public void startDownloadHtml(String keys) {
        // Each key becomes one message with what 1 on a new background looper, processed in order.
        // For keys "a,b,c" three messages are sent with isEnd values "0", "0" and "1", so only the
        // last is marked as the end. Null or empty input starts no thread.
        if (TextUtils.isEmpty(keys))
            return;

        String[] strKey = keys.split(",");

        // 创建处理消息的线程
        downloadThread = new HandlerThread("downloadHtml", Process.THREAD_PRIORITY_BACKGROUND);
        downloadThread.start();

        downloadHandler = new WebFragmentHandler(this, downloadThread.getLooper());

        for (int i = 0; i < strKey.length; i++) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("url", strKey[i]);
            String isEnd = (i == strKey.length - 1) ? "1" : "0";
            bundle.putString("isEnd", isEnd);
            msg.setData(bundle);
            downloadHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // The refresh check runs before the superclass sees the result.
        handleRefreshResult(resultCode, data);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 上报页面停留时长
     */
    private void reportStayTime() {
        // Reports only when currentUrl contains both the shop host string and pca=discovery. The
        // stay time is in milliseconds since onCreate: created at elapsed time 10000 and destroyed
        // at 25500 gives "15500".
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("mall.bookstore.example") && currentUrl.contains("pca=discovery")) {
            ArrayMap<String, String> extData = new ArrayMap<>();

            extData.put("page_type", "e_reader");
            extData.put("cli_res_type", "stay");
            extData.put("begintime", String.valueOf(startTimeStamp));
            long endTime = SystemClock.elapsedRealtime();
            long stayTime = endTime - startElapsedTime;
            extData.put("staytime", String.valueOf(stayTime));

            BEvent.showEvent(extData, true, null);

        }
    }

    @Override
    protected String getKey() {
        // The fragment key is the current URL, which is null when no URL was given.
        return currentUrl;
    }

    public String getKeyParam() {
        // Returns "" when currentUrl is empty. For "...?key=abc" it returns "abc", and it returns
        // null when the parameter is missing or parsing throws.
        String keyParam = "";
        if (!TextUtils.isEmpty(currentUrl)) {
            keyParam = null;
            try {
                Uri uri = Uri.parse(currentUrl);
                if (uri != null) {
                    keyParam = uri.getQueryParameter("key");
                }
            } catch (Throwable t) {
            }
        }
        return keyParam;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration is forwarded to the helper only in multi-window mode.
        if (APP.isInMultiWindowMode) {
            ((OnlineHelper) mHelper).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public int getInputMode() {
        // Resize mode makes the window shrink when the keyboard opens, so page inputs are not
        // covered.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

}
