/*
 * Responds to a dialog's re-download choice. On event 11 it validates the target path, marks the
 * download manager as syncing and finishes the current activity. It then deletes the old file, its
 * cache and its index row, and queues a fresh download with DRM, version and catalog parameters.
 * Other events and non-JSON values do nothing.
 */
package app.download2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.download.BookDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class DownloadDialogListener implements IDefaultFooterListener {
	final BookShelfIntentHelper owner;

	DownloadDialogListener(BookShelfIntentHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int which, Object v) {
		if(v==null || !(v instanceof JSONObject)){
			return;
		}
		JSONObject json = (JSONObject) v;
		try {
			JSONObject bookCatalog = json.optJSONObject("bookCatalog");
			JSONObject data = null;
			String genreName = "";
			int genreId = 0;
			int orderId = 0;
			int type = 0;
			if (bookCatalog != null) {
				data = bookCatalog.optJSONObject("data");
				type = bookCatalog.optInt("type");
				if (data != null) {
					genreName = data.optString("genreName");
					genreId = data.optInt("genreId");
					orderId = data.optInt("orderId");
				}
			}
			// Every required key, including bookName below, is read before the activity is
			// finished or files are deleted, so a malformed payload is dropped by the empty catch
			// with no side effects.
			String filePathName = json.getString("filePathName");
			int bookId = json.getInt("bookId");
			String feeUrl = json.getString("feeURL");
			String downloadUrl = json.getString("downloadURL");
			int version = json.optInt("Version");
			boolean getDRMAuth = json.optBoolean("getDrmAuth", true);
            if (which == 11) {
                String filePath = PATH.getBookDir() + json.getString("bookName");
                // The download may only land inside the book directory after canonical path
                // resolution.
                if (!isInBookDir(filePath)) {
                    return;
                }
				BookDownloadManager.getInstance().setSyncing(true);
                APP.getCurrActivity().finish();
                // 删除文件、索引
                FILE.delete(filePathName);
                FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                DBAdapter.getInstance().deleteBook(filePathName);
                // Catalog fields default to an empty name and zero ids when bookCatalog or its
                // data object is missing.
                HashMap<String,Object> extraParams = new HashMap<String,Object>();
                extraParams.put("getDRMAuth", getDRMAuth);
                extraParams.put("bookVersion", version);
                // 传入单品书目信息
                extraParams.put("resourceName", genreName);
                extraParams.put("resourceId", genreId);
                extraParams.put("resourceType", type);
                extraParams.put("resourceVersion", orderId);
                // 添加下载任务
                BookDownloadManager.getInstance().addBookTask(bookId, filePath, 0, feeUrl, downloadUrl, extraParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same containment check as in the shelf insert listener: base /a/books admits /a/books/x but
     * not /a/booksX/x, and an IOException rejects the path.
     */
    private static boolean isInBookDir(String path) {
        try {
            String base = new File(PATH.getBookDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
