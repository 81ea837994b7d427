/*
 * Acts on the answer from the scanned books dialog. Every event first restarts the camera preview.
 * Only a type 1 event whose arg1 is true queues the listed QrBookItem entries for download, then
 * sets result 10 and finishes the activity. Qualifying items are sent as a "QRDownload" JSON order
 * to the download dispatcher, and the rest are written under the book directory through the book
 * download manager. The footer overload turns a button id into the same confirmed or unconfirmed
 * event.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.download.BookDownloadManager;

import app.eltetro.DownloadDispatcher;

import qrcode.QrBookItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class ScanBookDialogListener implements ListenerDialogEvent, IDefaultFooterListener {
	
	final CaptureActivity activity;
	/**
	 * Raw list; each element is cast to QrBookItem when read, so other element types fail at that
	 * cast.
	 */
	final ArrayList books;
	
	ScanBookDialogListener(CaptureActivity activity, ArrayList books) {
		this.activity = activity;
		this.books = books;
	}

	@Override
	public void onEvent(int evenType, Object arg1, Object arg2, int which) {
		// Runs before the type check, so a cancel or any other event also resumes scanning.
		activity.restartPreview();
		// event type 1: dialog confirmed
		if(evenType == 1 && (Boolean)arg1) {
			for (int i = 0; i < books.size(); i++) {
				QrBookItem item = (QrBookItem) books.get(i);
				// newer plugin versions hand this kind of item to the dispatcher
				if (Integer.parseInt(PluginRely.getP3()) >= 16020003 && item.bookFormat == 1 && item.downloadType == 5) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Action", "QRDownload");
                        jsonObject.put("Data", item.downloadData);
                        DownloadDispatcher.getInstance().handleOrderJson(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
					String bookDir = PATH.getBookDir();
					String bookPath = bookDir + item.fileName;
					// Skips items whose file name would resolve outside the book directory, for
					// example a fileName of "../x.epub".
					if (!isInsideBookDir(bookDir, bookPath)) {
						continue;
					}
					// With no task yet for this path, any old file, cache file and database record
					// are removed before a fresh task is added. Nothing at all happens when the
					// URL is empty.
					if (!BookDownloadManager.getInstance().hasTask(bookPath)) {
						String downloadUrl = item.downloadUrl;
						LOG.E("dalongTest", "downloadURL:" + downloadUrl);
						if (!TextUtils.isEmpty(downloadUrl)) {
							FILE.delete(bookPath);
							FILE.delete(PATH.getBookCachePathNamePostfix(bookPath));
							// 检查数据库，如有，删除
							DBAdapter.getInstance().deleteBook(bookPath);
							// 开始下载
							int bookType = item.bookType;
							String url = URL.appendURLParam(downloadUrl);
							HashMap<String, Object> extraParams = new HashMap<String, Object>();
							extraParams.put("getDRMAuth", false);
							extraParams.put("bookVersion", 0);
							extraParams.put("resourceName", item.resourceName);
							extraParams.put("resourceId", item.resourceId);
							extraParams.put("resourceType", item.resourceType);
							extraParams.put("resourceVersion", item.resourceVersion);
							BookDownloadManager.getInstance().addBookTask(bookType, bookPath, 0, "", url, extraParams);
							String bookName = PATH.getBookNameNoQuotation(item.bookName);
							String msg = "《" + bookName + "》";
							APP.showToast(msg + APP.getString(R.string.add_bookshelf_succ));
						}

					} else {
						// An existing task is started only if it is not already downloading, and
						// the success toast is shown either way.
						if (!BookDownloadManager.getInstance().isDownloading(bookPath)) {
							BookDownloadManager.getInstance().startTask(bookPath);
						}
						String bookName = PATH.getBookNameNoQuotation(item.bookName);
						String msg = "《" + bookName + "》";
						APP.showToast(msg + APP.getString(R.string.add_bookshelf_succ));
					}
				}
			}

			activity.setResult(10);
			activity.finish();
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and links are resolved first. A separator
	 * is appended to the base, so a base of "/sd/books" does not match "/sd/books2/a.epub". A null
	 * base becomes "" and resolves against the working directory. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideBookDir(String bookDir, String path) {
		try {
			String base = new File(bookDir == null ? "" : bookDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/** A footer's answer (11 is the ok button) as a button event carrying whether it confirmed. */
	@Override
	public void onEvent(int which, Object v) {
		onEvent(1, which == 11, v, 0);
	}
}
