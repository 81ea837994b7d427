/*
 * Drives a book-reading screen: it answers layout-core callbacks, runs the overlay windows and
 * menu bar, and handles cloud progress sync, dictionary plugins, paid or DRM chapters and an
 * embedded web window. Most paths read the shared `book`, `layoutCore` and `mControl` state, and
 * many branch on `isSpecialBook()`, which selects the order-task, fee-page and chapter-fee logic.
 * The cloud-progress prompt runs at most once per instance, guarded by `cloudProgressChecked`.
 * Windows such as the web window are built, registered with manager singletons and later torn down
 * in matching pairs. Dialog results are routed through listener objects that receive this
 * fragment.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.DictPluginInstaller;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.TitleListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebViewPageListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowAnimationListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.voice.entity.Relation;
import app.valvivio.ValviVioHelper;
import app.eltetro.DrmTokenTask;
import app.eltetro.DownloadDispatcher;
import app.eltetro.ReadOrderTaskManager;
import app.fee.AssetSaveManager;
import app.download.DownloadManager;
import tracelog.TraceLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 阅读器
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {
    public static boolean ideaDialogVisible;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE = "dict.utf8.xdb";
    public static boolean sDebugFlag = false;
    String bookId;
    boolean isLoading;
    TtsManager mTtsController;
    private MenuPanel mPanel;
    /** 菜单条*/
    ReadMenu_Bar mReadMenuBar;
    AbsWindow dialogWindow;
    boolean isBottomIdea;
    private int mBottomOffset;
    IdeaManager ideaManager;
    private boolean mAnimating;
    IdeaDialog ideaDialog;
    Relation mRelation;
    IdeaLoadCallback mIdeaCallback;
    private boolean catalogLoaded;
    /**
     * Set to true on the first check that passes the outer guards, so the cloud-position prompt is
     * considered only once for each fragment instance.
     */
    boolean cloudProgressChecked;
    DictPlugin mDictPlugin2;
    private DictPluginInstaller mDictPlugin;
    FrameLayout container;
    /** 当前的窗口 */
    WindowBase currentWindow;
    private WindowCustomBackgroundTheme mBackgroundThemeWindow;
    AbsWindow distanceWindow;
    GuideManager guideView;
    BookAnnotations cloudBook;
    public boolean isAutoTurnEnabled;
    Activity_BookBrowser_TXT activity;
    AbsWindow mNextWindow;
    AbsWindow autoScrollWindow;
    AbsWindow brightWindow;
    boolean bookOpened;
    /**
     * `handleDrmChapter` appends trace fields to it, so it grows over calls instead of being
     * overwritten.
     */
    String mBookNameBuffer;//打印log用
    CommonWindow bookCityCommonWindow;
    WindowWebView mWebView;
    public LayoutCore layoutCore;
    public BookView bookView;
    public BaseBook book;
    public String bookPath;
    private boolean mSwitchingBook;
    private boolean hasSerialCatalog;
    private int pendingChapterId;
    private float mBrightness;
    boolean mIsSelectionMode;
    private Rect mVisibleRect;
    boolean isRefreshPending = false;
    /**
     * Stays -1 until a fee chapter index is stored; `resumeDrmChapter` passes it to
     * `onBookOpenSuccess` or `openChapterCore`.
     */
    int mChapterFeeIndex = -1;
    /**
     * Left, top, right, bottom slots; `setPadding` replaces the whole array reference rather than
     * copying the values.
     */
    private int[] mPadding = {0, 0, 0, 0};
    boolean isBookOpening = false;
    /**
     * These three listeners are created once with the fragment and reused by every window that
     * `showWebWindow` builds.
     */
    private WindowAnimationListener mWindowListener = new WindowAnimationListenerImpl(this);
    private TitleListener mWindowCallback = new BookCityTitleListener(this);
    private WebViewPageListener mWebCallback = new BookCityPageListener(this);
    /**
     * Once `showDeleteContentDialog` sets this, later calls to it return at the first check.
     */
    private boolean isMenuShowing = false;

    /**
     * Reaches the `buttonBrightness` field of `WindowManager.LayoutParams` through reflection and
     * caches the `Field` in a static, so every instance shares the lookup.
     */
    static class ButtonBrightnessHelper {
        private static Field sButtonBrightnessField;

        /**
         * Returns true right away once the field is cached. Otherwise it tries the lookup: success
         * caches it and returns true, while failure prints the stack trace and returns false.
         * Because the cache stays null after a failure, the next call repeats the lookup.
         */
        static boolean isBrightnessSupported() {
            if (sButtonBrightnessField == null) {
                try {
                    // `$` is the binary-name separator that `Class.forName` needs for the nested
                    // `LayoutParams` class.
                    sButtonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                    return true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                return false;
            } else
                return true;
        }

        /**
         * Does nothing until `isBrightnessSupported` has cached the field, so callers should check
         * support first. Reflection errors are printed, not thrown, and the params then keep their
         * old value.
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
     * Offers to jump to the reading position synced from the cloud when it lies ahead of the local one.
     */
    private void checkCloudReadProgress() {
        // Needs both the layout core and the cloud record, and must not have run before. For
        // special books it also waits until the catalog has loaded, so the chapter name can be
        // resolved.
        if (layoutCore != null && cloudBook != null && !cloudProgressChecked && (!isSpecialBook() || catalogLoaded)) {
            // The flag is set before the detailed checks, so a cloud position that is behind,
            // empty or already visible also ends all later attempts.
            cloudProgressChecked = true;
            // Offers the prompt only if the cloud position is non-empty, is not a temporary
            // chapter position and is not on the current page. `comparePosition(local, cloud)`
            // must also be negative, TTS must not be playing and the activity must not be
            // finishing.
            if (!layoutCore.isTempChapterPosition(cloudBook.mReadPosition) && !StringUtil.isEmptyNull(cloudBook.mReadPosition)
                    && !StringUtil.isEmptyNull(layoutCore.getPosition()) && !layoutCore.isPositionInCurPage(cloudBook.mReadPosition)
                    && core.comparePosition(layoutCore.getPosition(), cloudBook.mReadPosition) < 0
                    && (mTtsController == null || mTtsController.getStatus() != TTSStatus.Play)
                    && !isFinishing()) {
                View parent = (View) container.getParent();
                View decorView = getActivity().getWindow().getDecorView();
                if (decorView != null && decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).getChildCount();
                }
                // A missing or non-group parent counts as one child, so it does not block the
                // prompt. More than one child means another view sits beside the reader, and the
                // prompt is skipped.
                int childCount = parent != null && parent instanceof ViewGroup ? ((ViewGroup) parent).getChildCount() : 1;
                if (childCount <= 1 && (mControl == null || !mControl.hasShowWindow()) && cloudBook != null) {
                    // Night mode picks a different format string; both take the same four
                    // arguments.
                    String format = getString(ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                            ? R.string.cloud_load_book_sys_night
                            : R.string.cloud_load_book_sys);
                    // The date reads as the localized "today" when the cloud read time falls on
                    // the current day, and as a year-month-day string otherwise.
                    String day = Util.compareToday(cloudBook.mReadTime, System.currentTimeMillis())
                            ? getString(R.string.today) : Util.getyyyy_MM_dd(cloudBook.mReadTime);
                    if (!StringUtil.isEmptyNull(cloudBook.mReadPosition)) {
                        String chapterName = layoutCore.getChapterNameByPosition(cloudBook.mReadPosition);
                        LOG.I("LOG", "rsp.mReadpostion:" + cloudBook.mReadPosition + " chapName:" + chapterName);
                        String chapName = StringUtil.isEmptyNull(chapterName)
                                ? APP.getString(R.string.chap_name_none)
                                : chapterName;
                        // Format arguments in order: day, `HH:mm` time, device name (or a
                        // placeholder when empty), chapter name (or a placeholder). The result is
                        // parsed as HTML, so the format strings may carry markup.
                        Spanned spanned = Html.fromHtml(String.format(format, day, Util.getHH_mm(cloudBook.mReadTime),
                                StringUtil.isEmptyNull(cloudBook.mDeviceName)
                                        ? getString(R.string.device_none) : cloudBook.mDeviceName, chapName));
                        // The result listener is installed before `showDialog`, so the button
                        // choice reaches `SyncReadProgressListener`.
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
     * Dismisses through `mControl` with the given animation id and then closes the panel if
     * present; `mControl` must be non-null here.
     */
    final void dismissWindow(int animId) {
        mControl.dissmiss(animId);
        if (mPanel != null) {
            mPanel.dismiss();
        }
    }

    private void showGuide(final String bookId) {

        // Shows the guide only when `GuideConfig` allows the `guideOld19` key with value 1001. The
        // `GuideManager` is created lazily and reused on later calls.
        if (GuideConfig.shouldShowGuide("guideOld19", 1001)) {
            if (guideView == null) {
                guideView = new GuideManager();
            }
            guideView.showGuideAt(getActivity(), container, "guideOld19");
        }
    }

    /**
     * Returns true when an exit dialog was shown, so the caller can hold off closing while the
     * dialog decides.
     */
    private boolean showCacheExitDialog() {
        BookItem xwbBook = (book == null ? null : book.getBookItem());
        // Without a book item, the fragment's `hashCode` string stands in as the download key, and
        // "0" stands in as the book id for the chapter-pack task name.
        String bookInfoId = xwbBook == null ? String.valueOf(hashCode()) : xwbBook.mFile;
        String taskBookId = ValviVioHelper.getChapPackTask1Name(xwbBook == null ? "0" : ("" + xwbBook.mBookID));
        boolean active;
        // Special books look up an active order task by chapter-pack task name; other books look
        // for a download task keyed by file path.
        if (isSpecialBook()) {
            active = ReadOrderTaskManager.getInstance().isTaskActive(taskBookId);
        } else {
            active = DownloadManager.getInstance().containsTask(bookInfoId);
        }

        if (active) {
            String title = getString(R.string.exit_reading);
            String content = APP.getString(R.string.chap_download_cache_tip);
            // The listener receives both keys so it can act on whichever task applies.
            APP.showDialog(title, content, R.array.chap_cache_download, new CacheExitDialogListener(this, taskBookId, bookInfoId), null);
            return true;
        }
        return false;
    }

    /**
     * Builds a new web window on each call, wires the shared listeners, starts loading `url`, and
     * adds the window to the activity content hidden. It then registers the window with
     * `CommonWindowManager` under key 4. `removeWebWindow` undoes the attachment and the title
     * callback.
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
        // Added as GONE, so it takes no layout space until something changes its visibility.
        bookCityCommonWindow.setVisibility(View.GONE);
        getActivity().addContentView(bookCityCommonWindow, params);
        CommonWindowManager.getInstance().addWindow(4, bookCityCommonWindow);
    }

    /**
     * Detaches the window only if it is still attached, then clears both references and the
     * manager's title callback. With no window, only the web view field and the callback are
     * cleared.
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
        // Runs `AutoScrollTipTask` 250 ms later on the fragment's handler.
        getHandler().postDelayed(new AutoScrollTipTask(this), 250);
    }

    /**
     * Catalog ids are zero-based and the result is one-based, so id 0 returns 1. Returns -1 when
     * the current catalog item is null or is not a `ChapterItem`. `layoutCore` must be set.
     */
    public int getCurrentChapterNumber() {
        Object chapItem = layoutCore.getCatalogItemCur();
        if (chapItem != null && chapItem instanceof ChapterItem) {
            return ((ChapterItem) chapItem).getId() + 1;
        }
        return -1;
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int chapterIndex, float offset, int currentIndex, float currentOffset) {
        int ideaPercentCount = 0;
        try {
            float curOffset = 1;
            if (chapterIndex == currentIndex) {
                curOffset = currentOffset;
            }
            ideaPercentCount = ideaManager.getPercentIdeaCount(chapterIndex + 1, offset, curOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(ideaPercentCount);
    }

    @Override
    public void onNightChanged() {

    }

    /**
     * Returns false unless loading. Otherwise it compares the per-book counter stored under
     * `bookRelation` plus `bookId`, so stored values 0 and 1 return true and 2 or more return
     * false.
     */
    final boolean shouldShowRelation() {
        if (!isLoading) {
            return false;
        }
        int count = TmpBookPrefs.getInstance().getInt("bookRelation" + bookId, 0);
        return count < 2;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The extra is true only in landscape, so the started screen knows whether to skip its
        // exit animation.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
        // Unlike `startActivity`, this path also closes the `read` duration after launching.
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
     * Shows the auto-scroll toast at most three times per update version. The counter defaults to
     * the version number V and toasts while V <= n < V+3, storing n+1 each time. With V=100, calls
     * toast at 100, 101 and 102 and stop at 103. A stored value below V returns silently. A
     * non-numeric version string makes `parseInt` throw.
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
        // Applies only on API level exactly 18, and only when the reader is configured to hide the
        // system bar.
        if (Build.VERSION.SDK_INT == 18 && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            activity.showSystemStatusBar();
        }
    }

    final boolean isSpecialBook() {
        // Type 24 selects the special-book paths used by the cloud check, exit dialog, fee pages,
        // DRM errors and resume.
        return book != null && book.getBookItem() != null && book.getBookItem().mType == 24;
    }

    /**
     * Prefers `plugin_dict2` and loads its dictionary when installed. Otherwise it falls back to
     * `plugin_dict` and points `DictWrapper` and the native core at that plugin's directory. When
     * the second plugin is installed, `mDictPlugin` is never created, so `isDictPluginInstalled`
     * would return false.
     */
    private void initDictPlugin() {
        mDictPlugin2 = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        if (isDictPlugin2Installed()) {
            mDictPlugin2.loadDict();
        } else {
            mDictPlugin = (DictPluginInstaller) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                // The path joins the plugin directory and the file name directly, with no
                // separator added here.
                core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }

    private boolean isDictPluginInstalled() {
        // Counts as installed only when the plugin object exists, its `plugin.meta` file is
        // present and `isInstall(0.0, false)` agrees; the dict2 check uses the same three steps.
        return mDictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && mDictPlugin.isInstall(0.0, false);
    }

    private boolean isDictPlugin2Installed() {
        return mDictPlugin2 != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")
                && mDictPlugin2.isInstall(0.0, false);
    }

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

    public void installTask2(int chapIndex) {
        // `book` must be non-null. The task is posted to the handler rather than run inline.
        if (!book.isFineBook())
            getHandler().post(new MissingChapterTask(this, chapIndex));
    }

    @Override
    public boolean onBackPress() {
        // Always finishes and consumes the back press, so no other back handling runs.
        finish();
        return true;
    }

    public boolean isCurrentBookLoading() {
        return book != null && book.isFineBook();
    }

    public void hideNavigationBarIfNeeded() {
        // The navigation bar is left alone while any of these four window ids is showing.
        if (mControl.isShowing(900000001)
                || mControl.isShowing(900000000)
                || mControl.isShowing(800000000)
                || mControl.isShowing(900000004)) {
            return;
        }
        SystemBarUtil.closeNavigationBar(getActivity());
    }

    /**
     * Reports hidden, exists, read and write flags for both files. Paths are written only for the
     * "before" entry; the "after" entry lists flags alone.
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
     * Chapter ids below zero skip the lock. Either way `notifyDownLoadChapFinish(true)` runs
     * exactly once: inside the lock when one is returned, otherwise through the fallback below.
     */
    private void handleDrmChapter(int bookId, int chapterId, boolean isTraceEnabled) {
        boolean handled = false;
        Object obj = null;
        if (chapterId >= 0) {
            obj = DrmTokenTask.lockFor(bookId, chapterId);
        }

        if (obj != null) {
            // Holding the per-chapter lock serializes tracing and the finish notice with any other
            // code holding the same object.
            synchronized (obj) {
                if (isTraceEnabled) {
                    String drmPath = DrmFilePaths.getValviVioFilePath(bookId, chapterId);
                    boolean exists = FILE.isExist(drmPath);
                    // An absent DRM file records an empty token and skips the file read.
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

    private void handleDrmError(DrmResultInfo info) {
        APP.hideProgressDialog();
        // Hides the progress dialog first. An auto-ordered special book then asks for the chapter
        // fee through `DrmOrderCallback` instead of showing any dialog.
        if (isSpecialBook() && AssetSaveManager.isBookAutoOrder(info.bookId)) {
            DrmOrderCallback listener = new DrmOrderCallback(this, info);
            TraceLogger.getInstance().append("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + info.bookId + ",chapter=" + info.chapterId);
            DownloadDispatcher.getInstance().requestChapFee(info.bookId, info.chapterId, listener, false);
        } else {
            String msg = info.msg;
            // An empty server message falls back to the invalid-user DRM text.
            if (StringUtil.isEmpty(msg)) {
                msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
            }
            ActivityBase owner = (ActivityBase) getActivity();
            owner.getAlertDialogController().setListenerResult(new DrmRefusalDialogListener(this, info));
            // The neutral button gets a label only when `msgType` is 5; an empty label leaves that
            // button out.
            String button = info.msgType == 5 ? getString(R.string.drm_error_dialog_neutral) : "";
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_key", getBookIdText());
            map.put("cli_res_type", "expose");
            map.put("cli_res_name", "drm\u5f39\u7a97");
            // The exposure event is sent before the dialog is shown.
            BEvent.showEvent(map, true, null);
            owner.getAlertDialogController().showDialog(owner, msg,
                    getString(R.string.ask_tital), getString(R.string.btn_cancel), button, getString(R.string.drm_error_dialog_positive), true, false);
        }
    }


    private void resumeDrmChapter() {
        // A special book not yet opened goes through the normal open-success path with the fee
        // index. An opened one resets the trace log and reopens that chapter; other books post
        // handler message 410.
        if (isSpecialBook()) {
            if (!bookOpened) {
                onBookOpenSuccess(mChapterFeeIndex);
            } else {
                TraceLogger.getInstance().reset();
                TraceLogger.getInstance().append("chapFee,resumeDrm,bookId=" + getBookId() + ",chapter=" + mChapterFeeIndex);
                openChapterCore(getBookId(), mChapterFeeIndex, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    /**
     * Returns an empty list rather than null when the menu bar has no top view.
     */
    public ArrayList<View> getTopViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (mReadMenuBar != null && mReadMenuBar.getTopView() != null) {
            list.add(mReadMenuBar.getTopView());
        }
        return list;
    }

    /**
     * Collects bottom views in a fixed order, starting with the menu bar and ending with the
     * brightness window. Unlike `getTopViews`, it returns null instead of an empty list, so
     * callers must null-check.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (mReadMenuBar != null && mReadMenuBar.getBottomView() != null) {
            list.add(mReadMenuBar.getBottomView());
        }
        if (currentWindow != null && currentWindow.getBottomView() != null) {
            list.add(currentWindow.getBottomView());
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
     * Keeps the dialog's bottom view a fixed gap above the dialog's bottom edge. The gap is
     * captured on the first call while `mBottomOffset` is 0. Example: window bottom 1000 and view
     * bottom 900 give a gap of 100. If the window bottom later becomes 800, the target is 700 and
     * the view shifts by -200.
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

    private void saveIdeaState(Bundle outState) {
        // Saves the book id and name only when a book item exists; otherwise the bundle gets
        // nothing.
        if (book != null && book.getBookItem() != null) {

            IdeaDialog.putBookInfo(outState, String.valueOf(book.getBookItem().mBookID)
                    , book.getBookItem().mName);
        }
    }

    /**
     * Shows nothing if already shown, if the per-book preference flag is false, if the activity is
     * not an `ActivityBase`, if the book is not an `EpubBook2`, or if the book is fine.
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
        // Set before the dialog is built, so repeated calls cannot stack a second dialog.
        isMenuShowing = true;

        AlertDialogController controller = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup group = (ViewGroup) (View.inflate(getActivity(), R.layout.delete_content_check, null));
        Util.applyAlertDialogCenterMargin(group);
        TextView showTextView = (TextView) group.findViewById(R.id.delete_content_show);
        showTextView.setText(R.string.read_chap_error_delete_content);
        CheckBox checkBox = (CheckBox) group.findViewById(R.id.delete_source_checkbox);
        // The checkbox and its whole row share one `CheckBox`, and the result listener reads that
        // same box when a button is pressed.
        checkBox.setOnClickListener(new DeleteBoxClickListener(this, checkBox));
        group.findViewById(R.id.checkbox_container).setOnClickListener(new DeleteBoxRowClickListener(this, checkBox));
        controller.setListenerResult(new ChapterErrorDialogListener(this, checkBox));
        controller.showDialogSingle(getActivity(), group, APP.getString(R.string.ask_tital), APP.getString(R.string.btn_cancel), "", APP.getString(
                R.string.btn_ok), false, true);
    }

    private void sendClickEvent(String id) {
        // Sends the click event only when book metadata exists, tagging it with the book name, id
        // and the given resource type.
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
            // Resets both stored read offsets to zero; with no book, nothing changes.
            book.setReadOffset(0.0F, 0.0F);
        }

    }
}
