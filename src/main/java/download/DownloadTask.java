/*
 * Base download engine. init builds a DownloadInfo2, and start opens a fresh CacheHttpChannel that
 * downloads into the temp path, with a Range header resuming from the bytes already on disk.
 * download.HttpEventListener drives the protected on* hooks, which subclasses override and which
 * fan out to the registered TaskListeners. When CDN switching is on, the channel's own retries are
 * off and DownloadErrorCallback moves the download to backup addresses from DnsManager, recording
 * each switch in a ChannelChangeRecord that is reported once retries run out.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.ErrorHandler;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.neterror.NetworkErrorUploader;
import dns.DnsManager;

/**
 * 下载处理基类
 */
public class DownloadTask implements Serializable {

	private static final long SERIAL_VERSION_UID = -118624299459668687L;
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_STOP = 0;
	public static final int STATUS_RUN = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_WAIT = 3;
	public static final int STATUS_FINISH = 4;
	public static final int STATUS_PROCESS = 5;
	public static final int STATUS_INSTALLED = 6;
	public static final int STATUS_UPDATE = 7;
	public static final int STATUS_LOADING_FEE = 8;
	public static final int STATUS_START = -2;
	/**
	 * Created lazily as a CopyOnWriteArrayList, so listeners may be added or removed while another
	 * thread iterates over them.
	 */
	protected List<TaskListener> listeners;
	protected HashMap<String, Object> params = new HashMap<String, Object>();
	public boolean mIsDownloadSyncBook;// 是否为云图书下载
	public String mCloudTmpPath;// 云图书临时存储路径
	public DownloadInfo2 mDownloadInfo;
	protected int threadCount;
	protected CacheHttpChannel httpChannel;
	private int recvBufSize=0;
	private int resumeIndex;
	/**
	 * 当前使用的Domain 通过IP反解析获取到;
	 */
	HashMap<String, String> urlToDomain = new HashMap<String, String>();
	ChannelChangeRecord channelChange;
	String lastFailedUrl;
	boolean switchCdn;
	volatile boolean cancelled;
	private String fileType;
	/**
	 * Counts backup switches; it is compared against MAX_RETRY_COUNT and also picks which backup
	 * address DnsManager returns.
	 */
	volatile int retryCounter;
	String errorMessage;
	/** When set, the finished file is checked with checkCrc, keyed by sourceUrl. */
	boolean needCrc;
	String sourceUrl;
	/** Told whether the CRC check passed (status 1) or failed for good (status 0). */
	StatusCallback statusCallback;

	public abstract static class StatusCallback {
		public int status;
		public Object extra;

		public abstract void notifyChanged();
	}
	private Handler handler = new Handler(Looper.getMainLooper());
	public static final int MAX_RETRY_COUNT = 3;

	public void addDownloadListener(TaskListener listener) {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<TaskListener>();
		}
		// A listener that is already registered is not added again, so each one gets a single call
		// per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeDownloadListener(
			TaskListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public void setParamsMap(HashMap<String, Object> hashMap) {
		// Entries are merged into params: existing keys are overwritten, and keys missing from the
		// new map are kept.
		for (String key : hashMap.keySet()) {
			Object object = hashMap.get(key);
			params.put(key, object);
		}
	}

	public Object getParamByKey(String key) {
		return params == null ? null : params.get(key);
	}

	public void init(DownloadInfo2 d) {
		resumeIndex = 0;
		this.mDownloadInfo = d;
	}

	public void init(String url, String filePath, int length, boolean delTempFile) {
		// This overload always asks for a resumable download.
		init(url, filePath, length, delTempFile, true);
	}
	public void setDownloadStatus(int status){
		if(mDownloadInfo!=null){
			mDownloadInfo.status=status;
		}
	}

	public void init(String url, String filePath, int length, boolean includeTmpFile,
			boolean resumable) {
		threadCount = length;
		resumeIndex = 0;
		// DownloadInfo2 takes the file path first and the resumable flag before the temp-file
		// flag, the reverse of this method's order.
		mDownloadInfo = new DownloadInfo2(filePath, url, length, resumable,
				includeTmpFile);
	}

	/**
	 * Every attempt gets a new channel. The old one is cancelled first so two channels never write
	 * the same temp file, and a non-resumable download loses its partial temp file here.
	 */
	private void reopenChannel(boolean resumable) {
		if (mDownloadInfo != null && !mDownloadInfo.resumable) {
			FILE.delete(mDownloadInfo.tempPath);
		}
		if (httpChannel != null) {
			httpChannel.cancel();
			httpChannel = null;
		}
		errorMessage = "";
		httpChannel = new CacheHttpChannel();
		httpChannel.setBufferSize(recvBufSize);
		// With CDN switching, the channel gives up at once and DownloadErrorCallback decides the
		// retry; otherwise the channel is given three retries of its own.
		httpChannel.setMaxRetries(switchCdn ? 0 : MAX_RETRY_COUNT);
		httpChannel.setEventListener(new download.HttpEventListener(this,resumable));
	}

	/**
	 * Clears the cancel and retry state from any earlier run, so a restarted task gets the full
	 * set of backup attempts.
	 */
	public void start() {
		mDownloadInfo.url = URL.appendURLParam(mDownloadInfo.url);
		cancelled = false;
		retryCounter = 0;
		channelChange = null;
		lastFailedUrl = null;
		
		reopenChannel(true);
		mDownloadInfo.status = STATUS_RUN;
		mDownloadInfo.fileSize = (int) FILE.getSize(mDownloadInfo.tempPath);
		// Range resumes from the temp file size: 4096 bytes on disk gives "bytes=4096-", and an
		// empty file gives "bytes=0-", the whole file.
		String fileSize = "bytes=" + mDownloadInfo.fileSize + "-";

		if (httpChannel == null) {
			errorMessage = "mHttpChannel == null";
			notifyError();
			return;
		}
		httpChannel.addHeader("Range", fileSize);
		httpChannel.downloadFile(mDownloadInfo.url, mDownloadInfo.tempPath);
		if (switchCdn) {
			httpChannel.setErrorHandler(new DownloadErrorCallback());
		}
	}

	void switchToBackupUrl(String url,String e) {
		// Once the task is cancelled, no new channel is opened.
		if (cancelled) {
			return;
		}
		reopenChannel(false);
		httpChannel.setErrorHandler(new DownloadErrorCallback());
		mDownloadInfo.status = STATUS_RUN;
		mDownloadInfo.fileSize = (int) FILE.getSize(mDownloadInfo.tempPath);
		String fileSize = "bytes=" + mDownloadInfo.fileSize + "-";
		httpChannel.addHeader("Range", fileSize);

		httpChannel.downloadFile(url, mDownloadInfo.tempPath);

		// The first switch records the original URL, its error and the domains; later switches
		// append their errors and backup hosts with commas.
		if (channelChange == null) {
			channelChange = new ChannelChangeRecord();
			channelChange.requestUrl = urlToDomain.get(url);
			channelChange.errorMessage = e;
			channelChange.domain = DnsManager.getInstance().getHostWithPort(channelChange.requestUrl);
			channelChange.rootDomain = NetworkUtil.getRootDomain();
			channelChange.backupDomains = DnsManager.getInstance().getHostWithPort(url);
		} else {
			if (channelChange.backupExceptions == null) {
				channelChange.backupExceptions = new StringBuilder(e);
			} else {
				channelChange.backupExceptions.append("," + e);
			}
			channelChange.backupDomains += "," + DnsManager.getInstance().getHostWithPort(url);
		}
		retryCounter++;
	}

	/**
	 * Unlike start, this keeps retryCounter, the switch record and the cancelled flag.
	 */
	public void reStart() {
		reopenChannel(true);
		mDownloadInfo.status = STATUS_RUN;
		mDownloadInfo.fileSize = (int) FILE.getSize(mDownloadInfo.tempPath);
		String fileSize = "bytes=" + mDownloadInfo.fileSize + "-";
		httpChannel.addHeader("Range", fileSize);
		httpChannel.downloadFile(mDownloadInfo.url, mDownloadInfo.tempPath);
	}

	public void setURL(String url) {
		mDownloadInfo.url = url;
	}

	/**
	 * Listeners hear onPause here, whereas waiting below changes status without notifying anyone.
	 */
	public void pause() {
		mDownloadInfo.status = STATUS_PAUSE;
		resumeIndex = 0;
		if (httpChannel != null) {
			httpChannel.cancel();
		}
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onPause();
			}
		}
	}

	public void waiting() {
		mDownloadInfo.status = STATUS_WAIT;
		resumeIndex = 0;
		if (httpChannel != null) {
			httpChannel.cancel();
		}
	}

	public void cancel() {
		cancelled = true;
		if(mDownloadInfo!=null){
			mDownloadInfo.status = STATUS_STOP;
		}
		if (httpChannel != null) {
			try {
				httpChannel.cancel();
				httpChannel.release();
			} catch (Exception ex) {
			}
		}
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onCancel();
			}
		}
	}

	/**
	 * Unlike cancel, this leaves status unchanged and tells no listener.
	 */
	public void cancelDownload() {
		cancelled = true;
		if (httpChannel != null) {
			httpChannel.cancel();
			httpChannel.release();
		}
	}

	public void save() {

	}

	protected void release() {
	}

	protected void notifyError() {
		// An error leaves the task paused rather than stopped, so it can be restarted and resume
		// from its temp file.
		mDownloadInfo.status = STATUS_PAUSE;
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onError(errorMessage);
			}
		}
	}

	protected void notifyProgress() {
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onProgress(mDownloadInfo);
			}
		}
	}

	public void finish() {
		
	}

	protected void notifyFinish() {
		mDownloadInfo.status = STATUS_FINISH;
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onFinish();
			}
		}
	}

	/**
	 * Called by the channel listener when the first bytes arrive, when the channel paused, failed
	 * or finished; subclasses hook in here or in onDownloadComplete / onDownloadFailed.
	 */
	protected void onStart() {
		notifyProgress();
	}

	protected void onPaused() {
		notifyPaused();
	}

	/** Called on each progress event, with downloadedSize already updated. */
	protected void onProgress() {
		notifyProgress();
	}

	/** Called once the total size is known, before onStart. */
	protected void onFileTotalSize() {
	}

	protected void onError() {
		onDownloadFailed();
	}

	protected void onFinish() {
		onDownloadComplete();
	}

	protected void onDownloadComplete() {
		notifyFinish();
	}

	protected void onDownloadFailed() {
		notifyError();
	}

	protected void notifyPaused() {
		mDownloadInfo.status = STATUS_PAUSE;
		if (listeners != null) {
			for (TaskListener listener : listeners) {
				listener.onPause();
			}
		}
	}

	/**
	 * Whether the finished file is whole; tasks with needCrc set override it.
	 */
	protected boolean checkCrc(String path) {
		return true;
	}

	public void enableSwitchCdn(boolean enable) {
		switchCdn = enable;
	}

	public String getFileType() {
		return fileType == null ? "" : fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	class DownloadErrorCallback implements ErrorHandler {
		final DownloadTask task = DownloadTask.this;

		@Override
		public boolean onError(HttpTask task, Throwable exception) {
			if (cancelled) {
				return false;
			}
			// lastFailedUrl keeps the first URL that failed, so every backup lookup is based on
			// that address rather than on a previous backup.
			if(TextUtils.isEmpty(lastFailedUrl)){
				lastFailedUrl = task.getCurrentUrl();
			}
			String ip = lastFailedUrl;
			String backupUrl = DnsManager.getInstance().resolveIpByIndex(ip, getFileType(),retryCounter);
			urlToDomain.put(backupUrl, lastFailedUrl);

			// Values of retryCounter from 0 through 3 each post an ErrorDispatchTask carrying the
			// backup URL and error to the main-thread handler and return true; retryCounter rises
			// only in switchToBackupUrl.
			if (retryCounter <= MAX_RETRY_COUNT && !cancelled) {
				handler.post(new ErrorDispatchTask(this, backupUrl,exception));
				return true;
			} else {
				// Download failed.
				if (channelChange != null) {
					// fixedCount 0 marks in the report that no backup rescued the download.
					channelChange.fixedCount = 0;
					channelChange.report();
				}
				return false;
			}
		}
	}

	protected boolean isValidUrl(String filePath) {
		return true;
	}

	public void setRecvBufSize(int size) {
		this.recvBufSize = size;
	}

	public interface TaskListener {

		public void onProgress(DownloadInfo2 p);

		public void onCancel();

		public void onPause();

		public void onError(String errorMessage);

		public void onFinish();

	}

	private static class ChannelChangeRecord {
		String requestUrl;
		String errorMessage;
		String domain;
		String rootDomain;
		String backupDomains;
		StringBuilder backupExceptions;
		int fixedCount;

		public void report() {
			JSONObject object = new JSONObject();
			try {
				object.put("url", requestUrl);
				object.put("exception", errorMessage);
				object.put("domain", domain);
				object.put("backup_domains", backupDomains);
				object.put("backup_exceptions", backupExceptions == null ? "" : backupExceptions.toString());
				object.put("fixed", fixedCount);
				NetworkErrorUploader.getInstance().upload(object, "ireader.client.channel_change");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
