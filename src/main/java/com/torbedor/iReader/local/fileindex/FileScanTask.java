/*
 * Runs one scan of the storage roots for the given extensions, using a native ScanTool whose
 * events go to a FileScanCallback. When the scan ends, the results are sorted by the saved sort
 * preference, grouped under header items and marked as on shelf or not. The scanning flag and
 * scanListener are static and shared by every instance, so the one listener receives the results
 * of whichever scan runs.
 */
package com.torbedor.iReader.local.fileindex;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileScanTask implements Runnable {
		/**
		 * Size threshold, in bytes, below which FileScanCallback skips type 1 files.
		 */
		public static final long MIN_FILE_SIZE = 10240;
		public static final int SCAN_THREADS = 4;
		/**
		 * Static, so setScanListener replaces the receiver for all scans, including one already
		 * running.
		 */
		static ScanResultListener scanListener;
		public static boolean scanning = false;
		private String[] scanPaths;
		private String[] scanExtensions;
	boolean wifiOnly;


		public FileScanTask(String[] paths, String[] exts, boolean wifiOnly) {
			scanPaths = paths;
			scanExtensions = exts;

			this.wifiOnly = wifiOnly;
		}

	public static void setScanListener(ScanResultListener listener) {
		scanListener = listener;
	}

	public interface ScanResultListener {
		void onScanResult(ArrayList<LocalFileItem> results);
	}

	@Override
	public void run() {
		// The body runs at most once, since both paths end in break; if scanning is already true,
		// nothing is done.
		while(!scanning)
		{
			if (scanPaths == null || scanPaths.length == 0) {
				if (scanListener != null) {
					// A null result tells the listener there was nothing to scan.
					scanListener.onScanResult(null);
				}
				break;
			}

			for (int i = 0; i < scanPaths.length; ++i) {
				// Strips one trailing slash, so "/sdcard/" becomes "/sdcard".
				if (scanPaths[i].endsWith("/")) {
					scanPaths[i] = scanPaths[i].substring(0, scanPaths[i].length() - 1);
				}
			}

			scanPathsNow();
			break;
		}
	}

	private synchronized void scanPathsNow() {
		ScanTool scanTool = new ScanTool(new FileScanCallback(this), Util.getCpuCoreNum(),
				SCAN_THREADS);
		// scanTypes is index-aligned with scanExtensions: entry i holds the type for extension i.
		int[] scanTypes = new int[scanExtensions.length];
		for (int i = 0; i < scanTypes.length; ++i) {
			scanTypes[i] = app.book.LocalFileItem.getTypeByExt(scanExtensions[i]);
		}
		scanTool.scanPath(scanPaths, scanExtensions, scanTypes, 0);

	}


	/**
	 * In Wi-Fi mode the sort preference comes from a separate key, and it defaults to 1 (time).
	 * asc is fixed at true, so the factory's reversed order applies, which for time means newest
	 * first.
	 */
	void sortAndMark(ArrayList<LocalFileItem> files) {
		if (files == null || files.size() == 0) {
			return;
		}

		// 按什么排序
		String key;
		int sortType;
		boolean asc = true;// 顺序

		key = wifiOnly ? "fileSortTypeIndexWifi" : "fileSortTypeIndex";
		sortType = SPHelper.getInstance().getInt(key, 1);
		Comparator<LocalFileItem> comparator = FileComparatorFactory.createComparator(sortType, asc);
		if (files != null && !files.isEmpty() && comparator != null) {
			Collections.sort(files, comparator);
			// Only the time and name sorts get header items; the size sort leaves the list flat.
			switch (sortType) {
			case 1: {
				FileIndexManager.getInstance().groupByDate(files);
				break;
			}
			case 2: {
				FileIndexManager.getInstance().groupByPinyinLetter(files);
				break;
			}
				default:
				break;
			}

			// 排序完成，计算哪些文档已经在书架
			ArrayList<BookItem> bookItems = DBAdapter.queryALLBook();
			if (bookItems == null || bookItems.size() == 0) {
				return;
			} else {
				BookItem bItem;
				LocalFileItem localFileItem;
				for (int j = 0; j < bookItems.size(); ++j) {
					bItem = bookItems.get(j);
					if (!TextUtils.isEmpty(bItem.mFile)) {
						for (int i = 0; i < files.size(); ++i) {
							localFileItem = files.get(i);
							if (!TextUtils.isEmpty(localFileItem.path) && (localFileItem.path.equals(bItem.mFile))) {
								localFileItem.onShelf = true;
								break;
							}
						}
					}
				}
			}
		}

	}

}
