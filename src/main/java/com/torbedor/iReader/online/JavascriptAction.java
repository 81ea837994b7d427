package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.WebShareStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;

import org.json.JSONObject;

import app.download2.AccountJsBridge;
import app.download2.WebJsBridge;
import app.eltetro.DownloadDispatcher;

/**
 * The bridge a page reaches as "TorbeDorJS" (and the app's other sources of commands: pushed
 * commands, shelf windows, plug-ins). do_command takes one command, a JSON object
 * {"Action": name, "Data": {...}}, and runs it on the main thread:
 * <ul>
 * <li>a command that carries "Enable" is a page feature (book lists, message center, sign-in,
 * help center, ...): WebJsBridge.handleJsAction;</li>
 * <li>download, onlineReader / readNow (download and read), downloadDirect, batchDownload,
 * batchDownloadOthers, openBook, orderChapters: the shelf's book downloads;</li>
 * <li>order, recharge: purchase; chapPackDownload, QRDownload: the order dispatcher;</li>
 * <li>addSoft, UseApp, app, checkAppStatus, checkNetwork, scan, openReaderPage, openWebPage:
 * app downloads and pages;</li>
 * <li>listenBook, login, bindPhone, autoRegister, authorize, thirdLogin, changePassword,
 * launchBindPhone: the account;</li>
 * <li>upload: a picture upload; webViewAction, webHidden: the page's fragment;</li>
 * <li>share: the page's share (Share.shareWeb's fields), whose outcome the page is told.</li>
 * </ul>
 */
public class JavascriptAction {

    /** The page's host (a WebFragment), told of what the page asks of it. */
    public interface ActionListener {
        void setWebHidden(boolean isHidden);

        void showFeedbackMenu();

        void refreshUploadIcon(String uploadUrl, int webViewHashTag);

        void onWebViewAction(AbsDownloadWebView webView, int viewId, int after);
    }

    /** The host of a web view as its commands name it. */
    public static final class WebFragment {
        private final ActionListener listener;

        public WebFragment(ActionListener listener) {
            this.listener = listener;
        }

        /** The page is the help center: it gets the feedback menu. */
        public void onHelpCenter() {
            listener.showFeedbackMenu();
        }

        public void onTimeout(boolean timeout) {
            listener.setWebHidden(timeout);
        }

        public void uploadIcon(String uploadUrl, int position) {
            listener.refreshUploadIcon(uploadUrl, position);
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WebView mWebView;
    private ActionListener mListener;

    public JavascriptAction() {
        this(null);
    }

    public JavascriptAction(WebView webView) {
        mWebView = webView;
    }

    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void do_command(final String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(command);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(command);
                }
            });
        }
    }

    private Activity activity() {
        if (mWebView != null && mWebView.getContext() instanceof Activity) {
            return (Activity) mWebView.getContext();
        }
        return APP.getCurrActivity();
    }

    private void dispatch(String command) {
        try {
            JSONObject json = new JSONObject(command);
            String action = json.optString("Action", "");
            JSONObject data = json.optJSONObject("Data");
            if (data == null) {
                data = new JSONObject();
            }
            Activity activity = activity();
            AbsDownloadWebView webView = mWebView instanceof AbsDownloadWebView ? (AbsDownloadWebView) mWebView : null;
            if (json.has("Enable")) {
                WebJsBridge.handleJsAction(activity, webView, json);
            } else if (action.equalsIgnoreCase("download")) {
                WebJsBridge.defaultCallbackHandler.downloadBookJson(json);
            } else if (action.equalsIgnoreCase("onlineReader") || action.equalsIgnoreCase("readNow")) {
                WebJsBridge.defaultCallbackHandler.downloadAndRead(json);
            } else if (action.equalsIgnoreCase("downloadDirect")) {
                WebJsBridge.defaultCallbackHandler.downloadBookDirect(json);
            } else if (action.equalsIgnoreCase("batchDownload")) {
                WebJsBridge.defaultCallbackHandler.processAllCommands(data);
            } else if (action.equalsIgnoreCase("batchDownloadOthers")) {
                WebJsBridge.defaultCallbackHandler.processCommandsExceptCurrent(data);
            } else if (action.equalsIgnoreCase("openBook")) {
                WebJsBridge.defaultCallbackHandler.openBookFromJson(data);
            } else if (action.equalsIgnoreCase("orderChapters")) {
                WebJsBridge.defaultCallbackHandler.orderBookChapters(data);
            } else if (action.equalsIgnoreCase("order")) {
                WebJsBridge.cancelCallbackHandler.doOrder(json);
            } else if (action.equalsIgnoreCase("recharge")) {
                WebJsBridge.cancelCallbackHandler.doRecharge(data);
            } else if (action.equalsIgnoreCase("chapPackDownload") || action.equalsIgnoreCase("QRDownload")) {
                DownloadDispatcher.getInstance().handleOrderJson(json);
            } else if (action.equalsIgnoreCase("addSoft") || action.equalsIgnoreCase("UseApp")) {
                WebJsBridge.downloadCallbackHandler.dispatchAppCommand(activity, webView, action, data);
            } else if (action.equalsIgnoreCase("app")) {
                WebJsBridge.downloadCallbackHandler.handleAppAction(activity, data.optString("AppAction"), data.optString("AppData"));
            } else if (action.equalsIgnoreCase("checkAppStatus")) {
                WebJsBridge.downloadCallbackHandler.checkAppStatus(activity, mWebView, data);
            } else if (action.equalsIgnoreCase("checkNetwork") && webView != null) {
                WebJsBridge.downloadCallbackHandler.checkNetwork(webView);
            } else if (action.equalsIgnoreCase("scan")) {
                WebJsBridge.downloadCallbackHandler.openScanner(data);
            } else if (action.equalsIgnoreCase("openReaderPage")) {
                WebJsBridge.downloadCallbackHandler.openReaderPage(activity, json);
            } else if (action.equalsIgnoreCase("openWebPage")) {
                WebJsBridge.downloadCallbackHandler.openWebPage(activity, json);
            } else if (action.equalsIgnoreCase("listenBook")) {
                AccountJsBridge.openListenBook(activity, mWebView, data);
            } else if (action.equalsIgnoreCase("login")) {
                WebJsBridge.jsBridgeHelper.loginWithData(data);
            } else if (action.equalsIgnoreCase("bindPhone")) {
                WebJsBridge.jsBridgeHelper.bindPhone(data);
            } else if (action.equalsIgnoreCase("autoRegister")) {
                WebJsBridge.jsBridgeHelper.autoRegister(data);
            } else if (action.equalsIgnoreCase("authorize")) {
                WebJsBridge.jsBridgeHelper.authorizePlatform(data);
            } else if (action.equalsIgnoreCase("thirdLogin")) {
                WebJsBridge.jsBridgeHelper.thirdPartyLogin(activity, data);
            } else if (action.equalsIgnoreCase("changePassword")) {
                WebJsBridge.jsBridgeHelper.changePassword(activity, data);
            } else if (action.equalsIgnoreCase("launchBindPhone")) {
                WebJsBridge.jsBridgeHelper.launchBindPhone(activity, data);
            } else if (action.equalsIgnoreCase("upload")) {
                JsBridgeConfig.handleUploadRequest(activity, webView, data);
            } else if (action.equalsIgnoreCase("share")) {
                Share.getInstance().shareWeb(activity, data, new WebShareStatus(mWebView));
            } else if (action.equalsIgnoreCase("webViewAction") && mListener != null) {
                mListener.onWebViewAction(webView, data.optInt("ViewId"), data.optInt("After"));
            } else if (action.equalsIgnoreCase("webHidden") && mListener != null) {
                mListener.setWebHidden(data.optBoolean("Hidden"));
            } else {
                LOG.E("js", "unknown command: " + action);
            }
        } catch (Exception e) {
            LOG.E("js", "do_command", e);
        }
    }
}
