/*
 * Turns JSON download and open requests into actions on the book, chapter, cartoon and pack
 * download managers, the bookshelf database and page web views. The main handlers read
 * Data.DownloadInfo, Data.Charging and the optional Data.bookCatalog. Serialized books (bookType
 * 1) go to DownloadDispatcher and cartoon resources (catalog type 2) go to the cartoon helpers.
 * Other requests check the existing task, the local file and storage before a whole-book or
 * chapter task is queued. Each file name passes through getBookPathInShelf first, and
 * handleExistingFile can stop a new task by showing a redownload dialog or adding the book to the
 * shelf. Results go back as app messages, toasts, "down" analytics events and JavaScript calls on
 * the page.
 */
package app.download2;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.online.PurchaseManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;

import app.book.LocalFileItem;
import app.bookshelf.sync.InternalBookManager;
import app.download.BookDownloadManager;
import app.download.ChapDownloadManager;
import app.download.ChapTaskManager;
import app.download.PackDownloadManager;
import app.eltetro.DownloadDispatcher;
import app.eltetro.ReadOrderTaskManager;
import cartoon.cache.PaintTask;
import cartoon.cache.PaintTaskManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the state it reads and changes lives in the manager singletons, the
 * database and the static timestamp on WebJsBridge.
 */
public class BookShelfIntentHelper {

	/**
	 * When the online download helper reports itself available, the whole request goes to it.
	 * Otherwise it is handled locally as a plain download that does not open the book and whose
	 * JSON is not marked as local.
	 */
	public void downloadBookJson(JSONObject json) {
		if(OnlineDownloadHelper.getInstance().isOnlineAvailable()) {
			OnlineDownloadHelper.getInstance().startOnlineDownload(json);
		}else {
			handleDownloadData(json, false, false);
		}
	}

	/**
	 * Same local handling with isRead true, so a book file already present is opened instead of
	 * queued, and a cartoon already on the shelf opens at its saved position.
	 */
	public void downloadAndRead(JSONObject json) {
		handleDownloadData(json, true, false);
	}

	/**
	 * Required keys (Data, DownloadInfo, Charging, Type, FileName, FileId, DownloadUrl, Price) are
	 * read with get*, so a missing one throws and the outer catch only logs it. For ordinary books
	 * the checks run in this order: an existing task, then removal of a stale file marked as
	 * failing to open, then opening an existing file when isRead, then storage checks. Only after
	 * all of these is work queued: Type 1 adds a book task, Type 2 starts a chapter download, and
	 * other types do nothing.
	 */
	public void handleDownloadData(JSONObject json, boolean isRead, boolean isJsonFromLocal) {
		try {
			JSONObject data = json.getJSONObject("Data");
			// Cleared right after Data is read, so a request that fails later in parsing still
			// leaves the manager out of syncing mode.
			BookDownloadManager.getInstance().setSyncing(false);
			JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
			JSONObject charging = data.getJSONObject("Charging");
			JSONObject bookCatalog = data.optJSONObject("bookCatalog");
			int type = downloadInfo.getInt("Type");
			int orderId = 0;
			String resourceName = "";
			int resourceId = 0;
			int resourceType = 0;
			if (bookCatalog != null) {
				int bookType = bookCatalog.optInt("bookType");
				// Serialized books (bookType 1) of Type 2 or 5 are handed to DownloadDispatcher as
				// the whole JSON, and none of the code below runs for them.
				if (bookType == 1 && (type == 2 || type == 5)) {
					//兼并支持连载功能。
					DownloadDispatcher.getInstance().handleOrderJson(json);
					return;
				}
				// These catalog fields default to "" or 0 when bookCatalog or its data object is
				// absent. They only feed the task metadata map built for Type 1.
				JSONObject jObj = bookCatalog.optJSONObject("data");
				resourceType = bookCatalog.optInt("type");
				if (jObj != null) {
					resourceName = jObj.optString("genreName");
					resourceId = jObj.optInt("genreId");
					orderId = jObj.optInt("orderId");
				}
			}
			int version = downloadInfo.optInt("Version");
			boolean getDrmAuth = downloadInfo.optBoolean("getDrmAuth", true);
			// Throws IOException for a name that resolves outside the book directory, which ends
			// the whole request in the catch block.
			String url = getBookPathInShelf(downloadInfo.getString("FileName"));
			int bookId = downloadInfo.getInt("FileId");
			String downloadUrl = downloadInfo.getString("DownloadUrl");
			// Only Type 2 with a ChapterId gets a chapter index, converted from one-based to
			// zero-based: ChapterId 5 gives chapId 4. Every other request keeps -1.
			int chapId = -1;
			if (type == 2 && downloadInfo.has("ChapterId"))
				chapId = downloadInfo.getInt("ChapterId") - 1;
			// Free means Price is exactly the string "0". Any other text, even "0.00", makes
			// OrderUrl required and uses it as the fee URL.
			String feeUrl = ""; // 免费
			if (!(charging.getString("Price").equals("0")))
				feeUrl = charging.getString("OrderUrl");

			// check for cartoon
			switch (resourceType) {
				// For cartoon resources, a non-empty batchData queues paint tasks and stops.
				// Otherwise the code opens the chapter if it is already on disk, only creates the
				// book for a fresh bookstore receipt, or opens the chapter with download-on-open
				// set.
				case 2:
					if (!isRead) {
						PluginRely.mRefreshBookDetail = true;
					}
					// An empty batchChapters array skips the batch block and falls through to the
					// single-chapter path below.
					if (data.has("batchData")) {
						JSONObject batchData = data.getJSONObject("batchData");
						JSONArray batchChapters = batchData.getJSONArray("batchChapters");
						boolean toManager = batchData.optBoolean("toManager", true);
						int chapCount = batchChapters.length();
						if (chapCount > 0) {
							ArrayList<PaintTask> list = new ArrayList<PaintTask>();
							for (int i = 0; i < chapCount; i++) {
								JSONObject obj = batchChapters.getJSONObject(i);
								int chId = obj.getInt("id");
								String downloadUrl_Cartoon = obj.getString("downloadURL");
								PaintTask task = PaintTaskManager.getInstance().createTask(String.valueOf(bookId),
										chId, "", URL.appendURLParam(downloadUrl_Cartoon));
								// The first task of the batch is created paused; all tasks are
								// added to the manager's list in their JSON order.
								if (i == 0) {
									task.setPaused(true);
								}
								list.add(task);
							}
							PaintTaskManager.getInstance().addPaintList(String.valueOf(bookId), list);

							APP.showToast(R.string.response_download_task_added);
							APP.sendEmptyMessage(603);
							if (toManager) {
								CartoonUtils.openSelectionsFragment(String.valueOf(bookId), "",
										1);
							}
							// Uses chapId as parsed above (zero-based or -1), not the raw
							// ChapterId read in the single-chapter path.
							CartoonUtils.getOrCreateBook(bookId + "", chapId, 1);
							break;
						}
					}

					// Here ChapterId is taken raw and defaults to 1, unlike the zero-based value
					// above, so ChapterId 5 opens chapter 5.
					chapId = downloadInfo.optInt("ChapterId", 1);
					if (isRead) {
						// With isRead and a shelf entry, resumes from the stored read position and
						// stops here. The first parsed value takes the chapter slot of
						// openCartoon. With no entry, it falls through and opens chapId.
						BookItem book = DBAdapter.getInstance().queryBookID(bookId);
						if (book != null) {
							int[] readPosition = CartoonUtils.parseOpenPosition(book.mReadPosition);
							CartoonUtils.openCartoon(bookId, readPosition[0], readPosition[1]);
							break;
						}
					} else {
						String feeType = charging.optString("FeeType");
						int payType = downloadInfo.optInt("FeeUnit");
						// Per-chapter payment is flagged only when FeeType is not "0" and FeeUnit
						// is 10.
						if(!feeType.equals("0")) {
							if(payType == 10) {
								CartoonHelper.setPaidByChapter(true);
							}
						}
					}
					// A chapter file already on disk opens directly. The download-on-open flag is
					// set only in the last branch, just before a chapter that is not on disk is
					// opened.
					String chapFilePath = PATH.getPaintPath(String.valueOf(bookId), String.valueOf(chapId));
					if (FILE.isExist(chapFilePath)) {
						CartoonUtils.openCartoon(bookId, chapId, 1);
						break;
					} else if(data != null && data.optBoolean("isNewReceiveFromBookstore",false)){
						CartoonUtils.getOrCreateBook(String.valueOf(bookId),chapId,
								1);
						break;
					} else {
						CartoonHelper.setDownloadOnOpen(true);
					}
					CartoonUtils.openCartoon(bookId, chapId, 1);
					break;
				default:
					// An existing task is resumed if paused and reported with a toast; no second
					// task is added.
					if (BookDownloadManager.getInstance().hasTask(url)) {
						if (BookDownloadManager.getInstance().isPaused(url)) {
							BookDownloadManager.getInstance().toggleTaskStatus(url);
						}
						APP.showToast(APP.getAppContext().getResources()
								.getString(R.string.book_download_complete_tip));
						break;
					} else if (FILE.isExist(url)) {
						// When an open-fail marker exists for the file and the network type is not
						// -1, the file and its cache are deleted. The steps below then download it
						// again instead of opening it.
						if (FILE.isExist(PATH.getBookNameCheckOpenFail(url))
								&&  Device.getNetworkType() != -1) {
							FILE.delete(PATH.getBookCachePathNamePostfix(url));
							FILE.delete(url);
						}
					}

					// Opening for isRead comes before the storage checks, since a file already
					// present needs no space.
					if (isRead && FILE.isExist(url)) {
						// 时下阅读
						if (APP.canBookOpen(url)) {
							APP.setCurrBook(url, 3);
							ChapTaskManager.sendChapMessage(url, chapId, true);
						}
						break;
					}
					if (!StorageUtil.isSdcardMounted()) {
						APP.showToast(APP.getAppContext().getResources()
								.getString(R.string.tip_sdcard_error));
						break;
					} else if (!StorageUtil.hasFreeSpace()) {
						APP.showToast(APP.getAppContext().getResources()
								.getString(R.string.storage_not_min_freeSpcae));
						break;
					}
					switch (type) {
						case 1:

							JSONObject book = new JSONObject();
							book.put("bookId", bookId);
							book.put("filePathName", url);
							book.put("feeURL", feeUrl);
							book.put("downloadURL", downloadUrl);
							book.put("Version", version);
							book.put("getDrmAuth", getDrmAuth);
							book.put("bookCatalog", bookCatalog);
							book.put("bookName", downloadInfo.optString("FileName"));
							// 序列化的处理。
							boolean isFind = handleExistingFile(isJsonFromLocal, bookId, book);
							if (!isFind) {
								// For JSON marked local, an existing file whose property can be
								// read and is not a zyepub trial is left alone. Trial or
								// unreadable files are downloaded again.
								if (FILE.isExist(url) && isJsonFromLocal) {
									Book_Property p = LayoutCore.getFileBookProperty(url);
									if (null != p && !p.isZYEpubTrail()) {
										break;
									}
								}
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("getDRMAuth", getDrmAuth);
								hashMap.put("bookVersion", version);
								hashMap.put("resourceName", resourceName);
								hashMap.put("resourceId", resourceId);
								hashMap.put("resourceType", resourceType);
								hashMap.put("resourceVersion", orderId);
								// Status checks use the path that addBookTask returns. The opening
								// progress is shown only when that task is neither downloading nor
								// waiting.
								String newUrl = BookDownloadManager.getInstance().addBookTask(bookId, url, 0, feeUrl, downloadUrl, hashMap);
								if (!BookDownloadManager.getInstance().isDownloading(newUrl)
										&& !BookDownloadManager.getInstance().isWaiting(newUrl)) {
									BookDownloadManager.showProgress(
											APP.getAppContext().getResources()
													.getString(R.string.opening_tip), url);
								}
								HashMap<String, String> hashMapXml = new HashMap<String, String>();
								hashMapXml.put("bid", bookId + "");
								hashMapXml.put("cag", 0 + "");
								hashMapXml.put("cid", 0 + "");
								// Sends the "down" analytics event with cag 0 and cid 0 for a
								// whole-book request; the chapter branch sends cag 1 with the
								// chapter index.
								BEvent.event("down", hashMapXml);
							}
							break;
						case 2:
							// An optional NextCacheMaxNum sets the chapter manager's concurrency
							// before the chapter check.
							if (charging.has("NextCacheMaxNum")) {
								int max = charging.getInt("NextCacheMaxNum");
								ChapDownloadManager.getInstance().setConcurrency(max);
							}
							// If the chapter is not needed, the book is opened at that chapter
							// instead. This message passes false, where the isRead path above
							// passes true.
							boolean needDownload = Ebk3Book.isChapNeeded(url, chapId);
							if (!needDownload) {
								if (APP.canBookOpen(url)) {
									APP.setCurrBook(url, 3);
									ChapTaskManager.sendChapMessage(url, chapId, false);
								}
								break;
							}

							String chapUrl = PATH.getChapPathName(bookId, chapId);
							// A chapter task keyed by its chapter path already exists, so only a
							// toast is shown.
							if (ChapTaskManager.getInstance().hasTask(chapUrl)) {
								LOG.I("ireader2", "do_download chap return");
								APP.showToast(R.string.book_download_complete_tip);
								break;
							}

							String url_temp = "";
							// 已经购买的书下载章节，不传入订阅URL
							if (!PurchaseManager.getInstance().isBookPurchased(bookId))
								url_temp = feeUrl;
							// The progress view is shown before the chapter download starts and is
							// keyed by the chapter path, not the book path.
							ChapTaskManager.showChapProgress(
									APP.getAppContext().getResources().getString(R.string.opening_tip),
									chapUrl);
							ChapTaskManager.getInstance().startChapterDownload(
									bookId, chapId, url, url_temp,
									downloadUrl);
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("bid", bookId + "");
							hm.put("cid", chapId + "");
							hm.put("cag", 1 + "");
							BEvent.event("down", hm);
							break;
						default:
							break;
					}
					break;
			}
		} catch (Exception e) {
			// Any parse error, rejected path or exception from a manager call ends here, and the
			// request is dropped after logging.
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * 兼容本地图书云端下载
	 */
	public void handleDownloadDataWithCloud(JSONObject json, boolean isRead, boolean isJsonFromLocal, boolean isCloudSync) {
		// Follows handleDownloadData but reports outcomes through sendDownloadResult, treats
		// cartoons as shelf entries, supports cloud sync and has no Type 2 chapter path. Here
		// setSyncing(false) runs before Data is read.
		try {
			BookDownloadManager.getInstance().setSyncing(false);
			JSONObject data = json.getJSONObject("Data");
			JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
			JSONObject charging = data.getJSONObject("Charging");
			JSONObject bookCatalog = data.optJSONObject("bookCatalog");
			int type = downloadInfo.getInt("Type");

			int orderId = 0;
			String resourceName = "";
			int resourceId = 0;
			int resourceType = 0;
			if (bookCatalog != null) {
				int bookType = bookCatalog
						.optInt("bookType");
				if (bookType == 1
						&& (type == 2 || type == 5)) {//兼并支持连载功能。
					DownloadDispatcher.getInstance().handleOrderJson(json);
					return;
				}
				JSONObject jObj = bookCatalog.optJSONObject("data");
				resourceType = bookCatalog.optInt("type");
				if (jObj != null) {
					resourceName = jObj.optString("genreName");
					resourceId = jObj.optInt("genreId");
					orderId = jObj.optInt("orderId");
				}
			}
			int version = downloadInfo.optInt("Version");
			boolean getDrmAuth = downloadInfo.optBoolean(
					"getDrmAuth", true);

			String url = getBookPathInShelf(downloadInfo
					.getString("FileName"));
			int bookId = downloadInfo.getInt("FileId");
			String downloadUrl = downloadInfo
					.getString("DownloadUrl");
			int chapId = -1;
			if (type == 2
					&& downloadInfo.has("ChapterId")) {
				chapId = downloadInfo.getInt("ChapterId") - 1;
			}
			String feeUrl = "";
			if (!(charging.getString("Price").equals("0")))
				feeUrl = charging.getString("OrderUrl");

			switch (resourceType) {
				case 2: {
					// For a cartoon already on the shelf that the catalog does not mark
					// isCloudSync, a redownload dialog is shown. Otherwise AddBookshelfTask is
					// posted to the application handler, so it runs after this method returns.
					// Both receive the file name without its extension.
					BookItem book = DBAdapter.getInstance().queryBookID(bookId);
					String fileName = FILE.getNameNoPostfix(downloadInfo.getString("FileName"));
					boolean isCloudBook = bookCatalog != null && bookCatalog.optBoolean("isCloudSync");
					if(book != null && !isCloudBook) {// 判断本地是否存在
						APP.showDialog(APP.getString(R.string.re_download), APP.getString(R.string.redown_exist_book), new BookshelfDialogListener(this, bookId, chapId, fileName), "");
					} else {
						IreaderApplication.getInstance().getHandler().post(new AddBookshelfTask(this, bookId, chapId, fileName, isCloudBook, json));
					}
					break;
				}
				default:
					// a cloud sync request always restarts the task
					if (isCloudSync) {
						BookDownloadManager.getInstance().removeTask(url);
					}
					// For non-sync requests an existing task is resumed if paused and reported as
					// success. A sync request never takes this branch because its task was removed
					// just above.
					if (BookDownloadManager.getInstance().hasTask(url) && !isCloudSync) {
						if (BookDownloadManager.getInstance().isPaused(url)) {
							BookDownloadManager.getInstance().toggleTaskStatus(url);
						}
						APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
						// Success is reported even though nothing new is queued.
						sendDownloadResult(bookId, true);
						break;
					} else if (FILE.isExist(url)) {
						if (FILE.isExist(PATH.getBookNameCheckOpenFail(url))
								&& Device.getNetworkType() != -1) {
							FILE.delete(PATH.getBookCachePathNamePostfix(url));
							FILE.delete(url);
						}
					}

					// Opening an existing file for isRead reports no result message, unlike the
					// storage failures below.
					if (isRead && FILE.isExist(url)) {
						// 时下阅读
						if (APP.canBookOpen(url)) {
							APP.setCurrBook(url, 3);
							ChapTaskManager.sendChapMessage(url, chapId, true);
						}
						break;
					}
					if (!StorageUtil.isSdcardMounted()) {
						APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
						sendDownloadResult(bookId, false);
						break;
					} else if (!StorageUtil.hasFreeSpace()) {
						APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
						sendDownloadResult(bookId, false);
						break;
					}
					switch (type) {
						case 1:

							JSONObject book = new JSONObject();
							book.put("bookId", bookId);
							book.put("filePathName", url);
							book.put("feeURL", feeUrl);
							book.put("downloadURL", downloadUrl);
							book.put("Version", version);
							book.put("getDrmAuth", getDrmAuth);
							book.put("bookCatalog", bookCatalog);
							book.put("bookName", downloadInfo.optString("FileName"));
							// Passes the caller's add-only flag so that handleExistingFile adds an
							// existing file to the shelf instead of showing the redownload dialog.
							book.put("jsonClientAddToBookshelfOnly", json.optBoolean("jsonClientAddToBookshelfOnly",false));
							// 序列化的处理。
							boolean isFind = handleExistingFile(isJsonFromLocal,bookId, book);
							if (!isFind) {
								if (FILE.isExist(url) && isJsonFromLocal) {
									Book_Property p = LayoutCore.getFileBookProperty(url);
									if (null != p && !p.isZYEpubTrail()) {
										break;
									}
								}
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("getDRMAuth",getDrmAuth);
								hashMap.put("bookVersion",version);
								hashMap.put("resourceName", resourceName);
								hashMap.put("resourceId", resourceId);
								hashMap.put("resourceType", resourceType);
								hashMap.put("resourceVersion", orderId);
								// The flag is true only for network type 3. The task also gets the
								// cloud flag and cloudBookPathTmp, which is "" when the key is
								// missing. This path shows no progress view.
								boolean isWifi = Device.getNetworkType() == 3;
								BookDownloadManager.getInstance().addTaskFull(bookId, url, 0,downloadUrl,isWifi,hashMap,isCloudSync,json.optString("cloudBookPathTmp"));
								HashMap<String, String> hashMapXml = new HashMap<String, String>();
								hashMapXml.put("bid", bookId + "");
								hashMapXml.put("cag", 0 + "");
								hashMapXml.put("cid", 0 + "");
								BEvent.event("down", hashMapXml);
							}
							break;
						default:
							break;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * Posts the download result of a book.
	 * @param bookId
	 * @param success
	 */
	public static void sendDownloadResult(int bookId, boolean success) {
		// Takes a pooled Message: what is 920006 on success and 920007 on failure, and arg1
		// carries the book id.
		Message msg = Message.obtain();
		msg.what = success ? 920006 : 920007;
		msg.arg1 = bookId;
		APP.sendMessage(msg);
	}

	/**
	 * Opens the cartoon chapter list at the saved chapter. A book that is not found, or has an
	 * empty read position, starts at {0,0}. Only the first value is passed, and BookName defaults
	 * to "".
	 */
	public void openBookFromJson(JSONObject json) {
		try {
			String bookId = json.getString("BookId");
			String bookName = json.optString("BookName", "");

			BookItem book = CartoonUtils.queryBookById(bookId);
			int[] readPosition = (book != null && !StringUtil.isEmpty(book.mReadPosition)) ? CartoonUtils
					.parseOpenPosition(book.mReadPosition) : new int[] { 0,
					0 };

			CartoonUtils.openChapters(bookId, readPosition[0], bookName);

		} catch (Exception e) {
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * Opens the selection fragment with the order URL and mode 0, while the batch download path
	 * passes an empty URL and mode 1.
	 */
	public void orderBookChapters(JSONObject data) {
		try {
			JSONObject charging = data.getJSONObject("Charging");
			CartoonUtils.openSelectionsFragment(data.getString("BookId"),
					charging.getString("OrderUrl"),
					0);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * Replays each command through the shared callback handler as local JSON that is not opened.
	 * Commands whose DownloadInfo.FileId, read as a string, equals currentBookId are skipped, so
	 * FileId 12 matches "12". A missing commands array, or a command without Data or DownloadInfo,
	 * throws inside the try and stops the loop, so later commands are skipped.
	 */
	public void processCommandsExceptCurrent(JSONObject json) {
		try {
			JSONArray commands = json.optJSONArray("commands");
			String currentBookId = json.optString("currentBookId");
			int length = commands.length();
			for (int i = 0; i < length; i++) {
				JSONObject command = commands.optJSONObject(i);
				JSONObject data = command.optJSONObject("Data");
				JSONObject dInfo = data
						.optJSONObject("DownloadInfo");
				String bookId = dInfo.optString("FileId");

				if (!currentBookId.equals(bookId)) {
					WebJsBridge.defaultCallbackHandler.handleDownloadData(command,
							false, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * Same replay without the skip. A missing commands array throws at length() and is only
	 * logged.
	 */
	public void processAllCommands(JSONObject json) {
		try {
			JSONArray commands = json.optJSONArray("commands");
			int length = commands.length();
			for (int i = 0; i < length; i++) {
				JSONObject command = commands.optJSONObject(i);
				WebJsBridge.defaultCallbackHandler.handleDownloadData(command, false, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.E("json", "download error");
		}
	}

	/**
	 * A shorter whole-book path. Only Type 5 serialized books are dispatched. A paused task is
	 * resumed, an existing file is opened whole through sendBookMessage, and otherwise storage is
	 * checked and a book task is queued. Errors are printed but not logged through LOG.
	 */
	public void downloadBookDirect(JSONObject json) {
		try {
			JSONObject data = json.getJSONObject("Data");
			String feeUrl = "";

			BookDownloadManager bookDownloadManager = BookDownloadManager
					.getInstance();
			bookDownloadManager.setSyncing(false);

			JSONObject downloadInfo = data
					.getJSONObject("DownloadInfo");
			JSONObject charging = data.getJSONObject("Charging");
			JSONObject bookCatalog = data
					.optJSONObject("bookCatalog");
			int type = downloadInfo.getInt("Type");

			int orderId = 0;
			String resourceName = "";
			int resourceId = 0;
			int resourceType = 0;
			if (bookCatalog != null) {
				int bookType = bookCatalog
						.optInt("bookType");
				if (bookType == 1
						&& type == 5) {//兼并支持连载功能。
					DownloadDispatcher.getInstance().handleOrderJson(json);
					return;
				}
				JSONObject jObj = bookCatalog.optJSONObject("data");
				resourceType = bookCatalog.optInt("type");
				if (jObj != null) {
					resourceName = jObj.optString("genreName");
					resourceId = jObj.optInt("genreId");
					orderId = jObj.optInt("orderId");
				}
			}

			int version = downloadInfo.optInt("Version");
			boolean getDrmAuth = downloadInfo.optBoolean(
					"getDrmAuth", true);
			int bookId = downloadInfo.getInt("FileId");
			String url = getBookPathInShelf(downloadInfo
					.getString("FileName"));
			String downloadUrl = downloadInfo
					.getString("DownloadUrl");
			int chapId = 0;
			if (type == 2
					&& downloadInfo.has("ChapterId"))
				chapId = downloadInfo.getInt("ChapterId") - 1;
			if (!(charging.getString("Price").equals("0")))
				feeUrl = charging.getString("OrderUrl");
			// Resuming a paused task or opening an existing file both skip the storage checks and
			// task creation.
			if (bookDownloadManager.hasTask(url) && bookDownloadManager.isPaused(url)) {
				bookDownloadManager.toggleTaskStatus(url);
			} else if (FILE.isExist(url)) {
				// 时下阅读
				if (APP.canBookOpen(url)) {
					APP.setCurrBook(url, 3);
					ChapTaskManager.sendBookMessage(url);
				}
			} else {
				if (!StorageUtil.isSdcardMounted()) {
					APP.showToast(APP.getAppContext().getResources()
							.getString(R.string.tip_sdcard_error));
					return;
				} else if (!StorageUtil.hasFreeSpace()) {
					APP.showToast(APP.getAppContext().getResources()
							.getString(R.string.storage_not_min_freeSpcae));
					return;
				}

				JSONObject book = new JSONObject();
				book.put("bookId", bookId);
				book.put("filePathName", url);
				book.put("feeURL", feeUrl);
				book.put("downloadURL", downloadUrl);
				book.put("Version", version);
				book.put("getDrmAuth", getDrmAuth);
				book.put("bookCatalog", bookCatalog);
				book.put("bookName", downloadInfo.optString("FileName"));
				// 序列化的处理。
				boolean isFind = handleExistingFile(false,bookId,book);
				if(!isFind) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("getDRMAuth",getDrmAuth);
					hashMap.put("bookVersion", version);
					hashMap.put("resourceName", resourceName);
					hashMap.put("resourceId", resourceId);
					hashMap.put("resourceType", resourceType);
					hashMap.put("resourceVersion", orderId);
					String newUrl = bookDownloadManager.addBookTask(bookId, url, 0, feeUrl, downloadUrl, hashMap);

					if (!bookDownloadManager.isDownloading(newUrl)
							&& !bookDownloadManager.isWaiting(newUrl)) {
						BookDownloadManager.showProgress(APP.getAppContext()
								.getResources().getString(R.string.opening_tip), url);
					}
					HashMap<String, String> hashMapXml = new HashMap<String, String>();
					hashMapXml.put("bid", bookId + "");
					hashMapXml.put("cag", 0 + "");
					hashMapXml.put("cid", 0 + "");
					BEvent.event("down", hashMapXml);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads a range of chapters as one pack. bookCatalog is read as a string and parsed here,
	 * and any bookType 1 goes to DownloadDispatcher regardless of Type. Returns true when the
	 * request was dispatched or a pack download was started. Returns false when a required key is
	 * missing, the name is rejected or a call throws.
	 */
	public boolean downloadChapterRange(JSONObject bookFile) {
		try {
			JSONObject data = bookFile.getJSONObject("Data");
			String cata = data.optString("bookCatalog");
			if (!StringUtil.isEmpty(cata)) {
				JSONObject jObj = new JSONObject(cata);
				int bookType = jObj.optInt("bookType");
				if (bookType == 1) {//兼并支持连载功能。
					DownloadDispatcher.getInstance().handleOrderJson(bookFile);
					return true;
				}
			}

			int startIndex = data.getInt("StartIndex");
			int endIndex = data.getInt("EndIndex");
			String payPrice = data.getString("Price");
			int bookId = data.getInt("BookId");

			String payUrl = data.getString("PayURL");
			String downloadUrl = data.getString("DownloadURL");
			String url = getBookPathInShelf(data.getString("FileName"));

			// Uses the same stale-file cleanup as the single-book path; the delete calls run
			// whenever the open-fail marker exists and the network type is not -1.
			if (FILE.isExist(PATH.getBookNameCheckOpenFail(url))
					&& Device.getNetworkType() != -1) {
				FILE.delete(PATH.getBookCachePathNamePostfix(url));
				FILE.delete(url);
			}
			// Before the pack starts, the download URL gets a source parameter for this book id.
			// The price is passed on as the raw string.
			String downUrl = InternalBookManager.getInstance().appendSrcParam(
					downloadUrl, bookId);
			PackDownloadManager.getInstance().startPackDownload(bookId, payPrice,
					startIndex, endIndex, payUrl, downUrl, url);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Passes the download state of the book in the bundle to the page's download_book_status().
	 *@param view the page to notify
	 *@param action 需要向网页发送的下载状态。
	 *@param bundle carries the book id and, for progress changes, the percent
	 **/
	protected void sendDownloadStatusToWeb(CustomWebView view, String action,
                                           Bundle bundle) {
		// A missing bookid reads as 0 and is ignored, as are a blank action, a null view and a
		// view with download JS disabled.
		int bookid = bundle.getInt("bookid", 0);
		if (bookid == 0 || StringUtil.isBlank(action)
				|| view == null
				|| !view.isEnableDownloadBookJS()) {
			return;
		}
		// 发送相应的bookid和状态。
		if (action.equals("com.torbedor.iReader.download.Cancel")) {
			if (view != null) {
				String customRunnable = "javascript:download_book_status(" + bookid
						+ ",'" + "{\"status\":\"download_cancel\"}" + "')";
				view.loadUrl(customRunnable);
			}
		} else if (action.equals("com.torbedor.iReader.download.Wait")) {
			if (view != null) {
				String customRunnable = "javascript:download_book_status(" + bookid
						+ ",'" + "{\"status\":\"download_wait\"}" + "')";
				view.loadUrl(customRunnable);
			}
		} else if (action.equals("com.torbedor.iReader.download.Start")) {
			if (view != null) {
				String customRunnable = "javascript:download_book_status(" + bookid
						+ ",'" + "{\"status\":\"download_start\"}" + "')";
				view.loadUrl(customRunnable);
			}
		} else if (action.equals("com.torbedor.iReader.download.Pause")) {
			if (view != null) {
				String customRunnable = "javascript:download_book_status(" + bookid
						+ ",'" + "{\"status\":\"download_pause\"}" + "')";
				view.loadUrl(customRunnable);
			}
		} else if (action.equals("com.torbedor.iReader.download.Error")) {
			String customRunnable = "javascript:download_book_status(" + bookid
					+ ",'" + "{\"status\":\"download_error\"}" + "')";
			view.loadUrl(customRunnable);
		} else if (action.equals("com.torbedor.iReader.download.Finish")) {
			if (view != null) {
				String customRunnable = "javascript:download_book_status(" + bookid
						+ ",'" + "{\"status\":\"download_finish\"}" + "')";
				view.loadUrl(customRunnable);
			}
		} else if (action.equals("com.torbedor.iReader.download.Change")) {
			// Progress is sent as its string form: 42.5 gives data "42.5", and a missing percent
			// sends "0.0".
			float percent = bundle.getFloat(
					"percent", 0);
			JSONObject chargeJobj = new JSONObject();
			try {
				chargeJobj.put("status", "download_change");
				chargeJobj.put("data", String.valueOf(percent));
			} catch (Exception e1) {
				return;
			}
			// Progress calls are throttled to at most one per 500 ms of uptime. The timestamp is a
			// static on WebJsBridge, so the window is shared across all books and views, and
			// dropped updates are not sent later.
			long now = SystemClock.uptimeMillis();
			if (now > WebJsBridge.lastTimestamp + 500) {
				WebJsBridge.lastTimestamp = now;
				if (view != null) {
					String customRunnable = "javascript:download_book_status("
							+ bookid + "," + "'" + chargeJobj.toString() + "'" + ")";
					view.loadUrl(customRunnable);
				}
			}
		}
	}

	/**
	 * Resolves fileName inside the book directory and rejects it when its canonical path is not
	 * under the canonical book directory. A name like "../x.epub", or one whose canonical path
	 * leads out of the directory, throws IOException. The added separator stops a sibling such as
	 * "books2/x" from passing a prefix test against "books". The path returned is the one from
	 * PATH, not the canonical form.
	 */
	private static String getBookPathInShelf(String fileName) throws IOException {
		String path = PATH.getBookPath(fileName);
		String base = new File(PATH.getBookPath("")).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.startsWith(prefix)) {
			throw new IOException("Invalid book file name: " + fileName);
		}
		return path;
	}

	/**
	 * When the book has no fee URL and the current activity is ActivityFee, a download dialog with
	 * DownloadDialogListener is offered. Otherwise the redownload dialog gets BookInsertListener
	 * with the given path. Both listeners receive this helper, and the JSON is passed to the
	 * dialog.
	 */
	private void showRedownloadDialog(JSONObject data, String filePathName) {
		if (StringUtil.isEmpty(data.optString("feeURL", "")) && APP.getCurrActivity() instanceof ActivityFee) {
			APP.showDialog(APP.getString(R.string.download_book), APP.getString(R.string.down_chap2Pack), new DownloadDialogListener(this), data);
		} else {
			APP.showDialog(APP.getString(R.string.re_download), APP.getString(R.string.redown_exist_book), new BookInsertListener(this, filePathName, data), data);
		}
	}

	/***
	 * Returns true when the book already exists locally and has been handled here.
	 */
	private boolean handleExistingFile(boolean isJsonFromLocal,int bookId, JSONObject json) {
		// A non-positive id or a blank bookName means the book is not handled here, so the caller
		// queues a download.
		if (json == null || bookId <= 0) {
			return false;
		}
		String bookName = json.optString("bookName");
		if (StringUtil.isBlank(bookName)) {
			return false;
		}
		String ext = FILE.getExt(bookName);
		String bookPath = "";
		boolean isepubExists = false;
		if (!StringUtil.isBlank(ext)) {
			// Builds the zyepub name by replacing the extension text, so "abc.txt" becomes
			// "abc.zyepub" under the book-id directory; String.replace changes every occurrence of
			// that text in the name. A task registered in the read config counts as existing even
			// without the file.
			String epubName = bookName.replace(ext, "zyepub");
			bookPath = PATH.getValviVioBookDir(bookId) + epubName;
			isepubExists = ReadOrderTaskManager.getInstance()
					.getReadConfig().getCommonTask(bookPath) != null;
		}
		String orgPath = json.optString("filePathName");
		// When a shelf entry for this id has a type other than 24 and a different file path, its
		// path replaces filePathName in the JSON. Later checks and the dialog listeners then use
		// the stored path.
		BookItem book = DBAdapter.getInstance().queryBook(orgPath, String.valueOf(bookId));
		if(book != null && book.mType != 24 && !TextUtils.equals(orgPath, book.mFile)) {
			orgPath = book.mFile;
			try {
				json.put("filePathName", orgPath);
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		// The book counts as handled when the original file exists for a non-local request, or
		// when the zyepub file or its task exists.
		if ((FILE.isExist(orgPath) && !isJsonFromLocal) ||  FILE.isExist(bookPath) || isepubExists) {
			try {
				if (json.optBoolean("jsonClientAddToBookshelfOnly",false)) {
					// Add-only requests skip the dialog. They use the original path when it counts
					// as existing, otherwise the zyepub path.
					addBookToShelf(bookId, (FILE.isExist(orgPath) && !isJsonFromLocal) ? orgPath : bookPath, json.optString("downloadURL",""), 0);
				} else {
					if (FILE.isExist(bookPath) || isepubExists) {
						json.put("valviVioBookPath", bookPath);
						json.put("isValviVioBook", true);
					}
					showRedownloadDialog(json, bookPath);
				}
				// A JSON error inside this block skips the return and yields false, so the caller
				// queues a download instead.
				return true;
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}



	/**
	 * Reports success without touching the database when the id is already on the shelf. Otherwise
	 * it inserts a new entry named after the file without its extension, in the shelf class
	 * currently selected in the config, with a total size of 0. The insert counts as success when
	 * it returns a value of 0 or more.
	 */
	private void addBookToShelf(int mBookID, String mFile, String mDownUrl, int mDownStatus) {
		if (DBAdapter.getInstance().queryBookIDIsExist(mBookID)) {
			sendDownloadResult(mBookID, true);
		} else {//不存在，则插入书库
			BookItem book = new BookItem();
			book.mName = FILE.getNameNoPostfix(mFile);
			book.mCoverPath = PATH.getCoverPathName(mFile);
			book.mBookID = mBookID;
			book.mFile = mFile;
			book.mDownUrl = mDownUrl;
			book.mReadTime = System.currentTimeMillis();
			book.mType = LocalFileItem.getTypeByExt(FILE.getExt(mFile));
			book.mDownStatus = mDownStatus;
			book.mDownTotalSize = 0;
			book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
			if (DBAdapter.getInstance().insertBook(book) >= 0) {
				APP.showToast(FILE.getNameNoPostfix(mFile) + DownloadMessages.BOOK_ADDED);
				sendDownloadResult(mBookID, true);
			} else {
				sendDownloadResult(mBookID, false);
			}
		}
	}

}
