/*
 * Part of the reading screen fragment: it turns handler messages from the layout engine, chapter
 * downloads, fee flow and speech into UI actions and state changes. handleMessage switches on
 * msg.what. Most cases forward to another method of the fragment, update the layout core, or show
 * or hide progress dialogs and windows. Fields such as pendingChapterId, bookOpened,
 * isPendingLogin, mChapterFeeIndex and batchOrderFlag carry state from one message to a later one.
 * For example, a chapter request records pendingChapterId, and the later download finished or
 * failed message is compared against it. Codes the switch does not list go to the base fragment's
 * handler.
 */
package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import app.download.ChapTaskManager;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.TipStrings;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.LinkListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import download.DownloadInfo2;
import feeflow.FeeFlowController;
import feetrace.FeeTraceLog;
import feetrace.ReportFilter;
import java.lang.reflect.Field;
import readext.BookOpenNotifier;
import reportupload.ReportType;
import reportupload.ApiUrls;
import app.eltetro.DownloadDispatcher;
import app.eltetro.DownloadTask;
import serialfee.ResourceDownloadManager;

public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements
		JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {

	public static boolean ideaDialogVisible;

	//字典DICT
	public static final String DICT_DIR = "dict";
	public static final String DICT_FILE_NAME = "dict.utf8.xdb";

	public static boolean sReaderActive = false;

	HighLighter highLighter;
	TtsManager mTtsController;
	private DownloadPanel mPanel;
	LinkHandler linkHandler;
	private CountDownTimer countDownTimer;
	private View.OnKeyListener keyListener;
	private JNIDividePageCallback dividePageCallback;
	private JNINavigationCallback navigationCallback;
	private BroadcastReceiver mActionReceiver;
	ReadMenu_Bar mReadMenuBar;
	//批注
	IdeaManager ideaManager;
	private boolean isMenuShowing;
	GestureDetector gestureDetector;
	ChapterPopup chapterPopup;
	MediaPopup gestureHandler;
	AdPopup adPopup;
	private ViewHighLight mViewHighLight;
	FrameLayout container;
	BookOpenNotifier bookOpenNotifier;
	BottomMenu mBottomMenu;
	GuideManager guideView;
	String mPendingBookUrl;
	GalleryManager galleryManager;
	public boolean isAutoTurnEnabled;
	/**
	 * Read by the chapter-needed case. Once it exceeds two while the book is still unopened, that
	 * case records an open failure and finishes the screen instead of requesting another download.
	 */
	private int mChapRetryCount;
	/**
	 * Many failure cases use this to choose between two outcomes. If the book is already open, the
	 * error only stops the current chapter load. While it is still opening, the screen finishes.
	 */
	boolean bookOpened;
	/**
	 * When set, the open-done message goes straight to onOpenBookDone. A serial catalog failure
	 * then shows a toast and finishes the screen.
	 */
	private boolean hasSerialCatalog;
	/**
	 * While set, the fee-processing dialog is not shown and a successful fee result does not
	 * notify the layout core. The fee result case clears it.
	 */
	private boolean batchOrderFlag;
	public LayoutCore layoutCore;
	public ConfigChanger configChanger;
	public BookView bookView;
	public BaseBook book;
	public String bookPath;
	private boolean mBookLocked;
	/**
	 * Id of the chapter requested by the download-chapter case, or -1 when none is awaited.
	 * Download results for any other chapter id are ignored or reported differently.
	 */
	private int pendingChapterId;
	private float mBrightness;
	private Rect mVisibleRect;
	/**
	 * Values of zero or below make the idea-list case fall back to the display width and height.
	 */
	int mSelectStart = -1;
	int lastResult = -1;
	Time mLastActiveTime = new Time();
	public MotionEvent lastEvent = null;
	MotionEvent mLastEvent = null;
	boolean ideaListLoading = false;
	boolean isAutoScrolling = false;
	/**
	 * Filled by the ad-parameter message as str1 to str2 pairs. A repeated key overwrites the
	 * earlier value.
	 */
	private ArrayMap<String, String> adParams = new ArrayMap<String, String>();
	boolean mNeedRepositionChap = false;
	/**
	 * Set together with mNeedRepositionChap when a login-driven fee request starts. The chapter
	 * page error case clears it and resets mChapterFeeIndex.
	 */
	boolean isPendingLogin = false;
	/**
	 * Chapter number for the fee request of special books. Values below 1 make the login case
	 * return without requesting anything.
	 */
	int mChapterFeeIndex = -1;
	private LinkListener mBookCityListener = new BookCityWindowLinkListener(this);

	/**
	 * Reaches the buttonBrightness field of WindowManager.LayoutParams through reflection and
	 * caches the Field in a static shared by all callers.
	 */
	static class ButtonBrightnessHelper {
		private static Field buttonBrightnessField;

		/**
		 * Returns false only when the lookup throws. A failed lookup leaves the cached field null,
		 * so the next call tries again. Once found, the field is reused without reflection.
		 */
		static boolean isBrightnessSupported() {
			boolean support = true;
			if (buttonBrightnessField == null) {
				try {
					buttonBrightnessField = Class
							.forName("android.view.WindowManager$LayoutParams")
							.getField("buttonBrightness");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					support = false;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					support = false;
				}
			}
			return support;
		}

		/**
		 * Does nothing while the field is null, so isBrightnessSupported must have succeeded
		 * first. Reflection errors are printed and the value is dropped.
		 */
		static void setButtonBrightness(WindowManager.LayoutParams lp, float brightnessValue) {
			if (buttonBrightnessField != null) {
				try {
					buttonBrightnessField.setFloat(lp, brightnessValue);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Attached to the progress dialog of the download-chapter case, with the download key as its
	 * object. Cancelling stops that download, stops auto scroll, and tells the layout core the
	 * chapter did not arrive.
	 */
	class ChapterDownloadCancelListener implements APP.OnProgressCancelListener {
		@Override
		public void onCancel(Object object) {
			ChapTaskManager.getInstance().cancelDownload((String) object);
			layoutCore.onStopAutoScroll();
			layoutCore.notifyDownLoadChapFinish(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean _handled = true;
		switch (msg.what) {
		// A load error during a pending login fee request clears that pending state. It then
		// leaves the reader unless this is a special book that has already opened.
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
		// msg.obj carries the Integer over-status. It is stored on the book item, and only the
		// value 1 marks the catalog as complete.
		case -114:
			book.getBookItem().mBookOverStatus = (Integer) msg.obj;
			layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
			break;
		case 111:
			try {
				// Special books report by file path. An empty or missing chapter file counts as
				// failure: it aborts an unopened book, or only ends the current chapter load if
				// the book is open.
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
					// The break below leaves the switch before the dialog is hidden. So a finish
					// for a chapter that was not requested leaves the waiting dialog up.
					int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
					if (chapID != pendingChapterId) {
						break;
					}
					// Cleared before the append, so a repeated finish message for the same chapter
					// no longer matches and is skipped.
					pendingChapterId = -1;
					String chapPathName = PATH.getChapPathName(book.getBookItem().mBookID, chapID);
					LOG.E("LOG", "append chap:" + chapPathName);
					ZLError error = new ZLError();
					boolean success = layoutCore.appendChap(chapPathName, book.getBookItem().mType,
							error);
					layoutCore.notifyDownLoadChapFinish(success);
					// Failed appends are reported unless the filter rejects the path or the error
					// code is 205. When a .error copy of the chapter file exists, its path is sent
					// in place of the chapter path.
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
				// Reached by both book kinds after an append attempt. An exception anywhere above
				// skips it, but the dialog below is still hidden.
				scheduleChapterLoad(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hideProgressDialog();
			break;
		case 112:
			// A failure for the awaited chapter ends the wait with a toast and clears the pending
			// id. A failure for any other chapter posts code 118 through APP instead. In both
			// cases the layout core learns the download failed.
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
			onPackDownloaded(true);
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
			// The download info arrives in the message bundle under "downloadInfo". Only its file
			// path is passed on, and only when a download panel exists.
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
		case 141:
			// Only a Boolean true payload on an online serial marks the catalog as updated. The
			// instanceof check keeps a missing or differently typed payload from throwing.
			if (isOnlineSerial() && msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj) {
				layoutCore.setCatalogUpdated();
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
			if (highLighter != null && book != null) {
				highLighter.setBookMarks(book.getBookMarks());
			}
			break;
		case 361:
			ChapTaskManager.getInstance().downloadChapter(msg.arg1, msg.arg2, 1);
			break;
		case 362: {
			// With network type -1, only a failure toast is shown and nothing is requested.
			// Otherwise the chapter becomes the pending one, the book's queued tasks are cleared,
			// and any download of the same chapter path is cancelled. A fresh request then starts,
			// and its key lets the dialog cancel it.
			if (Device.getNetType() == -1) {
				APP.showToast(R.string.chapter_accept_fail);
				return true;
			}
			int bookID = book.getBookItem().mBookID;
			int chapID = (Integer) msg.obj;
			PATH.getChapPathName(bookID, chapID);
			pendingChapterId = chapID;
			ChapTaskManager.getInstance().clearTasks(bookID, 1);
			ChapTaskManager.getInstance().cancelDownload(PATH.getChapPathName(bookID, chapID));
			String downloadKey = ChapTaskManager.getInstance().downloadChapter(bookID, chapID, 0);
			showProgressDialog(APP.getString(R.string.tip_book_chap_loading),
					new ChapterDownloadCancelListener(), downloadKey);
		}
			break;
		case 363:
			break;
		case 405:
			hideProgressDialog();
			// A special book that is already open stays on screen. Every other case of this code
			// finishes the reader.
			if (isSpecialBook() && bookOpened) {
				break;
			}
			finish();
			break;
		case 406:
			hideProgressDialog();
			// Same rule as the previous code: only an opened special book survives.
			if (isSpecialBook() && bookOpened) {
				break;
			}
			finish();
			break;
		case 410:
			book.refreshCatalog();
			break;
		case 411:
			layoutCore.reloadChapterPatchItem(false);
			scheduleRefresh();
			break;
		case 413:
			// A finishing screen ignores the request, and so does a missing book or book item.
			if (isFinishing()) {
				return true;
			}
			if (book != null && book.getBookItem() != null) {
				// Marks a pending login and a needed chapter reposition, which the chapter page
				// error case undoes. Special books request the fee for mChapterFeeIndex. Other
				// books open the order page with a link ending in the book id.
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
		case 451:
			Intent intentRest = new Intent();
			intentRest.setClass(getActivity(), Activity_RestMinder.class);
			startActivity(intentRest);
			// Queued reminders are removed before rescheduling, so at most one stays pending. A
			// rest time of N minutes becomes N * 60 * 1000 ms; for example, 30 gives 1,800,000 ms.
			// A value of 0 or less ends the cycle.
			getHandler().removeMessages(451);
			long mRestMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
			if (mRestMindTime > 0) {
				getHandler().sendEmptyMessageDelayed(451, mRestMindTime * 60 * 1000);
			}
			break;
		case 600: {
			CommonWindowManager.getInstance().setLinkListener(mBookCityListener);
			// When speech is idle and the fragment is stopped or the book view is disabled, the
			// pending fee is cancelled and no screen opens. Otherwise speech is paused with
			// interrupts switched off around the pause. The fee screen then opens for request code
			// 4096, and the book view and download panel are disabled.
			if (!mTtsController.isRunning() && (isStoped() || !bookView.isEnabled())) {
				FeeFlowController.getInstance().cancelPendingFee();
			} else {
				if (mTtsController.isRunning()) {
					mTtsController.setInterruptEnabled(false);
					mTtsController.pause();
					mTtsController.setInterruptEnabled(true);
				}
				Intent intent = new Intent(getActivity(), ActivityFee.class);
				intent.putExtra("start_from", 1);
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
		case 627: {
			// Needs a pending book url and a network type other than -1. Then it opens the re-fee
			// screen for request code 4097 when the fragment is active and the book view is
			// enabled, and otherwise cancels the pending fee.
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
				FeeFlowController.getInstance().cancelPendingFee();
			}
			APP.hideProgressDialog();
		}
			break;
		case 1000:
			break;
		case 1141:
			// Once the book is open the dialog is hidden here. A serial catalog then takes the
			// open-done path, while an already opened book only refreshes its state.
			if (bookOpened) {
				hideProgressDialog();
			}
			if (isFinishing()) {
				return true;
			}
			if (hasSerialCatalog) {
				hideProgressDialog();
				onOpenBookDone();
			} else if (bookOpened) {
				// For this book type, the serial finished flag is copied to the book item as 1 or
				// 0 and to the layout core's catalog status before the catalog is marked updated.
				if (isValviVio()) {
					boolean serialFinished = ((EpubBook2) book).isSerialFinished();
					if (book.getBookItem() != null) {
						book.getBookItem().mBookOverStatus = serialFinished ? 1 : 0;
					}
					layoutCore.setCatalogStatus(serialFinished);
					layoutCore.setCatalogUpdated();
				}
				onBookLoaded();
			}
			// Listeners are told the book opened even when neither branch above ran.
			if (bookOpenNotifier != null) {
				bookOpenNotifier.notifyOpened(mControl, book, layoutCore, configChanger.getRenderConfig());
			}
			break;
		case 2000:
			// A null point payload is dropped, since onLongPress needs the pressed position.
			if (msg.obj == null) {
				return true;
			}
			onLongPress((TwoPointF) msg.obj, false, false);
			break;
		case 2001:
			// Only the line selection mode adds a highlight. It uses the saved color, or the
			// built-in default when none is saved. Every mode clears the selection afterwards.
			if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
				int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
				try {
					book.addHighlight((String) null, color);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BEvent.event("ps_highlight_line");
				TaskMgr.getInstance().addFeatureTask(16);
			}
			clearHighlightSelection();
			break;
		case 2003:
			mControl.dissmiss(900000003);
			break;
		case 2006:
			if (isFinishing()) {
				return true;
			}
			if (layoutCore == null) {
				return true;
			}
			// Clearing the engine's items before loading avoids keeping stale entries next to the
			// reloaded highlights. The menu is refreshed only when it exists and the book is open.
			layoutCore.clearHighlightItems();
			book.loadHighlights();
			if (mControl != null && layoutCore.isBookOpened()) {
				refreshMenuState(true);
			}
			if (ideaManager != null) {
				ideaManager.refresh();
			}
			onBookLoaded();
			break;
		case 7007:
			if (mViewHighLight != null && msg.obj != null && msg.obj instanceof TwoPointF) {
				mViewHighLight.moveTo((TwoPointF) msg.obj, msg.arg1);
			}
			break;
		case 7008:
			if (mViewHighLight != null) {
				mViewHighLight.invalidate();
			}
			break;
		case 7009:
			setMagnifierVisible(msg.arg1 == 1);
			break;
		case 8000:
			showMenuBar();
			break;
		case 8001:
			hideMenuBar();
			break;
		case 10101:
			openLink((String) msg.obj, false, true);
			break;
		case 10102:
			openLink((String) msg.obj, true, false);
			break;
		case 90001:
			onPageTurnBegin();
			break;
		case 90002:
			onPageTurnEnd();
			break;
		case 90003:
			onBookEdge(false);
			break;
		case 90004:
			try {
				onOpenBookDone();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 90005:
			onBookEdge(true);
			break;
		case 90006:
			onOpenBookFail();
			break;
		case 90007:
			onChapterLoad(false);
			break;
		case 90008:
			onChapterLoad(true);
			break;
		case 90009:
			// A book that has not opened gives up after more than two retries, recording the
			// failure before finishing. Otherwise the chapter in arg1 and arg2 is requested.
			if (!bookOpened && mChapRetryCount > 2) {
				setOpenFailure(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
				finish();
				break;
			}
			onNeedDownloadChapter(msg.arg1, msg.arg2);
			break;
		case 90010:
			onChapterUnavailable(msg.arg1, msg.arg2);
			break;
		case 90012:
		case 90013:
			onChapterChanged(msg.arg1);
			break;
		case 90014:
			onPageChanged();
			break;
		case 90016:
			if (!isSpecialBook()) {
				onChapterPrepared(msg.arg1);
			}
			break;
		case 90017:
			onAutoScrollStart();
			break;
		case 90018:
			onAutoScrollStop();
			break;
		case 90019:
			turnPage(-1);
			break;
		case 90020:
			turnPage(1);
			break;
		case 90022:
			closeReadPanels();
			break;
		case 90023:
			onScrollStateChanged(msg.arg1);
			break;
		case 90024: {
			// Adds one to the chapter index from the message payload or, without a payload, to the
			// current chapter index. For example, x of 4 gives chapter 5.
			int chapIndex = msg.obj != null ? ((JNIMessageInts) msg.obj).x + 1
					: layoutCore.getChapIndexCur() + 1;
			showFeeArea(msg.arg1, msg.arg2, chapIndex, this.mVisibleRect);
		}
			break;
		case 90025:
			onFootnoteClick((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90026:
			onHyperLinkClick((JNIMessageStrs) msg.obj);
			break;
		case 90028:
			onImageClick((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90029:
			onGalleryClick((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90030:
			onMediaClick((JNIMessageStrs) msg.obj, msg.arg1, this.mVisibleRect, false);
			break;
		case 90031:
			onMediaClick((JNIMessageStrs) msg.obj, msg.arg1, this.mVisibleRect, true);
			break;
		case 90032:
			onIdeaClick((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90034:
			onPageCountChanged(msg.arg1);
			break;
		case 90035:
			onChapterCatalogReady();
			break;
		case 90036: {
			// The payload holds two more progress values (x and y) beside arg1 and arg2. A null
			// payload here would throw.
			JNIMessageInts ints = (JNIMessageInts) msg.obj;
			onDividePageProgress(msg.arg1, msg.arg2, ints.x, ints.y);
		}
			break;
		case 90037:
			try {
				dismissPopups();
				showHighlightPanel(msg.arg1 == 1);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 90038:
			onContentLoaded();
			break;
		case 90039:
			break;
		case 90040:
			break;
		case 90041:
			// Stops speech without recording it. If the speech window is showing, its timeout is
			// reset to 0 before the window is dismissed.
			mTtsController.stop(BID.TtsStopReason.notRecord, false);
			if (mControl.isShowing(900000004)) {
				AbsWindow window = mControl.getWindow(900000004);
				if (window != null && window instanceof WindowReadTTS) {
					((WindowReadTTS) window).setTTSTimeout(0);
				}
				mControl.dissmiss(900000004);
			}
			break;
		case 90042:
			mTtsController.stop(BID.TtsStopReason.back, true);
			break;
		case 90043:
			mTtsController.resume();
			break;
		case 90044:
			mTtsController.replay();
			break;
		case 90045:
			mTtsController.setInterruptEnabled(false);
			mTtsController.pause();
			mTtsController.setInterruptEnabled(true);
			break;
		case 90046:
			mTtsController.restart();
			break;
		case 90047:
			mTtsController.exit(true);
			break;
		case 90048:
			onRichMediaEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		case 90049:
			// A showing guide is closed first. If the speech window is open, this message only
			// closes it. Otherwise the read menu opens.
			if (guideView != null && guideView.isShowing()) {
				guideView.dismiss();
			}
			if (mControl.isShowing(900000004)) {
				mControl.dissmiss(900000004);
				break;
			}
			openReadMenu(0);
			break;
		case 90050:
			onSeekProgress(msg.arg1, msg.arg2);
			break;
		case 90052:
			if (galleryManager != null) {
				galleryManager.show(this.mVisibleRect, 2, msg.arg2, msg.arg1, true);
			}
			break;
		case 90053:
			if (galleryManager != null) {
				galleryManager.show(this.mVisibleRect, 1, msg.arg2, msg.arg1, false);
			}
			break;
		case 90054:
			if (galleryManager != null) {
				galleryManager.show(this.mVisibleRect, 2, msg.arg2, msg.arg1, false);
			}
			break;
		case 90055:
			onVideoEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		case 90056:
			FeeTraceLog.getInstance().clear();
			// The trace log is cleared so it holds only this request. Special books use the next
			// chapter number (arg2 + 1). Other books pass a fixed constant instead.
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
			// Same chapter rule as the token request above, but this path also refreshes after
			// opening the chapter.
			FeeTraceLog.getInstance().log(
					"chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
							+ ",chapter="
							+ (isSpecialBook() ? msg.arg2 + 1 : -9527));
			openChapterAndRefresh(msg.arg1,
					isSpecialBook() ? msg.arg2 + 1 : -9527);
			break;
		case 90059:
			dismissPopups();
			// Needs API level 14 or later and is skipped while the current page is an HTML fee
			// page. The gallery is hidden before the bottom menu shows at arg1 and arg2.
			if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null && !layoutCore.isHtmlFeePageCur()) {
				if (galleryManager != null) {
					galleryManager.hide();
				}
				mBottomMenu.show(msg.arg1, msg.arg2);
			}
			break;
		case 90060:
			if (Build.VERSION.SDK_INT >= 14 && mBottomMenu != null) {
				mBottomMenu.update(msg.arg1);
			}
			break;
		case 90062: {
			JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
			// A null payload adds nothing.
			if (strs != null) {
				adParams.put(strs.str1, strs.str2);
			}
		}
			break;
		case 90064:
			onTableClick((JNIMessageStrs) msg.obj, this.mVisibleRect);
			break;
		case 90065:
			onAudioEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
			break;
		case 90066: {
			ConfigMgr configMgr = ConfigMgr.getInstance();
			// Config is reloaded before building the render config, so the info bar height follows
			// the saved settings.
			configMgr.load();
			RenderConfig config = configMgr.getReadConfig().buildRenderConfig();
			// mSelectStart / lastResult hold the view's width and height when known
			float left = ((mSelectStart <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : mSelectStart)
					- APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
			// The list sits in a fixed-width strip centred horizontally on the bottom edge, as
			// tall as the info bar. For example, with width 1080 and a 600 px strip, left is 240
			// and right is 840.
			float right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
			float bottom;
			if (lastResult <= 0) {
				bottom = DeviceInfor.DisplayHeight(getActivity())
						- (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0);
			} else {
				bottom = lastResult;
			}
			float top = bottom - config.getInfoBarHeight();
			showIdeaList(new Rect((int) left, (int) top, (int) right, (int) bottom), false,
					layoutCore.getChapIndexCur() + 1, 0, 0);
		}
			break;
		case 90067: {
			int bookId = msg.arg1;
			int arg2 = msg.arg2;
			// The book's resource file is downloaded to the path for that book and index 0. The
			// listener receives the same path and id.
			String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
			String resPathName = PATH.getValviVioResPathName(bookId, 0);
			DownloadTask task = new DownloadTask(bookId, url, resPathName);
			ResourceDownloadManager.getInstance().start(task,
					new EpubResDownloadListener(this, resPathName, bookId));
		}
			break;
		case 90069:
			if (mTtsController != null) {
				mTtsController.stop(BID.TtsStopReason.notRecord, true);
				// Speech stops first. The engine only jumps when arg1 differs from the current
				// chapter, and nothing happens without a speech controller.
				if (book.getChapIndexCur() != msg.arg1) {
					layoutCore.onGotoChap(msg.arg1);
				}
			}
			break;
		case 90070:
			closeReadPanels();
			// Panels close in every case. The page only advances when arg1 differs from the
			// current chapter.
			if (book.getChapIndexCur() != msg.arg1) {
				layoutCore.onNextPage(0, 0);
			}
			break;
		case 90071:
			// Only orders for the open paid book are handled. An order already cached for the same
			// book and chapter passes on its preview text unless that text is the error marker.
			// The new order then takes its place under a key joining the two ids: book 12 and
			// chapter 3 give "123".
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
					ReadOrder order = BookOrderPresenter.readOrderCache.get(key);
					if (order != null) {
						BookOrderPresenter.readOrderCache.remove(order);
						if (!TextUtils.isEmpty(order.mPreReadValue)
								&& !"fee_preview_load_error".equals(order.mPreReadValue)) {
							readOrder.mPreReadValue = order.mPreReadValue;
						}
					}
					BookOrderPresenter.readOrderCache.put(String.valueOf(readOrder.downloadInfo.bookId)
							+ readOrder.downloadInfo.chapterId, readOrder);
					if (readOrder.downloadInfo != null && readOrder.chargingInfo != null
							&& readOrder.chargingInfo.price > 0.0F) {
						// Only the first priced order, seen while feeUnit is still 0, triggers the
						// -2 load. Later orders only overwrite feeUnit.
						boolean firstFeeUnit = mPresenter.feeUnit == 0;
						mPresenter.feeUnit = readOrder.downloadInfo.feeUnit;
						if (firstFeeUnit) {
							scheduleChapterLoad(-2);
						}
					}
					// A zero-price chapter stops here without touching preview state.
					if (readOrder.chargingInfo != null && readOrder.chargingInfo.price == 0.0F) {
						break;
					}
					// Without preview text, a missing preview url loads the chapter directly,
					// while a present one has the presenter fetch the preview first. Preview text
					// that already exists only sets the pre-reading flag.
					if (TextUtils.isEmpty(readOrder.mPreReadValue)) {
						if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
							mPresenter.isPreReading = false;
							scheduleChapterLoad(readOrder.downloadInfo.chapterId);
						} else {
							mPresenter.isPreReading = true;
							mPresenter.loadPreRead(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
						}
					} else {
						mPresenter.isPreReading = true;
					}
				}
			}
			break;
		case 90072:
			// A preview load failure stores the error marker for that chapter, creating a cache
			// entry if needed, and then loads the chapter. An entry that already has preview text
			// is left unchanged.
			if (book != null && !book.isFreeBook()) {
				int bookId = msg.arg1;
				if (bookId != book.getBookItem().mBookID) {
					break;
				}
				int chapterId = msg.arg2;
				String key = String.valueOf(bookId) + chapterId;
				ReadOrder order = BookOrderPresenter.readOrderCache.get(key);
				if (order == null) {
					ReadOrder errorOrder = new ReadOrder();
					errorOrder.mPreReadValue = "fee_preview_load_error";
					BookOrderPresenter.readOrderCache.put(key, errorOrder);
					scheduleChapterLoad(chapterId);
				} else if (TextUtils.isEmpty(order.mPreReadValue)) {
					order.mPreReadValue = "fee_preview_load_error";
					scheduleChapterLoad(chapterId);
				}
			}
			break;
		case 90073:
			try {
				// Acts only on a paid book and a non-null chapter payload.
				if (msg.obj != null && book != null && !book.isFreeBook()) {
					scheduleChapterLoad(((Integer) msg.obj).intValue());
				}
			} catch (Exception e) {
				// a malformed chapter id is ignored
			}
			break;
		case 910034:
			SPHelperTemp.getInstance().setBoolean("guideOld19", true);
			if (guideView != null && guideView.getGuideId() == 19) {
				guideView.dismiss();
			}
			break;
		case 920001:
			// A successful fee result notifies the layout core unless a batch order is running.
			// The chapter load is scheduled either way, and the batch flag is cleared afterwards.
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
		case 920003:
			// Shows the fee dialog unless a batch order is running. It then continues into the
			// next case, which finishes a book that has not opened yet.
			if (!batchOrderFlag) {
				APP.showProgressDialog(TipStrings.feeProcessing, new DownloadDispatcher.CancelListener());
			}
			// falls through
		case 920004:
			if (!bookOpened) {
				finish();
			}
			break;
		case 920005:
			if (!bookOpened) {
				// A null payload becomes an empty detail, and longer details are cut to 3000
				// characters before the failure is recorded. An open book only stops its chapter
				// load instead.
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

		// Only codes that reached the default branch are passed to the base fragment.
		return _handled ? true : super.handleMessage(msg);
	}
}
