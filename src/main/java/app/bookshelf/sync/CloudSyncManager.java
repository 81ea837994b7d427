/*
 * Keeps an in-memory copy of the bookshelf (top-level entries plus each folder's books keyed by
 * folder name), loaded from ShelfStore under a shared lock and reloaded when flagged stale. It
 * backs the shelf up to a server as encrypted, gzipped JSON: startSync decides whether to run,
 * uploadBackup packs and posts the data, and BackupCallback handles the reply. It restores through
 * downloadBackup or a saved pending restore offer, then showRestoreDialog and restoreBackup, and
 * mergeShelf combines a backup with the local shelf. A flag set while a restore dialog is shown
 * makes tryShowSoftUpdate hold back a soft-update dialog.
 */
package app.bookshelf.sync;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInfo;
import com.torbedor.iReader.core.softUpdate.SoftUpdateDialog;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.CacheHttpChannel;

import app.book.BookInfo2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 阅读器-云同步管理器
 */
public class CloudSyncManager {

	/**
	 * Created lazily by getInstance under the class lock, with a second null check inside the
	 * lock.
	 */
	private static CloudSyncManager INSTANCE;
	public static final String SHOW_SYNC_TIP_KEY = "KEY_SHOW_SYNC_TIP";
	public static final String SHOW_SYNC_RESTORE_TIP_KEY = "KEY_SHOW_SYNC_RESTORE_TIP";
	public static final String AUTO_SYNC_BOOK_DATE_KEY = "KEY_AUTO_SYNC_BOOK_DATE";

	/**
	 * Guards loadCache and loadFolderBooks, so the entry list and folder map are replaced
	 * together.
	 */
	private Object lock = new Object();

	private CloudSyncManager() {}

	public static CloudSyncManager getInstance() {
		if (INSTANCE == null) {
			synchronized (CloudSyncManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new CloudSyncManager();
				}
			}
		}

		return INSTANCE;
	}

	/**
	 * Type 1 entries are single books held in entry.book. Type 2 entries are folders whose books
	 * live in folderBooks under entry.item.name.
	 */
	private volatile CopyOnWriteArrayList<ShelfEntry> shelfEntries;
	public CopyOnWriteArrayList<BookInfo2> getFolderBooks(String folderName) {
		if (folderBooks == null)
			return null;

		return folderBooks.get(folderName);
	}
	private ConcurrentHashMap<String, CopyOnWriteArrayList<BookInfo2>> folderBooks;

	/**
	 * Starts true, so the first ensureLoaded reads from the store. invalidateCache sets it again
	 * to force a reload.
	 */
	private volatile boolean cacheStale = true;
	private static final int MODE_NONE = 0;
	ShelfStore shelfStore = new ShelfStore();

	/**
	 * Loads the store first, then publishes both references, and clears the stale flag last.
	 */
	final void loadCache() {
		synchronized (lock) {
			shelfStore.load();
			shelfEntries = shelfStore.getEntries();
			folderBooks = shelfStore.getFolderMap();
			cacheStale = false;
		}
	}

    public void ensureLoaded() {
        if (cacheStale) loadCache();
    }
	public void invalidateCache() { cacheStale = true; }
	/**
	 * Returns null instead of throwing when the cache is not loaded or the index is out of range.
	 */
	public ShelfEntry getEntry(int index) {
		if (shelfEntries == null || index < 0 || index >= shelfEntries.size()) return null;
		return shelfEntries.get(index);
	}
	public int getEntryCount() { return shelfEntries == null ? 0 : shelfEntries.size(); }
	/**
	 * Writes hidden on every book. It is true only for the book whose bookId equals position, and
	 * only when selected is true. For example, position 5 and selected true hide book 5 and unhide
	 * all others; selected false unhides all of them.
	 */
	public void setBookSelected(int position, boolean selected) {
		CopyOnWriteArrayList<BookInfo2> books = shelfStore.getBooks();
		if (books != null) {
			for (int i = 0; i < books.size(); i++) {
				BookInfo2 book = books.get(i);
				book.hidden = position == book.bookId && selected;
			}
		}
	}
	/**
	 * Reloads one folder from the store. The cached list is replaced only when the cache exists,
	 * but the fresh list is returned either way.
	 */
	public CopyOnWriteArrayList<BookInfo2> loadFolderBooks(String folderName) {
		synchronized (lock) {
			CopyOnWriteArrayList<BookInfo2> books =
					shelfStore.loadFolderBooks(folderName);
			if (folderBooks != null) {
				folderBooks.put(folderName, books);
			}
			return books;
		}
	}
	/**
	 * Added to both the upload and the download URLs.
	 */
	private static final String SYNC_ENABLE_PARAM = "&enableSync=1";

	// =========================================================================
	// Sync entry point
	// =========================================================================

	public void startSync(boolean autoSync) {
		downloading = false;
		// Loads the cache when it is empty, so the upload below has data to send.
		if (shelfEntries == null || shelfEntries.size() == 0) {
			loadCache();
		}
		// A manual sync always goes ahead. An automatic one needs both conditions below.
		boolean shouldSync = true;
		if (autoSync) {
			String today = DATE.getDateYMD();
			String prefix = Account.getInstance().getUserName();
			// The key is prefixed with the user name, so each account keeps its own last auto-sync
			// date.
			String lastSync = SPHelperTemp.getInstance().getString(
					prefix + "_" + AUTO_SYNC_BOOK_DATE_KEY, "");
			int threshold = SPHelper.getInstance().getInt(
					"KEY_BOOKSYNC_AUTO_UPLOAD_NUM", Integer.MAX_VALUE);
			// A missing or zero setting becomes Integer.MAX_VALUE. For example, a threshold of 20
			// with 25 entries and a last date of yesterday triggers a sync.
			if (threshold == 0) {
				threshold = Integer.MAX_VALUE;
			}
			shouldSync = !today.equals(lastSync)
					&& shelfStore.getEntryCount() >= threshold;
		}
		if (shouldSync) {
			if (autoSync) {
				// Automatic sync uploads only if a session already exists and never prompts.
				// Manual sync goes through the login flow, which runs UploadBackupTask afterwards.
				if (Account.getInstance().hasSession()) {
					uploadBackup(autoSync);
				}
			} else {
				LoginHelper.runAfterLogin(APP.getCurrActivity(),
						new UploadBackupTask(this, autoSync),
						0, 500, false, LoginEntrance.CloudSync);
			}
		}
	}

	final void uploadBackup(boolean autoSync) {
		// An empty shelf shows a toast only for a manual sync; an automatic one stays silent.
		if (shelfStore.getEntryCount() == 0) {
			if (!autoSync) {
				APP.showToast(R.string.bookshelf_sync_book_empty);
			}
		} else {
			if (!autoSync) {
				// The analytics begin event is sent for manual backups only.
				ArrayMap<String, String> params = new ArrayMap<>();
				params.put("page_type", "backup");
				params.put("cli_res_type", "backup");
				params.put("status", "begin");
				BEvent.clickEvent(params, true, null);
			}
			// Null means no entry had a nonzero book id, and then nothing is sent.
			String jsonStr = buildUploadJson();
			if (jsonStr != null) {
				byte[] data = null;
				try {
					// The gzip output of the UTF-8 bytes becomes the body of the multipart "file"
					// part.
					data = ZipUtil.gzip(jsonStr.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String uploadUrl = URL.appendURLParam(URL.URL_BOOKSHELF_UPLOAD)
						+ SYNC_ENABLE_PARAM;
				RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
				MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "a.gzip", body);
				// The MD5 of the compressed bytes is sent as fileSign. The request goes out only
				// when both this and the user name are non-empty; otherwise the upload is skipped
				// without a message.
				String md5Sign = MD5.fileMD5(new ByteArrayInputStream(data));
				ArrayMap<String, String> headers = new ArrayMap<>();
				String usr = Account.getInstance().getUserName();
				if ( !TextUtils.isEmpty(md5Sign) && !TextUtils.isEmpty(usr)) {
					headers.put("fileSign", md5Sign);
					headers.put("usr", usr);
					// Signing must happen before the loop, so the signature added to the map is
					// copied into the form parts too.
					AccountBase.signWithHash(headers);
					for (String key : headers.keySet()) {
						mb.addFormDataPart(key, headers.get(key));
					}
					Request request = new Request.Builder().url(uploadUrl).post(mb.build()).build();
					// Each upload builds its own client, with a 10 s connect and 15 s read
					// timeout. The reply arrives asynchronously in BackupCallback.
					new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build().newCall(request)
							.enqueue(new BackupCallback(this, autoSync));
					if (!autoSync) {
						APP.showToast(APP.getString(R.string.bookshelf_sync_backuping));
					}
				}
			}
		}
	}

	/**
	 * Runs DownloadBackupTask once login succeeds, passing the manual flag through.
	 */
	public void loginThenSync(boolean manual) {

		// 先进行登录判断
		LoginHelper.runAfterLogin(APP.getCurrActivity(),
				new DownloadBackupTask(this, manual),
				0, 500, false, LoginEntrance.CloudSync);

	}

	// =========================================================================
	// Download backup
	// =========================================================================

	volatile boolean downloading;
	/**
	 * Holds the channel of the latest download or restore request; each new call replaces it.
	 */
	CacheHttpChannel httpTask;
	/**
	 * Set by resumePendingRestore and cleared by suspendRestore.
	 */
	boolean restoreArmed;
	/**
	 * A restore offer read from the cloud cache file by loadPendingRestore.
	 */
	RestoreState pendingRestore;
	/**
	 * Holds a soft-update dialog held back while a restore dialog is up.
	 */
	SoftUpdateDialog softUpdateInfo;
	/**
	 * Set whenever a restore dialog is shown; tryShowSoftUpdate checks it.
	 */
	boolean dialogShown;

	final void downloadBackup(boolean autoRestore) {
		downloading = false;
		if (!autoRestore) {
			// The progress dialog is shown only for a manual restore, and its CancelListener is
			// tied to this manager.
			APP.showProgressDialog("", new CancelListener(this));
		}
		httpTask = new CacheHttpChannel();
		httpTask.setEventListener(new RestoreResultListener(this, autoRestore));
		httpTask.get(URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD)
				+ SYNC_ENABLE_PARAM);
	}

	/**
	 * Searches top-level single books first, then the folders, and stops at the first matching id.
	 * The file path goes into uuid and the cover path into coverUrl.
	 */
	public void updateBookFile(BookItem book) {
		for (ShelfEntry entry : shelfEntries) {
			if (entry.item.shelfItemType == 1 && book.mBookID == entry.book.bookId) {
				entry.book.uuid = book.mFile;
				entry.book.coverUrl = book.mCoverPath;
				return;
			}
		}
		for (CopyOnWriteArrayList<BookInfo2> list : folderBooks.values()) {
			for (BookInfo2 b : list) {
				if (b.bookId == book.mBookID) {
					b.uuid = book.mFile;
					b.coverUrl = book.mCoverPath;
					return;
				}
			}
		}
	}

	// =========================================================================
	// JSON building & parsing
	// =========================================================================

	void restoreBackup(String url, int mode, boolean relogin, boolean skipMerge) {
		// Sends the recovery begin event and a toast, then fetches the backup. RestoreDataListener
		// receives the mode, skipMerge and relogin values.
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("page_type", "recovery");
		params.put("cli_res_type", "recovery");
		params.put("status", "begin");
		BEvent.clickEvent(params, true, null);
		APP.showToast(R.string.bookshelf_sync_restoring);
		httpTask = new CacheHttpChannel();
		httpTask.setEventListener(new RestoreDataListener(this, mode, skipMerge, relogin));
		httpTask.getUncompressed(url);
	}

	/**
	 * Folder entries keep only books with a nonzero id, and this filtered list is written onto the
	 * cached entry itself. Folders left empty, and single books with id 0, are dropped. For
	 * example, a folder holding ids [0, 12] is uploaded as [12]. The JSON is passed through
	 * Util.encrypt, and the method returns null when nothing remains.
	 */
	private String buildUploadJson() {
		ArrayList<ShelfEntry> entries = new ArrayList<>();
		for (int i = 0; i < shelfEntries.size(); i++) {
			ShelfEntry entry = shelfEntries.get(i);
			if (entry.item.shelfItemType == 2) {
				CopyOnWriteArrayList<BookInfo2> folderBookList =
						folderBooks.get(entry.item.name);
				if (folderBookList == null) continue;
				ArrayList<BookInfo2> filtered = new ArrayList<>();
				for (int j = 0; j < folderBookList.size(); j++) {
					if (folderBookList.get(j).bookId != 0) {
						filtered.add(folderBookList.get(j));
					}
				}
				if (filtered.size() > 0) {
					entry.folder = filtered;
					entries.add(entry);
				}
			} else {
				if (entry.book.bookId != 0) {
					entries.add(entry);
				}
			}
		}
		return entries.size() == 0 ? null : Util.encrypt(JSON.toJSONString(entries));
	}

	List<ShelfEntry> mergeShelf(List<ShelfEntry> backupEntries, int mode) {
		// Mode 1 takes the backup as it is and ignores the local shelf.
		if (mode == 1) {
			return backupEntries;
		}

		// With nothing to merge, the local list is returned unchanged.
		if (backupEntries == null || backupEntries.size() == 0 || shelfEntries == null) {
			return shelfEntries;
		}

		// Merge final list
		HashMap<String, ArrayList<BookInfo2>> backupFolderMap = new HashMap<>();
		// Walks backwards so removals do not shift entries not yet visited. Books with bookType
		// above 27 are dropped, empty backup folders are removed, and kept folders are recorded by
		// name so local books can be added to them later.
		for (int i = backupEntries.size() - 1; i >= 0; i--) {
			ShelfEntry entry = backupEntries.get(i);
			if (entry.item.shelfItemType == 2) {
				ArrayList<BookInfo2> folderBookList = entry.folder;
				for (int j = folderBookList.size() - 1; j >= 0; j--) {
					if (folderBookList.get(j).bookType > 27) {
						folderBookList.remove(j);
					}
				}
				if (folderBookList.size() > 0) {
					backupFolderMap.put(entry.item.name, folderBookList);
				} else {
					backupEntries.remove(i);
				}
			} else {
				if (entry.book.bookType > 27) {
					backupEntries.remove(i);
				}
			}
		}

		// Indexes local single books by id, skipping id 0.
		SparseArray<ShelfEntry> shelfItemMap = new SparseArray<>(shelfEntries.size());
		for (ShelfEntry entry : shelfEntries) {
			if (entry.item.shelfItemType == 1) {
				if (entry.book.bookId != 0)
					shelfItemMap.put(entry.book.bookId, entry);
			}
		}
		// Indexes local folder books by positive id and remembers the folder each came from. A
		// later duplicate id overwrites an earlier one.
		SparseArray<FolderBookRef> shelfFolderBookMap = new SparseArray<>(
				folderBooks.size() * 2);
		for (String folderKey : folderBooks.keySet()) {
			for (BookInfo2 b : folderBooks.get(folderKey)) {
				if (b.bookId > 0) {
					FolderBookRef ref = new FolderBookRef();
					ref.folderName = folderKey;
					ref.book = b;
					shelfFolderBookMap.put(b.bookId, ref);
				}
			}
		}

		// Stops early once both maps are empty, since no local match can remain.
		for (int i = 0;
			 i < backupEntries.size() && (shelfItemMap.size() > 0 || shelfFolderBookMap.size() > 0);
			 i++) {
			ShelfEntry entry = backupEntries.get(i);
			if (entry.item.shelfItemType == 2) {
				ArrayList<BookInfo2> folderBookList = backupEntries.get(i).folder;
				for (int j = 0; j < folderBookList.size(); j++) {
					BookInfo2 book = folderBookList.get(j);
					int idx = shelfItemMap.indexOfKey(book.bookId);
					if (idx >= 0) {
						ShelfEntry localEntry = shelfItemMap.valueAt(idx);
						shelfItemMap.remove(book.bookId);
						// The local object takes the place of the backup copy. It is also removed
						// from the local list so the append pass below does not add it twice.
						shelfEntries.remove(localEntry);
						// Adding at j and then removing j + 1 swaps the element in place, keeping
						// the backup order.
						folderBookList.add(j, localEntry.book);
						folderBookList.remove(j + 1);
					} else {
						int fidx = shelfFolderBookMap.indexOfKey(book.bookId);
						if (fidx >= 0) {
							FolderBookRef localData = shelfFolderBookMap.valueAt(fidx);
							shelfFolderBookMap.remove(book.bookId);
							folderBooks.get(localData.folderName).remove(localData.book);
							folderBookList.add(j, localData.book);
							folderBookList.remove(j + 1);
						}
					}
				}

			} else {
				int idx = shelfItemMap.indexOfKey(entry.book.bookId);
				if (idx >= 0) {
					ShelfEntry localEntry = shelfItemMap.valueAt(idx);
					shelfItemMap.remove(entry.book.bookId);
					shelfEntries.remove(localEntry);
					backupEntries.add(i, localEntry);
					backupEntries.remove(i + 1);
				} else {
					int fidx = shelfFolderBookMap.indexOfKey(entry.book.bookId);
					if (fidx >= 0) {
						FolderBookRef localData = shelfFolderBookMap.valueAt(fidx);
						shelfFolderBookMap.remove(entry.book.bookId);
						folderBooks.get(localData.folderName).remove(localData.book);

						// A local folder book that is top-level in the backup is wrapped in a new
						// type 1 entry.
						ShelfEntry newEntry = new ShelfEntry();
						newEntry.book = localData.book;
						newEntry.item = new ShelfItemInfo();
						newEntry.item.shelfItemType = 1;
						backupEntries.add(i, newEntry);
						backupEntries.remove(i + 1);
					}
				}
			}

		}
		// Add missing entries from local shelf and folders
		for (int i = 0; i < shelfEntries.size(); i++) {
			ShelfEntry entry = shelfEntries.get(i);
			if (entry.item.shelfItemType == 1) {
				backupEntries.add(entry);
			} else if (entry.item.shelfItemType == 2) {
				entry.folder = copyBooks(folderBooks.get(entry.item.name));
				if (backupFolderMap.containsKey(entry.item.name)) {
					backupFolderMap.get(entry.item.name).addAll(entry.folder);
				} else if (entry.folder.size() > 0) {
					backupEntries.add(entry);
				}
			}
		}
		return backupEntries;
	}

	private ArrayList<BookInfo2> copyBooks(
			CopyOnWriteArrayList<BookInfo2> list) {
		// A null list gives an empty list. Otherwise it is a shallow copy that shares the book
		// objects.
		if (list == null) return new ArrayList<>();
		ArrayList<BookInfo2> copy = new ArrayList<>();
		for (BookInfo2 b : list) copy.add(b);
		return copy;
	}

	// =========================================================================
	// Shared utility
	// =========================================================================

	public static String getCoverUrl(int bookType, int bookId) {
		// Types 27 and 26 use the voice cover with type 1 and 2. Any other type uses the normal
		// cover, or an empty string for id 0. For example, (26, 88) gives URL_VOICE_COVER +
		// "88&type=2&p5=" plus the LCD type.
		String url;
		switch (bookType) {
			case 27:
				url = URL.URL_VOICE_COVER + bookId + "&type=1";
				break;
			case 26:
				url = URL.URL_VOICE_COVER + bookId + "&type=2";
				break;
			default:
				url = bookId == 0 ? "" : URL.URL_COVER_DOWNLOAD + bookId;
				break;
		}
		return TextUtils.isEmpty(url) ? "" : url + "&p5=" + DeviceInfor.getLCDType();
	}

	// =========================================================================
	// Restore flow
	// =========================================================================

	public void resumePendingRestore() {
		// Shows the saved offer with message b and url a, using restorable as relogin and
		// skipMerge as true.
		restoreArmed = true;
		if (pendingRestore != null) {
			showRestoreDialog(pendingRestore.b, pendingRestore.a,
					pendingRestore.restorable, true);
			clearPendingRestore();
		}
	}

	void showRestoreDialog(String message, String url, boolean relogin, boolean skipMerge) {
		// Loads the cache when it is empty so the check below sees the real local shelf.
		if (shelfEntries == null || shelfEntries.size() == 0) {
			loadCache();
		}
		String title = APP.getString(R.string.bookshelf_sync_restore_tip_title);
		// A non-empty local shelf offers the restore choices. An empty one offers the local-empty
		// choices when skipMerge is true, and otherwise restores directly in mode 1 (replace).
		if (shelfEntries != null && shelfEntries.size() != 0) {
			dialogShown = true;
			APP.showDialog(title, message, R.array.cloud_restore,
					new RestoreDialogListener(this, url, relogin, skipMerge), null);

			ArrayMap<String, String> params = new ArrayMap<>();
			params.put("page_type", skipMerge ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
			params.put("page_name", skipMerge ? "书架" : "书籍备份设置页面");
			params.put("cli_res_type", "expose");
			params.put("block_type", "window");
			params.put("block_name", "同步书籍备份弹窗1");
			BEvent.showEvent(params, true, null);

		} else if (skipMerge) {
			dialogShown = true;
			APP.showDialog(title, message, R.array.cloud_restore_localEmpty,
					new BackupDialogListener(this, url, relogin, skipMerge), null);

			ArrayMap<String, String> params = new ArrayMap<>();
			params.put("page_type", skipMerge ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
			params.put("page_name", skipMerge ? "书架" : "书籍备份设置页面");
			params.put("cli_res_type", "expose");
			params.put("block_type", "window");
			params.put("block_name", "同步书籍备份弹窗2");
			BEvent.showEvent(params, true, null);
		} else {
			restoreBackup(url, 1, relogin, skipMerge);
		}
		// Runs on every path, so the saved offer is used at most once.
		clearPendingRestore();
	}

	public void suspendRestore() {
		restoreArmed = false;
	}

	/**
	 * restorable is left out of the JSON and set to true only when the offer is loaded from the
	 * file.
	 */
	public static class RestoreState {
		// 字段名即 JSON 键：a 为备份地址，b 为提示信息
		public String a;
		public String b;
		@JSONField(serialize = false)
		public boolean restorable;
	}

	/**
	 * The file content goes through Util.encrypt before parsing, the same call savePendingRestore
	 * applies before writing. The file is deleted after a successful read, and any failure is only
	 * logged.
	 */
	public void loadPendingRestore() {
		try {
			pendingRestore = JSON.parseObject(
					Util.encrypt(FILE.read(PATH.getCloudCachePath())),
					RestoreState.class);
			if (pendingRestore != null) {
				pendingRestore.restorable = true;
			}
			FILE.delete(PATH.getCloudCachePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no saved offer, an automatic backup check runs instead.
		if (pendingRestore == null) {
			startSync(true);
		}
	}

	public void clearPendingRestore() {
		pendingRestore = null;
		FILE.delete(PATH.getCloudCachePath());
	}

	public void savePendingRestore() {
		if (pendingRestore != null) {
			// Creates the parent folder before writing, so the write has a place to go.
			new File(PATH.getCloudCachePath()).getParentFile().mkdirs();
			FILE.writeFile(
					Util.encrypt(JSON.toJSONString(pendingRestore)).getBytes(),
					PATH.getCloudCachePath());
		}
	}

	public void onLoginResult(LoginEntrance entrance) {
		// Any login result discards the saved offer. A login from an entrance other than cloud
		// sync starts the manual download flow.
		clearPendingRestore();
		if (entrance != LoginEntrance.CloudSync) {
			loginThenSync(true);
		}
	}

	public void discardRestore() {
		clearPendingRestore();
	}

	/**
	 * Records which folder a local book came from, so mergeShelf can remove it from there.
	 */
	private static class FolderBookRef {
		public String folderName;
		public BookInfo2 book;
	}

	// =========================================================================
	// Soft update coordination
	// =========================================================================

	public boolean tryShowSoftUpdate(SoftUpdateDialog info) {
		// Returns true when no restore dialog has been shown. Otherwise it stores the dialog and
		// returns false.
		if (!dialogShown) {
			return true;
		}
		softUpdateInfo = info;
		return false;
	}

	// =========================================================================
	// Data models
	// =========================================================================

	private static final int CODE_SYNC = 0x50E7; // 20711

	/**
	 * These field names are the keys in the uploaded JSON. folder is filled only for type 2
	 * entries, during upload or merge.
	 */
	public static class ShelfEntry {
		@JSONField(name = "item")
		public ShelfItemInfo item;
		@JSONField(name = "book")
		public BookInfo2 book;
		@JSONField(name = "folder")
		public ArrayList<BookInfo2> folder;
	}

}
