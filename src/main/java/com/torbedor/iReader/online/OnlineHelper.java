/*
 * Turns integer Handler messages into page and payment actions for a screen that hosts a
 * CustomWebView. Messages the base HandlerMessageHelper does not consume are routed by msg.what:
 * some load URLs or javascript callbacks in the weakly held web view, and some start fee
 * activities for a result. Others relay payment outcomes to page functions, register or unregister
 * a broadcast receiver, drive a popup window with its own web view, or forward work to download,
 * cartoon and push managers. Shared state carries across messages: mFeePurpose and mIsFullOrder,
 * set when an order starts, travel with the 614/615 result. mIsPause, set by onPause and onResume,
 * decides whether fee screens may open. mIsCallBack and mIsReOrder, checked in onActivityResult,
 * can trigger the 627 re-order screen.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.ReFeeLauncher;
import com.torbedor.iReader.online.ui.ReFeeOrderManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.push.PushBookGroup;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowClickListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowCloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowPageListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowStateListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.PopupWindowConfig;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cartoon.cache.CartoonEvent;
import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;
import app.download.ChapTaskManager;
import app.fee.AssetSaveManager;
import fee.FeeHuaFuBaoCallback;
import app.fee.FeeSmsCallback;

/**
 * Generic helper whose T is the controller (an Activity, BaseFragment or WebFragment) kept in the
 * base class's mControler reference; the instanceof checks below choose how to attach views and
 * start activities for each kind.
 */
public class OnlineHelper<T> extends HandlerMessageHelper {
    /**
     * Codes written into the JSON payload by getPayResultJson; only -9000 and -9001 get a message
     * text, while -8000 and any other code get an empty msg.
     */
    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;

    public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";

    /**
     * Compared with the resultCode of request 4096 in onActivityResult; a canceled fee screen is
     * what can trigger the re-order flow.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * Set to 2 by messages 611, 616 and 617, or to the callback's purpose by 609, then sent as
     * arg1 with the 614/615 result that 613 posts.
     */
    protected int mFeePurpose;

    /**
     * 0 for partial orders and 1 for full ones; 611, 616 and 617 always set 0, while 609 derives
     * it from isPartialOrder().
     */
    protected int mIsFullOrder;

    /**
     * Only ever cleared here: when it is true on a canceled request-4096 result and mIsReOrder is
     * also true, 627 is sent once and this flag drops to false.
     */
    protected boolean mIsCallBack;
    /**
     * Page opened by the 627 re-order screen; while it is empty, 627 returns false and opens
     * nothing.
     */
    protected String mReOrderUrl;

    /**
     * While true, 600 saves assets instead of opening the fee screen, and 627 saves assets without
     * opening ActivityReFee.
     */
    public boolean mIsPause;
    private boolean mIsInstalling = false;
    /**
     * Starts true and is restored to true after every request-4096 result, so a false value only
     * suppresses the re-order check for one result.
     */
    protected boolean mIsReOrder = true;
    /**
     * Kept so onConfigurationChanged can dismiss its dialog; replaced each time showPhotoDialog
     * builds a new one.
     */
    ListDialogHelper listDialogHelper;
    /**
     * Checked by showPhotoDialog so a second dialog is not built while this one is showing.
     */
    private AlertDialog alertDialog;
    /**
     * Held weakly so the helper does not keep the web view alive; once it is cleared, loadUrl
     * silently does nothing.
     */
    public WeakReference<CustomWebView> mWebView;

    /**
     * Created anew by each showCityWindow call and stays null until the first one; onBackPress and
     * handleWindowClose act on the latest window.
     */
    protected CommonWindow mCityWindow;
    /**
     * The popup's own web view; before_close callbacks run here, while other callbacks go to
     * mWebView.
     */
    protected WindowWebView mWindowWebView;

    /**
     * Created by registerWxReceiver on 626, 631 or 632 and unregistered when any status message
     * among 624, 625, 629, 630, 633 or 634 arrives.
     */
    protected WxBroadcastReceiver mWxBroadcastReceiver;

    //窗口的状态监听
    private CityWindowStateListener mCityWindowStateListener = new CityWindowHiddenListener(this);
    //窗口内部点击事件监听
    private CityWindowClickListener mCityWindowClickListener = new CityWindowTitleClickListener(this);
    //窗口的关闭事件
    private CityWindowCloseListener mCityWindowCloseListener = new CityWindowCloseClickListener(this);
    //窗口在前台或者后台
    private CityWindowPageListener mCityWindowPageListener = new CityWindowPageStateListener(this);

    /**
     * Stores the web view weakly and marks the helper as serving a web page through the inherited
     * isWebPage flag.
     */
    public OnlineHelper(Activity activity, CustomWebView webview, Handler.Callback callback, T controler) {
        super(activity, callback, controler);
        mWebView = new WeakReference<CustomWebView>(webview);
        isWebPage = true;
    }

    /**
     * The base class gets first pick; only messages it reports as unhandled reach the switch.
     * Returns true for every matched case except default, 612 without an SD card, 627 that cannot
     * proceed, and 910015/910016.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        if (!super.handleMessage(msg)) {
            switch (msg.what) {
                // Both codes treat msg.obj as a URL or javascript string for the main web view.
                case 13:
                case 100:
                    loadUrl((String) msg.obj);
                    break;
                // Acceptance failures only close the progress dialog and show a toast; nothing is
                // retried.
                case 112:
                    hideProgressDialog();
                    APP.showToast(APP.getString(R.string.chapter_accept_fail));
                    break;
                case 119:
                    hideProgressDialog();
                    APP.showToast(APP.getString(R.string.pack_accept_fail));
                    break;
                case 600:
                    APP.hideProgressDialog();
                    if (!mIsPause) {
                        // Request code 4096 ties the fee screen's result to onActivityResult
                        // below.
                        Intent order = new Intent(getActivity(), ActivityFee.class);
                        // With no current activity, no start_from extra is set at all.
                        if (APP.getCurrActivity() != null) {// 从阅读界面或者书城界面进入购买界面时，进行标记
                            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                                order.putExtra("start_from", 1);
                            } else {
                                order.putExtra("start_from", 2);
                            }
                        }
                        if (msg.getData() != null) {
                            // Copied after start_from, so a start_from key in the message bundle
                            // overrides the value chosen above.
                            order.putExtras(msg.getData());
                        }
                        startFeeActivity(order, 4096);
                        // Applied after the start call so the fee screen slides in from the
                        // bottom.
                        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                    } else {
                        AssetSaveManager.getInstance().saveAssets();
                    }
                    break;
                case 611:
                    APP.hideProgressDialog();
                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    // 611 starts an order directly through ReFeeOrderManager, while 617 hands the
                    // same string to a ReFeeLauncher with the purpose and order flag just set.
                    ReFeeOrderManager.getInstance().startOrder((String) msg.obj);
                    break;
                case 617:
                    APP.hideProgressDialog();
                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    new ReFeeLauncher().launch(getActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);
                    break;
                case 609:
                    APP.hideProgressDialog();
                    // The callback arrives as a Serializable in the message bundle under
                    // "feeHuaFuBao"; its purpose and partial flag are saved before startPay so the
                    // later result carries them.
                    FeeHuaFuBaoCallback ch = (FeeHuaFuBaoCallback) msg.getData().getSerializable("feeHuaFuBao");
                    mFeePurpose = ch.purpose;
                    mIsFullOrder = ch.isPartialOrder() ? 0 : 1;
                    ch.startPay();
                    break;
                case 613:
                    // Result string check: ok needs a ';' in the text and "9000" inside the first
                    // segment. For example, "9000;done" gives ok, while "9000" alone (no ';') or
                    // "4000;9000" does not.
                    String ret = (String) msg.obj;
                    boolean ok = false;
                    if (ret != null && ret.indexOf(";") >= 0) {
                        String[] ss = ret.split(";");
                        if (ss != null && ss.length > 0) {
                            if (ss[0].indexOf("9000") >= 0) {
                                ok = true;
                            }
                        }
                    }
                    // Instead of answering the page directly, it reposts the outcome as 614 or 615
                    // with purpose and order flag as arguments; those cases below call the page.
                    APP.sendMessage(ok ? 614 : 615, mFeePurpose, mIsFullOrder);
                    break;
                case 614:
                    loadUrl("javascript:alipay_status(true)");
                    hideProgressDialog();
                    break;
                case 615:
                    String html = "javascript:alipay_status(false,";
                    // A null obj falls back to the default JSON, so the page receives
                    // alipay_status(false,{"code":-8000,"msg":""}).
                    String msgStr = (msg.obj == null) ? getPayResultDefaultJson() : String.valueOf(msg.obj);
                    loadUrl(html + msgStr + ")");
                    hideProgressDialog();
                    break;

                case 610:
                    hideProgressDialog();
                    // The second argument is an asset file name that PayAppInstallListener
                    // receives; installHuaFuBao copies such an asset out before installing.
                    showInstallDialog(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                    break;
                case 612:
                    hideProgressDialog();
                    // The install needs external storage, so without an SD card only a toast is
                    // shown and the message is reported as unhandled.
                    if (!StorageUtil.isSdcardAvailable()) {
                        APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                        result = false;
                        break;
                    }
                    showInstallDialog(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                    break;
                case 601:
                case 605:
                    // Success replies for 601 and 605 share the page's smsSendConfirm(true)
                    // callback.
                    loadUrl("javascript:smsSendConfirm(true)");
                    hideProgressDialog();
                    break;
                case 602:
                case 603:
                    // A chapter refused from the page (its status-2 fee session): its task ends, so the chapter queue goes on and it can be asked again.
                    if (AssetSaveManager.getInstance().getCurrentStatus() == 2) {
                        ChapTaskManager.getInstance().cancelTask(AssetSaveManager.getInstance().getCurrentPath());
                    }
                    loadUrl("javascript:smsSendConfirm(false)");
                    hideProgressDialog();
                    break;
                //使用回调形式通知订阅成功
                case 606:
                    // The success notice goes through the Serializable callback object carried in
                    // the bundle under "feeSMS", not through the web view.
                    FeeSmsCallback cb = (FeeSmsCallback) msg.getData().getSerializable("feeSMS");
                    cb.notifySuccess();
                    break;
                case 621:
                    // The configuration is reloaded first so initVersion sees the current reader
                    // skin.
                    ConfigMgr.getInstance().load();
                    APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                    break;

                //微信回调使用到的
                case 624:
                    // The receiver is unregistered before the page is told, so later broadcasts no
                    // longer reach this helper.
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:wx_status(true)");
                    break;
                case 625: {
                    // As with 615, a missing payload becomes the default -8000 JSON passed as the
                    // second argument of wx_status.
                    String jsonStr = msg.obj == null ? getPayResultDefaultJson() : String.valueOf(msg.obj);
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:wx_status(false," + jsonStr + ")");
                }
                break;
                //QQ钱包回调使用到的
                case 629:
                    // 629/630 mirror 624/625 but call the page's qq_wallet_status; 633/634 call
                    // payeco_status, and the failure form there takes no payload.
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:qq_wallet_status(true)");
                    break;
                case 630: {
                    String jsonStr = msg.obj == null ? getPayResultDefaultJson() : String.valueOf(msg.obj);
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:qq_wallet_status(false," + jsonStr + ")");
                }
                break;
                case 633:
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:payeco_status(true)");
                    break;
                case 634:
                    unregisterWxReceiver();
                    hideProgressDialog();
                    loadUrl("javascript:payeco_status(false)");
                    break;
                case 628:
                    // The token is placed between single quotes so the page receives it as a
                    // javascript string argument.
                    loadUrl("javascript:getTokenResult('" + (String) msg.obj + "')");
                    break;
                case 626:
                    // 626, 631 and 632 each close the progress dialog and register a fresh
                    // receiver for the six fee broadcast actions.
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;
                case 631:
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;
                case 632:
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;
                case 627:
                    APP.hideProgressDialog();
                    if (TextUtils.isEmpty(mReOrderUrl)) {
                        result = false;
                        break;
                    }
                    // A network type of -1 ends the flow before assets are saved or any screen
                    // opens.
                    if (Device.getNetType() == -1) {
                        result = false;
                        break;
                    }
                    // Assets are saved whenever the URL and network checks pass, even when paused
                    // and no screen opens.
                    AssetSaveManager.getInstance().saveAssets();
                    if (!mIsPause) {
                        Intent reFee = new Intent(getActivity(), ActivityReFee.class);
                        reFee.putExtra("url", mReOrderUrl);
                        // Request 4097 has no branch in onActivityResult, so this screen's result
                        // is ignored here.
                        startFeeActivity(reFee, 4097);
                        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                    }
                    break;

                case 173:
                    // Falls back to a plain load unless the controller is a live WebFragment,
                    // which instead gets loadNavUrl with arg1 as its extra argument.
                    if (mControler == null || mControler.get() == null || !(mControler.get() instanceof WebFragment)) {
                        loadUrl(String.valueOf(msg.obj));
                    } else {
                        ((WebFragment) mControler.get()).loadNavUrl(String.valueOf(msg.obj), msg.arg1);
                    }
                    break;
                case 622:
                    if (mControler == null || mControler.get() == null || !(mControler.get() instanceof WebFragment)) {
                        // The same find-book URL with common parameters appended; a WebFragment
                        // controller loads it through loadUrlAndMark instead.
                        loadUrl(URL.appendURLParam(URL.URL_MY_FINDBOOK));
                    } else {
                        ((WebFragment) mControler.get()).loadUrlAndMark(URL.appendURLParam(URL.URL_MY_FINDBOOK));
                    }
                    break;
                case 3006:
                    if (msg.obj != null) {
                        // A non-null group is reposted as 3005 after 500 ms, so the download
                        // starts on a later pass through this handler.
                        APP.sendMessageDelay(3005, msg.obj, 500L);
                    }
                    break;
                case 616:
                    APP.hideProgressDialog();
                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    ReFeeOrderManager.getInstance().startReOrder((String) msg.obj);
                    break;

                case 3005:
                    // A wrong obj type or a download failure is caught and printed, so it cannot
                    // escape handleMessage.
                    try {
                        if (msg.obj == null)
                            break;

                        PushBookGroup group = (PushBookGroup) msg.obj;
                        PushManager.getInstance().downloadBookGroup(group);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 910003:
                    ImageItem errorItem = (ImageItem) msg.obj;
                    // 910003 and 910004 pass the ImageItem to PaintTaskManager: an error item
                    // updates its status, while a finished one is announced.
                    PaintTaskManager.getInstance().updateStatus(errorItem);
                    break;
                case 910004:
                    ImageItem coverItem = (ImageItem) msg.obj;
                    PaintTaskManager.getInstance().notifyFinished(coverItem);
                    break;
                case 910015:
                    CartoonHelper.addSelectedChapter((ImageItem) msg.obj);

                    // The chapter is recorded but the message is still reported as unhandled, so
                    // the caller treats it as not consumed.
                    result = false;
                    break;
                case 910016:
                    CartoonHelper.addSelectedChapter((ImageItem) msg.obj);

                    result = false;
                    break;
                case 910017:
                    com.torbedor.iReader.cartoon.CartoonUtils.openCartoonFromResult((CartoonEvent) msg.obj);
                    break;
                case 910018:
                    // When a refresh is already pending a failure toast is shown; otherwise the
                    // flag is raised. Either way, the event becomes the load listener.
                    if (ActivityCartoon.isNeedRefresh()) {
                        APP.showToast(APP.getString(R.string.reminder_update_fail));
                    } else {
                        ActivityCartoon.setNeedRefresh(true);
                    }
                    CartoonHelper.setLoadListener((CartoonEvent) msg.obj);
                    break;
                //showCityWindow
                case 10003:
                    // msg.obj is the popup's JSON configuration, parsed by PopupWindowConfig in
                    // showCityWindow.
                    String titleString = (String) msg.obj;
                    showCityWindow(titleString);
                    break;
                case 10004:
                    String result1 = (String) msg.obj;
                    // msg.obj is the close JSON read by handleWindowClose.
                    handleWindowClose(result1);
                    break;
                case 8101:
                    APP.hideProgressDialog();
                    APP.showToast(APP.getString(R.string.upload_icon_msg_error));
                    break;
                case 910028:
                    // Reads the upload URL and the position; a position of 2 adds a third option
                    // to the photo dialog.
                    Bundle b = msg.getData();
                    if (b != null) {
                        String uploadUrl = b.getString("uploadUrl");
                        int type = b.getInt("position");
                        showPhotoDialog(uploadUrl, type);
                    }
                    break;
                case 1111113:
                    // The update tip is shown in the helper's own activity.
                    SoftUpdateManager.showUpdateTipInActivity(getActivity());
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        // Only the flag changes; the window listeners added in onResume stay registered.
        mIsPause = true;
    }

    @Override
    public void onResume() {
        // Listeners are added on every resume and never removed in this class.
        mIsPause = false;
        //添加窗口状态的监听
        CityWindowManager.getInstance().addStateListener(mCityWindowStateListener);
        //添加系统状态监听
        CityWindowManager.getInstance().addPageListener(mCityWindowPageListener);
    }

    /**
     * Returns true when the press was consumed: first by going back in the popup's web view
     * history, then by hiding a visible popup. Otherwise it returns false so the caller can handle
     * back itself.
     */
    public boolean onBackPress() {
        boolean result = true;
        //优先查看WebView能不能返回
        if (mWindowWebView != null && mWindowWebView.canGoBack()) {
            mWindowWebView.goBack();
        } else if (mCityWindow != null && mCityWindow.isShown()) {
            //隐藏窗口
            CityWindowManager.getInstance().hideWindow(2, mCityWindow);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The dialog's listener receives this helper and the asset name, which installHuaFuBao can
     * later copy and install.
     */
    private void showInstallDialog(String mssage, String apkName) {
        APP.showDialog(mssage, new PayAppInstallListener(this), apkName);
    }

    /**
     * Marks installing first, then opens the named asset. If opening fails it only logs and
     * returns, so nothing is copied or installed. Otherwise the asset goes to the cache directory
     * path and is installed from there.
     */
    final void installHuaFuBao(String installFile) {
        mIsInstalling = true;
        InputStream is = null;
        try {
            is = APP.getAppContext().getAssets().open(installFile);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }
        String path = PATH.getCacheDir() + installFile;
        FILE.copy(is, path);
        ApkInstallChecker.installApk(getActivity().getApplicationContext(), path);
    }

    //注册微信广播接收器
    private void registerWxReceiver() {
        // One filter covers success and failure actions for three payment channels, so a single
        // receiver serves 626, 631 and 632.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");

        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");

        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");

        mWxBroadcastReceiver = new WxBroadcastReceiver();
        getActivity().registerReceiver(mWxBroadcastReceiver, filter);
    }

    /**
     * Exceptions are swallowed because several status messages call this even when no receiver is
     * registered, and Android throws for an unregistered receiver.
     */
    private void unregisterWxReceiver() {
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the manager reports a window can be shown. The parsed config sets mask,
     * size, title and close behaviour. The window is built hidden and attached to the controller's
     * activity content or fragment root view, then shown through the manager. With no live
     * controller it is built but never attached or shown.
     */
    private void showCityWindow(String titleString) {

        if (!CityWindowManager.getInstance().isAvailable()) {
            return;
        }
        //解析关闭的json串
        final PopupWindowConfig mPopupWindowConfig = new PopupWindowConfig();
        //json串的解析
        mPopupWindowConfig.parse(titleString);
        mCityWindow = new CommonWindow(APP.getAppContext());
        // A non-empty title shows the title bar and also forces the close control to appear.
        boolean isTitleValidate = !com.torbedor.iReader.tools.StringUtil.isEmpty(mPopupWindowConfig.title);
        boolean isShowClose = mPopupWindowConfig.isClose;
        //设置蒙层
        mCityWindow.setMask(mPopupWindowConfig.mask);
        //设置点击窗口外层移除
        mCityWindow.setMaskClose(mPopupWindowConfig.maskClose);
        //设置蒙层的透明度
        mCityWindow.setMaskTransparent(mPopupWindowConfig.maskTransparent);
        //设置显示返回键
        mCityWindow.setShowClose(isTitleValidate || isShowClose);
        //设置能否关闭窗口
        mCityWindow.setClosable(isShowClose);
        //窗口的宽高
        mCityWindow.setWindowSize(mPopupWindowConfig.size);
        //设置头部信息
        mCityWindow.setTitleBar(isTitleValidate, mPopupWindowConfig.title);
        //添加内部点击事件监听
        mCityWindow.setClickListener(mCityWindowClickListener);
        //监听窗口的关闭点击事件
        mCityWindow.setCloseListener(mCityWindowCloseListener);
        //只是用来处理WebView的加载状态
        mCityWindow.setLoadListener(new CityWindowLoadCallback(this));

        mWindowWebView = mCityWindow.getWebView();
        //加载html
        if (!com.torbedor.iReader.tools.StringUtil.isEmpty(mPopupWindowConfig.html)) {
            // Inline html takes priority; the url is loaded only when html is empty, and with
            // neither the web view stays blank.
            mWindowWebView.loadDataWithBaseURL(null, mPopupWindowConfig.html, "text/html", "utf-8", null);
        } else if (!com.torbedor.iReader.tools.StringUtil.isEmpty(mPopupWindowConfig.url)) {
            mWindowWebView.loadUrl(mPopupWindowConfig.url);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.BOTTOM;

        // Kept hidden until CityWindowManager.showWindow reveals it, so adding the view does not
        // flash it early.
        mCityWindow.setVisibility(View.GONE);

        if (mControler != null && mControler.get() != null) {

            if ((Object) mControler.get() instanceof Activity) {
                ((Activity) (Object) mControler.get()).addContentView(mCityWindow, params);
            } else if (mControler.get() instanceof BaseFragment) {
                ((ViewGroup) mControler.get().getView()).addView(mCityWindow, params);
            }
            //显示窗口
            CityWindowManager.getInstance().showWindow(2, mCityWindow);
        }
    }


    /**
     * Reads callback, data, before_close and location from the close JSON. The before_close
     * function runs in the popup's web view before it is hidden. Afterwards location, if present,
     * is loaded in the main web view; otherwise callback is called there, with data as its
     * argument when data is non-empty. For example, {"callback":"onClose","data":"1"} loads
     * javascript:onClose(1). Malformed JSON is printed, and the window stays shown.
     */
    private void handleWindowClose(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            //这里的回调是json里面回来的回调
            String cb = jsonObj.optString("callback", null);
            String data = jsonObj.optString("data", "");
            String cbbefore = jsonObj.optString("before_close", "");
            String location = jsonObj.optString("location", "");
            //执行关闭前的回调
            if (!com.torbedor.iReader.tools.StringUtil.isEmpty(cbbefore) && !com.torbedor.iReader.tools.StringUtil.isEmpty(data)) {
                mWindowWebView.loadUrl("javascript:" + cbbefore + "(" + data + ")");
            } else if (!com.torbedor.iReader.tools.StringUtil.isEmpty(cbbefore)) {
                mWindowWebView.loadUrl("javascript:" + cbbefore + "()");
            }
            CityWindowManager.getInstance().hideWindow(2, mCityWindow);
            //location 比 callback优先级高
            if (!com.torbedor.iReader.tools.StringUtil.isEmpty(location)) {
                loadUrl(location);
            } else if (!com.torbedor.iReader.tools.StringUtil.isEmpty(cb) && !com.torbedor.iReader.tools.StringUtil.isEmpty(data)) {
                loadUrl("javascript:" + cb + "(" + data + ")");
            } else if (!com.torbedor.iReader.tools.StringUtil.isEmpty(cb)) {
                loadUrl("javascript:" + cb + "()");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4096 (the fee screen from 600) is examined; any other request code is
        // ignored.
        switch (requestCode) {
            case 4096:
                try {
                    // A canceled fee screen with mIsCallBack and mIsReOrder both true sends 627
                    // once through the activity's handler, which may open the re-order screen. Any
                    // exception, such as a cast failure on a non-ActivityBase, is swallowed.
                    if (resultCode == RESULT_CANCELED && mIsCallBack && mIsReOrder) {
                        ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(627);
                        mIsCallBack = false;
                    }
                    mIsReOrder = true;
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    public void showPhotoDialog(String url, int type) {
        // The dialog is rebuilt only when none exists or the last one was dismissed, so repeated
        // 910028 messages do not stack dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            Map<Integer, String> dialogItemMap = new ArrayMap<Integer, String>();
            dialogItemMap.put(1, APP.getString(R.string.upload_icon_take_photo));
            dialogItemMap.put(2, APP.getString(R.string.upload_icon_take_local));
            // Key 3 is added only for type 2; keys 1 and 2 are always present, and the listener
            // receives the type to tell the cases apart.
            if (type == 2) {
                dialogItemMap.put(3, APP.getString(R.string.avart_frame_select));
            }
            listDialogHelper = new ListDialogHelper(getActivity(), dialogItemMap);

            alertDialog = listDialogHelper.buildDialogSys(getActivity(), new PhotoSourceClickListener(this, type));
            alertDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Overrides the base behaviour so only an ActivityBase host's progress dialog is closed;
        // other activities are left untouched.
        if (getActivity() != null && getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).hideProgressDialog();
        }
    }

    /**
     * Starting from the controller means the result returns to that activity or fragment. A
     * controller of any other type, or a cleared reference, starts nothing.
     */
    private void startFeeActivity(Intent intent, int requestCode) {
        if (mControler != null && mControler.get() != null) {
            if ((Object) mControler.get() instanceof Activity) {
                ((Activity) (Object) mControler.get()).startActivityForResult(intent, requestCode);
            } else if (mControler.get() instanceof BaseFragment) {
                mControler.get().startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * All page calls in this class, including javascript: callbacks, go through here and are
     * dropped once the web view is gone.
     */
    protected void loadUrl(String url) {
        if (mWebView != null && mWebView.get() != null) {
            mWebView.get().loadUrl(url);
        }
    }

    /**
     * Payload used when a failure arrives without its own JSON: code -8000 with an empty msg.
     */
    public static String getPayResultDefaultJson() {
        return getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
    }

    /**
     * Builds {"code":…,"msg":…}; only -9001 and -9000 get localized text. For example, -9000
     * yields code -9000 with the user-cancel string.
     */
    public static String getPayResultJson(int code) {
        String msg = "";
        switch (code) {
            case PAY_RESULT_CODE_NET_ERROR:
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;
            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;
            case PAY_RESULT_CODE_UNHANDLE:
                msg = "";
                break;
            default:
                msg = "";
                break;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A configuration change dismisses any open photo-source dialog through its helper; the helper
     * itself is kept.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (listDialogHelper != null) {
            listDialogHelper.tryDimissAlertDialog();
        }
    }


}
