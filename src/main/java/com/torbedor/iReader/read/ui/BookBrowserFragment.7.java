/*
 * Opens and downloads book chapters for the reading fragment, sets the DRM clock, and places
 * highlight, note and dictionary popups over the book view. Local chapter files are appended to
 * layoutCore; missing ones are queued for download behind a cancellable progress dialog, and
 * special books go through a serialized path that always works on the chapter after the one asked
 * for. openChapterCore checks the network and fee flags, reports failures, and otherwise starts a
 * DRM token task. checkTimeStamp sets the core clock and tells the handler whether opening can go
 * on. onPageChanged keeps chapterIndex and mPendingResult in step with the core after each page
 * turn, and popups are shown and dismissed through mControl under fixed ids.
 */
package com.torbedor.iReader.read.ui;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import api.ApiUrls;
import bottombar.BottomBar;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.PatchableBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.iReader.voice.entity.Relation;
import app.download.ChapTaskManager;
import java.lang.reflect.Field;
import reader.notes.ChapListPanel;
import report.ReportManager;
import report.ReportSwitch;
import reportupload.ReportType;
import app.eltetro.DownloadDispatcher;
import app.eltetro.DrmTokenTask;
import app.eltetro.ReadOrderTaskManager;

public class BookBrowserFragment extends BaseFragment<BookOrderPresenter>
        implements
        JNIEventCallback,
        GlobalObserver.EpubFontSwitchObserver {

    public static boolean isReading;

    boolean isErrorReported;
    MediaPopup gestureHandler;
    private LayoutInflater layoutInflater;

    public boolean isAutoTurnEnabled;

    public ConfigChanger configChanger;
    public BaseBook book;

    AdPopup adPopup;

    private boolean forceScreenOn;

    FrameLayout container;
    BookHighLight currentHighLight;
    public LayoutCore layoutCore;
    private boolean hasSerialCatalog;
    public BookView bookView;

    /**
     * Chapter id of the last download that loadChapter queued; it is set before the request is
     * made.
     */
    private int pendingChapterId;
    boolean bookOpened;

    /**
     * Current chapter as the core's index plus one, kept by onPageChanged; starting at -1 makes
     * the first page change count as a new chapter unless the core reports -2.
     */
    int chapterIndex = -1;

    /**
     * Per-chapter fee flags read by openChapterCore for special books; a true entry for the
     * chapter makes the open fail with code 8.
     */
    ArrayMap<Integer, Boolean> chapterFeeMap;
    /**
     * For books that are not special, a true value makes every open in openChapterCore fail with
     * code 8.
     */
    boolean hasNoChapterFee;
    public String bookPath;
    /**
     * When true, downloadDrmTimeStamp fails with code 7 and requests no new stamp.
     */
    boolean hasDrmTimeStamp;
    public static boolean ideaDialogVisible = false;
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    DictPlugin mDictPlugin2;

    private ViewHighLight mViewHighLight;
    public MotionEvent lastEvent = null;
    private Rect mVisibleRect;
    TtsManager mTtsController;
    IdeaCallbackImpl actionListener;
    /**
     * Last chapter index passed to the book by onPageChanged; -1 until the first forward.
     */
    private int mPendingResult = -1;
    boolean mPageReady = true;
    HighLighter highLighter;
    private JNIDividePageCallback dividePageCallback;
    private JNINavigationCallback navigationCallback;
    ChapListPanel mMultiWindowHelper;
    IdeaManager ideaManager;
    Relation relation;
    BottomBar bottomBar;
    GalleryManager galleryManager;
    // debug trace appended to open-failure reports
    String traceInfo;

    /**
     * onPageChanged calls this only when the book's chapter index differs from the last value
     * forwarded.
     */
    public final void setCurrentChapter(int currentChapter) {
        book.onPageChanged(currentChapter);
    }

    private final void loadChapter(int bookId, int cid) {
        LOG.E("LOG", "CHapID:" + cid);
        // Special books take the serialized path, which targets chapter cid + 1; other books use
        // per-chapter files.
        if (!isSpecialBook()) {
            String fileName = PATH.getChapPathName(bookId, cid);
            if (FILE.isExist(fileName)) {
                ZLError error = new ZLError();
                // The append result goes to notifyDownLoadChapFinish right after the attempt,
                // whether it succeeded or failed.
                boolean result = layoutCore.appendChap(fileName, book.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(result);

                // A failure is reported only when reporting is on for this book path and the error
                // code is not 205; if a sibling ".error" file exists, its path is reported instead
                // of the chapter path.
                if (ReportSwitch.isReportable(bookPath) && !result && error.code != 205) {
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
                // With no network (net type -1), a toast is shown, TTS is paused and nothing is
                // queued.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    mTtsController.pause();
                    return;
                }
                // The chapter id is recorded first. Type-1 tasks for this book and any task for
                // the same file are then cancelled, so only the new request stays queued for this
                // chapter file.
                pendingChapterId = cid;
                ChapTaskManager.getInstance().removeTasksByBookAndType(bookId, 1);
                ChapTaskManager.getInstance().cancelTask(fileName);
                String taskId = ChapTaskManager.getInstance().requestChapter(bookId, cid, 0);
                // The task id from requestChapter goes to the dialog with the cancel listener,
                // which cancels a task by the String key it receives.
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), taskId);
            }
        } else {
            turnSerializedChapter(bookId, cid);
        }
    }

    /**
     * Works on chapter cid + 1. For example, cid 4 checks the file for chapter 5, then either
     * opens it and jumps there or requests chapter 5. If the file exists but no book is open yet,
     * only the display is refreshed.
     */
    private void turnSerializedChapter(int bookId, int cid) {
        String filename = PATH.getValviVioChapPathName(bookId, cid + 1);

        if (FILE.isExist(filename)) {
            if (!bookOpened) {
                refreshDisplay();
            } else {
                // traceInfo names this step, so a later failure report for a special book in
                // openChapterCore can show where the open began.
                traceInfo = "onValviVioJNITurnChap.isExist";
                openSerializedChapter(bookId, cid + 1, false);
                gotoChapter(cid + 1);
            }
        } else {//download
            // Pending report entries are flushed before the chapFee line is logged.
            ReportManager.getInstance().flush();
            ReportManager.getInstance().log("chapFee,onValviVioJNITurnChap,bookId=" + bookId + ",chapter=" + (cid + 1));
            // The request uses cid + 1, but the listener receives the original cid.
            DownloadDispatcher.getInstance().requestChapFee(bookId, cid + 1,
                    new ChapterDownloadListener(this, bookId, cid), false);

            showProgressDialog(AppStrings.LOADING_TIP, new ProgressDismissListener(this), null);
        }
    }

    /**
     * @param bookId
     * @param chapterId
     * @param jumpAssignedPage    跳转到指定的chapterId，是否翻到chapterId首页
     */
    private final void openChapterCore(int bookId, int chapterId, boolean jumpAssignedPage) {
        // The opening dialog, and the reset of isErrorReported, happen only when a book is already
        // open; the first open shows no dialog here.
        if (bookOpened) {
            isErrorReported = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new OpenBookCancelListener(this), null);
        }
        // The book id is stored before any check, so even a failed open leaves it set on the book
        // item.
        this.book.getBookItem().mBookID = bookId;
        // The checks run in order: no network fails with code 6, then the fee flags fail with code
        // 8, and only if both pass is a DRM token task started.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            this.showOpenFail(6);
            getHandler().sendEmptyMessage(405);
        } else if ((isSpecialBook() && chapterFeeMap != null && chapterFeeMap
                .containsKey(Integer.valueOf(chapterId)) && chapterFeeMap
                .get(Integer.valueOf(chapterId))) || (!isSpecialBook() && hasNoChapterFee)) {
            // Reached when chapterFeeMap holds true for this chapter on a special book, or when
            // hasNoChapterFee is true on any other book.
            hideProgressDialog();
            showOpenFail(8);
            getHandler().sendEmptyMessage(405);

            if (ReportSwitch.isReportable(bookPath)) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("book_id", String.valueOf(bookId));
                params.put("bookPath", bookPath);
                // Special books report the core's last error, followed by the open error and
                // traceInfo in the message; other books report only the open error.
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
                // Once a book is open, failures go to ReportManager; during the first open they
                // are sent as an OPEN_BOOK event.
                if (bookOpened) {
                    ReportManager.getInstance().report(params);
                } else {
                    ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
                }
            }
        } else {
            ReportManager.getInstance().log(
                    "chapFee,onJNIEventDRMTokenInner,bookId=" + bookId + ",chapter=" + chapterId);
            // jumpAssignedPage travels inside the token task, and DrmTokenCallback gets the
            // chapter and book ids for the next step.
            DrmTokenTask drmTokenTask = new DrmTokenTask(bookId, chapterId, jumpAssignedPage);
            ReadOrderTaskManager.getInstance().startFrontTask(drmTokenTask, new DrmTokenCallback(this, chapterId, bookId));
        }
    }

    /**
     * Passes jumpAssignedPage as false; openChapterAndRefresh passes true.
     */
    private final void openChapter(int bookId, int chapterId) {
        openChapterCore(bookId, chapterId, false);
    }

    private final void openChapterAndRefresh(int bookId, int chapterId) {
        openChapterCore(bookId, chapterId, true);
    }

    /**
     * Sets the core clock from the stamp and falls back to the device clock if the stamp is empty
     * or rejected; it returns true when either call returns 0. For example, if setMemTime returns
     * 3, setPhoneCurtTime(now) runs, and if that returns 0 the result is true and desc is never
     * sent.
     */
    private boolean checkTimeStamp(String timeStamp, String reason) {
        String desc = "";
        int code = -1;

        // A null or empty stamp leaves code at -1, which forces the device-clock fallback.
        if (!StringUtil.isEmpty(timeStamp)) {

            code = core.setMemTime(timeStamp);
            if (code != 0) {
                desc = "setMemTime=" + code + ",timeStamp=" + timeStamp;
            }
        }

        //设置出错，用手机时间代替
        if (code != 0) {
            // Device time is passed in whole seconds.
            long now = System.currentTimeMillis() / 1000;
            code = core.setPhoneCurtTime(now);
            if (code != 0) {
                desc += " ; setPhoneCurtTime=" + code + ",curTime=" + now;
            }
        }

        // On success, special books refresh the display only if no book is open yet; other books
        // post message 410 to the handler.
        if (code == 0) {
            if (isSpecialBook()) {
                if (!bookOpened) {
                    refreshDisplay();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            // If both clock calls fail, code 7 is shown, message 406 is posted and a report is
            // sent.
            this.showOpenFail(7);
            getHandler().sendEmptyMessage(406);

            // The report adds the stored DRM_CORE_PREFIX_EpubServiceTime value and the reason
            // given by the caller.
            desc += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") +
                    " ; " + reason;

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("book_id", getBookIdText());
            params.put("bookPath", bookPath);

            params.put("error_msg", desc);
            params.put("scene_reason", String.valueOf(8));
            params.put("isOpenBook", bookOpened ? "0" : "1");
            if (bookOpened) {
                ReportManager.getInstance().report(params);
            } else {
                ApiUrls.reportEvent(ReportType.OPEN_BOOK, params);
            }
        }
        return code == 0;
    }

    /**
     * With no network it calls checkTimeStamp with no stamp, so the device clock is used. If a
     * stamp was already obtained it fails with code 7; otherwise it requests a stamp, and
     * DrmTimeStampCallback receives the result.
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
     * startAddress and endAddress are passed to showIdeaDialog with alter between them, not next
     * to each other.
     */
    private final void showHighLightAt(final int startAddress, final int endAddress,
                                       int alter, final Rect visibleRect) {
        showIdeaDialog(visibleRect, true, startAddress, alter, endAddress);
    }


    /**
     * Loads the stored highlight by key; the window opens only if the highlight exists and
     * mVisibleRect is set, using the rect's top-left and bottom-right corners as the two points.
     */
    private final void onHighLightClick(final int keyID) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyID);
        if (null != currentHighLight && null != mVisibleRect) {
            Rect rect = mVisibleRect;
            TwoPointF point = new TwoPointF();
            point.mPoint1 = new PointF(rect.left, rect.top);
            point.mPoint2 = new PointF(rect.right, rect.bottom);
            showHighlightWindow(point, true, true);
        }
    }

    /**
     * Clears currentHighLight so the next highlight window treats the selection as new. It then
     * adds a full-size ViewHighLight, sized to the book view's measured size, to the book view's
     * parent; with no parent the overlay is built but not attached.
     */
    private final void showHighLightView() {

        currentHighLight = null;
        mViewHighLight = new ViewHighLight(getActivity().getApplicationContext(),
                getHandler(), this.highLighter, this.layoutCore, true,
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
     * Removes the overlay and dismisses popup 900000003, the id showHighlightWindow uses. The
     * field is cleared even when no overlay existed.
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
     * The SCROLL_LONG counter is saved only while it is 3 or less, so the toast shows on the first
     * three calls and the stored value then stays at 3.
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
     * Refreshes the info bar. When a chapter is loaded, it also gets the fonts the core reports as
     * unsupported, passes them to TypefaceManager, logs them and calls checkLostFonts. The
     * divide-page callback's onEnd runs last in either case.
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
        if (dividePageCallback != null) {
            dividePageCallback.onEnd();
        }
    }

    private final void notifyPageTurnStart() {
        if (dividePageCallback != null) {
            dividePageCallback.onStart();
        }

    }

    /**
     * With onStart in notifyPageTurnStart and onEnd in refreshInfoAndFonts, this gives the
     * divide-page callback a start, change and end sequence; each call is skipped when no callback
     * is set.
     */
    private final void notifyPageTurnChange(int percent) {
        if (dividePageCallback != null) {
            dividePageCallback.onChange(percent);
        }
    }

    /**
     * Runs after a page change. forceScreenOn becomes true on the first stable page and then stays
     * true. Navigation success and the TTS notification are signalled, and an open gallery is
     * closed.
     */
    private final void onPageChanged(boolean isPageStable) {

        this.forceScreenOn |= isPageStable;
        if (null != navigationCallback) {
            navigationCallback.onNavigationSuccess();
        }

        if (mTtsController.isReady()) {
            mTtsController.updateNotification();
        }
        if (galleryManager != null) {
            galleryManager.close();
        }

        if (book instanceof PatchableBook) {
            ((PatchableBook) book).refreshPatchIndex();
        }

        // For example, a core index of 2 gives chapterIndex 3. Ideas are cleared and the gift page
        // is loaded only when this value changes.
        int niddleIndex = layoutCore.getChapIndexCur();
        if (chapterIndex != niddleIndex + 1) {
            chapterIndex = niddleIndex + 1;

            this.ideaManager.clearIdeas(chapterIndex, actionListener);

            if (bottomBar != null) {
                bottomBar.loadGiftPage(chapterIndex);
            }

        }
        // The book's own chapter index is sent back to it only when it differs from the last value
        // sent.
        if (mPendingResult != book.getChapIndex()) {
            mPendingResult = book.getChapIndex();
            setCurrentChapter(mPendingResult);
        }

        // Reading time for the chapter is logged as "TTS" while speech is active, and as "read"
        // otherwise.
        String type = "read";
        if (null != mTtsController && mTtsController.isActive()) {
            type = "TTS";
        }
        ReadDurationManager.addChapter(type, String.valueOf(getCurrentChapterNumber()));
    }

    /**
     * Width is 350dp, or the screen width minus the 10dp margin if 350dp is wider than the screen,
     * less twice DisplayUtil.getDisplaySize()[0]. For example, on a 720px screen where 350dp
     * exceeds 720, the base is 710 before that subtraction.
     */
    private final void showHighlightWindow(TwoPointF touchPoint, boolean isShowDict, boolean isClickShow) {

        int sw = bookView.getMeasuredWidth();
        int sh = bookView.getMeasuredHeight();
        final int marginLR = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        int height = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        final int pad2 = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float x = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float halfHeight = height / 2;
        // y starts half the 60dp height below the first touch point.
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
        // An existing highlight shows the eraser and keeps its own color. A new selection shows
        // the eraser only if it overlaps a highlight at either index, and takes the saved
        // HighlightColor or the default.
        if (null != currentHighLight) {
            window.setShowRubber(true);
            color = currentHighLight.color;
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
        // The dictionary word is the current selection text for a new highlight, and the stored
        // summary for an existing one.
        if (null == currentHighLight) {
            dictWord = layoutCore.getHighlightContent(-1, 0);
        } else {
            dictWord = currentHighLight.summary;
        }

        window.setDictListener(new HighlightDictListener(this, dictWord));
        mControl.show(900000003, window);
        // The word is lowercased only when a dictionary plugin is installed; if lowercasing
        // throws, the word is left as it was.
        if (isDictPluginInstalled() || isDict2PluginInstalled()) {
            //这里转小写
            try {
                dictWord = dictWord.toLowerCase();
            } catch (Throwable throwable) {

            }
            window.setDictText(dictWord, mDictPlugin2 != null ? mDictPlugin2.createDictInstance() : null);
        }

        // setParams is applied after the window has been shown through mControl.
        window.setParams((int) x, (int) y, width, height, touchPoint,
                sw, sh, 0, pad2, marginLR);
    }

    public void showDictUpdateDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital),
                getString(R.string.dict_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts, new DictUpdateDialogListener(this), true, null);
    }

    /**
     * The dictionary counts as present when the download manager holds a task for the plugin_dict2
     * path; otherwise the user is asked to install it.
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
     * View translation getters exist from API 11; isX chooses X or Y.
     */
    @TargetApi(11)
    private float getTranslation(View view, boolean isX) {
        return isX ? view.getTranslationX() : view.getTranslationY();
    }


    /**
     * Width is the display width minus four times the 15dp margin (marginPad << 2). The view is
     * added invisible before loadContent, and TaggingSizeListener gets the same width, margins and
     * rect.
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

    private final void showTaggingView(String content, Rect visibleRect, final View.OnClickListener clickTxt) {

        float pivotY = 1;

        final int sw = bookView.getMeasuredWidth();
        final int sh = bookView.getMeasuredHeight();

        final int marginPad = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int marginInner = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int width = DeviceInfor.DisplayWidth(getActivity()) - (marginPad << 2);

        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), content, width);

        // The popup size is the text size plus 15dp on each side, plus 10dp above and below, plus
        // the triangle height.
        int w = taggingView.mWidth + marginPad * 2;
        int h = taggingView.mHeight + marginInner * 2 + taggingLayout.getTriangleHeight();

        // Centred on the rect, 5px above it. For example, a rect from 100 to 300 with w 200 gives
        // x 100. A negative x moves to marginPad, and an x that would pass sw becomes sw - w -
        // marginPad.
        int x = visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - w / 2;
        int y = visibleRect.top - h - 5;
        int triangleTrabsX = taggingLayout.getTriangleWidth();

        if (x < 0) {
            x = marginPad;
        } else if (x + w > sw) {
            x = sw - w - marginPad;
        }

        // triangleX is the rect centre measured from the popup's left edge, less half the triangle
        // width, so the arrow lines up with the selection after x was clamped.
        int triangleX = visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - (triangleTrabsX / 2 + x);

        taggingLayout.setTriangle(triangleX, true);
        // not enough room above: place the popup on the side with more space
        if (y < 0) {
            // dis1 and dis2 are the space above and below the rect, less 5, and the chosen side
            // also caps h. For example, top 40, bottom 200 and sh 800 give dis1 35 and dis2 595,
            // so the popup goes below with the arrow flipped and pivotY 0.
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
        // The text sits in a ScrollView, so content taller than a capped h can still scroll.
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
        // Pivot X is the rect centre as a fraction of w; pivot Y is 1 when the popup is above the
        // rect and 0 when it is below.
        window.setWindowPivotY(pivotY, (visibleRect.left + (visibleRect.right - visibleRect.left) / 2 - x) * 1.0f / w);
        window.setBodyView(taggingLayout);
        mControl.show(900000002, window);
    }


    /**
     * Caches the buttonBrightness field of WindowManager.LayoutParams, found by reflection, for
     * both static methods.
     */
    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        /**
         * A failed lookup returns false and leaves the field null, so the next call tries again.
         */
        static boolean isBrightnessSupported() {
            if (buttonBrightnessField == null) {
                try {
                    buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }


        /**
         * Does nothing until isBrightnessSupported has cached the field; reflection errors are
         * printed and ignored.
         */
        static void setButtonBrightness(WindowManager.LayoutParams wlp, float level) {
            if (buttonBrightnessField != null) {
                try {
                    buttonBrightnessField.setFloat(wlp, level);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ChapterDownloadCancelListener implements APP.ProgressCancelListener {

        @Override
        public void onCancel(Object taskKey) {
            // Cancels the task named by the dialog's key, stops auto-scroll, and tells the core
            // the chapter download finished without success.
            ChapTaskManager.getInstance().cancelTask((String) taskKey);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
