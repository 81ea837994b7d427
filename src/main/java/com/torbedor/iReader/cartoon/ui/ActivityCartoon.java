/*
 * Runs the reading screen for a picture book that is opened chapter by chapter through
 * CartoonBookCache. It shows the pages either in a CartoonViewPager or in a CartoonListView, and
 * chapter heads and page bitmaps come back as handler messages. handleCartoonEvent stores each
 * chapter head in chapters, adds its pages before or after the pages the current data source
 * already holds, then calls updatePagePosition. The scroll listeners save the read position and
 * call openPaint for the neighbouring chapter when a boundary page comes into view. pageMode,
 * volumeState and screen orientation together pick the pager or the list, so they must change
 * together with setupPageView.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonBookCache;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonOpenType;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.iReader.cartoon.CartoonStatEvents;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.OpenModeManager;
import com.torbedor.iReader.cartoon.view.BoundaryListener;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.DanmuInfoView;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.read.ui.AutoOrderManager;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ToastUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.net.CacheHttpChannel;

import cartoon.cache.CartoonEvent;
import cartoon.cache.CartoonHeadManager;
import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;
import app.cloud.CloudSyncManager;
import app.cartoon.CartoonPageController;
import app.fee.AssetSaveManager;
import reader.gift2.GiftEventReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Implementing CartoonSaleView.SaleActionListener lets the sale panel that showSale puts on a page
 * call onBuyOne, onBuySome and onSaleHidden on this activity.
 */
public class ActivityCartoon extends CartoonBaseActivity implements ImmersiveActivity, CartoonSaleView.SaleActionListener {
    public static final int MODE_PAGER = 1;
    public static final int MODE_LIST = 2;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_THREE = 3;
    static long sTimestamp = -1L;
    /**
     * Static, so every instance in the process shares it. Chapter-head messages set it to true,
     * and a successful result for requests 8451 or 28672 sets it to false; other code reads it
     * through isNeedRefresh.
     */
    private static boolean needRefresh = true;
    /**
     * Holds the head's type, or 0 when the head isFinished, and may be replaced by a saved open
     * mode's orientation. CartoonHelper combines it with pageMode and the screen orientation to
     * choose between pager and list.
     */
    private int volumeState;
    /**
     * Starts as the chapter head's version and may be replaced by a saved direction. saveOpenMode
     * persists it as direction, and switchPageMode reports "tg" as 2 when it is 0.
     */
    private int cacheVersion;
    /**
     * Read again from the system screen_off_timeout setting each time startRestMind runs on
     * resume.
     */
    private int screenOffTimeout;
    ConfigChanger configChanger;
    /**
     * Holds the book id, the saved chapter and page, and the loaders. openBook replaces it when a
     * different book id arrives, so a reference kept across openBook can point at a released
     * cache.
     */
    CartoonBookCache bookCache;
    /**
     * Rebuilt by toggleMenu each time the menu opens, so it is null until the first opening and
     * may be a window that is no longer shown.
     */
    WindowCartoonRead cartoonReadWindow;
    /**
     * Chapter heads that have arrived, keyed by chapter index. A head already present here makes
     * handleCartoonEvent refresh the adapter and do nothing else. resetAdapters clears it when a
     * book is opened.
     */
    SparseArray<CartoonVolume> chapters;
    SystemBarTintManager systemBarTintManager;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in front.
     */
    private BroadcastReceiver timeReceiver;
    /**
     * Network type name shown in the info bar when the current chapter is not stored on disk.
     */
    private String cacheHint;
    /**
     * When set, onResume clears both DRM flags, reloads the current page once, then clears this
     * flag.
     */
    boolean pendingReload;
    /**
     * When true, finish skips the add-to-shelf prompt.
     */
    boolean shelfDisabled;
    boolean initFlag;
    /**
     * The read-more window last opened; getBottomView and updatePdfRefresh inspect it.
     */
    WindowBase currentWindow;
    ZyEditorView danmuEditor;
    /**
     * Attached to whichever of the pager and the list is visible. Scroll listeners feed it scroll
     * states and the current chapter page.
     */
    CartoonPageController pageController;
    GuideManager guideManager;
    /**
     * Pay page taken from AssetSaveManager when message 600 arrives. Its chapterId selects the
     * page view that gets the sale panel, and its bookType decides the orientation.
     */
    private CartoonPayPage payInfo;
    /**
     * Only created on pads. onConfigurationChanged and onResume keep it enabled in landscape only.
     */
    private OrientationEventListener orientationListener;
    private Display display;
    private int scrollState;
    private View contentView;
    private CartoonViewPager pageViewPager;
    CartoonListView listView;
    private CartoonPageView loadingErrorView;
    private CartoonPageView currentPageView;
    CartoonInfoView infoView;
    DanmuInfoView danmuInfoView;
    private FrameLayout bottomView;
    /**
     * Both adapters act as CartoonDataSource. setupPageView creates them lazily, so each one is
     * null until its mode has been shown once.
     */
    private CartoonPagerAdaper pagerAdapter;
    private CartoonPageAdapter listAdapter;
    /**
     * While true, message 600 opens ActivityFee directly instead of showing the sale panel. In
     * handleCartoonEvent, an adjacent chapter of a cartoon-type book is jumped to rather than kept
     * off screen. Case 1 of updatePagePosition clears it.
     */
    boolean pendingFee;
    NightShadowFrameLayout rootLayout;
    private boolean nightMode;
    boolean danmuOpened;
    /**
     * Set by onReadOver. ExperienceOpenBookManager receives it when the book is closed in onPause;
     * openBook resets it.
     */
    private boolean readOver;
    /**
     * Guards the start-of-book marking so loadPreviousChapter and a first arrival of chapter 1
     * mark it only once per openBook.
     */
    boolean atLastChapter;
    /**
     * Guards the end-of-book marking in onReadOver so it runs once per openBook.
     */
    boolean atFirstChapter;
    /**
     * Keeps the cloud bookmark restore to a single attempt for the life of this activity.
     */
    private boolean restoreTried;
    /**
     * Set on resume while AssetSaveManager reports a pending purchase; while it is true,
     * shouldAskAddShelf returns false.
     */
    private boolean paidPending;
    /**
     * Makes the page-load error toast appear only once for the life of the activity.
     */
    private boolean firstLoadError = true;
    boolean pendingAction = false;
    /**
     * -1 until the first chapter head arrives; handleCartoonEvent sets it then, falling back to
     * cacheVersion.
     */
    int pageMode = -1;
    /**
     * The adapters register with it. It is told true when reading resumes or scrolling is idle or
     * dragging, and false on pause or while a scroll settles.
     */
    private ChangeNotifyObservable changeObservable = new ChangeNotifyObservable();
    /**
     * True from the moment a DRM error for the current chapter is taken up until a chapter-head
     * message or an activity result clears it. While it is true, a second DRM dialog and the
     * load-error toast are suppressed, and message 600 opens ActivityFee.
     */
    boolean drmHandling = false;
    /**
     * While the DRM dialog is up, message 600 attaches the sale panel to the page on screen
     * instead of searching for the pay chapter's page.
     */
    boolean drmDialogOpen = false;
    boolean brightnessChanged;
    boolean playExposed;
    /**
     * -1 until updatePadLayout reads the display: it becomes 1 for a 90° rotation and 2 for 270°.
     * The value 2 makes the menu adjust its padding.
     */
    int lastRotation = -1;
    /**
     * The pager and the list share these listener instances, so both report page edges and page
     * events the same way.
     */
    private BoundaryListener pageViewListener = new CartoonPageEdgeListener(this);
    private CartoonPageView.PageEventListener pageItemListener = new CartoonPageViewListener(this);

    /**
     * Returns true for the codes handled here; only other codes are passed to the base class.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean handled = true;
        switch (message.what) {
            // DRM error: arg1 carries the chapter index and arg2 selects the extra dialog button.
            case 412:
                handleDrmError(message);
                break;
            // Rest reminder: shows the reminder screen and re-arms itself. For example, an
            // mRestMindTime of 30 gives 30 × 60000 = 1,800,000 ms.
            case 451: {
                Intent intent = new Intent();
                intent.setClass(this, Activity_RestMinder.class);
                startActivity(intent);
                getHandler().removeMessages(451);
                long restTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restTime > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, restTime * 60000L);
                }
                break;
            }
            // Fee answer. With no DRM handling and no pending fee, the sale panel is shown on the
            // page. Otherwise control skips to the ActivityFee launch below.
            case 600:
                if (!this.drmHandling && !this.pendingFee) {
                    APP.hideProgressDialog();
                    this.payInfo = AssetSaveManager.getInstance().getCartoon();
                    if (this.payInfo != null) {
                        // The pay panel stands for the chapter's head: the head worker waiting for it is let go
                        // (the fee session stays for the buy button), so the next chapter asked is served.
                        AssetSaveManager.getInstance().cacheCurrent();
                        // With the DRM dialog open, the panel goes on the page now on screen.
                        // Otherwise it goes on the visible page of the pay chapter.
                        refreshPageViews(this.drmDialogOpen);
                    } else if (this.loadingErrorView != null) {
                        this.loadingErrorView.showRefresh();
                        // No pay page (the fee answer was no order): the chapter's head fails as on a failed fee request.
                        CartoonHeadManager.getInstance().updateHead(null, AssetSaveManager.getInstance().getCurrentPath(), false);
                    }
                    if (this.drmDialogOpen) {
                        this.drmDialogOpen = false;
                    }
                    break;
                }
                // Reached only while drmHandling or pendingFee is set. The result comes back to
                // onActivityResult with request code 4096.
                startActivityForResult(new Intent(this, ActivityFee.class), 4096);
                if (this.pendingFee) {
                    this.pendingFee = false;
                }
                break;
            // The book could not be parsed: the reader closes, going through the add-to-shelf
            // check in finish.
            case 90061:
                APP.showToast(R.string.book_parse_error);
                hideProgressDialog();
                finish();
                break;
            // Both codes share this case, but only 910008 with an open book starts the one-time
            // cloud bookmark restore.
            case 910008:
            case 910011:
                if (this.bookCache != null && 910008 == message.what && !this.restoreTried) {
                    this.restoreTried = true;
                    syncCloudBookmarks();
                }
                break;
            case 910009:
                ToastUtil.showToast(R.string.chapterlist_update_fail);
                break;
            // Chapter-head messages. All three refresh and splice the head. Only 910017 and 910018
            // also end DRM handling and reload the current page's data.
            case 910012:
            case 910017:
            case 910018: {
                setNeedRefresh(true);
                hideProgressDialog();
                CartoonEvent event = (CartoonEvent) message.obj;
                handleCartoonEvent(event);
                if (910012 != message.what && this.drmHandling) {
                    this.drmHandling = false;
                    this.drmDialogOpen = false;
                    // The page index is 1-based, so at least pageIndex pages are needed. For
                    // example, page 3 needs three pages and reads pages.get(2).
                    if (event != null && event.head != null && event.head.pages != null
                            && event.head.pages.size() >= this.bookCache.pageIndex) {
                        this.bookCache.pageLoader.resetMode();
                        this.bookCache.cachePageData(event.head.pages.get(this.bookCache.pageIndex - 1), 11);
                    }
                }
                break;
            }
            // A loaded bitmap for a page.
            case 910015:
                handleChapterLoaded((ImageItem) message.obj);
                break;
            // A failed page load still passes its item on, so the page view gets whatever bitmap
            // it carries. The toast is shown once, and never during DRM handling.
            case 910016:
                if (this.firstLoadError && !this.drmHandling) {
                    APP.showToast(R.string.chapter_page_load_error);
                    this.firstLoadError = false;
                }
                handleChapterLoaded((ImageItem) message.obj);
                break;
            // End of book; the Boolean decides whether the read-over toast is shown.
            case 910019:
                onReadOver(((Boolean) message.obj).booleanValue());
                break;
            // Start of book reached while moving back.
            case 910020:
                loadPreviousChapter();
                break;
            // A null command becomes 0, which handlePageCommand ignores.
            case 910021:
                handlePageCommand(message.obj == null ? 0 : ((Integer) message.obj).intValue());
                break;
            case 910025:
                showNetAlert();
                break;
            case 910026:
                onNetworkChanged();
                break;
            case 920014:
                onPublishDanmuSuccess();
                // falls through to run the pending page command
            case 920015:
                // Reached by 920015 and, after the publish toast, by 920014: the danmu count is
                // refreshed for the page pageController holds.
                updateDanmuCount(this.pageController.getChapter());
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.handleMessage(message);
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4096:
                if (-1 == resultCode) {
                    PluginRely.mRefreshBookDetail = true;
                    // -1 is RESULT_OK: the purchase went through, so the book detail page is
                    // flagged for refresh and the page is asked for again.
                    if (this.currentPageView != null) {
                        this.currentPageView.retry();
                    }
                    break;
                }
                if (resultCode == 0 && this.loadingErrorView.getVisibility() == 0) { // once hidden, its chapter is an earlier one, not the one declined
                    this.loadingErrorView.retry();
                }
                this.drmHandling = false;
                this.drmDialogOpen = false;
                break;
            // Results from two other purchase flows. Cached chapter heads are dropped so the next
            // request fetches them again. On RESULT_OK the loading view retries with needRefresh
            // off.
            case 8451:
            case 28672:
                this.drmHandling = false;
                this.drmDialogOpen = false;
                CartoonHeadManager.getInstance().clearCache();
                if (-1 == resultCode) {
                    needRefresh = false;
                    this.loadingErrorView.retry();
                }
                break;
            // A successful result restarts background caching for the open book.
            case 36866:
                if (-1 == resultCode && this.bookCache != null) {
                    this.bookCache.startBackgroundCache();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views and the editor are set up before the extras are read, so finish can run on a missing
     * or empty book id without touching a null cache. bookCache must exist before openBook, which
     * compares against its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideInputMethod();
        // A ColorDrawable of 0 is fully transparent, and the decor background is removed, so only
        // the layout paints the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        setContentView(R.layout.browser_cartoon);
        // 32 is SOFT_INPUT_ADJUST_PAN: the keyboard pans the window instead of resizing the page
        // views under the danmu editor.
        getWindow().setSoftInputMode(32);
        this.danmuEditor = (ZyEditorView) findViewById(R.id.cartoon_page_editor);
        this.danmuEditor.initControlBar(3, 30, new CartoonEditorListener(this));
        this.danmuEditor.updateEditTextHint("", getString(R.string.editor_danmu_hint));
        // INVISIBLE (4) keeps the editor's layout space. restoreImmersive and onBackPressed treat
        // only VISIBLE as shown.
        this.danmuEditor.setVisibility(4);
        restScreenOn();
        // Buffered chapter events and images from an earlier reader are cleared so onResume does
        // not replay them into this one.
        CartoonHelper.setLoadListener(null);
        CartoonHelper.clearSelectedChapters();
        this.paidPending = false;
        this.initFlag = false;
        this.chapters = new SparseArray<>();
        this.restoreTried = false;
        this.configChanger = new ConfigChanger();
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // Chapters that an earlier reader queued after DRM errors are dropped.
        CartoonHeadManager.getInstance().pendingIds.clear();
        String bookId = bundle.getString("cartoonId");
        int paintId = bundle.getInt("paintId");
        int pageId = bundle.getInt("pageId");
        if (StringUtil.isEmpty(bookId)) {
            APP.showToast(R.string.book_open_error);
            finish();
            return;
        }
        // The cache is created with the same id openBook receives, so openBook pauses and reuses
        // it rather than building another.
        this.bookCache = new CartoonBookCache(bookId, paintId, pageId);
        this.bookCache.startBackgroundCache();
        // Paired with restoreMode, which onResume calls.
        this.bookCache.pageLoader.resetMode();
        openBook(bookId, paintId, pageId);
        fetchCircleCount(bookId);
        APP.mNeedRefreshReadTime = true;
        mStartOpenBookTime = System.currentTimeMillis();
        if (this.bookCache.getBookItem() != null) {
            this.danmuEditor.initBEvent(bookId, this.bookCache.getBookItem().mName, 3);
        }
        FileDownloadManager.getInstance().removeRecommedDb(this.bookCache.getBookItem().mFile);
        // The orientation listener exists on pads only. onPause disables it, and the listener then
        // follows the screen's orientation.
        if (DisplayUtil.isPad) {
            this.orientationListener = new CartoonOrientationListener(this, this, 1);
            this.orientationListener.enable();
        }
    }

    /**
     * Caches the Display on first use. Returns the Surface rotation constant, or -1 when no
     * display is available.
     */
    final int getScreenRotation() {
        if (this.display == null) {
            this.display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        }
        if (this.display != null) {
            return this.display.getRotation();
        }
        return -1;
    }

    /**
     * Reuses this activity for another book or position. The fee session is reset unconditionally
     * here, whereas openPaint keeps a session that matches the requested chapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setCurrAcvitity();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String bookId = bundle.getString("cartoonId");
        int paintId = bundle.getInt("paintId");
        int pageId = bundle.getInt("pageId");
        AssetSaveManager.getInstance().resetCurrent();
        openBook(bookId, paintId, pageId);
    }

    /**
     * The layout and observers are updated before super.onResume. Buffered events are replayed
     * only after the system bars and orientation have been restored.
     */
    @Override
    protected void onResume() {
        updatePadLayout();
        // Tells the adapters that reading is active again; onPause sends false.
        this.changeObservable.notifyObservers(Boolean.valueOf(true));
        super.onResume();
        this.cacheHint = CartoonUtils.getNetTypeName();
        refreshNetworkInfo();
        registerTimeReceiver();
        startRestMind();
        applySystemBar();
        restoreImmersive();
        if (AssetSaveManager.getInstance().isPending()) {
            this.paidPending = true;
        }
        checkAutoOrder();
        if (this.bookCache != null) {
            ExperienceOpenBookManager.getInstance().openBook(this.bookCache.getBookItem());
        }
        checkLandscapeOrientation();
        setBrightnessToConfig();
        // A chapter head that arrived while the screen was away is applied now and the buffer is
        // emptied.
        CartoonEvent bufferEvent = CartoonHelper.getLoadListener();
        if (bufferEvent != null) {
            handleCartoonEvent(bufferEvent);
            CartoonHelper.setLoadListener(null);
        }
        // From the buffered images, only the one for the saved chapter (item.index) and page
        // (item.count) is applied, for example chapter 4 page 2. The rest are discarded with the
        // buffer.
        List<ImageItem> imagesBuffer = CartoonHelper.getSelectedChapters();
        if (imagesBuffer != null && imagesBuffer.size() > 0) {
            for (ImageItem item : imagesBuffer) {
                if (item != null && item.index == this.bookCache.getChapterIndex()
                        && item.count == this.bookCache.getPageIndex()) {
                    handleChapterLoaded(item);
                    break;
                }
            }
            CartoonHelper.clearSelectedChapters();
        }
        // Runs once: DRM state is cleared before the current page is tried again.
        if (this.pendingReload) {
            this.drmHandling = false;
            this.drmDialogOpen = false;
            reloadCurrentPage();
            this.pendingReload = false;
        }
        // The reading-time tracker resumes here; startActivityForResult pauses it.
        ReadDurationManager.startReading(this.bookCache.getBookId(), "epub", "read");
        this.danmuEditor.onResume();
        // Undoes the resetMode that onCreate and the DRM reload apply; preloading is switched back
        // off in onPause.
        this.bookCache.pageLoader.restoreMode();
        this.pageController.preloadPages(true);
        // Only re-enabled in landscape; onConfigurationChanged turns the listener off in portrait.
        if (this.orientationListener != null && DisplayUtil.isPad && !isScreenPortrait()) {
            this.orientationListener.enable();
        }
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * Fetches the recent circle count at most once every 12 hours per book. The timestamp is
     * stored before the request, so a failed request also waits the full period. For example, a
     * check 11 hours after the last one does nothing.
     */
    private void fetchCircleCount(String bookId) {
        long lastUpdateTime = SPHelper.getInstance().getLong("circle_update_time" + bookId, 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime > 43200000L) {
            SPHelper.getInstance().setLong("circle_update_time" + bookId, currentTime);
            CacheHttpChannel httpChannel = new CacheHttpChannel();
            httpChannel.setListener(new CircleRecentCountListener(this, bookId));
            httpChannel.fetch(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookId));
        }
    }

    /**
     * The download count is refreshed only while the reading menu (900000000) is showing and a
     * book is open.
     */
    @Override
    protected void updateTask(ImageItem imageItem) {
        if (this.mControl.isShowing(900000000) && this.cartoonReadWindow != null && this.bookCache != null) {
            this.cartoonReadWindow.changeDownloadNum(PaintTaskManager.getInstance().getPaintCount(this.bookCache.getBookId()));
        }
    }

    /**
     * Resets the end-of-book flags and the chapter label. It then replaces or pauses the cache,
     * empties both adapters, saves the start position and shows the loading view for that chapter
     * before requesting it.
     */
    void openBook(String bookId, int paintId, int pageId) {
        if (!TextUtils.isEmpty(bookId)) {
            this.readOver = false;
            this.atLastChapter = false;
            this.atFirstChapter = false;
            updateChapterInfo(null);
            LOG.e("!bookId.equals(mCartoonReader.getBookId()) = " + (!bookId.equals(this.bookCache.getBookId())));
            // A different book releases the old cache and builds a new one. The same book only
            // pauses its loading and keeps its cache.
            if (!bookId.equals(this.bookCache.getBookId())) {
                this.bookCache.release();
                this.bookCache = new CartoonBookCache(bookId, paintId, pageId);
            } else {
                this.bookCache.pause();
            }
            resetAdapters();
            // Chapter numbers start at 1, so 0 or a negative chapter is saved as 1; pageId is
            // saved unchanged.
            if (paintId < 1) {
                paintId = 1;
            }
            this.bookCache.savePosition(paintId, pageId);
            // The loading view stays VISIBLE until handleCartoonEvent hides it when pages arrive,
            // and it takes retry and error events for that chapter.
            this.loadingErrorView.setVisibility(0);
            this.loadingErrorView.setPage(this.bookCache.getChapterIndex());
            this.loadingErrorView.setPageListener(this.pageItemListener);
            openPaint(this.bookCache.getChapterIndex(), 11);
        }
    }

    /**
     * Empties the stored heads and both adapters while keeping the current mode. Setting each
     * adapter on its view again makes the view drop children that still show the old book.
     */
    private void resetAdapters() {
        if (this.chapters != null) {
            this.chapters.clear();
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.clear();
            // openBook may have replaced bookCache, so the pager adapter is pointed at the current
            // one.
            this.pagerAdapter.setPageLoader(this.bookCache);
            this.pageViewPager.setPageAdapter(this.pagerAdapter);
        }
        if (this.listAdapter != null) {
            this.listAdapter.clear();
            this.listView.setAdapter(this.listAdapter);
        }
    }

    /**
     * Shows the first-chapter toast each time. The start marking and the one-step move back run
     * only once per openBook, guarded by atLastChapter.
     */
    private void loadPreviousChapter() {
        int pos;
        APP.showToast(R.string.tip_already_first_chapter);
        if (!this.atLastChapter) {
            int pos2;
            CartoonDataSource dataSource = getCurrentDataSource();
            if (dataSource != null) {
                dataSource.markFirstChapter();
                // The step back is clamped at 0. For example, position 5 becomes 4, and position 0
                // stays 0.
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    pos = this.pageViewPager.getCurrentPosition() - 1;
                    if (pos < 0) {
                        pos2 = 0;
                    } else {
                        pos2 = pos;
                    }
                    this.pagerAdapter.notifyDataSetChanged();
                    this.pageViewPager.smoothScrollTo(pos2);
                } else {
                    pos = this.listView.getFirstVisiblePosition() - 1;
                    if (pos < 0) {
                        pos2 = 0;
                    } else {
                        pos2 = pos;
                    }
                    this.listView.setSelection(pos2);
                }
            }
            this.atLastChapter = true;
        }
    }

    /**
     * Marks the end of the book once per openBook. In the pager the position is kept within the
     * data, for example position 20 with 20 pages becomes 19. The list is only refreshed.
     */
    private void onReadOver(boolean isThreeDiscount) {
        int pos;
        this.readOver = true;
        if (isThreeDiscount) {
            APP.showToast(R.string.cartoon_read_over);
        }
        if (!this.atFirstChapter) {
            CartoonDataSource dataSource = getCurrentDataSource();
            if (dataSource != null) {
                dataSource.markLastChapter();
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    int pos2 = this.pageViewPager.getCurrentPosition();
                    if (pos2 >= dataSource.getPageCount()) {
                        pos = dataSource.getPageCount() - 1;
                    } else {
                        pos = pos2;
                    }
                    this.pagerAdapter.notifyDataSetChanged();
                    this.pageViewPager.smoothScrollTo(pos);
                } else {
                    int pos3 = this.listView.getFirstVisiblePosition();
                    if (pos3 >= dataSource.getPageCount()) {
                        int unused = dataSource.getPageCount() - 1;
                    }
                    this.listAdapter.notifyDataSetChanged();
                }
            }
            this.atFirstChapter = true;
        }
    }

    /**
     * Builds the more-books URL from the book id and the name encoded as UTF-8. A finished book
     * opens that page online; otherwise the chapter-tail page opens with the current chapter.
     */
    final void showMoreBooks() {
        // UTF-8 is a charset every Java platform must support, so the catch below is not reached
        // in practice.
        try {
            String jump = URL.appendURLParam(URL.URL_MORE_BOOK + this.bookCache.getBookId() + "&bn="
                    + URLEncoder.encode(this.bookCache.getBookItem().mName, "UTF-8"));
            // The navigation URL is cleared first and set to the jump URL only in comic mode;
            // comic mode is then turned off either way.
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (CartoonHelper.isComicMode()) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = jump;
            }
            CartoonHelper.setComicMode(false);
            if (this.bookCache.isBookOver()) {
                OnlinePageLauncher.openOnline(jump, "");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", this.bookCache.getBookId());
            bundle.putInt("chapterId", this.bookCache.chapterIndex);
            bundle.putInt("fromType", 1);
            if (this.bookCache.getBookItem() != null) {
                bundle.putString("name", this.bookCache.getBookItem().mName);
            }
            PageRouter.openUrlInternal(true, this, PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onResume: observers get false, the time receiver and rest reminder stop, and an
     * experience-mode book is closed with the read-over state. Preloading and the orientation
     * listener stop.
     */
    @Override
    protected void onPause() {
        this.changeObservable.notifyObservers(Boolean.valueOf(false));
        super.onPause();
        unregisterTimeReceiver();
        stopRestMind();
        if (this.bookCache != null) {
            this.bookCache.clearNewChapterCount();
            if (ExperienceOpenBookManager.getInstance().isExperienceMode()) {
                ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), this.bookCache.getBookItem(), this.readOver);
            }
        }
        this.danmuEditor.onPause();
        this.pageController.preloadPages(false);
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    /**
     * Runs before bookCache exists, so only views, the page controller and the saved danmu switch
     * are set here.
     */
    private void initViews() {
        this.rootLayout = (NightShadowFrameLayout) findViewById(R.id.layout_cartoon_browser);
        this.infoView = (CartoonInfoView) findViewById(R.id.cartoon_bottom_info_layout);
        this.danmuInfoView = (DanmuInfoView) findViewById(R.id.tv_cartoon_bottom_danmu_info);
        this.loadingErrorView = (CartoonPageView) findViewById(R.id.cartoon_loading_error_view);
        this.bottomView = (FrameLayout) findViewById(R.id.fl_bottom_view);
        this.pageController = new CartoonPageController();
        // The danmu switch comes from the saved read config and controls the indicator from the
        // first frame.
        this.danmuOpened = ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened();
        this.danmuInfoView.setActive(this.danmuOpened);
        initDanmuListener();
    }

    private void initDanmuListener() {
        this.danmuInfoView.setOnClickListener(new DanmakuClickListener(this));
    }

    /**
     * Copies a stored auto-order choice into the book item in memory only. checkAutoOrder is the
     * path that also saves it.
     */
    private void syncAutoOrder() {
        if (this.bookCache != null) {
            BookItem book = this.bookCache.getBookItem();
            if (book != null && AutoOrderManager.getInstance().hasSetting(book.mBookID)) {
                book.mAutoOrder = AutoOrderManager.getInstance().isAutoOrder(book.mBookID) ? 1 : 0;
            }
        }
    }

    /**
     * Any key press first resets the screen-on timer.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == 0) {
            restScreenOn();
        }
        // With the menu showing in immersive mode, Back (key 4) closes the menu without animation
        // and posts FinishRunnable after 100 ms, instead of passing the key on.
        if (this.mControl.isShowing(900000000) && isEnableImmersive() && event.getKeyCode() == 4) {
            this.mControl.dismissWithoutAnimation(900000000);
            getHandler().postDelayed(new FinishRunnable(this), 100L);
            return true;
        } else if (this.mControl.dispathKey(event) || super.dispatchKeyEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A touch down resets the screen-on timer and is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0) {
            restScreenOn();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Volume down (25) turns to the next page and volume up (24) to the previous one. This happens
     * only with the volume-key setting on, no window open, and pages loaded; otherwise the key
     * keeps its normal behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 25) {
            // Returning false without calling super leaves the key unhandled here while a window
            // is open.
            if (this.mControl.hasShowWindow()) {
                return false;
            }
            CartoonDataSource source = getCurrentDataSource();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && source != null && source.getPageCount() > 0) {
                pageDown();
                return true;
            }
        } else if (keyCode == 24) {
            if (this.mControl.hasShowWindow()) {
                return false;
            }
            CartoonDataSource source2 = getCurrentDataSource();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && source2 != null && source2.getPageCount() > 0) {
                pageUp();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The navigation bar is hidden only when none of the three windows is showing and the danmu
     * editor is not VISIBLE.
     */
    public void restoreImmersive() {
        if (!this.mControl.isShowing(900000001) && !this.mControl.isShowing(900000000)
                && !this.mControl.isShowing(800000000) && this.danmuEditor.getVisibility() != 0) {
            SystemBarUtil.closeNavigationBar(this);
        }
    }

    /**
     * Skipped while a menu is up. 1024 is FLAG_FULLSCREEN and 2048 is FLAG_FORCE_NOT_FULLSCREEN:
     * one is set and the other cleared to match the show-system-bar setting.
     */
    private void applySystemBar() {
        if (!this.mControl.hasShowMenu()) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                getWindow().clearFlags(1024);
                getWindow().setFlags(2048, 2048);
                SystemBarUtil.setSystemBarNoFull(this);
                return;
            }
            // In fullscreen the tint manager is kept so toggleMenu can enable the status bar tint
            // while the menu is open.
            getWindow().clearFlags(2048);
            getWindow().setFlags(1024, 1024);
            this.systemBarTintManager = SystemBarUtil.getSystemBar(this, false);
        }
    }

    /**
     * newMode 1 or 4 shows the pager and 2 or 8 shows the list; any other value changes nothing.
     * The items and position carry over from whichever view was visible before the switch.
     */
    private void setupPageView(int newMode) {
        List pageItems = null;
        // The views are found and given the shared edge listener only once. Later calls reuse
        // them.
        if (this.pageViewPager == null) {
            this.pageViewPager = (CartoonViewPager) findViewById(R.id.cartoon_content_vp);
            this.pageViewPager.setBoundaryListener(this.pageViewListener);
        }
        if (this.listView == null) {
            this.listView = (CartoonListView) findViewById(R.id.cartoon_content_lv);
            this.listView.setBoundaryListener(this.pageViewListener);
            this.listView.setOnTouchListener(new PagerTouchListener(this));
        }
        int index;
        CartoonDataSource adapter;
        // The source of carried-over items is decided by the pager's visibility, not by pageMode.
        // This must happen before the visibilities change below.
        if (this.pageViewPager != null && this.pageViewPager.getVisibility() == 0) {
            adapter = this.pagerAdapter;
        } else {
            adapter = this.listAdapter;
        }
        // The target position comes from the old adapter using the saved chapter and page. For
        // example, chapter 3 page 5 maps to wherever that page sits in the held list; with no
        // adapter yet it is 0.
        switch (newMode) {
            case 1:
            case 4:
                if (adapter == null) {
                    index = 0;
                } else {
                    index = adapter.getPosition(this.bookCache.getChapterIndex(), this.bookCache.getPageIndex());
                }
                this.listView.setVisibility(8);
                this.listView.setOnPageChangedListener(null);
                this.pageViewPager.setVisibility(0);
                this.pageController.attach(this.pageViewPager);
                if (this.pagerAdapter == null) {
                    this.pagerAdapter = new CartoonPagerAdaper(getApplicationContext(), this.bookCache, this.pageItemListener);
                    this.pagerAdapter.setObservable(this.changeObservable);
                    this.pageViewPager.setPageAdapter(this.pagerAdapter);
                }
                this.pageViewPager.setPageScrollListener(new PageChangeListener());
                // The new adapter gets the old adapter's item list, or null when no adapter
                // existed.
                this.pagerAdapter.setItems(adapter != null ? adapter.getItems() : pageItems);
                this.pagerAdapter.notifyDataSetChanged();
                this.pageViewPager.setCurrentPosition(index, false);
                this.pageController.attach(this.pageViewPager);
                return;
            // The list branch mirrors the pager branch. RefreshItemsRunnable is posted so it runs
            // after the list has laid out the selection.
            case 2:
            case 8:
                if (adapter == null) {
                    index = 0;
                } else {
                    index = adapter.getPosition(this.bookCache.getChapterIndex(), this.bookCache.getPageIndex());
                }
                this.pageViewPager.setVisibility(8);
                this.pageViewPager.setPageScrollListener(null);
                this.listView.setVisibility(0);
                this.pageController.attach(this.listView);
                if (this.listAdapter == null) {
                    this.listAdapter = new CartoonPageAdapter(getApplicationContext(), this.bookCache, this.pageItemListener);
                    this.listAdapter.setObserver(this.changeObservable);
                    this.listView.setAdapter(this.listAdapter);
                }
                this.listView.setOnPageChangedListener(new ListScrollListener());
                this.listAdapter.setItems(adapter != null ? adapter.getItems() : pageItems);
                this.listAdapter.notifyDataSetChanged();
                this.listView.setSelection(index);
                this.listView.post(new RefreshItemsRunnable(this));
                return;
            default:
                return;
        }
    }

    /**
     * item.name holds the book id, so bitmaps from a book no longer open are ignored. index is the
     * chapter and count the page.
     */
    private void handleChapterLoaded(ImageItem imageItem) {
        if (imageItem != null && imageItem.name.equals(this.bookCache.getBookId())) {
            setPageBitmap(imageItem.bitmap, imageItem.index, imageItem.count);
            CartoonVolume volume = this.chapters.get(imageItem.index);
            // The chapter's head may be absent from chapters, in which case null goes to
            // cacheNearPages.
            this.bookCache.cacheNearPages(volume, imageItem.name, imageItem.index, imageItem.count);
            ReadDurationManager.addChapter("read", String.valueOf(imageItem.index));
        }
    }

    /**
     * Picks the pager when CartoonHelper allows fullscreen paging, otherwise the list. Either may
     * still be null before setupPageView has run.
     */
    private ViewGroup getCurrentViewGroup() {
        if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
            return this.pageViewPager;
        }
        return this.listView;
    }

    /**
     * Every caller relies on this pairing: the pager adapter goes with the pager view and the list
     * adapter with the list. It is null until setupPageView has created the matching adapter.
     */
    final CartoonDataSource getCurrentDataSource() {
        if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
            return this.pagerAdapter;
        }
        return this.listAdapter;
    }

    /**
     * Handles a chapter head arriving for the open book. The first head decides mode and
     * orientation; later ones are added next to the held chapters and the view is repositioned. A
     * head without pages marks the visible views of its chapter for retry.
     */
    private void handleCartoonEvent(CartoonEvent cartoonEvent) {
        int pageIndex = 1;
        int newSize = 0;
        CartoonVolume head = cartoonEvent == null ? null : cartoonEvent.head;
        // A head already stored only causes an adapter refresh, for example after a purchase
        // re-sends it.
        if (head != null && this.chapters.indexOfKey(head.index) >= 0) {
            if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                this.pagerAdapter.notifyDataSetChanged();
            } else {
                this.listAdapter.notifyDataSetChanged();
            }
            return;
        }
        CartoonVolume chapter;
        if (cartoonEvent == null) {
            chapter = null;
        } else {
            chapter = cartoonEvent.head;
        }
        if (chapter != null && chapter.pages != null && chapter.pages.size() > 0) {
            CartoonDataSource dataSource = getCurrentDataSource();
            if (dataSource != null && dataSource.getPageCount() == 0 && chapter.index != this.bookCache.getChapterIndex()) {
                return; // asked before the reader went to another chapter (fetched ahead, an earlier jump): not the one to show
            }
            // An empty source means this is the first chapter shown since openBook. Mode and
            // orientation are decided now, and setupPageView may create the adapter, so the source
            // is looked up again afterwards.
            if (dataSource == null || dataSource.getPageCount() == 0) {
                this.cacheVersion = chapter.version;
                // A finished chapter uses state 0; otherwise the head's type decides which
                // orientations and modes are allowed.
                this.volumeState = chapter.isFinished() ? 0 : chapter.type;
                boolean isPortrait = CartoonHelper.isOrientationAllowed(this.volumeState);
                setScreenOrientation(isPortrait);
                // A saved open mode for this head's id supplies direction, scale and orientation.
                // Without one, pageMode takes the head's version.
                CartoonOpenType info = OpenModeManager.getInstance().queryOpenMode(head.id, isPortrait);
                if (info != null) {
                    if (this.cacheVersion != chapter.version) {
                        this.cacheVersion = chapter.version;
                        this.pageMode = this.cacheVersion;
                    } else {
                        this.cacheVersion = info.direction;
                        this.pageMode = info.scale;
                        this.volumeState = info.orientation;
                    }
                } else {
                    this.pageMode = this.cacheVersion;
                }
                setupPageView(CartoonHelper.getDirectionFlag(this.volumeState, this.pageMode, isScreenPortrait()));
                // If the chosen mode was still -1, cacheVersion is used. This is saved with the
                // rest of the open mode below.
                if (this.pageMode == -1) {
                    this.pageMode = this.cacheVersion;
                }
                saveOpenMode();
                dataSource = getCurrentDataSource();
            }
            // A finished head removes the list's page spacing. listView exists here because
            // setupPageView creates it in either mode.
            if (cartoonEvent.head.isFinished()) {
                this.listView.setPageSpacing(0);
            }
            if (this.loadingErrorView.getVisibility() != 8) {
                this.loadingErrorView.setVisibility(8);
            }
            List<CartoonVolume.CartoonPage> list = chapter.pages;
            this.chapters.put(chapter.index, chapter);
            // No source could be created, so the event's chapter pages are marked for retry
            // instead.
            if (dataSource == null) {
                if (cartoonEvent != null && cartoonEvent.page != null) {
                    retryPagesFor(cartoonEvent.page.paintId);
                }
            } else {
                int chapterIndex;
                int flag;
                // First pages since openBook. Chapter 1 marks the start of the book; any other
                // chapter sets newSize to 1. For example, opening chapter 5 at page 3 puts the
                // pager at position (3 − 1) + 1 = 3, and chapter 1 page 3 at position 2.
                if (dataSource.getPageCount() == 0) {
                    dataSource.resetPages();
                    if (chapter.index == 1) {
                        dataSource.markFirstChapter();
                        this.atLastChapter = true;
                    } else {
                        newSize = 1;
                    }
                    dataSource.prependPages(list);
                    chapterIndex = this.bookCache.getChapterIndex();
                    pageIndex = this.bookCache.getPageIndex();
                    CartoonVolume.CartoonPage temp = dataSource.getPage(dataSource.getPosition(chapterIndex, pageIndex));
                    refreshPageProgress(temp);
                    updateChapterInfo(temp);
                    flag = 2;
                } else if (dataSource.getFirstChapter() == chapter.index + 1) {
                    dataSource.prependPages(list);
                    // After a chapter switch from the menu, a chapter the reader asked for (type 9
                    // or 11) is jumped to instead of keeping the current page.
                    if (this.pendingFee && CartoonUtils.isCartoonType(cartoonEvent.bookId)) {
                        chapterIndex = chapter.index;
                        newSize = list.size();
                        flag = 1;
                    } else {
                        chapterIndex = this.bookCache.getChapterIndex();
                        pageIndex = this.bookCache.getPageIndex();
                        newSize = list.size();
                        flag = 2;
                    }
                } else if (dataSource.getLastChapter() + 1 == chapter.index) {
                    dataSource.appendPages(list);
                    if (this.pendingFee && CartoonUtils.isCartoonType(cartoonEvent.bookId)) {
                        chapterIndex = chapter.index;
                        newSize = list.size();
                        flag = 1;
                    } else {
                        flag = 3;
                        chapterIndex = this.bookCache.getChapterIndex();
                        pageIndex = this.bookCache.getPageIndex();
                        newSize = list.size();
                    }
                } else {
                    // A chapter that is not adjacent to the held range is stored in chapters, but
                    // its pages are not added and the view is not moved.
                    pageIndex = 0;
                    chapterIndex = 0;
                    flag = 0;
                }
                // In the jump cases pageIndex is still its initial 1, so the target is page 1 of
                // the new chapter.
                updatePagePosition(flag, chapterIndex, pageIndex, newSize);
            }
        } else if (cartoonEvent != null && cartoonEvent.page != null) {
            retryPagesFor(cartoonEvent.page.paintId);
        }
        // The current chapter may now be on disk, so the offline or network label is recomputed.
        refreshNetworkInfo();
    }

    /**
     * Shows the refresh prompt on every visible page view of the given chapter whose page info is
     * invalid and that is not already showing an error. With no children, the loading view gets
     * it; with no view yet, it does so only when no chapter has arrived.
     */
    private void retryPagesFor(int chapterIndex) {
        ViewGroup group = getCurrentViewGroup();
        if (group != null) {
            int count = group.getChildCount();
            if (count > 0) {
                for (int n = count - 1; n >= 0; n--) {
                    CartoonPageView pageView = (CartoonPageView) group.getChildAt(n);
                    if (CartoonUtils.isInvalidPageInfo((CartoonVolume.CartoonPage) pageView.getTag(R.id.tag_key))
                            && pageView.getPage() == chapterIndex && !pageView.isErrorShown()) {
                        pageView.showRefresh();
                    }
                }
            } else if (!this.loadingErrorView.isErrorShown()) {
                this.loadingErrorView.showRefresh();
            }
        } else if (this.chapters != null && this.chapters.size() < 1 && !this.loadingErrorView.isErrorShown()) {
            this.loadingErrorView.showRefresh();
        }
    }

    /**
     * With flag true the panel goes on the page on screen: the pager's current view or the list's
     * first child. With flag false the visible children are searched from last to first for the
     * pay chapter.
     */
    private void refreshPageViews(boolean flag) {
        ViewGroup group = getCurrentViewGroup();
        if (group != null) {
            if (flag) {
                if (group instanceof CartoonViewPager) {
                    bindCurrentPage(this.pagerAdapter.getCurrentView());
                } else if (group instanceof CartoonListView) {
                    bindCurrentPage((CartoonPageView) this.listView.getChildAt(0));
                }
            } else {
                // Every child walked updates the chapter label, so the label ends on the matching
                // child or on the first child when none matches.
                int count = group.getChildCount();
                if (count > 0) {
                    for (int n = count - 1; n >= 0; n--) {
                        CartoonPageView pageView = (CartoonPageView) group.getChildAt(n);
                        CartoonVolume.CartoonPage page = (CartoonVolume.CartoonPage) pageView.getTag(R.id.tag_key);
                        updateChapterInfo(page);
                        if (!flag && CartoonUtils.isInvalidPageInfo(page) && pageView.getPage() == this.payInfo.chapterId) {
                            pageView.showSale(this.payInfo, this);
                            boolean isPortrait = CartoonHelper.isOrientationAllowed(this.payInfo.bookType);
                            setScreenOrientation(isPortrait);
                            pageView.setSaleEnabled(isPortrait);
                            this.currentPageView = pageView;
                            return;
                        }
                    }
                    return;
                }
                // No children means no page is laid out yet, so the loading view takes the sale
                // panel.
                bindCurrentPage(this.loadingErrorView);
            }
        } else {
            bindCurrentPage(this.loadingErrorView);
        }
    }

    /**
     * Needs a non-null payInfo, which message 600 guarantees before calling here. The sale panel
     * is enabled only when the pay book's type allows portrait.
     */
    private void bindCurrentPage(CartoonPageView currentPageView) {
        if (currentPageView != null) {
            updateChapterInfo((CartoonVolume.CartoonPage) currentPageView.getTag(R.id.tag_key));
            currentPageView.showSale(this.payInfo, this);
            boolean isPortrait = CartoonHelper.isOrientationAllowed(this.payInfo.bookType);
            setScreenOrientation(isPortrait);
            currentPageView.setSaleEnabled(isPortrait);
            this.currentPageView = currentPageView;
        }
    }

    /**
     * Only children currently laid out are searched, matching both page and chapter. A bitmap for
     * a page not on screen is not applied here.
     */
    private void setPageBitmap(Bitmap bitmap, int chapterIndex, int pageIndex) {
        ViewGroup group = getCurrentViewGroup();
        if (group != null) {
            int n = group.getChildCount() - 1;
            while (n >= 0) {
                CartoonPageView view = (CartoonPageView) group.getChildAt(n);
                CartoonVolume.CartoonPage page = (CartoonVolume.CartoonPage) view.getTag(R.id.tag_key);
                if (page == null || page.index != pageIndex || page.volume.index != chapterIndex) {
                    n--;
                } else {
                    view.setBitmap(bitmap);
                    return;
                }
            }
        }
    }

    /**
     * newIndex is a chapter and oldIndex a page within it. Flag 1 jumps to that page, flag 2
     * shifts the view by newSize after a prepend, flag 3 only refreshes, and any other flag does
     * nothing.
     */
    final void updatePagePosition(int flag, int newIndex, int oldIndex, int newSize) {
        int position;
        switch (flag) {
            case 1:
                CartoonDataSource adapter = getCurrentDataSource();
                int newPosition = adapter.getPosition(newIndex, oldIndex);
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    // When the target equals the current pager position, the pager is first moved
                    // to the saved read position. It is then set to the target, and the target
                    // item is bound to the current view explicitly.
                    if (newPosition == this.pageViewPager.getCurrentPosition()) {
                        String current = this.bookCache.getReadPosition();
                        position = adapter.getPosition(this.bookCache.parseChapterIndex(current), this.bookCache.parsePageIndex(current));
                        this.pagerAdapter.notifyDataSetChanged();
                        this.pageViewPager.setCurrentPosition(position, false);
                    }
                    this.pagerAdapter.notifyDataSetChanged();
                    this.pageViewPager.setCurrentPosition(newPosition, false);
                    // The explicit bind runs only for a position inside the item list, so an empty
                    // or shorter list is skipped.
                    if (!(this.pagerAdapter.getItems() == null || newPosition >= this.pagerAdapter.getItems().size() || newPosition < 0)) {
                        this.pagerAdapter.bindItem(this.pagerAdapter.getItems().get(newPosition), this.pagerAdapter.getCurrentView());
                    }
                } else {
                    // The list selects the target and posts ChildCountRunnable 700 ms later, after
                    // the list has laid out.
                    this.listAdapter.notifyDataSetChanged();
                    this.listView.setSelection(newPosition);
                    this.listView.postDelayed(new ChildCountRunnable(this), 700L);
                }
                this.bookCache.savePosition(newIndex, oldIndex);
                refreshPageProgress(adapter.getPage(newPosition));
                this.pendingFee = false; // the chapter asked is reached: a later pay page is one fetched ahead
                return;
            // A current position of 0 means the view has not been placed yet, so the saved page
            // stands in. For example, page 3 gives 2, plus newSize.
            case 2:
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    int checkPosition = this.pageViewPager.getCurrentPosition();
                    if (checkPosition == 0) {
                        checkPosition = this.bookCache.getPageIndex() - 1;
                    }
                    this.pagerAdapter.notifyDataSetChanged();
                    this.pageViewPager.setCurrentPosition(checkPosition + newSize, false);
                    if (!(this.pagerAdapter.getItems() == null || checkPosition + newSize >= this.pagerAdapter.getItems().size() || checkPosition + newSize < 0)) {
                        this.pagerAdapter.bindItem(this.pagerAdapter.getItems().get(checkPosition + newSize), this.pagerAdapter.getCurrentView());
                        return;
                    }
                    return;
                }
                // The same rule applies to the list's first visible position, followed by
                // ChildCountResetRunnable 700 ms later.
                position = this.listView.getFirstVisiblePosition();
                if (position == 0) {
                    position = this.bookCache.getPageIndex() - 1;
                }
                this.listAdapter.notifyDataSetChanged();
                this.listView.setSelection(position + newSize);
                this.listView.postDelayed(new ChildCountResetRunnable(this), 700L);
                return;
            case 3:
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    this.pagerAdapter.notifyDataSetChanged();
                    return;
                } else {
                    this.listAdapter.notifyDataSetChanged();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Builds the mobile-network alert from its own layout. The checkbox listener records the
     * "don't remind" choice, and ReadTipFooterListener handles the button results.
     */
    private void showNetAlert() {
        ViewGroup container = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cartoon_window_net_alert, null);
        Util.applyAlertDialogCenterMargin(container);
        ((TextView) container.findViewById(R.id.delete_source_show)).setText(R.string.chapter_net_not_remind);
        ((CheckBox) container.findViewById(R.id.delete_source_checkbox)).setOnClickListener(new CartoonToggleClickListener(this));
        getAlertDialogController().setListenerResult(new ReadTipFooterListener(this));
        getAlertDialogController().showDialog(this, container, "", R.array.cartoon_net_alert, true, false);
    }

    /**
     * The bookmark is labelled with the current chapter's name (coverUrl), or empty when the head
     * has not arrived. A toast appears only on failure, including when a bookmark already exists.
     */
    final void addBookmark() {
        TaskMgr.getInstance().addFeatureTask(7);
        CartoonVolume temp = this.chapters.get(this.bookCache.getChapterIndex());
        String text = temp == null ? "" : temp.coverUrl;
        if (this.bookCache.hasBookMark()) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        } else if (!this.bookCache.addBookMark(text)) {
            APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
        }
    }

    /**
     * -1 means the book has no numeric cloud id, so nothing is restored.
     */
    private void syncCloudBookmarks() {
        long cloudId = this.bookCache.getBookNumericId();
        if (cloudId != -1L) {
            CloudSyncManager.getInstance().restoreBook(null, cloudId, new BookmarkLoadListener(this));
        }
    }

    /**
     * The prompt is posted to the activity's handler rather than run on the caller's thread.
     */
    void postAnnotations(BookAnnotations bookAnnotations) {
        getHandler().post(new ReadProgressPromptTask(this, bookAnnotations));
    }

    /**
     * The menu key (82) opens or closes the reading menu.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 82) {
            toggleMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The sale panel is enabled only in portrait. The pad orientation listener runs only in
     * landscape. Bars, the page controller and the editor are updated only once a chapter has
     * arrived.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isPortrait = isScreenPortrait();
        if (this.currentPageView != null) {
            this.currentPageView.setSaleEnabled(isPortrait);
        }
        updatePadLayout();
        if (this.orientationListener != null) {
            if (isPortrait) {
                this.orientationListener.disable();
            } else {
                this.orientationListener.enable();
            }
        }
        if (this.chapters != null && this.chapters.size() != 0) {
            if (isPortrait) {
                SystemBarUtil.closeNavigationBar(this);
            }
            this.pageController.scheduleUpdate();
            if (this.danmuEditor != null) {
                this.danmuEditor.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Portrait requests SCREEN_ORIENTATION_PORTRAIT (1). Landscape requests SENSOR_LANDSCAPE (6)
     * when the sensor is enabled, otherwise LANDSCAPE (0). The choice is also recorded per
     * volumeState in CartoonHelper.
     */
    private void setScreenOrientation(boolean isScreenPortrait) {
        int orientaion = 1;
        if (isScreenPortrait) {
            CartoonHelper.setScreenPortrait(this.volumeState, true);
        } else {
            if (CartoonHelper.isSensorEnable()) {
                orientaion = 6;
            } else {
                orientaion = 0;
            }
            CartoonHelper.setScreenPortrait(this.volumeState, false);
        }
        // APP.isScreenPortrait and the pad layout are updated before the request, so they already
        // hold the new value if the request throws and the exception is swallowed.
        try {
            APP.isScreenPortrait = isScreenPortrait;
            updatePadLayout();
            super.setRequestedOrientation(orientaion);
        } catch (Exception e) {
        }
    }

    /**
     * In landscape, re-requests the orientation when the sensor setting changed while away. For
     * example, a request of 6 becomes 0 once the sensor is disabled.
     */
    private void checkLandscapeOrientation() {
        if (!isScreenPortrait()) {
            int value;
            if (CartoonHelper.isSensorEnable()) {
                value = 6;
            } else {
                value = 0;
            }
            if (value != getRequestedOrientation()) {
                setRequestedOrientation(value);
                APP.isScreenPortrait = false;
            }
        }
    }

    /**
     * 910022 goes back a page, 910023 toggles the menu and 910024 goes forward a page; any other
     * value, including 0, is ignored.
     */
    private void handlePageCommand(int cemd) {
        switch (cemd) {
            case 910022:
                pageUp();
                return;
            case 910023:
                toggleMenu();
                return;
            case 910024:
                pageDown();
                return;
            default:
                return;
        }
    }

    /**
     * In pager mode the pager moves one page back. Otherwise the list flings by half its height,
     * for example 800 for a 1600-pixel list, with the opposite sign in pageDown, over 200.
     */
    private void pageUp() {
        if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
            if (this.pageViewPager != null) {
                this.pageViewPager.scrollPrevious();
            }
        } else if (this.listView != null) {
            this.listView.beginFling(this.listView.getHeight() / 2, 200);
        }
    }

    private void pageDown() {
        if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
            if (this.pageViewPager != null) {
                this.pageViewPager.scrollNext();
            }
        } else if (this.listView != null) {
            this.listView.beginFling(-this.listView.getHeight() / 2, 200);
        }
    }

    /**
     * Closes the menu when it can be closed. Otherwise, when it may open, a new WindowCartoonRead
     * is built and configured, and it is shown after 100 ms in immersive mode or at once
     * otherwise.
     */
    private void toggleMenu() {
        if (this.mControl.canCloseMenu()) {
            this.mControl.dissmiss(900000000);
        } else if (this.mControl.canOpenMenu()) {
            SystemBarUtil.openNavigationBar(this);
            this.cartoonReadWindow = new WindowCartoonRead(this, this.bookCache == null ? "" : this.bookCache.getBookId(),
                    this.bookCache != null && this.bookCache.isLoaded());
            // The menu adjusts its padding only when the last rotation seen was 270° (lastRotation
            // 2).
            this.cartoonReadWindow.setNeedAdjustPadding(this.lastRotation == 2);
            this.cartoonReadWindow.setIRedPointListener(new RedPointViewListener(this));
            // Without the system bar setting, the status bar is shown for the menu and the window
            // is padded by the menu header height.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(this.systemBarTintManager, true);
                showSystemStatusBar();
                this.cartoonReadWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
            }
            this.nightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
            TaskMgr.getInstance().addFeatureTask(9);
            this.cartoonReadWindow.isImmersive = isEnableImmersive();
            this.cartoonReadWindow.setCol(4);
            this.cartoonReadWindow.setMenus(IMenu.initCartoonReadMenu());
            this.cartoonReadWindow.setNightCheck(this.nightMode);
            this.cartoonReadWindow.setListenerWindowStatus(new CartoonMenuWindowStatusListener(this));
            this.cartoonReadWindow.setListenerMenuBar(new CartoonMenuBarListener(this));
            this.cartoonReadWindow.setIWindowMenu(new CartoonMenuItemListener(this));
            initReadWindow(this.cartoonReadWindow);
            this.cartoonReadWindow.setAudioShowClickListener(new PlayTrendsListener(this));
            getHandler().postDelayed(new ToggleMenuTask(this), this.cartoonReadWindow.isImmersive ? 100L : 0L);
            // The gift guide is posted 200 ms after opening.
            this.rootLayout.postDelayed(new GiftGuideTask(this), 200L);
        }
    }

    /**
     * Shows the read-more window as 900000001 and remembers it in currentWindow. Its read-mode
     * control reflects whether paging is in use and whether the other mode is allowed
     * (checkReadMode).
     */
    final void showReadMoreWindow() {
        WindowPdfReadMore readMore = new WindowPdfReadMore(this);
        this.currentWindow = readMore;
        readMore.isImmersive = isEnableImmersive();
        readMore.setOnMenuOnClickListener(new ReadModeClickListener(this, readMore));
        readMore.setOnMenuLongClickListener(new ProtectEyesLongClickListener(this, readMore));
        initBrightWindow(readMore.getWindowReadBright());
        readMore.setListenerWindowStatus(new CartoonReadMoreWindowStatusListener(this));
        readMore.setNeedRefresh(!APP.isScreenPortrait);
        this.mControl.show(900000001, readMore);
        readMore.getWindowReadBright().showPDFSystemLight();
        readMore.switchAdjustScreenStatus(isScreenPortrait());
        boolean checkPortraitMode = CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait());
        readMore.setReadModeByPage(checkPortraitMode, checkReadMode(checkPortraitMode));
    }

    /**
     * Asks the user to allow push notifications, then reports the dialog's exposure with the
     * book's name and id. It needs a book item to be loaded.
     */
    public void showPushPermissionDialog() {
        AlertDialogController alertDialogController = new AlertDialogController();
        String content = getString(R.string.warn_push_permission);
        alertDialogController.setListenerResult(new CartoonFooterActionListener(this));
        alertDialogController.showDialog(this, content, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", this.bookCache.getBookItem().mName);
        map.put("page_key", String.valueOf(this.bookCache.getBookItem().mBookID));
        map.put("cli_res_type", "expose");
        map.put("block_type", "window");
        map.put("block_name", "\u7981\u7528\u63d0\u793a\u5f39\u7a97");
        map.put("block_id", "");
        map.put("block_pos", "");
        PluginRely.showEvent(map, true, null);
    }

    final void openSendGift() {
        // Ignored when tapped again within 1.5 s. Book details are added only when a book item is
        // known; the page is opened with request code 8455.
        if (!Util.inQuickClick(1500L)) {
            Bundle arg = new Bundle();
            if (!(this.bookCache == null || this.bookCache.getBookItem() == null)) {
                arg.putString("id", String.valueOf(this.bookCache.getBookItem().mBookID));
                arg.putInt("chapterId", this.bookCache.chapterIndex);
                arg.putInt("fromType", 1);
                arg.putString("name", this.bookCache.getBookItem().mName);
                GiftEventReporter.reportStatusBarGiftClick(String.valueOf(this.bookCache.getBookItem().mBookID), this.bookCache.getBookItem().mName);
            }
            PageRouter.openUrlInternal(true, this, PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", arg, 8455, true);
        }
    }

    /**
     * Entering or leaving multi-window re-applies the bars and lets the editor re-layout.
     */
    @Override
    public void onCustomMultiWindowChanged(boolean inMultiWindow) {
        super.onCustomMultiWindowChanged(inMultiWindow);
        refreshSystemBar();
        if (this.danmuEditor != null) {
            this.danmuEditor.onMultiWindowModeChanged(inMultiWindow);
        }
    }

    /**
     * Regaining focus re-applies the bars; losing focus clears the new-chapter count.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshSystemBar();
        }
        if (this.bookCache != null && !hasFocus) {
            this.bookCache.clearNewChapterCount();
        }
    }

    /**
     * Acts only while a window is shown: it reopens the navigation bar, re-lays the windows out,
     * and shows the status bar unless the system bar setting is on or the app sits in the lower
     * multi-window pane.
     */
    private void refreshSystemBar() {
        if (this.mControl != null && this.mControl.hasShowWindow()) {
            SystemBarUtil.openNavigationBar(this);
            this.mControl.resetByMultiWindow(isEnableImmersive());
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !APP.isInMultiWindowBottom) {
                SystemBarUtil.setSystemBarEnabled(this.systemBarTintManager, true);
                showSystemStatusBar();
            }
        }
    }

    /**
     * Tells whether the mode the control would switch to is allowed. isPortrait true asks for the
     * list flag (2 on a portrait screen, 8 in landscape); false asks for the pager flag (1 or 4).
     */
    final boolean checkReadMode(boolean isPortrait) {
        boolean screenPortrait = isScreenPortrait();
        int mode;
        if (isPortrait) {
            if (screenPortrait) {
                mode = 2;
            } else {
                mode = 8;
            }
            return CartoonHelper.hasModeFlag(this.volumeState, mode);
        }
        if (screenPortrait) {
            mode = 1;
        } else {
            mode = 4;
        }
        return CartoonHelper.hasModeFlag(this.volumeState, mode);
    }

    /**
     * isPortrait false while paging switches to the list (2 or 8), and true while in the list
     * switches to the pager (1 or 4). Each switch happens only when the mode flag is allowed. A
     * request for the mode already shown changes nothing, but the event is still reported.
     */
    final void switchPageMode(boolean isPortrait) {
        boolean screenPortrait = isScreenPortrait();
        int newMode;
        if (!isPortrait) {
            if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                if (screenPortrait) {
                    newMode = 2;
                } else {
                    newMode = 8;
                }
                if (CartoonHelper.hasModeFlag(this.volumeState, newMode)) {
                    this.pageMode = 1;
                    setupPageView(newMode);
                    CartoonHelper.updateReadMode(screenPortrait, this.pageMode, newMode);
                }
            }
        } else if (!CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
            if (screenPortrait) {
                newMode = 1;
            } else {
                newMode = 4;
            }
            if (CartoonHelper.hasModeFlag(this.volumeState, newMode)) {
                this.pageMode = 1;
                setupPageView(newMode);
                CartoonHelper.updateReadMode(screenPortrait, this.volumeState, newMode);
            }
        }
        // The event reports "set" 2 for a list request and 1 for a pager request, "tg" 2 when
        // cacheVersion is 0, and "type" 1 when volumeState is 0.
        TaskMgr.getInstance().addFeatureTask(12);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("set", String.valueOf(isPortrait ? 2 : 1));
        map.put("tg", String.valueOf(this.cacheVersion == 0 ? 2 : 1));
        map.put("type", String.valueOf(this.volumeState == 0 ? 1 : 2));
        BEvent.event("pageTurn_mode", map);
    }

    /**
     * Refused in multi-window mode. Flips the orientation, reads the open mode saved for the book
     * in the new orientation, rebuilds the view for it and saves the result.
     */
    final void switchScreenOrientation() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        boolean isPortrait = !isScreenPortrait();
        setScreenOrientation(isPortrait);
        CartoonOpenType info = OpenModeManager.getInstance().queryOpenMode(this.bookCache.getBookId(), isPortrait);
        if (info == null) {
            this.pageMode = this.cacheVersion;
        } else {
            this.cacheVersion = info.direction;
            this.pageMode = info.scale;
        }
        // The new orientation is passed directly rather than read from the screen, which may not
        // have rotated yet.
        setupPageView(CartoonHelper.getDirectionFlag(this.volumeState, this.pageMode, isPortrait));
        saveOpenMode();
    }

    /**
     * The event's "tg" describes the state before the switch ("0" when protection was on). The
     * window's switch follows mProtectEyes as read after the change call.
     */
    void applyProtectEyes(WindowPdfReadMore readMore) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
        map.put("bid", this.bookCache.getBookId());
        BEvent.event("eyeProtec_open", map);
        Util.changeProtectEyesMIUI(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            TaskMgr.getInstance().addFeatureTask(4);
            readMore.switchProtectEyesStatus(true);
            return;
        }
        readMore.switchProtectEyesStatus(false);
    }

    /**
     * Posts OpenReaderSettingRunnable after 200 ms.
     */
    final void postOpenReaderSetting() {
        getHandler().postDelayed(new OpenReaderSettingRunnable(this), 200L);
    }

    /**
     * Flips the danmu switch, saves it, and locks the page controller while danmu is on. The
     * indicator and an open menu's checkbox are updated.
     */
    final void toggleDanmu() {
        this.danmuOpened = !this.danmuOpened;
        ConfigMgr.getInstance().getReadConfig().changeCartoonDanmu(this.danmuOpened);
        this.pageController.setLocked(this.danmuOpened);
        this.danmuInfoView.setActive(this.danmuOpened);
        if (this.cartoonReadWindow != null && this.cartoonReadWindow.isShown()) {
            this.cartoonReadWindow.setCartoonDanmuCheck(this.danmuOpened);
        }
        APP.showToast(this.danmuOpened ? R.string.menu_setting_cartoon_danmu_open : R.string.menu_setting_cartoon_danmu_close);
    }

    /**
     * Flips night mode and applies it through ConfigChanger. It updates the shadow layer and menu,
     * re-applies the brightness for the new mode, and reports the mode as read back from the
     * config.
     */
    final void toggleNightMode() {
        this.nightMode = !this.nightMode;
        this.configChanger.enableNightMode(this.nightMode, false);
        if (this.cartoonReadWindow != null) {
            this.cartoonReadWindow.refreshWhenNightChanged();
        }
        TaskMgr.getInstance().addFeatureTask(9);
        this.rootLayout.setNightMode(this.nightMode);
        if (this.cartoonReadWindow != null) {
            this.cartoonReadWindow.setNightCheck(this.nightMode);
        }
        setBrightnessToConfig();
        Map<String, String> map = new ArrayMap<>();
        map.put("bar", "mutil");
        map.put("page_type", "reading");
        map.put("cli_res_type", "switch_day_and_night");
        map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        map.put("book_type", "cartoon");
        BEvent.clickEvent(map, true, null);
    }

    /**
     * Seeds the menu's progress from the current chapter head: page count and current page, or 1
     * of 1 when the head has not arrived.
     */
    private void initReadWindow(WindowCartoonRead windowRead) {
        // The read position is captured once when the menu opens and handed to the navigation
        // listener.
        String position = this.bookCache.getReadPosition();
        CartoonVolume volume = this.chapters.get(this.bookCache.getChapterIndex());
        if (volume == null) {
            windowRead.initWindowReadProgress(1, 1, 1, 1);
        } else {
            windowRead.initWindowReadProgress(volume.getPageCount(), 1, this.bookCache.getPageIndex(), 1);
        }
        windowRead.setListenerSeek(new CartoonSeekListener(this, windowRead));
        this.cartoonReadWindow.setAddBkVisible(shouldAskAddShelf());
        windowRead.setOnClickListener(new CartoonNavClickListener(this, position));
    }

    /**
     * Updates the menu only while it is showing. The chapter name is coverUrl and the progress is
     * page.index out of the chapter's page count.
     */
    void refreshPageProgress(CartoonVolume.CartoonPage page) {
        if (this.mControl.isShowing(900000000) && page != null && page.volume != null && this.cartoonReadWindow != null) {
            this.cartoonReadWindow.setRemindVisible(0);
            this.cartoonReadWindow.setProgressParam(page.volume.getPageCount(), 1, page.index);
            this.cartoonReadWindow.setChapName(page.volume.coverUrl);
            this.cartoonReadWindow.setPagePercent(page.index, page.volume.getPageCount());
        }
    }

    /**
     * Night and day keep separate brightness values and auto flags. A stored fraction is scaled to
     * a percentage, for example 0.35 becomes 35.
     */
    private void initBrightWindow(WindowReadBright readBright) {
        boolean isAutoBrightness;
        int brightness;
        readBright.isImmersive = isEnableImmersive();
        readBright.setListenerWindowStatus(new CartoonWindowStatusListener(this));
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            isAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100.0f);
        } else {
            isAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0f);
        }
        readBright.init(100, 10, brightness, 1, isAutoBrightness);
        // Day mode records the theme in use; night mode adds feature task 9, as toggleMenu and
        // toggleNightMode do.
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        } else {
            TaskMgr.getInstance().addFeatureTask(9);
        }
        readBright.setListenerBright(new CartoonBrightListener(this, readBright));
        readBright.setOnClickListener(new EyeProtectClickListener(this, readBright));
        readBright.setOnLongClickListener(new EyeProtectLongClickListener(this, readBright));
    }

    /**
     * When the sale panel hides, immersive mode is restored if no window or editor is up.
     */
    @Override
    public void onSaleHidden() {
        restoreImmersive();
    }

    /**
     * With no network (-1) only a toast appears, and a logged-out user is sent to login. Otherwise
     * the purchase event is reported when pay info exists, and ActivityFee opens with request 4096
     * either way.
     */
    @Override
    public void onBuyOne() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
        } else if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(this);
        } else {
            if (this.payInfo != null) {
                boolean isPayAll;
                // Fee type 10 reports "buy_all" with an empty label; other types report "buy" with
                // the chapter id, for example "37".
                if (this.payInfo.feeType == 10) {
                    isPayAll = true;
                } else {
                    isPayAll = false;
                }
                String act = isPayAll ? "buy_all" : "buy";
                String str;
                if (isPayAll) {
                    str = "";
                } else {
                    str = "" + this.payInfo.chapterId;
                }
                sendPayEvent(act, str);
            }
            startActivityForResult(new Intent(this, ActivityFee.class), 4096);
        }
    }

    /**
     * Same network and login checks, then the batch-order page for the open book opens.
     */
    @Override
    public void onBuySome() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
        } else if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(this);
        } else {
            sendPayEvent("buy_batch", "");
            CartoonUtils.openReFeePage(this, URL.appendURLParam(URL.URL_CARTOON_ORDER_CREATEBATCH + "&bid=" + this.bookCache.getBookId()));
        }
    }

    private void sendPayEvent(String action, String label) {
        if (this.bookCache != null) {
            CartoonStatEvents.clickEvent("cartoon_pay", "\u6f2b\u753b\u4ed8\u8d39\u9875", "" + this.bookCache.getBookId(), action, label);
        }
    }

    /**
     * Sets the controller's chapter and the danmu count, then the label "name (page/count)", for
     * example "Chapter 3 (2/18)". Without a page it falls back to the pay chapter's name, or an
     * empty string.
     */
    private void updateChapterInfo(CartoonVolume.CartoonPage page) {
        this.pageController.setChapter(page);
        updateDanmuCount(page);
        String chapName = "";
        if (page == null || page.volume == null) {
            if (this.payInfo != null && !TextUtils.isEmpty(this.payInfo.chapterName)) {
                chapName = this.payInfo.chapterName;
            }
        } else {
            chapName = page.volume.coverUrl + " (" + page.index + "/" + page.volume.getPageCount() + ")";
        }
        this.infoView.setChapter(chapName);
    }

    /**
     * A null page leaves the shown count as it was, and negative counts are shown as 0.
     */
    private void updateDanmuCount(CartoonVolume.CartoonPage page) {
        if (page != null && page.volume != null) {
            this.danmuInfoView.setCount(Math.max(page.getLoadCount(), 0));
        }
    }

    /**
     * Requests a chapter from the cache loader. The fee session is reset first unless it belongs
     * to this chapter's head and no pay page has been answered yet.
     */
    void openPaint(int chapterIndex, int pageIndex) {
        String path = PATH.getPaintPath(this.bookCache.getBookId(), String.valueOf(chapterIndex));
        // A fee asked ahead for this chapter and not yet answered stays current: its answer is the one awaited.
        if (!PATH.getCartoonPaintHeadPath(this.bookCache.getBookId(), String.valueOf(chapterIndex)).equals(AssetSaveManager.getInstance().getCurrentPath())
                || AssetSaveManager.getInstance().getCartoon() != null) {
            AssetSaveManager.getInstance().resetCurrent();
        }
        this.bookCache.preloadPage(path, chapterIndex, 1, pageIndex);
    }

    /**
     * With the add-to-shelf conditions met, a dialog asks first and FooterEventListener handles
     * the answer; otherwise the reader closes at once.
     */
    @Override
    public void finish() {
        if (shouldAskAddShelf()) {
            APP.showDialog(APP.getString(R.string.add_to_bookshelf), APP.getString(R.string.wether_add_shelf), new FooterEventListener(this), null);
        } else {
            doFinish();
        }
    }

    /**
     * Gives brightness back to the system, closes the fee session and records reading time before
     * the controller releases both adapters.
     */
    @Override
    protected void onDestroy() {
        setBrightnessToSystem();
        AssetSaveManager.getInstance().closeCurrent();
        dealWithRefreshReadTime();
        this.pageController.preloadPages(false);
        this.pageController.release(this.listAdapter, this.pagerAdapter);
        this.orientationListener = null;
        super.onDestroy();
    }

    /**
     * Uploads a backup labelled with the device brand and model, resets the comic and shelf flags,
     * and releases the cache. It returns result code 4 and plays the exit animation.
     */
    final void doFinish() {
        if (this.bookCache != null) {
            CloudSyncManager.getInstance().uploadBookBackup(this.bookCache.getBookNumericId(), DeviceInfor.mBrand + DeviceInfor.mModelNumber);
        }
        CartoonHelper.setComicMode(false);
        CartoonHelper.setInShelf(false);
        AutoOrderManager.getInstance().release();
        this.paidPending = false;
        if (this.bookCache != null) {
            this.bookCache.clearNewChapterCount();
            this.bookCache.release();
        }
        setResult(4);
        // Observers are removed so adapters no longer receive notifications after the reader
        // closes.
        this.changeObservable.deleteObservers();
        CartoonHeadManager.getInstance().pendingIds.clear();
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
    }

    /**
     * Asks only in comic mode, when adding is allowed, the book is not already on the shelf, no
     * purchase is pending, and the prompt is not disabled.
     */
    private boolean shouldAskAddShelf() {
        return !this.shelfDisabled && CartoonHelper.canAddShelf() && CartoonHelper.isComicMode() && !this.paidPending && !CartoonHelper.isInShelf();
    }

    /**
     * Returns the bitmap of the laid-out page matching the saved chapter and page, or null when
     * that page is not on screen.
     */
    final Bitmap getCurrentBitmap() {
        ViewGroup group = getCurrentViewGroup();
        if (group != null) {
            int n = group.getChildCount() - 1;
            while (n >= 0) {
                CartoonPageView view = (CartoonPageView) group.getChildAt(n);
                CartoonVolume.CartoonPage page = (CartoonVolume.CartoonPage) view.getTag(R.id.tag_key);
                if (page == null || page.index != this.bookCache.getPageIndex() || page.volume.index != this.bookCache.getChapterIndex()) {
                    n--;
                } else {
                    return view.getBitmap();
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the network label on every change. For type 3, a visible page with valid info but
     * no bitmap makes the whole current adapter refresh; the list is invalidated so its views are
     * rebuilt.
     */
    private void onNetworkChanged() {
        int netType = DeviceInfor.getNetTypeImmediately(getApplicationContext());
        this.cacheHint = CartoonUtils.getNetTypeName();
        refreshNetworkInfo();
        if (netType == 3) {
            boolean exist = false;
            ViewGroup group = getCurrentViewGroup();
            if (group != null) {
                int n = group.getChildCount();
                if (n > 0) {
                    n -= 1;
                    while (n >= 0) {
                        CartoonPageView view = (CartoonPageView) group.getChildAt(n);
                        if (!CartoonUtils.isInvalidPageInfo((CartoonVolume.CartoonPage) view.getTag(R.id.tag_key)) && view.getBitmap() == null) {
                            exist = true;
                            break;
                        }
                        n--;
                    }
                }
            }
            if (exist) {
                if (CartoonHelper.isFullscreenAllowed(this.pageMode, this.volumeState, isScreenPortrait())) {
                    this.pagerAdapter.notifyDataSetChanged();
                } else {
                    this.listAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * TIME_TICK arrives once a minute and BATTERY_CHANGED on battery changes; TIME_TICK can only
     * be received by a receiver registered at run time like this one.
     */
    private void registerTimeReceiver() {
        this.timeReceiver = new TimeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(this.timeReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws, which is caught and logged, so a
     * second call does no harm.
     */
    private void unregisterTimeReceiver() {
        try {
            unregisterReceiver(this.timeReceiver);
            this.timeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the rest reminder with the same minutes-to-milliseconds rule as message 451. The
     * screen timeout is then read and the screen-on timer reset.
     */
    private void startRestMind() {
        getHandler().removeMessages(451);
        long restTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (restTime > 0L) {
            getHandler().sendEmptyMessageDelayed(451, restTime * 60000L);
        }
        try {
            this.screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            restScreenOn();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void stopRestMind() {
        getHandler().removeMessages(451);
    }

    /**
     * A chapter file on disk shows the offline label. Otherwise the network hint is shown, with a
     * null-like hint shown as empty.
     */
    private void refreshNetworkInfo() {
        if (FILE.isExist(PATH.getPaintPath(String.valueOf(this.bookCache.getBookId()), String.valueOf(this.bookCache.getChapterIndex())))) {
            this.infoView.setNetworkText(APP.getString(R.string.chapter_read_offline));
            return;
        }
        if (StringUtil.isNullValue(this.cacheHint)) {
            this.cacheHint = "";
        }
        if (this.infoView != null) {
            this.infoView.setNetworkText(this.cacheHint);
        }
    }

    /**
     * Saves the current direction, mode and orientation under the book id, with openType 1 for
     * portrait and 2 for landscape; queryOpenMode reads it back per orientation.
     */
    final void saveOpenMode() {
        CartoonOpenType info = new CartoonOpenType();
        info.bookId = this.bookCache.getBookId();
        info.direction = this.cacheVersion;
        info.scale = this.pageMode;
        info.orientation = this.volumeState;
        info.openType = isScreenPortrait() ? 1 : 2;
        OpenModeManager.getInstance().insertOpenMode(info);
    }

    @Override
    public void onNightChanged() {
    }

    /**
     * Reads the flag shared by all instances.
     */
    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Writes the static flag, affecting every instance in the process.
     */
    public static void setNeedRefresh(boolean needRefresh) {
        ActivityCartoon.needRefresh = needRefresh;
    }

    /**
     * Every screen opened for a result pauses the reading-time tracker; onResume starts it again.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ReadDurationManager.pauseReading("read");
    }

    @Override
    public boolean isReadingPage() {
        return true;
    }

    /**
     * Mirrors the stored auto-order choice into the book item, saving only when it changed; with
     * no stored choice nothing happens.
     */
    private void checkAutoOrder() {
        if (this.bookCache != null && this.bookCache.getBookItem() != null) {
            int bookId = this.bookCache.getBookItem().mBookID;
            if (AutoOrderManager.getInstance().hasSetting(bookId)) {
                if (AutoOrderManager.getInstance().isAutoOrder(bookId)) {
                    setAutoOrder(1);
                } else {
                    setAutoOrder(0);
                }
            }
        }
    }

    private void setAutoOrder(int newSetting) {
        if (this.bookCache.getBookItem().mAutoOrder != newSetting) {
            this.bookCache.getBookItem().mAutoOrder = newSetting;
            CartoonUtils.updateBookInfo(this.bookCache.getBookItem());
        }
    }

    /**
     * Ignored while finishing or already handling, and for any chapter other than the current one.
     * Auto-order books re-request the chapter instead of showing a dialog; drmHandling stays set
     * until a head message or activity result clears it.
     */
    private void handleDrmError(Message msg) {
        if (!isFinishing() && !this.drmHandling) {
            int bufPoint = msg.arg1;
            if (this.bookCache.chapterIndex == bufPoint) {
                this.drmHandling = true;
                if (AssetSaveManager.isBookAutoOrder(this.bookCache.getBookItem().mBookID)) {
                    CartoonHeadManager.getInstance().pendingIds.add(bufPoint);
                    openPaint(bufPoint, 11);
                    return;
                }
                String message;
                // The message text comes from msg.obj, with a default text when it is missing or
                // empty.
                if (msg.obj != null) {
                    message = msg.obj.toString();
                } else {
                    message = "";
                }
                if (StringUtil.isEmpty(message)) {
                    message = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                }
                getAlertDialogController().setListenerResult(new BuyDialogListener(this, bufPoint));
                String nbtn = "";
                // The neutral button appears only when arg2 is 5.
                if (5 == msg.arg2) {
                    nbtn = getString(R.string.drm_error_dialog_neutral);
                }
                Map<String, String> map = new ArrayMap<>();
                map.put("page_type", "reading");
                map.put("page_key", String.valueOf(this.bookCache.getBookId()));
                map.put("cli_res_type", "expose");
                map.put("cli_res_name", "drm\u5f39\u7a97");
                BEvent.showEvent(map, true, null);
                // Marking the dialog as open makes the next fee answer bind the sale panel to the
                // page on screen.
                this.drmDialogOpen = true;
                getAlertDialogController().showDialog(this, message, getString(R.string.ask_tital), getString(R.string.btn_cancel), nbtn, getString(R.string.drm_error_dialog_positive), true, false);
            }
        }
    }

    /**
     * Tags the loading view with the saved page of the current chapter and retries it. Pages are
     * 1-based, so page 3 is getPage(2). Nothing happens when the head has not arrived.
     */
    private void reloadCurrentPage() {
        if (this.bookCache != null && this.chapters != null) {
            CartoonVolume chapter = this.chapters.get(this.bookCache.getChapterIndex());
            if (chapter != null) {
                CartoonVolume.CartoonPage temp = chapter.getPage(this.bookCache.getPageIndex() - 1);
                if (temp != null) {
                    this.loadingErrorView.setTag(R.id.tag_key, temp);
                    this.loadingErrorView.retry();
                }
            }
        }
    }

    /**
     * Hides the progress dialog, confirms the publish and closes the editor.
     */
    private void onPublishDanmuSuccess() {
        APP.hideProgressDialog();
        APP.showToast(R.string.publish_danmu_success);
        if (this.danmuEditor != null) {
            this.danmuEditor.disapear();
        }
    }

    /**
     * Stops the page controller first. A VISIBLE danmu editor is hidden instead of leaving;
     * otherwise the normal back handling runs, which reaches finish.
     */
    @Override
    public void onBackPressed() {
        if (this.pageController != null) {
            this.pageController.stop();
        }
        if (this.danmuEditor.getVisibility() == 0) {
            this.danmuEditor.setVisibility(4);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects the bottom views of the menu, the last read-more window and the page's bottom bar.
     * It returns null rather than an empty list when none exists.
     */
    @Override
    public ArrayList<View> getBottomView() {
        ArrayList<View> views = new ArrayList<>(2);
        if (!(this.cartoonReadWindow == null || this.cartoonReadWindow.getBottomView() == null)) {
            views.add(this.cartoonReadWindow.getBottomView());
        }
        if (!(this.currentWindow == null || this.currentWindow.getBottomView() == null)) {
            views.add(this.currentWindow.getBottomView());
        }
        if (this.bottomView != null) {
            views.add(this.bottomView);
        }
        if (views.size() == 0) {
            return null;
        }
        return views;
    }

    /**
     * Runs before setContentView. Flag 2 is HIDE_NOT_ALWAYS, and any failure is only logged.
     */
    private void hideInputMethod() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the given values into an EventMapData and reports it as a click.
     */
    final void trackClickEvent(String pageType, String pageName, String pageKey, String clickType, Object extra) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = pageType;
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = clickType;
        mapData.ext = extra;
        Util.clickEvent(mapData);
    }

    /**
     * Pads only. In portrait the info padding is cleared, and the method returns there unless
     * Util's device check posts PaddingUpdater, so rotation handling is skipped. In landscape a 12
     * dp left padding is applied.
     */
    final void updatePadLayout() {
        if (DisplayUtil.isPad) {
            if (this.infoView != null) {
                if (APP.isScreenPortrait) {
                    this.infoView.setPadding(0, 0, 0, 0);
                    if (!Util.isVivoPhone()) {
                        return;
                    }
                    this.infoView.post(new PaddingUpdater(this));
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.infoView.getLayoutParams();
                    this.infoView.setLayoutParams(layoutParams);
                    this.infoView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
                }
            }
            // The rotation is read only while unknown: ROTATION_90 gives 1 and ROTATION_270 gives
            // 2. Any other rotation leaves -1, so the next call tries again.
            if (this.lastRotation == -1) {
                if (getScreenRotation() == 1) {
                    this.lastRotation = 1;
                } else if (getScreenRotation() == 3) {
                    this.lastRotation = 2;
                }
            }
            // Both known rotations refresh the read-more layout; only 270° adjusts the menu
            // padding.
            switch (this.lastRotation) {
                case 1:
                    updateMenuPadding(false);
                    updatePdfRefresh(true);
                    return;
                case 2:
                    updateMenuPadding(true);
                    updatePdfRefresh(true);
                    return;
                default:
                    return;
            }
        }
    }

    private void updateMenuPadding(boolean needAdjustPadding) {
        if (this.cartoonReadWindow != null && this.cartoonReadWindow.isShown()) {
            this.cartoonReadWindow.setNeedAdjustPadding(needAdjustPadding);
            this.cartoonReadWindow.updateIvAddBookshelf();
        }
    }

    private void updatePdfRefresh(boolean needRefresh2) {
        if (this.currentWindow != null && (this.currentWindow instanceof WindowPdfReadMore) && this.currentWindow.isShown()) {
            ((WindowPdfReadMore) this.currentWindow).setNeedRefresh(needRefresh2);
            ((WindowPdfReadMore) this.currentWindow).refreshLayout();
        }
    }

    /**
     * java.util.Observable ignores notifyObservers unless setChanged was called first. Setting it
     * on every call makes each notification reach the adapters.
     */
    public class ChangeNotifyObservable extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }

    /**
     * Scroll states 0 and 1 tell the adapters true and state 2 false; every state is passed to the
     * page controller.
     */
    private class PageChangeListener implements CartoonViewPager.PageScrollListener {
        @Override
        public void onPageStateChanged(int state) {
            switch (state) {
                case 0:
                case 1:
                    ActivityCartoon.this.changeObservable.notifyObservers(Boolean.valueOf(true));
                    break;
                case 2:
                    ActivityCartoon.this.changeObservable.notifyObservers(Boolean.valueOf(false));
                    break;
                default:
                    break;
            }
            ActivityCartoon.this.pageController.setPosition(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Saves the selected page and refreshes the labels. Boundary pages with index
         * Integer.MIN_VALUE or Integer.MAX_VALUE request the chapter before the first held one or
         * after the last held one, for example openPaint(3, 11) when chapter 4 is the first held.
         */
        @Override
        public void onPageSelected(int position) {
            CartoonVolume.CartoonPage currentItem = ActivityCartoon.this.pagerAdapter.getPage(position);
            if (currentItem != null) {
                if (currentItem.volume != null) {
                    ActivityCartoon.this.bookCache.savePosition(currentItem.volume.index, currentItem.index);
                    ActivityCartoon.this.updateChapterInfo(currentItem);
                    ActivityCartoon.this.refreshNetworkInfo();
                }
                if (currentItem.index == Integer.MIN_VALUE) {
                    ActivityCartoon.this.openPaint(ActivityCartoon.this.pagerAdapter.getFirstChapter() - 1, 11);
                } else if (currentItem.index == Integer.MAX_VALUE) {
                    ActivityCartoon.this.openPaint(ActivityCartoon.this.pagerAdapter.getLastChapter() + 1, 11);
                }
            }
        }
    }

    /**
     * On idle (state 0) the listener finds the current page, saves it and may request a
     * neighbouring chapter. States 1 and 2 only notify the adapters.
     */
    private class ListScrollListener implements CartoonListView.OnPageChangedListener {
        @Override
        public void onStateChanged(AdapterView view, int state) {
            boolean atChapterEdge = true;
            ActivityCartoon.this.scrollState = state;
            ActivityCartoon.this.pageController.setPosition(state);
            switch (state) {
                case 0: {
                    ActivityCartoon.this.changeObservable.notifyObservers(Boolean.valueOf(true));
                    int start = ActivityCartoon.this.listView.getFirstVisiblePosition();
                    int count = ActivityCartoon.this.listView.getChildCount();
                    int len = ActivityCartoon.this.listAdapter.getCount();
                    // For example, first visible 10 with 3 children gives the range 10 to 12,
                    // which must lie inside the adapter's count.
                    int end = (start + count) - 1;
                    int chapterIndex = ActivityCartoon.this.bookCache.getChapterIndex();
                    ActivityCartoon.this.refreshNetworkInfo();
                    if (start >= 0 && start < len && end >= 0 && end < len) {
                        CartoonVolume.CartoonPage head = (CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(start);
                        CartoonVolume.CartoonPage tail = (CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(end);
                        if (head != null && tail != null) {
                            ActivityCartoon.this.pageController.refreshVisiblePages(count);
                            CartoonPageView cartoonPageView = (CartoonPageView) view.getChildAt(0);
                            // The first child counts as current unless its bottom is above half
                            // the list height. For example, in a 1600-pixel list a bottom at 700
                            // makes the next item current.
                            int pos = cartoonPageView != null && cartoonPageView.getBottom() < view.getHeight() / 2
                                    ? start + 1 : start;
                            CartoonVolume.CartoonPage page = (CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(pos);
                            if (page != null && page.volume != null) {
                                ActivityCartoon.this.updateChapterInfo(page);
                                ActivityCartoon.this.bookCache.savePosition(page.volume.index, page.index);
                            }
                            // atChapterEdge stays true when the first page has no chapter.
                            // Otherwise it holds only when that page's index equals its chapter's
                            // page count.
                            if (head != null && head.volume != null) {
                                atChapterEdge = head.volume.getPageCount() == head.index;
                            }
                            // Neighbour requests here are relative to the saved chapter, not to
                            // the held range as in the pager.
                            if (head.index == Integer.MIN_VALUE && atChapterEdge) {
                                ActivityCartoon.this.openPaint(chapterIndex - 1, 11);
                                break;
                            }
                            // The next chapter is requested when the last child's top is above the
                            // list's bottom, or when there are no children.
                            if (tail.index == Integer.MAX_VALUE && atChapterEdge) {
                                if (view.getChildCount() > 0) {
                                    cartoonPageView = (CartoonPageView) view.getChildAt(view.getChildCount() - 1);
                                    if (cartoonPageView != null && cartoonPageView.getTop() < view.getHeight()) {
                                        ActivityCartoon.this.openPaint(chapterIndex + 1, 11);
                                    }
                                    break;
                                }
                                ActivityCartoon.this.openPaint(chapterIndex + 1, 11);
                            }
                        }
                    }
                    break;
                }
                case 1:
                    ActivityCartoon.this.changeObservable.notifyObservers(Boolean.valueOf(true));
                    break;
                case 2:
                    ActivityCartoon.this.changeObservable.notifyObservers(Boolean.valueOf(false));
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the same half-height rule to find the current item. For example, start 5 with the
         * first child mostly off screen gives 6, and item 4 then has its loader released.
         */
        @Override
        public void onPageScrolled(AdapterView view, int start, int count, int len) {
            int end;
            CartoonPageView cartoonPageView = (CartoonPageView) view.getChildAt(0);
            if (cartoonPageView != null && cartoonPageView.getBottom() < view.getHeight() / 2) {
                end = start + 1;
            } else {
                end = start;
            }
            CartoonVolume.CartoonPage end2 = (CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(end);
            if (start - 2 >= 0 && ActivityCartoon.this.listAdapter.getItem(start - 2) != null
                    && ((CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(end - 2)) != null) {
                ((CartoonVolume.CartoonPage) ActivityCartoon.this.listAdapter.getItem(end - 2)).releaseLoader();
            }
            // The position and labels are written only when the current page differs from the
            // saved chapter and page.
            if (end2 != null && end2.volume != null
                    && (ActivityCartoon.this.bookCache.chapterIndex != end2.volume.index || ActivityCartoon.this.bookCache.pageIndex != end2.index)) {
                ActivityCartoon.this.bookCache.savePosition(end2.volume.index, end2.index);
                ActivityCartoon.this.updateChapterInfo(end2);
            }
            // A controller position of 0 is moved to -1 while the list is scrolling.
            if (ActivityCartoon.this.pageController.getPosition() == 0) {
                ActivityCartoon.this.pageController.setPosition(-1);
            }
        }
    }
}
