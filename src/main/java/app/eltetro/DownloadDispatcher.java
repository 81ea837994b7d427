/*
 * Turns order JSON into ReadOrder objects and routes them to chapter or chapter-pack download
 * tasks on ReadOrderTaskManager. handleOrderJson parses the order and posts an OrderDispatchTask,
 * which calls back into dispatchSingleDownload or dispatchChapPackDownload; these two and
 * requestChapFee throw unless called on the main looper thread. Paid orders first run a FeeTask
 * whose result goes to callbacks such as FeeActivityCallback or ChapPackFeeCallback. When an order
 * action posts a chapter task, its book path and chapter are kept as pending state, which
 * resumePending later turns into a front task that opens the chapter.
 */
package app.eltetro;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;

import app.fee.AssetSaveManager;
import app.valvivio.ValviVioHelper;
import app.task.Observer2;

import org.json.JSONObject;

/**
 * 分发者
 */

public final class DownloadDispatcher {
	
	private final static String ONLINE_READER = "onlineReader";
	
	private final static String DOWNLOAD = "download";

	private final static String READ_NOW = "readNow";
	
	private final static String ORDER = "order";

	private final static String QR_DOWNLOAD = "QRDownload";

	protected static final String CHAP_PACK_DOWNLOAD = "chapPackDownload";
 
	/**
	 * Set to true just before message 607 is sent when a download starts; read through isEnabled.
	 */
	private boolean ENABLE = false;
	
    /**
     * The pending fields are set together only in downloadChapter for the order action and reset
     * together by clearPending; ChapterAcceptListener reads the two package-visible ones.
     */
    private boolean hasPendingOrder;
    int pendingChapterId;
    String pendingFilePath;

    /**
     * 静态内部类来实现单例
     */ 
    private static class SingletonHolder {  
        /**
         * The holder class is initialised on the first getInstance call, so the JVM creates this
         * single instance once and only when first needed.
         */
        private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();  
    }   
    private DownloadDispatcher() {}    
    public static DownloadDispatcher getInstance(){  
       return SingletonHolder.INSTANCE;  
    }
    
    public boolean isEnabled() {
    	return ENABLE;
    }

	public void setEnabled(boolean enabled) {
		this.ENABLE = enabled;
	}
	public final boolean hasPending() {
	    return hasPendingOrder;
	}

	/**
	 * Called by both ChapterAcceptListener and DispatcherCancelListener once the pending front
	 * task finishes or its dialog is cancelled.
	 */
	public final void clearPending() {
	    hasPendingOrder = false;
	    pendingFilePath = null;
	    pendingChapterId = 0;
	}
	
	/**
	 * 重启命令执行
	 */
	public final void resumePending() {
	    // Does nothing without a pending order; the dialog's cancel listener and the task's
	    // observer both clear the pending state, so either outcome leaves none behind.
	    if (hasPendingOrder) {
	        APP.showProgressDialog(DownloadMessages.LOADING,
	                        new DispatcherCancelListener(this), null);
	        ReadOrderTaskManager.getInstance().postStartFrontTask(
	                        new ChapterAcceptListener(this));
	    }
	}
    
    /**
     * 根据命令执行过程中，根据命令类型进行构造命令实体
     */
    public final void handleOrderJson(JSONObject json){
    	
		try { 	
			String action = null;
			String jsonData = null;
			ReadOrder order = null;
			// A null json, or an empty Action or Data, ends the call without dispatching anything.
			if(json != null){
				action = json.optString("Action");
				jsonData = json.optString("Data");
				if (StringUtil.isEmpty(action) || StringUtil.isEmpty(jsonData)) {
					return;
				}
			}else{
				return;
			}
			
			// Data arrives as a JSON string; it is parsed here for field access while the fastjson
			// calls below parse the same string into beans.
			JSONObject data = new JSONObject(jsonData);
			// A chapter-pack order takes its fee info from the whole Data object and its catalog
			// from the nested bookCatalog string.
			if (action.equalsIgnoreCase(CHAP_PACK_DOWNLOAD)) {
				String bookCatalogStr = data.optString("bookCatalog");
				ChapPackFeeInfo mChapPackInfo = JSON.parseObject(jsonData, ChapPackFeeInfo.class);
				BookCatalog mBookCatalog = JSON.parseObject(bookCatalogStr, BookCatalog.class) ;
				order = new ReadOrder();
				order.mChapPackInfo = mChapPackInfo;
				order.bookCatalog = mBookCatalog;				
			} else if (action.equalsIgnoreCase(QR_DOWNLOAD)) {
				int bookId = data.optInt("BookId", 0);
				String bookName = data.optString("FileName", "");
				int type = data.optInt("Type", 0);
				String downloadUrl = data.optString("DownloadURL", "");
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.bookId = bookId;
				downloadInfo.bookName = bookName;
				downloadInfo.type = type;
				downloadInfo.downloadUrl = downloadUrl;
				downloadInfo.chapterId = 0;
				String bookCatalogStr = data.optString("bookCatalog");
				BookCatalog mBookCatalog = JSON.parseObject(bookCatalogStr, BookCatalog.class) ;
				order = new ReadOrder();
				order.downloadInfo = downloadInfo;
				order.bookCatalog = mBookCatalog;				
			} else {
				// Every other action needs a Charging object; getJSONObject throws when it is
				// absent, and the catch below reports that.
				JSONObject chargingInfo = data.getJSONObject("Charging");
				// With the fee screen in front and isBuy equal to 1, an order whose FeeUnit is 10
				// in fee mode 1 only sends message 601 and stops. Example: isBuy 1, FeeUnit 10,
				// mode 1 returns here; FeeUnit 5 falls through to the full parse.
				if (chargingInfo.optInt("isBuy", 0) == 1 && APP.getCurrActivity() instanceof ActivityFee &&
						APP.getCurrActivity() != null ) {
					JSONObject downInfo = data.getJSONObject("DownloadInfo");
					int feeUnit = 0;
					if (downInfo != null) {
						feeUnit = downInfo.optInt("FeeUnit", 0);
					}
					ActivityFee actFee = (ActivityFee) APP.getCurrActivity();
					if (feeUnit == 10 && actFee.getFeeMode() == 1) {
						 APP.sendEmptyMessage(601);
						return;
					}
				}
				order = JSON.parseObject(jsonData, ReadOrder.class);
				// IsWarn is stored inverted as the book's auto-order flag through both
				// setAutoOrder and updateBookAutoOrder; IsWarn false makes auto-order true.
				if(chargingInfo.has("IsWarn")){
					boolean mIsWarn =  chargingInfo.getBoolean("IsWarn");
					AssetSaveManager.getInstance().setAutoOrder(order.downloadInfo.bookId, !mIsWarn);
					AssetSaveManager.updateBookAutoOrder(order.downloadInfo.bookId, !mIsWarn);
				}
			}
			// The action is copied onto the order because OrderDispatchTask and downloadChapter
			// route on it.
			if (order != null) {
				order.action = action;
				dispatchOrder(order);
			}
		} catch (Exception e) {
			if(e != null){
				CrashHandler.throwCustomCrash(e);
				e.printStackTrace();
			}
		}
    }
    
	/**
	 * Routing is not run inline; it happens when the posted OrderDispatchTask runs.
	 */
	private void dispatchOrder(final ReadOrder order) {
		IreaderApplication.getInstance().post(
				new OrderDispatchTask(this, order));
	}

	/**
	 * Each public chapter-pack entry point only posts a runnable built from its arguments; the
	 * work happens when that runnable runs.
	 */
	public void downloadChapPack(BookCatalog catalogEntity, int flag,
			ChapPackFeeInfo info) {
		IreaderApplication.getInstance().post(
				new ChapPackRunnable(this, catalogEntity, flag, info));
	}

	public void downloadChapPackWithListener(BookCatalog catalogEntity,
			int flag, ChapPackFeeInfo info, Observer2 observer,
			ChapDownloadTask2.ProgressListener listener) {
		IreaderApplication.getInstance().post(
				new ChapPackCallbackRunnable(this, catalogEntity, flag, info, observer,
						listener));

	}

	public void downloadChapPackByUrl(int flag, String feeUrl, ChapPackFeeInfo info,
			Observer2 observer, ChapDownloadTask2.ProgressListener listener) {
		IreaderApplication.getInstance().post(
				new ChapPackUrlRunnable(this, flag, feeUrl, info,
						observer, listener));
	}

	final void dispatchChapPackDownload(BookCatalog catalogEntity, int flag,
			String feeUrl, ChapPackFeeInfo info, Observer2 observer,
			ChapDownloadTask2.ProgressListener listener) {
		// Checked before anything else; the exception is reported to CrashHandler and then thrown
		// to the caller.
		if (!isMainThread()) {
            RuntimeException e = new RuntimeException("dispatchChapPackDownload method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
		}

		// A non-positive mode or missing fee info is ignored without any message.
		if (flag <= 0 || info == null) {
			return;
		}

		// When the book opens locally, the download is skipped unless the catalog is marked for
		// cloud sync; a null catalog also skips it.
		boolean open = ValviVioHelper.tryOpenLocalBook(flag, 1,
				info.bookName, info.bookId);
		
		if (open && (catalogEntity == null || !catalogEntity.isCloudSync)) {
			return;
		}

		// With a fee URL the fee is first requested as a front task and ChapPackFeeCallback takes
		// over afterwards; without one the pack task starts at once.
		if (!StringUtil.isEmpty(feeUrl)) {
			ChapPackFeeTask task = new ChapPackFeeTask(feeUrl, flag, info);
			APP.showProgressDialog(DownloadMessages.LOADING_FEE,new ProgressCancelListener());
			ReadOrderTaskManager.getInstance().setFrontTask(task,new ChapPackFeeCallback(this, flag, catalogEntity, observer, listener));
		} else {
			startChapPackTask(catalogEntity, info, flag, observer, listener);
		}
	}

	public boolean attachListener(String bookPath,
			ChapDownloadTask2.ProgressListener listener) {
		boolean attached = false;
		// Finds a queued chapter-pack task by the key derived from the book path and returns false
		// when none exists; a task found under that key is cast to ChapDownloadTask2.
		String taskKey = ValviVioHelper.getChapPackTask1Name(bookPath);
		EpubTask task = ReadOrderTaskManager.getInstance().getTask(taskKey);
		if (task != null) {
			((ChapDownloadTask2) task).setProgressListener(listener);
			attached = true;
		}
		return attached;
	}

	public void requestChapFee(int bookId, int currentChapterIndex, Observer2 callback,
			boolean isCache) {
		if (!isMainThread()) {
            RuntimeException e = new RuntimeException("chapFee method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
		}
		// Example: bookId 12 and index 3 append 12&cp=3&rt=3, then save_assets is 1 or 0 from the
		// book's auto-order flag.
		String url = URL.URL_CHAP_FEE + bookId + "&cp=" + currentChapterIndex + "&rt=3";
		url = URL.appendURLParam(url);
		if(AssetSaveManager.isBookAutoOrder(bookId)) {
			url = url + "&save_assets=1";
		}else{
			url = url + "&save_assets=0";
		}
		FeeTask task = new FeeTask(url);
		task.addObserver(new FeeUrlCallback(this, isCache, url, bookId, currentChapterIndex, callback));
		// A cache request queues the fee task behind others; otherwise it becomes the front task.
		// FeeUrlCallback gets isCache and the URL either way.
		if (isCache) {
			ReadOrderTaskManager.getInstance().addTask(task);
		} else {
			ReadOrderTaskManager.getInstance().setFrontTask(task);
		}
	}

	void dispatchSingleDownload(final ReadOrder order, Observer2 observer,
	            boolean isCache) {
	    if (!isMainThread()) {
	        throw new RuntimeException("dispatchSingleDownload method should call in MainThread");
	    }
	
	    // Orders without charging info are dropped.
	    if (order == null || order.chargingInfo == null)
	        return;
	
	    // Downloads directly when the price is 0, the action is order, feeType is -1, or feeType
	    // is 2 with auto-order on for a non-download action; otherwise a fee order is requested,
	    // but only when not caching. Example: price 5, feeType 2, onlineReader, auto-order on
	    // downloads; the same with download requests the order.
	    if(order.chargingInfo.price == 0
	    		|| order.action.equalsIgnoreCase(ORDER) 
	    		|| ((!order.action.equalsIgnoreCase(DOWNLOAD) && order.chargingInfo.feeType == 2 && AssetSaveManager.isBookAutoOrder(order.downloadInfo.bookId))) || order.chargingInfo.feeType == -1){
	        	// Fee types 0 and -1 download without enabling the dispatcher or sending message
	        	// 607.
	        	if(order.chargingInfo.feeType != 0 && order.chargingInfo.feeType != -1){
	        		DownloadDispatcher.getInstance().setEnabled(true);
	    	        APP.sendEmptyMessage(607);
	        	}
	            downloadChapter(order, observer, isCache);
	    }else{
	        if (!isCache) {
	            requestOrder(order);
	        }
	    }
	    // Runs on every path past the null checks, including the requestOrder path, so concurrency
	    // always follows nextCacheMaxNum.
	    ReadOrderTaskManager.getInstance().setConcurrency(order.chargingInfo.nextCacheMaxNum);
	}
    
	private void requestOrder(final ReadOrder order) {
		// Shows a cancellable dialog and runs the order-URL fee task in front; FeeActivityCallback
		// gets the result together with this order.
		APP.showProgressDialog(APP.getString(R.string.loading_order),
				new ProgressCancelListener());
		FeeTask task = new FeeTask(URL.appendURLParam(order.chargingInfo.orderUrl));
		ReadOrderTaskManager.getInstance().setFrontTask(task, new FeeActivityCallback(this, order));
	}

	private void downloadChapter(final ReadOrder order, Observer2 observer,
			boolean isCache) {
		// Needs catalog and download info, then available storage with minimum free space;
		// otherwise a toast is shown and nothing is queued.
		if (order == null || order.bookCatalog == null || order.downloadInfo == null)
			return;

		if (!StorageUtil.isSDCardAvailable()) {
			APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
			return;
		}

		if(!StorageUtil.hasMinFreeSpace()){
			APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
			return;
		}
		
		ChapDownloadTask task = new ChapDownloadTask(order.bookCatalog, order.downloadInfo);

		if (isCache) { // 容错处理一 isCache 只是表示不会打开章节而已
			// Cached downloads queue behind other tasks and report only to the given observer.
			task.addObserver(observer);
			ReadOrderTaskManager.getInstance().addTask(task);
		} else {
			// With the fee screen in front in fee mode 1, a download action queues the task, shows
			// the purchase-success toast and stops without opening anything; feeUnit 10 also sets
			// PluginRely.mRefreshBookDetail.
			if (order.action.equalsIgnoreCase(DOWNLOAD) && APP.getCurrActivity() instanceof ActivityFee
					&& APP.getCurrActivity() != null  ) {
				ActivityFee actFee = (ActivityFee) APP.getCurrActivity();
				if (actFee.getFeeMode() == 1) {
					 APP.sendEmptyMessage(601);
					 if(order.downloadInfo != null &&
							 order.downloadInfo.feeUnit == 10){
						 PluginRely.mRefreshBookDetail = true;
					 }
					 ReadOrderTaskManager.getInstance().addTask(task);
					 APP.showToast(APP.getString(R.string.buy_sucess));
					return;
				}
			}
			boolean protest = true; // 显示进度条
			// The dialog is skipped when the current activity already shows one whose cancel
			// listener is this class's ProgressCancelListener, so no second loading dialog is
			// stacked.
			if (APP.getCurrActivity() != null
					&& APP.getCurrActivity() instanceof ActivityBase) {
				ActivityBase base = (ActivityBase) APP.getCurrActivity();
				if (base.isDialogProgressShown()) {
					APP.ProgressCancelListener listener = base
							.getDialogProgressListener();
					if (listener != null
							&& listener instanceof ProgressCancelListener) {
						protest = false;
					}
				}
			}
			if (protest)
				APP.showProgressDialog(DownloadMessages.LOADING,
						new ProgressCancelListener());
			// Inside the TXT reader the task runs in front with the caller's observer and nothing
			// is opened here.
			if (APP.getCurrActivity() != null
					&& APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
				ReadOrderTaskManager.getInstance().setFrontTask(
						(EpubTask) task, observer);
			} else {
				// An order action posts the task and records its book path and chapter as pending,
				// so resumePending can open them later through ChapterAcceptListener.
				if (order.action.equalsIgnoreCase(ORDER)) {
					ReadOrderTaskManager.getInstance().postFrontTask(task);
					hasPendingOrder = true;
					pendingChapterId = order.downloadInfo.chapterId;
					pendingFilePath = task.getBookPath();
					APP.sendEmptyMessage(601);
					if(order.downloadInfo != null &&
							 order.downloadInfo.feeUnit == 10){
						 PluginRely.mRefreshBookDetail = true;
					 }
					return;
				}

				// Passing -1 as the mode; a book that opens locally ends the call.
				boolean open = ValviVioHelper.tryOpenLocalBook(-1,
						order.downloadInfo.chapterId, order.downloadInfo.bookName,
						order.downloadInfo.bookId);
				if (open)
					return;

				// For download, when both the book file and that chapter's file exist, the book
				// opens at that chapter without downloading.
				if (order.action.equalsIgnoreCase(DOWNLOAD)) {
					if (FILE.isExist(task.getBookPath()) && FILE.isExist(PATH.getValviVioChapPathName(order.downloadInfo.bookId, order.downloadInfo.chapterId))) {
						ValviVioHelper.openBook(task.getBookPath(), order.downloadInfo.chapterId, false);
						return;
					}
				}
				
				// For onlineReader with the book file present, the book opens with true when
				// hasZycpFiles reports files for it.
				if (FILE.isExist(task.getBookPath())
						&& order.action.equalsIgnoreCase(ONLINE_READER)) {
					if (ValviVioHelper.hasZycpFiles(order.downloadInfo.bookId)) {
						ValviVioHelper.openBook(task.getBookPath(),
								order.downloadInfo.chapterId, true);
						return;
					}
				}

				// Online reading marks the task as needing a fee, then the book is opened at the
				// chapter right after the task is posted.
				if (order.action.equalsIgnoreCase(ONLINE_READER)) {
					task.setFeeRequired(true);
				}

				ReadOrderTaskManager.getInstance().postFrontTask(task);
				ValviVioHelper.openBookAtChapter(task.getBookPath(), order.downloadInfo.bookId,order.downloadInfo.chapterId, false);
			}
		}
	}
    

	protected boolean isMainThread() {
	    // True only on the thread that runs the main looper.
	    return Looper.myLooper() == Looper.getMainLooper();
	}
	
    void startChapPackTask(final BookCatalog catalogEntity,
                ChapPackFeeInfo info, final int mode, Observer2 observer,
                ChapDownloadTask2.ProgressListener listener) {
        // The mode picks the queue: 2 runs in front, 1 queues, 3 runs in front behind a loading
        // dialog observed by PackAcceptListener, and 4 to 6 only mark the task running; any other
        // mode queues nothing. Each mode then enables the dispatcher and sends message 607.
        ChapDownloadTask2 task = new ChapDownloadTask2(catalogEntity,
                        info, mode);
        if (observer != null) {
            task.addObserver(observer);
        }

        if (listener != null) {
            task.setProgressListener(listener);
        }
        if (mode == 2) {
            ReadOrderTaskManager.getInstance().setFrontTask(task);
        } else if (mode == 1) {
            ReadOrderTaskManager.getInstance().addTask(task);
        } else if (mode == 3) {
            APP.showProgressDialog(DownloadMessages.LOADING,
                            new ProgressCancelListener());
            ReadOrderTaskManager.getInstance().setFrontTask(task,
                            new PackAcceptListener(this));
        } else if (mode == 5 || mode == 4 || mode == 6) {
        	task.markRunning();
        }
        DownloadDispatcher.getInstance().setEnabled(true);
        APP.sendEmptyMessage(607);
    }
    
    /**
     * Cancelling any dialog that uses this listener cancels whichever task is in front, not a
     * particular one.
     */
    public static class ProgressCancelListener implements
			APP.ProgressCancelListener {
		@Override
		public void onCancel(Object tag) {
			APP.hideProgressDialog();
			ReadOrderTaskManager.getInstance().cancelFrontTask();
		}
	}

}
