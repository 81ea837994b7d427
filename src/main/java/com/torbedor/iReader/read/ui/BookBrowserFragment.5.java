/*
 * Builds and shows the reader's pop-up setting windows (font, brightness, auto-scroll,
 * text-to-speech, progress, spacing, background theme, chapter list) and loads chapter catalogs
 * into the layout engine. Each window is filled from the ConfigMgr read config and handed listener
 * objects built with this fragment, so user actions flow back through the fragment's layoutCore,
 * configChanger and book. setupReadMenu and showProgressWindow both overwrite the shared
 * dividePageCallback and navigationCallback, so whichever ran last receives paging and navigation
 * events. Most windows are shown through mControl under a window id.
 */
package com.torbedor.iReader.read.ui;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.read.Config.PageLayoutConfig;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import java.lang.reflect.Field;
import java.util.List;
import reader.notes.ChapListPanel;

/**
 * Listener and runnable classes built in this class all receive this fragment, so they can reach
 * its package-private fields such as layoutCore, book and the window references.
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter>
        implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {
    public static boolean ideaDialogVisible;
    public static boolean sDebugFlag = false;
    String bookId;
    boolean hasPendingLoad;
    /**
     * When true, showTtsWindow calls showRelationTing on the new TTS window before wiring it.
     */
    boolean isLoading;
    TtsManager mTtsController;
    private ReadPanel mPanel;
    LinkHandler linkHandler;
    private boolean isInitialized;
    private CountDownTimer countDownTimer;
    private View.OnKeyListener keyListener;
    /**
     * Replaced on every setupReadMenu or showProgressWindow call, and set to null there when
     * page-based progress is off.
     */
    private JNIDividePageCallback dividePageCallback;
    private JNINavigationCallback navigationCallback;
    IdeaManager ideaManager;
    private boolean hasSerialCatalog;
    /**
     * Set to true only by loadSerialCatalog, and only after it has filled the catalog.
     */
    private boolean catalogLoaded;
    FrameLayout container;
    ChapListPanel mMultiWindowHelper;
    WindowBase currentWindow;
    private WindowCustomBackgroundTheme mBackgroundThemeWindow;
    AbsWindow distanceWindow;
    BookAnnotations annotations;
    public boolean isActive;
    Activity_BookBrowser_TXT activity;
    AbsWindow autoScrollWindow;
    AbsWindow mNextWindow;
    AbsWindow windowReadBNew;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookView bookView;
    public BaseBook book;
    /**
     * Both start at -1 and are passed unchanged to the background theme window in
     * showBackgroundThemeWindow.
     */
    int mSelectStart = -1;
    int lastResult = -1;
    MotionEvent mTouchEvent = null;
    public MotionEvent motionEvent = null;
    MotionEvent mPendingEvent = null;

    /**
     * Reaches WindowManager.LayoutParams.buttonBrightness through reflection and caches the Field
     * in a static, so the lookup succeeds at most once per process.
     */
    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        /**
         * Returns true at once when the field is already cached. Otherwise it looks the field up,
         * caches it and returns true. On ClassNotFound or NoSuchField it logs and returns false,
         * leaving the cache null so the next call tries the lookup again.
         */
        static boolean isBrightnessSupported() {
            boolean supported = false;
            if (ButtonBrightnessHelper.buttonBrightnessField != null) {
                return true;
            }

            try {
                ButtonBrightnessHelper.buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return supported;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return supported;
            }
        }

        /**
         * Does nothing until isBrightnessSupported has cached the field, so callers must ask that
         * first. Reflection errors are logged, not thrown, and the params then keep their old
         * value.
         */
        static void setButtonBrightness(WindowManager.LayoutParams param, float value) {
            if (ButtonBrightnessHelper.buttonBrightnessField != null) {
                try {
                    ButtonBrightnessHelper.buttonBrightnessField.setFloat(param, value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wires the bottom menu's progress bar. The last init argument is 2 in two-page layout and 1
     * otherwise. The position string is read once here, so all three listeners share the position
     * the book had when the menu was set up.
     */
    private void setupReadMenu(ReadMenu_Bar readMenu_Bar) {
        boolean readProgressPageEnable = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        readMenu_Bar.initWindowReadProgress(layoutCore, readProgressPageEnable, 0, layoutCore.isTwoPage() ? 2 : 1);
        String position = layoutCore.getPosition();
        readMenu_Bar.setListenerChangeSeek(new MenuSeekListener(this, position, readProgressPageEnable));
        readMenu_Bar.setListenerSeekBtnClick(new SeekBtnClickListener(this, position, readProgressPageEnable));
        readMenu_Bar.setPreNextClickListener(new ChapterButtonClickListener(this, readMenu_Bar, position));
        // A divide-page callback exists only when progress is shown by page number; otherwise any
        // older callback is dropped.
        if (readProgressPageEnable) {
            dividePageCallback = new MenuDividePageListener(this, readMenu_Bar);
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new NavigationListener(this, readMenu_Bar);
    }

    /**
     * Hides or shows the idea entrance depending on whether the current page accepts ideas. The
     * extra runnable is posted only when ideas are allowed and the book item has a positive ID, so
     * books without an ID never start it.
     */
    private void setupIdeaEntrance(ReadMenu_Bar readMenu_Bar) {
        boolean ideaUnsupported = !layoutCore.isCurtPageSupportWriteIdea();
        readMenu_Bar.setIdeaEntranceVisibility(ideaUnsupported ? 4 : 0);
        if (!ideaUnsupported && book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0L) {
            container.post(new IdeaEntranceRunnable(this));
        }
    }

    /**
     * Does nothing unless the layout, theme and style lists are all non-empty.
     */
    final void showFontWindow() {
        if (ConfigMgr.getInstance().getLayouts().size() != 0 && ConfigMgr.getInstance().getThemes().size() != 0
                && ConfigMgr.getInstance().getStyles().size() != 0) {
            // Read type: 0 when the book has no pagination support, 2 for vertical layout, 1 for
            // horizontal. For example, a paginated vertical book gives 2.
            int readtyp = 0;
            if (book.supportsPagination()) {
                readtyp = book.isVerticalLayout() ? 2 : 1;
            }

            WindowReadFont windowReadFont = new WindowReadFont(getActivity(), book, layoutCore.getLanguageMode(), readtyp);
            currentWindow = windowReadFont;
            String curFontPath = configChanger.getRenderConfig().getFontFamily();
            if (curFontPath != null && curFontPath.equals("")) {
            }

            windowReadFont.isImmersive = isImmersiveMode();
            windowReadFont.setListener(configChanger.getRenderConfig().getFontSize(), new FontSizeListener(this, windowReadFont));
            windowReadFont.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
            windowReadFont.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
            windowReadFont.setListenerStyleItem(new StyleItemListener(this, windowReadFont));
            // Fills the brightness controls, which also sets a BrightWindowStatusListener; the
            // next line must come after it so the font window's own status listener replaces that
            // one.
            showBrightWindow(windowReadFont);
            windowReadFont.setListenerWindowStatus(new FontWindowStatusListener(this));
            mControl.show(R.id.Read_Big_WindowId_Catalog, windowReadFont);
            // Screen adjustment uses the type the window reports after construction, not the local
            // readtyp directly.
            setupAdjustScreen(windowReadFont.getWindowReadType());
            showGuide("guideOld19");
        }
    }

    /**
     * Lays two full-width image views over bookView, the background bitmap filling the container
     * and the font bitmap at its own pixel height, then lets BitmapTransitionTask take over 100 ms
     * later with postRenderRunnable.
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
            // Inserting just above bookView's index keeps the overlays over the page, e.g.
            // bookView at index 0 puts them at 1 and 2. The -1 sizes are MATCH_PARENT.
            int index = container.indexOfChild(bookView);
            container.addView(oldImageView, index + 1, new FrameLayout.LayoutParams(-1, -1));
            container.addView(curImageView, index + 2, new FrameLayout.LayoutParams(-1, curBitmap.getHeight()));
            getHandler().postDelayed(new BitmapTransitionTask(this, postRenderRunnable, oldImageView, curImageView), 100L);
        } else if (postRenderRunnable != null) {
            postRenderRunnable.run();
        }
    }

    /**
     * Night mode and day mode keep separate auto flags and brightness values, and the one matching
     * the current mode is shown. Brightness is stored as a fraction and scaled by 100 with
     * truncation, e.g. 0.457 becomes 45.
     */
    private void showBrightWindow(WindowReadBright windowReadBright) {
        windowReadBright.isImmersive = isImmersiveMode();
        windowReadBright.setListenerWindowStatus(new BrightWindowStatusListener(this));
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
        // The prefix of the active theme id decides the flag given to changeNight; outside night
        // mode the active theme is also recorded through changeReadStyleRec.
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
     * Auto-scroll is suspended before the window opens so the page stays still while the speed is
     * changed.
     */
    private void showAutoScrollWindow() {
        layoutCore.onSuspendAutoScroll();
        WindowAutoScroll windowAutoScroll = new WindowAutoScroll(this.getActivity().getApplicationContext());
        autoScrollWindow = windowAutoScroll;
        // The slider shows the speed inverted: a stored speed of 30 appears as 71, and the clamped
        // range 1..100 maps to 100..1.
        windowAutoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        windowAutoScroll.setListenerAutoScroll(new AutoScrollListener(this, windowAutoScroll));
        windowAutoScroll.setListenerWindowStatus(new AutoScrollWindowStatusListener(this, windowAutoScroll));
        SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        windowAutoScroll.setAutoScrollListener(new AutoScrollSpeedListener(this, preferences, windowAutoScroll));
        mControl.show(R.id.Read_Big_WindowId_Catalog, windowAutoScroll);
        // Mode comes from the ReadSetting preferences, default 0, and is applied after the window
        // is shown.
        int autoScrollMode = preferences.getInt("AutoScrollMode", 0);
        windowAutoScroll.setAotoScrollText(autoScrollMode);
    }

    private void showTtsWindow(int tg) {
        ArrayMap<String, String> arr = new ArrayMap<String, String>();
        arr.put("tg", String.valueOf(tg));
        BEvent.event("bkmu1302", arr);
        // Playback is paused with auto page turn switched off, then the flag is set back to true
        // no matter what it was before.
        if (mTtsController.isInStatus(TTSStatus.Play)) {
            mTtsController.setAutoPageTurn(false);
            mTtsController.pause();
            mTtsController.setAutoPageTurn(true);
        }

        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        // Any non-zero TTS mode collapses to 1.
        int mode = readConfig.mTTSMode == 0 ? 0 : 1;
        WindowReadTTS windowReadTTS = new WindowReadTTS(this.getActivity().getApplicationContext());
        mNextWindow = windowReadTTS;
        if (isLoading) {
            windowReadTTS.showRelationTing();
        }
        windowReadTTS.setListener(new TtsListener(this, windowReadTTS));
        windowReadTTS.setListenerWindowStatus(new TtsWindowStatusListener(this, windowReadTTS));
        // Initial speed comes from the read config; remaining minutes, voice, volume, speed names
        // and supplier come from the TTS manager.
        windowReadTTS.init(readConfig.mTTSSpeed, mTtsController.getRemainMinutes(), mTtsController.getVoiceNames(), mTtsController.getVolumeNames(),
                mTtsController.getVoiceIds(), mTtsController.getSpeedNames(), mTtsController.getSupplier());
        mControl.show(R.id.Read_Big_WindowId_Toast, windowReadTTS);
        windowReadTTS.setTTSCheckText(mode, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO);
        // Exposure tracking is wrapped in a Throwable catch, so a failure such as a missing book
        // item does not stop the window, which is already shown.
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
     * Standalone progress window with the same seek wiring as setupReadMenu. It replaces both
     * shared callbacks with ones that update this window instead of the menu bar.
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
            dividePageCallback = new ProgressPageListener(this, windowReadProgress);
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new ProgressNavListener(this, windowReadProgress);
        mControl.show(R.id.Read_Big_WindowId_Catalog, windowReadProgress);
    }

    /**
     * Same night and day brightness choice and theme bookkeeping as showBrightWindow, but for the
     * newer brightness window, which gets an extra true init argument and its own
     * BrightNewListener.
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

    /**
     * Refused with a toast in multi-window mode and, with a different toast, for fine books.
     */
    final void toggleScreenDirection() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
        } else if (!book.isFineBook()) {
            // The current requested orientation (0 landscape, 1 portrait) is the config's new
            // direction (0 portrait, 1 landscape), which the activity then turns to.
            configChanger.screenDirectionTo(activity.getRequestedOrientation());
            activity.setRequestedOrientation(app.color.ReaderUtil.isLandscape() ? 0 : 1);
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            // Records the direction stored after the change.
            arrayMap.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mScreenDirection));
            BEvent.event("bkmu_Screen_Rotation", arrayMap);
        } else {
            APP.showToast(R.string.tip_read_screendir_limit);
        }
    }

    /**
     * Renders once at once and again 300 ms later through DelayedRefreshRunnable.
     */
    final void refreshRender() {
        BEvent.event("bkmu12");
        bookView.requestRender();
        getHandler().postDelayed(new DelayedRefreshRunnable(this), 300L);
    }

    private void showToolWindow(boolean isShowBook) {
        // The chapter list panel is created once and reused; its callback and status listener are
        // set again on every call.
        if (mMultiWindowHelper == null) {
            mMultiWindowHelper = new ChapListPanel(getActivity());
            mMultiWindowHelper.setIdeaModel(ideaManager);
        }

        mMultiWindowHelper.setCallback(new ChapListCallback(this));
        mMultiWindowHelper.setWindowStatusListener(new ChapListWindowStatusListener(this));
        mMultiWindowHelper.showChapList(mControl, book, layoutCore, configChanger.getRenderConfig());
    }

    /**
     * Returns false when there is no layout engine or the chapter list is null or empty. Otherwise
     * it clears the engine catalog, copies only EBK3 items and skips nulls and other types. It
     * returns true even if nothing was copied, e.g. 3 chapters with one non-EBK3 item give a
     * 2-entry catalog and true.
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
     * Like loadEbkCatalog, but only for special books and SerialEpubChapterItem entries. It also
     * passes each chapter's level and file list to the engine and marks catalogLoaded.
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
                        // A null file string is replaced on the item itself; splitting "" on ';'
                        // yields one empty string, while "a;b" yields two names.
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

    final void showBackgroundThemeWindow() {
        // When the guide should still be shown, an app-wide message is sent before the window
        // opens; showDistanceWindow does the same.
        if (GuideConfig.shouldShowGuide("guideOld19")) {
            Message s = Message.obtain();
            s.what = 910034;
            APP.sendMessage(s);
        }

        mBackgroundThemeWindow = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        mBackgroundThemeWindow.setOnViewClickListener(new ThemeViewClickListener(this));
        // The window gets the current orientation and immersive state plus the two stored values
        // mSelectStart and lastResult.
        mBackgroundThemeWindow.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), mSelectStart, lastResult);
        mControl.show(R.id.Read_Big_WindowId_Settings, mBackgroundThemeWindow);
    }

    /**
     * Clamps the new speed to 1..100, e.g. 98 + 5 = 103 becomes 100, and saves it to both config
     * and engine. The toast shows 101 minus the speed, here 1, matching the inverted scale of the
     * auto-scroll window.
     */
    private void adjustAutoScrollSpeed(int adj) {
        int autoScrollSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + adj;
        autoScrollSpeed = autoScrollSpeed > 100 ? 100 : autoScrollSpeed;
        autoScrollSpeed = autoScrollSpeed < 1 ? 1 : autoScrollSpeed;
        configChanger.autoScrollSpeedTo(autoScrollSpeed);
        layoutCore.setConfigScrollSpeed(autoScrollSpeed);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - autoScrollSpeed));
    }

    private void showDistanceWindow(DistanceStyle info) {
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
        // Current values are read from the style and layout in use; paddings are fractions scaled
        // by 100 and spacings by 10, rounded with Math.rint.
        StyleConfig styleConfig = StyleConfig.load(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        PageLayoutConfig pageLayout = PageLayoutConfig.load(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        float primary = pageLayout.paddingTop * 100.0f;
        float secondary = pageLayout.paddingLeft * 100.0f;
        // For example, paddingTop 0.07 gives 7 and lineSpace 1.26 gives 12.6, which rounds to 13.
        int paddingTop = (int) Math.rint(primary);
        int paddingLeft = (int) Math.rint(secondary);
        primary = styleConfig.lineSpace * 10.0f;
        secondary = styleConfig.sectSpace * 10.0f;
        int lineSpace = (int) Math.rint(primary);
        int sectSpace = (int) Math.rint(secondary);
        // Slider maxima use the same scaling from the static limits but are truncated, not
        // rounded.
        windowReadCustomDistance.setLRDistance((int) (PageLayoutConfig.mPaddingHWide * 100.0f), 0, 1, paddingLeft);
        windowReadCustomDistance.setUDDistance((int) (PageLayoutConfig.mPaddingVWide * 100.0f), 0, 1, paddingTop);
        windowReadCustomDistance.setLineDistance((int) (StyleConfig.mLineSpaceSpaceW * 10.0f), 0, 1, lineSpace);
        windowReadCustomDistance.setDuanDistance((int) (StyleConfig.mLeftIndentW * 10.0f), 0, 1, sectSpace);
        // Marked inited only after all four sliders have their values.
        windowReadCustomDistance.setInited(true);
    }

    /**
     * Does nothing without a book. An unopened book is opened asynchronously; an opened one gets
     * highlights and the key listener at once.
     */
    private final void refreshBook() {
        if (book != null) {
            book.setLayoutCore(layoutCore);
            if (!book.isBookOpened()) {
                book.openBookAsync();
            } else {
                loadHighlights();
                initKeyListener();
            }
        }
    }

    private final void finishActivity() {
        activity.closeActivity();
    }

    /**
     * The open-fail code is 4 when finish is true and 1 otherwise; the fragment finishes either
     * way.
     */
    private final void finishWithState(boolean finish) {
        showOpenFail(finish ? 4 : 1);
        finish();
    }

    /**
     * Runs the open-success path again with a fixed argument to refresh what is shown.
     */
    final void refreshDisplay() {
        onBookOpenSuccess(-9527);
    }
}
