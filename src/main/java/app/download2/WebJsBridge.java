/*
 * Static helpers that let web pages drive native features and that push download state back out.
 * handleJsAction reads a JSON command's "Enable" field and opens screens, plugins, dialogs or
 * services. Replies go back to the page by loading javascript: URLs, either through the callJs
 * helpers or the runnables in this package. sendDownloadBroadcast and sendDownloadStateBroadcast
 * turn download codes into broadcasts sent through the application context.
 * dispatchDownloadCallback routes a received bundle by its DownloadType to one of the shared
 * handler objects. All state is static: four handler instances, a timestamp and a delay constant.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.BookListCommentNav;
import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.Entrance.CloudNoteNav;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelMore;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;

import org.json.JSONObject;

import config.DataSyncManager;

public class WebJsBridge {

    protected static long lastTimestamp = 0;
    public static final long DELAY_MS = 500;


    /**
     * These instances are shared by every caller. dispatchDownloadCallback sends DownloadType 1 to
     * downloadCallbackHandler, and 0 or any other type to defaultCallbackHandler.
     */
    public static final BookShelfIntentHelper defaultCallbackHandler = new BookShelfIntentHelper();
    public static final ChargeOrderHandler cancelCallbackHandler = new ChargeOrderHandler();
    public static final DownloadJsBridge downloadCallbackHandler = new DownloadJsBridge();
    public static final AccountJsBridge jsBridgeHelper = new AccountJsBridge();


    /**
     * Builds the report address from the fixed endpoint, with the device MAC address as the
     * macAddress query parameter.
     */
    public static final String getApkReportUrl(String url) {

        return URL.URL_APKREPORT_DOWNLOAD_INFO + "?macAddress=" + DeviceInfor.getLocalMacAddress();
    }

    /**
     * A blank callback name means the page wants no reply, so nothing is loaded. The argument is
     * wrapped in single quotes: callback "f" with args "x" makes the page run f('x').
     */
    public static final void callJsWithOneArg(WebView webView, String callback, String args) {

        if (!StringUtil.isBlank(callback)) {
            String url = "javascript:" + callback + "('" + args + "')";
            webView.loadUrl(url);
        }
    }

    /**
     * Same pattern with two single-quoted string arguments, so "a" and "b" give f('a','b'); the
     * URL is logged before loading.
     */
    public static final void callJsWithTwoArgs(WebView webView, String callback, String arg_1, String arg_2) {

        if (!StringUtil.isBlank(callback)) {
            String url = "javascript:" + callback + "('" + arg_1 + "','" + arg_2 + "')";
            LOG.I("LOG", "onJSCallBackServer:" + url);
            webView.loadUrl(url);
        }
    }

    /**
     * The first argument goes in unquoted as a JavaScript number and the second is quoted: 3 and
     * "ok" give f(3,'ok').
     */
    public static final void callJsWithIntAndString(WebView webView, String callback, int firstArg, String secondArg) {

        if (!StringUtil.isBlank(callback)) {
            String url = "javascript:" + callback + "(" + firstArg + ",'" + secondArg + "')";
            webView.loadUrl(url);
        }
    }

    /**
     * Starting an activity must happen on the UI thread, so the launch is wrapped in
     * ActivityStartRunnable and passed to runOnUiThread. That call runs it at once when already on
     * the UI thread. A null activity makes this a no-op.
     */
    public static final void startActivityOnUi(final Activity activity, final String url, final Class<?> target,
                                               final int requestCode) {

        if (activity != null) {
            activity.runOnUiThread(new ActivityStartRunnable(activity, target, url, requestCode));
        }
    }

    /**
     * Compares "Enable" case-insensitively against each command in turn and runs the first match.
     * A missing "Enable" becomes "" and matches nothing, and a null object does nothing. Most
     * commands read further fields such as "Action", "Data" or "Callback" from the same object.
     * Each command catches its own exceptions where it wraps them in try.
     */
    public static final void handleJsAction(final Activity activity, final AbsDownloadWebView webView, JSONObject jsonObject) {

        if (jsonObject != null) {
            String Enable = jsonObject.optString("Enable", "");
            if (Enable.equalsIgnoreCase("exp")) {
            } else if (Enable.equalsIgnoreCase("app")) {
                try {
                    // If the package is installed, the app is launched. Otherwise the "Url" field
                    // opens in a browser, but only when "install" is "1". An empty package name
                    // does nothing, and any exception is swallowed.
                    String packageName = jsonObject.optString("packageName", "");
                    String install = jsonObject.optString("install", "");
                    if (!TextUtils.isEmpty(packageName)) {
                        if (ApkInstallChecker.isInstalled(APP.getAppContext(), packageName)) {
                            ApkInstallChecker.launchApp(activity, packageName);
                        } else if (install.equalsIgnoreCase("1")) {
                            String url = jsonObject.optString("Url", ""); // 线上地址
                            if (!TextUtils.isEmpty(url)) {
                                APP.openURLByBrowser(url);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (Enable.equalsIgnoreCase("soft")) {

                OnlinePageLauncher.runOnlineOnUiThread(activity, URL.URL_MARKET, true);
            } else if (Enable.equalsIgnoreCase("plugin")) {

                Plugin.startPlugin(activity, null);
            } else if (Enable.equalsIgnoreCase("lbs")) {
            } else if (Enable.equalsIgnoreCase("barcode")) {

                BookshelfIntentHandler.startCapture(activity);
            } else if (Enable.equalsIgnoreCase("download")) {

                Plugin.startDownload(activity, null);
            } else if (Enable.equalsIgnoreCase("cloudshelf")) {

                CloudNoteNav.openCloudNotes(activity);
            } else if (Enable.equalsIgnoreCase("cloudnote")) {

                CloudNoteNav.openNoteListOrLogin(activity);
            }else if (Enable.equalsIgnoreCase("upfile")) {
                // A missing uploadUrl is stored as an empty string, because optString returns ""
                // for an absent key.
                JsBridgeConfig.setUploadUrl(activity,jsonObject.optString("uploadUrl"));
            }else if (Enable.equalsIgnoreCase("booklist")) {
                // Each sub-action reads its payload from the nested "Data" object. A missing
                // "Action" returns early, and a missing "Data" object skips the step silently.
                // Exceptions, such as from getInt below, are swallowed by the catch at the end of
                // this branch.
                try {
                    String action = jsonObject.optString("Action", "");
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    if ("BookListChannel".equals(action)) {//跳转书单广场
                        Intent intent = new Intent(activity, ActivityBookListChannel.class);
                        activity.startActivity(intent);
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("BookListSearch".equals(action)) {//跳转搜索书单
                        Intent searchIntent = new Intent(activity, ActivityBookListChannel.class);
                        searchIntent.putExtra("entry_type", 2);
                        activity.startActivity(searchIntent);
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("BookListSearchFruit".equals(action)) {//搜索结果页面
                        JSONObject data = jsonObject.optJSONObject("Data");
                        if(data != null){
                            String bookListTag = data.optString("bookListTag");
                            // An empty tag shows the error toast instead of opening the list
                            // screen.
                            if (TextUtils.isEmpty(bookListTag)) {
                                APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                            } else {
                                Intent intent = new Intent(activity, ActivityBookListChannelMore.class);
                                intent.putExtra("booklist_tag_str", bookListTag);
                                intent.putExtra("booklist_type", 2);
                                activity.startActivity(intent);
                                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    } else if ("MyBookList".equals(action)) {//跳转我的书单
                        Intent intent = new Intent(activity, ActivityMyBookList.class);
                        // The result returns to this activity's onActivityResult tagged with
                        // request code 36864.
                        activity.startActivityForResult(intent, 36864);
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("CreateBookList".equals(action)) {//跳转创建书单（空）
                        Intent intent = new Intent(activity, ActivityBookListCreater.class);
                        intent.putExtra("CreateType", 0);
                        activity.startActivity(intent);
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("BookListDetail".equals(action)) {//跳转书单详情
                        JSONObject data = jsonObject.optJSONObject("Data");
                        if(data != null){
                            String bookListId = data.optString("bookListId");
                            // A missing bookListId reads as "" and shows the error toast instead
                            // of opening the list.
                            if ("".equals(bookListId)) {
                                APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                            } else {
                                BookListNav.openBookList(activity,bookListId);
                            }
                        }

                    } else if ("Add2BookList".equals(action)) {//添加到书单

                        JSONObject data = jsonObject.optJSONObject("Data");
						if(data != null){
                            // Unlike the opt reads, getInt throws when "bid" is missing or not a
                            // number. The outer catch then ends the command without showing a
                            // dialog.
                            int bid = data.getInt("bid");
							String callback = data.optString("CallBack" , "");
                            // Ids of zero or below get a toast, and the dialog is never opened.
                            if (bid <= 0) {
                                APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
                                return;
                            }

                            // The dialog takes an array of id strings, so bid 1024 becomes
                            // {"1024"}. A click event tagged with page "3" is logged before the
                            // dialog opens. BookListAddCallback later reports the new list id to
                            // the page's CallBack function.
                            String[] bidStr = new String[]{String.valueOf(bid)};
                            ArrayMap<String,String> pageMap = new ArrayMap<>();
                            pageMap.put("page", "3");
                            BEvent.event("bklistPlus_click", pageMap);

                            APP.showAdd2BookListDialog(bidStr, new BookListAddCallback(callback,webView));
                        }
                    } else if ("BookListCommentDetail".equals(action)) {//跳转评论详情页面
                        JSONObject data = jsonObject.optJSONObject("Data");
                        if(data != null){
                            String listId = data.optString("bookListId");
                            String commentId = data.optString("commentId");
                            String showTitle = data.optString("isShowTitle", "true");
                            String listName = data.optString("bookListName");
                            // canAdd defaults to true. Any value other than "true", ignoring case,
                            // is passed on as "no", while isShowTitle is passed through as the raw
                            // string.
                            boolean canAdd = "true".equalsIgnoreCase(data.optString("canAdd", "true"));
                            BookListCommentNav.openCommentDetail(activity,listId,commentId,listName,showTitle,canAdd?"yes":"no");
                        }
                    }
                } catch (Exception e) {
                }
            } else if (Enable.equalsIgnoreCase("apkUpdate")) {

                // The update check runs only when ShowUpdateWindow is false or missing.
                if(!jsonObject.optBoolean("ShowUpdateWindow", false)){
                    SoftUpdateManager.checkUpdate();
                }
            } else if (Enable.equalsIgnoreCase("MessageCenter")) {
                // Only an ActivityBase has the cover fragment manager, so other activities ignore
                // this command.
                if(activity instanceof ActivityBase){
                    ((ActivityBase)activity).getCoverFragmentManager().startFragment(new MessageFragment());
                }
            }else if (Enable.equalsIgnoreCase("Experience")) {
            } else if (Enable.equalsIgnoreCase("telephone")) {
                // 拨打电话
                try {
                    // getJSONObject throws when telephoneData is absent, and the catch shows the
                    // same toast the listener uses when no dialer exists. The dial itself waits
                    // for the dialog's footer event in DialPhoneListener.
                    final JSONObject jo = jsonObject.getJSONObject("telephoneData");
                    final String phoneNumber = jo.optString("phone");
                    DialPhoneListener listener = new DialPhoneListener(phoneNumber,activity);
                    APP.showDialog(
                            APP.getString(R.string.movie_telphone),
                            APP.getString(R.string.do_telephone),
                            R.array.tel_alert_btn,
                            listener,
                            null);
                } catch (Exception e) {
                    APP.showToast(R.string.telphone_null);
                }
            } else if (Enable.equalsIgnoreCase("timeout")) {
                try {
                    // Passes true to the fragment's onTimeout. Non-custom views and a null
                    // fragment are skipped.
                    if((webView != null) && (webView instanceof CustomWebView)){
                        JavascriptAction.WebFragment fragment = ((CustomWebView)webView).getFragment();
                        if(fragment != null){
                            fragment.onTimeout(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (Enable.equalsIgnoreCase("User")) {
                final String action = jsonObject.optString("Action");
                if (!StringUtil.isEmpty(action)) {
                    // logout signs the account out and closes the current activity. StatusChanges
                    // lets the sync manager react; other actions are ignored.
                    if (action.equalsIgnoreCase("logout")) {
                        Account.getInstance().logout();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else if (action.equalsIgnoreCase("StatusChanges")) {
                        DataSyncManager.getInstance().handleStatusChanged();
                    }
                }
            } else if (Enable.equalsIgnoreCase("search")) {
                try {
                    final String action = jsonObject.optString("Action");
                    if (!StringUtil.isEmpty(action)) {
                        if (action.equalsIgnoreCase("result")) {
                            // Data is forwarded as a raw string under "data", with action
                            // "searchResult", in the bundle given to the search plugin launcher.
                            String data = jsonObject.optString("Data");
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "searchResult");
                            bundle.putString("data", data);
                            PluginFactory.launchSearchPlugin(activity, bundle, 4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Enable.equalsIgnoreCase("pageIdentify")) {
                final String action = jsonObject.optString("Action");
                if (!StringUtil.isEmpty(action)) {
                    if (action.equalsIgnoreCase("helpcenter") && activity != null) {
                        // Posted to the application handler rather than run inline, so the
                        // fragment call happens later on that handler's looper.
                        IreaderApplication.getInstance().getHandler().post(new HelpCenterRunnable(webView));
                    }
                }
            } else if(Enable.equalsIgnoreCase("Sign")){

                boolean signed = jsonObject.optBoolean("Signed", false);
                // Sign data is requested only when the page reports Signed as true.
                if(signed) {
                    SignController.getInstance().requestSignData();
                }
            } else if (Enable.equalsIgnoreCase("Movie")) {

                try{
                    // With a MovieData object, the current activity returns a result and finishes.
                    // The three ids are attached only when all are positive, and optLong gives 0
                    // for absent keys. For example, cinemaid 12, roomid 3 and no mpid give a bare
                    // RESULT_OK. Without MovieData, the code opens a movie screen instead.
                    JSONObject movie = jsonObject.optJSONObject("MovieData");
                    if(movie != null){
                        Long cinemaId = movie.optLong("cinemaid");
                        Long roomId = movie.optLong("roomid");
                        Long scheduleId = movie.optLong("mpid");
                        if(cinemaId>0 && roomId>0 && scheduleId>0){
                            Intent intent = new Intent();
                            intent.putExtra("cinemaid", cinemaId);
                            intent.putExtra("roomid", roomId);
                            intent.putExtra("scheduleid", scheduleId);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }else{
                            activity.setResult(Activity.RESULT_OK);
                        }
                        activity.finish();
                        Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
                    }else {
                        final String action = jsonObject.optString("Action");
                        final String data = jsonObject.optString("Data");
                        // new JSONObject throws when Data is missing or not valid JSON, an empty
                        // string included. The Throwable catch then ends the command with only a
                        // stack trace.
                        final JSONObject jo = new JSONObject(data);

                        int cityId = jo.optInt("cityId");
                        int movieId = jo.optInt("movieId");
                        long cinemaId = jo.optLong("cinemaId");
                        int roomId = jo.optInt("roomId");
                        String scheduledId = jo.optString("scheduledId");
                        // pageType stays -1 unless Action is Season (2) or SeatSelection (3).
                        int pageType = -1;
                        if (action.equalsIgnoreCase("Season")) {
                            pageType = 2;
                        } else if (action.equalsIgnoreCase("SeatSelection")) {
                            pageType = 3;
                        }
                        // loadDiffPlugin runs before the class is looked up by name through the
                        // application class loader. If loadClass fails, it throws
                        // ClassNotFoundException, which is caught below, and no screen opens.
                        PluginManager.loadDiffPlugin("pluginwebdiff_movie");
                        Class<?> cls = null;
                        ClassLoader classLoader = IreaderApplication.getInstance().getClassLoader();
                        cls = classLoader.loadClass("com.torbedor.iReader.movie.ui.activity.MovieActivity");
                        Intent intent = new Intent();
                        intent.putExtra("movie_id", movieId);
                        intent.putExtra("page_type", pageType);
                        intent.putExtra("city_id", cityId);
                        intent.putExtra("cinema_id", cinemaId);
                        intent.putExtra("room_id", roomId);
                        intent.putExtra("scheduele_id", scheduledId);

                        // This branch launches from APP.getCurrActivity(), not from the activity
                        // parameter.
                        intent.setClass(APP.getCurrActivity(), cls);
                        APP.getCurrActivity().startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                                R.anim.push_left_out);
                    }

                } catch(Throwable e) {
                    e.printStackTrace();
                }
            } else if(Enable.equalsIgnoreCase("Location")){
                openLocation(activity, webView, jsonObject.optString("Callback"));
            }else if(Enable.equalsIgnoreCase("AvatarFrame")){
                // The frame data is saved as a raw string, or "" when absent.
                String avatarFrameData = jsonObject.optString("AvatarFrameData");
                AvatarFrameManager.getInstance().saveFrameInfo(avatarFrameData);
            }else if(Enable.equalsIgnoreCase("getBookShelfIds")){
                if(webView != null){
                    String callback = jsonObject.optString("Callback");
                    // BookShelfIdsRunnable reads the ids from the database on the handler's looper
                    // and calls Callback with them. Nothing is posted without a web view.
                    IreaderApplication.getInstance().getHandler().post(new BookShelfIdsRunnable(webView, callback));
                }
            }else if(Enable.equalsIgnoreCase("cloudNoteDetail")){
                if (activity != null) {
                    // Only the book id is filled into the BookSyncInfo sent as the NoteBook
                    // argument. The page opens for a result with request code 5 from the current
                    // activity, while the transition is applied to the passed activity.
                    BookSyncInfo info = new BookSyncInfo();
                    info.bookId = jsonObject.optString("Id");
                    Bundle data = new Bundle();
                    data.putSerializable("NoteBook", info);
                    PageRouter.openUrlForResult(APP.getCurrActivity(), PageRouter.buildPageUrl("BookNoteListFragment"), data, 5,false);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                }
            }

        }

    }

    public static final void handleNoOp(JSONObject jsonObject) {
    }

    /**
     * Calls the page's global clientUnClock function with no arguments; webView must not be null.
     */
    public static final void notifyClientUnClock(WebView webView) {

        webView.loadUrl("javascript:clientUnClock()");
    }


    /**
     * Always carries the book id under "bookid" and adds "percent" only for status 1. The codes
     * map as follows: -2 Start, 3 Wait, 1 Change, 4 Finish, -1 Error, 0 Cancel and 2 Pause. Any
     * other code keeps the Cancel action. For example, status 1 with 37.5 broadcasts Change with
     * percent 37.5.
     */
    public static final void sendDownloadBroadcast(int bid, int status, float percent) {

        Bundle bundle = new Bundle();
        bundle.putInt("bookid", bid);

        String actionStr = "com.torbedor.iReader.download.Cancel";
        switch (status) {
            case -2:
                actionStr = "com.torbedor.iReader.download.Start";
                break;

            case 3:
                actionStr = "com.torbedor.iReader.download.Wait";
                break;

            case 1:
                actionStr = "com.torbedor.iReader.download.Change";
                bundle.putFloat("percent", percent);
                break;

            case 4:
                actionStr = "com.torbedor.iReader.download.Finish";
                break;

            case -1:
                actionStr = "com.torbedor.iReader.download.Error";
                break;

            case 0:
                actionStr = "com.torbedor.iReader.download.Cancel";
                break;

            case 2:
                actionStr = "com.torbedor.iReader.download.Pause";
                break;

            default:
                break;
        }


        Intent i = new Intent();
        i.setAction(actionStr);
        i.putExtras(bundle);
        APP.getAppContext().sendBroadcast(i);
    }


    /**
     * Every broadcast carries DownloadType 1, which matches the type-1 route in
     * dispatchDownloadCallback, plus the file name. downloadType 5 sends Cancel with the package
     * name. Type 4 takes its action from downloadInfo.status, using the same codes as
     * sendDownloadBroadcast.
     */
    public static final void sendDownloadStateBroadcast(FileProperty downloadBag, int downloadType) {

        // Only APK downloads (type 6) with extra info are reported
        if (downloadBag == null || downloadBag.extraInfo == null || downloadBag.type != 6
                || APP.getAppContext() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("DownloadType", 1);
        bundle.putString("FileName", downloadBag.fileName);

        // Error is the fallback. Any downloadType other than 5 or 4 sends it, including 3, which
        // still attaches the progress as percent. A status under type 4 that has no case below, -2
        // included, also leaves Error.
        String actionStr = "com.torbedor.iReader.download.Error";
        switch (downloadType) {

            case 5:
                actionStr = "com.torbedor.iReader.download.Cancel";
                bundle.putString("PackageName", downloadBag.extraInfo.getApkPackageName());
                break;
            case 3:
                bundle.putFloat("percent", (float) downloadBag.downloadInfo.progress);
                break;
            case 4:

                switch (downloadBag.downloadInfo.status) {

                    case 3:
                        actionStr = "com.torbedor.iReader.download.Wait";
                        break;

                    case 1:
                        actionStr = "com.torbedor.iReader.download.Change";
                        bundle.putFloat("percent", (float) downloadBag.downloadInfo.progress);
                        break;

                    case 4:
                        actionStr = "com.torbedor.iReader.download.Finish";
                        break;

                    case 0:
                        actionStr = "com.torbedor.iReader.download.Cancel";
                        break;

                    case 2:
                        actionStr = "com.torbedor.iReader.download.Pause";
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        Intent i = new Intent();
        i.setAction(actionStr);
        i.putExtras(bundle);
        APP.getAppContext().sendBroadcast(i);
    }


    /**
     * A null web view or bundle does nothing. A missing DownloadType key reads as 0 and, like any
     * value other than 1, goes to the default handler.
     */
    public static final void dispatchDownloadCallback(CustomWebView webView, String callback, Bundle bundle) {

        if (webView != null && bundle != null) {
            switch (bundle.getInt("DownloadType", 0)) {
                case 1:
                    downloadCallbackHandler.onDownloadEvent(webView, callback, bundle);
                    break;

                case 0:
                default:
                    defaultCallbackHandler.sendDownloadStatusToWeb(webView, callback, bundle);
                    break;
            }
        }
    }

    private static void openLocation(final Activity activity, final WebView webView, final String callback) {
    }
}
