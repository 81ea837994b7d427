/*
 * Acts as the single entry point for the local file index. It starts file scans, groups sorted
 * scan results under header items, and launches the background tasks that match, add to shelf,
 * delete and rename files. The volatile adding and deleting flags are shared with AddToShelfTask,
 * DeleteBooksTask and DeleteDialogListener, which read or clear them to stop work between items.
 * Background operations return at once and report through a callback that the worker thread calls.
 */
package com.torbedor.iReader.local.fileindex;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.filelocal.LocalFileUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.book.local.ExtensionFilter;

import java.util.ArrayList;

public class FileIndexManager {

	private static FileIndexManager instance = null;
	/**
	 * Cleared from outside to ask a running DeleteBooksTask to stop; the task sets it to true when
	 * it starts.
	 */
	public volatile boolean deleting = false;
	/**
	 * Plays the same role for AddToShelfTask: it is raised when the task starts and read before
	 * each item.
	 */
	public volatile boolean adding = false;

	private FileIndexManager() {

	}

	/**
	 * Lazily creates the instance, checking again under the class lock so that threads racing here
	 * create only one.
	 */
	public static FileIndexManager getInstance() {
		if (instance == null) {
			synchronized (FileIndexManager.class) {
				if (instance == null) {
					instance = new FileIndexManager();
				}
			}
		}
		return instance;

	}

	public void reset() {

	}


	/**
	 * Expects files already sorted so that equal time classes are adjacent, and inserts a header
	 * item (itemKind 1) before each run of the same class. For example, [a, b, c] classified X, X,
	 * Y becomes [hX, a, b, hY, c], changed in place.
	 */
	public void groupByDate(ArrayList<LocalFileItem> files) {
		// File sorted now
		if (files != null && files.size() > 0) {
			try {
				LocalFileItem item;
				LocalFileItem itemHeader = null;
				long[] ranges = LocalFileUtil.getRecentRanges();
				for (int i = 0; i < files.size(); ++i) {
					item = files.get(i);
					// Here indexLetter holds the time class, the same field that
					// groupByPinyinLetter fills with a letter.
					item.indexLetter = LocalFileUtil.classifyTime(ranges, item.modifiedTime);

					// insert a header item before each new group
					if (itemHeader == null || item.indexLetter != itemHeader.indexLetter) {
						itemHeader = new LocalFileItem();
						itemHeader.indexLetter = item.indexLetter;
						itemHeader.itemKind = 1;
						// Inserting at i pushes the current item to i + 1; this ++i plus the loop
						// increment step past both the header and the item.
						files.add(i, itemHeader);
						++i;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Uses the same header insertion as groupByDate, keyed by the upper-cased first pinyin
	 * character. Pinyin "zhang" goes under 'Z', while an empty pinyin or a first character outside
	 * A to Z goes under '#'. Returns the same list, or null when it was null or empty.
	 */
	public ArrayList<LocalFileItem> groupByPinyinLetter(ArrayList<LocalFileItem> files) {
		// File sorted now
		if (files != null && files.size() > 0) {
			try {
				LocalFileItem item;
				LocalFileItem itemHeader = null;
				char tmpChar;
				for (int i = 0; i < files.size(); ++i) {
					item = files.get(i);
					if (TextUtils.isEmpty(item.pinyin)) {
						item.indexLetter = '#';
					} else {
						tmpChar = item.pinyin.charAt(0);
						tmpChar = Character.toUpperCase(tmpChar);
						LOG.E("indexTest", "tmpChar:"+tmpChar);
						if (tmpChar <'A' || tmpChar > 'Z') {
							tmpChar = '#';
						}
						item.indexLetter = tmpChar;
					}

					// insert a header item before each new group
					if (itemHeader == null || item.indexLetter != itemHeader.indexLetter) {
						itemHeader = new LocalFileItem();
						itemHeader.indexLetter = item.indexLetter;
						itemHeader.itemKind = 1;
						files.add(i, itemHeader);
						++i;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			files = null;
		}

		return files;
	}

	public interface DeleteCallback {
		void onStart();

		void onFinished(ArrayList<LocalFileItem> files, int deletedCount);
	}

	/**
	 * Package-private so DeleteDialogListener can start deletion once the dialog confirms; a null
	 * or empty list starts nothing.
	 */
	void deleteInBackground(ArrayList<LocalFileItem> files, final DeleteCallback callback, boolean deleteLocalBooks) {
		if (files != null && files.size() > 0) {
			new Thread(new DeleteBooksTask(this,callback, files, deleteLocalBooks)).start();

		}

	}

	public interface FileListCallback {
		void onStart();

		void onResult(ArrayList<LocalFileItem> files);
	}

	/**
	 * Deletes nothing itself. It registers a DeleteDialogListener on the activity and posts
	 * message 3100, carrying the two option labels, to the activity's handler. The activity must
	 * be an ActivityBase.
	 */
	public void confirmDelete(Activity activity, ArrayList<LocalFileItem> files, DeleteCallback callback,
	                          boolean deleteLocalBooks) {
		if (files == null || files.size() == 0) {
			return;

		}

		String strRemoveBook = APP.getString(R.string.remove_book);
		String strDeleteFile = APP.getString(R.string.file_delete);

		// 弹出菜单要删除的文件
		((ActivityBase) activity).setDialogEventListener(new DeleteDialogListener(this,files, callback, deleteLocalBooks), null);
		Message msg = ((ActivityBase) activity).getHandler().obtainMessage();
		msg.what = 3100;
		String[] items = { strRemoveBook, strDeleteFile };
		msg.obj = items;
		((ActivityBase) activity).getHandler().sendMessage(msg);
		return;
	}

	public interface ShelfCallback {
		void onStart();

		void onFinished(ArrayList<LocalFileItem> files, int baseCount);
	}


	/**
	 * Always spawns a thread, which BookMatchStarter then uses to spawn the matching worker; empty
	 * input is filtered there.
	 */
	public void matchBooks(ArrayList<LocalFileItem> books, ArrayList<LocalFileItem> files, final DeleteCallback callback) {
		new Thread(new BookMatchStarter(this,files, books, callback)).start();
	}
	/**
	 * demoBook is passed on as AddToShelfTask's skipChecks argument to the analyzer; a null or
	 * empty list starts no thread.
	 */
	public void addToShelf(ArrayList<LocalFileItem> files, final ShelfCallback callback,
	                       boolean deleteLocalBooks, boolean demoBook) {

		if (files != null && files.size() > 0) {
			new Thread(new AddToShelfTask(this,callback, files, deleteLocalBooks, demoBook)).start();
		}

	}
	public interface RenameListener {
		void onRenamed(LocalFileItem file, String newPath);
	}

	/**
	 * Derives the parent directory and the name without extension from the item's path, then opens
	 * a RenameDialog whose result reaches listener with the item attached.
	 */
	public void showRenameDialog(Context context, LocalFileItem file, RenameListener listener) {
		if (file == null) {
			return;
		}
		String dir = file.getParentPath();
		String path = file.path;
		String name = FILE.getNameNoPostfix(path);
		new RenameDialog(context, path, dir, name, new RenameCallbackAdapter(this,listener, file));

	}

	/**
	 * Runs RenameFileTask, which updates the first item in files whose path equals path; name is
	 * used as the new full path.
	 */
	public void renameFile(String path, ArrayList<LocalFileItem> files, String name, RenameListener listener) {
		if (TextUtils.isEmpty(path) || files == null || files.size() == 0) {
			return;
		}
		new Thread(new RenameFileTask(this,files, path, name, listener)).start();

	}


	/**
	 * In Wi-Fi mode, or when exts is null, ExtensionFilter.DOCUMENT_EXTENSIONS is used. A scan
	 * thread starts only while the static FileScanTask.scanning flag is false, so calls made
	 * during a running scan are ignored.
	 */
	public void scanFiles(boolean wifiOnly, String[] exts) {
		String paths[] = LocalFileUtil.getStoragePaths();
		String strExt[] = exts;
		// Wi-Fi transfer or no extensions given: scan the document extensions
		if (wifiOnly || strExt == null) {
			strExt = ExtensionFilter.DOCUMENT_EXTENSIONS;
		}
		if (!FileScanTask.scanning) {
			Thread thread = new Thread(new FileScanTask(paths, strExt, wifiOnly));
			thread.setName("Thread_Index_create");
			thread.start();
		}
			
		
	}
	

}
