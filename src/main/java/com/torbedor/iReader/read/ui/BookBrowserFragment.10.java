/*
 * Handles the reader's in-book actions for a fragment tied to the loaded book (book) and its
 * layout engine (layoutCore): sharing a note, adding, recolouring or removing highlights,
 * reporting book errors, toggling fullscreen, scheduling the rest reminder, showing popups and
 * tool windows, reacting to configuration and multi-window changes, and opening gift, chapter-tail
 * and chapter-purchase pages. Highlight actions branch on currentHighLight, where null means a
 * fresh text selection and non-null means an existing highlight, and each of these highlight
 * methods calls clearHighLightSelection on its way out. The popups chapterPopup, gestureHandler
 * and adPopup are shared fields that checkLostFonts, onConfigurationChanged and
 * onMultiWindowModeChanged inspect before acting. Timed work runs through getHandler(), using
 * message 451 for the rest reminder.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cloud3.vo.CloudBookInfo;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaWindow;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.BookConfig;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ScreenUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import app.cloud.CloudSyncManager;
import app.cloud.CloudUtil;
import event.BookEvent;
import reader.gift2.GiftEventReporter;
import multiwindow.MultiWindowHelper;
import readpanel.ReadPanel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements JNIEventCallback,
        GlobalObserver.EpubFontSwitchObserver {

    public static boolean sIsOpened;

    String mPageKey;

    private boolean mIsPaused;

    HighLighter highLighter;

    Searcher mSearcher;

    TtsController mTtsController;

    private int mEntryFrom;

    IdeaManager ideaManager;

    /**
     * When true, scheduleRestReminder queues nothing.
     */
    private boolean hasSerialCatalog;

    IdeaWindow mIdeaWindow;

    /**
     * dismissTipWindow dismisses and nulls it; hideTipWindow only hides it and keeps the
     * reference. checkLostFonts shows its prompt only while this is null.
     */
    TipWindow chapterPopup;

    /**
     * hasPendingWindow reports true only while this popup is showing.
     */
    MediaPopup gestureHandler;

    AdPopup adPopup;

    private ViewHighLight mViewHighLight;

    MultiWindowHelper mMultiWindowHelper;

    WindowBase currentWindow;

    private WindowCustomBackgroundTheme mBackgroundThemeWindow;

    AbsWindow mMenuWindow;

    ReadHelper mReadHelper;

    GuideManager mGuideManager;

    String mPendingBookUrl;

    CloudBookInfo mCloudBook;

    SystemBarTintManager mSystemBarTint;

    GalleryManager mGalleryManager;

    boolean mNeedRefresh;

    public boolean isAutoTurnEnabled;

    Activity_BookBrowser_TXT activity;

    ReadPanel mReadPanel;

    /**
     * Set to true by buyChapters when it builds the purchase link for the special-book branch.
     */
    private boolean batchOrderFlag;

    public LayoutCore layoutCore;

    public BookView bookView;

    public BaseBook book;

    private boolean mIsStopped;

    /**
     * openChapterTail reads this once and then clears it, so only its first call after this is set
     * records the online navigation URL.
     */
    private boolean isBookOpening;

    private Rect mVisibleRect;

    /**
     * The existing highlight the user has selected. Null means the selection is new text, which
     * changes what applyHighlightColor and removeHighlight do.
     */
    BookHighLight currentHighLight;

    boolean mHasOpened = false;

    private BookConfig mBookConfig = new BookConfig();

    boolean mIsFirstLoad = true;

    boolean mIsJumping = false;

    String mBookTag = "";

    private ArrayMap<String, String> adParams = new ArrayMap<>();

    boolean mIsRestoring = false;

    int mReadMode = 1;

    /**
     * -1 is the starting value, before any chapter index is stored.
     */
    int mLastChapterIndex = -1;

    private int mPendingPosition = -1;

    boolean mIsLoading = false;

    /**
     * Registered with CommonWindowManager as its link callback each time buyChapters opens the
     * purchase page.
     */
    private BookCityListener mBookCityListener = new BookCityLinkListener(this);

    /**
     * 通过反射访问 WindowManager.LayoutParams 的 buttonBrightness 字段
     */
    static class ButtonBrightnessHelper {
        /**
         * Cached once the lookup succeeds. It stays null after a failed lookup, so isSupported
         * tries again on each call.
         */
        private static Field sButtonBrightnessField;

        /**
         * Returns true as soon as the field has been found. When it is still null, looks it up by
         * name and returns true on success, or false if the class or field is missing.
         * setButtonBrightness does nothing until a call here has succeeded.
         */
        static boolean isSupported() {
            boolean supported = true;
            if (sButtonBrightnessField == null) {
                try {
                    // getField finds only public fields, so a non-public buttonBrightness also
                    // counts as unsupported.
                    sButtonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams")
                            .getField("buttonBrightness");
                    return supported;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // Reached only when one of the lookups above threw.
                supported = false;
            }
            return supported;
        }

        /**
         * Does nothing unless isSupported found the field earlier. Reflection errors are printed
         * and swallowed, so the params are left unchanged.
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
     * Clears the selection first, whatever happens next. With no network it only shows a toast.
     * Otherwise it builds a note-share message from the current book item, logs a "share" event
     * and hands the message to Share as a NOTE share with a fresh ShareStatus.
     */
    private void shareNote(String summary, String comment, int positionType) {
        clearHighLightSelection();
        // A net type of -1 is treated as no connection.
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
            // A blank author becomes "", so the message never carries a null author.
            msg.mAuthor = StringUtil.isEmpty(mBookItem.mAuthor) ? "" : mBookItem.mAuthor;
            msg.isHideEdit = false;
            msg.mIconPath = PATH.getBookCoverPath(mBookItem.mFile);
            msg.mBookId = getBookIdText();
            msg.mChapterId = String.valueOf(getCurrentChapterNumber());
            // The cover image URL is the cover download base followed by the book ID, passed
            // through URL.appendURLParam.
            msg.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + book.getBookItem().mBookID);
            msg.mNoteType = positionType;

            // A failure while logging the event is swallowed, so sharing still goes ahead.
            try {
                JSONObject obj = new JSONObject();
                obj.put("pos", ShareUtil.getPosReading());
                BEvent.event("share", obj.toString());
            } catch (Exception e) {
            }
            // Example: book ID 123 with comment "nice" attaches {"id":"123","remark":true}. An
            // empty comment gives "remark":false.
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
        // Acts only when no existing highlight is selected, and saves the current selection using
        // the last saved colour, or -36352 if none has been saved. A negative result from
        // getOffsetAt means the note already exists, and the user gets a toast. Feature task 16 is
        // recorded in both cases, but the "ps_color" event (tagged "pan") is sent only on success.
        if (currentHighLight == null) {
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
        // With a selected highlight, deletes it from the book and, when the book has a cloud key,
        // queues the deletion for cloud sync before dropping the reference. The selection is
        // cleared on both paths.
        if (currentHighLight != null) {
            book.deleteHighLight(currentHighLight);

            if (currentHighLight != null) {
                final String bookKey = CloudUtil.getBookKey(book.getBookItem());
                // A blank book key skips cloud queueing, but the local deletion has already
                // happened.
                if (!StringUtil.isBlank(bookKey)) {
                    // The queued ID joins the book key with this highlight's start and end
                    // positions. It is queued under code 2 together with the book key.
                    String bookId = CloudUtil.buildKeyWithSuffix(bookKey, currentHighLight.positionS,
                            currentHighLight.positionE);
                    ArrayList<String> keys = new ArrayList<String>();
                    keys.add(bookId);
                    CloudSyncManager.getInstance().queueBookIds(2, bookKey, keys);
                }


                // Resetting this makes the next colour or delete action treat the selection as
                // new.
                currentHighLight = null;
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

    /**
     * Numeric form of getBookIdText: 0 when there is no book or no book item.
     */
    final int getBookId() {
        return (book != null) && (book.getBookItem() != null) ? book.getBookItem().mBookID : 0;
    }

    /**
     * 设置高亮颜色
     */
    final void setHighlightColor(int dwColor) {
        // Public entry point that always logs the colour event and the feature task.
        applyHighlightColor(dwColor, true);
    }

    /**
     * isEventNeeded 为 false 时不统计埋点
     */
    private void updateHighlightColor(int dwColor, boolean isEventNeeded) {
        applyHighlightColor(dwColor, isEventNeeded);
    }

    /**
     * Saves dwColor as the new default (addHighlight reads it later) and updates the selection
     * colour. A selected highlight is re-added in the new colour. Otherwise the current selection
     * is saved in that colour, with a toast when getOffsetAt returns a negative value. The
     * "ps_color" event and feature task 16 are sent only when isEventNeeded is true.
     */
    private void applyHighlightColor(int dwColor, boolean isEventNeeded) {
        SPHelper.getInstance().setInt("HighlightColor", dwColor);
        if (highLighter != null) {
            highLighter.setSelectColor(dwColor);
        }
        if ((currentHighLight) != null) {
            // After the book stores the new colour, layoutCore is told to edit the item by its ID
            // and redraw, and the idea manager drops the highlight.
            book.addHighLight(currentHighLight, dwColor);
            int n = currentHighLight.id;
            int old = currentHighLight.getType();
            int newType = currentHighLight.getType();
            layoutCore.editHighlightItem(n, old, newType);
            // Redraws the page so the new colour becomes visible.
            layoutCore.onRefreshPage(false);
            ideaManager.removeHighLight(currentHighLight);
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
     * Maps reasons 0 to 5 (font, content, chapter order, ads, content title, other) to their
     * strings. ErrorTypeClickListener receives the user's choice, and ErrorDialogCancelListener
     * handles cancelling. The helper is kept in mListDialogHelper.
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
        // Util.toastSdcard() is evaluated only when there is no book or the book file is not
        // internal, so an internal book never finishes the page here.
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
     * Does nothing while the menu is showing. FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
     * conflict, so each branch clears one before setting the other. mSystemBarTint is refreshed
     * only in the hidden-bar branch.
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
     * Re-queues the rest reminder, then copies the system screen-off timeout into the activity and
     * reapplies its keep-screen-on handling. Settings.System.getInt throws
     * SettingNotFoundException when the value is absent, and that error is caught and only
     * printed.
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
     * Removes any pending message 451 first, so at most one reminder is queued. The setting is in
     * minutes: 30 minutes gives a delay of 30 × 60000 = 1,800,000 ms. Nothing is queued when the
     * value is 0 or less, or while TTS is running.
     */
    final void scheduleRestReminder() {
        if (!hasSerialCatalog) {
            getHandler().removeMessages(451);

            // 休息提醒时间以分钟为单位
            long minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
            boolean needSchedule = minutes > 0 && !mTtsController.isRunning();
            if (needSchedule) {
                getHandler().sendEmptyMessageDelayed(451, minutes * 60000L);
            }
        }
    }

    final void cancelRestReminder() {
        getHandler().removeMessages(451);
    }

    /**
     * Unlike hideTipWindow, this also drops the reference, so checkLostFonts may show its prompt
     * again.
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

    /**
     * Always nulls adPopup, even when it was already null.
     */
    private void dismissAdWindow() {
        if (adPopup != null) {
            adPopup.dismiss();
        }
        adPopup = null;
    }

    /**
     * Shows the font-download prompt at most once per calendar day, and only when: there is at
     * least one non-empty font name, no tip, gesture or ad popup exists, and no control window is
     * showing. The date is stored only when the prompt is actually shown.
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
                    // 900000004 is the ID under which mControl tracks this window.
                    mControl.show(900000004, window);
                }
            }
        }
    }

    /**
     * Does nothing without a searcher. Portrait mode is set only when the activity exists. The top
     * padding is the navigation-bar height in immersive mode and 0 otherwise.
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

    final void showQuickMenu() {
        WindowReadQuick window = new WindowReadQuick(getActivity().getApplicationContext());
        window.setListenerWindowStatus(new QuickMenuStatusListener(this, window));
        window.setSearchRectListener(new QuickMenuSearchListener(this, window));
        mControl.show(900000002, window);
        // Posted through the handler, so QuickMenuShownTask runs after mControl.show has returned,
        // not inline.
        getHandler().post(new QuickMenuShownTask(this));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // On small screens the tip popup is only hidden and kept. On large screens the tip popup
        // is dismissed, or, if it is not showing, a showing gesture popup is dismissed.
        if (!ScreenUtil.isLargeScreen) {
            hideTipWindow();
        } else if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        } else if (gestureHandler != null && gestureHandler.isShowing()) {
            gestureHandler.dismiss();
        }
        initTouchListeners();
        // After the listeners are reset, message 910038 goes out after 100 ms and
        // ConfigChangedRunnable runs after 500 ms.
        getHandler().sendEmptyMessageDelayed(910038, 100L);
        getHandler().postDelayed(new ConfigChangedRunnable(this), 500L);
        // chapterPopup is not nulled above, so a tip dismissed on a large screen is still
        // refreshed here.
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
            mMultiWindowHelper.onConfigurationChanged(configuration);
        }
        // The superclass is called last, after every popup and panel has been adjusted.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Unlike onConfigurationChanged, both popups are dismissed whatever the screen size.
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
        // Windows are reset only when mControl exists and is showing one.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
        }
    }

    final void openSendGift() {
        Bundle bundle = new Bundle();
        // Without a book item the gift page still opens, but with an empty bundle and no gift
        // report.
        if ((book != null) && (book.getBookItem() != null) && (book.getBookItem() != null)) {
            bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
            bundle.putInt("chapterId", book.getChapIndex());
            bundle.putInt("fromType", 2);
            bundle.putString("name", book.getBookItem().mName);
            GiftEventReporter.report(String.valueOf(book.getBookItem().mBookID), book.getBookItem().mName);
        }
        if (getActivity() != null) {
            // 8455 is the request code for the gift page.
            PageRouter.openUrlNewActivity(true, getActivity(),
                    PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8455, true);
        }
    }

    /**
     * Logs a "bkov01" click event, ignoring any failure, then builds a more-books URL from the
     * book ID and the UTF-8-encoded name. Fine books, books with a non-zero over-status and books
     * with ID 0 open that URL online. All others open ChapterTailFragment with no result expected
     * (-1).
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
            // Reset to "" on every call, so the URL is stored only when isBookOpening was set.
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
                    PageRouter.openUrlNewActivity(true, getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java platforms, so this branch is not expected to run.
            e.printStackTrace();
        }
    }

    public void onBookEvent(BookEvent event) {
        // Hands the event to BookEventRunnable through the application's post instead of handling
        // it during this call.
        IreaderApplication.getInstance().post(new BookEventRunnable(this, event));
    }

    /**
     * 购买章节
     */
    public void buyChapters(int vipBuy) {
        // With no network, only shows a toast. Otherwise it finds the first chapter that still
        // needs buying, builds a purchase URL for it and opens ActivityFee with request code 4096,
        // registering mBookCityListener as the link callback and logging a "buy" click event.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            Intent intent = new Intent(getActivity(), ActivityFee.class);
            intent.putExtra("start_from", 1);
            int nBookID = layoutCore.getBookProperty().getBookId();
            String feeUrl = "";
            if (isSpecialBook() == false) {
                // Starts from the chapter after the current position's chapter index.
                int chapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
                String fileErrDir = PATH.getChapDir();
                File fileErrDirs = new File(fileErrDir);
                if (!fileErrDirs.exists()) {
                    // Without the chapter directory, the purchase page is not opened.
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
                // Example: current chapter index 4 gives a start of 5. If chapter 5 is present and
                // chapter 6 is missing with no file, the loop stops at 6 and cid=7, because this
                // branch adds 1.
                feeUrl = URL.URL_PACKORDER + "&bid=" + nBookID + "&cid=" + (chapIndex + 1) + "&pk=client_bkOrder&pca=ReadMenu&vBuy=" + vipBuy;
            } else {
                int chapIndex = book.getChapIndex() + 1;
                // 如果当前页是自定义的购买页，也需要从下一个chapIndex开始
                if (layoutCore.isHtmlFeePageCur()) {
                    chapIndex = book.getChapIndex() + 1;
                }

                while (book.getPageCount() > chapIndex) {
                    // In this branch the index checked is one below chapIndex, and cid takes
                    // chapIndex unchanged.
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
            // Runs right after the fee activity starts, so it opens with the bottom slide-in
            // animation.
            Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);//升起

            // 点击量统计
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_key", mPageKey);
            params.put("cli_res_type", "buy");
            BEvent.clickEvent(params, true, null);
        }
    }

    private void requestChapterInfo() {
        // Passes layoutCore and the book item's mID to CloudSyncManager.restoreBook. The outcome
        // comes back through CloudRestoreCallback.
        CloudSyncManager.getInstance().restoreBook(layoutCore, book.getBookItem().mID, new CloudRestoreCallback(this));
    }
}
