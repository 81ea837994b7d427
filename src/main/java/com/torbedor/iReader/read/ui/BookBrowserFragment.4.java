/*
 * Sets up and drives the reading screen: a layout core fed from the saved read settings and
 * drawing into a book view, with touch, key, text-to-speech, search, highlight and clock/battery
 * listeners around it. initBookView creates the core once and loads the settings into it through
 * applyReadConfig; initHighLighter then needs that core, because it registers the highlighter as
 * the core's draw callback. Menu toggling, read-mode and permission dialogs, serial update
 * notices, notes, bookmark sync and the speech plugin check all act on the shared book and
 * layoutCore fields. Several of these actions also build click or exposure event maps.
 */
package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Book.PatchableBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadType;
import app.cloud.CloudSyncManager;
import app.cloud.CloudUtil;
import app.idea.db.PercentIdeaDao;
import reader.gift2.GiftResponse;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {

    public static boolean ideaDialogVisible;

    public static boolean sDebugFlag = false;

    private String mFrom;
    FrameLayout container;
    /**
     * Anchors of the idea rect built in applyReadConfig; a value of 0 or below makes it fall back
     * to the display width or height.
     */
    int mSelectStart = -1, lastResult = -1;
    public ConfigChanger configChanger;

    private View mRootView;
    Activity_BookBrowser_TXT activity;
    public LayoutCore layoutCore;
    public BaseBook book;
    GestureDetector gestureDetector;

    private Rect mVisibleRect;
    public boolean isAutoTurnEnabled;
    private boolean isIdeaVisible;
    private boolean mIsPaused;
    private boolean mIsResumed;
    Searcher mSearcher;
    TtsManager mTtsController;
    String bookId;

    private View.OnKeyListener keyListener;
    private BroadcastReceiver mActionReceiver;
    Time mLastActiveTime = new Time();
    boolean isDoubleTapHandled = false;

    IdeaManager ideaManager;
    GuideManager guideView;
    public BookView bookView;
    BookAnnotations cloudBook;

    boolean hasPendingLoad;
    boolean isVerticalLayout;
    private boolean hasOpenFailed;
    boolean isLoading, isLoadingBook;
    Dialog mLoadingDialog;
    boolean isAutoScrolling = false;
    /**
     * Left, top, right, bottom insets; only index 0 is read here, when widening the left padding
     * in landscape on notched screens.
     */
    private int[] mPadding = {0, 0, 0, 0};
    /**
     * Extra pixels added to the info bar height when the device check in applyReadConfig passes on
     * a notched portrait screen without a navigation bar.
     */
    private int infoBarPadding = Util.dipToPixel2(6);
    private Runnable mHideMenuRunnable = new HideMenuRunnable(this);
    /**
     * Current serial update notice state; requestUpdateNotifyChange sends its opposite to the
     * server.
     */
    boolean isSerialNotifyOn;
    boolean isRefreshPending = false;

    HighLighter highLighter;

    // 通过反射设置按键背光亮度
    static class ButtonBrightness {
        private static Field sButtonBrightnessField;

        /**
         * Returns true if the field was resolved now or by an earlier call. If the class or field
         * is missing, it returns false and the cache stays null, so the next call tries again.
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
         * Does nothing when init has not found the field; reflection errors are printed and
         * ignored, so the params stay as they were.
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
     * Removing pending callbacks before posting keeps at most one hide runnable queued from here.
     * While isRefreshPending is true, further calls post nothing.
     */
    final void postHideMenu() {
        if (!isRefreshPending) {
            isRefreshPending = true;
            getHandler().removeCallbacks(mHideMenuRunnable);
            getHandler().postDelayed(mHideMenuRunnable, 200L);
        }
    }

    /**
     * Reloads the read settings and pushes every layout value into the core, including colours,
     * fonts, spacing, margins, notch-aware padding and orientation. It ends by rebuilding
     * configChanger and the rect where the idea marker is placed.
     */
    final void applyReadConfig() {
        ConfigMgr mgr = ConfigMgr.getInstance();
        mgr.load();
        Config_Read readConfig = mgr.getReadConfig();
        RenderConfig mRenderConfig = readConfig.buildRenderConfig();
        // The core's minimum move distance is 1.5 times the system touch slop; a slop of 16 px
        // gives 24 px.
        core.setMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(mRenderConfig.getFontColor());
        // Inner line spacing is half the line spacing, so a line space of 1.2 gives 0.6; section
        // spacing uses the same value for both.
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.mLineSpace * 0.5f);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.mLineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.mSectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.mSectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);
        // When the English font setting equals the fixed marker string, English text uses the
        // Chinese font family instead.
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
        // Without an ActivityBase host, the screen is treated as portrait with no navigation bar.
        if (hostActivity != null && hostActivity instanceof ActivityBase) {
            hasNavBar = ((ActivityBase) hostActivity).phoneHasNav();
            isVertical = APP.isScreenPortrait;
        } else {
            isVertical = true;
            hasNavBar = false;
        }
        // On a notched screen, the top padding becomes the notch height only when neither the top
        // info bar nor the system bar is shown, no book is loading, and the screen is portrait or
        // the top pane of a split window.
        boolean isTopBarIn = DisplayUtil.hasNotch && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar
                && !isCurrentBookLoading() && (isVertical || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
        boolean isBottomBarIn = DisplayUtil.hasNotch && !readConfig.mEnableShowBottomInfobar && !hasNavBar
                && !isCurrentBookLoading() && isVertical;
        boolean isRightIn = DisplayUtil.hasNotch && !hasNavBar && !isVertical;
        // In landscape on a notched screen, left padding is at least 1.2 times mPadding[0]; 50
        // gives 60, which beats a configured 40. Right padding is at least two thirds of the notch
        // height; 90 gives 60.
        layoutCore.setConfigPadding(DisplayUtil.hasNotch && !isVertical
                        ? (int)Math.max(mRenderConfig.getPaddingLeft(), mPadding[0] * 1.2) : mRenderConfig.getPaddingLeft(),
                isTopBarIn ? DisplayUtil.notchHeight : mRenderConfig.getPaddingTop(),
                isRightIn ? Math.max(DisplayUtil.notchHeight * 2 / 3, mRenderConfig.getPaddingRight()) : mRenderConfig.getPaddingRight(),
                isBottomBarIn ? DisplayUtil.notchHeight : mRenderConfig.getPaddingBottom());
        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));
        if (DisplayUtil.hasNotch && Util.isVivoPhone() && isVertical && !hasNavBar)
            layoutCore.setConfigInfobarH(mRenderConfig.getInfoBarHeight(), mRenderConfig.getInfoBarHeight() + infoBarPadding);
        else
            layoutCore.setConfigInfobarH(mRenderConfig.getInfoBarHeight());
        // An opened book's own orientation wins over the saved vertical-layout setting.
        if (book != null && book.isBookOpened())
            isVerticalLayout = book.isVerticalLayout();
        else
            isVerticalLayout = readConfig.mIsVLayout;
        layoutCore.setConfigIsVerticalLayout(isVerticalLayout);
        if (highLighter != null) {
            // 设置高亮条垂直/水平模式、宽度
            highLighter.setIsVertical(isVerticalLayout);
            highLighter.setCurrentWidth(mSelectStart, lastResult);
        }
        // Rebuilt on every call, so it always wraps the current core.
        configChanger = new ConfigChanger(layoutCore);
        // With no selection (mSelectStart starts at -1) the display width is used, and the rect is
        // centred: 1080 px wide and 100 px for txt_idea_bottom_width gives 490 to 590. With
        // mSelectStart 500 it gives 200 to 300.
        float left = ((mSelectStart <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : mSelectStart)
                - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
        float right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // With no lastResult, the bottom is the display height minus the status bar when the
        // system bar is shown; for example, 2160 - 72 gives 2088. y1 then sits one info bar height
        // above it.
        float y2 = lastResult <= 0 ? (DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().
                mEnableShowSysBar ? Util.getStatusBarHeight() : 0))
                : lastResult;
        float y1 = y2 - mRenderConfig.getInfoBarHeight();
        RectF mIdeaRect = new RectF(left, y1, right, y2);
        layoutCore.setInformationIdeaRectParam(mIdeaRect);
    }

    /**
     * Requires book and mTtsController to be set. The core, searcher and renderer are each created
     * only once, so applyReadConfig runs here only on first creation; later calls just refresh the
     * fine-book flag, the font choice and the listeners.
     */
    private void initBookView() {
        bookView = (BookView) mRootView.findViewById(R.id.bookview);
        if (layoutCore == null) {
            layoutCore = new LayoutCore(bookView);
            layoutCore.setEventCallback(this);
            applyReadConfig();
        }
        layoutCore.setFineBook(book.isFineBook());
        mTtsController.setBookCore(layoutCore);
        if (mSearcher == null) {
            mSearcher = new Searcher(layoutCore);
            initSearchListener();
        }
        // Only fine books honour the saved EPUB font switch; every other book renders main text in
        // the system font.
        if (book.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else
            layoutCore.setIsMainTextUseSystemFont(true);
        // The surface callback is cleared before the size listener is attached, so size changes go
        // through BookViewSizeListener.
        bookView.setSurfaceCallback((SurfaceHolder.Callback) null);
        bookView.setBookViewListener(new BookViewSizeListener(this));
        if (!bookView.isRendererSet()) {
            bookView.setupRenderer(new PageRenderer(this));
        }
    }

    // 高亮条：创建并配置参数，设置内核句柄与书签
    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }
        // 设置高亮条垂直
        highLighter.setIsVertical(isVerticalLayout);
        highLighter.setIdeaManager(ideaManager);
        // 设置内核句柄
        highLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(book.getBookMarks());
    }

    /**
     * The touch listener is attached only when both the book and its view exist; the detector
     * itself is always replaced.
     */
    final void initGestureDetector() {
        gestureDetector = new TouchGestureDetector(new GestureListener());
        if (book != null && bookView != null) {
            bookView.setLongClickable(true);
            bookView.setOnTouchListener(new PageTouchListener(this));
        }
    }

    private void initKeyListener() {
        keyListener = new KeyEventListener();
    }

    class KeyEventListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While a window is shown, key codes 24 and 25 (Android's volume up and down) return
            // false so the core does not get them.
            if (mControl.hasShowWindow()) {
                switch (keyCode) {
                    case 24:
                    case 25:
                        return false;
                }
            }
            // All other keys are translated to the core's own code and action values, and the
            // core's return value decides whether the event is consumed.
            int JNICode = Util.getJNIKeyEventCode(event);
            int JNIAct = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(JNICode, JNIAct);
        }
    }

    /**
     * Registers one receiver for the per-minute time tick and battery changes. A second call does
     * nothing while one is held; registration errors are logged and the field keeps the instance.
     */
    private void registerTimeTickReceiver() {
        if (mActionReceiver == null) {
            mActionReceiver = new InfobarRefreshReceiver(this);
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_TIME_TICK);
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            try {
                getActivity().registerReceiver(mActionReceiver, mFilter);

            } catch (Throwable e) {
                LOG.e(e);
            }

        }
    }

    /**
     * The finally block always clears the field, even if unregistering throws, so the next
     * register call creates a new receiver.
     */
    private void unregisterTimeTickReceiver() {
        try {
            getActivity().unregisterReceiver(mActionReceiver);

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mActionReceiver = null;
        }
    }

    private void initTtsListener() {
        mTtsController.setCallback(new TtsStateListener(this));
    }

    private void initSearchListener() {
        mSearcher.setListener(new SearchStateListener(this));
    }

    /**
     * Replaces the page touch listener and the key listener with result-mode ones; nothing changes
     * when the book view is null.
     */
    private void initTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new ResultTouchListener(this));
            keyListener = new ResultKeyListener(this);
        }
    }

    /**
     * Only an EpubBook2 that is a fine book follows the switch; other books stay on the system
     * font. The font-change click event is sent even when no core exists yet.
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
     * Does nothing until a book is opened or while the guide is showing. If the menu can be
     * closed, it closes and returns. If the menu cannot open, the method returns unless window
     * 900000004 is showing, in which case that window is dismissed and the menu opens.
     */
    public void toggleMenu() {
        if (layoutCore == null || !layoutCore.isBookOpened())
            return;
        if (guideView != null && guideView.isShowing()) {
            return;
        }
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
        // In immersive mode the menu is posted 100 ms after the navigation bar is opened;
        // otherwise it is posted without delay.
        boolean isImmersive = isImmersiveMode();
        long delay = isImmersive ? 100 : 0;
        getHandler().postDelayed(new ShowReadMenuTask(this, isImmersive), delay);
    }


    public void showPushPermissionDialog() {
        AlertDialogController controller = new AlertDialogController();
        String message = getString(R.string.warn_push_permission);
        controller.setListenerResult(new NotificationDialogListener(this));
        controller.showDialog(getActivity(), message, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);

        // The exposure event is reported only when both the book and its item are present.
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
     * set is 0 when the notice is currently on and 1 when it is off, so the request asks for the
     * opposite state; nothing is sent without a book id.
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

    public void requestUpdateNotifyStatus() {
        // When getNetType reports -1, the state is read from local storage instead of the server.
        if (Device.getNetType() == -1) {
            loadSerialNotifyState();
        } else {
            String URLToRequest = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
            PluginRely.getUrlString(false, PluginRely.appendURLParam(URLToRequest), new UpdateNoticeStateListener(this), null);
        }
    }

    /**
     * The stored value is a comma-separated list of hash codes of bookId plus user name. For
     * example, if (bookId + userId).hashCode() is -456 and the list is "123,-456", the notice
     * counts as on.
     */
    private void loadSerialNotifyState() {
        String notifyBookIds = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(notifyBookIds)) { // 本地是否开启过追更
            isSerialNotifyOn = false;
        } else {
            String[] ids = notifyBookIds.split(",");
            if (ids.length == 0) { // 记录开启的书籍个数为0本
                isSerialNotifyOn = false;
            } else {
                String userId = Account.getInstance().getUserName();
                // With an empty user name or book id, isSerialNotifyOn is left as it was.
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
     * The dialog is built once and reused, and shown only when not already visible. The exposure
     * event goes out after show, and any failure while building it is swallowed.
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
     * Records a note for the current page. The chapter id is the 1-based max chapter index, the
     * position range is the page's min and max, and style holds the creation time.
     */
    private void saveIdea(String content, String chapterName, boolean isMarkNote) {
        NoteIdea idea = new NoteIdea();
        idea.bookId = book.getBookItem().mID;
        idea.scale = layoutCore.getPageMaxPercentInChapter();
        idea.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        idea.positionS = layoutCore.getPageMinPosition();
        idea.positionE = layoutCore.getPageMaxPosition();

        idea.style = System.currentTimeMillis();
        // When the chapter has no name, a formatted label with the 1-based current chapter index
        // is used instead.
        idea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
        idea.remark = content;
        idea.notesType = isMarkNote ? 1 : 2;
        // The unique key joins the chapter percent with a random UUID, so two notes at the same
        // percent still differ.
        idea.unique = idea.scale + "_" + UUID.randomUUID().toString();
        idea.summary = chapterName;
        // The note is added to the manager, stored in the percent idea table, announced, and then
        // the info bar is refreshed so the new note count shows.
        ideaManager.addIdea(idea, false, null);
        PercentIdeaDao.getInstance().insert(idea);
        ideaManager.notifyIdeaAdded(idea);
        layoutCore.onRefreshInfobar();
        showCircleGuide(isMarkNote);
    }

    /**
     * Book items of type 3 or 4, and books with a blank cloud key, queue nothing. A null list
     * queues an empty id list.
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
            // Each mark id is derived from the book key and the mark's position.
            String id = CloudUtil.getBookMarkId(key, m.mPositon);
            ids.add(id);
        }
        CloudSyncManager.getInstance().queueBookIds(1, key, ids);
    }

    final void showBookMarkList() {
        // Passes a ParseSuccessListener to applyAdPatch, which forwards it only when the book is a
        // PatchableBook.
        applyAdPatch(new ParseSuccessListener(this));
    }

    /**
     * Wires the read type panel inside the font window to window status, read mode selection,
     * click and long click listeners, and copies the immersive state into it.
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
    private void setupAdjustScreen(WindowReadType windowReadType) {
        // In portrait the label offers the horizontal switch, otherwise the vertical one; the icon
        // is the same either way.
        boolean isPortrait = activity.isScreenPortrait();
        windowReadType.setAdjustScreenStatus(isPortrait, R.drawable.menu_screen_icon_h,
                isPortrait ? APP.getString(R.string.dialog_menu_read_screen_H) : APP.getString(R.string.dialog_menu_read_screen_V));
        windowReadType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    /**
     * The checks run in order: no speech on a fee page, and none on a book that is not horizontal.
     * Next, any installed plugin older than 2.0 gets the forced update dialog. After that comes
     * the optional update check, and only then does the plugin load.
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
        // The update dialog needs an existing download task, a stored version below the newest,
        // and an installer update. The newest version is stored first: with 0 stored and 3.1
        // newest, the dialog shows once, and the next call finds 3.1 and loads the plugin.
        if (task != null && (version < newestVersion && installer.hasUpdate(newestVersion))) {
            SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) newestVersion);
            mTtsController.showUpdateDialog();
            return;
        }
        mTtsController.loadPlugin();
    }
}
