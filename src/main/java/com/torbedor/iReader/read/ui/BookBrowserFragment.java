package com.torbedor.iReader.read.ui;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.voice.entity.Relation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback,
                                                                                     GlobalObserver.EpubFontSwitchObserver {

    /**
     * Holds the fragment weakly so the idea listener does not keep it alive. Each callback
     * re-checks that it is still there.
     */
    static class IdeaCallbackImpl implements com.torbedor.iReader.idea.IdeaManager.OnIdeaChangeListener {
        private WeakReference<BookBrowserFragment> mFragmentRef;

        public IdeaCallbackImpl(BookBrowserFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Relayout happens only when the changed chapters include the current one. The list must
         * not be null.
         */
        @Override
        public void onIdeaChanged(boolean changed, ArrayList<Integer> list) {
            // 当前章节的想法变化时重新排版
            if (mFragmentRef != null && mFragmentRef.get() != null && mFragmentRef.get().layoutCore != null
                    && list.contains(mFragmentRef.get().mCurChapterIndex)) {
                mFragmentRef.get().layoutCore.applyConfigChange();
                mFragmentRef.get().refreshPage();
            }
        }
    }

    /**
     * 通过反射设置按键背光亮度
     */
    static class ButtonBrightnessHelper {
        private static Field sButtonBrightnessField;

        static boolean isSupported() {
            boolean supported = true;
            // The Field is looked up once and cached. A successful lookup returns true at once,
            // and later calls skip reflection and return true. A failed lookup leaves the field
            // null, so every later call tries again and returns false.
            if (sButtonBrightnessField == null) {
                try {
                    sButtonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                    return supported;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                supported = false;
            }
            return supported;
        }

        /**
         * Does nothing unless isSupported has cached the field. Reflection errors are printed and
         * swallowed, so the params keep their old value.
         */
        static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
            if (sButtonBrightnessField != null) {
                try {
                    sButtonBrightnessField.setFloat(params, brightness);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cancel payload must be a String chapter key, or the cast fails. Auto-scroll stops, and
     * the core is told the chapter download did not finish.
     */
    class ChapterDownloadCancelListener implements APP.OnProgressCancelListener {
        @Override
        public void onCancel(Object obj) {
            download.ChapterDownloadManager.getInstance().cancel((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    public static boolean sNeedRefresh;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static boolean ideaDialogVisible = false;
    private String mChapterName;
    String bookId;
    boolean isCloudBook;
    boolean isChapterLoading;
    boolean isPageTurning;
    private boolean isMenuAnimating;
    private boolean isIdeaVisible;
    private boolean hasBookLoaded;
    boolean isSelecting;
    HighLighter mHighLighter;
    Searcher mSearcher;
    com.torbedor.iReader.read.Tts.TtsManager mTtsController;
    private BookPanel mPanel;
    LinkHandler linkHandler;
    private boolean isInitialized;
    private CountDownTimer mRestTimer;
    private View.OnKeyListener mKeyListener;
    private JNIDividePageCallback mDividePageCallback;
    private JNINavigationCallback mNavigationCallback;
    private BroadcastReceiver mTimeTickReceiver;
    private int mEntryFrom;
    ReadMenu_Bar mReadMenuBar;
    AbsWindow mNextWindow;
    boolean isAutoScrolling;
    private int mChapRetryCount;
    com.torbedor.iReader.idea.IdeaManager ideaManager;
    private boolean isPaused;
    com.torbedor.iReader.idea.IdeaDialog ideaDialog;
    Relation mRelation;
    IdeaCallbackImpl mIdeaCallback;
    ArrayMap<Integer, Boolean> chapterFeeMap;
    boolean isVerticalLayout;
    boolean hasPendingLoad;
    boolean mPendingDrmResume;
    private boolean mBookLocked;
    boolean mSelectionMode;
    com.torbedor.iReader.plugin.DictPlugin mDictPlugin2;
    private com.torbedor.iReader.plugin.DictPluginInstaller mDictPlugin;
    GestureDetector mGestureDetector;
    SelectionHelper mSelectionHelper;
    HeadBarHelper mHeadBarHelper;
    AutoScrollHelper mAutoScrollHelper;
    private ViewHighLight mViewHighLight;
    FrameLayout container;
    readmenu.MenuHelper mMenuHelper;
    private LayoutInflater layoutInflater;
    private String mChapterTitle;
    private String mChapterSummary;
    WindowBase mTipWindow;
    private WindowCustomBackgroundTheme mBackgroundThemeWindow;
    AbsWindow mNextDialogWindow;
    BottomMenu mBottomMenu;
    com.torbedor.iReader.guide.GuideManager mGuideManager;
    String mChapterUrl;
    com.torbedor.iReader.cloud3.vo.CloudNoteInfo mCloudNote;
    SystemBarTintManager mSystemBarTint;
    GalleryManager mGalleryManager;
    boolean isGalleryShown;
    public boolean isLoadingBook;
    boolean isBookChanged;
    private int mOpenCount;
    Activity_BookBrowser_TXT activity;
    private View mRootView;
    boolean isLoading;
    readbar.ReadBottomBar bottomBar;
    AbsWindow distanceWindow;
    AbsWindow brightWindow;
    AbsWindow mSettingWindow;
    Dialog mLoadingDialog;
    boolean mFirstLoad;
    private boolean mAllowPageFlip;
    boolean catalogLoaded;
    String mSerialTitle;
    private boolean isSerialNotifyOn;
    CommonWindow bookCityCommonWindow;
    WindowWebView mWebView;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookView bookView;
    public com.torbedor.iReader.read.Book.BaseBook book;
    public String bookPath;
    private boolean isMenuShowing;
    private boolean isBookOpening;
    private int mTouchMode;
    private float mTouchDownY;
    boolean isRefreshPending;
    private boolean hasReadProgress;
    private Rect mVisibleRect;
    BookHighLight mBookHighLight;
    long mStartReadTime;
    private boolean forceScreenOn;
    boolean mSwitchingBook;
    int mSelectStart = -1;
    int mSelectEnd = -1;
    Time mTime = new Time();
    boolean isSearching = false;
    MotionEvent mDownEvent = null;
    public MotionEvent mLastEvent = null;
    MotionEvent mUpEvent = null;
    boolean mPageReady = true;
    boolean isIdeaOpened = false;
    private com.torbedor.iReader.read.Core.Class.ChapterRecorder mChapterRecorder = new com.torbedor.iReader.read.Core.Class.ChapterRecorder();
    boolean hasServer = true;
    boolean isCatalogShown = false;
    String mBookTag = "";
    private ArrayMap<String, String> adParams = new ArrayMap<>();
    boolean isAdShown = false;
    int mPageMode = 1;
    int mCurChapterIndex = -1;
    private int mLastChapterIndex = -1;
    boolean mPendingPageRedraw = false;
    boolean isChapFeeShowing = false;
    int mPendingResult = -1;
    private int[] mPadding = {0, 0, 0, 0};
    private int infoBarPadding = Util.dipToPixel2(6);
    private Runnable mHideMenuRunnable = new HideMenuRunnable(this);
    boolean isDestroyed = false;
    Runnable mRefreshRunnable = new DelayedRefreshRunnable(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowCloseListener mBookCityCloseListener = new BookCityCloseListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowLoadListener mBookCityLoadListener = new BookCityLoadListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowTouchListener mBookCityTouchListener = new BookCityTouchListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowUrlListener mBookCityUrlListener = new BookCityUrlListener(this);
    private share.ShareHelper.Callback mShareCallback = new ShareCallback(this);
    ActionObservable.ActionReceiver mActionReceiver = new IdeaActionReceiver(this);
    private boolean hasShownIdeaGuide = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        activity = (Activity_BookBrowser_TXT) getActivity();
        isBookOpening = false;
        isLoadingBook = false;
        isBookChanged = false;
        mOpenCount = 0;
        // Arguments are read only while no book exists, so recreating the view keeps the current
        // book and its position.
        if (book == null) {
            Bundle args = getArguments();
            bookPath = args.getString(Activity_BookBrowser_TXT.KEY_BOOK_PATH);
            bookId = args.getString(Activity_BookBrowser_TXT.KEY_BOOK_ID, "");
            int offset = args.getInt(Activity_BookBrowser_TXT.KEY_CHAPTER, -1);
            boolean isLastRead = args.getBoolean(Activity_BookBrowser_TXT.KEY_LAST_READ, false);
            boolean isShelfHide = args.getBoolean(Activity_BookBrowser_TXT.KEY_SHELF_HIDE, false);
            isBookOpening = args.getBoolean(Activity_BookBrowser_TXT.KEY_OPENING, false);
            mEntryFrom = args.getInt(Activity_BookBrowser_TXT.KEY_ENTRY_FROM, 0);
            // A null or empty path gives no book. The reader reports 5, closes and returns no
            // view.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sOpenPending = false;
                reportOpenResult(5);
                getActivity().finish();
                return null;
            }
            FileDownloadManager.getInstance().removeRecommedDb(bookPath);
            book = com.torbedor.iReader.read.Book.BaseBook.createBook(bookPath);
            if (book != null) {
                book.setOpening(isBookOpening);
                // A book id from the arguments wins. The book item's id is used only when the
                // argument is empty.
                if (book.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(book.getBookItem().mBookID);
                }
            }
            // An explicit chapter offset overrides the stored position only when it is
            // non-negative, the last-read position was not requested and an open is pending. The
            // default of -1 skips this.
            if (book != null && offset >= 0 && !isLastRead && Activity_BookBrowser_TXT.sOpenPending) {
                String pos = core.createPosition(offset, 0, false);
                // When no position can be built, the stored read position stays.
                if (pos != null) {
                    book.setReadPosition(pos);
                }
            }
            if (book != null && isShelfHide) {
                book.getBookItem().mShelfHide = true;
            }
            // The pending-open flag is cleared on every path that consumed the arguments,
            // including the empty-path exit above.
            Activity_BookBrowser_TXT.sOpenPending = false;
        }
        activity.setRequestedOrientation(0);
        mRootView = View.inflate(getActivity(), com.vellelor.xincao.xdxssq.R.layout.browser_txt, null);
        container = (FrameLayout) mRootView.findViewById(com.vellelor.xincao.xdxssq.R.id.brower_txt_id);
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        com.torbedor.iReader.read.Core.Class.ReadSessionState.getInstance().setCurrentKey("");
        View view;
        // The storage check runs before the null-book check. Both paths finish and return a null
        // view.
        if (checkStorageAndFinish()) {
            finish();
            view = null;
        } else if (book == null) {
            APP.showToast(com.vellelor.xincao.xdxssq.R.string.tip_openbook_fail);
            reportOpenResult(4);
            finish();
            view = null;
        } else {
            String pos = book.getReadPosition();
            // An empty read position counts as chapter 0 for the event.
            int chapterIndex = com.torbedor.iReader.tools.StringUtil.isEmpty(pos) ? 0 : core.getPositionChapIndex(pos);
            String id = String.valueOf(book.getBookItem().mBookID);
            ArrayMap<String, String> pMap = new ArrayMap<>();
            pMap.put("bid", id);
            pMap.put("cid", String.valueOf(chapterIndex));
            pMap.put("src", String.valueOf(book.getBookItem().mBookSrc));
            pMap.put("bookname", book.getBookItem().mName);
            mBookTag = app.color.ReaderUtil.getFormatName(book.getBookItem().mType);
            pMap.put("tg", mBookTag);
            BEvent.event("bk", pMap);
            // True only when the book item has a positive new-chapter count.
            isInitialized = book.getBookItem().mNewChapCount > 0;
            layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService("layout_inflater");
            isMenuShowing = false;
            linkHandler = new LinkHandler();
            mTtsController = new com.torbedor.iReader.read.Tts.TtsManager(APP.getAppContext(), layoutCore, book);
            initTtsListener();
            com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().setBookId(book.getBookItem().mID);
            // Applies only to Meizu devices on API 14 through 22.
            if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14 && !TextUtils.isEmpty(Build.BRAND)
                    && "Meizu".equalsIgnoreCase(Build.BRAND)) {
                container.setSystemUiVisibility(2);
            }
            // 每次打开书都初始化菜单的状态
            WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
            // These indices are static, so they would otherwise carry over from the previously
            // opened book.
            WindowUIChapList.gMarkLastIndex = 0;
            WindowUIChapList.gMarkLastOffset = 0;
            WindowUIChapList.gNotesLastIndex = 0;
            WindowUIChapList.gNotesLastOffset = 0;
            WindowReadFont.gLastItemIndex = 0;
            if (TextUtils.equals("txt", FILE.getExt(bookPath))) {
                app.upload.TxtUploader.getInstance().saveUploadCopy(bookPath);
            }
            GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);
            mIdeaCallback = new IdeaCallbackImpl(this);
            ideaManager = new com.torbedor.iReader.idea.IdeaManager(book.getBookItem());
            book.setListenerRef(new WeakReference<com.torbedor.iReader.idea.IdeaManager>(ideaManager));
            IntentFilter filter = new IntentFilter("action_delete_idea");
            ActionManager.registerBroadcastReceiver(mActionReceiver, filter);
            isIdeaVisible = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);
            // Starts with the same value as the idea guide flag.
            hasBookLoaded = isIdeaVisible;
            view = mRootView;
        }
        return view;
    }

    private void refreshCircleRecentCount() {
        long lastUpdateTime = SPHelper.getInstance().getLong("circle_update_time" + book.getBookItem().mBookID, 0L);
        long currentTime = System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms. Within that window of the per-book stored time, no
        // request is sent.
        if (currentTime - lastUpdateTime > 12 * 60 * 60 * 1000) {
            // 数据超过12小时，进行网络请求
            com.torbedor.net.CacheHttpChannel channel = new com.torbedor.net.CacheHttpChannel();
            channel.setListener(new CircleCountCallback(this, currentTime));
            String url = (URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + book.getBookItem().mBookID);
            url = URL.appendURLParam(url);
            channel.request(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable from view or highlighter setup closes the activity instead of crashing.
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable e) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) return;
        isPaused = false;
        // Auto-order and dictionary setup run before the storage check, so they happen even when
        // the check then returns.
        updateBookAutoOrder();
        initDictPlugins();
        if (checkStorageAndFinish()) return;

        // When a parse error occurred and the download cannot resume, the book is deleted and the
        // reader closes before the download is resumed.
        if (com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().hasParseError()) {
            isBookOpening = false;
            if (!com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().isResumable()) {
                com.torbedor.iReader.read.Book.BaseBook.deleteBook3(book.getBookItem());
                finish();
                com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().resumeDownload();
                return;
            }
        }
        if (chapfee.FeePendingManager.getInstance().isPending()) {
            isLoadingBook = true;
            // Auto order is forced on here after updateBookAutoOrder has already set it for
            // cartoon books.
            if (chapfee.FeePendingManager.getInstance().isAutoOrderOn() && book.getBookItem() != null) {
                book.getBookItem().mAutoOrder = 1;
            }
            boolean isReady = chapfee.FeePendingManager.getInstance().isCurrentReady();
            String currentBook = chapfee.FeePendingManager.getInstance().getCurrentTitle();
            // A pending redraw drops the current fee download and reopens the chapter with -9527.
            // The same value is written to the fee log just before.
            if (mPendingPageRedraw) {
                chapfee.FeePendingManager.getInstance().deleteCurrentDownload();
                feelog.FeeLogger.getInstance().start();
                feelog.FeeLogger.getInstance().append("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                openChapter(book.getBookItem().mBookID, -9527);
            } else {
                // The pending download source is attached to the book only when it is ready and
                // either the resource type is not 1 or the book file equals the current pending
                // title.
                if (isReady && (book.getBookItem().mResourceType != 1 || book.getBookItem().mFile.equals(currentBook))) {
                    book.getBookItem().mDownStatus = 3;
                    book.getBookItem().mDownUrl = chapfee.FeePendingManager.getInstance().getCurrentSource();
                }
                chapfee.FeePendingManager.getInstance().resumePending();
            }
            // A ready download for another file of resource type 1 only refreshes the panel. Any
            // other ready download closes the reader, unless a reopen was issued above.
            if (isReady) {
                if (book.getBookItem().mResourceType == 1 && !book.getBookItem().mFile.equals(currentBook)) {
                    if (mPanel != null) {
                        mPanel.refresh();
                    }
                } else if (!mPendingPageRedraw) {
                    finish();
                    return;
                }
            }
            // The flag is cleared so the next resume does not reopen the chapter again.
            mPendingPageRedraw = false;
        } else if (app.download.BookDownloadManager.getInstance().isSyncing()) {
            isBookOpening = false;
            app.download.BookDownloadManager.getInstance().setSyncing(false);
            finish();
            return;
        }

        if (app.eltetro.DownloadDispatcher.getInstance().isEnabled()) {
            isLoadingBook = true;
            app.eltetro.DownloadDispatcher.getInstance().setEnabled(false);
        }
        refreshMenuEyeProtect();
        applySystemBar();
        registerTimeTickReceiver();
        restoreScreenTimeout();
        bookView.setEnabled(true);
        ExperienceOpenBookManager.getInstance().openBook(book.getBookItem());
        hideNavigationBarIfNeeded();
        activity.setBrightnessToConfig();
        if (mPanel != null) {
            mPanel.refresh();
        }
        if (mPanel != null && mPanel.panelView != null) {
            mPanel.panelView.setEnabled(true);
        }
        // Auto-scroll paused in onPause resumes only when window 900000001 is not showing.
        if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }
        // The bottom menu mode is reset only when the book view is still offset and message 910038
        // is not queued.
        if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null && !getHandler().hasMessages(910038) && bookView != null
                && bookView.getTranslationY() != 0.0F) {
            mBottomMenu.setMode(1);
        }

        // Reading time is not started while TTS is ready. The argument book id is preferred over
        // the item id.
        if (mTtsController == null || !mTtsController.isReady()) { // 阅读时间统计
            com.torbedor.iReader.task.ReadDurationManager.startReading(
                    TextUtils.isEmpty(bookId) ? String.valueOf(book.getBookItem().mBookID) : bookId, mBookTag, "read");
        }
        // The DRM resume runs once. Both flags are reset afterwards so a later resume does not
        // repeat it.
        if (mPendingDrmResume) {
            resumeDrmChapter();
            mPendingDrmResume = false;
            mPendingResult = -1;
        }
        loadSerialNotifyState();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.resumeEditor();
        }
    }

    private void reloadChapterWithProgress(boolean isCartoon, int chapterId) {
        // Runs only for special books with pending dispatcher work. The pending flag is cleared
        // before the dialog, so a second call does nothing.
        if (isSpecialBook() && app.eltetro.DownloadDispatcher.getInstance().hasPending()) {
            isLoadingBook = true;
            app.eltetro.DownloadDispatcher.getInstance().clearPending();
            APP.showProgressDialog(getActivity(), com.torbedor.iReader.app.DownloadMessages.loadingTip,
                    new app.eltetro.DownloadDispatcher.ProgressCancelListener());
            app.eltetro.ReadOrderTaskManager.getInstance().postStartFrontTask(new DeleteCancelListener(this, isCartoon, chapterId));
        }
    }

    private void refreshMenuEyeProtect() {
        AbsWindow window = mControl.getMenuWindows();
        if (window != null && window instanceof WindowMenu_Bar) {
            ((WindowMenu_Bar) window).refreshEyeProtectImage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        dismissTipWindow();
        if (layoutCore != null) {
            // Auto-scroll is suspended here and resumed in onResume. Active highlighting is
            // exited.
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (book != null) {
            // The read offset is zeroed on every pause.
            book.setReadOffset(0.0F, 0.0F);
        }
        unregisterTimeTickReceiver();
        stopRestReminder();
        // Only an experience session that was opened gets closed, along with whether reading
        // progress was made.
        if (ExperienceOpenBookManager.getInstance().isOpened()) {
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), hasReadProgress);
        }
        if (mTtsController != null && mTtsController.isInStatus(TTSStatus.Play)) {
            // The event is sent only if TTS is playing at the moment of pausing.
            BEvent.event("bkmu1304");
        }
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.pauseEditor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateBookAutoOrder() {
        if (book != null) {
            BookItem item = book.getBookItem();
            // Only books known to CartoonBookInfo are touched. Their auto-order flag is
            // overwritten with 1 or 0 on every resume.
            if (item != null && CartoonBookInfo.getInstance().contains(item.mBookID)) {
                item.mAutoOrder = CartoonBookInfo.getInstance().isAutoOrder(item.mBookID) ? 1 : 0;
            }
        }
    }
}
