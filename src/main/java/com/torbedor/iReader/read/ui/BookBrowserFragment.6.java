/*
 * Handles reading-engine callbacks for an open book inside the reader fragment. When the engine
 * reports an opened book, the book is checked for validity, under a per-chapter DRM lock when a
 * chapter id is given. A failed check either waits for a retry or fails and finishes; a passed
 * check sets up idea-cache sizes, menus, gestures, patches, guides, gallery and telemetry.
 * Page-boundary, ad, link and popup events are routed to popup helpers and report calls. Chapter
 * requests either append a cached chapter file to the layout core or start a download behind a
 * cancellable progress dialog, with pendingChapterId and adId carrying state between these
 * handlers.
 */
package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.widget.FrameLayout;
import bookcheck.BookPathChecker;
import app.download.BookDownloadManager;
import app.download.ChapTaskManager;
import app.eltetro.DrmTokenTask;
import reading.pendant.PriroZo;
import app.audio.entry.RelationManager;
import reportapi.ApiUrls;
import reportupload.ReportType;
import threadpool.TaskExecutor;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.ad.AdManager;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaCacheManager;
import com.torbedor.iReader.idea.IdeaLoader;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Book.PatchableBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tts.TtsManager;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BrowserPresenter;
import java.lang.reflect.Field;

public class BookBrowserFragment extends BaseFragment<BrowserPresenter>
		implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {

	public static boolean sEnabled;
	public static final String DICT_DIR = "dict";
	public static boolean sDebugFlag = false;
	// 广告参数信息
	private String adId;
	/**
	 * Set on each successful open to the book item's id as text, or "0" when the book has no item.
	 */
	String bookId;
	boolean hasPendingLoad;
	HighLighter highLighter;
	TtsManager mTtsController;
	private MagazinePanel mPanel;
	LinkHandler linkHandler;
	private boolean isInitialized;
	private JNINavigationCallback navigationCallback;
	private BroadcastReceiver mActionReceiver;
	private int mEntryFrom;
	private int mBottomOffset;
	IdeaManager ideaManager;
	private boolean hasSerialCatalog;
	IdeaCallbackImpl actionListener;
	GestureDetector gestureDetector;
	ChapterPopup mChapterPopup;
	MediaPopup mGestureHandler;
	AdPopup adPopup;
	FrameLayout container;
	BottomMenuController mBottomMenu;
	GuideManager guideView;
	GalleryManager galleryManager;
	public boolean isAutoTurnEnabled;
	/**
	 * Counts retryable open failures, but only for error codes 601 and 603.
	 */
	private int mChapRetryCount;
	Activity_BookBrowser_TXT activity;
	PriroZo bottomBar;
	// 书籍是否打开成功
	boolean bookOpened;
	/**
	 * Cleared at the start of every open callback and set again only when the engine reports error
	 * 613.
	 */
	private boolean mBookLocked;
	boolean isErrorReported;
	String drmOpenInfo;
	// 批量定购标识
	private boolean batchOrderFlag;
	public LayoutCore layoutCore;
	public ConfigChanger configChanger;
	public BookView bookView;
	public BaseBook book;
	public String bookPath;
	// 想定购(单章or批量)的章
	private int pendingChapterId;
	private float mBrightness;
	private boolean forceScreenOn;
	/**
	 * Created lazily on first use and then reused; later calls overwrite its edges in place.
	 */
	private Rect mVisibleRect;
	Time mLastActiveTime = new Time();
	boolean isAutoScrolling = false;
	private ArrayMap<String, String> adParams = new ArrayMap<>();
	/**
	 * Stays -1 until a book opens, then holds the 1-based current chapter, i.e. the engine's
	 * 0-based index plus one.
	 */
	int chapterIndex = -1;
	/**
	 * Passed to the related-audio fetch made after a book with a nonzero id opens.
	 */
	private RelationManager.Callback downloadListener = new RelatedAudioListener(this);

	/**
	 * Caches the reflective lookup of the button-brightness field of WindowManager.LayoutParams,
	 * so the reflection cost is paid once per process when it succeeds.
	 */
	static class ButtonBrightnessHelper {

		private static Field buttonBrightnessField;

		/**
		 * Returns true when the field was cached earlier or is found now. A failed lookup prints
		 * the error and returns false but leaves the cache null, so the next call tries again.
		 */
		static boolean isBrightnessSupported() {
			boolean supported = true;
			if (buttonBrightnessField == null) {
				try {
					// The "$" form is needed because LayoutParams is a nested class of
					// WindowManager.
					Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
					buttonBrightnessField = layoutParamsClass.getField("buttonBrightness");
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
		 * Does nothing until the field has been resolved; reflection errors while writing are
		 * printed and swallowed, so the window parameters are left unchanged.
		 */
		static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
			if (buttonBrightnessField != null) {
				try {
					buttonBrightnessField.setFloat(params, brightness);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Given as the cancel callback to the chapter-loading dialog; onCancel receives the chapter
	 * path that was passed along with it.
	 */
	class ChapterDownloadCancelListener implements APP.ProgressCancelListener {

		@Override
		public void onCancel(Object chapPath) {
			// 取消章节下载：删除缓存文件并通知内核
			ChapTaskManager.getInstance().deleteChapterFile((String) chapPath);
			// Stops auto-scroll and reports a failed download, so the engine stops waiting for a
			// chapter that will not arrive.
			layoutCore.onStopAutoScroll();
			layoutCore.notifyDownLoadChapFinish(false);
		}
	}

	/**
	 * Runs after the engine opens a book; chapter_id selects the DRM lock and token file, and a
	 * negative id skips locking.
	 */
	private final void onBookOpenSuccess(int chapter_id) {
		activity.onBookOpened();
		mBookLocked = false;
		isErrorReported = false;
		// Local special books load their serial catalog before the validity check, while remote
		// ones load it only after the check passes.
		if (isSpecialBook()) {
			if (book.isLocalBook() && loadSerialCatalog()) {
				layoutCore.setCatalogStatus(((EpubBook2) book).isBookOver());
				if (book.getBookItem() != null) {
					book.getBookItem().mBookOverStatus = ((EpubBook2) book).isBookOver() ? 1 : 0;
				}
			}
		} else {
			if (book.getBookItem() != null) {
				// Other books take the finished state from the stored status, where 1 means
				// finished.
				if (book.getBookItem().mBookOverStatus == 1) {
					layoutCore.setCatalogStatus(true);
				}
			}
		}

		// 章节DRM文件加锁，并记录打开信息
		Object tempObj = null;
		if (chapter_id >= 0) {
			tempObj = DrmTokenTask.lockFor(Integer.valueOf(getBookIdText()).intValue(), chapter_id);
		}
		boolean openSuccessed = false;
		if (tempObj != null) {
			// Holding the per-chapter lock keeps the token read and the validity check from
			// running at the same time as other code using the same lock.
			synchronized (tempObj) {
				String tempFileTokePath = DrmFilePaths.getValviVioFilePath(Integer.valueOf(getBookIdText()).intValue(), chapter_id);
				boolean isExit = FILE.isExist(tempFileTokePath);
				String tokenInfo = "";
				if (isExit) {
					// The token file is Base64-encoded into drmOpenInfo; when the file is missing,
					// the token part is an empty string.
					tokenInfo = BASE64.encode(FILE.readToByte(tempFileTokePath));
				}
				drmOpenInfo = "openPosition=" + book.getOpenPosition() + ",bookId=" + getBookIdText() + ",chapterId=" + chapter_id + ",isDrmExist=" + isExit + ",drmToken=" + tokenInfo + ",time=" + Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS");
				openSuccessed = book.isBookValid();
			}
		} else {
			openSuccessed = book.isBookValid();
		}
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
					// All listed codes show the opening dialog and return without finishing. Only
					// 601 and 603 raise the retry count, and only 613 marks the book locked.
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
			// Any other failure records code 9 with the engine's open error, or -1 when the core
			// or the error is absent, and then closes the reader.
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
			}

			// 想法缓存数量
			if (isSpecialBook() && !book.isLocalBook()) {
				// Remote special books cache ideas for 5 pages and 5 chapters on each side and
				// load them in batches of 20. All other books use 1 page, 1 chapter and batches of
				// 4.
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

			// For example, an engine index of 0 gives chapterIndex 1, which is also the value used
			// to clear ideas and set up the bottom bar.
			chapterIndex = layoutCore.getChapIndexCur() + 1;
			ideaManager.clearIdeas(chapterIndex, actionListener);
			setCurrentChapter(book.getChapterId());
			requestChapterInfo();
			initGestureDetector();
			initKeyListener();
			// A new bottom menu is built on every successful open, so it always refers to the
			// current book and core.
			mBottomMenu = new BottomMenuController(activity, bookView, highLighter, layoutCore, book);
			if (book instanceof PatchableBook) {
				PatchableBook patchableBook = (PatchableBook) book;
				// Patch setup must run in this order: init, load without a callback, then apply.
				patchableBook.initPatch();
				patchableBook.loadPatch(false, null);
				patchableBook.applyPatch();
			}
			if (bottomBar == null) {
				// Built only once per fragment, so later opens keep the chapter index it was first
				// given.
				bottomBar = new PriroZo(getActivity(), container);
				bottomBar.initDataManager(String.valueOf(book.getBookItem().mBookID), chapterIndex);
			}

			BookItem item = book.getBookItem();
			bookId = item == null ? "0" : String.valueOf(item.mBookID);
			// 下载封面
			if (item != null && item.mBookID != 0 && !FILE.isExist(item.mCoverPath)) {
				String coverUrl = URL.URL_COVER_DOWNLOAD + bookId;
				coverUrl = URL.appendURLParam(coverUrl);
				String coverPathName = PATH.getCoverPathName(item.mFile);
				VolleyLoader.getInstance().get(coverUrl, coverPathName, null);
			}
			// Resource type 1 logs a magazine event and builds the panel. The panel is shown only
			// once a stored value for the resource id is nonzero or download tasks exist for it,
			// and isInitialized stays true after that.
			if (book.getBookItem().mResourceType == 1) {
				ArrayMap<String, String> param = new ArrayMap<String, String>();
				param.put("bid", String.valueOf(book.getBookItem().mBookID));
				param.put("magazingID", String.valueOf(book.getBookItem().mResourceId));
				param.put("src", String.valueOf(book.getBookItem().mBookSrc));
				param.put("bookname", book.getBookItem().mName);
				BEvent.event("bk_magazine", param);

				mPanel = new MagazinePanel(activity, layoutCore, book);

				if (!isInitialized) {
					isInitialized = SPHelper.getInstance().getInt(String.valueOf(book.getBookItem().mResourceId), 0) != 0;
				}

				if (!isInitialized) {
					isInitialized = BookDownloadManager.getInstance().getTaskCount(book.getBookItem().mResourceId) > 0;
				}

				if (isInitialized) {
					mPanel.show();
				}
			}
			// The reading guide shows while the temporary preference flag is false; the callback
			// is attached after the guide is shown.
			if (!SPHelperTemp.getInstance().getBoolean("guideNew12", false)) {
				if (guideView == null) {
					guideView = new GuideManager();
				}
				guideView.showReadCenterRemind(getActivity(), "guideNew12");
				guideView.setCallback(new GuideCallback(this));
			}

			galleryManager = new GalleryManager(activity, layoutCore);

			refreshCircleRecentCount();
			// mEntryFrom is a 1-based chapter to jump to, and zero means no jump. For example, 3
			// builds a position at chapter index 2, offset 0.
			if (mEntryFrom != 0) {
				int position = core.createPosition(mEntryFrom - 1, 0, false);
				layoutCore.onGotoPosition(position);
			}

			if (book.getBookItem().mBookID != 0) {
				RelationManager.getInstance().fetchRelation(book.getBookItem().mBookID, 3, 1, downloadListener);
			}
			bookOpened = true;
			String chapIndex = String.valueOf(getCurrentChapterNumber());
			String TTSorReadLabel;
			// Reading time is logged under "TTS" when speech is active and under "read" otherwise,
			// so the two are counted apart.
			if (mTtsController != null && mTtsController.isActive()) {
				TTSorReadLabel = "TTS";
			} else {
				TTSorReadLabel = "read";
			}
			ReadDurationManager.addChapter(TTSorReadLabel, chapIndex);
			ReadDurationManager.setBookId(TTSorReadLabel, bookId);

			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("page_type", "reading");
			params.put("page_key", bookId);
			params.put("cli_res_type", "show");
			BEvent.showEvent(params, true, null);

			// A positive new-chapter count tells the engine how many chapters exist online.
			if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
				layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);

			}
			// Update notification is only requested for remote books with a known id that are not
			// yet finished (status 0).
			if (book != null && book.getBookItem() != null && !book.isLocalBook() && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
				requestUpdateNotifyStatus();
			}
			postDelayedCheck();
		}
	}

	private final void showFirstPageReached() {
		// Speech is stopped with the reach-end reason before the toast is shown.
		mTtsController.stopTts(BID.StopReason.reachEnd, true);
		APP.showToast(R.string.tip_already_first_page);
	}

	/**
	 * Ignores quick repeat taps. goingBack is inverted before it is passed to openChapterTail.
	 */
	private final void handleLastPageTurn(boolean goingBack) {
		if (Util.inQuickClick()) {
			return;
		} else {
			// Read before stopTts, because stopping changes the status that is being tested.
			boolean ttsNotActive = !mTtsController.isInStatus(TTSStatus.Play);
			mTtsController.stopTts(BID.StopReason.reachEnd, true);
			if (!book.hasNextChapter()) {
				dismissTipWindow();
				dismissAdWindow();
				// The tail page opens only when there is no next chapter, the current page is not
				// a fee page, and speech was not playing.
				if (!layoutCore.isHtmlFeePageCur() && ttsNotActive) {
					APP.showToast(R.string.tip_already_last_page);
					openChapterTail(!goingBack);
				}
			}
		}
	}

	/**
	 * Records the ad id in the field so later link reports can reuse it. A click is logged with
	 * type 1 and a posid built as book id, "_pos_", chapter id; for example book 1200, chapter 7
	 * gives "1200_pos_7".
	 */
	private final void reportAdClick(JNIMessageStrs strs, int position, int navMode) {
		adId = strs.str1;
		if (!TextUtils.isEmpty(strs.str1)) {
			ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
			params.put("p1", Account.getInstance().getUid());
			params.put("user", Account.getInstance().getUserName());
			params.put("type", String.valueOf(1));
			params.put("adid", strs.str1);
			params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapterId());
			AdManager.getInstance().reportLog(getActivity(), 0, params);
		}
		if (book != null && book.getBookItem() != null) {
			String bookName = book.getBookItem().mName;
			String.valueOf(book.getBookItem().mBookID);
		}

	}

	/**
	 * Works like the click report but logs type 2 and uses a local ad id, so the stored field is
	 * not changed. A patchable book is also tagged with a non-empty ad id.
	 */
	private final void reportAdExpose(final JNIMessageStrs param, int position, int navMode) {
		String adId = param.str1;

		if (book instanceof PatchableBook && !TextUtils.isEmpty(adId)) {
			((PatchableBook) book).setPatchAdId(adId);
		}

		if (!TextUtils.isEmpty(adId)) {
			ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
			params.put("p1", Account.getInstance().getUid());
			params.put("user", Account.getInstance().getUserName());
			params.put("type", String.valueOf(2));
			params.put("adid", adId);
			params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapterId());
			AdManager.getInstance().reportLog(getActivity(), 0, params);
		}
		if (book != null && book.getBookItem() != null) {
			String bookName = book.getBookItem().mName;
			String.valueOf(book.getBookItem().mBookID);
		}
	}

	/**
	 * The argument is ignored; each call toggles the menu and logs one event.
	 */
	private final void showBookMenu(int param) {
		toggleMenu();
		BEvent.event("bkmu");
	}

	/**
	 * Does nothing on a fee page. The rect is copied so the caller's rect is not changed, then
	 * moved down by the status bar height when the system bar is shown; for example, top 100 with
	 * a 60-pixel bar becomes 160.
	 */
	private final void showReadPopup(JNIMessageStrs param, int position, Rect rect, boolean jniMessageCodes) {
		if (!layoutCore.isHtmlFeePageCur()) {
			Rect tempRect = new Rect(rect);
			if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
				int statusBar = Util.getStatusBarHeight();
				tempRect.top += statusBar;
				tempRect.bottom += statusBar;
			}
			mGestureHandler = new MediaPopup(getActivity(), container, tempRect, new MediaPopupCloseListener(this));
			mGestureHandler.show(layoutCore, param.str1, param.str2, jniMessageCodes, false);
		}

	}

	/**
	 * Needs the link handler, book and book item, or it returns with no action. Non-empty link
	 * text is first matched against four action keywords, each of which returns; any other text is
	 * dispatched by prefix.
	 */
	private final void handleLinkAction(JNIMessageStrs param) {
		if (linkHandler != null && book != null && book.getBookItem() != null) {
			if (!TextUtils.isEmpty(param.str1)) {
				int chapid = book.getChapterId();
				// 该阅读模式下使用待定购的章节
				if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
					chapid = pendingChapterId;
				}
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
					// Buying starts from 0, and the batch flag is cleared right after.
					buyChapters(0);
					batchOrderFlag = false;
					return;
				}
				if ("ad_button_href".equals(param.str1)) {
					if (BrowserPresenter.readOrders != null
							&& BrowserPresenter.readOrders.size() > 0) {
						// Orders are keyed by the book id text followed by the 1-based chapter
						// number; for example, book 1200 and chapid 6 give "12007".
						ReadOrder readOrder = (ReadOrder) BrowserPresenter.readOrders.get(String.valueOf(book.getBookItem().mBookID) + (chapid + 1));
						if (readOrder != null && readOrder.mAdInfo != null
								&& !TextUtils.isEmpty(readOrder.mAdInfo.mUrl)) {
							OnlinePageLauncher.openOnline(readOrder.mAdInfo.mUrl, "");
							return;
						}
					}
					// Returns whether or not an ad URL was found, so this keyword never falls
					// through to the prefix dispatch.
					return;
				}
			}
			// Chapter ad links are reported with type 2 and the ad id stored by the click report,
			// then opened.
			if (param.str1.startsWith("iReaderChapAdv://")) {
				// 通用广告上报
				ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
				params.put("p1", Account.getInstance().getUid());
				params.put("user", Account.getInstance().getUserName());
				params.put("type", String.valueOf(2));
				params.put("adid", adId);
				params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapterId());
				AdManager.getInstance().reportLog(getActivity(), 1, params);
				linkHandler.openAdLink(getActivity(), param.str1);
			} else if (param.str1.startsWith("iReaderGiftSend://1")
					   || param.str1.startsWith("iReaderGiftSend://2")) {
				// Gift links pass the book id, book name and current chapter id on to the handler.
				linkHandler.openGiftLink(getActivity(), param.str1, book.getBookItem().mBookID,
							  book.getBookItem().mName, book.getChapterId());
			} else if (param.str1.startsWith("iReaderDianZhan://")) {
				// Only patchable books react: the patch is refreshed for the 1-based chapter, the
				// patch item is reloaded and a refresh is scheduled.
				if (book instanceof PatchableBook) {
					((PatchableBook) book).refreshPatch(book.getChapterId() + 1);
					layoutCore.reloadChapterPatchItem(false);
					scheduleRefresh();
				}
			} else if (param.str1.startsWith("iReaderComment://")) {
				openCommentPage();
			} else {
				// Any other link goes to the general handler; video ad links are also reported
				// with type 1 after they are opened.
				linkHandler.openLink(getActivity(), book,
							  param.str1);
				if (param.str1.startsWith("iReaderAdVideo://")) {
					// 视频广告上报
					ArrayMap<String, String> params = DeviceInfor.getBaseParams(getActivity());
					params.put("p1", Account.getInstance().getUid());
					params.put("user", Account.getInstance().getUserName());
					params.put("type", String.valueOf(1));
					params.put("adid", adId);
					params.put("posid", book.getBookItem().mBookID + "_pos_" + book.getChapterId());
					AdManager.getInstance().reportLog(getActivity(), 1, params);
				}
			}
		}

	}

	private final void showAdWindow(JNIMessageStrs param, Rect rect) {
		// Each call builds a new popup and replaces the reference to the previous one.
		adPopup = new AdPopup(getActivity(), container, book);
		adPopup.setListener(new AdPopupCloseListener(this));
		adPopup.show(param.str1);
	}

	private final void showChapterPopup(JNIMessageStrs param, Rect rect) {
		// The tip window is dismissed and the pendant hidden first, so neither overlaps the
		// chapter popup.
		dismissTipWindow();
		mChapterPopup = new ChapterPopup(getActivity(), book, container, rect);
		mChapterPopup.setListener(new ChapterPopupCloseListener(this));
		if (bottomBar != null) {
			bottomBar.hidePendantView();
		}
		mChapterPopup.show(param.str1);
	}

	private final void showPopup(JNIMessageStrs param, Rect rect) {
		// A null message is ignored here, while showPopupWithRect reads it without a check.
		if (param != null) {
			showTextPopup(param.str1, rect, null);
		}
	}

	private final void showPopupWithRect(JNIMessageStrs param, Rect rect) {
		showTextWindow(param.str1, rect);
	}

	private final void ignorePopup(JNIMessageStrs param, Rect rect) {

	}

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
	 * Removes the pending screen-off runnable before forcing the screen on, so a queued timeout
	 * cannot turn it off again.
	 */
	private final void keepScreenOn() {
		activity.mForceScreenOn = true;
		if (getHandler() != null) {
			getHandler().removeCallbacks(activity.mOffScreenRunnable);
		}
		activity.setScreenOn();
	}

	/**
	 * Clears the core's auto-scroll flag and the forced screen-on state, dismisses the auto-read
	 * control and logs the speed as 101 minus the setting (speed 30 logs 71). Logging errors are
	 * swallowed, and follow-up work is posted after 300 ms.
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
	 * A zero id leaves the item's id as it is; the update task is queued on the executor in both
	 * cases.
	 */
	private final void onBookIdUpdated(int bookId) {
		if (bookId != 0) {
			book.getBookItem().mBookID = bookId;
		}
		TaskExecutor.execute(new BookIdUpdateTask(this));
	}

	/**
	 * Special books use the serialized path. Otherwise a cached chapter file is appended, and the
	 * engine is always told whether the append worked.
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
				if (BookPathChecker.shouldReport(bookPath)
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
				// A missing file is first deleted as a stale partial, then requested again. The
				// chapter path goes with the dialog so that cancelling removes it.
				pendingChapterId = chapId;
				ChapTaskManager.getInstance().deleteChapterFile(chapPath);
				ChapTaskManager.getInstance().requestChapter(bookId2, chapId, 0);
				showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), chapPath);
			}
		}
	}

	/**
	 * Unlike the page-turn version, it checks the network before downloading and raises the book's
	 * download priority to 1.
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
				if (BookPathChecker.shouldReport(bookPath)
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
				// With no network (type -1), the failure is shown and reported at once, so
				// auto-scroll does not wait on a download.
				if (Device.getNetType() == -1) {
					APP.showToast(R.string.chapter_accept_fail);
					layoutCore.onStopAutoScroll();
					layoutCore.notifyDownLoadChapFinish(false);
				} else {
					pendingChapterId = chapId;
					ChapTaskManager.getInstance().setBookPriority(bookId2, 1);
					ChapTaskManager.getInstance().deleteChapterFile(chapPath);
					String chapName = ChapTaskManager.getInstance().requestChapter(bookId2, chapId, 0);
					// The dialog gets the name returned by requestChapter, which the cancel
					// listener then deletes.
					showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapterDownloadCancelListener(), chapName);
				}
			}
		}
	}

}
