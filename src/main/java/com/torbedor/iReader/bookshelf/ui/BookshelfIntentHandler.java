package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.CloudNoteNav;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Entrance.TxtBookLauncher;
import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.office.OfficeManager;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.thirdplatform.push.PushBook;
import com.torbedor.iReader.thirdplatform.push.PushBookGroup;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import app.bookshelf.sync.UriRouter;
import app.book.LocalFileItem;
import app.download.BookDownloadManager;
import app.download2.DownloadLauncher;
import app.chapter.BookUpdateManager;
import download.DownloadConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles home page intent dispatch.
 */
public class BookshelfIntentHandler {

    /**
     * Action codes read from the "action" extra; 1 and 2 are handled by both handleBundleAction
     * and handleBundleCommand, while 100 to 105 appear only in handleBundleCommand.
     */
    public static final int ACTION_CODE_1 = 1;//打开首页指定URL by json参数
    public static final int ACTION_CODE_2 = 2;//根据json参数中URL地址打开内部插件页或WEB页

    public static final int ACTION_CODE_100 = 100;//启动插件
    public static final int ACTION_CODE_101 = 101;//保留1
    public static final int ACTION_CODE_102 = 102;//打开本地书籍 没有参数
    public static final int ACTION_CODE_103 = 103;//扫描条形码
    public static final int ACTION_CODE_104 = 104;//打开书单频道
    public static final int ACTION_CODE_105 = 105;//保留2

    /**
     * Prefix tests run in a fixed order and the first match wins, so a URI matching none of them
     * falls through to the local file branch at the end.
     */
    public static final void handleIntent(Activity home, Intent intent) {

        try {
            Uri uri = intent.getData();
            Bundle bundle = intent.getExtras();
            // With no data URI there is nothing to dispatch; the extras may still be null here,
            // and the push branch is the one that tests bundle for null.
            if ( uri == null ) return;
            String uriString = uri.toString();
            if (StringUtil.isEmpty(uriString)) return;
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equals("ireader")) {
                UriRouter.route(uri);
            } else {
                // Performs the same reset as push type 3: clears the stored push badge state and
                // requests fresh book updates.
                if (uriString.startsWith("local://CheckUpdateOnline")) {//检查更新
                    clearPushBuState();
                } else if (uriString.startsWith("local://SoftUpdateCheck")) {
                    checkSoftUpdate(home);
                } else if (uriString.startsWith("local://SoftDown")) {// local download
                    // The download task is built from the extras, not from the URI text.
                    FileProperty fileProp = DownloadLauncher.taskFromBundle(bundle);
                    startApkDownload(home, fileProp);
                } else if (uriString.startsWith("local://SoftPage")) {
                    // A blank URL in the extras falls back to the market URL before it is opened
                    // as an online page.
                    String url = bundle.getString("URL");
                    if (StringUtil.isBlank(url)) {
                        url = URL.URL_MARKET;
                    }
                    openStoreUrl(home, url);
                } else if (uriString.toLowerCase().startsWith("http")) {
                    openUrl(home, uriString);
                } else if (uriString.toLowerCase().startsWith("three://push/getui")) {
                    // cid is read before the bundle check so reportPushClick below has a device id
                    // even when there are no extras.
                    String cid = PushHelper.getYunbaCid();
                    String pushid = "";
                    String pushExtral = "";
                    if (null != bundle) {
                        cid = PushHelper.getYunbaCid();
                        pushid = bundle.getString("pushId");
                        String pushType = bundle.getString("pushType");
                        pushExtral = bundle.getString("pushExtral");
                        HashMap map = new HashMap();
                        map.put("pushid", pushid);
                        map.put("type", pushType);
                        map.put("deviceId", cid);
                        // tg records the delivering push channel: 1 when the stored
                        // EnablePlatformPush preference equals the channel name in the check,
                        // otherwise 2, including when the preference is unset.
                        int tg = 1;
                        if (!"yunba".equals(SPHelper.getInstance().getString("EnablePlatformPush", null))) {
                            tg = 2;
                        }
                        map.put("tg", tg + "");
                        BEvent.event("push01", map);//推送点击
                        // 追加统计渠道数据
                        try {
                            String data = bundle.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            String url = dataObj.optString("url");
                            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                                dataObj.put("url", URL.replaceUrlParam(url, "pk", "client_push_" + (tg == 1 ? "yunba" : "umeng")));
                                bundle.putString("data", dataObj.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An optional bid extra names a second statistics event, logged with the
                        // same push id and device id.
                        String bid = bundle.getString("bid");
                        if (!TextUtils.isEmpty(bid)) {
                            HashMap event0 = new HashMap();
                            event0.put("pushid", pushid);
                            event0.put("deviceId", cid);
                            BEvent.event(bid, event0);//推送点击子事件
                        }
                    } else {
                        BEvent.event("push01");
                    }
                    // The click is reported and the action dispatched only after the statistics
                    // step, so the handler sees the tagged data; pushid and pushExtral stay empty
                    // when there were no extras.
                    PushManager.getInstance().reportPushClick(pushid, pushExtral, cid);
                    handleBundleAction(home, bundle);
                } else if (uriString.toLowerCase().startsWith("splash://url")) {
                    handleBundleAction(home, bundle);
                } else if (uriString.startsWith("local://LBS")) {
                    // The LBS URI is acted on only when the extras contain NaviIndex.
                    if (bundle != null && bundle.containsKey("NaviIndex")) {
                        int i = bundle.getInt("NaviIndex", 0);
                        openLbsNavi(home, bundle.getString("Url"), i);
                    }
                } else if (uriString.toLowerCase().startsWith("androidzhangyueireader")) {
                    // Both app-scheme variants hand the whole intent to WeixinIntentHandler; the
                    // second call passes no activity.
                    WeixinIntentHandler.handleAndroidSchemeIntent(intent);
                } else if (uriString.toLowerCase().startsWith("zhangyueireader")) {
                    WeixinIntentHandler.handleIntent(null, intent);
                } else if (uriString.toLowerCase().startsWith("local://download/notification")) {
                    startDownloadPlugin(home);
                } else if (uriString.startsWith("splash://welcome")) {
                    handleBundleCommand(home, bundle);
                } else {
                    // Resolves the URI to a local path: a file URI gives its path, a content URI
                    // is copied into the sdcard cache, and two further parsers are tried, each
                    // only when the previous step gave an empty result.
                    String filename = "";
                    if ("file".equalsIgnoreCase(uri.getScheme())) {
                        filename = uri.getPath();
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        filename = Util.parseAndCopyUriFile(home, uri, PATH.getSdcardCache());
                    }
                    if (TextUtils.isEmpty(filename)) {
                        filename = Util.parseUriFile(home, uri);
                    }
                    if (TextUtils.isEmpty(filename)) {
                        filename = Util.parseUriByFileProviderRoot(uri);
                    }
                    openLocalFile(home, filename);
                }
            }

        } catch (Exception e) {
            // A failure anywhere in routing, for example a non-numeric action code or bad JSON
            // thrown from the bundle handlers, is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Reads the action code and JSON data from the bundle and switches on the code, ignoring codes
     * without a case; Integer.valueOf throws when "action" is missing or not numeric, and JSON
     * errors propagate to handleIntent's catch.
     */
    private static final void handleBundleAction(Activity home, Bundle bundle) throws JSONException {
        String type = bundle.getString("action");
        String data = bundle.getString("data");

        // needStartBookShelf is false when absent and is only passed on for action 2.
        boolean needStartBookShelf = bundle.getBoolean("needStartBookShelf");

        switch (Integer.valueOf(type)) {
            case ACTION_CODE_1:
                // PushHelper extracts the URL from data, and the result goes to openBrowser rather
                // than an in-app page.
                String url = PushHelper.parseUrl(data);
                openBrowser(home, url);
                break;
            case ACTION_CODE_2:
                JSONObject jsonObject2 = new JSONObject(data);
                // A missing url key falls back to the online home page.
                String onlineLink = jsonObject2.optString("url", URL.URL_ONLINE_HOMEPAGE);
                OnlinePageLauncher.runPluginOrWebOnUiThread(home, onlineLink, needStartBookShelf, false, 0);
                break;
            case 3:
                // Action 3 parses data as a push message group and dispatches again on that
                // group's own type field.
                handlePushMessage(home, data);
                break;
            case 4:// 自动下载
                // Action 4 builds an APK download task from the JSON string and starts it.
                FileProperty fileProp = DownloadLauncher.taskFromJsonString(data);
                startApkDownload(home, fileProp);
                break;
            case 5:
                JSONObject jsonObject = new JSONObject(data);
                // An absent url yields an empty string, which openStoreUrl replaces with the
                // market URL.
                String storeUrl = jsonObject.optString("url", "");
                openStoreUrl(home, storeUrl);
                break;
            case 8: {
                // Expects data shaped like
                // {"type":6,"data":{"url":...,"book_id":...,"chapter_id":...}}; a non-empty inner
                // url opens an online page whatever the type.
                JSONObject jsonObject8 = new JSONObject(data);
                if (jsonObject8 != null) {
                    JSONObject jObj = jsonObject8.optJSONObject("data");
                    if (jObj != null) {
                        String urlDetail = jObj.optString("url", "");
                        if (!"".equals(urlDetail)) {
                            OnlinePageLauncher.runOnlineOnUiThread(home, urlDetail, false);
                        }
                        // For type 6 with book_id 123 and chapter_id 5: when book 123 is in the
                        // database it opens at chapter 5 and an update_push click is logged,
                        // otherwise the page URL_BOOK_ONLINE_DETAIL + "123" opens.
                        int type2 = jsonObject8.optInt("type");
                        if (type2 == 6) {
                            // 直接打开书籍阅读页
                            int bookId = jObj.optInt("book_id");
                            int chapterId = jObj.optInt("chapter_id");
                            BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
                            if (bookItem != null) {
                                TxtBookLauncher.openBookItem(bookItem, chapterId);
                                ArrayMap<String, String> arrs = new ArrayMap<String, String>();
                                arrs.put("cli_res_type", "update_push");
                                PluginRely.clickEvent(arrs, true, null);
                            } else {
                                // 没有书籍跳转到详情页
                                String bookDetailUrl = URL.URL_BOOK_ONLINE_DETAIL + bookId;
                                // The detail page opens on PluginRely's current activity, not on
                                // home.
                                PageRouter.openUrl(PluginRely.getCurrActivity(), bookDetailUrl, null);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 是否为ireader的scheme或者push协议头
     */
    public static final boolean isSpecialScheme(Intent intent) {
        if (intent != null && intent.getDataString() != null) {
            Uri uri = intent.getData();
            String uriString = intent.getDataString();
            if ((uri.getScheme() != null && uri.getScheme().equals("ireader")) || uriString.toLowerCase().startsWith("three://push/getui") || uriString.toLowerCase().startsWith("splash://url")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same action and data layout as handleBundleAction but its own code set; here action
     * 1 reads url from the JSON data with a home page fallback instead of going through
     * PushHelper, and codes without a case do nothing.
     */
    private static final void handleBundleCommand(Activity home, Bundle bundle) throws JSONException {
        int type = Integer.valueOf(bundle.getString("action"));
        String data = bundle.getString("data");
        boolean needStartBookShelf = bundle.getBoolean("needStartBookShelf");
        switch (type) {
            case ACTION_CODE_1:
                JSONObject jsonObject1 = new JSONObject(data);
                String onlineLink = jsonObject1.optString("url", URL.URL_ONLINE_HOMEPAGE);
                openBrowser(home, onlineLink);
                break;
            case ACTION_CODE_2:
                JSONObject jsonObject2 = new JSONObject(data);
                onlineLink = jsonObject2.optString("url", URL.URL_ONLINE_HOMEPAGE);
                OnlinePageLauncher.runPluginOrWebOnUiThread(home, onlineLink, needStartBookShelf, false, 0);
                break;
            case ACTION_CODE_100:
                startPlugin(home);
                break;
            case ACTION_CODE_101:
                handleReservedAction7(home);
                break;
            case ACTION_CODE_102:
                openLocalBooks(home);
                break;
            case ACTION_CODE_103:
                startCapture(home);
                break;
            case ACTION_CODE_104:
                openBookListChannel(home);
                break;
            case ACTION_CODE_105:
                handleReservedAction3(home);
                break;
        }
    }

    /**
     * Parses a JSON array of book entries into DownloadConfig objects, storing id in progress,
     * bookCatalog.type in totalSize, genreId in resumeOffset, genreName in tag and orderId in
     * downloadedBytes, the fields downloadBooks reads back. Returns null for empty input; a
     * missing id, name, url, fileName, bookCatalog or catalog data throws JSONException, a
     * non-numeric id throws NumberFormatException, and entries failing isValid are dropped.
     */
    public static final ArrayList<DownloadConfig> parseBookList(String books) throws JSONException {
        ArrayList<DownloadConfig> downloadConfigs = null;
        if (StringUtil.isEmpty(books)) return downloadConfigs;
        JSONArray list = new JSONArray(books);
        downloadConfigs = new ArrayList<>();
        int count = list.length();
        for (int i = 0; i < count; i++) {
            JSONObject object = list.getJSONObject(i);
            if (object == null) continue;
            DownloadConfig download = new DownloadConfig();
            download.progress = Integer.parseInt(object.getString("id"));
            download.bookName = object.getString("name");
            download.url = object.getString("url");
            download.fileName = object.getString("fileName");
            JSONObject catalog = object.getJSONObject("bookCatalog");
            if (catalog != null) {
                download.totalSize = catalog.optInt("type");
                JSONObject data = catalog.getJSONObject("data");
                if (data != null) {
                    download.resumeOffset = data.optInt("genreId");
                    download.tag = data.optString("genreName");
                    download.downloadedBytes = data.optInt("orderId");
                }
            }
            if (download.isValid()) downloadConfigs.add(download);
        }
        return downloadConfigs;
    }

    /**
     * Builds a PushBookGroup from push JSON and returns null only for empty input; type defaults
     * to -1 and auto to 0 when absent, and a non-numeric value in either throws
     * NumberFormatException.
     */
    public static final PushBookGroup parsePushMessage(String data) throws JSONException {
        PushBookGroup group = null;
        if (StringUtil.isEmpty(data))
            return group;

        group = new PushBookGroup();
        JSONObject jsonObject = new JSONObject(data);
        String typeString = jsonObject.optString("type", "-1");
        String autoFlagString = jsonObject.optString("auto", "0");
        // An auto value of "1" gives autoFlag 1, which downloadPushBooks treats as starting the
        // download at once.
        int autoFlag = StringUtil.isEmpty(autoFlagString) ? 0 : Integer.parseInt(autoFlagString);
        int type = StringUtil.isEmpty(typeString) ? -1 : Integer.parseInt(typeString);

        JSONArray objLists = jsonObject.optJSONArray("books");
        // A missing books array yields an empty list rather than null.
        int listCount = objLists == null ? 0 : objLists.length();
        ArrayList<PushBook> books = new ArrayList<PushBook>();
        for (int i = 0; i < listCount; i++) {
            PushBook book = new PushBook();
            JSONObject objects = objLists.optJSONObject(i);
            book.name = objects.optString("name", "");
            book.bookId = Integer.valueOf(objects.optString("id", "0"));
            // Type 3 keeps only name, id and chapterName; other types read the download and
            // catalog fields and take the id from the url.
            if (type == 3) {
                book.updateInfo = objects.optString("chapterName", "");
            } else {
                book.url = objects.optString("url", "");
                book.fileName = objects.optString("fileName", "");
                book.updateInfo = objects.optString("updateinfo", "");
                book.bookId = parseBidFromUrl(book.url);
                JSONObject catalog = objects.optJSONObject("bookCatalog");
                if (catalog != null) {
                    JSONObject data1 = catalog.optJSONObject("data");
                    book.catalogType = catalog.optInt("type");
                    if (data1 != null) {
                        book.genreName = data1.optString("genreName");
                        book.genreId = data1.optInt("genreId");
                        book.orderId = data1.optInt("orderId");
                    }
                }
                // Falls back to the numeric id field when the url gave no usable bid.
                if (book.bookId == 0) {
                    book.bookId = objects.optInt("id",0) ;
                }
            }
            books.add(book);
        }
        group.autoFlag = autoFlag;
        group.type = type;
        group.books = books;

        return group;
    }

    /**
     * Dispatches on the group's type: 2 checks for app updates, 3 resets push update state, 4
     * downloads the listed books, 5 starts the plugin, 8 opens barcode capture and 9 opens cloud
     * notes; other types do nothing.
     */
    private static final void handlePushMessage(Activity home, String data) throws JSONException {
        PushBookGroup pushBookGroup = parsePushMessage(data);
        int type = pushBookGroup.type;
        switch (type) {
            case 2://检查更新
                checkSoftUpdate(home);
                break;
            case 3:
                clearPushBuState();
                break;
            case 4:
                ArrayList<PushBook> books = pushBookGroup.books;
                downloadPushBooks(home, pushBookGroup.autoFlag, books);
                break;
            case 5://启动插件
                startPlugin(home);
                break;
            case 6:
                handleReservedAction6(home);
                break;
            case 7:
                handleReservedAction7(home);
                break;
            case 8:
                startCapture(home);
                break;
            case 9:
                openLocalBooks(home);
                break;
        }
    }

    /**
     * Clears the stored push counters (empty PUSH_BU_REMOVE_PF, zero PUSH_BU_NUM_PF), cancels the
     * notification with id -1000, then sets magazines off and requests book updates, in that
     * order.
     */
    private static final void clearPushBuState() {
        SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
        SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
        PushManager.getInstance().cancelNotification(-1000);

        BookUpdateManager.getInstance().setIncludeMagazine(false);
        BookUpdateManager.getInstance().requestUpdates();
    }

    private static final void checkSoftUpdate(Activity home) {
        SoftUpdateManager.checkUpdate();
    }

    /**
     * Picks a reader by file type: CHM or HTML opens the HTML browser, PDF needs the pdf diff
     * plugin, office files go to OfficeManager, EPUB files that CartoonUtils opens stop there, and
     * everything else opens in the TXT browser; empty or nonexistent paths are ignored.
     */
    private static final void openLocalFile(Activity home, String filePath) {
        if (StringUtil.isEmpty(filePath)) return;
        if (FILE.isExist(filePath)) {
            LocalFileItem item = new LocalFileItem(new File(filePath));
            Class<?> cls = null;
            if (item.isChm() || item.isHtml()) {// chm
                cls = Activity_BookBrowser_HTML.class;
            } else if (item.isPdf()) {
                // The PDF activity class lives in the plugin, so the latest plugin version is
                // loaded first and the class is then looked up by name through the application
                // class loader; any failure returns without opening.
                if (PluginManager.isInstall("pluginwebdiff_pdf")) {
                    try {
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        ClassLoader cl = IreaderApplication.getInstance().getClassLoader();
                        cls = cl.loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    showPdfInstallDialog();
                    return;
                }

            } else if (item.isOffice()) {
                // Office files return below in every case, opening through OfficeManager or
                // offering the install dialog, so they never reach the TXT launcher.
                com.torbedor.iReader.plugin.AbsPlugin plugin = PluginFactory.createPlugin("plugin_office");
                boolean isInstall = plugin.isInstall(0.0, false);
                if (isInstall) {
                    OfficeManager.openBookFromSource(item.file.getAbsolutePath(), 4);
                } else {
                    showOfficeInstallDialog();
                }
                return;
            } else if (item.isEpub() && CartoonUtils.openIfCartoonFile(item.getSafePath())) {
                return;
            } else {
                cls = Activity_BookBrowser_TXT.class;
            }

            // Launches the chosen activity for a result, passing the item's safe path rather than
            // the raw argument.
            TxtBookLauncher.openFileForResult(home, item.getSafePath(), 6, (Class<? extends Activity>) cls);
        }
    }

    /**
     * Empty URLs fall back to the market URL before opening online.
     */
    private static final void openStoreUrl(Activity home, String storeUrl) {
        if (StringUtil.isEmpty(storeUrl))
            storeUrl = URL.URL_MARKET;

        OnlinePageLauncher.runOnlineOnUiThread(home, storeUrl, true);
    }

    private static final void openUrl(Activity home, String url) {
        OnlinePageLauncher.openOnlineUrlInActivity(home, url);
    }

    private static final void finishActivity(Activity home) {
        home.finish();
    }

    private static final void startApkDownload(Activity home, FileProperty fileProp) {
        ApkDownloadManager.startDownload(home, fileProp);
    }

    /**
     * For each pushed book whose file path is not yet in the shelf database, cartoon-type books
     * are created through CartoonUtils, books whose file already exists are inserted as shelf
     * records, and the rest become download tasks. Downloads start automatically when autoFlag is
     * 1 or the device type is 3, and message 3004 is sent once after the loop even when nothing
     * was added.
     */
    private static final void downloadPushBooks(Activity home, int autoFlag, ArrayList<PushBook> PushBooks) {
        int deviceType = Device.getDeviceType();
        boolean autoDownload = deviceType == 3 ? true : false;
        for (PushBook book : PushBooks) {
            String filePath = book.getFilePath();
            BookItem bookItem = DBAdapter.getInstance().queryBook(filePath);
            if (bookItem == null) {// 尚未在下载列表中存在
                try {
                    if (CartoonUtils.isTypeTwo(book.catalogType)) {
                        CartoonUtils.getOrCreateBook(String.valueOf(book.bookId), 1, 1);
                        continue;
                    }
                    if (FILE.isExist(filePath)) {
                        // Registers the existing file as a shelf entry: name is the file name
                        // without extension, read time is now, class is the current shelf class
                        // from config, and download status and total size are 0.
                        BookItem item = new BookItem();
                        item.mFile = filePath;
                        item.mName = FILE.getNameNoPostfix(item.mFile);
                        item.mCoverPath = PATH.getCoverPathName(item.mFile);
                        item.mBookID = book.bookId;
                        item.mDownStatus = 0;
                        item.mReadTime = System.currentTimeMillis();
                        item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                        item.mType = 9;
                        item.mDownTotalSize = 0;
                        DBAdapter.getInstance().insertBook(item);
                        continue;
                    }
                } catch (Exception e) {
                    // fall back to adding a download task
                }

                // Catalog fields from the push are attached to the task as resource attributes.
                HashMap<String, Object> extAttrs = new HashMap<String, Object>();
                extAttrs.put("getDRMAuth", false);
                extAttrs.put("bookVersion", 0);
                extAttrs.put("resourceName", book.genreName);
                extAttrs.put("resourceId", book.genreId);
                extAttrs.put("resourceType", book.catalogType);
                extAttrs.put("resourceVersion", book.orderId);
                BookDownloadManager.getInstance()
                        .addTaskSimple(book.bookId, book.getFilePath(), 0, book.url, autoFlag == 1 || autoDownload, extAttrs);
            }
        }
        Message message = new Message();
        message.what = 3004;
        APP.sendMessage(message);
    }

    /**
     * Follows the same flow as downloadPushBooks for DownloadConfig entries, reading the book id
     * from progress and catalog fields from totalSize, resumeOffset, tag and downloadedBytes, and
     * always starting downloads automatically.
     */
    private static final void downloadBooks(Activity home, ArrayList<DownloadConfig> downloadConfigs) {
        for (DownloadConfig download : downloadConfigs) {
            String filePath = download.getFilePath();
            BookItem bookItem = DBAdapter.getInstance().queryBook(filePath);
            if (bookItem == null) {// 尚未在下载列表中存在
                try {
                    if (CartoonUtils.isTypeTwo(download.totalSize)) {
                        CartoonUtils.getOrCreateBook(String.valueOf(download.progress), 1, 1);
                        continue;
                    }
                    if (FILE.isExist(filePath)) {
                        BookItem item = new BookItem();
                        item.mFile = filePath;
                        item.mName = FILE.getNameNoPostfix(item.mFile);
                        item.mCoverPath = PATH.getCoverPathName(item.mFile);
                        item.mBookID = download.progress;
                        item.mDownStatus = 0;
                        item.mReadTime = System.currentTimeMillis();
                        item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                        item.mType = 9;
                        item.mDownTotalSize = 0;
                        DBAdapter.getInstance().insertBook(item);
                        continue;
                    }
                } catch (Exception e) {
                    // fall back to adding a download task
                }

                HashMap<String, Object> extAttrs = new HashMap<String, Object>();
                extAttrs.put("getDRMAuth", false);
                extAttrs.put("bookVersion", 0);
                extAttrs.put("resourceName", download.tag);
                extAttrs.put("resourceId", download.resumeOffset);
                extAttrs.put("resourceType", download.totalSize);
                extAttrs.put("resourceVersion", download.downloadedBytes);
                BookDownloadManager.getInstance()
                        .addTaskSimple(download.progress, filePath, 0, download.url, true, extAttrs);
            }
        }
        Message message = new Message();
        message.what = 3004;
        APP.sendMessage(message);
    }

    private static final void startPlugin(Activity home) {
        Plugin.startPlugin(home, null);
    }

    private static final void openLbsNavi(Activity home, String poi, int dest) {
    }

    private static final void startDownloadPlugin(Activity home) {
        Plugin.startDownload(home, null);
    }

    private static final void openBrowser(Activity home, String url) {
        ApkInstallChecker.openInBrowser(home, url);
    }

    private static final void handleReservedAction6(Activity home) {

    }

    private static final void handleReservedAction7(Activity home) {

    }

    /**
     * Refuses capture in multi-window mode with a toast; otherwise starts CaptureActivity for
     * result with request code 32768 and the push_left animations, and any launch failure goes to
     * CrashHandler.
     */
    public static final void startCapture(Activity home) {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        try {
            Intent i = new Intent();
            i.setClass(home, CaptureActivity.class);
            home.startActivityForResult(i, 32768);
            Util.overridePendingTransition(home, R.anim.push_left_in, R.anim.push_left_out);
        } catch (Throwable e) {
            CrashHandler.throwCustomCrash(e);
        }
    }

    /**
     * Keeps the same multi-window guard, but starts CaptureActivity without a result, transition
     * or crash handling, building the intent from the application context.
     */
    public static void startCaptureFromFragment(Fragment fragment) {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        Intent intent = new Intent(APP.getAppContext(), CaptureActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Opens the cloud notes screen through CloudNoteNav.
     */
    private static final void openLocalBooks(Activity home) {
        CloudNoteNav.openCloudNotes(home);
    }

    /**
     * Starts the book list channel with the same push_left animations as capture.
     */
    private static final void openBookListChannel(Activity home) {
        Intent i = new Intent(home, ActivityBookListChannel.class);
        home.startActivity(i);
        Util.overridePendingTransition(home, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void handleReservedAction3(Activity home) {

    }

    /**
     * Shows a confirm dialog whose button events go to OfficePluginDialogListener.
     */
    public static void showOfficeInstallDialog() {
        String message = APP.getString(R.string.tanks_tip_confirm_download_office);
        APP.showDialog(APP.getString(R.string.install_office_plugin), message, R.array.alert_btn_d, new OfficePluginDialogListener(), null);

    }

    /**
     * Shows a confirm dialog whose button events go to PdfPluginDialogListener.
     */
    public static void showPdfInstallDialog() {
        String message = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        APP.showDialog(APP.getString(R.string.install_pdf_plugin), message, R.array.alert_btn_d, new PdfPluginDialogListener(), null);
    }


    /**
     * Returns the digits between "&bid=" and the next '&', else 0: "...?x=1&bid=42&y=2" gives 42,
     * while "&bid=42" at the end of the url, "?bid=42" without a leading '&', or a non-numeric
     * value all give 0.
     */
    private static final int parseBidFromUrl(String url) {
        int bid = 0;
        if (!TextUtils.isEmpty(url)) {
            try {
                int start = url.indexOf("&bid=");
                if (start != -1) {
                    String b = url.substring(start + 5);
                    int end = b.indexOf('&');
                    if (end > 0) {
                        bid = Integer.parseInt(b.substring(0, end));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bid;
    }
}
