/*
 * Downloads one head file for a page item to its taskKey path through a '.th' temp file, which
 * HeadDownloadListener renames when the transfer completes. start() either reuses an existing
 * file, opens an AssetSaveManager session when a source URL is set, or downloads directly. A
 * session's outcome returns through CartoonHeadManager, which calls setUrl and then
 * onDownloadResult. Outcomes reach the callback as EVENT_LOAD from onLoaded, EVENT_READY from fail
 * and EVENT_FAILED from cancel, and signalWait releases any WaitState set through setWaitState.
 */
package cartoon.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHeadLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;
import app.fee.AssetSaveManager;

import java.io.File;

public class HeadDownloadTask {
    private static final String TEMP_SUFFIX = ".th";

    private String sourceUrl;
    private String url;
    private TaskEventListener callback;
    private PageTask.WaitState waitState;
    private CacheHttpChannel http;
    protected CartoonHeadLoader.PageItem item;

    /**
     * cloudPath becomes sourceUrl, and start() rewrites its save_assets parameter before opening a
     * session.
     */
    public HeadDownloadTask(String cloudPath, CartoonHeadLoader.PageItem item) {
        this.sourceUrl = cloudPath;
        this.item = item;
    }

    public String getPath() {
        return item.taskKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWaitState(PageTask.WaitState state) {
        this.waitState = state;
    }

    protected void setCallback(TaskEventListener callback) {
        this.callback = callback;
    }

    // 下载取消
    protected void cancel() {
        // Deletes the partial temp file so a half download is never renamed later; callback must
        // already be set, which CartoonHeadManager.addHead does.
        if (http != null) {
            http.cancel();
        }
        FILE.deleteFileSafe(new File(getPath() + TEMP_SUFFIX));
        signalWait(false);
        callback.onEvent(TaskEventListener.EVENT_FAILED, item);
    }

    // Data loaded (download or check) OK
    void onLoaded(String path) {
        signalWait(true);
        callback.onEvent(TaskEventListener.EVENT_LOAD, item);
    }

    public void signalWait(boolean succeeded) {
        if (waitState != null) {
            synchronized (waitState) {
                waitState.finished = true;
                waitState.succeeded = succeeded;
                waitState.notifyAll();
            }
        }
    }

    protected void start() {
        // When the page id is pending, the file check is skipped; otherwise an existing file makes
        // needsDownload fire onLoaded, and start returns.
        if (!CartoonHeadManager.getInstance().pendingIds.contains(item.paintId) && !needsDownload()) {
            return;
        }
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (CartoonUtils.isCartoonType(item.bookType)) {
                CartoonUtils.showOpeningDialog(getPath());
            }
            int chapterId = 0;
            try {
                chapterId = Integer.parseInt(item.bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A bookId that does not parse leaves chapterId at 0, so save_assets becomes 0.
            if (chapterId != 0 && AssetSaveManager.isBookAutoOrder(chapterId)) {
                sourceUrl = URL.replaceUrlParam(sourceUrl, "save_assets", "1");
            } else {
                sourceUrl = URL.replaceUrlParam(sourceUrl, "save_assets", "0");
            }
            // The download URL is not known here; it arrives later through
            // CartoonHeadManager.resolvePagePath or updateHead.
            AssetSaveManager.getInstance().openSession(sourceUrl, getPath(), item.bookType);
        } else {
            download();
        }
    }

    public void onDownloadResult(boolean succeeded) {
        if (succeeded) {
            download();
        } else {
            fail();
        }
    }

    private boolean needsDownload() {
        // Has a side effect: when the file exists, onLoaded reports EVENT_LOAD before this returns
        // false.
        if (FILE.isExist(item.taskKey)) {
            onLoaded(item.taskKey);
            return false;
        }
        return true;
    }

    final void fail() {
        signalWait(false);
        callback.onEvent(TaskEventListener.EVENT_READY, item);
    }

    private void download() {
        // A pending id forces a fresh fetch even if the file exists, and the id leaves pendingIds
        // only when a request is actually issued.
        if (CartoonHeadManager.getInstance().pendingIds.contains(item.paintId) || needsDownload()) {
            if (TextUtils.isEmpty(url)) {
                fail();
            } else {
                CartoonHeadManager.getInstance().pendingIds.remove(item.paintId);
                http = new CacheHttpChannel();
                http.setEventListener(new HeadDownloadListener(this));
                http.getFile(url, getPath() + TEMP_SUFFIX);
            }
        }
    }
}
