/*
 * Turns deep-link intents into book actions. A scheme URI carries a Base64 JSON payload whose
 * Action picks reading at a chapter (downloadWeixinBook), fetching book info
 * (handleWeixinDownload, then parseAndDownload either directly or after an HTTP round trip through
 * BookDownloadListener), or opening a web page; a hybrid author/login URI starts the login screen
 * instead. parseAndDownload chooses between chapter-pack and whole-book downloads and, when a copy
 * already exists, asks through a dialog whose DeleteBookListener later calls back into
 * downloadBook. The static authorLoginPending flag is set by handleIntent and exposed through its
 * accessors.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import app.download.BookDownloadManager;
import app.download.ChapTaskManager;
import qrcode.QrUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 处理微信唤醒客户端页面的跳转
 */
public class WeixinIntentHandler {

    /**
     * Both schemes are compared case-insensitively with intent.getScheme(), and the text after
     * "://" in each URI is a Base64-encoded JSON string.
     */
    public static final String SCHEME_ANDROID = "androidzhangyueireader";
    public static final String SCHEME_TORBEDOR = "zhangyueireader";

    /**
     * Path segment after which handleIntent expects "author/login", ending at the query string.
     */
    public static final String HYBRID_PATH = "hybrid";

    /**
     * Static, so it keeps its value across intents until setAuthorLoginPending changes it;
     * handleIntent sets it to true just before launching login.
     */
    private static boolean authorLoginPending; // true if author login is pending

    /**
     * Returns an empty string for bookId 0; otherwise it appends the book id, the current account
     * user name and device values as query parameters to the share base URL.
     */
    public static String getWeixinShareUrl(int bookId) {
        return bookId == 0 ? "" : URL.URL_WEIXIN_SHARE + "&bid=" + bookId + "&shareusr=" + Account.getInstance().getUserName() + "&p2=" + Device.P2 + "&p3=" + Device.APP_UPDATE_VERSION + "&fid=41&ref=bokkshelf";
    }

    public static boolean getAuthorLoginPending() {
        return authorLoginPending;
    }

    public static void setAuthorLoginPending(boolean flag) {
        authorLoginPending = flag;
    }

    /**
     * The payload starts right after the scheme; for example, a 22-character scheme plus "://"
     * puts the Base64 text at index 25. The decoded JSON's Action selects the handler and its Data
     * object is passed on. Unknown actions do nothing, and any exception (null data URI, bad
     * Base64, bad JSON) is printed and swallowed.
     */
    public static void handleAndroidSchemeIntent(Intent intent) {
        try {
            Uri uri = intent.getData();
            String action = intent.getScheme();
            if(!TextUtils.isEmpty(action)) {
                if(action.equalsIgnoreCase(SCHEME_ANDROID)) {
                    String bookStr = uri.toString().substring(action.length() + "://".length());
                    byte[] data = Base64.decode(bookStr, Base64.DEFAULT);
                    String result = new String(data);
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String command = json.optString("Action", "");
                        JSONObject jsonData = json.optJSONObject("Data");
                        if(command.equalsIgnoreCase("weixin_read")) {
                            // Set only for weixin_read, marking that the app was opened from this
                            // share link.
                            APP.isWeixinOpen = true;
                            downloadWeixinBook(jsonData);
                        } else if (command.equalsIgnoreCase("weixin_download")) {
                            handleWeixinDownload(jsonData);
                        } else if (command.equalsIgnoreCase("weixin_online")) {
                            handleWeixinOnline(jsonData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleAndroidSchemeIntent, the decoded JSON's Data is a string holding a second JSON
     * document. Without a web view, that inner document is dispatched here; with one, the whole
     * inner string goes to the view's JavascriptAction. Extras are forwarded only to
     * startLoginActivity.
     */
    public static void handleIntent(CustomWebView webView, Intent intent, Object... extras) {
        try {
            Uri uri = intent.getData();
            String action = intent.getScheme();
            String uriStr = uri.toString();
            if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase(SCHEME_TORBEDOR)) {
                String bookStr = uriStr.substring(action.length() + "://".length());
                byte[] data = Base64.decode(bookStr, Base64.DEFAULT);
                String result = new String(data);
                if (!StringUtil.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    // optString yields an empty string when Data is missing, which makes the inner
                    // JSON parse below throw and end in the catch.
                    String jsData = json.optString("Data");
                    if (webView == null) {
                        json = new JSONObject(jsData);
                        String command = json.optString("Action", "");
                        JSONObject jsonData = json.optJSONObject("Data");
                        if (command.equalsIgnoreCase( "weixin_read" )) {
                            APP.isWeixinOpen = true;
                            downloadWeixinBook(jsonData);
                        } else if (command.equalsIgnoreCase("weixin_download")) {
                            handleWeixinDownload(jsonData);
                        } else if (command.equalsIgnoreCase("weixin_online")) {
                            // A valid URL opens the local-book page in a new activity with the
                            // Wi-Fi transfer flags; any other value falls back to the ordinary
                            // online page.
                            String urlStr = jsonData.optString("url", "");
                            if (QrUtils.isValidUrl(urlStr)) {
                                Bundle b = new Bundle();
                                b.putBoolean("IS_FROM_WIFISENDBOOK", true);
                                b.putString("WIFI_SERVER_URL", urlStr);
                                PageRouter.openUrlNewActivity(true, APP.getCurrActivity(),
                                        PageRouter.buildPageUrl(LocalBookFragment.class.getSimpleName())
                                        , b, true);
                            } else {
                                handleWeixinOnline(jsonData);
                            }
                        } else {
                            // 其余命令交给 JavascriptAction 处理
                            JavascriptAction webAction = new JavascriptAction();
                            webAction.do_command(jsData);
                        }
                    } else {
                        JavascriptAction webAction = webView.getJavascriptAction();
                        webAction.do_command(jsData);
                    }
                }
            } else if(uriStr.toLowerCase().contains(HYBRID_PATH) && TextUtils.equals(uriStr.substring(uriStr.indexOf(HYBRID_PATH) + HYBRID_PATH.length() + 1, uriStr.indexOf("?")), "author/login")) {
                authorLoginPending = true;
                startLoginActivity(webView, uriStr, extras);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the web view's own Activity when it has one, otherwise the current activity, and moves
     * up to the parent for embedded activities. LauncherBy is ORDER when the first extra is ORDER,
     * JSAuthor when no extras were passed (varargs then give an empty array), and absent
     * otherwise. The result comes back under request code 8451.
     */
    private static void startLoginActivity(CustomWebView webView, String uriStr, Object... extras) {
        Activity activity;
        if (webView != null && (webView.getContext() instanceof Activity)) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("data", uriStr);

        if (extras != null && extras.length >= 1) {
            if (extras[0] == LoginEntrance.ORDER) {
                intent.putExtra("LauncherBy", LoginEntrance.ORDER);
            }
        } else {
            intent.putExtra("LauncherBy", LoginEntrance.JSAuthor);
        }
        activity.startActivityForResult(intent, 8451);
        Util.overridePendingTransition(activity,R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Opens or fetches a shared book. Type defaults to 2 (fetched chapter by chapter), and 1 means
     * the whole book. start is a zero-based chapter index: ChapterId 3 gives 2, a missing
     * ChapterId gives -1, and types other than 2 keep -1. Names that resolve outside the book
     * directory are dropped silently, and types other than 1 and 2 pass every check and then do
     * nothing.
     */
    private static void downloadWeixinBook(JSONObject json) {
        try {
            String bookName = json.optString("FileName", "");
            String bookPathName = PATH.getBookDir() + bookName;
            if (!isInBookDir(bookPathName)) {
                return;
            }
            int bookId = json.optInt("FileId");
            String downloadUrl = json.optString("DownloadURL");
            int version = json.optInt("Version");
            boolean isGetDrmAuth = json.optBoolean("getDrmAuth", true);
            int type = json.optInt("Type",2);
            int start = -1;
            if(type == 2){
                start = json.optInt("ChapterId",0)-1;
            }
            // Optional catalog block: its top-level type plus genreName, genreId and orderId under
            // data become the resource metadata, and absent parts keep 0 or "".
            JSONObject bookCatalog = json.optJSONObject("bookCatalog");
            int resourceType = 0;
            int resourceVersion = 0;
            String resourceName = "";
            int resourceId = 0;
            if (bookCatalog != null) {
                JSONObject catalogResInfo = bookCatalog.optJSONObject("data");
                resourceType = bookCatalog.optInt("type");
                if (catalogResInfo!=null){
                    resourceName = catalogResInfo.optString("genreName");
                    resourceId = catalogResInfo.optInt("genreId");
                    resourceVersion = catalogResInfo.optInt("orderId");
                }
            }

            // An existing task for the same path means the book is already queued, so only a tip
            // is shown.
            if (BookDownloadManager.getInstance().hasTask(bookPathName)) {
                APP.showToast(APP.getString(R.string.book_download_complete_tip));
                return;
            }

            // A leftover open-failure marker means the stored copy is unusable; deleting it and
            // its cache makes the code below download it again instead of opening it.
            if (FILE.isExist(bookPathName)) {
                if (FILE.isExist(PATH.getBookNameCheckOpenFail(bookPathName))) {
                    FILE.delete(PATH.getBookCachePathNamePostfix(bookPathName));
                    FILE.delete(bookPathName);
                }
            }

            // 图书存在
            if (FILE.isExist(bookPathName)) {
                ChapTaskManager.sendChapMessage(bookPathName, start, true);
                return;
            }

            // Storage checks come after the open-existing path, so an already downloaded book
            // still opens without passing them.
            if (!StorageUtil.isSdcardReady()) {
                APP.showToast(APP.getString(R.string.tip_sdcard_error));
                return;
            }
            if (!StorageUtil.hasEnoughFreeSpace()) {
                APP.showToast(APP.getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            switch (type){
                case 1://全本
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("getDRMAuth", isGetDrmAuth);
                    map.put("bookVersion", version);
                    map.put("resourceName",resourceName);
                    map.put("resourceId",resourceId);
                    map.put("resourceType",resourceType);
                    map.put("resourceVersion",resourceVersion);
                    String taskId = BookDownloadManager.getInstance().addBookTask(bookId, bookPathName, 0, "", downloadUrl,map);
                    // The opening progress is shown only when the returned task is neither
                    // downloading nor paused.
                    if(!BookDownloadManager.getInstance().isDownloading(taskId) && !BookDownloadManager.getInstance().isPaused(taskId)){
                        BookDownloadManager.showProgress(APP.getString(R.string.opening_tip), bookPathName);
                    }
                }
                    break;
                case 2:
                {
                    if (!Ebk3Book.isChapNeeded(bookPathName, start))// 分层- 当前章节是否需要下载
                    {
                        ChapTaskManager.sendChapMessage(bookPathName, start, false);
                        return;
                    }
                    // Chapter tasks are keyed by a path built from book id and chapter index, so a
                    // second request for the same chapter only shows a tip.
                    String chapPathName = PATH.getChapPathName(bookId, start);
                    if (ChapTaskManager.getInstance().hasTask(chapPathName)) {
                        APP.showToast(R.string.book_download_complete_tip);
                        return;
                    }
                    String taskId = ChapTaskManager.getInstance().startChapterDownload(bookId, start, bookPathName, "", downloadUrl);
                    ChapTaskManager.showChapProgress(APP.getString(R.string.opening_tip), taskId);
                }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With Command.Data.URL, the info is fetched over HTTP while a cancellable progress dialog is
     * shown, and the response reaches parseAndDownload through BookDownloadListener; a blank URL,
     * or a Command without Data, does nothing. Without Command, the JSON itself is the book info.
     * Any exception shows the failure toast.
     */
    private static void handleWeixinDownload(JSONObject json) {
        try {
            JSONObject command = json.optJSONObject("Command");
            if (command != null) {
                JSONObject commandData = command.optJSONObject("Data");
                if (commandData != null) {
                    String url = commandData.optString("URL");
                    if (StringUtil.isEmpty(url)) return;

                    CacheHttpChannel task = new CacheHttpChannel();
                    task.setEventListener(new BookDownloadListener());
                    task.get(URL.appendURLParamNoSign(url));
                    APP.showProgressDialog(APP.getString(R.string.dealing_tip), new DownloadCancelListener(task));
                }
            } else {
                parseAndDownload(json.toString(), false);
            }
        } catch (Exception e) {
            showDownloadFailed();
        }
    }

    /**
     * httpPros true means data is a full HTTP response whose Data object holds the info; false
     * means data is the info itself.
     */
    static void parseAndDownload(String data, boolean httpPros) {
        try {
            JSONObject json = null;
            if (httpPros) {
                json = new JSONObject(data).optJSONObject("Data");
            } else
                json = new JSONObject(data);

            BookDownloadInfo bookInfo = new BookDownloadInfo();
            // Integer.valueOf throws for a missing or non-numeric FileId, which ends in the catch
            // and the failure toast.
            bookInfo.fileId = Integer.valueOf(json.optString("FileId"));
            bookInfo.fileName = json.optString("FileName");
            // Checked before anything is queued, so a name such as "../x" that resolves outside
            // the book directory only yields the failure toast.
            if (!isInBookDir(PATH.getBookDir() + bookInfo.fileName)) {
                showDownloadFailed();
                return;
            }
            bookInfo.downloadUrl = json.optString("DownloadURL");
            bookInfo.chapterId = json.optInt("ChapterId");
            bookInfo.version = json.optInt("Version");
            bookInfo.getDrmAuth = json.optBoolean("getDrmAuth", true);
            if (StringUtil.isEmpty(bookInfo.downloadUrl)) {
                showDownloadFailed();
                return;
            }

            // Reset before deciding, so without a catalog the book is always treated as a
            // whole-book download.
            bookInfo.isChapterPack = false;
            int type = json.optInt("Type");
            // bookCatalog is read as a string and bound to BookCatalog with fastjson, separately
            // from the org.json parsing above.
            bookInfo.catalog = JSON.parseObject(json.optString("bookCatalog" ), BookCatalog.class);

            if (bookInfo.catalog != null){
                // Books whose catalog type passes isTypeTwo skip downloading here: a record is
                // created from the file id, the progress dialog is closed and message 10110 is
                // posted.
                if(CartoonUtils.isTypeTwo(bookInfo.catalog.type)){
                    CartoonUtils.getOrCreateBook(String.valueOf(bookInfo.fileId),1,1);
                    APP.hideProgressDialog();
                    APP.sendEmptyMessage(10110);
                    return;
                }

                // A chapter pack only when catalog bookType is 1 and Type is 2 or 5; for example,
                // bookType 1 with Type 1 stays a whole-book download.
                bookInfo.isChapterPack = bookInfo.catalog.bookType == 1 && (type==2 || type==5);
            }
            // Only a book with neither a database record nor a local file sets this to true below,
            // which makes downloadBook post message 8005 after adding the task.
            bookInfo.notifyOnComplete = false;

            if (bookInfo.isChapterPack) {
                downloadBook(bookInfo);
            } else {
                String bookPathName = PATH.getBookDir() + bookInfo.fileName;
                BookItem bookItem = DBAdapter.getInstance().queryBook(bookPathName);
                if (bookItem != null) {
                    // A record with mDownStatus 0 asks before replacing; any other status goes
                    // straight to downloadBook, which restarts an existing task or adds one.
                    if (bookItem.mDownStatus == 0) {
                        showAddBookDialog(true, bookItem.mID, bookInfo);
                    } else {
                        downloadBook(bookInfo);
                    }
                } else {
                    if (FILE.isExist(bookPathName)) {
                        showAddBookDialog(false, -1, bookInfo); // book in local directory
                    } else {
                        bookInfo.notifyOnComplete = true;
                        downloadBook(bookInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadFailed();
        }
    }

    /**
     * 微信在线阅读页面
     */
    private static void handleWeixinOnline(JSONObject json) {
        // A null json throws here, and the callers' catch blocks absorb it; an empty or missing
        // url does nothing.
        String url = json.optString("url", "");
        if (!TextUtils.isEmpty(url)) {
            OnlinePageLauncher.openOnline(URL.appendURLParamNoSign(url), "");
        }
    }

    /**
     * bookId is -1 when the copy exists only on disk; DeleteBookListener, the dialog's footer
     * handler, performs the replace-and-download when its action fires.
     */
    private static void showAddBookDialog(boolean inBookshelf, long bookId, BookDownloadInfo bookInfo) {
        APP.hideProgressDialog();
        String message = APP.getString(inBookshelf ? R.string.weixin_has_in_bookshelf_tip : R.string.weixin_has_in_local_tip);
        APP.showDialog(APP.getString(R.string.add_book), message, R.array.alert_btn_d, new DeleteBookListener(bookId, bookInfo), null);
    }

    /**
     * bookName drops the last extension ("abc.epub" gives "abc") and is used in the toasts.
     * Chapter packs are posted as a ChapPackDownloadTask. Whole books reuse an existing task for
     * the path, starting it if it is not downloading, or add a new one with DRM, version and
     * optional catalog metadata.
     */
    static void downloadBook(BookDownloadInfo bookInfo) {
        String bookName = bookInfo.fileName.substring(0, bookInfo.fileName.lastIndexOf("."));
        if (bookInfo.isChapterPack) {
            ChapPackFeeInfo info = new ChapPackFeeInfo();
            info.bookName = bookInfo.fileName;
            info.bookId = bookInfo.fileId;
            info.startIndex = bookInfo.chapterId;
            info.downloadURL = bookInfo.downloadUrl;
            IreaderApplication.getInstance().post(new ChapPackDownloadTask(bookInfo, info, bookName));
        } else {
            APP.hideProgressDialog();
            String bookPathName = PATH.getBookDir() + bookInfo.fileName;
            if (BookDownloadManager.getInstance().hasTask(bookPathName)) {
                if (!BookDownloadManager.getInstance().isDownloading(bookPathName)) {
                    BookDownloadManager.getInstance().startTask(bookPathName);
                }
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("getDRMAuth", bookInfo.getDrmAuth);
                map.put("bookVersion", bookInfo.version);
                if(bookInfo.catalog!=null&&bookInfo.catalog.catalogResInfo!=null) {
                    map.put("resourceName", bookInfo.catalog.catalogResInfo.resourceName);
                    map.put("resourceId", bookInfo.catalog.catalogResInfo.resourceId);
                    map.put("resourceType",bookInfo.catalog.type);
                    map.put("resourceVersion",bookInfo.catalog.catalogResInfo.resourceVersion);
                }
                // The URL goes through URL.appendURLParam here, while the Command fetch and the
                // online page use appendURLParamNoSign.
                BookDownloadManager.getInstance().addBookTask(bookInfo.fileId , bookPathName, 0, "", URL.appendURLParam(bookInfo.downloadUrl),map);
                if (bookInfo.notifyOnComplete) {
                    Message msg = new Message();
                    msg.what = 8005;
                    APP.sendMessage(msg);
                }
            }
            // Shown for whole books whether an existing task was restarted or a new one added.
            APP.showToast( bookName + APP.getString(R.string.book_download_complete_tip));
        }
    }

    /**
     * Shared failure path for the HTTP listener and parse errors; it closes any progress dialog
     * left from the fetch before showing the toast.
     */
    static void showDownloadFailed() {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.download_fail));
    }

    /**
     * Compares canonical paths so ".." and symbolic links are resolved first. The separator suffix
     * stops a sibling such as /books2/a from matching base /books, and the base directory itself
     * or a failed canonical lookup returns false.
     */
    private static boolean isInBookDir(String bookPathName) {
        try {
            String base = new File(PATH.getBookDir()).getCanonicalPath();
            String target = new File(bookPathName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Book metadata gathered by parseAndDownload and carried into downloadBook, DeleteBookListener
     * and ChapPackDownloadTask; the private constructor limits creation to the enclosing class.
     */
    static class BookDownloadInfo {
        public int fileId;
        public String fileName;
        public String downloadUrl;
        public int chapterId;
        public boolean isChapterPack;
        public boolean notifyOnComplete;
        public int version;
        public boolean getDrmAuth;
        public BookCatalog catalog;

        private BookDownloadInfo() {}
    }
}
