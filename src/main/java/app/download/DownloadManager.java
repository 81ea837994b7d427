/*
 * Fetches a book's pack details over HTTP, then downloads zip packs of chapters in rounds and
 * unpacks each into the chapter directory until the highest chapter id from the response is
 * reached. startDownload registers a DownloadStatus2 in tasks, and DownloadHttpListener passes its
 * response to parseDetail, which starts the first PackDownloadTask. Each pack's onFinish then
 * either starts the next round or ends the task. Only one CacheHttpChannel and one
 * PackDownloadTask are held at a time, so cancelTask stops whatever is running for any key.
 */
package app.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;
import download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DownloadManager {
	private static DownloadManager instance = null;
	/**
	 * Keyed by the userName given to startDownload, which is also stored as the task's url field.
	 */
	public LinkedHashMap<String, DownloadStatus2> tasks = new LinkedHashMap<String, DownloadStatus2>();
	private CacheHttpChannel httpRequest;
	private PackDownloadTask packTask;
	private ProgressListener progressListener;
	/**
	 * Holds the keys of tasks whose pack onFinish has run; a key is added even when extraction
	 * fails.
	 */
	private ArrayList<String> finishedBooks = new ArrayList<String>();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	public synchronized void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public synchronized void startDownload(int bookID, int bookType,
			String userName, int bookVersion) {
		// A key already in tasks means a download for it is under way, so a second start only
		// shows a tip.
		if (tasks.containsKey(userName)) {
			APP.showToast(DownloadMessages.TIP_DOWNLOADING);
			return;
		}
		// Stops any request or pack still held from an earlier download before these shared fields
		// are replaced.
		cancelTask(userName);
		// The new task starts with both totalSize and retryCount equal to bookVersion, and
		// retryCount is later sent as the first chapter id to fetch.
		final DownloadStatus2 task = createTask(bookID, userName, bookVersion,
				0, 0, "");
		httpRequest = new CacheHttpChannel();
		httpRequest.setOnHttpEventListener(new DownloadHttpListener(this,task));
		APP.showProgressDialog(DownloadMessages.TIP_LOADING, new DownloadCancelListener(this,task),
				userName);
		httpRequest.getUrlString(URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + task.type));
	}

	/**
	 * Cancels the shared request and pack whatever key is given, then removes only that key.
	 */
	public synchronized void cancelTask(String userName) {
		if (httpRequest != null) {
			httpRequest.cancel();
		}
		if (packTask != null) {
			packTask.cancel();
		}
		tasks.remove(userName);
		if (packTask != null) {
			packTask.cancel();
		}
	}

	public boolean containsTask(String userName) {
		return tasks.containsKey(userName);
	}

	
	public boolean isFinished(String userName) {
		return finishedBooks.contains(userName);
	}

	/**
	 * A null body throws, and so do getInt and getString on a missing key, including assetInfo and
	 * fileName even though their values are discarded; every such case lands in the catch, which
	 * drops the task and shows a tip.
	 */
	final void parseDetail(String detail,DownloadStatus2 task) {
		APP.hideProgressDialog();
		try {
			JSONObject json = new JSONObject(detail);
			int code = json.getInt("code");
			json.optString("msg", "");
			JSONObject body = json.optJSONObject("body");
			int status = body.optInt("maxChapId", 0);
			int type = body.getInt("type");
			String path = body.getString("downUrl");
			body.getString("assetInfo");
			body.getString("fileName");
			int packSize = body.optInt("downloadCount", 0);

			task.status = status;
			task.path = path;
			task.downloadedSize = packSize;
			// Packs start only for code 0, a nonzero type and a maxChapId above the stored
			// version: with bookVersion 10, maxChapId 25 starts a download and maxChapId 10 fails.
			if (code == 0 && task.totalSize < task.status && type != 0) {
				startPackDownload(task);
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			tasks.remove(task.url);
			APP.showToast(DownloadMessages.TIP_GET_INFO_FAIL);
		}
	}

	private void startPackDownload(DownloadStatus2 state) {
		packTask = new PackDownloadTask(state);
		// The pack file is named by book id and deleted first, so each round writes into an empty
		// file from offset 0.
		String dstFile =PATH.getCacheDir() + state.type + ".pack" ;
		FILE.delete(dstFile);
		// retryCount is the next chapter to fetch, so with retryCount 10 the URL ends in
		// &startChapID=10.
		String url = state.path + "&startChapID=" + state.retryCount;
		packTask.init(URL.appendURLParam(url), dstFile, 0, true);
		packTask.start();

	}

	private DownloadStatus2 createTask(int bookID, String userName,
			int bookVersion, int status, int downloadedSize, String name) {
		DownloadStatus2 task = new DownloadStatus2();
		task.type = bookID;
		task.url = userName;
		task.totalSize = bookVersion;
		task.retryCount = bookVersion;
		task.status = status;
		task.downloadedSize = downloadedSize;
		task.path = name;
		tasks.put(userName, task);
		return task;
	}

	private class PackDownloadTask extends DownloadTask {
		private DownloadStatus2 state;
		private boolean complete = false;
		private boolean cancelled;

		protected PackDownloadTask(DownloadStatus2 state) {
			this.state = state;
			cancelled = false;
		}

		@Override
		public void cancel() {
			cancelled = true;
			super.cancel();
		}

		@Override
		protected void onError() {
			super.onError();
			DownloadManager.getInstance().cancelTask(state.url);
			APP.showToast(DownloadMessages.TIP_DOWNLOAD_FAIL);
		}

		@Override
		protected void onFinish() {
			// A pack that fails to extract has its file deleted, but the key is still added to
			// finishedBooks.
			boolean success = extractPack(mDownloadInfo.filePath, PATH.getChapDir(),
					state.type);
			finishedBooks.add(state.url);
			if (!success) {
				FILE.delete(mDownloadInfo.filePath);
			}
			if (cancelled) {
				DownloadManager.this.cancelTask(state.url);
			} else {
				// Skips past the chapters Ebk3Book reports as not needed, checking the zero-based
				// id retryCount - 1.
				while (!Ebk3Book.isChapNeeded(state.url, state.retryCount - 1)) {
					state.retryCount++;
				}
				// Another round runs only while no end marker or final chapter has been seen and
				// retryCount is below maxChapId; otherwise the task is removed and the listener is
				// told it is done.
				if (!complete && state.retryCount < state.status) {
					if (progressListener != null) {
						progressListener.onEventProgress(state, false);
					}
					DownloadManager.this.startPackDownload(state);
				} else {
					DownloadManager.this.cancelTask(state.url);
					if (progressListener != null) {
						progressListener.onEventProgress(state, true);
					}
				}
			}
		}

		/**
		 * Entries are named like 12_7.cap, which gives bookID 12 and chapID 7 and is written to
		 * the path for chapter index 6. An entry named end, or any chapter id at or above
		 * state.status, sets complete. A malformed name throws into the outer catch and fails the
		 * pack.
		 */
		private boolean extractPack(String pack, String dstDir, int type) {
			ZipInputStream in = null;
			InputStream is = null;
			boolean ret = true;
			boolean items = false;
			byte buf[] = new byte[4096];
			int maxID = state.retryCount;
			try {
				File fileDir = new File(pack);
				is = new FileInputStream(fileDir);
				in = new ZipInputStream(is);
				ZipEntry entry = null;
				while ((entry = in.getNextEntry()) != null) {
					String fileName = entry.getName();
					if (fileName.equalsIgnoreCase("end")) {
						complete = true;
					} else {
						if (!dstDir.endsWith("/")) {
							dstDir += File.separator;
						}
						String[] items1 = fileName.split("_");

						int bookID = Integer.parseInt(items1[0]);
						int chapID = Integer.parseInt(items1[1].substring(0,
								items1[1].indexOf(".cap")));
						if (!complete) {
							complete = chapID >= state.status;
						}
						if (chapID > maxID) {
							maxID = chapID;
						}
						state.errorCode++;
						String pathName = PATH.getChapPathName(bookID,
								chapID - 1);//Real chapter id starts from 0.While in server,chapter ids start from 1.
						File chapFile = null;
						try {
							chapFile = new File(pathName);
							if (!entry.isDirectory()) {
								if (!chapFile.exists()) {
									File parentFile = chapFile.getParentFile();
									parentFile.mkdirs();
								}
								chapFile.createNewFile();
								FileOutputStream os = new FileOutputStream(chapFile);
								int off = 0;

								while ((off = in.read(buf, 0, buf.length)) != -1) {
									os.write(buf, 0, off);
								}
								os.close();
							} else {
								if (!chapFile.exists()) {
									chapFile.mkdirs();
								}
							}
							items = true;
						} catch (IOException e) {
							e.printStackTrace();
							if (chapFile != null && chapFile.exists()) {
								chapFile.delete();
							}
							ret = false;
							break;
						}
					}
				}
				in.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			// If no chapter beyond retryCount arrived, status is set to retryCount so that
			// onFinish stops; otherwise retryCount jumps to the highest id, for example from 10 to
			// 20 after chapters 11 to 20.
			if (state.retryCount == maxID) {
				state.status = maxID;
			} else {
				state.retryCount = maxID;
			}
			// A pack with no chapter entries counts as a failure even when it read without error.
			return ret && items;
		}
	}
}
