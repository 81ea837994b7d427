/*
 * Runs the reading screen for one book. onCreateView builds a BaseBook from the path in its
 * arguments. onStart creates the native LayoutCore over the BookView and applies the read
 * configuration. The core then reports back through the callback methods and through numbered
 * messages, which handleMessage routes to page turns, chapter downloads, fee pages, DRM tokens,
 * highlights and speech. Fields such as bookOpened, pendingChapterId, isPendingLogin and
 * mChapterFeeIndex carry one flow across messages and activity results. Leaving goes through
 * finish, which may stop at a dialog before exitReader closes the core. The later part builds,
 * fills and saves the idea (note) popups.
 */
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
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.ad.AdManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.PatchableBook;
import com.torbedor.iReader.read.Core.Class.OpenErrorInfo;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.read.Tts.TtsReaderCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.LinkListener;
import app.talrerio.TalreRioHelper;
import app.cloud.CloudSyncManager;
import app.download.DownloadManager;
import app.download.PackDownloadManager;
import app.eltetro.DrmTokenTask;
import app.fee.AssetSaveManager;
import reader.gift2.GiftResponse;
import reading.pendant.PriroZo;
import report.ReportFilter;
import reportupload.ReportType;
import app.valvivio.ValviVioHelper;
import app.book.TocEntry;
import org.json.JSONObject;
import app.download.ChapTaskManager;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import download.DownloadInfo2;
import feetrace.FeeTraceLog;
import readext.BookOpenNotifier;
import reportcommon.ApiUrls;
import app.eltetro.DownloadDispatcher;
import app.eltetro.DownloadTask;
import serialfee.ResourceDownloadManager;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.WindowReadType;
import app.cloud.CloudUtil;
import app.idea.db.PercentIdeaDao;
import java.util.UUID;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.read.Config.PageLayoutConfig;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import java.util.List;
import reader.notes.ChapListPanel;
import app.download.BookDownloadManager;
import app.audio.entry.RelationManager;
import threadpool.TaskExecutor;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.idea.IdeaCacheManager;
import com.torbedor.iReader.idea.IdeaLoader;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.BASE64;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowSite;
import app.eltetro.ReadOrderTaskManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.tools.ListHeightUtil;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.window.WindowIdea;
import app.color.ThemeColors;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.ClipboardManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.torbedor.net.CacheHttpChannel;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import android.content.res.Configuration;
import android.provider.Settings;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.idea.IdeaWindow;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.ScreenUtil;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import event.BookEvent;
import reader.gift2.GiftEventReporter;
import readpanel.ReadPanel;
import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.CheckBox;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.plugin.DictPluginInstaller;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.view.bookCityWindow.TitleListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebViewPageListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowAnimationListener;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import android.content.res.Resources;
import android.widget.BaseAdapter;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

/**
 * As a JNIEventCallback it answers the core's requests for fee pages (onLoadFeeHtml) and for idea
 * counts (onLoadInformationIdeaCountEvent). As an EpubFontSwitchObserver it is registered in
 * onCreateView and unregistered in onDestroy, and it switches the core between system and book
 * fonts.
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback,
                                                                                     GlobalObserver.EpubFontSwitchObserver {

    /**
     * Relays idea loads from IdeaManager back to the fragment through a weak reference. A load
     * that finishes after the fragment is gone therefore neither keeps it alive nor touches it.
     */
    static class IdeaCallbackImpl implements com.torbedor.iReader.idea.IdeaManager.IdeaIdsCallback {
        private WeakReference<BookBrowserFragment> mFragmentRef;

        public IdeaCallbackImpl(BookBrowserFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        /**
         * The list holds chapter numbers in the same one-based form as mCurChapterIndex. Only when
         * it contains the chapter on screen is the layout redone and the page redrawn. With the
         * core on chapter index 2 (mCurChapterIndex 3), a list of [3, 4] triggers
         * applyConfigChange, while [4, 5] changes nothing.
         */
        @Override
        public void onLoaded(boolean changed, ArrayList<Integer> list) {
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
        /**
         * Reflective handle on WindowManager.LayoutParams.buttonBrightness. It is static, so every
         * caller shares it, and it stays null until isSupported finds the field.
         */
        private static Field sButtonBrightnessField;

        /**
         * Returns true when the field is already cached or is found now. When the lookup throws,
         * the field stays null and false is returned, so each later call repeats the lookup.
         */
        static boolean isSupported() {
            boolean supported = true;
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
         * Writes the brightness into the given params only. It does nothing when the field was
         * never found, and reflection errors are printed and swallowed. The params still have to
         * be applied to a window before the value shows.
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
     * Cancel handler for the chapter download progress dialog. The object it receives is the key
     * passed as the last argument of showProgressDialog: the ChapTaskManager key in message 362,
     * the scroll path and the TTS path, and the chapter path in downloadChapterForTurn.
     */
    class ChapterDownloadCancelListener implements APP.OnProgressCancelListener {
        @Override
        public void onCancel(Object obj) {
            // Ending the task, stopping auto scroll and reporting a failed download together
            // release the core from waiting for a chapter that will not arrive.
            ChapTaskManager.getInstance().cancelTask((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    public static boolean sNeedRefresh;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static boolean ideaDialogVisible = false;
    private String mChapterName;
    /**
     * Book id as text. It comes from the arguments, or from the book item in onCreateView, and
     * onBookOpenSuccess resets it to the item's id or "0".
     */
    String bookId;
    boolean isCloudBook;
    /**
     * True between messages 90007 and 90008, while the core is laying out a chapter (see
     * onChapterLoad).
     */
    boolean isChapterLoading;
    boolean isPageTurning;
    private boolean isMenuAnimating;
    private boolean isIdeaVisible;
    private boolean hasBookLoaded;
    boolean isSelecting;
    HighLighter mHighLighter;
    Searcher mSearcher;
    com.torbedor.iReader.read.Tts.TtsManager mTtsController;
    /**
     * Magazine panel. It is created in onBookOpenSuccess only for resource type 1, so every use
     * first checks it for null.
     */
    private BookPanel mPanel;
    LinkHandler linkHandler;
    private boolean isInitialized;
    private CountDownTimer mRestTimer;
    /**
     * Receives the keys that no popup, web window or panel took in onKeyDown and onKeyUp.
     * initKeyListener sets it to a KeyEventListener, and initTouchListeners replaces it.
     */
    private View.OnKeyListener mKeyListener;
    /**
     * Receives page-division progress (messages 90038, 90034, 90035) for the progress bar. It is
     * set only when the config shows position by page; otherwise it is null.
     */
    private JNIDividePageCallback mDividePageCallback;
    /**
     * Told when a page change or a seek completes. setupReadMenu and showProgressWindow each
     * replace it with their own listener.
     */
    private JNINavigationCallback mNavigationCallback;
    /**
     * Minute-tick and battery receiver. onResume registers it, and onPause unregisters it and
     * nulls the field, so at most one is live.
     */
    private BroadcastReceiver mTimeTickReceiver;
    /**
     * Entry chapter from the arguments. A non-zero value n makes onBookOpenSuccess jump to chapter
     * index n - 1.
     */
    private int mEntryFrom;
    ReadMenu_Bar mReadMenuBar;
    AbsWindow mNextWindow;
    boolean isAutoScrolling;
    /**
     * Counts the retryable open errors 601 and 603. Before the book has opened, message 90009
     * gives up with failure code 9 once this exceeds 2.
     */
    private int mChapRetryCount;
    com.torbedor.iReader.idea.IdeaManager ideaManager;
    private boolean isPaused;
    com.torbedor.iReader.idea.IdeaDialog ideaDialog;
    Relation mRelation;
    IdeaCallbackImpl mIdeaCallback;
    /**
     * Per-chapter flags for special (type 24) books. A true entry for a chapter makes
     * openChapterCore fail that chapter with code 8.
     */
    ArrayMap<Integer, Boolean> chapterFeeMap;
    boolean isVerticalLayout;
    boolean hasPendingLoad;
    /**
     * Set when a DRM chapter should be reopened on the next onResume, which calls resumeDrmChapter
     * and then clears it.
     */
    boolean mPendingDrmResume;
    /**
     * Set when the core reported open error 613; cleared at the start of every onBookOpenSuccess.
     */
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
    com.torbedor.iReader.cloud3.vo.BookAnnotations mCloudNote;
    SystemBarTintManager mSystemBarTint;
    GalleryManager mGalleryManager;
    boolean isGalleryShown;
    public boolean isLoadingBook;
    boolean isBookChanged;
    private int mOpenCount;
    Activity_BookBrowser_TXT activity;
    private View mRootView;
    boolean isLoading;
    PriroZo bottomBar;
    AbsWindow distanceWindow;
    AbsWindow brightWindow;
    AbsWindow mSettingWindow;
    /**
     * Read-mode chooser dialog. It is built on the first showReadModeDialog and reused after that.
     */
    Dialog mLoadingDialog;
    /**
     * Together with mAllowPageFlip, lets a declined first pay page send message 627 once;
     * mFirstLoad is then cleared.
     */
    boolean mFirstLoad;
    private boolean mAllowPageFlip;
    boolean catalogLoaded;
    String mSerialTitle;
    boolean isSerialNotifyOn;
    CommonWindow bookCityCommonWindow;
    WindowWebView mWebView;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookView bookView;
    public com.torbedor.iReader.read.Book.BaseBook book;
    public String bookPath;
    boolean isMenuShowing;
    private boolean isBookOpening;
    private int mTouchMode;
    private float mTouchDownY;
    boolean isRefreshPending;
    /**
     * Passed to ExperienceOpenBookManager.closeBook in onPause.
     */
    private boolean hasReadProgress;
    /**
     * Screen rectangle last reported by the core with message 90036. Popups, the gallery and
     * highlight clicks anchor to it. It is created once and then overwritten in place, so every
     * holder sees later updates.
     */
    private Rect mVisibleRect;
    BookHighLight mBookHighLight;
    long mStartReadTime;
    /**
     * OR-ed with true on every stable page change and passed to closeBook in exitReader; it is
     * never set back to false in this class.
     */
    private boolean forceScreenOn;
    boolean mSwitchingBook;
    /**
     * Defaults to -1. Any value of 0 or below makes the idea rectangles in applyReadConfig and
     * message 90066 fall back to the display width.
     */
    int mSelectStart = -1;
    int mSelectEnd = -1;
    Time mTime = new Time();
    boolean isSearching = false;
    MotionEvent mDownEvent = null;
    public MotionEvent mLastEvent = null;
    MotionEvent mUpEvent = null;
    /**
     * Recomputed by setNoteContent: true when mPendingTitle is empty.
     */
    boolean mPageReady = true;
    boolean isIdeaOpened = false;
    private com.torbedor.iReader.read.Core.Class.ChapterRecorder mChapterRecorder = new com.torbedor.iReader.read.Core.Class.ChapterRecorder();
    boolean hasServer = true;
    boolean isCatalogShown = false;
    String mBookTag = "";
    private ArrayMap<String, String> adParams = new ArrayMap<>();
    boolean isAdShown = false;
    int mPageMode = 1;
    /**
     * One-based chapter number, equal to the core's current chapter index plus one, or -1 before
     * the book opens. IdeaCallbackImpl and the idea cache calls key on it.
     */
    int mCurChapterIndex = -1;
    private int mLastChapterIndex = -1;
    boolean mPendingPageRedraw = false;
    boolean isChapFeeShowing = false;
    /**
     * Last chapter index that onPageChanged handed to setCurrentChapter, so the book is told only
     * when the chapter changes. A DRM resume resets it to -1 so that the next page change reports
     * again.
     */
    int mPendingResult = -1;
    /**
     * Four paddings from setPadding. Only mPadding[0] is read: applyReadConfig scales it by 1.2 as
     * the lowest left padding in landscape on notched screens.
     */
    private int[] mPadding = {0, 0, 0, 0};
    /**
     * Extra 6 dp that applyReadConfig adds to the info bar height on one notched phone model in
     * portrait without a navigation bar.
     */
    private int infoBarPadding = Util.dipToPixel2(6);
    /**
     * Posted by postHideMenu with a 200 ms delay. The same instance is removed before each post,
     * so only one is ever queued.
     */
    private Runnable mHideMenuRunnable = new HideMenuRunnable(this);
    boolean isDestroyed = false;
    Runnable mRefreshRunnable = new DelayedRefreshRunnable(this);
    /**
     * The book-city window listeners are kept in fields so the same instances go to CommonWindow
     * and CommonWindowManager on every showWebWindow.
     */
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowCloseListener mBookCityCloseListener = new BookCityCloseListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowLoadListener mBookCityLoadListener = new BookCityLoadListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowTouchListener mBookCityTouchListener = new BookCityTouchListener(this);
    private com.torbedor.iReader.ui.view.bookCityWindow.WindowUrlListener mBookCityUrlListener = new BookCityUrlListener(this);
    private com.torbedor.iReader.Platform.Share.OnShareSuccessListener mShareCallback = new ShareCallback(this);
    /**
     * Registered for action_delete_idea in onCreateView and unregistered in onDestroy.
     */
    ActionObservable.ActionReceiver mActionReceiver = new IdeaActionReceiver(this);
    private boolean hasShownIdeaGuide = false;

    /**
     * Arguments are read only while book is null, so a view rebuilt for a fragment that kept its
     * book reuses that book. The returned view is null whenever the storage check, the path or the
     * book fails, and in each of those cases the activity is finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        activity = (Activity_BookBrowser_TXT) getActivity();
        isBookOpening = false;
        isLoadingBook = false;
        isBookChanged = false;
        mOpenCount = 0;
        if (book == null) {
            Bundle args = getArguments();
            bookPath = args.getString(Activity_BookBrowser_TXT.KEY_BOOK_PATH);
            bookId = args.getString(Activity_BookBrowser_TXT.KEY_BOOK_ID, "");
            int offset = args.getInt(Activity_BookBrowser_TXT.KEY_CHAPTER, -1);
            boolean isLastRead = args.getBoolean(Activity_BookBrowser_TXT.KEY_LAST_READ, false);
            boolean isShelfHide = args.getBoolean(Activity_BookBrowser_TXT.KEY_SHELF_HIDE, false);
            isBookOpening = args.getBoolean(Activity_BookBrowser_TXT.KEY_OPENING, false);
            mEntryFrom = args.getInt(Activity_BookBrowser_TXT.KEY_ENTRY_FROM, 0);
            // No path: the pending-open flag is cleared, failure code 5 is written as the result
            // and the activity closes before any view exists.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sOpenPending = false;
                showOpenFail(5);
                getActivity().finish();
                return null;
            }
            FileDownloadManager.getInstance().removeRecommedDb(bookPath);
            // createBook can return null; that case is reported with code 4 further down.
            book = com.torbedor.iReader.read.Book.BaseBook.createBook(bookPath);
            if (book != null) {
                book.setOpening(isBookOpening);
                // An id passed in the arguments wins; only an empty one is replaced by the item's
                // mBookID.
                if (book.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(book.getBookItem().mBookID);
                }
            }
            // The requested chapter is applied only when all of these hold: it is non-negative,
            // the caller did not ask for the last read position, and the static open-pending flag
            // is still set. core.createPosition(offset, 0, false) turns, for example, chapter 4
            // into a position string with offset 0, which replaces the saved read position.
            if (book != null && offset >= 0 && !isLastRead && Activity_BookBrowser_TXT.sOpenPending) {
                String pos = core.createPosition(offset, 0, false);
                if (pos != null) {
                    book.setReadPosition(pos);
                }
            }
            if (book != null && isShelfHide) {
                book.getBookItem().mShelfHide = true;
            }
            // Cleared whether or not a position was applied, so a later creation will not apply
            // the argument chapter again.
            Activity_BookBrowser_TXT.sOpenPending = false;
        }
        // The config's direction (0 portrait, 1 landscape) as the activity's (0 landscape, 1 portrait).
        activity.setRequestedOrientation(app.color.ReaderUtil.isLandscape() ? 0 : 1);
        mRootView = View.inflate(getActivity(), com.vellelor.xincao.xdxssq.R.layout.browser_txt, null);
        container = (FrameLayout) mRootView.findViewById(com.vellelor.xincao.xdxssq.R.id.brower_txt_id);
        // Reset on each open. shouldRestoreBakBook and finish read it to decide on the shelf
        // handling.
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        com.torbedor.iReader.read.Core.Class.ReadSessionState.getInstance().setCurrentKey("");
        View view;
        // Three outcomes. With no storage, checkStorageAndFinish has already finished. With no
        // book, a toast shows and code 4 is recorded. Otherwise the normal path sets up the
        // session and returns the inflated root.
        if (checkStorageAndFinish()) {
            finish();
            view = null;
        } else if (book == null) {
            APP.showToast(com.vellelor.xincao.xdxssq.R.string.tip_openbook_fail);
            showOpenFail(4);
            finish();
            view = null;
        } else {
            String pos = book.getReadPosition();
            // An empty read position means chapter 0; otherwise the core extracts the chapter
            // index, which the bk event reports as cid.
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
            // True when the item reports new chapters. For magazines this is one of the three
            // signals that show the panel after opening.
            isInitialized = book.getBookItem().mNewChapCount > 0;
            layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService("layout_inflater");
            isMenuShowing = false;
            linkHandler = new LinkHandler();
            // The TTS manager is built before the core exists, since layoutCore is still null on
            // first creation. initBookView later hands it the core through setBookCore.
            mTtsController = new com.torbedor.iReader.read.Tts.TtsManager(APP.getAppContext(), layoutCore, book);
            initTtsListener();
            com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().setBookId((int) book.getBookItem().mID);
            // On one device brand running API 14 to 22, the container sets system UI flag 2, the
            // hide-navigation flag.
            if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14 && !TextUtils.isEmpty(Build.BRAND)
                    && "Meizu".equalsIgnoreCase(Build.BRAND)) {
                container.setSystemUiVisibility(2);
            }
            // 每次打开书都初始化菜单的状态
            WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
            WindowUIChapList.gMarkLastIndex = 0;
            WindowUIChapList.gMarkLastOffset = 0;
            WindowUIChapList.gNotesLastIndex = 0;
            WindowUIChapList.gNotesLastOffset = 0;
            WindowReadFont.gLastItemIndex = 0;
            // Plain-text books get an upload copy saved when they open.
            if (TextUtils.equals("txt", FILE.getExt(bookPath))) {
                app.upload.TxtUploader.getInstance().saveUploadCopy(bookPath);
            }
            GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);
            mIdeaCallback = new IdeaCallbackImpl(this);
            ideaManager = new com.torbedor.iReader.idea.IdeaManager(book.getBookItem());
            // The book holds the idea manager only weakly; onDestroy clears this reference.
            book.setListenerRef(new WeakReference<com.torbedor.iReader.idea.IdeaManager>(ideaManager));
            IntentFilter filter = new IntentFilter("action_delete_idea");
            ActionManager.registerBroadcastReceiver(mActionReceiver, filter);
            // Both flags start from the stored state of the circle-communication guide.
            isIdeaVisible = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);
            hasBookLoaded = isIdeaVisible;
            view = mRootView;
        }
        return view;
    }

    /**
     * Asks the network for the recent circle count at most once per 12 hours per book. The stored
     * time is keyed by book id, and 12 * 60 * 60 * 1000 is 43,200,000 ms. A stored time 10 hours
     * old (36,000,000 ms) sends nothing; one 13 hours old sends the request, and the callback
     * receives the new request time.
     */
    private void refreshCircleRecentCount() {
        long lastUpdateTime = SPHelper.getInstance().getLong("circle_update_time" + book.getBookItem().mBookID, 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime > 12 * 60 * 60 * 1000) {
            // 数据超过12小时，进行网络请求
            com.torbedor.net.CacheHttpChannel channel = new com.torbedor.net.CacheHttpChannel();
            channel.setListener(new CircleCountCallback(this, currentTime));
            String url = (URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + book.getBookItem().mBookID);
            url = URL.appendURLParam(url);
            channel.request(url);
        }
    }

    /**
     * initBookView must run first, because initHighLighter hands layoutCore to the highlighter.
     * Any failure, native ones included, finishes the activity instead of leaving a half-built
     * reader.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable e) {
            getActivity().finish();
        }
    }

    /**
     * Undoes onPause: it re-enables the views, re-registers the time receiver, restarts the rest
     * reminder and the reading-time count, and resumes auto scroll. Before that it settles pending
     * download and asset-save work, which can finish the reader and return early.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) return;
        isPaused = false;
        // The auto-order flag is refreshed first, so the fee handling below sees the user's latest
        // choice.
        updateBookAutoOrder();
        // The dictionary plugin is checked again on every resume, so one installed while the
        // reader was away is picked up.
        initDictPlugin();
        if (checkStorageAndFinish()) return;

        // A parse error during online download stops the open. When the download cannot resume,
        // the book is deleted, the reader finishes and the download is resumed from scratch.
        if (com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().hasParseError()) {
            isBookOpening = false;
            if (!com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().isResumable()) {
                com.torbedor.iReader.read.Book.BaseBook.deleteBook(book.getBookItem());
                finish();
                com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().resumeDownload();
                return;
            }
        }
        // Pending asset save. With mPendingPageRedraw set, the current download is dropped and the
        // chapter reopened through openChapter with chapter -9527. Otherwise a ready asset marks
        // the item as downloaded (status 3, with its source URL) and the pending save resumes.
        if (AssetSaveManager.getInstance().isPending()) {
            isLoadingBook = true;
            if (AssetSaveManager.getInstance().isAutoOrderOn() && book.getBookItem() != null) {
                book.getBookItem().mAutoOrder = 1;
            }
            boolean isReady = AssetSaveManager.getInstance().isCurrentReady();
            String currentBook = AssetSaveManager.getInstance().getCurrentTitle();
            if (mPendingPageRedraw) {
                AssetSaveManager.getInstance().deleteCurrentDownload();
                FeeTraceLog.getInstance().clear();
                FeeTraceLog.getInstance().log("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                openChapter(book.getBookItem().mBookID, -9527);
            } else {
                // A magazine (resource type 1) is marked only when the ready asset's title equals
                // its own file.
                if (isReady && (book.getBookItem().mResourceType != 1 || book.getBookItem().mFile.equals(currentBook))) {
                    book.getBookItem().mDownStatus = 3;
                    book.getBookItem().mDownUrl = AssetSaveManager.getInstance().getCurrentSource();
                }
                AssetSaveManager.getInstance().resumePending();
            }
            // A ready asset closes the reader, with two exceptions. For a magazine whose file is
            // not the finished one, only the panel refreshes. When a redraw was pending, the
            // reader stays.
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
            // The redraw request is consumed here whether or not it was used.
            mPendingPageRedraw = false;
        } else if (app.download.BookDownloadManager.getInstance().isSyncing()) {
            isBookOpening = false;
            app.download.BookDownloadManager.getInstance().setSyncing(false);
            finish();
            return;
        }

        // A one-shot enable from the download dispatcher marks the book as loading and switches
        // itself off.
        if (app.eltetro.DownloadDispatcher.getInstance().isEnabled()) {
            isLoadingBook = true;
            app.eltetro.DownloadDispatcher.getInstance().setEnabled(false);
        }
        refreshMenuEyeProtect();
        applySystemBar();
        registerTimeTickReceiver();
        // Also reschedules the rest reminder and reads the system screen-off timeout.
        restoreScreenTimeout();
        // Re-enables the view that message 600 or 627 disabled when a pay page opened.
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
        // Auto scroll resumes only when window 900000001 is not showing.
        if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }
        // If the book view is still shifted vertically and no message 910038 is queued, the bottom
        // menu is put into mode 1.
        if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null && !getHandler().hasMessages(910038) && bookView != null
                && bookView.getTranslationY() != 0.0F) {
            mBottomMenu.setMode(1);
        }

        if (mTtsController == null || !mTtsController.isReady()) { // 阅读时间统计
            com.torbedor.iReader.task.ReadDurationManager.startReading(
                    TextUtils.isEmpty(bookId) ? String.valueOf(book.getBookItem().mBookID) : bookId, mBookTag, "read");
        }
        // A DRM chapter left waiting before the pause is reopened now. mPendingResult is reset so
        // the next page change tells the book its chapter again.
        if (mPendingDrmResume) {
            resumeDrmChapter();
            mPendingDrmResume = false;
            mPendingResult = -1;
        }
        loadSerialNotifyState();
        // Pairs with pauseEditor in onPause.
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.resumeEditor();
        }
    }

    /**
     * Only special books with pending dispatcher work are reloaded. The pending flag is cleared, a
     * cancellable progress dialog shows, and a front task runs OrderTaskDoneCallback with the
     * given values. onActivityResult passes isPendingLogin in the isCartoon slot and
     * mChapterFeeIndex as chapterId.
     */
    private void reloadChapterWithProgress(boolean isCartoon, int chapterId) {
        if (isSpecialBook() && app.eltetro.DownloadDispatcher.getInstance().hasPending()) {
            isLoadingBook = true;
            app.eltetro.DownloadDispatcher.getInstance().clearPending();
            APP.showProgressDialog(getActivity(), com.torbedor.iReader.app.DownloadMessages.loadingTip,
                    new app.eltetro.DownloadDispatcher.ProgressCancelListener());
            app.eltetro.ReadOrderTaskManager.getInstance().postStartFrontTask(new OrderTaskDoneCallback(this, isCartoon, chapterId));
        }
    }

    /**
     * Only a WindowMenu_Bar menu has the eye-protect image to refresh; any other menu window is
     * left alone.
     */
    void refreshMenuEyeProtect() {
        AbsWindow window = mControl.getMenuWindows();
        if (window != null && window instanceof WindowMenu_Bar) {
            ((WindowMenu_Bar) window).refreshEyeProtectImage();
        }
    }

    /**
     * Mirrors onResume. Auto scroll is suspended (onResumeAutoScroll resumes it), the selection
     * and window 900000003 close, the read offset resets, the time receiver and the rest reminder
     * stop, and the experience book closes. Speech that is playing is not stopped here; only an
     * event is logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        dismissTipWindow();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (book != null) {
            book.setReadOffset(0.0F, 0.0F);
        }
        unregisterTimeTickReceiver();
        stopRestReminder();
        if (ExperienceOpenBookManager.getInstance().isOpened()) {
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), hasReadProgress);
        }
        if (mTtsController != null && mTtsController.isInStatus(TTSStatus.Play)) {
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
            // Only books known to AutoOrderManager are touched. Their auto-order flag is
            // overwritten with 1 or 0 on every resume.
            if (item != null && AutoOrderManager.getInstance().hasSetting(item.mBookID)) {
                item.mAutoOrder = AutoOrderManager.getInstance().isAutoOrder(item.mBookID) ? 1 : 0;
            }
        }
    }

    /**
     * Set to true whenever a settings activity returns with request 9, 17 or 18.
     */
    public static boolean sDebugFlag = false;
    /**
     * Id of the last clicked ad, set by reportAdClick. Later link reports and the result-8449
     * report reuse it.
     */
    private String adId;
    /**
     * When true, message 1141 only rebuilds the display, message 920002 finishes the reader, and
     * scheduleRestReminder does nothing.
     */
    private boolean hasSerialCatalog;
    AbsWindow dialogWindow;
    private boolean mBookStateChanged;
    /**
     * The three popup fields get the first chance at keys in onKeyDown. dismissTipWindow nulls the
     * chapter popup and dismissAdWindow nulls the ad popup.
     */
    ChapterPopup chapterPopup;
    TextPopup gestureHandler;
    AdPopup adPopup;
    BookAnnotations cloudBook;
    /**
     * Set by message 607. While it is true, finish skips the new-book shelf handling; exitReader
     * clears it.
     */
    public boolean isAutoTurnEnabled;
    boolean isBookNotInShelf;
    /**
     * Set at the end of a successful onBookOpenSuccess. Before that, most failure messages finish
     * the reader; afterwards a special book only stops the chapter that failed.
     */
    boolean bookOpened;
    /**
     * Cleared on each open. reportOpenError checks it before sending a server report.
     */
    boolean isErrorReported;
    /**
     * Row id that book.getOffsetAt returned when addNote created a highlight. saveIdea loads the
     * highlight by this id when none is selected.
     */
    long currentHighLightId;
    /**
     * Set by setOpenFailure; exitReader then keeps the failure result instead of writing result 4.
     */
    private boolean hasOpenFailed;
    /**
     * Height counterpart of mSelectStart for the idea rectangles. Any value of 0 or below falls
     * back to the display height, minus the status bar when it shows.
     */
    int lastResult = -1;
    boolean ideaListLoading = false;
    /**
     * Last open failure, written by setOpenFailure and read by reportOpenError.
     */
    private OpenErrorInfo mBookConfig = new OpenErrorInfo();
    boolean ideaListShown = false;
    /**
     * isPendingLogin marks that a fee or login page was opened for chapter mChapterFeeIndex. Each
     * result path clears both, and -1 means no chapter.
     */
    boolean isPendingLogin = false;
    int mChapterFeeIndex = -1;
    ActionObservable.ActionReceiver actionReceiver = new IdeaActionReceiver(this);

	public static boolean sReaderActive = false;
	BookOpenNotifier bookOpenNotifier;
	/**
	 * URL for the re-fee page that message 627 opens; while it is empty, 627 does nothing.
	 */
	String mPendingBookUrl;
	/**
	 * Set by buyChapters for special books. While it is set, message 920001 does not report a
	 * finished chapter and message 920003 shows no dialog. Message 920001 and the batch_order link
	 * clear it.
	 */
	private boolean batchOrderFlag;
	/**
	 * Chapter id whose download is awaited, or -1. For ordinary books, message 111 appends only a
	 * chapter with this id; messages 112 and 250 clear it on failure.
	 */
	private int pendingChapterId;
	/** The chapter file whose pay page message 600 opened (request 4096). */
	private String mFeeChapPath;
	private float mBrightness;
	boolean mNeedRepositionChap = false;
	/**
	 * Handed to CommonWindowManager when a pay page opens (message 600 and buyChapters). onDestroy
	 * removes the link callback.
	 */
	private LinkListener mBookCityListener = new BookCityWindowLinkListener(this);

    private String mFrom;
    private boolean mIsResumed;
    boolean isDoubleTapHandled = false;
    ChapListPanel mMultiWindowHelper;
    BookAnnotations annotations;
    public boolean isActive;
    AbsWindow autoScrollWindow;
    AbsWindow windowReadBNew;
    MotionEvent mTouchEvent = null;
    public MotionEvent motionEvent = null;
    MotionEvent mPendingEvent = null;

	public static boolean sEnabled;
	/**
	 * Distance between the dialog window's bottom and its bottom view's bottom. adjustBottomOffset
	 * measures it on first use and keeps it.
	 */
	private int mBottomOffset;
	/**
	 * Trace written in onBookOpenSuccess. It holds the read position, the ids, whether the DRM
	 * file exists, that file's Base64 content and the time.
	 */
	String drmOpenInfo;
	private RelationManager.RelationCallback downloadListener = new RelatedAudioListener(this);

    public static boolean isReading;
    /**
     * For ordinary books, a true value makes openChapterCore fail with code 8.
     */
    boolean hasNoChapterFee;
    /**
     * When true, downloadDrmTimeStamp fails with code 7 at once instead of asking the server.
     */
    boolean hasDrmTimeStamp;
    // debug trace appended to open-failure reports
    String traceInfo;
    AbsWindow mIdeaDialog;
    boolean isBottomIdea;
    /**
     * showIdeaDialog resets both counters to 1. ideaLoadCount is the page number handed to
     * IdeaManager and grows by one with each request.
     */
    int mIdeaLoadCount = 1;
    int ideaLoadCount = 1;
    /**
     * Filled by setNoteContent.
     */
    String mPendingUrl, mPendingTitle;

    public static boolean sIsOpened;

    /**
     * Page key sent with the buy click event in buyChapters.
     */
    String mPageKey;

    IdeaWindow mIdeaWindow;

    AbsWindow mMenuWindow;

    ReadHelper mReadHelper;

    CloudBook mCloudBook;

    boolean mNeedRefresh;

    /**
     * Receives configuration and multi-window changes when it exists.
     */
    ReadPanel mReadPanel;

    private boolean mIsStopped;

    boolean mHasOpened = false;

    boolean mIsFirstLoad = true;

    boolean mIsJumping = false;

    boolean mIsRestoring = false;

    int mReadMode = 1;

    private int mPendingPosition = -1;

    boolean mIsLoading = false;
    public static final String DICT_FILE = "dict.utf8.xdb";
    private boolean mAnimating;
    /**
     * Makes checkCloudReadProgress offer the cloud position at most once per fragment.
     */
    boolean cloudProgressChecked;
    /**
     * Trace text to which handleDrmChapter appends DRM details when tracing is on.
     */
    String mBookNameBuffer;
    private WindowAnimationListener mWindowListener = new WindowAnimationListenerImpl(this);
    private TitleListener mWindowCallback = new BookCityTitleListener(this);
    private WebViewPageListener mWebCallback = new BookCityPageListener(this);
    public static boolean sFlag;

    public static boolean sStateFlag;
    public boolean mStateFlag;


    /**
     * Releases in a fixed order. The highlighter and TTS stop before the core and its native
     * memory are closed. Then the windows and the ad popup go, brightness is handed back, and the
     * idea manager releases the current chapter. The receiver unregister is wrapped because
     * onCreateView may have returned before registering it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonWindowManager.getInstance().setLinkCallback((LinkListener) null);
        AutoOrderManager.getInstance().release();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        if (mHighLighter != null) {
            mHighLighter.recycle();
        }
        if (mTtsController != null) {
            mTtsController.stopTts(BID.TtsExitReason.notRecord, true);
        }
        if (layoutCore != null) {
            layoutCore.close();
        }
        if (mControl != null) {
            mControl.clear();
        }
        dismissAdWindow();
        // The window brightness is handed back to the system setting.
        activity.setBrightnessToSystem();
        if (mTtsController != null) {
            mTtsController.unregisterReceiver();
            mTtsController.clearNotification();
            mTtsController.setCallback((TtsReaderCallback) null);
        }
        if (ideaManager != null) {
            // The release is keyed by the one-based chapter still on screen.
            ideaManager.release(mCurChapterIndex);
        }
        ideaManager = null;
        mIdeaCallback = null;
        if (book != null) {
            // Clears the weak idea-manager reference set in onCreateView.
            book.setListenerRef((WeakReference) null);
        }

        try {
            ActionManager.unregisterBroadcastReceiver(mActionReceiver);
        } catch (Exception e) {
        }
        AssetSaveManager.getInstance().closeCurrent();
    }

    /**
     * Keys are handled in this order. Any press resets the screen-on timer. Back, while menu
     * 900000000 shows in immersive mode, closes the menu and runs BackKeyTask 100 ms later. A
     * visible guide takes back, which dismisses it, and swallows all other keys. Open windows come
     * next, and only then the fragment's normal key path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveMode()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mControl.dissmiss(900000000);
            getHandler().postDelayed(new BackKeyTask(this), 100L);
            return ret;
        }

        if (mGuideManager != null && mGuideManager.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mGuideManager.dismissAll();
                return ret;
            }

            // Inside this block mGuideManager.isShowing() is already true, so while the guide is up
            // every key except back is consumed here and never reaches the windows or the
            // fragment.
            if ((mTtsController.isReady() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) || (mGuideManager != null && mGuideManager.isShowing())) {
                return ret;
            }
        }

        // Window优先
        if (mControl.dispathKey(event)) {
            return ret;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The presenter is attached before the fragment is used; handleMessage, onLoadFeeHtml and
     * showFeeArea all call mPresenter.
     */
    public static BookBrowserFragment newInstance() {
        BookBrowserFragment fragment = new BookBrowserFragment();
        fragment.setPresenter(new BookOrderPresenter(fragment));
        return fragment;
    }

    /**
     * Handlers get the key in priority order, and the first one that takes it ends the search. The
     * order is: gallery, media popup, chapter popup, a showing ad popup, the web window's back
     * history, the book-city window, back on a showing panel, then the core through mKeyListener.
     * The web-window branches return true for any key code, not only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mGalleryManager != null && mGalleryManager.handleKey(keyCode, event)) {
            return true;
        }

        if (gestureHandler != null && gestureHandler.onKeyDown(keyCode, event)) {
            return true;
        }

        if (chapterPopup != null && chapterPopup.onKeyDown(keyCode, event)) {
            return true;
        }
        if (adPopup != null && adPopup.isShowing() && adPopup.onKeyDown(keyCode, event)) {
            return true;
        }
        //收藏网页处理
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (bookCityCommonWindow != null && bookCityCommonWindow.isShown()) {
            CommonWindowManager.getInstance().removeWindow(4, bookCityCommonWindow);
            return true;
        }

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (mPanel != null)) {
            if (mPanel.isShowing()) {
                mPanel.dismiss();
                return true;
            }
        }

        if (mKeyListener != null) {
            if (mKeyListener.onKey(null, keyCode, event)) {
                return true;
            }
        }

        // Search opens the search window only when no other window is up; the key still goes on to
        // the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SEARCH:
                if (!mControl.hasShowWindow())
                    showSearchWindow();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the chapter popup and the core's key listener see key releases.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (chapterPopup != null && chapterPopup.onKeyUp(keyCode, event)) {
            return true;
        }

        if (mKeyListener != null) {
            if (mKeyListener.onKey(null, keyCode, event)) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * On release, a still-queued message 8000, which would call showHighLightView, is dropped and
     * the selection cleared. While the highlight view is active, it sees every event before normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getHandler() != null && getHandler().hasMessages(8000)) {
                getHandler().removeMessages(8000);
                clearHighLightSelection();
            }
        }

        if (mViewHighLight != null && mViewHighLight.getHighlightActive()) {
            mViewHighLight.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Every path that does not return early ends the same way. A result code of 8449 from any
     * request sends an ad report of type 4 with the last ad id, and applySystemBar runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 9 reapplies the whole read config, rebuilds the touch and key listeners and
            // redraws. If the background theme window exists, its theme is reset and the font
            // window (id 900000001) receives the new summary.
            case 9:
                applyReadConfig();
                initTouchListeners();
                sDebugFlag = true;
                bookView.requestRender();
                if (mBackgroundThemeWindow != null) {
                    mBackgroundThemeWindow.resetCurrentTheme();
                    WindowReadFont w = (WindowReadFont) mControl.getWindow(900000001);
                    if (w != null) {
                        w.changeThemeSelected(mBackgroundThemeWindow.getCustomSummary());
                    }
                }
                break;
            // Requests 17 and 18 repeat the reapply, and additionally hide the navigation bar and
            // request a layout pass.
            case 17:
            case 18: {
                applyReadConfig();
                hideNavigationBarIfNeeded();
                initTouchListeners();
                sDebugFlag = true;
                bookView.requestRender();
                bookView.requestLayout();
                break;
            }
            // Request 4096 is the pay page opened by message 600 or buyChapters. On cancel, auto
            // scroll and TTS stop; with isPendingLogin the reader closes unless a special book is
            // already open, and without it the reader closes only if the book never opened. On OK,
            // pending chapter work reloads, and a login done inside the page also starts the batch
            // purchase.
            case 4096:
                if (resultCode == Activity.RESULT_CANCELED) {
                    layoutCore.onStopAutoScroll();
                    // A declined pay page (its fee answered, nothing ordered): the chapter's task ends so the chapter queue
                    // goes on, and the book's prefetch stops at that chapter; a turn into it asks its fee again.
                    if (AssetSaveManager.getInstance().isAnswered(mFeeChapPath)) {
                        ChapTaskManager.getInstance().setChapState(PATH.getBookIDByChapPathName(mFeeChapPath), PATH.getChapIDByChapPathName(mFeeChapPath));
                        ChapTaskManager.getInstance().cancelTask(mFeeChapPath);
                    }
                    // A declined first pay page opens the re-fee page once, through message 627;
                    // mFirstLoad is cleared so it will not happen again.
                    if (mFirstLoad && mAllowPageFlip) {
                        getHandler().sendEmptyMessage(627);
                        mFirstLoad = false;
                    }

                    // 取消了登录停止播放
                    mTtsController.stopTts(BID.TtsExitReason.fee, true);
                    //取消了登录关闭位置信息框
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                    // A pending login is abandoned. The early returns here skip the resets below
                    // and the final applySystemBar.
                    if (isPendingLogin) {
                        isPendingLogin = false;
                        mChapterFeeIndex = -1;
                        if (isSpecialBook() && bookOpened) {
                            return;
                        }
                        finish();
                        return;
                    } else if (!bookOpened) {
                        finish();
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    // An ordinary book waiting on a login flags the plugin to refresh the book
                    // detail page.
                    if (isPendingLogin && !isSpecialBook()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    reloadChapterWithProgress(isPendingLogin, mChapterFeeIndex);
                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        buyChapters(0);
                    }
                }
                // Reached by every 4096 outcome that does not return, including results other than
                // OK and canceled.
                isPendingLogin = false;
                mChapterFeeIndex = -1;
                mAllowPageFlip = true;
                break;
            // Request 8451 is a login page. OK with a pending login goes back through message 413
            // to ask for the chapter fee. Any other result drops the pending chapter and closes
            // the reader unless a special book is already open.
            case 8451: {
                layoutCore.onStopAutoScroll();
                if (isPendingLogin) {
                    if (Activity.RESULT_OK == resultCode) {
                        getHandler().sendEmptyMessage(413);
                        return;
                    }
                    isPendingLogin = false;
                    mChapterFeeIndex = -1;
                    if (isSpecialBook() && bookOpened) {
                        return;
                    }
                    finish();
                    return;
                }
                break;
            }
            // Request 8455 is the send-gift page opened by openSendGift. Its gift JSON becomes a
            // GiftItem that is passed to the book's ad patch. Missing keys become 0 or empty
            // strings through optInt and optString, and malformed JSON is dropped.
            case 8455: {
                if (Activity.RESULT_OK == resultCode && null != data && null != data.getStringExtra("gift")) {
                    try {
                        String dataString = data.getStringExtra("gift");
                        JSONObject object = new JSONObject(dataString);
                        final GiftResponse.GiftItem gift = new GiftResponse.GiftItem();
                        gift.giftId = object.optInt("gift_id");
                        gift.image = object.optString("image");
                        gift.userName = object.optString("user_name");
                        gift.userNick = object.optString("user_nick");
                        gift.commentStyle = object.optInt("comment_style");
                        gift.defaultComment = object.optString("default_comment");
                        gift.giftName = object.optString("gift_name");
                        gift.arc = object.optInt("arc");
                        applyAdPatch(gift);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            // An idea submit that needed a login is completed once the login returns.
            case 28672:
                if (Activity.RESULT_OK == resultCode && null != ideaDialog && ideaDialog.isShowing() && ideaDialog.submitted) {
                    ideaDialog.submit();
                }
                break;
            case 36866:
                if (Activity.RESULT_OK == resultCode) {
                    refreshPage();
                }
                break;
            default:
                break;
        }

        // This tests the result code, not the request code, so it runs after any request.
        if (resultCode == 8449) {
            ArrayMap<String, String> map = DeviceInfor.getBaseParams(getActivity());
            map.put("p1", Account.getInstance().getUid());
            map.put("user", Account.getInstance().getUserName());
            map.put("type", String.valueOf(1));
            map.put("adid", adId);
            map.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapIndex());
            AdManager.getInstance().reportLog(getActivity(), 4, map);
        }
        applySystemBar();
    }

    /**
     * Returns true only when all of these hold: a new book was being opened (isBookOpening) and
     * not by auto turn; it has no shelf row; its download is unfinished; pack downloading is not
     * stopped; and the backup-opening flag is clear. With no book item, the download key falls
     * back to the fragment's hash code as text.
     */
    final boolean shouldRestoreBakBook() {
        BookItem bi = book != null && book.getBookItem() != null ? DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile) : null;
        boolean isNewBook = isBookOpening && book != null && book.isNewBook();
        if (isNewBook && !isAutoTurnEnabled && bi == null) {
            if (book == null)
                bi = null;
            else
                bi = book.getBookItem();

            String file = bi == null ? String.valueOf(hashCode()) : bi.mFile;
            boolean isDownloadFinished = DownloadManager.getInstance().isFinished(file);
            if (PackDownloadManager.getInstance().isStopped()) {
                return false;
            }
            if (!isDownloadFinished && !ConfigMgr.getInstance().mBakDBBookOpening) {
                return true;
            }
        }

        return false;
    }

    /**
     * Leaving the reader can stop at two dialogs. One is the cache-download dialog; the other, for
     * an unfinished new download that is not on the shelf, is the add-to-shelf prompt. Their
     * listeners decide what happens next. Any exception skips all of this and closes the activity
     * directly.
     */
    @Override
    public void finish() {
        try {
            BookItem shelfItem = null;
            if (mTtsController != null) {
                mTtsController.unregisterReceiver();
            }
            // While a core exists but its book is not open and no load is flagged, the request is
            // dropped and the reader stays.
            if (layoutCore != null && !layoutCore.isBookOpened() && !this.isLoadingBook) {
                return;
            }
            if (showCacheExitDialog()) {
                return;
            }

            // Online chapter downloading stops once the reader is really leaving.
            OnlineDownloadHelper.getInstance().stop();

            boolean isNewBook = isBookOpening && book != null && book.isNewBook();
            BookItem bi;
            if (book == null)
                bi = null;
            else
                bi = book.getBookItem();

            String file = bi == null ? String.valueOf(hashCode()) : bi.mFile;
            boolean isDownloadFinished = DownloadManager.getInstance().isFinished(file);
            // A stopped pack download only has its flag reset. Otherwise an unfinished download
            // removes the book's shelf row if one exists. When there is no row, the user is asked
            // to add the book to the shelf, unless it is marked as kept off the shelf.
            if (isNewBook && !isAutoTurnEnabled) {
                if (PackDownloadManager.getInstance().isStopped()) {
                    PackDownloadManager.getInstance().setStopped(false);
                } else if (!isDownloadFinished) {
                    if (bi != null)
                        shelfItem = DBAdapter.getInstance().queryBookIDWithoutPath(bi.mBookID, bi.mFile);

                    if (shelfItem != null) {
                        DBAdapter.getInstance().deleteBook(shelfItem.mID);
                    } else if (!ConfigMgr.getInstance().mBakDBBookOpening && !isBookNotInShelf) {
                        askAddToShelf();
                        return;
                    }
                }
            }

            // The order cache is static and shared by every book, so it is emptied before leaving.
            if (BookOrderPresenter.readOrders != null)
                BookOrderPresenter.readOrders.clear();
            exitReader();
        } catch (Exception e) {
            APP.clearBookStatus();
            getActivity().finish();
        }
    }

    /**
     * The prompt text mentions the pendant gift when the bottom bar can show one.
     * AddShelfDialogShownTask runs 200 ms after the dialog is requested.
     */
    private void askAddToShelf() {
        String oral = APP.getString(R.string.wether_add_shelf);
        if (bottomBar != null && bottomBar.canShowGift())
            oral = APP.getString(R.string.wether_add_shelf_hava_prirozo);

        APP.showDialog(APP.getString(R.string.add_to_bookshelf), oral, new AddShelfDialogListener(this), null);
        getHandler().postDelayed(new AddShelfDialogShownTask(this), 200L);
    }

    /**
     * exit reader
     */
    final void exitReader() {
        // Closes everything finish decided to close: statistics, the core's open, the chapter
        // patch, the highlighter, native layout memory, downloads and the shelf entry. Exceptions
        // inside are only logged, so the activity is still finished with the exit animation.
        APP.clearBookStatus();
        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            String bookId = String.valueOf(book.getBookItem().mBookID);
            // A magazine reports its resource id as bid and its own book id as cid; other books
            // report the chapter index of the current position.
            if (book.getBookItem().mResourceType == 1) {
                map.put("bid", String.valueOf(book.getBookItem().mResourceId));
                map.put("cid", bookId);
            } else {
                map.put("bid", bookId);
                map.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
            }
            BEvent.event("bk01", map);
            if (ExperienceOpenBookManager.getInstance().isFileOpened()) {
                ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), forceScreenOn);
            }
            isAutoTurnEnabled = false;
            isBookOpening = false;

            if (book != null) {
                book.setReadOffset(0.0F, 0.0F);
                layoutCore.cancelOpen();
                // Chapter patching is paused and then resumed on the way out.
                if (book instanceof PatchableBook) {
                    PatchableBook pb = (PatchableBook) book;
                    pb.pauseChapterPatch();
                    pb.resumeChapterPatch();
                }
            }
            if (mHighLighter != null) {
                mHighLighter.recycle();
            }
            if (layoutCore != null) {
                // 回收调用了native内存
                layoutCore.close();
            }
            // Result 4 is written only when neither the menu flag nor an open failure has already
            // set a result.
            if (!isMenuShowing && !hasOpenFailed) {
                setResult(4);
                isMenuShowing = false;
            }

            BookItem bi = book.getBookItem();
            // Uploads a progress backup keyed by the item id and by the device brand joined with
            // the model.
            CloudSyncManager.getInstance().uploadBookBackup(bi.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber); // 上传书籍进度自动备份
            DownloadManager.getInstance().cancelTask(bi.mFile);
            if (mPanel != null)
                mPanel.release();

            // 通知书架更新这本书的信息
            if (APP.mBookShelfHandler != null) {
                // The TocEntry serves only as a carrier for message 1111115. startIndex holds the
                // resource type, path the file, title the cover path, endIndex the type, label the
                // name, level the book id, and checked whether the book's class is a folder type.
                TocEntry tocEntry = new TocEntry();
                tocEntry.startIndex = bi.mResourceType;
                tocEntry.path = bi.mFile;
                tocEntry.title = bi.mCoverPath;
                tocEntry.endIndex = bi.mType;
                tocEntry.label = bi.mName;
                tocEntry.level = bi.mBookID;
                tocEntry.checked = DBAdapter.isFolderTypeBookShelf(bi.mClass);
                Message msg = Message.obtain();
                msg.what = 1111115;
                msg.obj = tocEntry;
                APP.mBookShelfHandler.sendMessage(msg);
            }
            if (bottomBar != null) {
                bottomBar.release();
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        // These run even when the block above threw.
        TalreRioHelper.uploadPendingVotes();
        ValviVioHelper.cancelTask(getBookId());
        DrmTokenTask.clearLocks();

        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * open book fail function
     *
     * @param failCode failCode
     */
    private void showOpenFail(int failCode) {
        // A failure with no message and no extra trace.
        setOpenFailCode(failCode, null);
    }

    private void setOpenFailCode(int ErrorCode, String msg) {
        setOpenFailure(ErrorCode, msg, "");
    }

    /**
     * The result code is 0 while the menu flag is set, else 4. The code and message go into the
     * result intent and into mBookConfig, and hasOpenFailed makes exitReader keep this result.
     */
    private void setOpenFailure(int ErrorCode, String msg, String exp) {
        int resultCode = isMenuShowing ? 0 : 4;
        Intent data = new Intent();
        data.putExtra("OpenFailCode", ErrorCode);
        data.putExtra("OpenFailMessage", msg);
        setResult(resultCode, data);
        mBookConfig.code = ErrorCode;
        mBookConfig.message = msg;
        hasOpenFailed = true;
        reportOpenError(exp);
    }

    /**
     * Turns the recorded failure into a toast and statistics. Codes 1 and 9 may also send a server
     * report. Every code sends an open_error event, and a toast shows whenever the chosen message
     * is not empty.
     */
    private void reportOpenError(String exp) {
        if (mBookConfig != null && mBookConfig.code != 0) {
            int errorCode = mBookConfig.code;
            String msg = mBookConfig.message;
            switch (errorCode) {
                case 1:
                case 9:
                    msg = getString(R.string.tip_openbook_fail);
                    // For codes 1 and 9, a special book reports the core's last error and the
                    // chapter of the current position plus one; other books report the open error.
                    if (!isErrorReported) {
                        if (ReportFilter.shouldReport(bookPath)) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookIdText());
                            params.put("bookPath", bookPath);
                            ZLError zlError = null;
                            if (isSpecialBook()) {
                                zlError = layoutCore.getLastError();
                                params.put("serialized_epub_mark", String.valueOf(1));
                                params.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
                            } else {
                                zlError = layoutCore.getOpenError();
                            }
                            if (zlError != null && zlError.code > 0) {
                                // Error 408 is not reported; the item is marked for download again
                                // instead.
                                if (zlError.code == 408) {
                                    APP.setReDownloadBookItem(book.getBookItem());
                                } else {
                                    params.put("scene_reason_code", String.valueOf(zlError.code));
                                    String epubError = zlError.toString();
                                    if (isSpecialBook()) {
                                        // A special book sends both errors as "getLastError=... ;
                                        // getOpenError=...", prefixed by exp. scene_reason is 6
                                        // for code 1 and 7 for code 9. An opened book sends the
                                        // report through reportEvent, a first open through report.
                                        epubError = "getLastError=" + zlError.toString() + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                                    }
                                    params.put("error_msg", (exp == null ? "" : exp) + epubError);
                                    params.put("scene_reason", errorCode == 1 ? String.valueOf(6) : String.valueOf(7));
                                    params.put("isOpenBook", bookOpened ? "0" : "1");
                                    if (bookOpened) {
                                        ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
                                    } else {
                                        ApiUrls.report(ReportType.OPEN_BOOK, params);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                case 3:
                    msg = getString(R.string.tip_openbook_fail);
                    break;
                case 4:
                    msg = getString(R.string.tip_openbook_fail_nosupport);
                    break;
                case 6:
                    msg = getString(R.string.tip_openbook_fail_drm_net_invalid);
                    break;
                case 7:
                    msg = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                    break;
                case 8:
                    msg = getString(R.string.tip_openbook_fail_drm_invalid);
                    break;
                case 10:
                    msg = getString(R.string.tip_net_error);
                    break;
                // 20704 keeps a server message when one was given. 20706 keeps the message as it
                // is, so no toast shows when it is empty.
                case 20704:
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break;
                case 20706:
                    break;
                case 20707:
                    msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break;
                // For a special book that is already open, an unknown code is shown as a chapter
                // fetch failure, not an open failure.
                default:
                    if (isSpecialBook() && bookOpened) {
                        msg = getString(R.string.chapter_accept_fail);
                        break;
                    }
                    msg = getString(R.string.tip_openbook_fail);
                    break;
            }

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("reason", String.valueOf(errorCode));
            params.put("bookid", bookId);
            params.put("bookname", bookPath);
            BEvent.event("open_error", params);

            if (!TextUtils.isEmpty(msg)) {
                APP.showToast(msg);
            }
        }
    }

	/**
	 * Handles messages from the core, download tasks and result paths. Every listed case counts as
	 * handled, including those that return true early; only unknown codes reach the base class.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean _handled = true;
		switch (msg.what) {
		// -119: the chapter page failed to load. A pending login is abandoned, and the reader
		// closes unless a special book is already open.
		case -119:
			APP.hideProgressDialog();
			APP.showToast(getResources().getString(R.string.chapter_page_load_error));
			if (isPendingLogin) {
				isPendingLogin = false;
				mChapterFeeIndex = -1;
				if (!isSpecialBook() || !bookOpened) {
					finish();
				}
				return true;
			}
			break;
		// -114: obj is the book's finished status; 1 marks the catalog as complete.
		case -114:
			book.getBookItem().mBookOverStatus = (Integer) msg.obj;
			layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
			break;
		// 111: a chapter download finished, with obj its path. A special book checks the file: if
		// it is missing before the first open, the open fails with code 9; if it is missing later,
		// auto scroll stops and the core is told of the failure.
		case 111:
			try {
				if (isSpecialBook()) {
					String chapPathName = (String) msg.obj;
					if (StringUtil.isEmpty(chapPathName) || FILE.isExist(chapPathName) == false) {
						if (bookOpened == false) {
							setOpenFailure(9, null,
									"on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
							finish();
						} else {
							layoutCore.onStopAutoScroll();
							layoutCore.notifyDownLoadChapFinish(false);
						}
					} else {
						layoutCore.notifyDownLoadChapFinish(true);
					}
				} else {
					// An ordinary book appends only the chapter being waited for. A different
					// chapter breaks out of the switch, which also skips hideProgressDialog. For
					// example, a path for chapter 12 with pendingChapterId 12 is appended, and
					// pendingChapterId becomes -1.
					int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
					if (chapID != pendingChapterId) {
						break;
					}
					pendingChapterId = -1;
					String chapPathName = PATH.getChapPathName(book.getBookItem().mBookID, chapID);
					LOG.E("LOG", "append chap:" + chapPathName);
					ZLError error = new ZLError();
					boolean success = layoutCore.appendChap(chapPathName, book.getBookItem().mType,
							error);
					layoutCore.notifyDownLoadChapFinish(success);
					// Failed appends other than error 205 are reported, pointing at the chapter's
					// .error copy when one exists.
					if (ReportFilter.shouldReport(bookPath) && !success && error.code != 205) {
						ArrayMap<String, String> map = new ArrayMap<String, String>();
						map.put("book_id", getBookIdText());
						map.put("bookPath", bookPath);
						map.put("chapPath",
								FILE.isExist(chapPathName + ".error") ? (chapPathName + ".error")
										: chapPathName);
						map.put("scene_reason_code", String.valueOf(error.code));
						map.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::"
								+ error.toString());
						map.put("scene_reason", String.valueOf(4));
						ApiUrls.report(ReportType.OPEN_BOOK, map);
					}
				}
				scheduleChapterLoad(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hideProgressDialog();
			break;
		// 112: a chapter download failed. For the awaited chapter a toast shows and
		// pendingChapterId is cleared; for any other chapter app message 118 is sent. The core is
		// told of the failure in both cases.
		case 112:
			if (PATH.getChapIDByChapPathName((String) msg.obj) == pendingChapterId) {
				hideProgressDialog();
				APP.showToast(getResources().getString(R.string.chapter_accept_fail));
				pendingChapterId = -1;
			} else {
				APP.sendEmptyMessage(118);
			}
			layoutCore.notifyDownLoadChapFinish(false);
			break;
		case 113:
			refreshBook();
			hideProgressDialog();
			break;
		case 114:
			hideProgressDialog();
			APP.showToast(APP.getString(R.string.refresh_tip_error));
			break;
		case 117:
			break;
		case 118:
			break;
		case 119:
			hideProgressDialog();
			APP.showToast(APP.getString(R.string.pack_accept_fail));
			break;
		case 121: {
			DownloadInfo2 mInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
			if (mPanel != null) {
				mPanel.update(mInfo.filePath);
			}
		}
			break;
		case 122:
			if (mPanel != null) {
				mPanel.finishDownload();
			}
			break;
		case 123:
			String bookName = FILE.getNameNoPostfix((String) msg.obj);
			APP.showToast(bookName + getResources().getString(R.string.download_complete));
			break;
		case 124:
			if (mPanel != null) {
				mPanel.update((String) msg.obj);
			}
			break;
		// 141: a catalog update finished. A special book marks it on the core, and a type 10 book
		// reloads its ebk catalog; both need obj to be Boolean true.
		case 141:
			if (isSpecialBook() && msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj) {
				layoutCore.setCatalogUpdated();
			} else if (book != null && book.getBookType() == 10 && msg.obj instanceof Boolean && (Boolean) msg.obj) {
				loadEbkCatalog();
			}
			break;
		case 250:
			hideProgressDialog();
			APP.showToast(getResources().getString(R.string.chapter_accept_fail));
			pendingChapterId = -1;
			break;
		case 300:
			layoutCore.onRefreshPage(false);
			break;
		case 309:
			if (mHighLighter != null && book != null) {
				mHighLighter.setBookMarks(book.getBookMarks());
			}
			break;
		case 361:
			// 361: queues chapter arg2 of book arg1 with task type 1.
			ChapTaskManager.getInstance().requestChapter(msg.arg1, msg.arg2, 1);
			break;
		// 362: fetch chapter obj now. Queued type 1 tasks for the book and any task for this
		// chapter are cancelled first. Then a type 0 request is made, and its key goes to the
		// dialog's cancel listener.
		case 362: {
			if (Device.getNetType() == -1) {
				APP.showToast(R.string.chapter_accept_fail);
				return true;
			}
			int bookID = book.getBookItem().mBookID;
			int chapID = (Integer) msg.obj;
			PATH.getChapPathName(bookID, chapID);
			pendingChapterId = chapID;
			ChapTaskManager.getInstance().removeTasksByBookAndType(bookID, 1);
			ChapTaskManager.getInstance().cancelTask(PATH.getChapPathName(bookID, chapID));
			String downloadKey = ChapTaskManager.getInstance().requestChapter(bookID, chapID, 0);
			showProgressDialog(APP.getString(R.string.tip_book_chap_loading),
					new ChapterDownloadCancelListener(), downloadKey);
		}
			break;
		case 363:
			break;
		// 405 and 406 close the reader after a failed chapter open, except for a special book that
		// is already open, which stays on its current chapter.
		case 405:
			hideProgressDialog();
			if (isSpecialBook() && bookOpened) {
				break;
			}
			finish();
			break;
		case 406:
			hideProgressDialog();
			if (isSpecialBook() && bookOpened) {
				break;
			}
			finish();
			break;
		// 410: reopens the book asynchronously; checkTimeStamp and resumeDrmChapter send it for
		// ordinary books.
		case 410:
			book.openBookAsync();
			break;
		case 411:
			layoutCore.reloadChapterPatchItem(false);
			refreshPage();
			break;
		// 413: a fee needs a login. A special book whose mChapterFeeIndex is at least 1 asks the
		// dispatcher for that chapter's fee behind a cancellable dialog. Other books open the
		// order page built from the iReaderEpub book link.
		case 413:
			if (isFinishing()) {
				return true;
			}
			if (book != null && book.getBookItem() != null) {
				isPendingLogin = true;
				mNeedRepositionChap = true;
				int bookID = book.getBookItem().mBookID;
				if (isSpecialBook()) {
					if (mChapterFeeIndex < 1) {
						return true;
					}
					APP.showProgressDialog(APP.getString(R.string.loading_order),
							new OrderLoadCancelListener(this), null);
					FeeTraceLog.getInstance().log(
							"chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookID + ",chapter="
									+ mChapterFeeIndex);
					DownloadDispatcher.getInstance().requestChapFee(bookID, mChapterFeeIndex,
							new ChapFeeCallback(this), false);
				} else {
					String URL_SCHEMA_ORDER = "iReaderEpub://book?bookid=";
					String sig = URL_SCHEMA_ORDER + bookID;
					linkHandler.openOrderPage(getActivity(), book, sig);
				}
			} else {
				return true;
			}
			break;
		case 450:
			break;
		// 451: the rest reminder. After starting the reminder activity it requeues itself
		// mRestMindTime minutes later, so 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms. A value
		// of 0 ends the cycle.
		case 451:
			Intent intentRest = new Intent();
			intentRest.setClass(getActivity(), Activity_RestMinder.class);
			startActivity(intentRest);
			getHandler().removeMessages(451);
			long mRestMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
			if (mRestMindTime > 0) {
				getHandler().sendEmptyMessageDelayed(451, mRestMindTime * 60 * 1000);
			}
			break;
		// 600: the fee request was answered with a pay page. If TTS is idle and the reader is
		// stopped or its view disabled, the asset save is closed instead. Otherwise TTS pauses
		// with auto page turn kept on, ActivityFee opens with the message data, and the chapter
		// path is kept for request 4096. The view and the panel stay disabled until onResume.
		case 600: {
			CommonWindowManager.getInstance().setLinkListener(mBookCityListener);
			if (!mTtsController.isActive() && (isStoped() || !bookView.isEnabled())) {
				AssetSaveManager.getInstance().closeCurrent();
			} else {
				if (mTtsController.isActive()) {
					mTtsController.setAutoPageTurn(false);
					mTtsController.pause();
					mTtsController.setAutoPageTurn(true);
				}
				Intent intent = new Intent(getActivity(), ActivityFee.class);
				intent.putExtras(msg.getData()); // the page the fee request answered (feeUrl, feeInfo)
				intent.putExtra("start_from", 1);
				mFeeChapPath = msg.getData().getString("chapPath");
				startActivityForResult(intent, 4096);
				bookView.setEnabled(false);
				if (mPanel != null && mPanel.panelView != null) {
					mPanel.panelView.setEnabled(false);
				}
				Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
			}
			APP.hideProgressDialog();
		}
			break;
		case 607:
			isAutoTurnEnabled = true;
			break;
		// 627: opens the re-fee page for mPendingBookUrl, but only with a network and a visible,
		// enabled reader.
		case 627: {
			if (TextUtils.isEmpty(mPendingBookUrl)) {
				return true;
			}
			if (Device.getNetType() == -1) {
				return true;
			}
			if (!isStoped() && bookView.isEnabled()) {
				Intent intent = new Intent(getActivity(), ActivityReFee.class);
				intent.putExtra("url", mPendingBookUrl);
				startActivityForResult(intent, 4097);
				bookView.setEnabled(false);
				Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
			} else {
				AssetSaveManager.getInstance().closeCurrent();
			}
			APP.hideProgressDialog();
		}
			break;
		case 1000:
			break;
		// 1141: a catalog request finished. With a serial catalog, the display is rebuilt.
		// Otherwise an opened special book takes its finished status from EpubBook2 before
		// refreshBook. The open notifier hears of it in both cases.
		case 1141:
			if (bookOpened) {
				hideProgressDialog();
			}
			if (isFinishing()) {
				return true;
			}
			if (hasSerialCatalog) {
				hideProgressDialog();
				refreshDisplay();
			} else if (bookOpened) {
				if (isSpecialBook()) {
					boolean serialFinished = ((EpubBook2) book).isBookOver();
					if (book.getBookItem() != null) {
						book.getBookItem().mBookOverStatus = serialFinished ? 1 : 0;
					}
					layoutCore.setCatalogStatus(serialFinished);
					layoutCore.setCatalogUpdated();
				}
				refreshBook();
			}
			if (bookOpenNotifier != null) {
				bookOpenNotifier.notifyOpened(mControl, book, layoutCore, configChanger.getRenderConfig());
			}
			break;
		case 2000:
			if (msg.obj == null) {
				return true;
			}
			showHighlightWindow((TwoPointF) msg.obj, false, false);
			break;
		// 2001: in line select mode, the selection is saved at once as a highlight in the stored
		// colour (default -36352). The selection is cleared in every mode.
		case 2001:
			if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
				int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
				try {
					((com.torbedor.iReader.read.Book.AbstractBook) book).addHighLightWithRemark(null, color, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BEvent.event("ps_highlight_line");
				TaskMgr.getInstance().addFeatureTask(16);
			}
			clearHighLightSelection();
			break;
		case 2003:
			mControl.dissmiss(900000003);
			break;
		// 2006: the highlights changed. The core's items are cleared and reloaded, the idea cache
		// is emptied and the book is refreshed.
		case 2006:
			if (isFinishing()) {
				return true;
			}
			if (layoutCore == null) {
				return true;
			}
			layoutCore.clearHighlightItems();
			book.loadHighlights();
			if (mControl != null && layoutCore.isBookOpened()) {
				refreshPage();
			}
			if (ideaManager != null) {
				ideaManager.clearCache();
			}
			refreshBook();
			break;
		// 7007 to 7009 drive the highlight view; 8000 and 8001 show and hide it.
		case 7007:
			if (mViewHighLight != null && msg.obj != null && msg.obj instanceof TwoPointF) {
				mViewHighLight.setHighlight((TwoPointF) msg.obj, msg.arg1);
			}
			break;
		case 7008:
			if (mViewHighLight != null) {
				mViewHighLight.invalidate();
			}
			break;
		case 7009:
			onVisibilityChanged(msg.arg1 == 1);
			break;
		case 8000:
			showHighLightView();
			break;
		case 8001:
			hideHighLightView();
			break;
		case 10101:
			showWebWindow((String) msg.obj);
			break;
		case 10102:
			showWebWindow((String) msg.obj);
			break;
		// Codes from 90001 up are core events; most hand their arguments straight to one method
		// below.
		case 90001:
			dismissTipWindow();
			break;
		case 90002:
			onPageChanged(true);
			break;
		case 90003:
			showFirstPageReached();
			break;
		case 90004:
			try {
				refreshDisplay();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 90005:
			handleLastPageTurn(false);
			break;
		case 90006:
			finishWithState(true);
			break;
		case 90007:
			onChapterLoad(false);
			break;
		case 90008:
			onChapterLoad(true);
			break;
		// 90009: the core needs a chapter for a page turn. Before the first open, more than two
		// retryable open errors end the open with code 9.
		case 90009:
			if (!bookOpened && mChapRetryCount > 2) {
				setOpenFailure(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
				finish();
				break;
			}
			downloadChapterForTurn(msg.arg1, msg.arg2);
			break;
		case 90010:
			downloadChapterForScroll(msg.arg1, msg.arg2);
			break;
		case 90012:
		case 90013:
			onHighLightClick(msg.arg1);
			break;
		case 90014:
			onPageChanged(true);
			break;
		case 90016:
			if (!isSpecialBook()) {
				onBookIdUpdated(msg.arg1);
			}
			break;
		case 90017:
			keepScreenOn();
			break;
		case 90018:
			stopAutoRead();
			break;
		case 90019:
			turnPage(-1);
			break;
		case 90020:
			turnPage(1);
			break;
		case 90022:
			pauseAutoScroll();
			break;
		case 90023:
			showLongPressTip();
			break;
		// 90024: a fee area. The chapter is obj.x + 1 when obj is given, else the current chapter
		// plus one; both are one-based.
		case 90024: {
			int chapIndex = msg.obj != null ? ((JNIMessageInts) msg.obj).x + 1
					: layoutCore.getChapIndexCur() + 1;
			showFeeArea(msg.arg1, msg.arg2, chapIndex, this.mVisibleRect);
		}
			break;
		case 90025:
			showPopup((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90026:
			handleLinkAction((JNIMessageStrs) msg.obj);
			break;
		case 90028:
			showPopupWithRect((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90029:
			ignorePopup((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90030:
			showReadPopup((JNIMessageStrs) msg.obj, msg.arg1, this.mVisibleRect, false);
			break;
		case 90031:
			showReadPopup((JNIMessageStrs) msg.obj, msg.arg1, this.mVisibleRect, true);
			break;
		case 90032:
			showChapterPopup((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90034:
			notifyPageTurnChange(msg.arg1);
			break;
		case 90035:
			refreshInfoAndFonts();
			break;
		// 90036: arg1 and arg2 are the left and top edges; obj carries the right and bottom.
		case 90036: {
			JNIMessageInts ints = (JNIMessageInts) msg.obj;
			setHighlightRect(msg.arg1, msg.arg2, ints.x, ints.y);
		}
			break;
		case 90037:
			try {
				hideHighLightView();
				if (msg.arg1 == 1) {
					showHighLightView();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 90038:
			notifyPageTurnStart();
			break;
		case 90039:
			break;
		case 90040:
			break;
		// 90041: TTS timed out; the TTS window's timer is set to zero before the window closes.
		case 90041:
			mTtsController.stopTts(BID.TtsExitReason.notRecord, false);
			if (mControl.isShowing(900000004)) {
				AbsWindow window = mControl.getWindow(900000004);
				if (window != null && window instanceof WindowReadTTS) {
					((WindowReadTTS) window).setTTSTimeout(0);
				}
				mControl.dissmiss(900000004);
			}
			break;
		case 90042:
			mTtsController.stopTts(BID.TtsExitReason.back, true);
			break;
		case 90043:
			mTtsController.resume();
			break;
		case 90044:
			mTtsController.play();
			break;
		// 90045 pauses TTS. Auto page turn is switched off around the pause and back on after it.
		case 90045:
			mTtsController.setAutoPageTurn(false);
			mTtsController.pause();
			mTtsController.setAutoPageTurn(true);
			break;
		case 90046:
			mTtsController.play();
			break;
		case 90047:
			mTtsController.stopTts(BID.TtsExitReason.notRecord, true);
			break;
		case 90048:
			reportAdClick((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		// 90049: a tap for the menu. A visible guide is dismissed first. When window 900000004
		// shows, it is closed instead of opening the menu.
		case 90049:
			if (mGuideManager != null && mGuideManager.isShowing()) {
				mGuideManager.dismissAll();
			}
			if (mControl.isShowing(900000004)) {
				mControl.dissmiss(900000004);
				break;
			}
			showBookMenu(0);
			break;
		case 90050:
			onSeekProgress(msg.arg1, msg.arg2);
			break;
		// 90052 to 90054 open the gallery in mode 2 or 1 with arg2 and arg1; the last flag is true
		// only for 90052.
		case 90052:
			if (mGalleryManager != null) {
				mGalleryManager.show(this.mVisibleRect, 2, msg.arg2, msg.arg1, true);
			}
			break;
		case 90053:
			if (mGalleryManager != null) {
				mGalleryManager.show(this.mVisibleRect, 1, msg.arg2, msg.arg1, false);
			}
			break;
		case 90054:
			if (mGalleryManager != null) {
				mGalleryManager.show(this.mVisibleRect, 2, msg.arg2, msg.arg1, false);
			}
			break;
		case 90055:
			reportAdExpose((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		// 90056 and 90058: a DRM token is missing or expired. A special book passes arg2 + 1 as
		// the chapter, other books -9527. 90058 also jumps to the chapter's assigned page.
		case 90056:
			FeeTraceLog.getInstance().clear();
			FeeTraceLog.getInstance().log(
					"chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=" + msg.arg1
							+ ",chapter="
							+ (isSpecialBook() ? msg.arg2 + 1 : -9527));
			openChapter(msg.arg1, isSpecialBook() ? msg.arg2 + 1 : -9527);
			break;
		case 90057:
			hideProgressDialog();
			downloadDrmTimeStamp();
			break;
		case 90058:
			FeeTraceLog.getInstance().clear();
			FeeTraceLog.getInstance().log(
					"chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
							+ ",chapter="
							+ (isSpecialBook() ? msg.arg2 + 1 : -9527));
			openChapterAndRefresh(msg.arg1,
					isSpecialBook() ? msg.arg2 + 1 : -9527);
			break;
		// 90059: the bottom menu for a selection, never shown on an HTML fee page; the gallery
		// closes first.
		case 90059:
			hideHighLightView();
			if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null && !layoutCore.isHtmlFeePageCur()) {
				if (mGalleryManager != null) {
					mGalleryManager.close();
				}
				mBottomMenu.show(msg.arg1, msg.arg2);
			}
			break;
		case 90060:
			if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null) {
				mBottomMenu.update(msg.arg1);
			}
			break;
		// 90062: stores one ad parameter with str1 as key and str2 as value; a repeated key is
		// overwritten.
		case 90062: {
			JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
			if (strs != null) {
				adParams.put(strs.str1, strs.str2);
			}
		}
			break;
		case 90064:
			showAdWindow((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90065:
			dispatchTtsEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		// 90066: the idea list for the whole page, anchored to a rectangle over the info bar. The
		// rectangle is one info bar high, so a bottom of 2340 and an info bar of 60 give a top of
		// 2280.
		case 90066: {
			ConfigMgr configMgr = ConfigMgr.getInstance();
			configMgr.load();
			RenderConfig config = configMgr.getReadConfig().buildRenderConfig();
			// mSelectStart / lastResult hold the view's width and height when known
			float left = ((mSelectStart <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : mSelectStart)
					- APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
			float right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
			float bottom;
			if (lastResult <= 0) {
				bottom = DeviceInfor.DisplayHeight(getActivity())
						- (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0);
			} else {
				bottom = lastResult;
			}
			float top = bottom - config.getInfoBarHeight();
			showIdeaDialog(new Rect((int) left, (int) top, (int) right, (int) bottom), false,
					layoutCore.getChapIndexCur() + 1, 0, 0);
		}
			break;
		case 90067: {
			int bookId = msg.arg1;
			int arg2 = msg.arg2;
			String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
			String resPathName = PATH.getValviVioResPathName(bookId, 0);
			DownloadTask task = new DownloadTask(bookId, url, resPathName);
			ResourceDownloadManager.getInstance().start(task,
					new EpubResDownloadListener(this, resPathName, bookId));
		}
			break;
		// 90069: TTS needs another chapter. TTS stops, and the core jumps to chapter arg1 unless
		// the book is already there.
		case 90069:
			if (mTtsController != null) {
				mTtsController.stopTts(BID.TtsExitReason.notRecord, true);
				if (book.getChapIndex() != msg.arg1) {
					layoutCore.onGotoChap(msg.arg1);
				}
			}
			break;
		// 90070: auto scroll reached another chapter. Scrolling pauses, and one page is turned
		// when the chapter differs.
		case 90070:
			pauseAutoScroll();
			if (book.getChapIndex() != msg.arg1) {
				layoutCore.onNextPage(0, 0);
			}
			break;
		// 90071: order information for a chapter of a paid book. It is cached in readOrders under
		// the book id and the chapter id joined as text (book 123, chapter 4 gives "1234"). An
		// earlier preview is carried over unless it was the error marker.
		case 90071:
			if (msg.obj != null && book != null && !book.isFreeBook()) {
				ReadOrder readOrder = (ReadOrder) msg.obj;
				if (readOrder != null) {
					if (readOrder.downloadInfo == null) {
						break;
					}
					if (readOrder.downloadInfo.bookId != book.getBookItem().mBookID) {
						break;
					}
					String key = String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId;
					ReadOrder order = BookOrderPresenter.readOrders.get(key);
					if (order != null) {
						BookOrderPresenter.readOrders.remove(order);
						if (!TextUtils.isEmpty(order.mPreReadValue)
								&& !"fee_preview_load_error".equals(order.mPreReadValue)) {
							readOrder.mPreReadValue = order.mPreReadValue;
						}
					}
					BookOrderPresenter.readOrders.put(String.valueOf(readOrder.downloadInfo.bookId)
							+ readOrder.downloadInfo.chapterId, readOrder);
					// A priced order records its fee unit. The first one, while buyMode is still
					// 0, redraws the page. Free orders stop here.
					if (readOrder.downloadInfo != null && readOrder.chargingInfo != null
							&& readOrder.chargingInfo.price > 0.0F) {
						// buyMode 0 means no fee unit recorded yet; only the first priced order triggers
						// scheduleChapterLoad(-2).
						boolean firstFeeUnit = mPresenter.buyMode == 0;
						mPresenter.buyMode = readOrder.downloadInfo.feeUnit;
						if (firstFeeUnit) {
							scheduleChapterLoad(-2);
						}
					}
					if (readOrder.chargingInfo != null && readOrder.chargingInfo.price == 0.0F) {
						break;
					}
					// Without a preview: if there is no preview URL, the chapter loads without an
					// order page; if there is one, the preview HTML is requested. With a preview
					// already cached, the order page is simply enabled.
					if (TextUtils.isEmpty(readOrder.mPreReadValue)) {
						if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
							mPresenter.orderPageEnabled = false;
							scheduleChapterLoad(readOrder.downloadInfo.chapterId);
						} else {
							mPresenter.orderPageEnabled = true;
							mPresenter.requestPreReadHtml(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
						}
					} else {
						mPresenter.orderPageEnabled = true;
					}
				}
			}
			break;
		// 90072: the preview for chapter arg2 failed to load. The order gets the error marker, so
		// 90071 will not copy it as a preview, and the chapter is loaded. An order that already
		// has a preview is left alone.
		case 90072:
			if (book != null && !book.isFreeBook()) {
				int bookId = msg.arg1;
				if (bookId != book.getBookItem().mBookID) {
					break;
				}
				int chapterId = msg.arg2;
				String key = String.valueOf(bookId) + chapterId;
				ReadOrder order = BookOrderPresenter.readOrders.get(key);
				if (order == null) {
					ReadOrder errorOrder = new ReadOrder();
					errorOrder.mPreReadValue = "fee_preview_load_error";
					BookOrderPresenter.readOrders.put(key, errorOrder);
					scheduleChapterLoad(chapterId);
				} else if (TextUtils.isEmpty(order.mPreReadValue)) {
					order.mPreReadValue = "fee_preview_load_error";
					scheduleChapterLoad(chapterId);
				}
			}
			break;
		// 90073: loads chapter obj for a paid book; an obj that is not an Integer is caught and
		// ignored.
		case 90073:
			try {
				if (msg.obj != null && book != null && !book.isFreeBook()) {
					scheduleChapterLoad(((Integer) msg.obj).intValue());
				}
			} catch (Exception e) {
				// a malformed chapter id is ignored
			}
			break;
		// 910034: marks the guideOld19 guide as seen and closes it when it is the guide showing
		// (type 19).
		case 910034:
			SPHelperTemp.getInstance().setBoolean("guideOld19", true);
			if (mGuideManager != null && mGuideManager.getGuideType() == 19) {
				mGuideManager.dismissAll();
			}
			break;
		// 920001: a batch or chapter order finished. Outside a batch, arg1 == 1 tells the core the
		// chapter is ready. The page is redrawn and the batch flag cleared.
		case 920001:
			if (!batchOrderFlag && msg.arg1 == 1) {
				layoutCore.notifyDownLoadChapFinish(true);
			}
			scheduleChapterLoad(-1);
			batchOrderFlag = false;
			break;
		case 920002:
			if (hasSerialCatalog) {
				APP.showToast(APP.getString(R.string.refresh_tip_error));
				finish();
			}
			break;
		// 920003 shows the fee loading dialog unless a batch is running, then falls into 920004.
		// Both close the reader when the book never opened.
		case 920003:
			if (!batchOrderFlag) {
				APP.showProgressDialog(com.torbedor.iReader.app.DownloadMessages.LOADING_FEE, new DownloadDispatcher.ProgressCancelListener());
			}
			// falls through
		case 920004:
			if (!bookOpened) {
				finish();
			}
			break;
		// 920005: the fee task failed. Before opening, the failure is recorded with at most the
		// first 3000 characters of obj. Afterwards, the core is told that the chapter did not
		// arrive.
		case 920005:
			if (!bookOpened) {
				String detail;
				if (msg.obj == null) {
					detail = "";
				} else {
					detail = String.valueOf(msg.obj);
				}
				setOpenFailure(9, null,
						"on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
								+ (detail.length() > 3000 ? detail.substring(0, 3000) : detail));
				finish();
				break;
			}
			layoutCore.onStopAutoScroll();
			layoutCore.notifyDownLoadChapFinish(false);
			break;
		case 920008:
			refreshAfterOrder();
			break;
		case 920017:
			onOrderCancelled();
			break;
		default:
			_handled = false;
			break;
		}

		return _handled ? true : super.handleMessage(msg);
	}

    // 通过反射设置按键背光亮度
    static class ButtonBrightness {
        /**
         * Same reflective buttonBrightness lookup as ButtonBrightnessHelper, with its own static
         * cache.
         */
        private static Field sButtonBrightnessField;

        /**
         * Returns false only when the lookup throws; a field that is still null is looked up again
         * on each call.
         */
        static boolean init() {
            boolean found = true;
            if (sButtonBrightnessField == null) {
                try {
                    sButtonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                    return found;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                found = false;
            }
            return found;
        }

        /**
         * Has no effect until init has found the field.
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
     * Debounced menu hide: any pending runnable is replaced, and the new one runs 200 ms later.
     * While isRefreshPending is true, further calls do nothing; this method never clears it.
     */
    final void postHideMenu() {
        if (!isRefreshPending) {
            isRefreshPending = true;
            getHandler().removeCallbacks(mHideMenuRunnable);
            getHandler().postDelayed(mHideMenuRunnable, 200L);
        }
    }

    /**
     * Loads the stored read config, pushes every layout and render value into the core, then
     * replaces configChanger with one built around the core. It needs layoutCore, so it runs only
     * after initBookView has created the core.
     */
    final void applyReadConfig() {
        ConfigMgr mgr = ConfigMgr.getInstance();
        mgr.load();
        Config_Read readConfig = mgr.getReadConfig();
        RenderConfig mRenderConfig = readConfig.buildRenderConfig();
        // The minimum move distance is one and a half touch slops; a slop of 24 px gives 36.
        core.setMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(mRenderConfig.getFontColor());
        // Inner line spacing is half the style's line spacing (1.2 gives 0.6), while section
        // spacing uses the same value for both settings.
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.lineSpace * 0.5f);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);
        // The English font follows the Chinese one when the setting holds the fixed follow marker
        // string; otherwise its own family is used.
        layoutCore.setConfigFontEnFamily("跟随中文".equals(readConfig.mFontEnFamily)
                ? readConfig.mFontFamily : readConfig.mFontEnFamily);
        layoutCore.setConfigDefFontSize(mRenderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(mRenderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(mRenderConfig.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3.0f);
        layoutCore.setConfigMargin(mRenderConfig.getMarginLeft(), mRenderConfig.getMarginTop(), mRenderConfig.getMarginRight(),
                mRenderConfig.getMarginBottom());
        FragmentActivity hostActivity = getActivity();
        boolean hasNavBar, isVertical;
        // Without an ActivityBase host, the layout assumes portrait and no navigation bar.
        if (hostActivity != null && hostActivity instanceof ActivityBase) {
            hasNavBar = ((ActivityBase) hostActivity).phoneHasNav();
            isVertical = APP.isScreenPortrait;
        } else {
            isVertical = true;
            hasNavBar = false;
        }
        // On notched screens, a hidden top info bar and system bar move the top padding to the
        // notch height (in portrait, or in multi-window when not at the bottom). A hidden bottom
        // info bar without a navigation bar does the same at the bottom in portrait. Fine books
        // are left out, since isCurrentBookLoading is true for them.
        boolean isTopBarIn = DisplayUtil.hasNotch && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar
                && !isCurrentBookLoading() && (isVertical || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
        boolean isBottomBarIn = DisplayUtil.hasNotch && !readConfig.mEnableShowBottomInfobar && !hasNavBar
                && !isCurrentBookLoading() && isVertical;
        // In landscape on notched screens, the left padding is at least 1.2 times mPadding[0] (80
        // gives 96). Without a navigation bar, the right padding is at least two thirds of the
        // notch height (90 gives 60).
        boolean isRightIn = DisplayUtil.hasNotch && !hasNavBar && !isVertical;
        layoutCore.setConfigPadding(DisplayUtil.hasNotch && !isVertical
                        ? (int)Math.max(mRenderConfig.getPaddingLeft(), mPadding[0] * 1.2) : mRenderConfig.getPaddingLeft(),
                isTopBarIn ? DisplayUtil.notchHeight : mRenderConfig.getPaddingTop(),
                isRightIn ? Math.max(DisplayUtil.notchHeight * 2 / 3, mRenderConfig.getPaddingRight()) : mRenderConfig.getPaddingRight(),
                isBottomBarIn ? DisplayUtil.notchHeight : mRenderConfig.getPaddingBottom());
        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));
        // On one notched phone model, in portrait and without a navigation bar, the info bar gets
        // infoBarPadding (6 dp) extra.
        if (DisplayUtil.hasNotch && Util.isVivoPhone() && isVertical && !hasNavBar)
            layoutCore.setConfigInfobarH(mRenderConfig.getInfoBarHeight(), mRenderConfig.getInfoBarHeight() + infoBarPadding);
        else
            layoutCore.setConfigInfobarH(mRenderConfig.getInfoBarHeight());
        // An opened book decides vertical layout itself; before opening, the config's value is
        // used.
        if (book != null && book.isBookOpened())
            isVerticalLayout = book.isVerticalLayout();
        else
            isVerticalLayout = readConfig.mIsVLayout;
        layoutCore.setConfigIsVerticalLayout(isVerticalLayout);
        // mHighLighter is null until initHighLighter has run.
        if (mHighLighter != null) {
            // 设置高亮条垂直/水平模式、宽度
            mHighLighter.setIsVertical(isVerticalLayout);
            mHighLighter.setCurrentWidth(mSelectStart, lastResult);
        }
        // The ConfigChanger is replaced on every call, always wrapping the current core.
        configChanger = new ConfigChanger(layoutCore);
        // With no selection (mSelectStart starts at -1) the display width is used, and the rect is
        // centred: 1080 px wide and 100 px for txt_idea_bottom_width gives 490 to 590. With
        // mSelectStart 500 it gives 200 to 300.
        float left = ((mSelectStart <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : mSelectStart)
                - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
        float right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        float y2 = lastResult <= 0 ? (DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().
                mEnableShowSysBar ? Util.getStatusBarHeight() : 0))
                : lastResult;
        float y1 = y2 - mRenderConfig.getInfoBarHeight();
        RectF mIdeaRect = new RectF(left, y1, right, y2);
        layoutCore.setInformationIdeaRectParam(mIdeaRect);
    }

    /**
     * Creates the core only once. Later onStart calls reuse it and only refresh the fine-book,
     * TTS, font and view listener settings. The renderer is installed only if the view has none.
     */
    private void initBookView() {
        bookView = (BookView) mRootView.findViewById(R.id.bookview);
        if (layoutCore == null) {
            // The core is bound to the view, and to this fragment as event callback, before any
            // config reaches it.
            layoutCore = new LayoutCore(bookView);
            layoutCore.setEventCallback(this);
            applyReadConfig();
        }
        layoutCore.setFineBook(book.isFineBook());
        mTtsController.setBookCore(layoutCore);
        // The searcher is also made only once, around the same core.
        if (mSearcher == null) {
            mSearcher = new Searcher(layoutCore);
            initSearchListener();
        }
        // Fine books follow the EPUB font switch setting; all other books always use the system
        // font for body text.
        if (book.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else
            layoutCore.setIsMainTextUseSystemFont(true);
        bookView.setSurfaceCallback((SurfaceHolder.Callback) null);
        bookView.setBookViewListener(new BookViewSizeListener(this));
        if (!bookView.isRendererSet()) {
            bookView.setupRenderer(new PageRenderer(this));
        }
    }

    // 高亮条：创建并配置参数，设置内核句柄与书签
    private void initHighLighter() {
        // The highlighter is built once, with the fragment's handler. Each call re-applies
        // vertical mode, the idea manager and the core, registers the highlighter as the core's
        // draw callback and loads the bookmarks.
        if (mHighLighter == null) {
            mHighLighter = new HighLighter(getHandler());
        }
        // 设置高亮条垂直
        mHighLighter.setIsVertical(isVerticalLayout);
        mHighLighter.setIdeaManager(ideaManager);
        // 设置内核句柄
        mHighLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(mHighLighter);
        mHighLighter.setBookMarks(book.getBookMarks());
    }

    /**
     * Called from onBookOpenSuccess. The touch listener and long clicks are set only when both the
     * book and the view exist.
     */
    final void initGestureDetector() {
        mGestureDetector = new TouchGestureDetector(new GestureListener());
        if (book != null && bookView != null) {
            bookView.setLongClickable(true);
            bookView.setOnTouchListener(new PageTouchListener(this));
        }
    }

    private void initKeyListener() {
        mKeyListener = new KeyEventListener();
    }

    /**
     * Forwards keys to the core, except when a window is open and the key is volume up (24) or
     * volume down (25). Those return false so the window or the system gets them.
     */
    class KeyEventListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mControl.hasShowWindow()) {
                switch (keyCode) {
                    case 24:
                    case 25:
                        return false;
                }
            }
            // The Android key code and action are mapped to the core's own codes.
            int JNICode = Util.getJNIKeyEventCode(event);
            int JNIAct = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(JNICode, JNIAct);
        }
    }

    /**
     * Registers only when no receiver exists, so repeated resumes never register twice; the filter
     * receives minute ticks and battery changes. A registration error is logged, and the field
     * stays set.
     */
    private void registerTimeTickReceiver() {
        if (mTimeTickReceiver == null) {
            mTimeTickReceiver = new InfobarRefreshReceiver(this);
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_TIME_TICK);
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            try {
                getActivity().registerReceiver(mTimeTickReceiver, mFilter);

            } catch (Throwable e) {
                LOG.e(e);
            }

        }
    }

    /**
     * Unregistering a receiver that was never registered throws; that is caught, and the field is
     * nulled in every case so the next resume registers again.
     */
    private void unregisterTimeTickReceiver() {
        try {
            getActivity().unregisterReceiver(mTimeTickReceiver);

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mTimeTickReceiver = null;
        }
    }

    private void initTtsListener() {
        mTtsController.setCallback(new TtsStateListener(this));
    }

    private void initSearchListener() {
        mSearcher.setListener(new SearchStateListener(this));
    }

    /**
     * Replaces the page touch listener and the key handler with the ResultTouchListener and
     * ResultKeyListener pair, but only when the view exists.
     */
    private void initTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new ResultTouchListener(this));
            mKeyListener = new ResultKeyListener(this);
        }
    }

    /**
     * Only fine EpubBook2 books follow the switch; other books stay on the system font. A
     * font_change click event records open or close.
     */
    @Override
    public void onEpubFontSwitchRefresh(boolean switcher) {
        if (layoutCore != null) {
            if (book instanceof EpubBook2 && book.isFineBook()) {
                layoutCore.setIsMainTextUseSystemFont(switcher);
            } else
                layoutCore.setIsMainTextUseSystemFont(true);
        }
        EventMapData mapData = new EventMapData();
        mapData.page_type = "font";
        mapData.cli_res_type = "font_change";
        ArrayMap map = new ArrayMap<>();
        map.put("type", switcher ? "open" : "close");
        mapData.ext = map;
        Util.clickEvent(mapData);
    }

    /**
     * Does nothing before the book opens or while a guide shows. An open menu closes. Otherwise a
     * blocking window 900000004 is closed first, and any other blocker stops the call. The menu
     * then opens after the navigation bar, 100 ms later in immersive mode.
     */
    public void toggleMenu() {
        if (layoutCore == null || !layoutCore.isBookOpened())
            return;
        if (mGuideManager != null && mGuideManager.isShowing()) {
            return;
        }
        // BookResultUpdateTask runs 200 ms later on every toggle, whether the menu opens or
        // closes.
        container.postDelayed(new BookResultUpdateTask(this), 200);
        dismissTipWindow();
        boolean toShow = mControl.canCloseMenu();
        if (toShow) {
            mControl.dissmiss(900000000);
            return;
        }
        if (!mControl.canOpenMenu()) {
            if (!mControl.isShowing(900000004))
                return;
            mControl.dissmiss(900000004);
        }
        SystemBarUtil.openNavigationBar(getActivity());
        boolean isImmersive = isImmersiveMode();
        long delay = isImmersive ? 100 : 0;
        getHandler().postDelayed(new ShowReadMenuTask(this, isImmersive), delay);
    }


    /**
     * Asks the user to turn on push permission, and logs an exposure event for the window when a
     * book item exists.
     */
    public void showPushPermissionDialog() {
        AlertDialogController controller = new AlertDialogController();
        String message = getString(R.string.warn_push_permission);
        controller.setListenerResult(new NotificationDialogListener(this));
        controller.showDialog(getActivity(), message, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);

        if (book != null && book.getBookItem() != null) {
            ArrayMap<String, String> mapData = new ArrayMap<String, String>();

            mapData.put("page_type", "reading");
            mapData.put("page_name", book.getBookItem().mName);
            mapData.put("page_key", String.valueOf(book.getBookItem().mBookID));
            mapData.put("cli_res_type", "expose");
            mapData.put("block_type", "window");
            mapData.put("block_name", "禁用提示弹窗");
            mapData.put("block_id", "");
            mapData.put("block_pos", "");
            PluginRely.showEvent(mapData, true, null);
        }
    }

    /**
     * Sends the opposite of the current state: set=0 when notifications are on, set=1 when they
     * are off. The listener records the answer.
     */
    public void requestUpdateNotifyChange() {
        if (!StringUtil.isEmpty(bookId)) {
            String URLToRequest = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set="
                    + (isSerialNotifyOn ? 0 : 1);
            PluginRely.getUrlString(false, PluginRely.appendURLParam(URLToRequest), new UpdateNoticeSwitchListener(this), null);
        }
    }

    private void applyAdPatch(GiftResponse.GiftItem giftItem) {
        BaseBook bookMaybePatchable = book;

        if (bookMaybePatchable instanceof PatchableBook) {
            ((PatchableBook) bookMaybePatchable).loadAdPatch(true, giftItem);
        }

    }

    /**
     * Logs an update_notice click with open or close.
     */
    public static void sendUpdateNoticeEvent(String bookID, String bookName, boolean isOpen) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = bookName;
        mapData.page_key = bookID;
        mapData.cli_res_type = "update_notice";
        ArrayMap map = new ArrayMap<>();
        map.put("type", isOpen ? "open" : "close");
        mapData.ext = map;
        Util.clickEvent(mapData);
    }

    /**
     * Offline, the state comes from the local list; online, the server's answer goes to
     * UpdateNoticeStateListener.
     */
    public void requestUpdateNotifyStatus() {
        if (Device.getNetType() == -1) {
            loadSerialNotifyState();
        } else {
            String URLToRequest = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
            PluginRely.getUrlString(false, PluginRely.appendURLParam(URLToRequest), new UpdateNoticeStateListener(this), null);
        }
    }

    /**
     * The local list is comma-separated hash codes of the book id joined with the user name. Book
     * id "1001" and user "u1" look for String.valueOf("1001u1".hashCode()). With an empty user or
     * book id, the current state is left as it was.
     */
    void loadSerialNotifyState() {
        String notifyBookIds = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(notifyBookIds)) { // 本地是否开启过追更
            isSerialNotifyOn = false;
        } else {
            String[] ids = notifyBookIds.split(",");
            if (ids.length == 0) { // 记录开启的书籍个数为0本
                isSerialNotifyOn = false;
            } else {
                String userId = Account.getInstance().getUserName();
                if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(bookId)) {
                    int hashcode = (bookId + userId).hashCode();
                    for (String id : ids) {
                        if (id.equals(String.valueOf(hashcode))) {
                            isSerialNotifyOn = true;
                            return;
                        }
                    }
                    isSerialNotifyOn = false;
                }
            }
        }
    }

    /**
     * Shows the read-mode chooser unless it is already on screen, and logs its exposure; logging
     * errors are ignored.
     */
    final void showReadModeDialog() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = ZYDialog.newDialog(getActivity()).setRootView(
                        new ReadModeView(getActivity(), new ReadModeSelectListener(this))).setGravity(Gravity.CENTER)
                        .create();
            }
            mLoadingDialog.show();

            try {
                ArrayMap<String, String> map = new ArrayMap<String, String>();

                map.put("page_type", "reading");
                map.put("page_name", book.getBookItem().mName);
                map.put("page_key", bookId);
                map.put("cli_res_type", "expose");
                map.put("block_type", "window");
                map.put("block_name", "阅读方式弹窗");
                BEvent.showEvent(map, true, null);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Saves a page-level idea. It spans the page's positions, takes the last chapter on the page
     * (index plus one) and uses the page's highest percent as scale. It is marked 1 when
     * isMarkNote, else 2. The unique key is the scale joined to a random UUID, such as
     * "0.42_<uuid>", and style holds the creation time in ms.
     */
    private void saveIdea(String content, String chapterName, boolean isMarkNote) {
        NoteIdea idea = new NoteIdea();
        idea.bookId = book.getBookItem().mID;
        idea.scale = layoutCore.getPageMaxPercentInChapter();
        idea.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        idea.positionS = layoutCore.getPageMinPosition();
        idea.positionE = layoutCore.getPageMaxPosition();

        idea.style = System.currentTimeMillis();
        // Without a chapter name, the idea_from_chapter format is filled with the current
        // one-based chapter number.
        idea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
        idea.remark = content;
        idea.notesType = isMarkNote ? 1 : 2;
        idea.unique = idea.scale + "_" + UUID.randomUUID().toString();
        idea.summary = chapterName;
        ideaManager.saveIdea(idea, false, null);
        PercentIdeaDao.getInstance().save(idea);
        ideaManager.addNoteIdea(idea);
        // The info bar is redrawn right away so the new idea's count shows.
        layoutCore.onRefreshInfobar();
        showCircleGuide(isMarkNote);
    }

    /**
     * Queues bookmark keys for cloud sync with operation 1. Types 3 and 4, and books without a
     * cloud key, are skipped; a null list queues an empty list.
     */
    private void saveBookMarks(ArrayList<BookMark> list) {
        if (book.getBookItem().mType == 3
                || book.getBookItem().mType == 4) {
            return;
        }
        String key = CloudUtil.getBookKey(book.getBookItem());
        if (StringUtil.isBlank(key)) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            BookMark m = list.get(i);
            String id = CloudUtil.buildKey(key, m.mPositon);
            ids.add(id);
        }
        CloudSyncManager.getInstance().queueBookIds(1, key, ids);
    }

    final void showBookMarkList() {
        showToolWindow(false);
    }

    /**
     * Wires the read-type panel inside the font window: its status, mode selection, click and
     * long-click listeners.
     */
    private void initReadTypeWindow(WindowReadFont fontWindow) {
        WindowReadType readType = fontWindow.getWindowReadType();
        readType.isImmersive = isImmersiveMode();
        //设置窗口状态监听
        readType.setListenerWindowStatus(new ReadTypeWindowStatusListener(this));

        //设置阅读模式监听
        readType.setOnReadTypeClickListener(new ReadTypeSelectListener(this, readType));

        readType.setOnClickListener(new ReadTypeClickListener(this, fontWindow, readType));

        readType.setOnViewLongClickListener(new ReadTypeLongClickListener(this, fontWindow));

    }

    //设置底部菜单竖排和横排显示
    void setupAdjustScreen(WindowReadType windowReadType) {
        // The button offers the other orientation: portrait shows the horizontal label, landscape
        // the vertical one.
        boolean isPortrait = activity.isScreenPortrait();
        windowReadType.setAdjustScreenStatus(isPortrait, R.drawable.menu_screen_icon_h,
                isPortrait ? APP.getString(R.string.dialog_menu_read_screen_H) : APP.getString(R.string.dialog_menu_read_screen_V));
        windowReadType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    /**
     * Checks before speech starts. There is no TTS on an HTML fee page or in a non-horizontal
     * book. An installed plugin older than 2.0 must update. A newer version with a download task
     * offers an update once per version. Otherwise the plugin loads.
     */
    final void playTts() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(R.string.book_pre_read_tts);
            return;
        }
        if (book != null && !book.isHorizontal()) {
            APP.showToast(R.string.book_forbiden_tts);
            return;
        }
        String key = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        FileDownload task = FileDownloadManager.getInstance().getTask(key);
        float version = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0f);
        PluginInstaller installer = new PluginInstaller("plugin_tts");
        if (installer.isInstall(0.0, false) && installer.getCurrVersion() < 2.0) { // 已安装的旧版插件需强制升级
            mTtsController.showForceUpdateDialog();
            return;
        }
        double newestVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
        // The stored version limits the update dialog to once per newest version: stored 2.1 and
        // newest 2.3 show it and store 2.3, so it does not appear again until a newer version
        // exists.
        if (task != null && (version < newestVersion && installer.hasUpdate(newestVersion))) {
            SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) newestVersion);
            mTtsController.showUpdateDialog();
            return;
        }
        mTtsController.loadPlugin();
    }

    /**
     * Binds the menu's progress bar to the core. The seek and chapter listeners capture the
     * position current when the menu opened. Page-division updates are requested only when
     * position is shown by page.
     */
    void setupReadMenu(ReadMenu_Bar readMenu_Bar) {
        boolean readProgressPageEnable = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        readMenu_Bar.initWindowReadProgress(layoutCore, readProgressPageEnable, 0, layoutCore.isTwoPage() ? 2 : 1);
        String position = layoutCore.getPosition();
        readMenu_Bar.setListenerChangeSeek(new MenuSeekListener(this, position, readProgressPageEnable));
        readMenu_Bar.setListenerSeekBtnClick(new SeekBtnClickListener(this, position, readProgressPageEnable));
        readMenu_Bar.setPreNextClickListener(new ChapterButtonClickListener(this, readMenu_Bar, position));
        if (readProgressPageEnable) {
            mDividePageCallback = new MenuDividePageListener(this, readMenu_Bar);
        } else {
            mDividePageCallback = null;
        }
        mNavigationCallback = new NavigationListener(this, readMenu_Bar);
    }

    /**
     * Visibility 4 (INVISIBLE) hides the idea entrance on pages that cannot take ideas. On other
     * pages, online books (id above 0) then post IdeaEntranceRunnable.
     */
    void setupIdeaEntrance(ReadMenu_Bar readMenu_Bar) {
        boolean ideaUnsupported = !layoutCore.isCurtPageSupportWriteIdea();
        readMenu_Bar.setIdeaEntranceVisibility(ideaUnsupported ? 4 : 0);
        if (!ideaUnsupported && book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0L) {
            container.post(new IdeaEntranceRunnable(this));
        }
    }

    /**
     * Opens the font window only when layouts, themes and styles are all loaded. The read type
     * passed is 0 for books without pagination, 1 for horizontal and 2 for vertical.
     */
    final void showFontWindow() {
        if (ConfigMgr.getInstance().getLayouts().size() != 0 && ConfigMgr.getInstance().getThemes().size() != 0
                && ConfigMgr.getInstance().getStyles().size() != 0) {
            int readtyp = 0;
            if (book.supportsPagination()) {
                readtyp = book.isVerticalLayout() ? 2 : 1;
            }

            WindowReadFont windowReadFont = new WindowReadFont(getActivity(), book, layoutCore.getLanguageMode(), readtyp);
            mTipWindow = windowReadFont;
            String curFontPath = configChanger.getRenderConfig().getFontFamily();
            if (curFontPath != null && curFontPath.equals("")) {
            }

            windowReadFont.isImmersive = isImmersiveMode();
            windowReadFont.setListener(configChanger.getRenderConfig().getFontSize(), new FontSizeListener(this, windowReadFont));
            windowReadFont.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
            windowReadFont.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
            windowReadFont.setListenerStyleItem(new StyleItemListener(this, windowReadFont));
            initReadTypeWindow(windowReadFont);
            showBrightWindow(windowReadFont);
            windowReadFont.setListenerWindowStatus(new FontWindowStatusListener(this));
            mControl.show(R.id.Read_Big_WindowId_Catalog, windowReadFont);
            setupAdjustScreen(windowReadFont.getWindowReadType());
            showGuide("guideOld19");
        }
    }

    /**
     * Cross-fade overlay. Two image views holding the core's background and font bitmaps are
     * stacked just above the book view, and BitmapTransitionTask takes over 100 ms later with the
     * runnable. Without both bitmaps, the runnable runs at once.
     */
    private void showBitmapTransition(Runnable postRenderRunnable) {
        Bitmap oldBitmap = layoutCore.getBgBitmap();
        Bitmap curBitmap = layoutCore.getFontBitmap();
        if (oldBitmap != null && curBitmap != null) {
            ImageView oldImageView = new ImageView(getActivity());
            ImageView curImageView = new ImageView(getActivity());
            oldImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            curImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            oldImageView.setImageBitmap(oldBitmap);
            curImageView.setImageBitmap(curBitmap);
            int index = container.indexOfChild(bookView);
            container.addView(oldImageView, index + 1, new FrameLayout.LayoutParams(-1, -1));
            container.addView(curImageView, index + 2, new FrameLayout.LayoutParams(-1, curBitmap.getHeight()));
            getHandler().postDelayed(new BitmapTransitionTask(this, postRenderRunnable, oldImageView, curImageView), 100L);
        } else if (postRenderRunnable != null) {
            postRenderRunnable.run();
        }
    }

    /**
     * Night and day keep separate brightness values and auto flags. The stored fraction becomes a
     * percent for the window, so 0.45 gives 45.
     */
    private void showBrightWindow(WindowReadBright windowReadBright) {
        windowReadBright.isImmersive = isImmersiveMode();
        windowReadBright.setListenerWindowStatus(new BrightNewWindowStatusListener(this));
        boolean isauto;
        int brightness;
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            isauto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100.0f);
        } else {
            isauto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0f);
        }

        windowReadBright.init(100, 10, brightness, 1, isauto);
        // Themes whose name starts with theme_bg_yejian set the night flag. In day mode the theme
        // is also recorded as the read style.
        boolean isTransparency = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isTransparency);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }

        windowReadBright.setListenerBright(new BrightListener(this, windowReadBright));
        windowReadBright.setOnClickListener(new BrightClickListener(this, windowReadBright));
        windowReadBright.setOnLongClickListener(new BrightLongClickListener(this, windowReadBright));
    }

    /**
     * Auto scroll is suspended while the window is open. The window shows the speed reversed, as
     * 101 minus the stored value, so a stored 30 shows as 71.
     */
    void showAutoScrollWindow() {
        layoutCore.onSuspendAutoScroll();
        WindowAutoScroll windowAutoScroll = new WindowAutoScroll(this.getActivity().getApplicationContext());
        autoScrollWindow = windowAutoScroll;
        windowAutoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        windowAutoScroll.setListenerAutoScroll(new AutoScrollListener(this, windowAutoScroll));
        windowAutoScroll.setListenerWindowStatus(new AutoScrollWindowStatusListener(this, windowAutoScroll));
        SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        windowAutoScroll.setAutoScrollListener(new AutoScrollSpeedListener(this, preferences, windowAutoScroll));
        mControl.show(R.id.Read_Big_WindowId_Catalog, windowAutoScroll);
        int autoScrollMode = preferences.getInt("AutoScrollMode", 0);
        windowAutoScroll.setAotoScrollText(autoScrollMode);
    }

    /**
     * Opening the TTS window pauses playing speech but keeps auto page turn on. The mode is 0 for
     * TTS mode 0 and 1 for any other value.
     */
    void showTtsWindow(int tg) {
        ArrayMap<String, String> arr = new ArrayMap<String, String>();
        arr.put("tg", String.valueOf(tg));
        BEvent.event("bkmu1302", arr);
        if (mTtsController.isInStatus(TTSStatus.Play)) {
            mTtsController.setAutoPageTurn(false);
            mTtsController.pause();
            mTtsController.setAutoPageTurn(true);
        }

        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        int mode = readConfig.mTTSMode == 0 ? 0 : 1;
        WindowReadTTS windowReadTTS = new WindowReadTTS(this.getActivity().getApplicationContext());
        mNextWindow = windowReadTTS;
        if (isLoading) {
            windowReadTTS.showRelationTing();
        }
        windowReadTTS.setListener(new TtsListener(this, windowReadTTS));
        windowReadTTS.setListenerWindowStatus(new TtsWindowStatusListener(this, windowReadTTS));
        windowReadTTS.init(readConfig.mTTSSpeed, mTtsController.getRemainMinutes(), mTtsController.getVoiceNames(), mTtsController.getVolumeNames(),
                mTtsController.getVoiceIds(), mTtsController.getSpeedNames(), mTtsController.getSupplier());
        mControl.show(R.id.Read_Big_WindowId_Toast, windowReadTTS);
        windowReadTTS.setTTSCheckText(mode, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO);
        try {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("page_type", "reading");
            map.put("page_name", book.getBookItem().mName);
            map.put("page_key", bookId);
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "tts弹窗");
            BEvent.showEvent(map, true, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same wiring as setupReadMenu, for the stand-alone progress window.
     */
    final void showProgressWindow() {
        boolean readProgressPageEnable = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        WindowReadProgress windowReadProgress = new WindowReadProgress(getActivity().getApplicationContext());
        windowReadProgress.init(layoutCore, readProgressPageEnable, 0, layoutCore.isTwoPage() ? 2 : 1);
        String position = layoutCore.getPosition();
        windowReadProgress.setListenerChangeSeek(new ProgressWindowSeekListener(this, position, readProgressPageEnable));
        windowReadProgress.setListenerSeekBtnClick(new SeekBtnClickListener(this, position, readProgressPageEnable));
        windowReadProgress.setOnClickListener(new ProgressWindowClickListener(this, position));
        if (readProgressPageEnable) {
            mDividePageCallback = new ProgressPageListener(this, windowReadProgress);
        } else {
            mDividePageCallback = null;
        }
        mNavigationCallback = new ProgressNavListener(this, windowReadProgress);
        mControl.show(R.id.Read_Big_WindowId_Catalog, windowReadProgress);
    }

    /**
     * Brightness window in the new layout; like showBrightWindow, it picks the night or the day
     * values.
     */
    final void showBrightWindowNew() {
        WindowReadBrightNew wrbn = new WindowReadBrightNew(getActivity());
        windowReadBNew = wrbn;
        wrbn.isImmersive = isImmersiveMode();
        wrbn.setListenerWindowStatus(new BrightNewWindowStatusListener(this));
        boolean isauto;
        int brightness;
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            isauto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100.0f);
        } else {
            isauto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0f);
        }

        wrbn.init(100, 10, brightness, 1, isauto, true);
        boolean isTransparency = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isTransparency);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }

        wrbn.setListenerBright(new BrightNewListener(this));
        mControl.show(R.id.Read_Big_WindowId_Catalog, wrbn);
    }

    final void toggleScreenDirection() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
        } else if (!book.isFineBook()) {
            // The current requested orientation (0 landscape, 1 portrait) is the config's new
            // direction (0 portrait, 1 landscape), which the activity then turns to.
            configChanger.screenDirectionTo(activity.getRequestedOrientation());
            activity.setRequestedOrientation(app.color.ReaderUtil.isLandscape() ? 0 : 1);
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mScreenDirection));
            BEvent.event("bkmu_Screen_Rotation", arrayMap);
        } else {
            APP.showToast(R.string.tip_read_screendir_limit);
        }
    }

    /**
     * Redraws now and posts a fresh DelayedRefreshRunnable 300 ms later.
     */
    final void refreshRender() {
        BEvent.event("bkmu12");
        bookView.requestRender();
        getHandler().postDelayed(new DelayedRefreshRunnable(this), 300L);
    }

    /**
     * The chapter list panel is created once; its callbacks are set again on each show.
     */
    void showToolWindow(boolean isShowBook) {
        if (mMultiWindowHelper == null) {
            mMultiWindowHelper = new ChapListPanel(getActivity());
            mMultiWindowHelper.setIdeaModel(ideaManager);
        }

        mMultiWindowHelper.setCallback(new ChapListCallback(this));
        mMultiWindowHelper.setWindowStatusListener(new ChapListWindowStatusListener(this));
        mMultiWindowHelper.showChapList(mControl, book, layoutCore, configChanger.getRenderConfig());
    }

    /**
     * Rebuilds the core's catalog from .ebk3 chapter items only. It returns false, without
     * touching the catalog, when there is no core or no chapters.
     */
    private boolean loadEbkCatalog() {
        if (layoutCore == null) {
            return false;
        } else {
            List chapters = book.getChapters(false);
            if (chapters == null) {
                return false;
            } else {
                int chapterCount = chapters.size();
                if (chapterCount <= 0) {
                    return false;
                } else {
                    layoutCore.clearCatalogList();

                    for (int i = 0; i < chapterCount; ++i) {
                        ChapterItem ci = (ChapterItem) chapters.get(i);
                        if (ci == null || !(ci instanceof EBK3ChapterItem)) {
                            continue;
                        }

                        EBK3ChapterItem ebkItem = (EBK3ChapterItem) ci;
                        layoutCore.addCatalogItem(ebkItem.mName, ebkItem.getChapIndex(), ebkItem.getEditVersion(), ebkItem.isDeleted());
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Rebuilds a special book's catalog together with each chapter's files. A null file list
     * counts as empty, and "a.html;b.html" gives two entries. It sets catalogLoaded, which
     * checkCloudReadProgress waits for.
     */
    private boolean loadSerialCatalog() {
        if (layoutCore == null || !isSpecialBook()) {
            return false;
        } else {
            List chapters = book.getChapters(false);
            if (chapters == null) {
                return false;
            } else {
                int chapterCount = chapters.size();
                if (chapterCount <= 0) {
                    return false;
                } else {
                    layoutCore.clearCatalogList();

                    for (int i = 0; i < chapterCount; ++i) {
                        ChapterItem ci = (ChapterItem) chapters.get(i);
                        if (ci == null || !(ci instanceof SerialEpubChapterItem)) {
                            continue;
                        }

                        SerialEpubChapterItem serialItem = (SerialEpubChapterItem) ci;
                        layoutCore.addCatalogItem(serialItem.mName, serialItem.getChapIndex(), serialItem.getEditVersion(), serialItem.isDeleted());
                        if (serialItem.mChapFiles == null) {
                            serialItem.mChapFiles = "";
                        }

                        layoutCore.addCatalogData(serialItem.getChapIndex(), serialItem.mLevel, serialItem.mChapFiles.split(";"));
                    }

                    catalogLoaded = true;
                    return true;
                }
            }
        }
    }

    /**
     * While guideOld19 is still due, opening the theme window sends message 910034, which marks
     * the guide as seen.
     */
    final void showBackgroundThemeWindow() {
        if (GuideConfig.shouldShowGuide("guideOld19")) {
            Message s = Message.obtain();
            s.what = 910034;
            APP.sendMessage(s);
        }

        mBackgroundThemeWindow = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        mBackgroundThemeWindow.setOnViewClickListener(new ThemeViewClickListener(this));
        mBackgroundThemeWindow.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), mSelectStart, lastResult);
        mControl.show(R.id.Read_Big_WindowId_Settings, mBackgroundThemeWindow);
    }

    /**
     * The stored speed is clamped to 1..100 and shown reversed: 98 + 5 becomes 100, and the toast
     * shows 1.
     */
    private void adjustAutoScrollSpeed(int adj) {
        int autoScrollSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + adj;
        autoScrollSpeed = autoScrollSpeed > 100 ? 100 : autoScrollSpeed;
        autoScrollSpeed = autoScrollSpeed < 1 ? 1 : autoScrollSpeed;
        configChanger.autoScrollSpeedTo(autoScrollSpeed);
        layoutCore.setConfigScrollSpeed(autoScrollSpeed);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - autoScrollSpeed));
    }

    /**
     * The sliders work in integers. Paddings are scaled by 100 and spacings by 10, then rounded
     * with Math.rint, which rounds halves to even. A line space of 1.25 gives 12.5, which rounds
     * to 12, and a top padding of 0.06 gives 6.
     */
    void showDistanceWindow(DistanceStyle info) {
        if (GuideConfig.shouldShowGuide("guideOld19")) {
            Message s = Message.obtain();
            s.what = 910034;
            APP.sendMessage(s);
        }

        WindowReadCustomDistance windowReadCustomDistance = new WindowReadCustomDistance(getActivity().getApplicationContext());
        distanceWindow = windowReadCustomDistance;
        windowReadCustomDistance.isImmersive = isImmersiveMode();
        windowReadCustomDistance.setCustomSummary(info);
        windowReadCustomDistance.setListenerSeek(new DistanceSeekListener(this, windowReadCustomDistance));
        windowReadCustomDistance.setListenerWindowStatus(new DistanceWindowStatusListener(this));
        windowReadCustomDistance.setOnResetListener(new DistanceResetListener(this, windowReadCustomDistance));
        mControl.show(R.id.Read_Big_WindowId_Settings, windowReadCustomDistance);
        StyleConfig styleConfig = StyleConfig.load(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        PageLayoutConfig pageLayout = PageLayoutConfig.load(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        float primary = pageLayout.paddingTop * 100.0f;
        float secondary = pageLayout.paddingLeft * 100.0f;
        int paddingTop = (int) Math.rint(primary);
        int paddingLeft = (int) Math.rint(secondary);
        primary = styleConfig.lineSpace * 10.0f;
        secondary = styleConfig.sectSpace * 10.0f;
        int lineSpace = (int) Math.rint(primary);
        int sectSpace = (int) Math.rint(secondary);
        windowReadCustomDistance.setLRDistance((int) (PageLayoutConfig.horizontalPaddingWide * 100.0f), 0, 1, paddingLeft);
        windowReadCustomDistance.setUDDistance((int) (PageLayoutConfig.verticalPaddingWide * 100.0f), 0, 1, paddingTop);
        windowReadCustomDistance.setLineDistance((int) (StyleConfig.lineSpaceWide * 10.0f), 0, 1, lineSpace);
        windowReadCustomDistance.setDuanDistance((int) (StyleConfig.sectSpaceWide * 10.0f), 0, 1, sectSpace);
        windowReadCustomDistance.setInited(true);
    }

    /**
     * Hands the core to the book. An unopened book starts its asynchronous open; an opened one
     * reloads its highlights and gets a new key listener.
     */
    final void refreshBook() {
        if (book != null) {
            book.setLayoutCore(layoutCore);
            if (!book.isBookOpened()) {
                book.openBookAsync();
            } else {
                book.loadHighlights();
                initKeyListener();
            }
        }
    }

    private final void finishActivity() {
        activity.closeActivity();
    }

    /**
     * true records code 4 and false code 1, before finishing.
     */
    private final void finishWithState(boolean finish) {
        showOpenFail(finish ? 4 : 1);
        finish();
    }

    /**
     * -9527 is negative, so onBookOpenSuccess takes no DRM lock for it.
     */
    final void refreshDisplay() {
        onBookOpenSuccess(-9527);
    }

	/**
	 * Runs once the core reports the book opened. Local serialized books load their catalog before
	 * the validity check, online ones and .ebk3 books only after it passes. On a retryable open error it returns
	 * with the opening dialog shown instead of finishing.
	 */
	private final void onBookOpenSuccess(int chapter_id) {
		activity.onBookOpened();
		mBookLocked = false;
		isErrorReported = false;
		if (isSpecialBook()) {
			if (book.isLocalBook() && loadSerialCatalog()) {
				layoutCore.setCatalogStatus(((EpubBook2) book).isBookOver());
				if (book.getBookItem() != null) {
					book.getBookItem().mBookOverStatus = ((EpubBook2) book).isBookOver() ? 1 : 0;
				}
			}
		} else {
			if (book.getBookItem() != null) {
				if (book.getBookItem().mBookOverStatus == 1) {
					layoutCore.setCatalogStatus(true);
				}
			}
		}

		// 章节DRM文件加锁，并记录打开信息
		Object tempObj = null;
		// Only a real chapter id takes the DRM lock. The file read and the extra-page check then
		// run under that lock, and the trace keeps the token in Base64.
		if (chapter_id >= 0) {
			tempObj = DrmTokenTask.lockFor(Integer.valueOf(getBookIdText()).intValue(), chapter_id);
		}
		boolean openSuccessed = false;
		if (tempObj != null) {
			synchronized (tempObj) {
				String tempFileTokePath = DrmFilePaths.getValviVioFilePath(Integer.valueOf(getBookIdText()).intValue(), chapter_id);
				boolean isExit = FILE.isExist(tempFileTokePath);
				String tokenInfo = "";
				if (isExit) {
					tokenInfo = BASE64.encode(FILE.readToByte(tempFileTokePath));
				}
				drmOpenInfo = "openPosition=" + book.getReadPosition() + ",bookId=" + getBookIdText() + ",chapterId=" + chapter_id + ",isDrmExist=" + isExit + ",drmToken=" + tokenInfo + ",time=" + Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS");
				openSuccessed = book.hasExtraPage();
			}
		} else {
			openSuccessed = book.hasExtraPage();
		}
		// Retryable errors leave the reader waiting behind an opening dialog. 601 and 603 also
		// count towards the retry limit of message 90009, and 613 locks the book.
		if (!openSuccessed) {
			if (isSpecialBook()) {
				ZLError error = layoutCore.getOpenError();
				// 可重试的打开错误，等待重新打开
				if (error != null && (error.code == 601
					|| error.code == 603
					|| error.code == 607
					|| error.code == 608
					|| error.code == 609
					|| error.code == 610
					|| error.code == 613)) {
					if (error.code == 601
						|| error.code == 603) {
						mChapRetryCount++;
					}
					showProgressDialog(getResources().getString(R.string.opening_tip), new OpenCancelListener(this), null);
					if (error.code == 613) {
						mBookLocked = true;
					}
					return;
				}
			}
			// Any other outcome ends the open with code 9 and the core's open error code, or -1
			// when there is none.
			setOpenFailure(9, null, "on onJNIEventBookOpenSuccess -- getOpenError=" + (layoutCore == null || layoutCore.getOpenError() == null ? -1 : layoutCore.getOpenError().code) + "::");
			finish();
		} else {
			if (isSpecialBook()) {
				if (!book.isLocalBook() && loadSerialCatalog()) {
					layoutCore.setCatalogStatus(((EpubBook2) book).isBookOver());
					if (book.getBookItem() != null) {
						book.getBookItem().mBookOverStatus = ((EpubBook2) book).isBookOver() ? 1 : 0;
					}
				}
			} else if (book.getBookType() == 10) {
				loadEbkCatalog();
			}

			// 想法缓存数量
			if (isSpecialBook() && !book.isLocalBook()) {
				// Online special books cache 5 pages and 5 chapters on each side of the current
				// one and fetch ideas 20 at a time; all other books use 1 and 4.
				IdeaCacheManager.pagesBefore = 5;
				IdeaCacheManager.pagesAfter = 5;
				IdeaLoader.prevChapters = 5;
				IdeaLoader.nextChapters = 5;
				IdeaLoader.batchSize = 20;
			} else {
				IdeaCacheManager.pagesBefore = 1;
				IdeaCacheManager.pagesAfter = 1;
				IdeaLoader.prevChapters = 1;
				IdeaLoader.nextChapters = 1;
				IdeaLoader.batchSize = 4;
			}

			// The core index is shifted by one, e.g. core index 0 gives mCurChapterIndex 1.
			mCurChapterIndex = layoutCore.getChapIndexCur() + 1;
			// The idea cache is cleared for the opening chapter and refilled through
			// IdeaCallbackImpl.
			ideaManager.clearIdeas(mCurChapterIndex, mIdeaCallback);
			setCurrentChapter(book.getChapIndex());
			requestChapterInfo();
			initGestureDetector();
			initKeyListener();
			// Helpers that need an open book are built here: gestures, keys, the bottom menu,
			// patches, the bottom bar and the gallery.
			mBottomMenu = new BottomMenuController(activity, bookView, mHighLighter, layoutCore, book);
			if (book instanceof PatchableBook) {
				PatchableBook patchableBook = (PatchableBook) book;
				patchableBook.updateChapterPatch();
				patchableBook.loadAdPatch(false, null);
				patchableBook.updateRecommendPatch();
			}
			// The bottom bar is created only once, starting at the opening chapter.
			if (bottomBar == null) {
				bottomBar = new PriroZo(getActivity(), container);
				bottomBar.initDataManager(String.valueOf(book.getBookItem().mBookID), mCurChapterIndex);
			}

			BookItem item = book.getBookItem();
			bookId = item == null ? "0" : String.valueOf(item.mBookID);
			// 下载封面
			if (item != null && item.mBookID != 0 && !FILE.isExist(item.mCoverPath)) {
				// The cover is downloaded only for online books (id not 0) that have no local
				// cover file.
				String coverUrl = URL.URL_COVER_DOWNLOAD + bookId;
				coverUrl = URL.appendURLParam(coverUrl);
				String coverPathName = PATH.getCoverPathName(item.mFile);
				VolleyLoader.getInstance().get(coverUrl, coverPathName, null);
			}
			if (book.getBookItem().mResourceType == 1) {
				ArrayMap<String, String> param = new ArrayMap<String, String>();
				param.put("bid", String.valueOf(book.getBookItem().mBookID));
				param.put("magazingID", String.valueOf(book.getBookItem().mResourceId));
				param.put("src", String.valueOf(book.getBookItem().mBookSrc));
				param.put("bookname", book.getBookItem().mName);
				BEvent.event("bk_magazine", param);

				mPanel = new MagazinePanel(activity, layoutCore, book);

				// The magazine panel shows when any of three signals is present: new chapters, a
				// stored non-zero value under its resource id, or queued downloads for it.
				if (!isInitialized) {
					isInitialized = SPHelper.getInstance().getInt(String.valueOf(book.getBookItem().mResourceId), 0) != 0;
				}

				if (!isInitialized) {
					isInitialized = BookDownloadManager.getInstance().countTasksByResourceId(book.getBookItem().mResourceId) > 0;
				}

				if (isInitialized) {
					mPanel.show();
				}
			}
			// The reading-centre guide shows once; its callback is registered right after it is
			// asked to show.
			if (!SPHelperTemp.getInstance().getBoolean("guideNew12", false)) {
				if (mGuideManager == null) {
					mGuideManager = new GuideManager();
				}
				mGuideManager.showReadCenterRemind(getActivity(), "guideNew12");
				mGuideManager.setCallback(new GuideCallback(this));
			}

			mGalleryManager = new GalleryManager(activity, layoutCore);

			refreshCircleRecentCount();
			// An entry chapter n jumps to chapter index n - 1.
			if (mEntryFrom != 0) {
				String position = core.createPosition(mEntryFrom - 1, 0, false);
				layoutCore.onGotoPosition(position);
			}

			if (book.getBookItem().mBookID != 0) {
				RelationManager.getInstance().fetchRelation(book.getBookItem().mBookID, 3, 1, downloadListener);
			}
			// From here on, a failed later chapter no longer closes the reader.
			bookOpened = true;
			String chapIndex = String.valueOf(getCurrentChapterNumber());
			String TTSorReadLabel;
			if (mTtsController != null && mTtsController.isActive()) {
				TTSorReadLabel = "TTS";
			} else {
				TTSorReadLabel = "read";
			}
			// Reading time is counted under TTS or read, whichever is active, with the one-based
			// chapter number.
			ReadDurationManager.addChapter(TTSorReadLabel, chapIndex);
			ReadDurationManager.setBookId(TTSorReadLabel, bookId);

			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("page_type", "reading");
			params.put("page_key", bookId);
			params.put("cli_res_type", "show");
			BEvent.showEvent(params, true, null);

			// A positive count of new chapters sets the core's highest network chapter.
			if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
				layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);

			}
			// Only online books still being serialised (status 0) ask for their
			// update-notification state.
			if (book != null && book.getBookItem() != null && !book.isLocalBook() && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
				requestUpdateNotifyStatus();
			}
			// AutoScrollTipTask runs 250 ms later.
			postDelayedCheck();
		}
	}

	/**
	 * 90003: TTS stops with reason reachEnd, and a toast says this is the first page.
	 */
	private final void showFirstPageReached() {
		mTtsController.stopTts(BID.TtsExitReason.reachEnd, true);
		APP.showToast(R.string.tip_already_first_page);
	}

	/**
	 * The last page was reached. The TTS state is read before TTS stops. When there is no next
	 * chapter, the popups close; a toast and the chapter tail follow only if TTS was not playing
	 * and the page is not an HTML fee page. Quick repeated taps are ignored.
	 */
	private final void handleLastPageTurn(boolean goingBack) {
		if (Util.inQuickClick()) {
			return;
		} else {
			boolean ttsNotActive = !mTtsController.isInStatus(TTSStatus.Play);
			mTtsController.stopTts(BID.TtsExitReason.reachEnd, true);
			if (!book.hasNextChapter()) {
				dismissTipWindow();
				dismissAdWindow();
				if (!layoutCore.isHtmlFeePageCur() && ttsNotActive) {
					APP.showToast(R.string.tip_already_last_page);
					openChapterTail(!goingBack);
				}
			}
		}
	}

	/**
	 * Reports an ad click (log type 0, kind 1) and remembers its id, even an empty one, for later
	 * reports.
	 */
	private final void reportAdClick(JNIMessageStrs strs, int position, int navMode) {
		adId = strs.str1;
		if (!TextUtils.isEmpty(strs.str1)) {
			ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
			params.put("p1", Account.getInstance().getUid());
			params.put("user", Account.getInstance().getUserName());
			params.put("type", String.valueOf(1));
			params.put("adid", strs.str1);
			params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapIndex());
			AdManager.getInstance().reportLog(getActivity(), 0, params);
		}
		if (book != null && book.getBookItem() != null) {
			String bookName = book.getBookItem().mName;
			String.valueOf(book.getBookItem().mBookID);
		}

	}

	/**
	 * Reports an ad exposure (kind 2) and, on patchable books, sets the ad as the patch source.
	 */
	private final void reportAdExpose(final JNIMessageStrs param, int position, int navMode) {
		String adId = param.str1;

		if (book instanceof PatchableBook && !TextUtils.isEmpty(adId)) {
			((PatchableBook) book).setPatchSource(adId);
		}

		if (!TextUtils.isEmpty(adId)) {
			ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
			params.put("p1", Account.getInstance().getUid());
			params.put("user", Account.getInstance().getUserName());
			params.put("type", String.valueOf(2));
			params.put("adid", adId);
			params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapIndex());
			AdManager.getInstance().reportLog(getActivity(), 0, params);
		}
		if (book != null && book.getBookItem() != null) {
			String bookName = book.getBookItem().mName;
			String.valueOf(book.getBookItem().mBookID);
		}
	}

	private final void showBookMenu(int param) {
		toggleMenu();
		BEvent.event("bkmu");
	}

	/**
	 * Media popup over the given rect, skipped on HTML fee pages. The rect is copied and, while
	 * the system bar shows, moved down by the status bar height (for example 75 px).
	 */
	private final void showReadPopup(JNIMessageStrs param, int position, Rect rect, boolean jniMessageCodes) {
		if (!layoutCore.isHtmlFeePageCur()) {
			Rect tempRect = new Rect(rect);
			if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
				int statusBar = Util.getStatusBarHeight();
				tempRect.top += statusBar;
				tempRect.bottom += statusBar;
			}
			MediaPopup handler = new MediaPopup(getActivity(), container, tempRect, new MediaPopupCloseListener(this));
			gestureHandler = handler;
			handler.show(layoutCore, param.str1, param.str2, jniMessageCodes, false);
		}

	}

	/**
	 * Link commands from the page. An empty str1 falls through to the scheme checks. In effect
	 * mode 3, the awaited chapter is used instead of the current one.
	 */
	private final void handleLinkAction(JNIMessageStrs param) {
		if (linkHandler != null && book != null && book.getBookItem() != null) {
			if (!TextUtils.isEmpty(param.str1)) {
				int chapid = book.getChapIndex();
				// 该阅读模式下使用待定购的章节
				if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
					chapid = pendingChapterId;
				}
				// fee_reload asks the presenter for the chapter's order, chapter_order downloads
				// the chapter, batch_order opens the batch purchase, and ad_button_href opens the
				// ad URL stored with the next chapter's order (key: book id, then chapter plus
				// one).
				if ("fee_reload".equals(param.str1)) {
					mPresenter.onChapterOrderClick(String.valueOf(book.getBookItem().mBookID),
												  chapid);
					return;
				}
				if ("chapter_order".equals(param.str1)) {
					downloadChapterForTurn(book.getBookItem().mBookID, chapid);
					return;
				}
				if ("batch_order".equals(param.str1)) {
					buyChapters(0);
					batchOrderFlag = false;
					return;
				}
				if ("ad_button_href".equals(param.str1)) {
					if (BookOrderPresenter.readOrders != null
							&& BookOrderPresenter.readOrders.size() > 0) {
						ReadOrder readOrder = BookOrderPresenter.readOrders.get(String.valueOf(book.getBookItem().mBookID) + (chapid + 1));
						if (readOrder != null && readOrder.mAdInfo != null
								&& !TextUtils.isEmpty(readOrder.mAdInfo.mUrl)) {
							OnlinePageLauncher.openOnline(readOrder.mAdInfo.mUrl, "");
							return;
						}
					}
					return;
				}
			}
			// Handled by scheme. Chapter ads are reported (kind 2) and opened. Gift links 1 and 2
			// open the gift page. The like scheme reloads the patch page for the next chapter.
			// Comments and all other links open through linkHandler, and video ads are also
			// reported (kind 1).
			if (param.str1.startsWith("iReaderChapAdv://")) {
				// 通用广告上报
				ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
				params.put("p1", Account.getInstance().getUid());
				params.put("user", Account.getInstance().getUserName());
				params.put("type", String.valueOf(2));
				params.put("adid", adId);
				params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapIndex());
				AdManager.getInstance().reportLog(getActivity(), 1, params);
				linkHandler.openAdLink(getActivity(), param.str1);
			} else if (param.str1.startsWith("iReaderGiftSend://1")
					   || param.str1.startsWith("iReaderGiftSend://2")) {
				linkHandler.openGiftLink(getActivity(), param.str1, book.getBookItem().mBookID,
							  book.getBookItem().mName, book.getChapIndex());
			} else if (param.str1.startsWith("iReaderDianZhan://")) {
				if (book instanceof PatchableBook) {
					((PatchableBook) book).setPatchPage(book.getChapIndex() + 1);
					layoutCore.reloadChapterPatchItem(false);
					refreshPage();
				}
			} else if (param.str1.startsWith("iReaderComment://")) {
				linkHandler.openLink(getActivity(), book, param.str1);
			} else {
				linkHandler.openLink(getActivity(), book,
							  param.str1);
				if (param.str1.startsWith("iReaderAdVideo://")) {
					// 视频广告上报
					ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
					params.put("p1", Account.getInstance().getUid());
					params.put("user", Account.getInstance().getUserName());
					params.put("type", String.valueOf(1));
					params.put("adid", adId);
					params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapIndex());
					AdManager.getInstance().reportLog(getActivity(), 1, params);
				}
			}
		}

	}

	/**
	 * Each ad window replaces the previous popup reference.
	 */
	private final void showAdWindow(JNIMessageStrs param, Rect rect) {
		adPopup = new AdPopup(getActivity(), container, book);
		adPopup.setListener(new AdPopupCloseListener(this));
		adPopup.show(param.str1);
	}

	/**
	 * Any open chapter popup closes first, and the bottom bar's pendant is hidden while the new
	 * one shows.
	 */
	private final void showChapterPopup(JNIMessageStrs param, Rect rect) {
		dismissTipWindow();
		chapterPopup = new ChapterPopup(getActivity(), book, container, rect);
		chapterPopup.setListener(new ChapterPopupCloseListener(this));
		if (bottomBar != null) {
			bottomBar.hidePendantView();
		}
		chapterPopup.show(param.str1);
	}

	private final void showPopup(JNIMessageStrs param, Rect rect) {
		if (param != null) {
			showTaggingView(param.str1, rect, null);
		}
	}

	private final void showPopupWithRect(JNIMessageStrs param, Rect rect) {
		showTaggingExtended(param.str1, rect);
	}

	private final void ignorePopup(JNIMessageStrs param, Rect rect) {

	}

	/**
	 * The rect is allocated once and then overwritten, so popups given mVisibleRect see later
	 * updates.
	 */
	private final void setHighlightRect(int left, int top, int right, int bottom) {
		if (mVisibleRect == null) {
			mVisibleRect = new Rect();
		}

		mVisibleRect.left = left;
		mVisibleRect.top = top;
		mVisibleRect.right = right;
		mVisibleRect.bottom = bottom;
	}

	/**
	 * 90017: forces the screen on and removes the pending screen-off runnable.
	 */
	private final void keepScreenOn() {
		activity.mForceScreenOn = true;
		if (getHandler() != null) {
			getHandler().removeCallbacks(activity.mOffScreenRunnable);
		}
		activity.setScreenOn();
	}

	/**
	 * 90018: auto reading ended. Screen-on forcing is lifted, window 900000001 closes, the speed
	 * is logged as 101 minus the stored value, and AutoScrollRunnable runs after 300 ms.
	 */
	private final void stopAutoRead() {
		layoutCore.mIsAutoScrolling = false;
		// 不强制亮屏
		activity.mForceScreenOn = false;
		activity.restScreenOn();
		APP.showToast(R.string.auto_read_quit);
		mControl.dissmiss(900000001);
		activity.offScreenOn();
		try {
			ArrayMap<String, String> map = new ArrayMap<String, String>();
			map.put("tg", String.valueOf(0));
			map.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
			BEvent.event("bkmu08", map);
		} catch (Exception ex) {
		}

		getHandler().postDelayed(new AutoScrollRunnable(this), 300L);
	}

	private final void pauseAutoScroll() {
		layoutCore.onStopAutoScroll();
	}

	private final void dispatchTtsEvent(JNIMessageStrs param, int position, int index) {
		mTtsController.loadTtsContent(param, position, index);
	}

	/**
	 * An id of 0 keeps the current one. BookIdUpdateTask runs on the shared executor either way.
	 */
	private final void onBookIdUpdated(int bookId) {
		if (bookId != 0) {
			book.getBookItem().mBookID = bookId;
		}
		TaskExecutor.execute(new BookIdUpdateTask(this));
	}

	/**
	 * Chapter fetch for a page turn. A special book goes through turnSerializedChapter. Other
	 * books append an existing file at once, or request it (type 0) behind a dialog keyed by the
	 * chapter path. Unlike the scroll path, there is no offline check here.
	 */
	private final void downloadChapterForTurn(int bookId2, int chapId) {
		if (isSpecialBook()) {
			turnSerializedChapter(bookId2, chapId);
		} else {
			String chapPath = PATH.getChapPathName(bookId2, chapId);
			if (FILE.isExist(chapPath)) {
				ZLError err = new ZLError();
				boolean isAppendSuc = layoutCore.appendChap(chapPath, book.getBookItem().mType, err);
				layoutCore.notifyDownLoadChapFinish(isAppendSuc);
				// 加载打开错误章节上报
				if (ReportFilter.shouldReport(bookPath)
						&& !isAppendSuc && err.code != 205) {
					ArrayMap<String, String> params = new ArrayMap<String, String>();
					params.put("book_id", getBookIdText());
					params.put("bookPath", bookPath);
					params.put("chapPath", FILE.isExist(chapPath + ".error") ? chapPath
										   + ".error" : chapPath);
					params.put("scene_reason_code", String.valueOf(err.code));
					params.put("error_msg", "on onJNIEventDownChapByTurn::" + err.toString());
					params.put("scene_reason", String.valueOf(4));
					ApiUrls.report(ReportType.OPEN_BOOK, params);
				}
			} else {
				pendingChapterId = chapId;
				FILE.deleteFileSafe(chapPath);
				ChapTaskManager.getInstance().requestChapter(bookId2, chapId, 0);
				showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), chapPath);
			}
		}
	}

	/**
	 * Chapter fetch for scrolling. It works like the turn path, except that offline it stops auto
	 * scroll and reports failure, and it drops queued type 1 tasks before requesting.
	 */
	private final void downloadChapterForScroll(int bookId2, int chapId) {
		LOG.E("LOG", "CHapID:" + chapId);
		if (isSpecialBook()) {
			turnSerializedChapter(bookId2, chapId);
		} else {
			String chapPath = PATH.getChapPathName(bookId2, chapId);
			if (FILE.isExist(chapPath)) {
				ZLError err = new ZLError();
				boolean isAppendSuc = layoutCore.appendChap(chapPath, book.getBookItem().mType, err);
				layoutCore.notifyDownLoadChapFinish(isAppendSuc);
				// 加载打开错误章节上报
				if (ReportFilter.shouldReport(bookPath)
						&& !isAppendSuc && err.code != 205) {
					ArrayMap<String, String> params = new ArrayMap<String, String>();
					params.put("book_id", getBookIdText());
					params.put("bookPath", bookPath);
					params.put("chapPath", FILE.isExist(chapPath + ".error") ? chapPath
										   + ".error" : chapPath);
					params.put("scene_reason_code", String.valueOf(err.code));
					params.put("error_msg", "on onJNIEventDownChapByScroll::" + err.toString());
					params.put("scene_reason", String.valueOf(4));
					ApiUrls.report(ReportType.OPEN_BOOK, params);
				}
			} else {
				if (Device.getNetType() == -1) {
					APP.showToast(R.string.chapter_accept_fail);
					layoutCore.onStopAutoScroll();
					layoutCore.notifyDownLoadChapFinish(false);
				} else {
					pendingChapterId = chapId;
					ChapTaskManager.getInstance().removeTasksByBookAndType(bookId2, 1);
					FILE.deleteFileSafe(chapPath);
					String chapName = ChapTaskManager.getInstance().requestChapter(bookId2, chapId, 0);
					showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), chapName);
				}
			}
		}
	}

    /**
     * Tells the book which chapter index is current.
     */
    public final void setCurrentChapter(int currentChapter) {
        book.onPageChanged(currentChapter);
    }

    /**
     * Chapter fetch for TTS. Offline it pauses TTS instead of waiting, and append failures are
     * sent with reportEvent.
     */
    final void loadChapter(int bookId, int cid) {
        LOG.E("LOG", "CHapID:" + cid);
        if (!isSpecialBook()) {
            String fileName = PATH.getChapPathName(bookId, cid);
            if (FILE.isExist(fileName)) {
                ZLError error = new ZLError();
                boolean result = layoutCore.appendChap(fileName, book.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(result);

                if (ReportFilter.shouldReport(bookPath) && !result && error.code != 205) {
                    String chapPath = fileName;
                    if (FILE.isExist(fileName + ".error")) {
                        chapPath += ".error";
                    }
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("book_id", getBookIdText());
                    params.put("bookPath", bookPath);
                    params.put("chapPath", chapPath);

                    params.put("scene_reason_code", String.valueOf(error.code));
                    params.put("error_msg", "on onJNIEventDownChapByTTS::" + error.toString());
                    params.put("scene_reason", String.valueOf(4));
                    ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
                }
            } else {//download
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    mTtsController.pause();
                    return;
                }
                pendingChapterId = cid;
                ChapTaskManager.getInstance().removeTasksByBookAndType(bookId, 1);
                ChapTaskManager.getInstance().cancelTask(fileName);
                String taskId = ChapTaskManager.getInstance().requestChapter(bookId, cid, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), taskId);
            }
        } else {
            turnSerializedChapter(bookId, cid);
        }
    }

    /**
     * The core's chapter index is zero-based, while files and fee requests use one-based ids, so
     * cid 4 means chapter file 5. An existing file either completes the first open or is opened
     * and jumped to. A missing file asks the dispatcher for the chapter fee behind a progress
     * dialog.
     */
    private void turnSerializedChapter(int bookId, int cid) {
        String filename = PATH.getValviVioChapPathName(bookId, cid + 1);

        if (FILE.isExist(filename)) {
            if (!bookOpened) {
                refreshDisplay();
            } else {
                traceInfo = "onValviVioJNITurnChap.isExist";
                openChapterCore(bookId, cid + 1, false);
                layoutCore.onGotoChap(cid + 1);
            }
        } else {//download
            FeeTraceLog.getInstance().clear();
            FeeTraceLog.getInstance().log("chapFee,onValviVioJNITurnChap,bookId=" + bookId + ",chapter=" + (cid + 1));
            DownloadDispatcher.getInstance().requestChapFee(bookId, cid + 1,
                    new ChapterDownloadListener(this, bookId, cid), false);

            showProgressDialog(com.torbedor.iReader.app.DownloadMessages.loadingTip, new ProgressDismissListener(this), null);
        }
    }

    /**
     * @param bookId
     * @param chapterId
     * @param jumpAssignedPage    跳转到指定的chapterId，是否翻到chapterId首页
     */
    private final void openChapterCore(int bookId, int chapterId, boolean jumpAssignedPage) {
        // Shows a dialog only when a book is already open, and overwrites the item's book id with
        // the given one. Offline fails with code 6, and a chapter flagged as fee-blocked fails
        // with code 8; both send message 405. Otherwise a DrmTokenTask and its callback are queued
        // at the front of the order task queue.
        if (bookOpened) {
            isErrorReported = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new OpenBookCancelListener(this), null);
        }
        this.book.getBookItem().mBookID = bookId;
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            this.showOpenFail(6);
            getHandler().sendEmptyMessage(405);
        } else if ((isSpecialBook() && chapterFeeMap != null && chapterFeeMap
                .containsKey(Integer.valueOf(chapterId)) && chapterFeeMap
                .get(Integer.valueOf(chapterId))) || (!isSpecialBook() && hasNoChapterFee)) {
            hideProgressDialog();
            showOpenFail(8);
            getHandler().sendEmptyMessage(405);

            if (ReportFilter.shouldReport(bookPath)) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("book_id", String.valueOf(bookId));
                params.put("bookPath", bookPath);
                ZLError error = isSpecialBook() ? layoutCore.getLastError() : layoutCore.getOpenError();

                if (isSpecialBook()) {
                    params.put("serialized_epub_mark", String.valueOf(1));
                    params.put("chapter_id", String.valueOf(chapterId));
                }

                if (error != null) {
                    params.put("scene_reason_code", String.valueOf(error.code));
                    String error_msg = error.toString();
                    params.put("error_msg", isSpecialBook() ? ("getLastError=" + error_msg + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString()) + " ; " + traceInfo) : error_msg);
                }
                params.put("scene_reason", String.valueOf(3));
                params.put("isOpenBook", bookOpened ? "0" : "1");
                // While a book is open, failures go out as OPEN_BOOK events (isOpenBook "0"); during the
                // first open they are sent as an OPEN_BOOK event.
                if (bookOpened) {
                    ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
                } else {
                    ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
                }
            }
        } else {
            FeeTraceLog.getInstance().log(
                    "chapFee,onJNIEventDRMTokenInner,bookId=" + bookId + ",chapter=" + chapterId);
            DrmTokenTask drmTokenTask = new DrmTokenTask(bookId, chapterId, jumpAssignedPage);
            ReadOrderTaskManager.getInstance().postFrontTask(drmTokenTask);
            ReadOrderTaskManager.getInstance().postStartFrontTask(new DrmTokenCallback(this, chapterId, bookId));
        }
    }

    /**
     * Plain open; openChapterAndRefresh passes true instead.
     */
    private final void openChapter(int bookId, int chapterId) {
        openChapterCore(bookId, chapterId, false);
    }

    final void openChapterAndRefresh(int bookId, int chapterId) {
        openChapterCore(bookId, chapterId, true);
    }

    /**
     * Sets the core's clock from the server timestamp. It falls back to the phone's time in
     * seconds when the timestamp is empty (code stays -1) or is rejected. On success, a special
     * book not yet open is displayed and other books reopen through message 410. On failure, code
     * 7 and message 406 close the reader, and a report carries the stored server time.
     */
    boolean checkTimeStamp(String timeStamp, String reason) {
        String desc = "";
        int code = -1;

        if (!StringUtil.isEmpty(timeStamp)) {

            code = core.setMemTime(timeStamp);
            if (code != 0) {
                desc = "setMemTime=" + code + ",timeStamp=" + timeStamp;
            }
        }

        //设置出错，用手机时间代替
        if (code != 0) {
            long now = System.currentTimeMillis() / 1000;
            code = core.setPhoneCurtTime(now);
            if (code != 0) {
                desc += " ; setPhoneCurtTime=" + code + ",curTime=" + now;
            }
        }

        if (code == 0) {
            if (isSpecialBook()) {
                if (!bookOpened) {
                    refreshDisplay();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            this.showOpenFail(7);
            getHandler().sendEmptyMessage(406);

            desc += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") +
                    " ; " + reason;

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("book_id", getBookIdText());
            params.put("bookPath", bookPath);

            params.put("error_msg", desc);
            params.put("scene_reason", String.valueOf(8));
            params.put("isOpenBook", bookOpened ? "0" : "1");
            if (bookOpened) {
                ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
            } else {
                ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
            }
        }
        return code == 0;
    }

    /**
     * Offline goes straight to checkTimeStamp with the phone time. A timestamp already flagged as
     * fetched fails with code 7. Otherwise the server is asked.
     */
    private final void downloadDrmTimeStamp() {
        LOG.E("LOG", "down DRM TimeStamp");
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            checkTimeStamp(null, "NET_TYPE_INVALID=true");
        } else if (hasDrmTimeStamp) {
            this.showOpenFail(7);
            getHandler().sendEmptyMessage(406);
        } else {
            DRMHelper drmHelper = new DRMHelper();
            drmHelper.setCallback(new DrmTimeStampCallback(this));
            drmHelper.requestTimeStamp();
        }
    }


    /**
     * Passes endAddress in showIdeaDialog's chapId slot and alter as its endPos.
     */
    private final void showHighLightAt(final int startAddress, final int endAddress,
                                       int alter, final Rect visibleRect) {
        showIdeaDialog(visibleRect, true, startAddress, alter, endAddress);
    }


    /**
     * Opens the highlight menu for the clicked highlight, anchored to the last reported rect;
     * nothing happens until both exist.
     */
    private final void onHighLightClick(final int keyID) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        mBookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyID);
        if (null != mBookHighLight && null != mVisibleRect) {
            Rect rect = mVisibleRect;
            TwoPointF point = new TwoPointF();
            point.mPoint1 = new PointF(rect.left, rect.top);
            point.mPoint2 = new PointF(rect.right, rect.bottom);
            showHighlightWindow(point, true, true);
        }
    }

    /**
     * Starts a new selection: any selected highlight is dropped, and an overlay the size of the
     * book view is added to the view's parent.
     */
    private final void showHighLightView() {

        mBookHighLight = null;
        mViewHighLight = new ViewHighLight(getActivity().getApplicationContext(),
                getHandler(), this.mHighLighter, this.layoutCore, true,
                this.bookView.getMeasuredWidth(),
                this.bookView.getMeasuredHeight());
        ViewGroup parent = (ViewGroup) this.bookView.getParent();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        if (null != parent) {
            parent.addView(this.mViewHighLight, params);
            this.mViewHighLight.invalidate();
        }
    }

    /**
     * Removes the overlay and its menu window; when there is none, it only nulls the field.
     */
    private final void hideHighLightView() {
        if (null != mViewHighLight) {
            ViewGroup parent = (ViewGroup) mViewHighLight.getParent();
            if (null != parent) {
                parent.removeView(mViewHighLight);
            }
            mControl.dissmiss(900000003);
        }
        mViewHighLight = null;
    }


    private final void onVisibilityChanged(boolean visible) {
        LOG.E("LOG", "setVisibility:" + visible);
    }

    /**
     * Shows the tip on at most three long presses in scroll mode in total; after the count reaches
     * 3, it is no longer saved or shown.
     */
    private final void showLongPressTip() {
        int count = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0);
        count++;
        if (count <= 3) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", count);
        }
    }

    /**
     * 90035: page division finished. Fonts the book needs but lacks are logged and may prompt a
     * download window.
     */
    private final void refreshInfoAndFonts() {
        layoutCore.onRefreshInfobar();
        if (book.isChapterLoaded()) {
            String[] fonts = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(fonts);
            if (null != fonts) {
                for (int i = 0; i < fonts.length; i++) {
                    LOG.E("LOG", "unsp font:" + fonts[i]);
                }
            }
            checkLostFonts(fonts);
        }
        if (mDividePageCallback != null) {
            mDividePageCallback.onEnd();
        }
    }

    private final void notifyPageTurnStart() {
        if (mDividePageCallback != null) {
            mDividePageCallback.onStart();
        }

    }

    private final void notifyPageTurnChange(int percent) {
        if (mDividePageCallback != null) {
            mDividePageCallback.onChange(percent);
        }
    }

    /**
     * Runs after a page settles. The navigation listener is told, the TTS notification updates,
     * the gallery closes and the patch index refreshes. On a new chapter, the idea cache and the
     * gift page follow. The book is told its chapter only when the index changed since the last
     * call.
     */
    private final void onPageChanged(boolean isPageStable) {

        this.forceScreenOn |= isPageStable;
        if (null != mNavigationCallback) {
            mNavigationCallback.onNavigationSuccess();
        }

        if (mTtsController.isReady()) {
            mTtsController.updateNotification();
        }
        if (mGalleryManager != null) {
            mGalleryManager.close();
        }

        if (book instanceof PatchableBook) {
            ((PatchableBook) book).refreshPatchIndex();
        }

        int niddleIndex = layoutCore.getChapIndexCur();
        if (mCurChapterIndex != niddleIndex + 1) {
            mCurChapterIndex = niddleIndex + 1;

            this.ideaManager.clearIdeas(mCurChapterIndex, mIdeaCallback);

            if (bottomBar != null) {
                bottomBar.loadGiftPage(mCurChapterIndex);
            }

        }
        if (mPendingResult != book.getChapIndex()) {
            mPendingResult = book.getChapIndex();
            setCurrentChapter(mPendingResult);
        }

        String type = "read";
        if (null != mTtsController && mTtsController.isActive()) {
            type = "TTS";
        }
        ReadDurationManager.addChapter(type, String.valueOf(getCurrentChapterNumber()));
    }

    /**
     * The highlight menu is placed 30 dp (half its 60 dp height) below the touch point. Its width
     * is 350 dp, or the view width minus 10 dp when the view is narrower, minus twice the first
     * display-size value. At density 3 on a 1080 px view, that is 1050 px minus the inset.
     */
    private final void showHighlightWindow(TwoPointF touchPoint, boolean isShowDict, boolean isClickShow) {

        int sw = bookView.getMeasuredWidth();
        int sh = bookView.getMeasuredHeight();
        final int marginLR = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        int height = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        final int pad2 = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float x = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float halfHeight = height / 2;
        float y = touchPoint.mPoint1.y + halfHeight;

        //字典占的宽度不能大于屏幕宽度
        int width = (Util.dipToPixel(getActivity().getApplicationContext(), 350) > sw
                ? sw - marginLR : Util.dipToPixel(getActivity().getApplicationContext(), 350))
                - DisplayUtil.getDisplaySize()[0] * 2;

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", isClickShow ? "1" : "0");
        BEvent.event("ps_menu", map);

        WindowReadHighlight window = new WindowReadHighlight(getActivity().getApplicationContext(),
                touchPoint, (int) x, (int) y, width, height, 0);
        window.noPaddingTop = true;
        window.setDictGuide(SPHelperTemp.getInstance().getBoolean("guideDict", false));
        final int color;
        // A selected highlight shows the eraser in its own colour. A new selection shows the
        // eraser only when it overlaps existing highlights, and uses the stored colour.
        if (null != mBookHighLight) {
            window.setShowRubber(true);
            color = mBookHighLight.color;
        } else {
            if (layoutCore.isHighlightOverlap(0) || layoutCore.isHighlightOverlap(1)) {
                window.setShowRubber(true);
            }
            color = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        window.setPaintColor(color);
        if (isShowDict) {
            window.enableFocus();
        } else {
            window.disableFocus();
        }

        window.setListenerWindowStatus(new HighlightWindowStatusListener(this, window, isShowDict));

        // 监听highlist item
        window.setListener(new HighlightColorListener(this, color));

        String dictWord;
        if (null == mBookHighLight) {
            dictWord = layoutCore.getHighlightContent(-1, 0);
        } else {
            dictWord = mBookHighLight.summary;
        }

        window.setDictListener(new HighlightDictListener(this, dictWord));
        mControl.show(900000003, window);
        // With either dictionary plugin installed, the word is lower-cased and passed on, together
        // with a dictionary instance from plugin 2 when that plugin exists.
        if (isDictPluginInstalled() || isDictPlugin2Installed()) {
            //这里转小写
            try {
                dictWord = dictWord.toLowerCase();
            } catch (Throwable throwable) {

            }
            window.setDictText(dictWord, mDictPlugin2 != null ? mDictPlugin2.createDictInstance() : null);
        }

        window.setParams((int) x, (int) y, width, height, touchPoint,
                sw, sh, 0, pad2, marginLR);
    }

    public void showDictUpdateDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital),
                getString(R.string.dict_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts, new DictUpdateDialogListener(this), true, null);
    }

    /**
     * Starts the dictionary when its download task exists; otherwise asks the user to install it.
     */
    final void openDictPlugin() {
        String fullPath = FileDownloadConfig.getDownloadFullPath("plugin_dict2");
        FileDownloadManager downloadManager = FileDownloadManager.getInstance();
        boolean hasDict2 = downloadManager.getTask(fullPath) != null;
        if (hasDict2) {
            Plugin.startPluginDICT(getActivity());
        } else {
            //提示没有安装词典
            APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title),
                    getString(R.string.dict_dlg_notinstall_message),
                    R.array.alert_btn_tip_install_dict,
                    new DictInstallDialogListener(this), true, null);
        }
    }

    /**
     * API 11 call; callers use it only on API 14 and above.
     */
    @TargetApi(11)
    private float getTranslation(View view, boolean isX) {
        return isX ? view.getTranslationX() : view.getTranslationY();
    }


    /**
     * Extended note popup. Its width is the display width minus four margins (1080 - 4 * 45 =
     * 900). It is added invisible, and TaggingSizeListener positions it once its content has a
     * size.
     */
    private final void showTaggingExtended(String ideaContent, Rect visibleRect) {

        final int marginPad = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int marginInner = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int width = DeviceInfor.DisplayWidth(getActivity()) - (marginPad << 2);

        TaggingViewExtended taggingView = new TaggingViewExtended(getActivity(), ideaContent, width, marginPad, marginInner);
        taggingView.setLinkListener(new TaggingLinkListener(this));
        taggingView.setSizeListener(new TaggingSizeListener(this, taggingView, width, marginPad, marginInner, visibleRect));
        if (this != null && getActivity().getWindow() != null) {
            getActivity().addContentView(taggingView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        taggingView.setVisibility(View.INVISIBLE);
        taggingView.loadContent();
    }

    /**
     * Note popup centred above the rect and clamped inside the view. A rect from 40 to 120 with a
     * width of 400 gives x = 80 - 200 = -120, which moves to marginPad. The triangle stays over
     * the rect's centre, measured from x.
     */
    private final void showTaggingView(String content, Rect visibleRect, final View.OnClickListener clickTxt) {

        float pivotY = 1;

        final int sw = bookView.getMeasuredWidth();
        final int sh = bookView.getMeasuredHeight();

        final int marginPad = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int marginInner = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int width = DeviceInfor.DisplayWidth(getActivity()) - (marginPad << 2);

        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), content, width);

        int w = taggingView.mWidth + marginPad * 2;
        int h = taggingView.mHeight + marginInner * 2 + taggingLayout.getTriangleHeight();

        int x = visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - w / 2;
        int y = visibleRect.top - h - 5;
        int triangleTrabsX = taggingLayout.getTriangleWidth();

        if (x < 0) {
            x = marginPad;
        } else if (x + w > sw) {
            x = sw - w - marginPad;
        }

        int triangleX = visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - (triangleTrabsX / 2 + x);

        taggingLayout.setTriangle(triangleX, true);
        // not enough room above: place the popup on the side with more space
        if (y < 0) {
            int dis1 = visibleRect.top - 5;
            int dis2 = sh - visibleRect.bottom - 5;
            if (dis1 < dis2) {
                pivotY = 0;
                y = visibleRect.bottom;
                taggingLayout.setTriangle(triangleX, false);
                if (dis2 <= h) {
                    h = dis2;
                }
            } else {
                if (dis1 <= h) {
                    h = dis1;
                }
                y = visibleRect.top - h;
            }
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT));
        scrollView.addView(taggingView);
        scrollView.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(scrollView);
        taggingLayout.setBackgroundColor(0);
        taggingLayout.setPadding(marginPad, marginInner, marginPad, marginInner);

        if (clickTxt != null) {
            taggingView.setOnClickListener(clickTxt);
        }
        WindowSite window = new WindowSite(getActivity().getApplicationContext(), x, y, w, h);
        // Pivot 1 grows the popup from its bottom (popup above the rect) and 0 from its top; the
        // horizontal pivot is the rect's centre as a fraction of the width.
        window.setWindowPivotY(pivotY, (visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - x) * 1.0f / w);
        window.setBodyView(taggingLayout);
        mControl.show(900000002, window);
    }

    // Shows the idea list popup below or above the given rect, whichever side has more room
    private final void showIdeaDialog(Rect r, boolean isHightLight, int startPos, int endPos, int chapId)
    {
        // chapId selects the source. For highlights, 1 means startPos is a highlight key and -3
        // means startPos is a group id. For the page popup, the page's chapter range is used.
        mIdeaLoadCount = 1;
        ideaLoadCount = 1;
        ArrayList<BaseIdea> listHightLightIdea = null;
        int size = 0;
        if (isHightLight)
        {
            if (chapId == 1)
            {
                BookHighLight hl = DBAdapter.getInstance().queryHighLightByKeyID(startPos);
                double gid = -1;
                if (hl != null)
                    gid = hl.getGroupId();

                size = ideaManager.getIdeaCount(endPos, gid, hl);
                listHightLightIdea = new ArrayList<BaseIdea>(ideaManager.getIdeas(endPos, gid, hl));

            } else
            {
                // For chapId -3, counts are loaded only when hasIdea returns true for (endPos,
                // startPos). Any other chapId leaves size 0, so no popup is built.
                if (chapId == -3)
                {
                    if (ideaManager.hasIdea(endPos, startPos))
                    {
                        size = ideaManager.getIdeaCount(endPos, startPos, null);
                        listHightLightIdea = new ArrayList<BaseIdea>(ideaManager.getIdeas(endPos, startPos,
                                null));
                    }
                }
            }

        } else
        {
            // The page-level popup is skipped when there is no idea manager; size stays 0. The
            // highlight branches above call ideaManager without this check.
            if (ideaManager != null)
            {
                int startChapId = layoutCore.getPageMinChapterIndex() + 1;
                int endChapId = layoutCore.getPageMaxChapterIndex() + 1;
                float startChapOffset = layoutCore.getPageMinPercentInChapter();
                float endChapOffset = layoutCore.getPageMaxPercentInChapter();

                if (endChapId != startChapId)
                    endChapOffset = 1;

                // Page ideas are counted only when the bottom info bar shows or the book is fine.
                // Otherwise size stays 0 and no popup is built, though the list is still fetched.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || book.isFineBook())
                    size = ideaManager.getPercentIdeaCount(startChapId, startChapOffset, endChapOffset);
                else
                    size = 0;
                listHightLightIdea = new ArrayList<BaseIdea>(ideaManager.getPercentIdeas(startChapId, startChapOffset,
                        endChapOffset));
            }

        }

        // Nothing is shown when there are no ideas.
        if (size != 0)
        {
            int listCount = listHightLightIdea == null ? 0 : listHightLightIdea.size();

            int bookViewHeight = bookView.getMeasuredHeight();
            int startLeft = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
            int width = bookView.getMeasuredWidth() - startLeft * 2;
            int height = Util.dipToPixel(getActivity(), 54);

            int minHigh = Util.dipToPixel(getActivity(), 50);

            int bottomTextMinHigh = Util.dipToPixel(getActivity(), 24);

            boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

            IdeaListView lv = new IdeaListView(getActivity());
            View layout = View
                    .inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
            lv.setId(R.id.idea_dialog_listView);
            lv.setDividerHeight(0);
            lv.setCacheColorHint(0);
            lv.setSelector(new ColorDrawable(0));
            lv.setVerticalScrollBarEnabled(false);
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            lv.addFooterView(layout);
            IdeaListAdapter adapter = new IdeaListAdapter(listHightLightIdea, isNight, isHightLight);
            lv.setAdapter(adapter);

            boolean isDownWindow = false;

            if (listCount > 0)
                showFooterLoading(lv, layout);

            Bitmap iconOn = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_triangle_on);
            Bitmap iconDown = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_triangle_down);

            // Arrow metrics scale with the triangle image. The arrow is its height times 10/23, so
            // 46 px gives 20. The top margin below uses 3/23 of it, which is 6.
            int arrow = iconOn.getHeight() * 10 / 23;

            // The user's own public ideas add their unique keys to a comma list, such as "k1,k2".
            // Own private ideas are subtracted from size, so the all-ideas count leaves them out.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listCount; i++)
            {
                BaseIdea ideaEntity = listHightLightIdea.get(i);
                if (!ideaEntity.isOrthersIdea())
                {
                    if (ideaEntity.isPrivate())
                    {
                        size--;
                    } else
                    {
                        sb.append(ideaEntity.getUnique());
                        sb.append(",");
                    }
                }
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);

            boolean hasIdea = listCount > 0;
            // With ideas, the list height is measured for at most three rows at the popup width;
            // otherwise it stays 54 dp.
            if (hasIdea)
                height = ListHeightUtil.measureListHeight(lv, adapter, 3, width);

            int juhaoFooterAndMarginTop = iconOn.getHeight() * 3 / 23;
            int bottomLayoutHeightSpace = padding + iconDown.getHeight() + juhaoFooterAndMarginTop
                    + minHigh;

            int maxUpHeight = height + bottomLayoutHeightSpace;
            int dimenWidth = iconDown.getWidth();

            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13.5f);
            tv.setTextColor(isNight ? APP.getResources().getColor(
                    R.color.color_dark_text_primary) : APP.getResources().getColor(
                    R.color.color_common_text_primary));

            final RelativeLayout windowControl = new RelativeLayout(getActivity());
            RelativeLayout outLayout = new RelativeLayout(getActivity());
            outLayout.setId(R.id.idea_dialog_bg_context_view);

            final ImageView iconImages = new ImageView(getActivity());
            iconImages.setId(R.id.idea_dialog_arrow_icon);

            final RelativeLayout bottomLayout = new RelativeLayout(getActivity());
            View line = new View(getActivity());
            line.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
            RelativeLayout.LayoutParams lineParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            bottomLayout.addView(line, lineParm);
            final TextView bottomText = new TextView(getActivity());
            bottomText.setTextSize(14);
            bottomText.setSingleLine();
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            final String bottomStr = getResources().getString(R.string.idea_list_bottom_tip);
            bottomText.setText(bottomStr);
            bottomText.setTextColor(isNight ? APP.getResources().getColor(
                    R.color.bookshelf_idea_night_click_color) : APP.getResources().getColor(
                    R.color.color_common_text_tertiary));
            RelativeLayout.LayoutParams bottomlineParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, minHigh);
            bottomlineParm.addRule(RelativeLayout.CENTER_VERTICAL);
            bottomlineParm.leftMargin = Util.dipToPixel(getActivity(), 12);
            bottomlineParm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int drawablePadding = Util.dipToPixel(getContext(), 20);
            Drawable ideaDrawable = getResources().getDrawable(
                    R.drawable.icon_idea_bottom_write);
            ideaDrawable.setBounds(0, 0, drawablePadding, drawablePadding);
            bottomText.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
            bottomText.setCompoundDrawables(ideaDrawable, null, null, null);
            bottomLayout.addView(bottomText, bottomlineParm);
            bottomText.setOnClickListener(new WriteIdeaClickListener(this, listHightLightIdea, isHightLight,
                    bottomStr, startPos, chapId)
            );
            // The all-ideas button appears only for highlights that still have ideas; a count
            // above 15 shows the formatted number.
            if (size > 0 && isHightLight)
            {
                LinearLayout allIdeaLayout = new LinearLayout(getActivity());
                int leftPadding = Util.dipToPixel2(getActivity(), 15);
                allIdeaLayout.setPadding(leftPadding, 0, leftPadding, 0);
                allIdeaLayout.setId(R.id.idea_dialog_bottom_all_idea);
                allIdeaLayout.setGravity(Gravity.CENTER);
                ImageView ideaImg = new ImageView(getActivity());
                ideaImg.setImageResource(R.drawable.icon_for_all_idea);
                ideaImg.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
                allIdeaLayout.addView(ideaImg);
                TextView ideaText = new TextView(getActivity());
                ideaText.setTextSize(14);
                ideaText.setSingleLine();
                ideaText.setGravity(Gravity.CENTER_VERTICAL);
                ideaText.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
                ideaText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                if (size <= 15)
                    ideaText.setText(getResources().getString(R.string.idea_list_bottom_all_text));
                else
                    ideaText.setText(String.format(
                            getResources().getString(R.string.idea_list_bottom_text),
                            Util.getFormatNum(size)));

                allIdeaLayout.addView(ideaText);
                RelativeLayout.LayoutParams ideaImgParm = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, minHigh);
                ideaImgParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomLayout.addView(allIdeaLayout, ideaImgParm);
                allIdeaLayout.setOnClickListener(
                        new AllIdeasClickListener(this, isHightLight, chapId,
                                startPos, listHightLightIdea, endPos));
                View verticalLine = new View(getActivity());
                verticalLine.setBackgroundColor(ThemeColors.withAlpha(
                        getResources().getColor(R.color.colorPrimaryDark), 0.15f));
                RelativeLayout.LayoutParams vParam = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                vParam.topMargin = Util.dipToPixel(getActivity(), 8);
                vParam.bottomMargin = vParam.topMargin;
                vParam.addRule(RelativeLayout.LEFT_OF, allIdeaLayout.getId());
                bottomLayout.addView(verticalLine, vParam);
            }

            // The popup opens downward when more room lies below the rect than above it.
            int windowHeight = r.top - padding;
            int spaceBelow = bookViewHeight - r.bottom - padding;
            int downW;
            RelativeLayout.LayoutParams layParm;
            RelativeLayout.LayoutParams iconParm;
            if (windowHeight < spaceBelow)
            {
                isDownWindow = true;
                // Downward height is the list, padding, triangle height, arrow and bottom row
                // together, clamped to the room below.
                windowHeight = height + padding + iconOn.getHeight() + arrow + minHigh;
                dimenWidth = iconOn.getWidth();
                downW = r.bottom + 0;
                if (spaceBelow <= windowHeight)
                    windowHeight = spaceBelow;

                if (isNight)
                    iconImages.setImageResource(R.drawable.idea_triangle_night_on);
                else
                    iconImages.setImageResource(R.drawable.idea_triangle_on);
                iconParm = new RelativeLayout.LayoutParams(iconOn.getWidth(), iconOn.getHeight());
                iconParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                int iconOnLeft = Math.max(Util.dipToPixel(getActivity(), 4), r.left
                        + (r.right - r.left) / 2 - dimenWidth / 2 - startLeft);
                iconParm.leftMargin = Math.min(iconOnLeft, width - dimenWidth - Util.dipToPixel(getActivity(), 4));
                iconParm.topMargin = 0;
                outLayout.addView(iconImages, iconParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - arrow - iconOn.getHeight());
                layParm.setMargins(0, iconOn.getHeight() + 0 + 0, 0, 0);
                outLayout.addView(lv, layParm);

                final RelativeLayout upClick = new RelativeLayout(getActivity());
                upClick.setId(R.id.idea_dialog_bottom_click_layout_up);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        minHigh);
                layParm.leftMargin = Util.dipToPixel(getActivity(), 3);
                layParm.rightMargin = Util.dipToPixel(getActivity(), 3);
                layParm.bottomMargin = arrow - 0;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                upClick.addView(bottomLayout, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                                + minHigh + 0);
                layParm.topMargin = windowHeight - minHigh
                        - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                        - padding - 0;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                outLayout.addView(upClick, layParm);

                View outlineBorder = new View(getActivity());
                outlineBorder.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer
                        : R.drawable.idea_day_top_layer);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
                layParm.topMargin = iconOn.getHeight() + 0 + 0;
                layParm.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                layParm.rightMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                outLayout.addView(outlineBorder, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        bottomTextMinHigh);
                layParm.topMargin = iconOn.getHeight() / 2 + (windowHeight - padding - minHigh - 0) / 2
                        - layParm.height / 2;
                layParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
                outLayout.addView(tv, layParm);

                outLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_on
                        : R.drawable.idea_content_on);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding + 0);
                layParm.bottomMargin = padding;
                windowControl.addView(outLayout, layParm);
                if (listCount == 0)
                    bottomLayout
                            .setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night
                                    : R.drawable.shape_bookshelf_idealist_bottom_bg);
            } else
            {
                // Upward height is the room above, capped at the list plus its bottom layout.
                if (windowHeight > maxUpHeight)
                    windowHeight = maxUpHeight;
                downW = r.top - windowHeight;
                RelativeLayout outlineBorder = new RelativeLayout(getActivity());
                outlineBorder.setId(R.id.idea_dialog_out_list_control);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - iconDown.getHeight() - 0);
                layParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layParm.topMargin = juhaoFooterAndMarginTop + 0;
                outlineBorder.addView(lv, layParm);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - iconDown.getHeight());
                outLayout.addView(outlineBorder, layParm);

                final RelativeLayout downClick = new RelativeLayout(getActivity());
                downClick.setId(R.id.idea_dialog_bottom_click_layout_down);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        minHigh);
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layParm.bottomMargin = iconDown.getHeight() - 0;
                layParm.leftMargin = Util.dipToPixel(getActivity(), 3);
                if (isNight)
                    layParm.rightMargin = Util.dipToPixel(getActivity(), 3) - 0;
                else
                    layParm.rightMargin = Util.dipToPixel(getActivity(), 3);
                downClick.addView(bottomLayout, layParm);
                if (isNight)
                    iconImages.setImageResource(R.drawable.idea_triangle_night_down);
                else
                    iconImages.setImageResource(R.drawable.idea_triangle_down);
                iconParm = new RelativeLayout.LayoutParams(iconDown.getWidth(),
                        iconDown.getHeight());
                iconParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int iconLeft = Math.max(Util.dipToPixel(getActivity(), 4), r.left
                        + (r.right - r.left) / 2 - dimenWidth / 2 - startLeft);
                iconParm.leftMargin = Math.min(iconLeft, width - dimenWidth - Util.dipToPixel(getActivity(), 4));

                downClick.addView(iconImages, iconParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                                + minHigh + iconDown.getHeight() + 0);
                RelativeLayout.LayoutParams lp = layParm;
                layParm.topMargin = windowHeight - lp.height - padding;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                outLayout.addView(downClick, layParm);

                View outlineBorder2 = new View(getActivity());
                outlineBorder2.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer
                        : R.drawable.idea_day_top_layer);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
                layParm.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
                layParm.topMargin = juhaoFooterAndMarginTop + 0;
                layParm.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                layParm.rightMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                outLayout.addView(outlineBorder2, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        bottomTextMinHigh);
                layParm.topMargin = 0 + (windowHeight - padding - minHigh - iconDown.getHeight()) / 2
                        - layParm.height / 2;
                layParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
                outLayout.addView(tv, layParm);

                outLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_down
                        : R.drawable.idea_content_down);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding + 0);
                layParm.topMargin = padding;
                windowControl.addView(outLayout, layParm);
            }

            // The tip text stays disabled until a load fails; IdeaLoadCallback then enables it so
            // a tap retries.
            tv.setOnClickListener(new IdeaTipClickListener(this, tv, lv, isHightLight, startPos,
                    endPos, chapId, sb, isDownWindow, layout));
            tv.setEnabled(false);

            if (listCount == 0)
                tv.setText(getResources().getString(R.string.idea_loading_tip));

            // loadIdeaList's parameters receive startPos as gid, endPos as groupId, chapId as uid,
            // and isDownWindow in the isNight slot.
            loadIdeaList(lv, tv, isHightLight, startPos, endPos, chapId, sb.toString(),
                    isDownWindow, layout);

            WindowIdea win;
            // Without ideas, the window uses the constructor that takes the false flag.
            if (!hasIdea)
                win = new WindowIdea(getActivity().getApplicationContext(), startLeft, downW,
                        width,
                        windowHeight, false);
            else
                win = new WindowIdea(getActivity().getApplicationContext(), startLeft, downW,
                        width,
                        windowHeight);
            mIdeaDialog = win;
            // isBottomIdea marks a page-level popup, which adjustBottomOffset moves.
            isBottomIdea = !isHightLight;
            win.noPaddingTop = true;
            win.setWindowPivotY(isDownWindow ? 0 : 1,
                    (iconParm.leftMargin + dimenWidth / 2) * 1.0f / width);
            win.setBodyView(windowControl);

            win.setListenerWindowStatus(new IdeaWindowStatusListener(this, isHightLight)
            );

            mControl.show(900000002, win);

            lv.setOnScrollListener(new IdeaScrollListener(this, lv, layout, tv, isHightLight,
                    startPos, endPos, chapId, sb, isDownWindow)
            );

            if (isHightLight)
            {
                ArrayMap<String, String> valueStr = new ArrayMap<String, String>();
                valueStr.put("page_type", "reading");
                valueStr.put("page_name", "书籍阅读页");
                valueStr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                valueStr.put("cli_res_type", "entre_note");
                valueStr.put("cli_res_name", "想法入口");
                valueStr.put("note_type", "number");
                BEvent.clickEvent(valueStr, true, null);

                BEvent.event("visitCtt_d");
            } else
            {
                ArrayMap<String, String> valueStr = new ArrayMap<String, String>();
                valueStr.put("page_type", "reading");
                valueStr.put("page_name", "书籍阅读页");
                valueStr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                valueStr.put("cli_res_type", "entre_note");
                valueStr.put("cli_res_name", "想法入口");
                valueStr.put("note_type", "bottom");
                BEvent.clickEvent(valueStr, true, null);
                BEvent.event("visitCtt_b");
            }
        }
    }

    /**
     * Shows the default avatar, tags the view with the local avatar path, and fetches the image
     * only when the account has an avatar.
     */
    private void loadAvatar(final ImageView imageView, final String userName)
    {
        imageView.setImageResource(R.drawable.idea_default_avatar);
        String str = PATH.getUsrHeadPicPath(userName);
        imageView.setTag(R.id.bitmap_str_key, str);
        if (!StringUtil.isEmpty(Account.getInstance().getAvatar()))
            VolleyLoader.getInstance().get(userName, str, new AvatarImageListener(this, imageView));
    }

    /**
     * Opens the editor for a new idea. For highlights, from 1 turns uid from a highlight key into
     * its group id (or the first idea's group, or -1); -3 keeps uid as the group; any other source
     * uses -1. The core then highlights that paragraph. Page ideas use the page text and uid -1.
     */
    void showIdeaWindow(final ArrayList<BaseIdea> modelList, boolean fromHighLight, String paragraph, int _uid, int from)
    {
        int uid = _uid;
        String highlightContent;
        String ideaText;
        boolean isEmptyIdeaText;
        boolean isPrivate;
        if (fromHighLight)
        {
            if (from == 1)
            {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(uid);
                if (bookHighLight != null)
                    uid = (int) bookHighLight.getGroupId();
                else if ((modelList != null) && (modelList.size() > 0))
                    uid = (int) modelList.get(0).getGroupId();
                else
                    uid = -1;
            } else if (from != -3)
                uid = -1;
            layoutCore.highlightParagraph(uid);
            highlightContent = layoutCore.getHighlightContent(-1, 0);
            ideaText = ideaManager.getIdeaText(layoutCore.getHighlightParagraphChapterIndex() + 1, (double) uid);
            isEmptyIdeaText = TextUtils.isEmpty(ideaText);
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("ps_note", arrayMap);
        } else
        {
            highlightContent = layoutCore.getPageContent();
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ideaText = "";
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("bkmu_idea", arrayMap);
            isEmptyIdeaText = true;
            uid = -1;
        }
        Bundle arguments = IdeaDialog.createArgumentsWithHint(highlightContent, paragraph, ideaText, isPrivate, book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0 ? true : false);
        saveIdeaState(arguments);
        ideaDialog = new IdeaDialog(getActivity(), new IdeaDialogListener(this, fromHighLight, uid, isPrivate, isEmptyIdeaText), arguments);
        ideaDialog.show();
        mControl.dissmiss(900000002);
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("page_type", "reading");
        arrayMap.put("page_name", "书籍阅读页");
        arrayMap.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
        arrayMap.put("cli_res_type", "take_note");
        arrayMap.put("cli_res_name", "写想法");
        arrayMap.put("block_type", "window");
        arrayMap.put("block_name", "想法弹窗");
        BEvent.clickEvent(arrayMap, true, null);
    }

    /**
     * Marks the list as shown and requests the first page; the listener is attached to the
     * callback only after that request is made.
     */
    public void loadIdeaList(final ListView listView, final TextView titleText, final boolean fromHighLight, final int gid, final int groupId, final int uid, final String cloudPara, final boolean isNight, final View footerView)
    {
        ideaListShown = true;
        IdeaLoadCallback callback = new IdeaLoadCallback(listView, titleText, getResources(), footerView, fromHighLight);
        loadIdeaPage(fromHighLight, gid, groupId, uid, cloudPara, callback);
        callback.setListener(new IdeaListListener(this, isNight, footerView, fromHighLight, gid, groupId, uid, cloudPara, callback));

    }

    /**
     * Highlight ideas come 15 per page by group. Page ideas come 3 per page over the page's
     * chapter range, with the end percent widened to 1 when the page spans two chapters.
     * ideaLoadCount is used and then incremented, so a load event is logged from the second
     * request on.
     */
    private void loadIdeaPage(final boolean fromHighLight, final int gid, final int groupId, final int uid, final String cloudPara, IdeaLoadCallback callback)
    {
        if (fromHighLight)
        {
            double groupid = -1.0D;
            BookHighLight originSelectedHighLight = null;
            if (uid == 1)
            {
                originSelectedHighLight = DBAdapter.getInstance().queryHighLightByKeyID(gid);
                if (originSelectedHighLight != null)
                    groupid = originSelectedHighLight.getGroupId();
            } else if (uid == -3)
                groupid = gid;
            ideaManager.fetchIdeaCounts(groupId, groupid, originSelectedHighLight, ideaLoadCount++, 15, cloudPara, callback);
        } else
        {
            int curMinChapterId = layoutCore.getPageMinChapterIndex() + 1;
            int curMaxChapterId = layoutCore.getPageMaxChapterIndex() + 1;
            float curMinPercent = layoutCore.getPageMinPercentInChapter();
            float curMaxPercent = layoutCore.getPageMaxPercentInChapter();

            if (curMaxChapterId != curMinChapterId)
                curMaxPercent = 1.0F;
            ideaManager.fetchPercentIdeas(curMinChapterId, curMinPercent, curMaxPercent, ideaLoadCount++, 3, cloudPara, callback);
        }
        if (ideaLoadCount > 2)
        {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
            arrayMap.put("cli_res_type", "load");
            arrayMap.put("cli_res_name", "加载");
            arrayMap.put("block_type", "window");
            arrayMap.put("block_name", "想法弹窗");
            BEvent.clickEvent(arrayMap, true, null);
        }
    }

    /**
     * Grows or shrinks the idea window to fit the list. heightDiff is the measured list height
     * minus 54 dp, so 300 - 162 = 138 at density 3. A downward window grows down and stops at the
     * view's bottom. An upward window grows up and is capped by its top margin, so with topMargin
     * 100 the difference becomes 100.
     */
    synchronized void resizeIdeaList(ListView ideaList, boolean responseUpdate)
    {
        final int lrMarginDP = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int lrMarginPX = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);

        IdeaListAdapter ideaAdapter = null;
        if (ideaList.getAdapter() instanceof IdeaListAdapter)
            ideaAdapter = (IdeaListAdapter) ideaList.getAdapter();
        else if (ideaList.getAdapter() instanceof HeaderViewListAdapter)
        {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) ideaList.getAdapter();
            ListAdapter listAdapter = headerAdapter.getWrappedAdapter();
            ideaAdapter = (IdeaListAdapter) listAdapter;
        }

        int appropriateHeight = Util.dipToPixel(getActivity(), 54);
        int listContentHeight = 0;

        if (ideaAdapter == null || ideaAdapter.getCount() == 0)
            listContentHeight = appropriateHeight;
        else
            listContentHeight = ListHeightUtil.measureListHeight(ideaList, ideaAdapter, 3, bookView.getMeasuredWidth() - (lrMarginPX << 1));

        // Measuring happens even when the window is gone; only the resize is skipped.
        if (!mControl.isShowing(900000002))
            return;
        AbsWindow wIdea = mControl.getWindow(900000002);
        if (wIdea != null && wIdea instanceof WindowIdea)
        {
            View contentView = ((WindowIdea) wIdea).getChildAt(0);
            View contentImgView = contentView.findViewById(R.id.idea_dialog_bg_context_view);
            View clickLayoutUp = contentImgView.findViewById(R.id.idea_dialog_out_list_control);
            int heightDiff = listContentHeight - appropriateHeight;

            if (responseUpdate)
            {
                int screenHeight = bookView.getMeasuredHeight();
                int contentCurrY = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin;
                if (contentCurrY + ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height + heightDiff >= screenHeight)
                    heightDiff = screenHeight - (contentCurrY + ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height);
            } else if (heightDiff > ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin)
                heightDiff = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin;

            int tempY;
            tempY = responseUpdate ? ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin : ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin - heightDiff;
            RelativeLayout.LayoutParams Lp_contentView = new RelativeLayout.LayoutParams(contentView.getWidth(), contentView.getHeight() + heightDiff);
            Lp_contentView.leftMargin = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).leftMargin;
            Lp_contentView.topMargin = tempY;
            contentView.setLayoutParams(Lp_contentView);

            RelativeLayout.LayoutParams Lp_contentImgView = new RelativeLayout.LayoutParams(contentImgView.getWidth(), contentImgView.getHeight() + heightDiff);
            contentImgView.setLayoutParams(Lp_contentImgView);

            if (!responseUpdate && clickLayoutUp != null)
            {
                RelativeLayout.LayoutParams Lp_clickLayoutUp = new RelativeLayout.LayoutParams(clickLayoutUp.getWidth(), clickLayoutUp.getHeight() + heightDiff);
                clickLayoutUp.setLayoutParams(Lp_clickLayoutUp);
            }

            ViewGroup.LayoutParams ideaListParams = ideaList.getLayoutParams();
            ideaListParams.height = ideaList.getHeight() + heightDiff;
            ideaList.setLayoutParams(ideaListParams);

            if (responseUpdate)
            {
                View clickUp = contentImgView.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                if (contentImgView != null && clickUp != null)
                    animateViews(new View[]{contentImgView, clickUp}, new int[]{contentImgView.getHeight(), 0}, new int[]{contentImgView.getHeight() + heightDiff, 0}, new int[]{0, ((RelativeLayout.LayoutParams) clickUp.getLayoutParams()).topMargin}, new int[]{0, ((RelativeLayout.LayoutParams) clickUp.getLayoutParams()).topMargin + heightDiff}, 300);
            } else
            {
                View clickDown = contentImgView.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                if (contentImgView != null && clickDown != null && clickLayoutUp != null)
                    animateViews(new View[]{contentImgView, clickDown, clickLayoutUp}, new int[]{contentImgView.getHeight(), 0, clickLayoutUp.getHeight()}, new int[]{contentImgView.getHeight() + heightDiff, 0, clickLayoutUp.getHeight() + heightDiff}, new int[]{((RelativeLayout.LayoutParams) contentImgView.getLayoutParams()).topMargin + heightDiff + lrMarginDP, ((RelativeLayout.LayoutParams) clickDown.getLayoutParams()).topMargin, 0}, new int[]{((RelativeLayout.LayoutParams) contentImgView.getLayoutParams()).topMargin + lrMarginDP, ((RelativeLayout.LayoutParams) clickDown.getLayoutParams()).topMargin + heightDiff, 0}, 300);
            }
        }
    }

    /**
     * Animates the views from their start heights and positions to their end ones through
     * View.setFrame, found by reflection, over the given duration in ms.
     */
    private void animateViews(final View[] viewArray, final int[] heightStart, int[] heightEnd, int[] yStart, int[] yEnd, int duration)
    {
        if (viewArray == null)
            return;

        final Method setFrame = Util.getMethod(View.class, "setFrame", int.class, int.class, int.class, int.class);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        alphaAnimator.addUpdateListener(new ViewAnimatorListener(this, viewArray, yStart, yEnd, heightStart, heightEnd, setFrame));
        alphaAnimator.setDuration(duration).start();
    }

    /**
     * A list with a footer wraps its adapter in HeaderViewListAdapter, so the real adapter is
     * unwrapped. A new empty adapter is returned when neither type matches.
     */
    IdeaListAdapter getIdeaAdapter(ListView ideaList, boolean isNight)
    {
        IdeaListAdapter ideaAdapter = new IdeaListAdapter(null, false, isNight);
        if (ideaList.getAdapter() instanceof IdeaListAdapter)
            ideaAdapter = ((IdeaListAdapter) ideaList.getAdapter());
        else if (ideaList.getAdapter() instanceof HeaderViewListAdapter)
        {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) ideaList.getAdapter();
            ListAdapter listAdapter = headerAdapter.getWrappedAdapter();
            ideaAdapter = (IdeaListAdapter) listAdapter;
        }
        return ideaAdapter;
    }

    /**
     * Acts only when exactly one footer is attached. It shows the spinner, or removes the footer
     * when its image is not an animation.
     */
    private void showFooterLoading(ListView ideaList, View footer)
    {
        if (ideaList.getFooterViewsCount() == 1)
        {
            footer.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt)).setVisibility(View.INVISIBLE);
            ImageView loadingImg = ((ImageView) footer.findViewById(R.id.idea_list_view_foot_loading_img));
            loadingImg.setVisibility(View.VISIBLE);

            Drawable frameDrawable = loadingImg.getDrawable();
            if (frameDrawable != null && (frameDrawable) instanceof AnimationDrawable)
                ((AnimationDrawable) frameDrawable).start();
            else
                ideaList.removeFooterView(footer);
        }
    }

    /**
     * Replaces the spinner with a message.
     */
    private void showFooterError(ListView ideaList, View footer, String info)
    {
        if (ideaList.getFooterViewsCount() > 0)
        {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView result = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            result.setVisibility(View.VISIBLE);
            result.setText(info);
        }
    }

    /**
     * The failure text becomes a retry button.
     */
    private void showFooterRetry(final ListView ideaList, final View footer, final IdeaLoadListener dcb)
    {
        if (ideaList.getFooterViewsCount() > 0)
        {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView result = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            result.setVisibility(View.VISIBLE);
            result.setOnClickListener(new FooterRetryListener(this, dcb, footer));
        }
    }

    /**
     * Drops the selected highlight, closes its menu and redraws.
     */
    final void clearHighLightSelection()
    {
        mBookHighLight = null;
        closeHighLightMenu(true);
    }

    private void closeHighLightMenu(boolean needRefresh)
    {
        mControl.dissmiss(900000003);
        mHighLighter.clearPicture();
        layoutCore.exitHighlight();
        if (needRefresh)
            refreshPage();
    }

    /**
     * Posts an error report for the book as form text in UTF-8, with chap always 0. The selection
     * is cleared afterwards.
     */
    void reportError(int type, String info)
    {
        String errBookName = book.getBookItem().mName;
        StringBuffer sb = new StringBuffer();
        sb.append("time=" + System.currentTimeMillis());
        sb.append("&user=" + Account.getInstance().getUserName());
        sb.append("&book=" + errBookName);
        sb.append("&bookid=" + book.getBookItem().mBookID);
        sb.append("&chap=0");
        sb.append("&type=" + type);
        sb.append("&message=" + info);
        CacheHttpChannel errHttpChannel = new CacheHttpChannel();
        errHttpChannel.setListener(new FindErrorChannelListener(this));
        try
        {
            errHttpChannel.post(URL.appendURLParam(URL.URL_FIND_ERROR), sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        clearHighLightSelection();
    }

    /**
     * Copies the selected highlight's text, or the current selection. With the language flag set,
     * the text first goes through convertStrFanJian mode 1. Clipboard errors are printed.
     */
    final void copyContent()
    {
        String content;
        if (mBookHighLight != null)
        {
            content = mBookHighLight.summary;
        } else
        {
            content = layoutCore.getHighlightContent(-1, 0);
        }
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
            content = core.convertStrFanJian(content, 1);
        try
        {
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        clearHighLightSelection();
    }

    /**
     * Without a selected highlight, one is created in the stored colour and its id kept. The
     * highlight is then read back from the database, and a missing row stops here. Otherwise the
     * note editor opens with the highlight's remark and text.
     */
    final void addNote()
    {
        long highLightGroupId;
        if (mBookHighLight == null)
        {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            this.currentHighLightId = book.getOffsetAt((String) null, color);
            highLightGroupId = this.currentHighLightId;
        } else
        {
            highLightGroupId = mBookHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        mBookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highLightGroupId);
        closeHighLightMenu(true);
        if (mBookHighLight == null)
        {
            // A missing row stops here; with a non-positive id it first shows the "note exists" toast.
            if (this.currentHighLightId <= 0)
            {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            return;
        }
        String ideaText = mBookHighLight.remark;
        String highlightText = mBookHighLight.summary;
        boolean isDialogSend = TextUtils.isEmpty(ideaText);
        // An existing remark keeps its own privacy; an empty one takes the config default.
        boolean isPrivate = !isDialogSend && mBookHighLight != null ? mBookHighLight.isPrivate() : ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;

        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(highlightText))
            highlightText = core.convertStrFanJian(highlightText, 1);
        Bundle arguments = IdeaDialog.createArguments(highlightText, ideaText, isPrivate, book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0 ? true : false);
        saveIdeaState(arguments);

        ideaDialog = new IdeaDialog(getActivity(), new NoteDialogListener(this, ideaText, isPrivate, isDialogSend), arguments);
        ideaDialog.show();
    }

    private void setNoteContent(String url, String chapterName, boolean hasRemark)
    {
        this.mPendingUrl = chapterName;
        this.mPendingTitle = url;
        mPageReady = TextUtils.isEmpty(mPendingTitle);
    }

    /**
     * Saves an edited remark. Nothing happens when both texts are empty, or when the remark and
     * the privacy are both unchanged. A highlight whose idea has no chapter yet gets its chapter,
     * paragraph, offset and name from the core's highlight paragraph.
     */
    void saveIdea(String remark, boolean isPrivateNow, String ideaText, boolean isPrivateWhenPopUp, boolean isNewlySent)
    {
        boolean isDialogSend = TextUtils.isEmpty(remark);
        if ((TextUtils.isEmpty(remark) && TextUtils.isEmpty(ideaText)) || (!TextUtils.isEmpty(remark) && remark.equals(ideaText) && isPrivateWhenPopUp == isPrivateNow))
            return;
        if (!TextUtils.isEmpty(remark))
            BEvent.event("ps_note01");
        if (mBookHighLight == null)
            mBookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(currentHighLightId);

        if (mBookHighLight != null && mBookHighLight.mIdea != null)
        {
            mBookHighLight.mIdea.notesType = isPrivateNow ? 1 : 2;
            String bookKey = CloudUtil.getBookKey(this.book.getBookItem());
            mBookHighLight.unique = CloudUtil.buildKeyWithSuffix(bookKey, mBookHighLight.positionS, mBookHighLight.positionE);
            if (mBookHighLight.mIdea.chapterId == 0)
            {
                mBookHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                mBookHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                mBookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                mBookHighLight.mIdea.highlightId = mBookHighLight.id;
                mBookHighLight.mIdea.chapterName = (TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1) : layoutCore.getChapterNameCur());
                ideaManager.saveHighLight(mBookHighLight);
            }
        }

        // In the condition after this call, && binds tighter than ||. The idea path runs when the
        // remark is now public, or when a non-empty remark was public at pop-up time and not newly
        // sent; otherwise only the highlight is saved.
        book.updateIdea(mBookHighLight, remark);
        // save highlight note
        if (!isPrivateWhenPopUp && !TextUtils.isEmpty(remark) && !isNewlySent || !isPrivateNow)
        {
            if (TextUtils.isEmpty(remark))
            {
                if (!isNewlySent)
                {
                    ideaManager.addHighLight(mBookHighLight);
                    if (!isPrivateWhenPopUp)
                        ideaManager.updateCache(mBookHighLight, false);
                }
            } else if (!isPrivateNow)
                ideaManager.saveIdea(mBookHighLight, !(isNewlySent && !isDialogSend || isPrivateWhenPopUp), null);
            else
            {
                ideaManager.saveIdea(mBookHighLight, isDialogSend == isNewlySent, null);
                if (!isDialogSend)
                    ideaManager.updateCache(mBookHighLight, false);
            }
        } else
            ideaManager.saveHighLight(mBookHighLight);
        clearHighLightSelection();
        refreshPage();
        mControl.dissmiss(900000002);
        showCircleGuide(isPrivateNow);
    }

    /**
     * Private ideas skip the guide. Public ones raise the book's recent circle count. The guide
     * then shows at once if the menu is open; otherwise, when the guide is still due, the menu
     * opens and the guide shows 300 ms later.
     */
    private void showCircleGuide(boolean isPrivateNow)
    {
        if (isPrivateNow)
            return;
        int ideaNum = SPHelper.getInstance().getInt("circle_recent_count" + this.book.getBookItem().mBookID, 0);
        SPHelper.getInstance().setInt("circle_recent_count" + this.book.getBookItem().mBookID, ideaNum + 1);
        if (mControl.hasShowMenu())
        {//show now
            if (mGuideManager == null)
                mGuideManager = new GuideManager();
            mGuideManager.showGuideAt(getActivity(), this.container, "guide_idea_circel_communication");
        } else if (GuideConfig.shouldShowGuide("guide_idea_circel_communication", 1001))
        {//show later
            toggleMenu();
            getHandler().postDelayed(new CircleGuideRunnable(this), 300L);
        }
    }

    public static interface IdeaLoadCallback2
    {
        public void onLoadStarted();

        public void onIdeasLoaded(ListView ideaList, ArrayList<BaseIdea> list);
    }

    /**
     * Offline, only a toast shows. Otherwise a note share message is built with the book's cover,
     * chapter and note type, the share is logged, and the book id and whether a comment exists are
     * attached.
     */
    void shareNote(String summary, String comment, int positionType) {
        clearHighLightSelection();
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
        } else {
            BookItem mBookItem = book.getBookItem();
            String shareTitle = getString(R.string.share_note_remark);
            String sharePos = ShareUtil.getPosReading();
            String shareType = ShareUtil.getTypeNote();
            String images = "";

            MessageReqNote msg = new MessageReqNote(shareTitle, summary, comment, sharePos, shareType, images);
            msg.mShareType = ShareDialog.ShareType.SHARE_TYPE_IDEA;
            msg.mBookName = mBookItem.mName;
            msg.mAuthor = StringUtil.isEmpty(mBookItem.mAuthor) ? "" : mBookItem.mAuthor;
            msg.isHideEdit = false;
            msg.mIconPath = PATH.getBookCoverPath(mBookItem.mFile);
            msg.mBookId = getBookIdText();
            msg.mChapterId = String.valueOf(getCurrentChapterNumber());
            msg.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + book.getBookItem().mBookID);
            msg.mNoteType = positionType;

            try {
                JSONObject obj = new JSONObject();
                obj.put("pos", ShareUtil.getPosReading());
                BEvent.event("share", obj.toString());
            } catch (Exception e) {
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", String.valueOf(mBookItem.mBookID));//书籍id
                obj.put("remark", !StringUtil.isEmpty(comment));
                msg.add(obj.toString());
            } catch (Exception e) {

            }
            Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, msg, new ShareStatus());
        }
    }

    /**
     * 添加高亮
     */
    final void addHighlight() {
        // Adds a highlight in the stored colour for the selection; a negative result means one
        // already exists there.
        if (mBookHighLight == null) {
            int colour = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long chapPercent = book.getOffsetAt(null, colour);
            TaskMgr.getInstance().addFeatureTask(16);
            if (chapPercent < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> hashMap = new ArrayMap<String, String>();
                hashMap.put("color", String.valueOf(colour));
                hashMap.put("tg", "pan");
                BEvent.event("ps_color", hashMap);

            }
            clearHighLightSelection();
        }
    }

    /**
     * 删除高亮
     */
    final void removeHighlight() {
        // Removing a selected highlight also queues its cloud key (operation 2), built from the
        // highlight's start and end positions.
        if (mBookHighLight != null) {
            book.addIdea(mBookHighLight);

            if (mBookHighLight != null) {
                // The highlight's start and end positions build the cloud key, so they are read
                // here before mBookHighLight is set to null below.
                final String bookKey = CloudUtil.getBookKey(book.getBookItem());
                if (!StringUtil.isBlank(bookKey)) {
                    String bookId = CloudUtil.buildKeyWithSuffix(bookKey, mBookHighLight.positionS,
                            mBookHighLight.positionE);
                    ArrayList<String> keys = new ArrayList<String>();
                    keys.add(bookId);
                    CloudSyncManager.getInstance().queueBookIds(2, bookKey, keys);
                }


                mBookHighLight = null;
            }


        } else {
            book.close();
        }
        clearHighLightSelection();
    }

    /**
     * Returns "0" when no book or book item is loaded, matching the 0 from getBookId().
     */
    public String getBookIdText() {
        return (book != null) && (book.getBookItem() != null) ? String.valueOf(book.getBookItem().mBookID) : "0";
    }

    final int getBookId() {
        return (book != null) && (book.getBookItem() != null) ? book.getBookItem().mBookID : 0;
    }

    /**
     * 设置高亮颜色
     */
    final void setHighlightColor(int dwColor) {
        applyHighlightColor(dwColor, true);
    }

    /**
     * isEventNeeded 为 false 时不统计埋点
     */
    private void updateHighlightColor(int dwColor, boolean isEventNeeded) {
        applyHighlightColor(dwColor, isEventNeeded);
    }

    /**
     * The colour is stored for later selections. A selected highlight is recoloured, and its core
     * item is edited in place; otherwise a new highlight is added. Events fire only when asked
     * for.
     */
    private void applyHighlightColor(int dwColor, boolean isEventNeeded) {
        SPHelper.getInstance().setInt("HighlightColor", dwColor);
        if (mHighLighter != null) {
            mHighLighter.setSelectColor(dwColor);
        }
        if ((mBookHighLight) != null) {
            book.addHighLight(mBookHighLight, dwColor);
            long n = mBookHighLight.id;
            int old = mBookHighLight.getType();
            int newType = mBookHighLight.getType();
            layoutCore.editHighlightItem(n, old, newType);
            layoutCore.onRefreshPage(false);
            ideaManager.removeHighLight(mBookHighLight);
            clearHighLightSelection();
        } else {
            long chapPercent = book.getOffsetAt(null, dwColor);
            if (chapPercent < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            clearHighLightSelection();
        }

        if ((isEventNeeded)) {
            ArrayMap<String, String> hashMap = new ArrayMap<String, String>();
            hashMap.put("color", String.valueOf(dwColor));
            BEvent.event("ps_color", hashMap);
            TaskMgr.getInstance().addFeatureTask(16);
        }
    }

    private void ignoreEvent(String event, boolean b, boolean b1) {

    }

    /**
     * Offers six report types, numbered 0 to 5; the chosen one goes to ErrorTypeClickListener.
     */
    final void showBookErrorDialog() {
        Map<Integer, String> errorTypeMap = new ArrayMap<Integer, String>();
        errorTypeMap.put(0, APP.getString(R.string.book_error_font));
        errorTypeMap.put(1, APP.getString(R.string.book_error_content));
        errorTypeMap.put(2, APP.getString(R.string.book_error_chapSort));
        errorTypeMap.put(3, APP.getString(R.string.book_error_ad));
        errorTypeMap.put(4, APP.getString(R.string.book_error_contentTitle));
        errorTypeMap.put(5, APP.getString(R.string.book_error_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), errorTypeMap);
        ErrorTypeClickListener clickListener = new ErrorTypeClickListener(this);
        mListDialogHelper.buildDialogSys(getActivity(), clickListener, new ErrorDialogCancelListener(this)).show();
    }


    /**
     * 检查是否有外部存储 如果没有 finish
     *
     * @return true为此页面已finish   false 为不需处理
     */
    private boolean checkStorageAndFinish() {
        boolean result = false;
        // Internal books skip the storage check; any other book, or no book at all, runs it.
        if ((book != null ? !PATH.isInternalBook(book.getBookItem().mFile) : true) && Util.toastSdcard()) {
            finish();
            result = true;
        }
        return result;
    }

    final boolean hasPendingWindow() {
        return gestureHandler != null && gestureHandler.isShowing();
    }

    /**
     * Sets fullscreen or not according to the config, but leaves the window alone while a menu
     * shows.
     */
    private void applySystemBar() {
        if (!mControl.hasShowMenu()) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                // 不显示
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mSystemBarTint = SystemBarUtil.getSystemBar(getActivity(), true);
            } else {
                // 显示
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                SystemBarUtil.setSystemBarNoFull(getActivity());
            }
        }
    }

    private boolean isImmersiveMode() {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * Also schedules the rest reminder; the system screen-off timeout, in ms, is kept on the
     * activity.
     */
    private void restoreScreenTimeout() {
        scheduleRestReminder();
        try {
            activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            activity.restScreenOn();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void stopRestReminder() {
        cancelRestReminder();
    }

    /**
     * Schedules message 451 after the rest interval, which is in minutes, so 45 gives 2,700,000
     * ms. It does nothing while TTS is active or with a serial catalog, and removes any old
     * message first.
     */
    final void scheduleRestReminder() {
        if (!hasSerialCatalog) {
            getHandler().removeMessages(451);

            // 休息提醒时间以分钟为单位
            long minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
            boolean needSchedule = minutes > 0 && !mTtsController.isActive();
            if (needSchedule) {
                getHandler().sendEmptyMessageDelayed(451, minutes * 60000L);
            }
        }
    }

    final void cancelRestReminder() {
        getHandler().removeMessages(451);
    }

    /**
     * dismissTipWindow closes and forgets the chapter popup, while hideTipWindow only hides it.
     */
    private void dismissTipWindow() {
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
        chapterPopup = null;
    }

    private void hideTipWindow() {
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.hide();
        }
    }

    private void dismissAdWindow() {
        if (adPopup != null) {
            adPopup.dismiss();
        }
        adPopup = null;
    }

    /**
     * At most once a day, and only with no popup and no window open, a window offers to download
     * fonts when the list has a non-empty name. The date is saved when the window shows.
     */
    private void checkLostFonts(String[] strs) {
        if (strs != null && gestureHandler == null && chapterPopup == null
                && adPopup == null && !Util.isToday(SPHelperTemp.getInstance().getInt("showLostFonts", 0))) {
            boolean ret = false;
            for (int i = 0; i < strs.length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    ret = true;
                    break;
                }
            }
            if (ret) {
                if (!mControl.hasShowWindow()) {
                    SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
                    WindowGravity window = new WindowGravity(getActivity().getApplicationContext());
                    View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
                    window.setBodyView(view);
                    window.setBodyGravity(Gravity.BOTTOM);
                    view.setOnClickListener(new FontDownloadClickListener(this));
                    window.setButtomBackground(R.drawable.bg_bar_buttom);
                    mControl.show(900000004, window);
                }
            }
        }
    }

    /**
     * In immersive mode the search window gets the navigation bar height as padding.
     */
    final void showSearchWindow() {
        if (mSearcher != null) {
            WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), mSearcher);
            searchWindow.isImmersive = isImmersiveMode();
            searchWindow.mIsScreenPortrait = activity != null && APP.isScreenPortrait;
            searchWindow.setListenerWindowStatus(new SearchStatusListener(this, searchWindow));
            mControl.show(800000000, searchWindow);
            searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
            searchWindow.loadSearchRecord();
            searchWindow.setOnItemClickListener(new SearchItemClickListener(this, searchWindow));
        }
    }

    /**
     * QuickMenuShownTask is posted after the window shows.
     */
    final void showQuickMenu() {
        WindowReadQuick window = new WindowReadQuick(getActivity().getApplicationContext());
        window.setListenerWindowStatus(new QuickMenuStatusListener(this, window));
        window.setSearchRectListener(new QuickMenuSearchListener(this, window));
        mControl.show(900000002, window);
        getHandler().post(new QuickMenuShownTask(this));
    }

    /**
     * Small screens hide the chapter popup; large screens dismiss the chapter popup or, failing
     * that, the media popup. Touch listeners are rebuilt, message 910038 is queued after 100 ms,
     * and ConfigChangedRunnable runs after 500 ms.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (!ScreenUtil.isLargeScreen) {
            hideTipWindow();
        } else if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        } else if (gestureHandler != null && gestureHandler.isShowing()) {
            gestureHandler.dismiss();
        }
        initTouchListeners();
        getHandler().sendEmptyMessageDelayed(910038, 100L);
        getHandler().postDelayed(new ConfigChangedRunnable(this), 500L);
        if (chapterPopup != null) {
            chapterPopup.refresh(0);
        }
        if (mViewHighLight != null) {
            clearHighLightSelection();
        }
        if (mReadPanel != null) {
            mReadPanel.onConfigurationChanged(configuration);
        }
        hideNavigationBarIfNeeded();
        if (APP.isInMultiWindowMode && mMultiWindowHelper != null) {
            mMultiWindowHelper.onConfigChanged(configuration);
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Popups are dismissed, and open windows are reset for the new mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
        if (gestureHandler != null && gestureHandler.isShowing()) {
            gestureHandler.dismiss();
        }
        resetWindowsForMultiWindow();
        if (mReadPanel != null) {
            mReadPanel.onMultiWindowModeChanged(isInMultiWindowMode);
        }
        if (mIdeaWindow != null && mIdeaWindow.isShowing()) {
            mIdeaWindow.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    private void resetWindowsForMultiWindow() {
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
        }
    }

    /**
     * Opens the gift page with request 8455, whose answer onActivityResult applies as an ad patch.
     */
    final void openSendGift() {
        Bundle bundle = new Bundle();
        if ((book != null) && (book.getBookItem() != null) && (book.getBookItem() != null)) {
            bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
            bundle.putInt("chapterId", book.getChapIndex());
            bundle.putInt("fromType", 2);
            bundle.putString("name", book.getBookItem().mName);
            GiftEventReporter.reportGiftClick(String.valueOf(book.getBookItem().mBookID), book.getBookItem().mName);
        }
        if (getActivity() != null) {
            PageRouter.openUrlInternal(true, getActivity(),
                    PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8455, true);
        }
    }

    /**
     * Logs the tail event, then opens a page. Fine books, finished books and books with id 0 get
     * the more-books page online; other books get the chapter tail page. The URL is kept for
     * navigation only while isBookOpening is set, and the flag is then cleared.
     */
    private void openChapterTail(boolean auto) {
        try {//点击量统计
            ArrayMap<String, String> hashMap = new ArrayMap<String, String>();
            hashMap.put("bid", "" + book.getBookItem().mBookID);
            hashMap.put("cid", "" + core.getPositionChapIndex(layoutCore.getPosition()));
            BEvent.event("bkov01", hashMap);
        } catch (Exception e) {
        }
        try {
            String url = URL.appendURLParam(URL.URL_MORE_BOOK +
                    book.getBookItem().mBookID + "&bn=" + URLEncoder.encode(book.getBookItem().mName, "UTF-8"));
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (isBookOpening) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = url;
            }
            isBookOpening = false;

            if (book.isFineBook() || book.getBookItem().mBookOverStatus != 0 || book.getBookItem().mBookID == 0) {
                OnlinePageLauncher.openOnline(url, "");
            } else {
                Bundle bundle = new Bundle();
                if ((book != null) && (book.getBookItem() != null) && (book.getBookItem() != null)) {
                    bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
                    bundle.putInt("chapterId", book.getChapIndex());
                    bundle.putInt("fromType", 2);
                    bundle.putString("name", book.getBookItem().mName);
                }

                if (getActivity() != null) {
                    PageRouter.openUrlInternal(true, getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event is handled later through the application's post, not inside this call.
     */
    public void onBookEvent(BookEvent event) {
        IreaderApplication.getInstance().post(new BookEventRunnable(this, event));
    }

    /**
     * 购买章节
     */
    public void buyChapters(int vipBuy) {
        // Opens the batch pay page from the first chapter that still needs buying. Ordinary books
        // start at the current chapter plus one and skip chapters that are present or already
        // downloaded. From index 4: start at 5; if 5 is present and 6 is missing with no file, cid
        // is 7. Special books skip chapters that are not missing and set batchOrderFlag.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            Intent intent = new Intent(getActivity(), ActivityFee.class);
            intent.putExtra("start_from", 1);
            int nBookID = layoutCore.getBookProperty().getBookId();
            String feeUrl = "";
            if (isSpecialBook() == false) {
                int chapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
                String fileErrDir = PATH.getChapDir();
                File fileErrDirs = new File(fileErrDir);
                if (!fileErrDirs.exists()) {
                    APP.showToast(APP.getString(R.string.pack_accept_fail));
                    return;
                }
                // 查找第一个缺失且尚未下载的章节
                while (book.getPageCount() > chapIndex) {
                    String chapPath = PATH.getChapPathName(nBookID, chapIndex);
                    LOG.I("LOG", "bookID:" + nBookID + " chapID:" + chapIndex);
                    if (layoutCore.isMissingChap(chapIndex) == false) {
                        chapIndex++;
                        continue;
                    }

                    File file = new File(chapPath);
                    if (!file.exists()) {
                        break;
                    } else {
                        chapIndex++;
                    }
                }
                feeUrl = URL.URL_PACKORDER + "&bid=" + nBookID + "&cid=" + (chapIndex + 1) + "&pk=client_bkOrder&pca=ReadMenu&vBuy=" + vipBuy;
            } else {
                int chapIndex = book.getChapIndex() + 1;
                // 如果当前页是自定义的购买页，也需要从下一个chapIndex开始
                if (layoutCore.isHtmlFeePageCur()) {
                    chapIndex = book.getChapIndex() + 1;
                }

                while (book.getPageCount() > chapIndex) {
                    if (((EpubBook2) book).isChapterMissing(chapIndex - 1) == false) {
                        chapIndex++;
                    } else {
                        break;
                    }

                }
                batchOrderFlag = true;

                feeUrl = URL.URL_PACKORDER + "&bid=" + nBookID + "&cid=" + chapIndex + "&pk=client_bkOrder&pca=ReadMenu&vBuy=" + vipBuy;
            }

            CommonWindowManager commonWindowManager = CommonWindowManager.getInstance();
            commonWindowManager.setLinkCallback(mBookCityListener);

            intent.putExtra("feeUrl", feeUrl);
            startActivityForResult(intent, 4096);
            Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);//升起

            // 点击量统计
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_key", mPageKey);
            params.put("cli_res_type", "buy");
            BEvent.clickEvent(params, true, null);
        }
    }

    /**
     * Restores cloud progress into the core; CloudRestoreCallback receives the result.
     */
    private void requestChapterInfo() {
        CloudSyncManager.getInstance().restoreBook(layoutCore, book.getBookItem().mID, new CloudRestoreCallback(this));
    }

    /**
     * Offers to jump to the reading position synced from the cloud when it lies ahead of the local one.
     */
    void checkCloudReadProgress() {
        // Runs once, and a special book waits until its catalog has loaded. The offer needs a real
        // cloud position further on than the local one and not on this page, TTS not playing, and
        // no window or other view above the reader.
        if (layoutCore != null && cloudBook != null && !cloudProgressChecked && (!isSpecialBook() || catalogLoaded)) {
            cloudProgressChecked = true;
            if (!layoutCore.isTempChapterPosition(cloudBook.bookPath) && !StringUtil.isEmptyNull(cloudBook.bookPath)
                    && !StringUtil.isEmptyNull(layoutCore.getPosition()) && !layoutCore.isPositionInCurPage(cloudBook.bookPath)
                    && core.comparePosition(layoutCore.getPosition(), cloudBook.bookPath) < 0
                    && (mTtsController == null || mTtsController.getStatus() != TTSStatus.Play)
                    && !isFinishing()) {
                View parent = (View) container.getParent();
                View decorView = getActivity().getWindow().getDecorView();
                if (decorView != null && decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).getChildCount();
                }
                int childCount = parent != null && parent instanceof ViewGroup ? ((ViewGroup) parent).getChildCount() : 1;
                if (childCount <= 1 && (mControl == null || !mControl.hasShowWindow()) && cloudBook != null) {
                    String format = getString(ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                            ? R.string.cloud_load_book_sys_night
                            : R.string.cloud_load_book_sys);
                    String day = Util.compareToday(cloudBook.readTime, System.currentTimeMillis())
                            ? getString(R.string.today) : Util.getyyyy_MM_dd(cloudBook.readTime);
                    if (!StringUtil.isEmptyNull(cloudBook.bookPath)) {
                        String chapterName = layoutCore.getChapterNameByPosition(cloudBook.bookPath);
                        LOG.I("LOG", "rsp.mReadpostion:" + cloudBook.bookPath + " chapName:" + chapterName);
                        String chapName = StringUtil.isEmptyNull(chapterName)
                                ? APP.getString(R.string.chap_name_none)
                                : chapterName;
                        Spanned spanned = Html.fromHtml(String.format(format, day, Util.getHH_mm(cloudBook.readTime),
                                StringUtil.isEmptyNull(cloudBook.bookKey)
                                        ? getString(R.string.device_none) : cloudBook.bookKey, chapName));
                        activity.getAlertDialogController().setListenerResult(new SyncReadProgressListener(this));
                        ViewGroup content = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanned));
                        activity.getAlertDialogController().showDialog(getActivity(), content,
                                APP.getString(R.string.syc_read_progress), false, false);
                    }
                }
            }
        }
    }

    /**
     * Closes the window and the magazine panel.
     */
    final void dismissWindow(int animId) {
        mControl.dissmiss(animId);
        if (mPanel != null) {
            mPanel.dismiss();
        }
    }

    private void showGuide(final String bookId) {

        if (GuideConfig.shouldShowGuide("guideOld19", 1001)) {
            if (mGuideManager == null) {
                mGuideManager = new GuideManager();
            }
            mGuideManager.showGuideAt(getActivity(), container, "guideOld19");
        }
    }

    /**
     * Returns true, and shows the exit dialog, when chapters are still downloading. A special book
     * checks the order task named after its book id; other books check the download task named
     * after the file.
     */
    private boolean showCacheExitDialog() {
        BookItem xwbBook = (book == null ? null : book.getBookItem());
        String bookInfoId = xwbBook == null ? String.valueOf(hashCode()) : xwbBook.mFile;
        String taskBookId = ValviVioHelper.getChapPackTask1Name(xwbBook == null ? "0" : ("" + xwbBook.mBookID));
        boolean active;
        if (isSpecialBook()) {
            active = ReadOrderTaskManager.getInstance().isTaskActive(taskBookId);
        } else {
            active = DownloadManager.getInstance().containsTask(bookInfoId);
        }

        if (active) {
            String title = getString(R.string.exit_reading);
            String content = APP.getString(R.string.chap_download_cache_tip);
            APP.showDialog(title, content, R.array.chap_cache_download, new CacheExitDialogListener(this, taskBookId, bookInfoId), null);
            return true;
        }
        return false;
    }

    /**
     * Creates a hidden book-city web window over the activity and registers it as window type 4,
     * which onKeyDown removes on a key press.
     */
    public void showWebWindow(String url) {
        bookCityCommonWindow = new CommonWindow(getActivity());
        bookCityCommonWindow.setDurationLevel(3);
        bookCityCommonWindow.setStateListener(mWindowListener);
        bookCityCommonWindow.setSecondaryListener(new BookCityHideCallback(this));
        mWebView = bookCityCommonWindow.getWebView();
        mWebView.setPageListener(mWebCallback);
        mWebView.loadUrl(url);
        CommonWindowManager.getInstance().setTitleCallback(mWindowCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        bookCityCommonWindow.setVisibility(View.GONE);
        getActivity().addContentView(bookCityCommonWindow, params);
        CommonWindowManager.getInstance().addWindow(4, bookCityCommonWindow);
    }

    /**
     * Detaches the web window and the title callback.
     */
    final void removeWebWindow() {
        if (bookCityCommonWindow != null) {
            ViewGroup parentGroup = (ViewGroup) bookCityCommonWindow.getParent();
            if (parentGroup != null) {
                parentGroup.removeView(bookCityCommonWindow);
            }
            bookCityCommonWindow = null;
        }
        mWebView = null;
        CommonWindowManager.getInstance().setTitleCallback(null);
    }

    final void postDelayedCheck() {
        getHandler().postDelayed(new AutoScrollTipTask(this), 250);
    }

    /**
     * One-based id of the current catalog item, or -1.
     */
    public int getCurrentChapterNumber() {
        Object chapItem = layoutCore.getCatalogItemCur();
        if (chapItem != null && chapItem instanceof ChapterItem) {
            return ((ChapterItem) chapItem).getId() + 1;
        }
        return -1;
    }

    /**
     * Counts page ideas for the info bar, from offset in chapter mCurChapterIndex + 1 up to
     * currentOffset when the page ends in the same chapter, otherwise up to 1. Errors give "0".
     */
    @Override
    public String onLoadInformationIdeaCountEvent(int mCurChapterIndex, float offset, int currentIndex, float currentOffset) {
        int ideaPercentCount = 0;
        try {
            float curOffset = 1;
            if (mCurChapterIndex == currentIndex) {
                curOffset = currentOffset;
            }
            ideaPercentCount = ideaManager.getPercentIdeaCount(mCurChapterIndex + 1, offset, curOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(ideaPercentCount);
    }

    @Override
    public void onNightChanged() {

    }

    /**
     * Relations show only while loading and while the stored count for the book is below 2.
     */
    final boolean shouldShowRelation() {
        if (!isLoading) {
            return false;
        }
        int count = TmpBookPrefs.getInstance().getInt("bookRelation" + bookId, 0);
        return count < 2;
    }

    /**
     * Every started activity gets disable_exit_anim, true in landscape. startActivityForResult
     * also ends the read-time count.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
        ReadDurationManager.finishReading("read");
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }

    public void reportReadTask() {
        if (book != null && book.getBookItem() != null)
            ReadDurationManager.finishReadingForBook("read", book.getBookItem().mBookID == 0 ? "" : String.valueOf(book.getBookItem().mBookID));

    }

    /**
     * Shows the auto-scroll tip three times per version number. The counter starts at the version,
     * for example 700, and the tip shows at 700, 701 and 702; at 703 it stops.
     */
    public void checkAutoScrollTip() {
        int APP_UPDATE_VERSION_NUM = Integer.parseInt(Device.APP_UPDATE_VERSION);
        int autoScrollNum = SPHelperTemp.getInstance().getInt("AutoScrollNum", APP_UPDATE_VERSION_NUM);

        if (autoScrollNum < APP_UPDATE_VERSION_NUM || autoScrollNum >= APP_UPDATE_VERSION_NUM + 3) {
            return;
        }

        SPHelperTemp.getInstance().setInt("AutoScrollNum", ++autoScrollNum);
        APP.showToast(R.string.tip_auto_scroll);
    }

    public void applyStatusBarFix() {
        // API 18 only: keeps the layout non-fullscreen while the system bar is hidden.
        if (Build.VERSION.SDK_INT == 18 && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarNoFull(activity);
        }
    }

    /**
     * Special books are item type 24; many paths handle them as books fetched chapter by chapter.
     */
    final boolean isSpecialBook() {
        return book != null && book.getBookItem() != null && book.getBookItem().mType == 24;
    }

    /**
     * Prefers dictionary plugin 2. The older plugin is used only when plugin 2 is not installed,
     * and it points the core at its dictionary file.
     */
    void initDictPlugin() {
        mDictPlugin2 = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        if (isDictPlugin2Installed()) {
            mDictPlugin2.loadDictAndInit();
        } else {
            mDictPlugin = (DictPluginInstaller) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }

    /**
     * Installed means the plugin object exists, its plugin.meta file exists, and the installer
     * confirms it.
     */
    private boolean isDictPluginInstalled() {
        return mDictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && mDictPlugin.isInstall(0.0, false);
    }

    private boolean isDictPlugin2Installed() {
        return mDictPlugin2 != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")
                && mDictPlugin2.isInstall(0.0, false);
    }

    /**
     * Returns an order page for a missing chapter of a special book, except for fine books,
     * auto-ordered books and effect mode 3.
     */
    @Override
    public JNIHtmlItem onLoadFeeHtml(int chapIndex) {
        if (!isSpecialBook()) {
            return null;
        }
        // 整本章节不处理
        if (book.isFineBook()) {
            return null;
        }
        if (!((EpubBook2) book).isChapterMissing(chapIndex)) {
            return null;
        }
        // 自动订阅了就拿不会有那些空页面
        if (AssetSaveManager.isBookAutoOrder(book.getBookItem().mBookID))
            return null;
        // 阅读模式
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3)
            return null;
        return mPresenter.buildOrderPageItem(String.valueOf(book.getBookItem().mBookID), chapIndex);
    }

    /**
     * Posts MissingChapterTask for the chapter unless the book is fine.
     */
    public void installTask2(int chapIndex) {
        if (!book.isFineBook())
            getHandler().post(new MissingChapterTask(this, chapIndex));
    }

    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    /**
     * Returns true for fine books; applyReadConfig uses it to skip notch padding.
     */
    public boolean isCurrentBookLoading() {
        return book != null && book.isFineBook();
    }

    /**
     * Keeps the navigation bar while any of four windows shows.
     */
    public void hideNavigationBarIfNeeded() {
        if (mControl.isShowing(900000001)
                || mControl.isShowing(900000000)
                || mControl.isShowing(800000000)
                || mControl.isShowing(900000004)) {
            return;
        }
        SystemBarUtil.closeNavigationBar(getActivity());
    }

    /**
     * Builds a rename trace with the existence and permission flags of both files; the paths are
     * included only in the before variant.
     */
    final String buildRenameLog(String path, String name, boolean isSrc) {
        StringBuilder sb = new StringBuilder();

        sb.append(isSrc ? "Rename Before, " : "Rename After, ");

        File fileZero = new File(path);
        sb.append("fileZero=");
        if (isSrc) {
            sb.append(path);
        }
        sb.append(", isHidden=").append(fileZero.isHidden());
        sb.append(", exists=").append(fileZero.exists());
        sb.append(", canRead=").append(fileZero.canRead());
        sb.append(", canWrite=").append(fileZero.canWrite());

        File fileNew = new File(name);

        sb.append(" \uff1b fileNew=");
        if (isSrc) {
            sb.append(name);
        }
        sb.append(", isHidden=").append(fileNew.isHidden());
        sb.append(", exists=").append(fileNew.exists());
        sb.append(", canRead=").append(fileNew.canRead());
        sb.append(", canWrite=").append(fileNew.canWrite());

        return sb.toString();
    }

    /**
     * Reports a ready chapter to the core, under the chapter's DRM lock when one exists, and
     * appends a trace when asked.
     */
    private void handleDrmChapter(int bookId, int chapterId, boolean isTraceEnabled) {
        boolean handled = false;
        Object obj = null;
        if (chapterId >= 0) {
            obj = DrmTokenTask.lockFor(bookId, chapterId);
        }

        if (obj != null) {
            synchronized (obj) {
                if (isTraceEnabled) {
                    String drmPath = DrmFilePaths.getValviVioFilePath(bookId, chapterId);
                    boolean exists = FILE.isExist(drmPath);
                    String base64 = exists ? BASE64.encode(FILE.readToByte(drmPath)) : "";
                    mBookNameBuffer = new StringBuilder(mBookNameBuffer)
                            .append(",bookId=").append(bookId)
                            .append(",chapterId=").append(chapterId)
                            .append(",isDrmExist=").append(exists)
                            .append(",drmToken=").append(base64)
                            .append(",time=").append(Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS"))
                            .toString();
                }
                layoutCore.notifyDownLoadChapFinish(true);
                handled = true;
            }
        }

        if (!handled) {
            layoutCore.notifyDownLoadChapFinish(true);
        }
    }

    /**
     * DRM refusal. An auto-ordered special book retries through a fee request. Other books show a
     * dialog with the server message or a default; the neutral button appears only for message
     * type 5, and the dialog's exposure is logged.
     */
    private void handleDrmError(DrmResultInfo info) {
        APP.hideProgressDialog();
        if (isSpecialBook() && AssetSaveManager.isBookAutoOrder(info.bookId)) {
            DrmOrderCallback listener = new DrmOrderCallback(this, info);
            FeeTraceLog.getInstance().log("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + info.bookId + ",chapter=" + info.chapterId);
            DownloadDispatcher.getInstance().requestChapFee(info.bookId, info.chapterId, listener, false);
        } else {
            String msg = info.msg;
            if (StringUtil.isEmpty(msg)) {
                msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
            }
            ActivityBase owner = (ActivityBase) getActivity();
            owner.getAlertDialogController().setListenerResult(new DrmRefusalDialogListener(this, info));
            String button = info.msgType == 5 ? getString(R.string.drm_error_dialog_neutral) : "";
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_key", getBookIdText());
            map.put("cli_res_type", "expose");
            map.put("cli_res_name", "drm\u5f39\u7a97");
            BEvent.showEvent(map, true, null);
            owner.getAlertDialogController().showDialog(owner, msg,
                    getString(R.string.ask_tital), getString(R.string.btn_cancel), button, getString(R.string.drm_error_dialog_positive), true, false);
        }
    }


    /**
     * Reopens after a DRM detour. An unopened special book finishes opening with the fee chapter,
     * and an open one reopens that chapter and jumps to it; ordinary books reopen through message
     * 410.
     */
    private void resumeDrmChapter() {
        if (isSpecialBook()) {
            if (!bookOpened) {
                onBookOpenSuccess(mChapterFeeIndex);
            } else {
                FeeTraceLog.getInstance().clear();
                FeeTraceLog.getInstance().log("chapFee,resumeDrm,bookId=" + getBookId() + ",chapter=" + mChapterFeeIndex);
                openChapterCore(getBookId(), mChapterFeeIndex, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    /**
     * Top views from the menu bar.
     */
    public ArrayList<View> getTopViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (mReadMenuBar != null && mReadMenuBar.getTopView() != null) {
            list.add(mReadMenuBar.getTopView());
        }
        return list;
    }

    /**
     * Bottom views of every open window, or null when there are none.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (mReadMenuBar != null && mReadMenuBar.getBottomView() != null) {
            list.add(mReadMenuBar.getBottomView());
        }
        if (mTipWindow != null && mTipWindow.getBottomView() != null) {
            list.add(mTipWindow.getBottomView());
        }
        if (mNextWindow != null && mNextWindow.getBottomView() != null) {
            list.add(mNextWindow.getBottomView());
        }
        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            list.add(autoScrollWindow.getBottomView());
        }
        if (mBackgroundThemeWindow != null && mBackgroundThemeWindow.getBottomView() != null) {
            list.add(mBackgroundThemeWindow.getBottomView());
        }
        if (distanceWindow != null && distanceWindow.getBottomView() != null) {
            list.add(distanceWindow.getBottomView());
        }
        if (brightWindow != null && brightWindow.getBottomView() != null) {
            list.add(brightWindow.getBottomView());
        }
        return list.size() <= 0 ? null : list;
    }

    /**
     * Keeps a page idea window's bottom view at the distance measured the first time.
     */
    public void adjustBottomOffset(View parent) {
        if (parent != null && parent.findViewById(android.R.id.content) != null) {
            if (dialogWindow != null && dialogWindow.getBottomView() != null && isBottomIdea) {//底部往上顶
                if (mBottomOffset == 0) {
                    mBottomOffset = dialogWindow.getBottom() - dialogWindow.getBottomView().getBottom();
                }
                int bottom = dialogWindow.getBottomView().getBottom();
                int bottomAfter = dialogWindow.getBottom() - mBottomOffset;

                dialogWindow.getBottomView().offsetTopAndBottom(bottomAfter - bottom);
            }
        }
    }

    /**
     * Adds the book id and name to the idea dialog arguments.
     */
    private void saveIdeaState(Bundle outState) {
        if (book != null && book.getBookItem() != null) {

            IdeaDialog.putBookInfo(outState, String.valueOf(book.getBookItem().mBookID)
                    , book.getBookItem().mName);
        }
    }

    /**
     * Shows the delete-content dialog when the book's flag is set; isMenuShowing guards against a
     * repeat. Only non-fine EpubBook2 books inside an ActivityBase get it.
     */
    public void showDeleteContentDialog() {
        if (isMenuShowing)
            return;
        if (!TmpBookPrefs.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId(), false))
            return;
        if (getActivity() == null || !(getActivity() instanceof ActivityBase) || !(book instanceof EpubBook2)) {
            return;
        }
        if (book.isFineBook())
            return;
        isMenuShowing = true;

        AlertDialogController controller = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup group = (ViewGroup) (View.inflate(getActivity(), R.layout.delete_content_check, null));
        Util.applyAlertDialogCenterMargin(group);
        TextView showTextView = (TextView) group.findViewById(R.id.delete_content_show);
        showTextView.setText(R.string.read_chap_error_delete_content);
        CheckBox checkBox = (CheckBox) group.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new DeleteBoxClickListener(this, checkBox));
        group.findViewById(R.id.checkbox_container).setOnClickListener(new DeleteBoxRowClickListener(this, checkBox));
        controller.setListenerResult(new ChapterErrorDialogListener(this, checkBox));
        controller.showDialogSingle(getActivity(), group, APP.getString(R.string.ask_tital), APP.getString(R.string.btn_cancel), "", APP.getString(
                R.string.btn_ok), false, true);
    }

    private void sendClickEvent(String id) {
        if (book != null && book.getBookItem() != null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", book.getBookItem().mName);
            map.put("page_key", String.valueOf(book.getBookItem().mBookID));
            map.put("cli_res_type", id);
            BEvent.clickEvent(map, true, null);
        }
    }

    public void setPadding(int[] padding) {
        mPadding = padding;
    }

    public void resetPageOffset() {
        if (book != null) {
            book.setReadOffset(0.0F, 0.0F);
        }

    }

    /**
     * Adapter for idea rows; the list may stay null, which counts as 0 rows.
     */
    public class IdeaListAdapter extends BaseAdapter {
        private ArrayList<BaseIdea> ideas;

        private boolean isDarkTheme;
        private boolean showInteractions;

        private PersonalPageClickListener clickListener;

        /**
         * The third flag turns on likes, levels and badges for public rows.
         */
        public IdeaListAdapter(ArrayList<BaseIdea> datas, boolean isDarkTheme, boolean showInteractions) {
            clickListener=new PersonalPageClickListener();
            if (datas != null) {
                ideas = datas;
            }
            this.isDarkTheme = isDarkTheme;
            this.showInteractions = showInteractions;
        }

        /**
         * 设置主题
         *
         * @param isDark true，黑暗模式，false，否则
         */
        public void setDarkTheme(boolean isDark) {
            isDarkTheme = isDark;
        }


        /**
         * Page 1, or an empty adapter, replaces the list with a copy of a non-empty page. Later
         * pages add only ideas not already listed, and null clears the list.
         */
        public synchronized void updateIdeas(ArrayList<BaseIdea> ideas, int page) {
            if (ideas != null) {
                if (this.ideas == null || this.ideas.size() == 0 || page == 1) {
                    if (ideas.size() > 0) {
                        this.ideas = (ArrayList<BaseIdea>) ideas.clone();
                    }
                } else
                    this.ideas.addAll(Util.getDifferent(this.ideas, (ArrayList<BaseIdea>) ideas.clone()));
            } else {
                this.ideas = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ideas == null ? 0 : ideas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Private ideas show the lock and no interactions. Public ideas with interactions show
         * level and VIP; with a circle and topic they also show the like button, with the author
         * badge to its left, and without them the author badge sits at the right. With fewer than
         * 15 rows, the last divider is hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IdeaItemViewHolder holder;
            final BaseIdea idea = ideas.get(position);
            if (convertView == null) {
                holder = new IdeaItemViewHolder();
                convertView = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindViews(holder, convertView);
            } else {
                holder = (IdeaItemViewHolder) convertView.getTag();
            }

            //主题色设置
            if (isDarkTheme) {
                holder.userNameView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                holder.userNameView.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }

            holder.permissionView.setVisibility(idea.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            if (!idea.isPrivate() && showInteractions) {
                holder.vipIconView.setVisibility(View.VISIBLE);
                holder.levelView.setVisibility(idea.level > 0 ? View.VISIBLE : View.INVISIBLE);

                RelativeLayout.LayoutParams vipIconParams = (RelativeLayout.LayoutParams) holder.vipIconView.getLayoutParams();
                if (idea.is_vip) {
                    holder.vipIconView.setImageResource(R.drawable.vip_list);
                    vipIconParams.rightMargin = Util.dipToPixel2(getActivity(), 5);
                } else {
                    holder.vipIconView.setImageDrawable(null);
                    vipIconParams.rightMargin = 0;
                }
                holder.levelView.setText("LV" + idea.level);
                if (TextUtils.isEmpty(idea.getCycleId()) || TextUtils.isEmpty(idea.getTopicId())) {
                    holder.upIconView.setVisibility(View.INVISIBLE);
                    holder.upCountView.setVisibility(View.INVISIBLE);
                    if (idea.isAuthor) {
                        // 作者标识靠右
                        holder.authorIconView.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams) holder.authorIconView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.authorIconView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.upIconView.setVisibility(View.VISIBLE);
                    holder.upCountView.setVisibility(View.VISIBLE);
                    if (idea.isAuthor) {
                        // 显示在赞的左边
                        holder.authorIconView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authLayoutParams = (RelativeLayout.LayoutParams) holder.authorIconView.getLayoutParams();
                        authLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        authLayoutParams.addRule(RelativeLayout.LEFT_OF, holder.upIconView.getId());
                    } else {
                        holder.authorIconView.setVisibility(View.INVISIBLE);
                    }

                    if (idea.liked) {
                        holder.upIconView.setImageResource(R.drawable.up_press);
                        holder.upCountView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.upIconView.setImageResource(R.drawable.up_default);
                        holder.upCountView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }
                    holder.upIconView.setClickable(true);
                    setLikeClickListener(holder.upIconView, holder.upCountView, holder.countAnimView, idea, position);
                    holder.upCountView.setText(Util.getFormatNum(idea.likeNum));

                    holder.levelView.setTag(idea);
                    holder.vipIconView.setTag(idea);
                    holder.levelView.setOnClickListener(clickListener);
                    holder.vipIconView.setOnClickListener(clickListener);
                }
            } else {
                holder.upIconView.setVisibility(View.INVISIBLE);
                holder.upCountView.setVisibility(View.INVISIBLE);
                holder.authorIconView.setVisibility(View.INVISIBLE);
                holder.vipIconView.setVisibility(View.INVISIBLE);
                holder.levelView.setVisibility(View.INVISIBLE);
            }


            holder.userNameView.setText(idea.getNickName());
            holder.contentView.setText(idea.getRemarkFormat() == null ? idea.getRemark() : idea.getRemarkFormat());
            holder.dividerView.setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE : View.VISIBLE);

            bindAvatar(holder, idea);

            holder.userNameView.setTag(idea);
            holder.avatarView.setTag(idea);
            holder.userNameView.setOnClickListener(clickListener);
            holder.avatarView.setOnClickListener(clickListener);
            holder.rootLayout.setOnClickListener(new IdeaRowClickListener(this,idea,position));

            return convertView;
        }

        /**
         * Views are looked up once per row and kept in the holder tag.
         */
        private void bindViews(IdeaItemViewHolder holder, View contentView) {
            holder.rootLayout = (ViewGroup) contentView.findViewById(R.id.layoutRoot);
            holder.userNameView = (TextView) contentView.findViewById(R.id.tv_user);
            holder.avatarView = (AnimateCircleImageView) contentView.findViewById(R.id.iv_avatar);
            holder.permissionView = (ImageView) contentView.findViewById(R.id.iv_permission);
            holder.upCountView = (TextView) contentView.findViewById(R.id.tv_up);
            holder.upIconView = (ImageView) contentView.findViewById(R.id.iv_up);
            holder.vipIconView = (ImageView) contentView.findViewById(R.id.iv_vip);
            holder.levelView = (TextView) contentView.findViewById(R.id.tv_level);
            holder.authorIconView = (ImageView) contentView.findViewById(R.id.iv_author);
            holder.contentView = (TextView) contentView.findViewById(R.id.tv_content);
            holder.dividerView = contentView.findViewById(R.id.divide_line);
            holder.countAnimView = (TextView) contentView.findViewById(R.id.tv_count_anim);
            Bitmap defaultCover = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_default_avatar);
            DrawableCover drawableCover = new DrawableCover(getActivity(), null, defaultCover, null, -1);
            holder.avatarView.setImageDrawable(drawableCover); // 加载默认封面
            contentView.setTag(holder);
        }

        /**
         * Own ideas use the account's avatar and frame; other ideas use their own. Own avatars
         * load only with a session.
         */
        private void bindAvatar(final IdeaItemViewHolder holder, final BaseIdea idea) {
            String userIconUrl;
            if (!idea.isOrthersIdea()) {
                userIconUrl = Account.getInstance().getAvatar();
            } else {
                userIconUrl = idea.getUserIcon();
            }

            //头像框设置
            String avatarFrame;
            if (idea.isOrthersIdea()) {
                avatarFrame = idea.getUserAvatarUrl();
            } else {
                avatarFrame = AvatarFrameManager.getInstance().getFrameInfo().avatarIcon;
            }


            holder.avatarPath = PATH.getUsrHeadPicPath(userIconUrl); // 存下头像的路径
            holder.avatarView.setImageResource(R.drawable.idea_default_avatar);
            holder.avatarView.setFrame(avatarFrame);
            //获取头像
            if (!StringUtil.isEmpty(userIconUrl) && (idea.isOrthersIdea() || Account.getInstance().hasSession())) {
                VolleyLoader.getInstance().get(userIconUrl, holder.avatarPath, new AvatarLoadListener(this,holder));
            }
        }


        private void setLikeClickListener(ImageView upView, TextView upNumView, TextView numDifferView, BaseIdea idea, int position) {
            upView.setOnClickListener(new LikeClickListener(this,upView, idea, upNumView, numDifferView, position));
        }



        /**
         * Private ideas open the editor; public ones open the detail page with request 4099. Quick
         * repeats are ignored.
         */
        void showIdeaDetail(final BaseIdea idea, int index) {
            if (!Util.inQuickClick()) {
                Intent target;
                if (idea.isPrivate()) {
                    boolean isPrivate = idea.isPrivate();
                    boolean remarkEmpty = TextUtils.isEmpty(idea.getRemark());
                    boolean fromOnline = book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0;
                    Bundle args = IdeaDialog.createArguments(idea.getSummary(), idea.getRemark(), true, fromOnline);

                    saveIdeaState(args);
                    ideaDialog = new IdeaDialog(getActivity(), new IdeaDialogCallback(BookBrowserFragment.this, idea, isPrivate, remarkEmpty), args);
                    ideaDialog.show();
                    mControl.dissmiss(900000002);
                } else {
                    String url;
                    target = new Intent(getActivity(), ActivityOnline.class);
                    if (idea.isOrthersIdea()) {
                        try {
                            String ideaId = idea.getId();
                            url = String.format(URL.URL_IDEA_OTHER_DETAIL + "&key=" + "BIDEA" + ideaId, ideaId, idea.getCycleId(), book.getBookItem().mBookID + "", URLEncoder.encode(idea.getUnique(), "utf-8"));
                            url = URL.appendURLParam(url);
                            target.putExtra("url", url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String bookId = book.getBookItem().mBookID + "";
                            url = String.format(URL.URL_IDEA_OWNER_DETAIL + "&key=" + "BIDEA" + bookId, bookId, URLEncoder.encode(idea.getUnique(), "utf-8"));
                            url = URL.appendURLParam(url);
                            target.putExtra("url", url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivityForResult(target, 4099);
                    Util.overridePendingTransition(BookBrowserFragment.this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
                //埋点
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("idear id", idea.getId());
                params.put("pca", "readingMenu");
                BEvent.event("contEntra_user", params);
                ArrayMap<String, String> param = new ArrayMap<>();
                param.put("page_type", "reading");
                param.put("page_name", "书籍阅读页");
                param.put("page_key", book.getBookItem().mBookID + "");
                param.put("cli_res_type", "note");
                param.put("cli_res_name", "想法");
                param.put("block_type", "window");
                param.put("block_name", "想法弹窗");
                param.put("cli_res_pos", String.valueOf(index));
                param.put("cli_res_id", idea.getId());
                BEvent.clickEvent(param, true, null);
            }
        }

        /**
         * Opens the author's personal page for the tagged idea.
         */
        class PersonalPageClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                BaseIdea idea = (BaseIdea) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("userName", idea.getUserId());
                bundle.putString("userIcon", idea.isOrthersIdea() ? idea.getUserIcon() : Account.getInstance().getAvatar() );
                bundle.putString("avatarFrame", idea.isOrthersIdea() ? idea.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().avatarIcon );
                PageRouter.openUrlForResult(getActivity(),
                        PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment",
                        bundle,-1,true);
            }
        }
    }

    static class IdeaItemViewHolder {
        public ViewGroup rootLayout;
        public TextView userNameView;
        public AnimateCircleImageView avatarView;
        public ImageView permissionView;
        public TextView upCountView;
        public ImageView upIconView;
        public ImageView vipIconView;
        public TextView levelView;
        public ImageView authorIconView;
        public TextView contentView;
        public View dividerView;
        public TextView countAnimView;
        public String avatarPath;

        private IdeaItemViewHolder() {
        }
    }

    private static class HeaderViewHolder extends IdeaItemViewHolder {
        public TextView titleView;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // e--------------------------- idea list部分 --------------//////////////
    //////////////////////////////////////////////////////////////////////////////////////

    class ExitCancelListener implements APP.ProgressCancelListener {
        /**
         * Closes the reader without the checks in finish.
         */
        @Override
        public void onCancel(Object o) {
            // exitReader() runs before the hosting activity is finished.
            exitReader();
            getActivity().finish();
        }
    }


    /**
     * Holds its views weakly, so a late page load does nothing once they are gone.
     */
    class IdeaLoadCallback implements com.torbedor.iReader.idea.IdeaManager.IdeaListCallback {
        private WeakReference<ListView> listViewRef;
        private WeakReference<TextView> tipViewRef;
        private WeakReference<Resources> resourcesRef;
        private WeakReference<View> footerRef;

        private boolean isOwnerView;
        private IdeaLoadListener listener;

        public void setListener(IdeaLoadListener listener) {
            this.listener = listener;
        }

        public IdeaLoadCallback(ListView listView, TextView tipView, Resources res, View footer, boolean isOwnerView) {
            listViewRef = new WeakReference<>(listView);
            tipViewRef = new WeakReference<>(tipView);
            resourcesRef = new WeakReference<>(res);
            footerRef = new WeakReference<>(footer);

            this.isOwnerView = isOwnerView;
        }

        /**
         * Success: a non-empty page is merged, and a first page arriving into an empty list
         * notifies the listener. Cached data ends paging, showing an end message at 15 ideas or
         * more and removing the footer otherwise. An empty first page hides the list and shows the
         * all-deleted tip. Failure turns the footer into a retry and, on page 1 with no rows,
         * enables the tip for retry.
         */
        @Override
        public void onLoaded(boolean isSuccess, ArrayList<BaseIdea> ideas, final int page, int pageSize, boolean isCached) {
            if (listViewRef != null && listViewRef.get() != null && tipViewRef != null && tipViewRef.get() != null && resourcesRef != null && resourcesRef.get() != null) {
                if (isSuccess) {
                    IdeaListAdapter adapter = getIdeaAdapter(listViewRef.get(), isOwnerView);
                    if (adapter != null && (ideas != null && ideas.size() > 0)) {
                        boolean isAdapterEmpty = adapter.getCount() == 0;
                        adapter.updateIdeas(ideas, page);

                        //首次加载完第一页时通知监听者
                        if (isAdapterEmpty && page == 1) {
                            listener.onIdeasLoaded(listViewRef.get(), ideas);
                        }
                    }
                    if (!isCached && page == 1) {
                        showFooterLoading(listViewRef.get(), footerRef.get());
                    }
                    if (isCached) {
                        ideaListShown = true;
                        listViewRef.get().setOnScrollListener(null);
                        if (adapter.getCount() >= 15) {
                            showFooterError(listViewRef.get(), footerRef.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else {
                            if (listViewRef.get().getFooterViewsCount() > 0) {
                                try {
                                    listViewRef.get().removeFooterView(footerRef.get());
                                } catch (Throwable e) {
                                    if (footerRef.get() != null) {
                                        footerRef.get().setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        ideaListShown = false;
                    }
                    if ((ideas == null || ideas.size() == 0) && page <= 1 && adapter.getCount() == 0) {
                        listViewRef.get().setVisibility(View.INVISIBLE);
                        tipViewRef.get().setText(resourcesRef.get().getString(R.string.idea_delete_all));
                    } else {
                        tipViewRef.get().setText("");
                    }
                    tipViewRef.get().setEnabled(false);
                } else {
                    ideaListShown = true;
                    if (listViewRef.get().getFooterViewsCount() > 0) {
                        showFooterRetry(listViewRef.get(), footerRef.get(), listener);
                    }
                    if (page <= 1) {
                        if (listViewRef.get().getAdapter().getCount() > 0) {
                            tipViewRef.get().setEnabled(false);
                            tipViewRef.get().setText("");
                        } else {
                            tipViewRef.get().setEnabled(true);
                            tipViewRef.get().setText(resourcesRef.get().getString(R.string.idea_loading_error));
                        }
                    }
                }
            }
        }

    }

    public interface IdeaLoadListener {
        void onLoadStarted();

        void onIdeasLoaded(ListView listView, ArrayList<BaseIdea> ideas);
    }

    class BundleKeys {
        static final String CALLBACK = "callback";
        static final String DATA = "data";
        static final String BEFORE_CLOSE = "before_close";
        static final String LOCATION = "location";
    }

    /**
     * Each gesture goes to the core first, and the base class sees it only if the core declines;
     * null events are refused.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
            {
                return false;
            }

            boolean isFliping = layoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(),
                    velocityX, velocityY);
            if (isFliping)
            {
                return true;
            }
            else
            {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;

            boolean isLongPress = layoutCore.onLongPress((int) e.getX(), (int) e.getY());
            if (!isLongPress)
            {
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null || e2 == null)
            {
                return false;
            }

            boolean isScrolling = layoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(),
                    distanceX, distanceY);
            if (isScrolling)
            {
                return true;
            }
            else
            {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (e == null)
            {
                return false;
            }

            boolean isSingleTapUp = layoutCore.onSingleTap((int) e.getX(), (int) e.getY());
            if (isSingleTapUp)
            {
                return true;
            }
            else
            {
                return super.onSingleTapUp(e);
            }
        }
    }

    /**
     * Touch routing. A guide takes any touch and closes. Otherwise the core gets the event before
     * gesture detection, then the detector gets it, and the core sees it once more only if nothing
     * used it.
     */
    class TouchGestureDetector extends GestureDetector
    {

        public TouchGestureDetector(OnGestureListener listener)
        {
            super(getActivity(), listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (event == null)
            {
                return false;
            }

            // A visible guide swallows the touch and is dismissed
            if (mGuideManager != null && mGuideManager.isShowing())
            {
                mGuideManager.dismissAll();
                return true;
            }

            boolean used = false;
            int action = Util.getJNIMotionEventAction(event);
            int x = (int) event.getX();
            int y = (int) event.getY();
            float rawX = 0.0f;
            float rawY = 0.0f;
            if (Build.VERSION.SDK_INT >= 14)
            {
                // Raw coordinates add the view's translation, so the core gets positions relative
                // to the screen when the view is shifted.
                rawX = getTranslation(bookView, true) + x;
                rawY = getTranslation(bookView, false) + y;
            }
            else
            {
                rawX = x;
                rawY = y;
            }

            used = layoutCore.onTouchEventBeforeGST(x, y, (int) rawX, (int) rawY, action);
            if (used)
            {
                return true;
            }
            else
            {
                try
                {
                    used = super.onTouchEvent(event);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (used)
                {
                    return true;
                }
            }

            layoutCore.onTouchEventAfterGST(x, y, (int) rawX, (int) rawY, action);

            return false;
        }
    }

    /**
     * Closes the reading menu when it is open.
     */
    void hideMenuBar() {
        if (mControl != null && mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
        }
    }

    /**
     * Draws the current page again with the present layout.
     */
    void refreshPage() {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(false);
        }
    }

    /**
     * The engine asks for a page turn: a negative direction goes back a page, any other forward.
     */
    private void turnPage(int direction) {
        if (direction < 0) {
            layoutCore.onPrevPage(0, 0);
        } else {
            layoutCore.onNextPage(0, 0);
        }
    }

    /**
     * The engine starts (false) and ends (true) laying out a chapter.
     */
    private void onChapterLoad(boolean loaded) {
        isChapterLoading = !loaded;
    }

    /**
     * The engine reached a fee page: the chapter is recorded and its order information is asked
     * for, which shows the order dialog.
     */
    private void showFeeArea(int x, int y, int chapIndex, Rect rect) {
        pendingChapterId = chapIndex;
        isChapFeeShowing = true;
        mPresenter.loadOrderInfo();
    }

    /**
     * The engine finished a seek to a page; the one waiting for a jump hears of it.
     */
    private void onSeekProgress(int page, int total) {
        if (mNavigationCallback != null) {
            mNavigationCallback.onNavigationSuccess();
        }
    }

    /**
     * A chapter's order or download settled: a chapter id opens that chapter, -1 and -2 redraw
     * the current page.
     */
    private void scheduleChapterLoad(int chapterId) {
        if (chapterId >= 0) {
            layoutCore.onGotoChap(chapterId);
        } else {
            refreshPage();
        }
    }

    /**
     * An order went through: the chapter is laid out again.
     */
    private void refreshAfterOrder() {
        isChapFeeShowing = false;
        scheduleChapterLoad(-1);
    }

    /**
     * The order was cancelled: the wait ends and the engine hears that no chapter came.
     */
    private void onOrderCancelled() {
        isChapFeeShowing = false;
        hideProgressDialog();
        layoutCore.notifyDownLoadChapFinish(false);
    }

    /** The number of chapters of the book, for the order page. */
    public int getChapterCount() {
        return book == null ? 0 : book.getChapterCount();
    }

    /** The order page asks for a chapter again (its preview was dropped). */
    public void reloadChapter(int chapterId) {
        scheduleChapterLoad(chapterId);
    }

    /** The order page's buy button for a chapter: the chapter is fetched, which orders it. */
    public void orderChapter(int chapterId) {
        if (book != null && book.getBookItem() != null) {
            downloadChapterForTurn(book.getBookItem().mBookID, chapterId);
        }
    }

    /** The chapter's preview came: the chapter is laid out with it. */
    public void onPreReadLoaded(int chapterId) {
        scheduleChapterLoad(chapterId);
    }

    /** No order information for the book: the wait ends and the user is told. */
    public void onOrderInfoUnavailable(int code) {
        hideProgressDialog();
        APP.showToast(R.string.chapter_accept_fail);
    }

    /** The book can be bought: the fee page opens. */
    public void showOrderDialog(bookread.BookVipInfo info) {
        // Passes the VIP buy flag through as vBuy.
        buyChapters(info.buy);
    }
}
