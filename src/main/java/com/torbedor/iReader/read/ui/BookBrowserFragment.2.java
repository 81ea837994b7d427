/*
 * Runs the reading screen: input, results from launched screens, exit and teardown, and reporting
 * of open failures. Key and touch input passes through popups, windows and listeners in a fixed
 * priority order before the base fragment sees it. Results from launched screens reapply reading
 * settings, reload or refresh chapters, show gifts, or close the book. Leaving goes through
 * finish(), which may stop to ask whether a new, partly downloaded book should join the shelf, and
 * then through exitReader(), which closes the layout core and finishes the activity. Open failures
 * go through setOpenFailure(), which stores the code in mBookConfig before reportOpenError() turns
 * it into a toast and events.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.ad.AdManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.PatchableBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.OpenErrorInfo;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.read.Tts.TtsReaderCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.LinkListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;
import app.talrerio.TalreRioHelper;
import app.cloud.CloudSyncManager;
import app.download.DownloadManager;
import app.download.PackDownloadManager;
import app.eltetro.DrmTokenTask;
import app.fee.AssetSaveManager;
import reader.gift2.GiftResponse;
import reading.pendant.PriroZo;
import report.ReportFilter;
import report.ReportUploader;
import reporter.ErrorReporter;
import reportupload.ReportType;
import app.valvivio.ValviVioHelper;
import shelf.TocEntry;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 阅读界面
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {

    public static boolean ideaDialogVisible;
    /**
     * Set to true whenever a settings result (request 9, 17 or 18) is applied in onActivityResult.
     */
    public static boolean sDebugFlag = false;
    /**
     * Sent as "adid" in the ad log that onActivityResult reports when the result code is 8449.
     */
    private String adId;
    String bookId;
    private boolean hasSerialCatalog;
    HighLighter highLighter;
    TtsManager mTtsController;
    private HistoryPanel mPanel;
    private View.OnKeyListener keyListener;
    AbsWindow dialogWindow;
    IdeaManager ideaManager;
    private boolean mBookStateChanged;
    IdeaDialog ideaDialog;
    IdeaCallbackImpl actionListener;
    ChapterPopup chapterPopup;
    TextPopup gestureHandler;
    AdPopup adPopup;
    private ViewHighLight mViewHighLight;
    private WindowCustomBackgroundTheme mBackgroundThemeWindow;
    AbsWindow distanceWindow;
    GuideManager guideView;
    BookAnnotations cloudBook;
    // 图库管理器
    GalleryManager galleryManager;
    /**
     * With mAllowPageFlip, lets a cancelled 4096 result send message 627 only once, because the
     * flag is cleared right after sending.
     */
    boolean mFirstLoad;
    /**
     * While true, finish() skips the new-book shelf handling; exitReader() clears it.
     */
    public boolean isAutoTurnEnabled;
    Activity_BookBrowser_TXT activity;
    /**
     * When true, finish() does not offer the add-to-shelf dialog for an unfinished new book.
     */
    boolean isBookNotInShelf;
    PriroZo bottomBar;
    /**
     * Decides whether open errors go to ReportUploader (opened) or ErrorReporter (not yet opened),
     * and lets special books stay open when login is cancelled.
     */
    boolean bookOpened;
    /**
     * reportOpenError() uploads nothing for codes 1 and 9 while this is true.
     */
    boolean isErrorReported;
    CommonWindow bookCityCommonWindow;
    WindowWebView mWebView;
    /*
     * Layout Core
     */
    public LayoutCore layoutCore;
    /**
     * 书籍View
     */
    public BookView bookView;
    public BaseBook book;
    public String bookPath;
    /**
     * Chooses the failure result code in setOpenFailure() (0 when true, 4 otherwise) and blocks
     * setResult(4) in exitReader().
     */
    private boolean isMenuShowing;
    /**
     * Combined with book.isNewBook() in finish() and shouldRestoreBakBook(); exitReader() resets
     * it.
     */
    private boolean isBookOpening;
    private boolean forceScreenOn;
    private Rect mVisibleRect;
    long currentHighLightId;
    /**
     * Set by setOpenFailure(); once true, exitReader() no longer sets result 4.
     */
    private boolean hasOpenFailed;
    boolean isLoadingBook;
    /**
     * -1 marks that no selection start is recorded.
     */
    int mSelectStart = -1;
    int lastResult = -1;
    boolean ideaListLoading = false;
    /**
     * Holds the last open-failure code and message; a code of 0 makes reportOpenError() do
     * nothing.
     */
    private OpenErrorInfo mBookConfig = new OpenErrorInfo();
    /**
     * Starts true and is reset to true after every 4096 result that does not return early.
     */
    boolean mAllowPageFlip = true;
    private ArrayMap<String, String> adParams = new ArrayMap<>();
    boolean ideaListShown = false;
    /**
     * Passed to ideaManager.release() in onDestroy; -1 until a chapter index is stored.
     */
    int chapterIndex = -1;
    /**
     * Marks that a login was started from a fee check; the 4096 and 8451 results read it and then
     * clear it together with mChapterFeeIndex.
     */
    boolean isPendingLogin = false;
    /**
     * Chapter index handed to reloadChapterWithProgress() after a successful 4096 result; -1 when
     * none is pending.
     */
    int mChapterFeeIndex = -1;
    /**
     * Unregistered in onDestroy inside a try whose exceptions are ignored.
     */
    ActionObservable.ActionReceiver actionReceiver = new IdeaActionReceiver(this);

    /**
     * 通过反射判断Brightness是否支持
     */
    static class ButtonBrightnessHelper {

        /**
         * Cached reflective handle; stays null until a lookup succeeds.
         */
        private static Field sField;

        /**
         * The first successful lookup caches the field, and later calls return true without
         * reflection. On a failed lookup the field stays null, so each later call repeats the
         * lookup and returns false again.
         */
        static boolean isBrightnessSupported() {
            if (sField == null) {
                try {
                    Class cls = Class.forName("android.view.WindowManager$LayoutParams");
                    sField = cls.getField("buttonBrightness");
                    return true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                return false;
            }

            return true;
        }

        /**
         * Does nothing until isBrightnessSupported() has cached the field; reflection errors are
         * printed and the brightness stays unchanged.
         */
        static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
            if (sField != null) {
                try {
                    sField.setFloat(params, brightness);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonWindowManager.getInstance().setLinkCallback((LinkListener) null);
        CartoonBookInfo.getInstance().clear();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        if (highLighter != null) {
            highLighter.recycle();
        }
        if (mTtsController != null) {
            mTtsController.stopTts(BID.TtsStopReason.notRecord, true);
        }
        if (layoutCore != null) {
            layoutCore.close();
        }
        if (mControl != null) {
            mControl.clear();
        }
        dismissAdWindow();
        // Gives brightness control back to the system, since the reader may have overridden it.
        activity.setBrightnessToSystem();
        if (mTtsController != null) {
            mTtsController.unregisterReceiver();
            mTtsController.clearNotification();
            mTtsController.setCallback((TtsReaderCallback) null);
        }
        if (ideaManager != null) {
            ideaManager.release(chapterIndex);
        }
        ideaManager = null;
        actionListener = null;
        if (book != null) {
            book.setListenerRef((WeakReference) null);
        }

        // Any exception from unregistering is ignored, so AssetSaveManager is still released.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {
        }
        AssetSaveManager.getInstance().release();
    }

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

        if (guideView != null && guideView.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                guideView.dismissAll();
                return ret;
            }

            if ((mTtsController.isReady() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) || (guideView != null && guideView.isShowing())) {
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
     * Every instance built here carries a BookOrderPresenter bound to it.
     */
    public static BookBrowserFragment newInstance() {
        BookBrowserFragment fragment = new BookBrowserFragment();
        fragment.setPresenter(new BookOrderPresenter(fragment));
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (galleryManager != null && galleryManager.onKeyDown(keyCode, event)) {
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

        if (keyListener != null) {
            if (keyListener.onKey(null, keyCode, event)) {
                return true;
            }
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SEARCH:
                if (!mControl.hasShowWindow())
                    showSearchWindow();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (chapterPopup != null && chapterPopup.onKeyUp(keyCode, event)) {
            return true;
        }

        if (keyListener != null) {
            if (keyListener.onKey(null, keyCode, event)) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9:
                // Settings came back, so the config, touch listeners and rendering are refreshed.
                // When the background theme window exists, its theme is reset and the font window
                // 900000001 is updated to the new selection.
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
            case 17:
            // Same refresh as request 9, plus hiding the navigation bar and a relayout, which the
            // new config may need.
            case 18: {
                applyReadConfig();
                hideNavigationBarIfNeeded();
                initTouchListeners();
                sDebugFlag = true;
                bookView.requestRender();
                bookView.requestLayout();
                break;
            }
            case 4096:
                // On cancel, auto-scroll stops, TTS stops with the fee reason and window 900000004
                // is closed. With a pending login the reader closes, unless a special book is
                // already open. Without one it closes only if the book never opened.
                if (resultCode == Activity.RESULT_CANCELED) {
                    layoutCore.onStopAutoScroll();
                    if (mFirstLoad && mAllowPageFlip) {
                        getHandler().sendEmptyMessage(627);
                        mFirstLoad = false;
                    }

                    // 取消了登录停止播放
                    mTtsController.stopTts(BID.TtsStopReason.fee, true);
                    //取消了登录关闭位置信息框
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                    // These early returns skip the reset of mAllowPageFlip and applySystemBar()
                    // below.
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
                    // On success, the chapter at mChapterFeeIndex is reloaded. The "from_login"
                    // extra also triggers buyChapters(0), and the book detail is flagged for
                    // refresh when the login was pending and the book is not special.
                    if (isPendingLogin && !isSpecialBook()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    reloadChapterWithProgress(isPendingLogin, mChapterFeeIndex);
                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        buyChapters(0);
                    }
                }
                isPendingLogin = false;
                mChapterFeeIndex = -1;
                mAllowPageFlip = true;
                break;
            // Only a pending login matters here: success sends message 413 and returns. Any other
            // result closes the reader, unless a special book is already open.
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
            case 8455: {
                // Builds a gift from the "gift" JSON extra. Missing keys become 0 or "" through
                // optInt and optString, and malformed JSON is silently ignored.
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
                        showGift(gift);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 28672:
                // Submits the idea dialog only if it is still showing and its submitted flag was
                // set before the other screen opened.
                if (Activity.RESULT_OK == resultCode && null != ideaDialog && ideaDialog.isShowing() && ideaDialog.submitted) {
                    ideaDialog.submit();
                }
                break;
            case 36866:
                if (Activity.RESULT_OK == resultCode) {
                    refreshChapter();
                }
                break;
            default:
                break;
        }

        // Checked for every request code. posid joins book id and chapter index, e.g. book 123 at
        // chapter 5 gives "123_pos_5".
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
     * The first lookup finds a shelf record for the book. The result is true only when a new book
     * is opening, auto-turn is off, no shelf record exists, the pack download is not stopped, the
     * file download is unfinished, and mBakDBBookOpening is false. Every other case returns false.
     */
    final boolean shouldRestoreBakBook() {
        BookItem bi = book != null && book.getBookItem() != null ? DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile) : null;
        boolean isNewBook = isBookOpening && book != null && book.isNewBook();
        if (isNewBook && !isAutoTurnEnabled && bi == null) {
            if (book == null)
                bi = null;
            else
                bi = book.getBookItem();

            // Without a book item, the fragment's hash code string is used as the download key, so
            // the lookup cannot match a real file.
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

    @Override
    public void finish() {
        try {
            BookItem shelfItem = null;
            if (mTtsController != null) {
                mTtsController.unregisterReceiver();
            }
            // A core whose book is neither opened nor loading keeps the screen open; the call
            // returns without exiting.
            if (layoutCore != null && !layoutCore.isBookOpened() && !this.isLoadingBook) {
                return;
            }
            // When the cache-exit dialog is shown, exiting is left to that dialog.
            if (showCacheExitDialog()) {
                return;
            }

            OnlineDownloadHelper.getInstance().stop();

            boolean isNewBook = isBookOpening && book != null && book.isNewBook();
            BookItem bi;
            if (book == null)
                bi = null;
            else
                bi = book.getBookItem();

            String file = bi == null ? String.valueOf(hashCode()) : bi.mFile;
            boolean isDownloadFinished = DownloadManager.getInstance().isFinished(file);
            // Applies only to a new book with auto-turn off. A stopped pack download just clears
            // its stopped flag and exits. Otherwise, for an unfinished download, an existing shelf
            // record is deleted. With no record, no backup flag and the book not excluded, the
            // user is asked and exiting waits for the answer.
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

            if (BookOrderPresenter.readOrders != null)
                BookOrderPresenter.readOrders.clear();
            exitReader();
        } catch (Exception e) {
            APP.clearBookStatus();
            getActivity().finish();
        }
    }

    /**
     * Uses the gift wording when the bottom bar can show a gift. AddShelfDialogShownTask runs 200
     * ms after the dialog is requested.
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
        APP.clearBookStatus();
        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            String bookId = String.valueOf(book.getBookItem().mBookID);
            // For resource type 1 the event swaps roles: bid is the resource id and cid the book
            // id. Otherwise cid is the chapter index from the layout position.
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
                // Resets the read offset and cancels any open in progress before the core is
                // closed. Patchable books also pause and release their chapter patch.
                book.setReadOffset(0.0F, 0.0F);
                layoutCore.cancelOpen();
                if (book instanceof PatchableBook) {
                    PatchableBook pb = (PatchableBook) book;
                    pb.pauseChapterPatch();
                    pb.releaseChapterPatch();
                }
            }
            if (highLighter != null) {
                highLighter.recycle();
            }
            if (layoutCore != null) {
                // 回收调用了native内存
                layoutCore.close();
            }
            // Result 4 is set only for a normal exit, not after a failed open or while the menu is
            // showing.
            if (!isMenuShowing && !hasOpenFailed) {
                setResult(4);
                isMenuShowing = false;
            }

            BookItem bi = book.getBookItem();
            // The backup is keyed by device brand plus model number.
            CloudSyncManager.getInstance().uploadBookBackup(bi.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber); // 上传书籍进度自动备份
            DownloadManager.getInstance().cancelTask(bi.mFile);
            if (mPanel != null)
                mPanel.release();

            // 通知书架更新这本书的信息
            if (APP.mBookShelfHandler != null) {
                // TocEntry fields carry book data under other names: startIndex holds the resource
                // type, title the cover path, endIndex the type, level the book id, and checked
                // whether the book's class is a folder-type shelf.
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
        TalreRioHelper.uploadPendingVotes();
        ValviVioHelper.cancelTask(getBookId());
        DrmTokenTask.clearLocks();

        getActivity().finish();
        // Uses 0 for the incoming animation and anim_book_read_out for the outgoing screen.
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * open book fail function
     *
     * @param failCode failCode
     */
    private void showOpenFail(int failCode) {
        // Reports with a null message, so reportOpenError() falls back to its own text for most
        // codes.
        setOpenFailCode(failCode, null);
    }

    private void setOpenFailCode(int ErrorCode, String msg) {
        // Passes an empty exception text, so only the core's error string goes into the error_msg
        // report.
        setOpenFailure(ErrorCode, msg, "");
    }

    private void setOpenFailure(int ErrorCode, String msg, String exp) {
        // Stores the failure in the activity result (OpenFailCode, OpenFailMessage) and in
        // mBookConfig, marks hasOpenFailed, then reports right away.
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

    private void reportOpenError(String exp) {
        if (mBookConfig != null && mBookConfig.code != 0) {
            int errorCode = mBookConfig.code;
            String msg = mBookConfig.message;
            // Maps the stored code to toast text. Codes 1 and 9 also send an error report at most
            // once per path filter. For special books that report uses the core's last error and a
            // 1-based chapter id, so index 0 is sent as "1". Other books use the open error.
            switch (errorCode) {
                case 1:
                case 9:
                    msg = getString(R.string.tip_openbook_fail);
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
                            // Only positive core error codes are reported. Code 408 instead marks
                            // the book item for re-download and sends no report.
                            if (zlError != null && zlError.code > 0) {
                                if (zlError.code == 408) {
                                    APP.setReDownloadBookItem(book.getBookItem());
                                } else {
                                    params.put("scene_reason_code", String.valueOf(zlError.code));
                                    String epubError = zlError.toString();
                                    if (isSpecialBook()) {
                                        epubError = "getLastError=" + zlError.toString() + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                                    }
                                    params.put("error_msg", (exp == null ? "" : exp) + epubError);
                                    // scene_reason is 6 for open code 1 and 7 for code 9.
                                    // isOpenBook is "0" once the book has opened.
                                    params.put("scene_reason", errorCode == 1 ? String.valueOf(6) : String.valueOf(7));
                                    params.put("isOpenBook", bookOpened ? "0" : "1");
                                    if (bookOpened) {
                                        ReportUploader.getInstance().upload(params);
                                    } else {
                                        ErrorReporter.report(ReportType.OPEN_BOOK, params);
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
                case 20704:
                    // Keeps a message supplied by the caller and uses the default text only when
                    // none was given.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break;
                // Leaves the caller's message unchanged; with none, no toast is shown.
                case 20706:
                    break;
                case 20707:
                    msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break;
                default:
                    // A special book that is already open gets the chapter-receive failure text
                    // instead of the generic one.
                    if (isSpecialBook() && bookOpened) {
                        msg = getString(R.string.chapter_accept_fail);
                        break;
                    }
                    msg = getString(R.string.tip_openbook_fail);
                    break;
            }

            // The open_error event is sent for every nonzero code, whether or not the detailed
            // report above was uploaded.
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

}
