/*
 * A static facade that plugin code calls to reach host services: toasts and dialogs, accounts and
 * login, analytics events, cached HTTP and image loading, bookshelf and local-book access,
 * fragment navigation, sharing, and audiobook playback and download. Many methods forward straight
 * to a host singleton or utility, often wrapping a plugin-side listener in a host listener so
 * plugin code never handles host callback types. Audio player, fee and sleep-timer events reach
 * plugins through static listener collections, each fed by one shared host-side callback, with
 * chapter data turned into Bundles on the way. Play, pause, stop, seek, speed and playlist
 * commands are sent as Intents to VoiceService rather than called directly.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.ServerPrefs;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.DigestShareDialog;
import com.torbedor.iReader.Platform.Share.ShareDialog2;
import com.torbedor.iReader.Platform.Share.BookShareStatus;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserPrefsKeys;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.search.SearchBookManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyError;
import com.torbedor.iReader.cache.VolleyImageListenerAdapter;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.dict.TranslateWordListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.fileDownload.DownloadListener;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.local.filelocal.FileLocalManager;
import com.torbedor.iReader.office.OfficeManager;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.booklist.BookInBookListDialog;
import com.torbedor.iReader.online.ui.booklist.BookListData;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.plugin.dync.PluginLaunchInfo;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.plugin.search.ClearInvalidBookListener;
import com.torbedor.iReader.plugin.search.IHttpEvent;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.setting.ui.SettingNavigator;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.IFragmentNotify;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ProgressDialog;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClockTimer;
import com.torbedor.iReader.voice.media.ClockTimerCallback;
import com.torbedor.iReader.voice.media.MediaListenerAdapter;
import com.torbedor.iReader.voice.media.PlayNotificationManager;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.CacheListener;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.torbedor.net.IHttpChannel;

import app.audio.entry.AudioPlayEntryUtils;
import app.book.BookDrawStyle;
import app.book.BookInfo2;
import app.book.LocalFileItem;
import app.download.BookDownloadManager;
import app.bookshelf.sync.FreeLimitManager;
import app.bookshelf.sync.TabConfig;
import app.drasalia.AudioAsset;
import app.drasalia.DrasaLiaHelper;
import download.DownloadInfo2;
import app.fee.AssetSaveManager;
import app.drasalia.callback.ActionCallback;
import com.torbedor.iReader.guide.GuideConfig;
import app.httpcache.CacheType;
import app.httpcache.HttpCacheManager;
import app.download2.LoginState;
import app.download2.WebJsBridge;
import config.DataSyncManager;
import app.eltetro.ReadOrderTaskManager;
import statusbar.StatusBarHelper;
import app.upload2.AppTopics;
import ex.VoiceDataLoader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; the class holds no instance state, only static constants, flags and
 * listener collections shared by all plugin callers.
 */
public class PluginRely {
	// 宿主版本
	static final int appVersion = 206;
	// API版本
	@VersionCode(742) private static final int apiVersion = 752;
	// 网络类型
	public static final int NET_TYPE_INVALID = -1;
	public static final int HTTP_NET_TYPE_INVALID = -1;
	public static final int NET_TYPE_CMWAP = 0;
	public static final int NET_TYPE_UNIWAP = 2;
	public static final int NET_TYPE_WIFI = 3;
	public static final int NET_TYPE_3G_CMWAP = 4;
	public static final int NET_TYPE_3G_CMNET = 5;
	public static final int NET_TYPE_UNINET = 8;
	public static final int NET_TYPE_CTWAP = 9;
	public static final int NET_TYPE_CTNET = 10;
	public static final int NET_TYPE_CMNET = 1;
	public static final int NET_TYPE_4G_CMWAP = 6;
	public static final int NET_TYPE_4G_CMNET = 7;
	public static final int NET_TYPE_CTLTE = 11;
	//开放外部调用
	public static final String URL_BASE_PHP = URL.URL_BASE_PHP;
	public static final String URL_BASE_CPS = URL.URL_BASE_CPS;
	public static final String URL_CLOUD_MY_NOTEBOOK = URL.URL_CLOUD_MY_NOTEBOOK;
	/**
	 * These two are non-final reference copies taken when the class initialises, so later
	 * reassignment of the URL fields is not seen through them, and plugin code can reassign them
	 * here.
	 */
	@VersionCode(730) public static String URL_UC_HTTPS_BASE = URL.URL_UC_HTTPS_BASE;
	@VersionCode(730) public static String URL_RESTORE= URL.URL_RESTORE;

    //在线封面下载
    @VersionCode(663) public static final String URL_COVER_DOWNLOAD = URL.URL_COVER_DOWNLOAD;
    @VersionCode(620) public static final String URL_BOOK_ONLINE_DETAIL = URL.URL_BOOK_ONLINE_DETAIL;
    @VersionCode(720) public static final String URL_BOOK_DETAIL = URL.URL_BOOK_DETAIL;

    /** 回调事件: HTTP连接_发生错误 **/
	public static final int HTTP_EVENT_ON_ERROR							= 0;
	/** 回调事件: HTTP连接_请求完成_字符串 **/
	public static final int HTTP_EVENT_ON_FINISH_STRING					= 5;	
  
	// 平台跳转来源
	public static final int PLATFORM_JUMP_SOURCE_NORMAL = 0;
	public static final int PLATFORM_JUMP_SOURCE_BOOK_SHELF = 1;
	public static final int PLATFORM_JUMP_SOURCE_BOOK_LIBRARY = 2;
	public static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3;
	public static final int PLATFORM_JUMP_SOURCE_BOOK_LIST = 4;
	@VersionCode(650) public static boolean mRefreshBookDetail;
	public static final int PLATFORM_JUMP_SOURCE_AUTHOR = 5;
	public static final int PLATFORM_JUMP_SOURCE_GROUP = 6;
	// 请求启动收费intent的请求码
	public static final int CODE_REQUEST_START_FEE_INTENT = 0x1000;
    public static final int CODE_LOGIN_ACTIVITY                = 0x7000;
	/** 获取书籍直连URL使用缓存 */
	public static final int GET_URL_USE_CACHE = 0x0000001;	
	/** 获取书籍直连URL需要直连 */
	public static final int GET_URL_REQUEST = 0x0000002;
	/** 获取书籍直连URL无效缓存需要直连 */
	public static final int GET_URL_CACHE_INVALID_REQUEST = 0x0000004;
	/** 获取书籍直连URL保持缓存 */
	public static final int GET_URL_SAVE_CACHE = 0x0000008;
	
	public static final int MSG_CLOSETOP = 910027;
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 121;
	public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 122;
	// SD卡扫描插件ID
	public static final String ID_SCAN_SD05 = "sd05";
	//添加书架成功
	@VersionCode(680) public static final int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
	//添加书架失败
	@VersionCode(680) public static final int MSG_ADD_BOOKSHELF_FAIL = 920007;

	// 播放状态
	@VersionCode(640) public static final int PLAYING = 3;
	// 书籍类型 《有声书》
	@VersionCode(710) public static final int BOOKTYPE_VOICE = 26;
	@VersionCode(640) public static final int BOOKTYPE_VOICE2 = 27;
	/**
	 * TYPE_ALBUM holds the same value as BOOKTYPE_VOICE2, so the two cannot appear as separate
	 * case labels in one switch.
	 */
	@VersionCode(680) public static final int TYPE_ALBUM = 27;
	
    // 订阅更新服务
	@VersionCode(720) public static final String SUBSCRIBE_ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";
	@VersionCode(720) public static final String SUBSCRIBE_ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
	@VersionCode(720) public static final String SUBSCRIBE_ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";
	/**
	 * startService matches these flags exactly in a switch, so a combined value such as 0x3
	 * matches neither case and starts no service.
	 */
	@VersionCode(720) public static final int SERVICE_FLAG_SUBSCRIBE = 0x1;
	@VersionCode(750) public static final int SERVICE_FLAG_VOICE = 0x2;

	
	public static Context getAppContext() {
		return APP.getAppContext();
	}

	public static void showToast(int id) {		
		APP.showToast(id);
	}

	public static void showToast(final String msg) {		
		APP.showToast(msg);
	}

	public static void showProgressDialog(final String msg) {
		APP.showProgressDialog(msg);
	}

	/**
	 * A null listener falls back to the plain dialog; otherwise the host dialog's cancel event is
	 * forwarded to the plugin listener with its data object unchanged.
	 */
	@VersionCode(650) public static void showProgressDialog(String msg, IPluginOnDialogEventListener listener) {
		if (null == listener) {
			APP.showProgressDialog(msg);
		}else {
			APP.showProgressDialog(msg, new ProgressDialog.OnDialogEventListener() {
				
				@Override
				public void onCancel(Object data) {			
					listener.onCancel(data);
				}
			});
		}
	}

	public static void hideProgressDialog() {
		APP.hideProgressDialog();
	}

	// 手动开始当前下载任务
	public static void startCurrDownloadTask() {
		AssetSaveManager.getInstance().resumePending();
	}

	/**
	 * Returns the same Device.getVersion() value as getHostVersion.
	 */
	public static String getP3() {
		return Device.getVersion();
	}

	public static int getNetType() {
		return Device.getNetworkType();
	}
	
	// 立即获取网络类型
	public static int getNetTypeImmediately() {
		// Queries DeviceInfor with the application context each call, unlike getNetType, which
		// reads Device.getNetworkType().
		return DeviceInfor.getNetTypeImmediately(APP.getAppContext());
	}

	// 获取用户的ssid
	public static String getUserSSID() {
		return Account.getInstance().getSessionId();
	}

	// 获取用户名
	public static String getUserName() {
		return Account.getInstance().getUserName();
	}
	
	// 获取Server缓存信息
	public static String getSPHelpServerString(String key, String value) {
		return ServerPrefs.getInstance().getString(key, value);
	}

	/**
	 * Looks the book up by its database ID and returns its file path, or an empty string rather
	 * than null when no row matches.
	 */
	public static String getBookItemFile(int bookID) {
		BookItem book = DBAdapter.getInstance().queryBookID(bookID);
		if(book != null) {
			return book.mFile;
		} else {
			return "";
		}
	}

	public static void tryFixAccount() {
		AccountBase.refreshAccountState();
	}

	// 回调宿主后退接口
	public static void onBackPress(final BaseFragment fragment) {
		if (null != fragment) {
			fragment.finish();
		}
	}
	
	/** ==========================状态栏模式=====================================================*/	
	// 检测系统的修改状态栏模式是否可用
	public static boolean supportSetStatusBarMode(){
		return StatusBarHelper.isAdvancedMode();
	}
	
    /** 获取状态栏颜色 */
    public static int getStatusBarColor(){
    	return StatusBarHelper.getStatusBarCoverColor();
    }
    
    // 根据夜间模式调整状态栏颜色
    public static int getStatusBarColor(int color){
    	return StatusBarHelper.getNightAdjustedColor(color);
    }

	public static int getStatusBarHeight() {
		return Util.getStatusBarHeight();
	}
  	
	/** ==========================用户登录相关=====================================================*/	
	/* 获取用户是否已经登录, 并补全用户信息完成 */
	public static Boolean isLoginSuccess() {
		// Both checks must pass: complete account info alone or an active session alone yields
		// false. The result is boxed but is never null.
		return Account.getInstance().isInfoComplete() && Account.getInstance().hasSession();
	}
	
	/* 登录接口 */
	public static void login(Activity activity) {
		LoginHelper.login(activity);
	}
	
	// 登录后执行任务
	public static void login(Activity activity, Runnable task) {
		LoginHelper.loginThen(activity, task);
	}

	/** do something after login */
	public static void doAfterLogin(Activity activity,Runnable task) {
		// Both login-then-run overloads hand the task to LoginHelper; this one uses
		// loginWithDelay, while login(Activity, Runnable) above uses loginThen.
		LoginHelper.loginWithDelay(activity, task);
	}

	public static void event(String eventID, HashMap<String, String> params) {
		BEvent.event(eventID,params);
	}

	public static void event(String eventID) {
		BEvent.event(eventID);
	}
	
	@VersionCode(710) public static void eventUc(ArrayMap<String, String> map) {
		BEvent.eventUc(map);
	}
	
	public static void invokeJavascriptActionDoCommend(String params) {
		// A fresh JavascriptAction is created for each call and given the raw params string as its
		// command.
		new JavascriptAction().do_command(params);
	}

	//获取下载图标
	public static String getDownloadFullIconPathHashCode(String id) {
		return FileDownloadConfig.getDownloadFullIconPathHashCode(id);
	}

	public static String appendURLParam(String url) {
		return URL.appendURLParam(url);
	}

	public static Boolean isBooklistAdded(String topicID) {
		return PluginUtil.isBooklistAdded(topicID);
	}

	// Window修改为Alpha动画
	public static void setBookDetailWindowAnim(Window window){
		PluginUtil.setBookDetailWindowAnim(window);
	}

	// 屏蔽界面手势
	public static void enableGesture(boolean enable){
		// Sets both swipe directions to the same value; setEnableScrollToLeft and
		// setEnableScrollToRight change one side at a time.
		APP.setEnableScrollToLeft(enable);
		APP.setEnableScrollToRight(enable);
	}
	
	public static void setGuestureEnable(BaseFragment fragment, boolean enable){
		// The fragment's activity is cast to ActivityBase without a check, so callers must only
		// pass fragments hosted by an ActivityBase; both the activity and the fragment's cover
		// manager receive the same flag.
		if(null != fragment){
			((ActivityBase)fragment.getActivity()).setGuestureEnable(enable);
			fragment.getCoverFragmentManager().setGuestEnable(enable);
		}
	}

	public static boolean inQuickClick(){
		return Util.inQuickClick();
	}
	
	public static boolean inQuickClick(long time){
		return Util.inQuickClick(time);
	}
	
	/** 夜间模式, 背景遮罩, 透明度 **/
	public static float getNightPercentDim(){
		return 0.6f;
	}

	/**
	 * 夜间模式功能总开关
	 */
	public static boolean getEnableNight() {
		return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
	}	
	
	public static void openHardwareAccelerated(View view) {
		Util.OpenHardwareAccelerated(view);
	}

	public static void replaceWebFragment(BaseFragment fragment, String url) {
		if (null != fragment) {
			fragment.getCoverFragmentManager().replaceFragment(fragment, WebFragment.newInstanceWithUrl(url));
		}
	}
	public static void startFragment(BaseFragment curFragment, BaseFragment targetFragment) {
		// If either fragment is null the call does nothing, so no navigation happens and no error
		// is raised.
		if (null != curFragment && null != targetFragment) {
			curFragment.getCoverFragmentManager().startFragment(targetFragment);
		}
	}
	public static void startFragmentForResult(BaseFragment curFragment, BaseFragment targetFragment, int requestCode) {
		if (null != curFragment && null != targetFragment) {
			curFragment.getCoverFragmentManager().startFragmentForResult(targetFragment, requestCode);
		}
	}
	public static void startWebFragment(BaseFragment curFragment, String url) {
		if (null != curFragment) {
			// Unlike replaceWebFragment, this does not build a WebFragment; it goes through
			// PageRouter.openUrl with the fragment's activity and a null bundle.
			startActivityOrFragment(curFragment.getActivity(), url, null);
		}
	}
	public static void startBookListDetailFragment(BaseFragment fragment, String bookListID) {
		if (null != fragment) {
			// 书单详情
			fragment.getCoverFragmentManager().startFragment(BookListDetailFragment.newInstance(bookListID));
		}
	}
	
	public static void showRemindDialog(IPluginCompoundChangeListener listener,
										String userName, View view, final Context context, final Object... args) {
	}

	@VersionCode(610) public static void showAlertDialog(final IPluginDefaultFooterListener listener, View view, String message, Context context, final Object... args) {
		// The host dialog's own object argument is discarded; the plugin listener receives the
		// args array captured from this call, e.g. showAlertDialog(l, v, msg, ctx, 7) ends in
		// l.onEvent(what, [7]). A null listener still shows the dialog but drops its events.
		IDefaultFooterListener localListener = new IDefaultFooterListener() {
			
			@Override
			public void onEvent(int what, Object object) {
				if (listener != null) {
					listener.onEvent(what,args);
				}
			}
		};
		AlertDialogController controller = new AlertDialogController();
		controller.setListenerResult(localListener);
		controller.showDialog(context, view, message);
	}
	
	/**
	 * Same wrapping as the view-based overload, but the controller builds the dialog from a title
	 * and body text instead of a custom view.
	 */
	@VersionCode(610) public static void showAlertDialog(final IPluginDefaultFooterListener listener, final String title, final String text, Context context, final Object... args) {
		IDefaultFooterListener localListener = new IDefaultFooterListener() {
			
			@Override
			public void onEvent(int what, Object object) {
				if (listener != null) {
					listener.onEvent(what,args);
				}
			}
		};
		AlertDialogController controller = new AlertDialogController();
		controller.setListenerResult(localListener);
		controller.showDialog(context, title, text);
	}

	/**
	 * 获取任务信息
	 * @param object DownloadInfo object
	 * @return  Object[]{
	 * 				书名, 
	 * 				是否暂停,
	 * 				进度,				
	 * 			}
	 */
	public static Object[] getDownloadInfo(final Serializable object){
		// Anything that is not a DownloadInfo2, including null, returns null, since
		// Class.isInstance(null) is false.
		Object[] result = null;
		if(DownloadInfo2.class.isInstance(object)){
			DownloadInfo2 info = (DownloadInfo2)object;
			// Statuses -1, 4 and 0 all count as paused; e.g. a task with status 4 and progress 30
			// yields {file name without extension, true, 30}, while any other status gives false
			// in the middle slot.
			boolean mErrorPause = info.status == -1 
					|| info.status == 4
					|| info.status == 0;
			
			result = new Object[]{
					FILE.getNameNoPostfix(info.filePath), 
					mErrorPause, 
					info.progress
					};
		}
		return result;
	}
	
	// 插入书单添加对话框
	public static void showAdd2BookListDialog(final String bookName, final String[] bookID, final IPluginAddBook2BookListListener l) {
	}

	// 添加到书单对话框
	@VersionCode(610) public static void showAdd2BookListDialog(final Context context, final String bookName, final String[] bookID, final IPluginAddBook2BookListListener l) {
		// An empty book name returns at once without showing the dialog or calling the listener.
		if (StringUtil.isEmpty(bookName)) {
			return;
		}
		
		APP.showAdd2BookListDialog(context, false, bookName, bookID, new BookInBookListDialog.OnBookInBookListListener() {
			@Override
			public void onFail() {
				if (l != null) {
					l.onError();
				}
			}
			
			@Override
			public void onSuccess(BookListData info) {
				if (l != null) {
					// topixId is parsed with Integer.valueOf, so a non-numeric id throws
					// NumberFormatException inside this callback instead of reaching onError.
					l.onSuccess(Integer.valueOf(info.topixId));
				}
			}
		});
	}

	// 获取父容器(fragmentcontainer)中的顶部Fragment
	public static BaseFragment getTopFragment(BaseFragment fragment) {
		// A null fragment yields null here and -1 from indexOfFragment, so neither needs a cover
		// manager.
		return (null == fragment) ? null : fragment.getCoverFragmentManager().getTopFragment();
	}
	
	public static int indexOfFragment(BaseFragment fragment) {
		return (null == fragment) ? -1 : fragment.getCoverFragmentManager().indexOfFragment(fragment);
	}

	/**
	 * 从cache中获取图片
	 * @param iconUrl URL
	 * @return Bitmap
	 */
	public static Bitmap getCachedBitmap(String iconUrl) {
		return VolleyLoader.getInstance().getCachedBitmap(iconUrl);
	}
	/**
	 * 从cache中获取图片,在根据指定的宽高压缩返回图片
	 * @param iconUrl URL
	 * @param width 指定压缩的宽度
	 * @param height 指定压缩的高度
	 * @return Bitmap
	 */
	public static Bitmap getCachedBitmap(String iconUrl, int width, int height) {
		return VolleyLoader.getInstance().getCachedBitmap(iconUrl, width, height);
	}
	
    // 通过URL获取缓存中ICON
	public static void volleyGet(final IPluginVolleyLoaderListener listener, String url, String cacheKey, final Object... args) {
		// Delegates with 0 for both size limits; the varargs are passed on unchanged and come back
		// in the listener's callbacks.
		volleyGetWh(listener, url, cacheKey, 0, 0, args);
	}
    
    // 分享
	public static void share(String title, String bookId, String url, String iconUrl) {
		// The share payload is built with the fixed literal "exp" for both trailing fields and
		// shared as a web page from whichever activity is current.
		JSONObject shareObj = BookListUtil.buildBookListJsonWithType(title, bookId, url, iconUrl, "exp", "exp");
		
		BookShareStatus mShareStatus = new BookShareStatus();
		mShareStatus.setIsWxFriendSpecial(true);
		Share.getInstance().shareWeb(APP.getCurrActivity(), shareObj, mShareStatus);
	}
	
	/**
	 * 笔记功能跳转
	 * @param extraInfo
	 * <br/>mUnique：书籍的唯一标识
	 * <br/>mBookName：书名
	 * <br/>mNotenums ：想法数量
	 * <br/>mMarknums：书签数量
	 * <br/>mScaleNotenums
	 * <br/>mTotalNoteNum：总体数量
	 * <br/>mLastUpdateTime：最后更新时间
	 * <br/>mBookType：书籍类型
	 * <br/>mReadpostion：阅读位置
	 * <br/>mReadpercent ：阅读百分比
	 * <br/>mEdit：书籍可编辑
	 **/
    public static void jumpIdea(ArrayMap<String, String> extraInfo) {
    	// Only keys present in extraInfo are copied into the BookSyncInfo; absent keys keep its
    	// defaults. mUnique is read without a check, so bookId may be null.
    	BookSyncInfo syncInfo = new BookSyncInfo();

		syncInfo.bookId = extraInfo.get("mUnique");
		if(extraInfo.get("mBookName") != null)
			syncInfo.name = extraInfo.get("mBookName");
		// Numeric fields are parsed without a guard, so a non-numeric value throws
		// NumberFormatException out of jumpIdea; e.g. mNotenums "12" sets noteNum to 12, while
		// "twelve" aborts the jump.
		if(extraInfo.get("mNotenums") != null)
			syncInfo.noteNum = Integer.parseInt(extraInfo.get("mNotenums"));
		if(extraInfo.get("mMarknums") != null)
			syncInfo.markNum = Integer.parseInt(extraInfo.get("mMarknums"));
		if(extraInfo.get("mScaleNotenums")!= null)
			syncInfo.noteScaleNum = Integer.parseInt(extraInfo.get("mScaleNotenums"));
		if(extraInfo.get("mTotalNoteNum") != null)
			syncInfo.totalNum = Integer.parseInt(extraInfo.get("mTotalNoteNum"));
		if(extraInfo.get("mLastUpdateTime") != null)
			syncInfo.updateTime = Long.parseLong(extraInfo.get("mLastUpdateTime"));
		if(extraInfo.get("mBookType") != null)
			syncInfo.type = Integer.parseInt(extraInfo.get("mBookType"));
		if(extraInfo.get("mReadpostion") != null)
			syncInfo.readPosition = extraInfo.get("mReadpostion");
		if(extraInfo.get("mReadpercent") != null)
			syncInfo.readPercent = Float.parseFloat(extraInfo.get("mReadpercent"));
		if(extraInfo.get("mEdit") != null)
			syncInfo.checked = Boolean.parseBoolean(extraInfo.get("mEdit"));
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("NoteBook", syncInfo);
		// Opens the note list page for result with request code 5 and no gray theme; the
		// BookSyncInfo travels in the bundle under the serializable key "NoteBook".
		PluginRely.startActivityOrFragmentForResult(APP.getCurrActivity(), PageRouter.buildPageUrl("BookNoteListFragment"), bundle, 5, false);
		// The slide-in transition is applied right after the launch call, since Android's
		// overridePendingTransition only affects the transition that was just started.
		Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
	}
    
    public static void startActivityOrFragment(Activity activity, String url, Bundle bundle){
    	PageRouter.openUrl(activity, url, bundle);
    }
    
    // 模糊算法
    public static Bitmap getBlurBitmap(Bitmap bmp, int radius, int downScale){
    	  return ImageBlur.scaleAndBlurSquare(bmp, radius, downScale);
    }
    
    public static void setPauseOnScrollListener(AbsListView view){
    	// Passing null means no caller scroll listener is chained behind the pause-on-scroll
    	// behaviour.
    	APP.setPauseOnScrollListener(view, null);
    }
    
    public static void setPauseOnScrollListener(AbsListView view, AbsListView.OnScrollListener listener){
    	APP.setPauseOnScrollListener(view, listener);
    }
    
    /**
     * 使用缓存机制来获取网络图片
     * @param listener : 加载图片完成
     * @param url : 图片网络路径
     * @param cacheKey : 图片缓存标识
     * @param maxWidth : 压缩图片的宽度
     * @param maxHeight : 压缩图片的高度
     * @param args : 回调时传回的参数
     */
    public static void volleyGetWh(final IPluginVolleyLoaderListener listener, String url, final String cacheKey, int maxWidth, int maxHeight, final Object... args) {
    	// With a null listener no request is made at all, since there would be nowhere to deliver
    	// the bitmap or the failure.
    	if (null != listener) {
    	VolleyLoader.getInstance().get(url, cacheKey, new VolleyImageListenerAdapter() {
				@Override
				public void success(ImageContainer container, boolean isImmediate) {
					super.success(container, isImmediate);
				// A success whose container has an empty request URL is reported as a failure; a
				// success with a URL but no bitmap yet calls neither method, so the listener only
				// hears from a later callback if one arrives.
				if (StringUtil.isEmpty(container.requestUrl())) {
				listener.onFail(args);
				} else if(container.getBitmap() != null) {
					listener.onSuccess(container.getBitmap(), args);
				}
				}
				
				@Override
				public void fail(VolleyError error) {
					listener.onFail(args);
				}}, maxWidth, maxHeight);
    	}
    }

    public static void volleyGetWh(final ImageListener listener, String url, final String cacheKey, int mWidth, int mHeight) {
    	// Uses ARGB_8888 when the caller gives no bitmap config.
    	volleyGetWh(listener, url, cacheKey, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }
    
	@VersionCode(660) public static void volleyGetWh(final ImageListener listener, String url, final String cacheKey, int mWidth, int mHeight, android.graphics.Bitmap.Config mConfig) {
    	// A null listener skips the request entirely, matching the plugin-listener overload.
    	if(null != listener)
    	VolleyLoader.getInstance().get(url, cacheKey, listener, mWidth, mHeight, mConfig);
    }

    // 加载网络图片
	@VersionCode(620) public static void volleyGetWh(final ImageListener listener, String url, final String cacheKey) {
		volleyGetWh(listener, url, cacheKey, 0, 0);
	}

    /**
     * 根据资源ID获取图片
     * @return null or Bitmap
     */   
    public static Bitmap volleyGet(Context context, int id) {
    	return VolleyLoader.getInstance().get(context, id);
    }

	public static boolean isBookItemDownloading(String url, String prompt) {
		// The read-order queue is checked first, and the book download manager only when the queue
		// has no task for the URL. A task found waiting has toggleTaskStatus called on it.
		// Whenever a task exists in either, prompt is toasted and true returned; an empty URL
		// returns false without a toast.
		boolean hasTask = false;
		if (!StringUtil.isEmpty(url)) {
			if (ReadOrderTaskManager.getInstance().getReadConfig().hasTask(url)) {
				if (ReadOrderTaskManager.getInstance().getReadConfig().isWaiting(url)) {
					ReadOrderTaskManager.getInstance().getReadConfig().toggleTaskStatus(url);
				}
				hasTask = true;
			} else if (BookDownloadManager.getInstance().hasTask(url)) {
				if (BookDownloadManager.getInstance().isWaiting(url)) {
					BookDownloadManager.getInstance().toggleTaskStatus(url);
				}
				hasTask = true;
			}	
			if(hasTask){
				APP.showToast(prompt);
			}
		}
		return hasTask;
	}
	// 设置返回书架图标
	//topView - 返回书架图标 ,context - 上下文, fragment - 当前容器的Fragment
	public static void setTitleIconToBookShelf(ImageView topView, Context context, BaseFragment fragment){
		// The home icon shows when more than one fragment is stacked, or exactly one while the
		// activity is not ActivityBookShelf; e.g. one fragment inside ActivityBookShelf hides it,
		// two fragments show it anywhere, and zero hides it.
		int num = fragment.getCoverFragmentManager().getFragmentCount();
		if( (num > 1) || ( num == 1 && !(fragment.getActivity() instanceof ActivityBookShelf) )) {
			topView.setVisibility(View.VISIBLE);
			topView.setImageResource(R.drawable.online_home_selector);
			// The click is not handled here; it is sent to the cover fragment manager as
			// TITLE_ICON_PRESS_POP_TO_BOOKSHELF.
			topView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 回到书架
					fragment.getCoverFragmentManager().onReceive(IFragmentNotify.TITLE_ICON_PRESS_POP_TO_BOOKSHELF);
				}
			});
		}else {
			topView.setVisibility(View.GONE);
		}
	}
	
	// GET请求, 返回字符串
	public static HttpChannelContainer getUrlString(boolean read_cache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, final Object... args) {
		// A null listener returns null and sends no request, so callers must null-check the
		// returned container before cancelling.
		if (listener == null) {
			return null;
		}
		CacheHttpChannel connection = new CacheHttpChannel();
		connection.enableCache();
		// Each HTTP event is forwarded with the caller's args appended, so one listener can tell
		// several concurrent requests apart.
		connection.setListener(new HttpEventListener(){
			@Override
			public void onHttpEvent(HttpTask channel, int code, Object object) {
				listener.onHttpEvent(code, object, args);
			}
		});
		connection.setCacheListener(new CacheListener() {

			@Override
			public int cacheAvailable(Object msg) {
				// The cache decision ignores the channel's message and asks the plugin with an
				// empty message and the original args; true maps to CACHE_AVAILABLE and false to
				// CACHE_INVALIDATE.
				boolean result = cacheListener.isCacheAvailable("", args);
				if (result) {
					return IHttpChannel.CACHE_AVAILABLE;
				} else {
					return IHttpChannel.CACHE_INVALIDATE;
				}
			}
		});
		// Cache mode 11 is used when read_cache is true and 10 otherwise; the number is passed
		// unchanged to requestString.
		int cacheType = 11;
		if(!read_cache) {
			cacheType = 10;
		}
		// Common URL parameters are appended without a signature before the request is issued.
		url = URL.appendURLParamNoSign(url);
		connection.requestString(url, cacheType, 1);
		// The container wraps the live channel so the caller can cancel the request later.
		return new HttpChannelContainer(connection);
	}

	@VersionCode(620) public static void event(String type, ArrayMap<String, String> params,
			boolean uploadNow, EventConfig eventConfig) {
		// The first two arguments are fixed by this wrapper to null and false; only type, params,
		// uploadNow and eventConfig come from the caller.
		BEvent.event(null,false, type, params, uploadNow,
				eventConfig);
	}

	@VersionCode(640) public static void clickEvent(ArrayMap<String, String> map, boolean isClk, EventConfig config){
		BEvent.clickEvent(map, isClk, config);
	}
    
	@VersionCode(730) public static void clickEvent(EventMapData eventMap){
		Util.clickEvent(eventMap);
	}

	@VersionCode(730) public static void showEvent(EventMapData eventMap){
		Util.showEvent(eventMap);
	}	

	@VersionCode(640) public static void showEvent(ArrayMap<String, String> map, boolean isClk, EventConfig config){
		BEvent.showEvent(map, isClk, config);
	}
	
	@VersionCode(620) public static long getCustomEventDelay(int type) {
		// Only type 2 reads a stored value, "uploadBookstoreDelay" from SPHelper; every other type
		// starts at 0. Any result of 0 or below becomes 300000 ms, e.g. type 1 gives 300000, type
		// 2 with 60000 stored gives 60000, and with -5 stored gives 300000.
		long delay = 0;
		switch (type) {
		case 1:
			break;
		case 2:
			delay = SPHelper.getInstance().getLong("uploadBookstoreDelay", 0);
			break;
		default:
			break;
		}
		if (delay <= 0) {
			delay = 5 * 60 * 1000; // default 5M
		}
		return delay;
	}
	
	@VersionCode(620) public static void event(String topic, String event, EventConfig eventConfig) {
		BEvent.event(topic, event, eventConfig);
	}
	
	// 按指定的缓存方式请求, 返回字符串
	@VersionCode(620) public static HttpChannelContainer getUrlString(int httpMethod, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, final Object... args) {
		// Here the caller passes the request mode directly instead of a read_cache flag; the final
		// URL is logged before the request, and the channel's current URL is logged on every
		// event.
		if (listener == null) {
			return null;
		}
		url = URL.appendURLParamNoSign(url);
		LOG.I("REQUEST_URL", url);
		
		CacheHttpChannel connection = new CacheHttpChannel();
		connection.enableCache();
		connection.setListener(new HttpEventListener(){
			@Override
			public void onHttpEvent(HttpTask channel, int eventCode, Object message) {
				LOG.I("REQUEST_URL", "E_" + channel.getCurrentUrl());
				// The listener's extra argument is a single empty string rather than the caller's
				// args, which in this variant reach only the cache listener.
				listener.onHttpEvent(eventCode, message, "");
			}
		});
		connection.setCacheListener(new CacheListener() {

			@Override
			public int cacheAvailable(Object msg) {
				boolean result = cacheListener.isCacheAvailable("", args);
				if (result) {
					return IHttpChannel.CACHE_AVAILABLE;
				} else {
					return IHttpChannel.CACHE_INVALIDATE;
				}
			}
		});
		connection.requestString(url, httpMethod, 1);
		return new HttpChannelContainer(connection);
	}
	
	@VersionCode(620) public static String getChannelId() {
		// getChannelId and getPluginId both return Device.channelId.
		return Device.channelId;
	}
	
	// 获取书城配置文件路径
	@VersionCode(620) public static String getBookstoreConfigPath(){
		return PluginUtil.getPlugDir("pluginwebdiff_config") + "BookstoreConfig";
	}
	
	@VersionCode(620) public static String getPluginId() {
		return Device.channelId;
	}
	
	@VersionCode(660) public static int getSharedStatus() {
		return Share.getInstance().getSharedStatus();
	}

	@VersionCode(660) public static void setSharedStatus(int status) {
		Share.getInstance().setSharedStatus(status);
	}

	// GET请求, 返回字节数组
	public static HttpChannelContainer getUrlByteArray(boolean read_cache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, final Object... args) {
		// Same flow, listener wrapping and cache-mode choice as the boolean getUrlString, but the
		// request is issued with requestFile instead of requestString.
		if (listener == null) {
			return null;
		}
		CacheHttpChannel connection = new CacheHttpChannel();
		connection.enableCache();
		connection.setListener(new HttpEventListener(){
			@Override
			public void onHttpEvent(HttpTask channel, int code, Object object) {
				listener.onHttpEvent(code, object, args);
			}
		});
		connection.setCacheListener(new CacheListener() {

			@Override
			public int cacheAvailable(Object msg) {
				boolean result = cacheListener.isCacheAvailable("", args);
				if (result) {
					return IHttpChannel.CACHE_AVAILABLE;
				} else {
					return IHttpChannel.CACHE_INVALIDATE;
				}
			}
		});
		int cacheType = 11;
		if(!read_cache) {
			cacheType = 10;
		}
		url = URL.appendURLParamNoSign(url);
		connection.requestFile(url, cacheType, 1);
		return new HttpChannelContainer(connection);
	}

	public static long getTodayReadingTime() {
		return ReadDurationManager.getTodayReadCount();
	}
	
	public static long getLocalAllReadingTime() {
		return ReadDurationManager.getCurrentUserTotalDuration();
	}
	
	/**
	 * Only the decor view's direct children are scanned, stopping at the first NightShadowView.
	 * The result always has two slots: the found view or null first, and null second; a null
	 * activity gives {null, null}.
	 */
	@VersionCode(610) public static View[] getNightShadowView(Activity activity){
		View normal = null;
		View shadow = null;
		if(activity != null){
			Window window = activity.getWindow();
			ViewGroup mDecorView = (ViewGroup)window.getDecorView();
			int count = mDecorView.getChildCount();
			for(int i = 0; i < count; i++){
				View child = mDecorView.getChildAt(i);
				if(child instanceof NightShadowView){
					normal = child;
					shadow = null;
					break;
				}
			}
		}
		return new View[]{normal, shadow};
	}
	
	// POST请求, 返回字符串
	public static HttpChannelContainer postUrlString(boolean read_cache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, String postData, final Object... args) throws UnsupportedEncodingException {
		// UnsupportedEncodingException is declared because String.getBytes(String) declares it,
		// even though the charset used is UTF-8.
		if (listener == null) {
			return null;
		}
		CacheHttpChannel connection = new CacheHttpChannel();
		connection.enableCache();
		connection.setListener(new HttpEventListener(){
			@Override
			public void onHttpEvent(HttpTask channel, int code, Object object) {
				listener.onHttpEvent(code, object, args);
			}
		});
		connection.setCacheListener(new CacheListener() {

			@Override
			public int cacheAvailable(Object msg) {
				boolean result = cacheListener.isCacheAvailable("", args);
				if (result) {
					return IHttpChannel.CACHE_AVAILABLE;
				} else {
					return IHttpChannel.CACHE_INVALIDATE;
				}
			}
		});
		// Unlike the GET variants, the non-cache mode here is 2 rather than 10; 11 is still used
		// when read_cache is true.
		int cacheType = 11;
		if(!read_cache) {
			cacheType = 2;
		}
		url = URL.appendURLParamNoSign(url);
		// The post body is the UTF-8 encoding of postData, sent with the appended-parameter URL.
		connection.requestPost(url, postData.getBytes("UTF-8"), cacheType, 1);
		return new HttpChannelContainer(connection);
	}

	/**
	 * 获取当前安装 app 版本
	 */
	public static int getAppVersion(){
		// Returns the fixed appVersion constant, which is separate from getAPIVersion's value and
		// from the Device version that getHostVersion returns.
		return appVersion;
	}

	public static boolean isPackageInstalled(String packageName){
		return ApkInstallChecker.isInstalled(APP.getAppContext(), packageName);
	}

	/**
	 * Returns true as soon as install has been called; the outcome of the installation itself is
	 * not reported to the caller.
	 */
	public static boolean installPackage(String packagePath){
		ApkInstallChecker.install(APP.getAppContext(), packagePath);
		return true;
	}

	/**
	 * 向主线程Handler发送消息
	 * 
	 * @param what
	 * @param msg
	 * 
	 */
	public static void sendMessage(int what, String msg) {
		APP.sendMessage(what, msg);
	}

	/**
	 * @param url
	 *            网址
	 * @param read_cache
	 *            是否缓存
	 * @param listener
	 *            监听器
	 */
	public static void startHttpGet(String url, boolean read_cache, final IHttpEvent listener) {
		// The plugin listener is wrapped in HttpGetCallback and the request goes through
		// HttpCacheManager with the cache directory, the string cache type and a fixed true fourth
		// argument.
		HttpCacheManager.getInstance().request(url, PATH.getCacheDir(), read_cache, true, CacheType.Strings, new HttpGetCallback(listener));
	}

	@Deprecated
	public static void startHttpPost(String url, IHttpEvent listener) {
	}

	public static String getPlugDir(String pluginId){
		return PluginUtil.getPlugDir(pluginId);
	}

	public static String getPlugDir() {
		return PluginUtil.getPlugDir("");
	}

	public static String getPlugLibsDir(String pluginId) {
		// pluginId is not used; every id returns PATH.getInsidePluginPath().
		return PATH.getInsidePluginPath();
	}

	/**
	 * Runs SearchBookManager.search and then sortResults with the same key, and maps each sorted
	 * hit into a LocalSearchBookInfo.
	 */
	public static LocalSearchBookInfo[] searchLocalBook(String key) {
		// 搜索本地书籍
		SearchBookManager.getInstance().search(key);
		ArrayList<BookInfo2> lstData = SearchBookManager.getInstance().sortResults(key);
		LocalSearchBookInfo[] infos = null;
		// No hits returns null rather than an empty array, so callers must null-check the result.
		if (lstData == null || lstData.size() <= 0) {
			return infos;
		}
		infos = new LocalSearchBookInfo[lstData.size()];
		for (int i = 0; i < lstData.size(); i++) {
			BookInfo2 bi = lstData.get(i);
			// A null entry in the list leaves the matching array slot null, so callers iterating
			// the result must skip nulls.
			if (bi != null) {
				LocalSearchBookInfo info = new LocalSearchBookInfo();
				info.mID = bi.fileSize;
				info.mBookName = bi.bookName;
				info.mBookPath = bi.uuid;
				info.mCoverPath = bi.coverUrl;
				info.mType = bi.bookType;
				// A cartoon whose total size is in the complete state is given type 28, overriding
				// its stored book type.
				if(CartoonUtils.isCompleteState(bi.totalSizeBytes)){
					info.mType = 28;
				}
				info.mBookId = bi.bookId;
				info.mBookAuth = bi.authorName;
				// Download status is remapped: 1, 2 and 3 pass through unchanged, while 0 and any
				// other value become 4; e.g. fileInfo.status 7 yields 4.
				switch (bi.fileInfo.status) {
				case 0:
					info.mDownloadStatus = 4;
					break;
				case 1:
					info.mDownloadStatus = 1;
					break;
				case 2:
					info.mDownloadStatus = 2;
					break;
				case 3:
					info.mDownloadStatus = 3;
					break;
				default:
					info.mDownloadStatus = 4;
					break;
				}
				info.mDownloadPercent = bi.fileInfo.progress;
				infos[i] = info;
			}
		}
		return infos;
	}

	public static Drawable getLocalBookCover(LocalSearchBookInfo bookInfo) {
		// The default cover is chosen from mType, and the final flag is true only when mBookId is
		// 0.
		BookCoverDrawable bcd = new BookCoverDrawable(APP.getAppContext(), bookInfo.mBookName, bookInfo.mBookPath, BitmapUtil.getDefaultCover(bookInfo.mType), new BookDrawStyle(0), false, false, (byte) 3, bookInfo.mType, bookInfo.mBookId == 0);
		bcd.setSmall(false);
		return bcd;
	}

	public static void startCaptureActivity(Fragment fragment) {
		BookshelfIntentHandler.startCaptureFromFragment(fragment);
	}

	public static void startCaptureActivity(Activity act) {
		BookshelfIntentHandler.startCapture(act);
	}

	public static Drawable getCoverDrawable(Context context, int defaultCoverId, String bookName, String coverPath, String coverLocalUrl) {
		// With no local path, one is derived from the URL as cover dir + MD5(coverLocalUrl) +
		// ".jpg", so the same URL always maps to the same file.
		if (TextUtils.isEmpty(coverPath)) {
			String md5 = MD5.getMD5(coverLocalUrl);
			coverPath = PATH.getCoverDir() + md5 + ".jpg";
		}
		// The default cover's pixel size bounds both the cached bitmap decode and the later
		// network load.
		Bitmap defaultBitmap = VolleyLoader.getInstance().get(context, defaultCoverId, "pluginweb_search");
		int maxWidth = defaultBitmap.getWidth();
		int maxHeight = defaultBitmap.getHeight();
		Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(coverPath, maxWidth, maxHeight);
		// The drawable is returned at once with whatever is cached; if the cache has no valid
		// bitmap, a network load later swaps the cover in through setCover.
		DrawableCover cover = new DrawableCover(context, null, defaultBitmap, cacheBitmap, -1);
		
		// 缓存中没有有效封面时从网络加载
		if(BitmapUtil.isInvalid(cacheBitmap)) {
			VolleyLoader.getInstance().get(coverLocalUrl, coverPath, new VolleyImageListenerAdapter() {
				public void success(ImageContainer container, boolean isImmediate) {
					super.success(container, isImmediate);
					if(container.getBitmap() != null) {
						cover.setCover(container.getBitmap());
					}
				}
			}, maxWidth, maxHeight);
		}
		return cover;
	}

	/**
	 * 
	 * 图书书籍封面
	 * 
	 */
	public static Drawable getCoverDrawable(Context context, int defaultCoverId, String bookName, String coverLocalPath, final String coverLocalUrl, final Drawable oldDrawable, final View view) {
		// 本地封面地址为空时, 根据网络地址生成本地地址
		if (TextUtils.isEmpty(coverLocalPath)) {
			String md5 = MD5.getMD5(coverLocalUrl);
			coverLocalPath = PATH.getCoverDir() + md5 + ".jpg";
		}

		Bitmap defaultBitmap = VolleyLoader.getInstance().get(context, defaultCoverId, "pluginweb_search");
		Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(coverLocalPath);
		// An existing DrawableCover passed as oldDrawable is reused with its default bitmap reset;
		// anything else, including null, gets a new DrawableCover with no cover bitmap.
		DrawableCover cover;
		// 复用已有的封面Drawable
		if (oldDrawable != null && oldDrawable instanceof DrawableCover) {
			cover = (DrawableCover) oldDrawable;
			cover.resetDefaultBitmap(defaultBitmap);
		} else {
			cover = new DrawableCover(context, null, defaultBitmap, null, -1);
		}
		
		// The network request below uses cover.mCoverPath as its cache key, the same path the
		// cached bitmap was read from above.
		cover.mCoverPath = coverLocalPath;
		if (BitmapUtil.isInvalid(cacheBitmap)) {
			// 开启动画
			cover.resetAnim(view);
			// 从网络加载封面
			VolleyLoader.getInstance().get(coverLocalUrl, cover.mCoverPath, new VolleyImageListenerAdapter() {
				// postInvalidate may be called from any thread, so the redraw is requested
				// whichever thread delivers the bitmap; a null view skips it.
				public void success(ImageContainer container, boolean isImmediate) {
					super.success(container, isImmediate);
					if (container.getBitmap() != null) {
						cover.setCover(container.getBitmap());
						if (view != null) {
							view.postInvalidate();
						}
					}
				}
			});
		} else {
			// A valid cached bitmap is applied immediately and no network request is made.
			cover.setCover(cacheBitmap);
		}
		return cover;
	}

	/**
	 * 
	 * 打开服务端书籍详情页
	 */
	public static void openWebView2Url(String url, int isNewSearch, String initialize_javascript) {
		// isNewSearch is not used; only the URL, with common parameters appended, and the initial
		// JavaScript are passed on.
		OnlinePageLauncher.openOnline(PluginRely.appendURLParam(url), initialize_javascript);
	}

	/**
	 * 
	 * 打开服务端书籍详情页
	 */
	public static void openWebView2UrlInNewWeb(String url, int isNewSearch, String initialize_javascript) {
		final String fullUrl = PluginRely.appendURLParam(url);
		final Activity activity = APP.getCurrActivity();
		if (activity != null) {
			// The launch is posted to the current activity's UI thread; with no current activity
			// nothing opens. initialize_javascript and isNewSearch are not passed on.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OnlinePageLauncher.openOnlineInActivity(activity, fullUrl, null);
				}
			});
		}
	}

	/**
	 * 
	 * 打开本地书籍,书籍path为空时用id查询书籍.
	 * 
	 * @param listener
	 *            (当id和path都找不到书籍时的处理)
	 */
	public static void openLocalBook(LocalSearchBookInfo bookInfo, final ClearInvalidBookListener listener) {
		if (bookInfo == null) {
			return;
		}
		// 书籍path不存在,用id查询书籍
		if (TextUtils.isEmpty(bookInfo.mBookPath)) {
			// With no path the book is looked up by mBookId alone; the empty fullName rules out
			// the file-name fallback, so an unknown id makes bookInfo null and nothing opens.
			bookInfo = getLocalBook(bookInfo.mBookId, "");
		}

		// 书籍不为空将书籍打开
		if (bookInfo != null) {
			Class clazz = null;
			// The reader class is chosen by type: CHM or HTML uses the HTML browser, PDF and
			// Office go through plugins, and every other type falls to the TXT browser.
			if (LocalFileItem.isChmType(bookInfo.mType) || LocalFileItem.isHtmlType(bookInfo.mType)) {
				clazz = Activity_BookBrowser_HTML.class;
			} else if (LocalFileItem.isPdfType(bookInfo.mType)) {
				// 检测PDF插件是否安装
				if (PluginManager.isInstall("pluginwebdiff_pdf")) {
					// 检测强制升级
					if (DataSyncManager.getInstance().isPdfUpdate()) {
						// When a forced PDF update is pending the user is asked to update and the
						// book is not opened on this call; only the yes button starts the plugin
						// update.
						String msg = APP.getString(R.string.tip_confirm_update_pdf);
						IDefaultFooterListener onclick = new IDefaultFooterListener() {
							@Override
							public void onEvent(int what, Object object) {
								if (what == IPluginDefaultFooterListener.BUTTON_YES) {
									// 开始更新
									com.torbedor.iReader.Entrance.Plugin.startPluginPDF(APP.getCurrActivity());
								}
							}
						};
						APP.showDialog(APP.getString(R.string.update_tip), msg, R.array.alert_btn_d, onclick, null);
						return;
					}

					// 直接打开
					try {
						// The newest PDF plugin is loaded before the reader class is looked up by
						// name through the application class loader; any failure in either step is
						// printed and the open is abandoned.
						PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
						ClassLoader loader = IreaderApplication.getInstance().getClassLoader();
						clazz = loader.loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
					} catch (Throwable ex) {
						ex.printStackTrace();
						return;
					}
				} else {
					// 弹出确认框
					FileLocalManager.getInstance().confirmInstallPdfPlugin(APP.getCurrActivity());
					// Without the PDF plugin the user is asked to install it and nothing opens.
					return;
				}
			} else if (LocalFileItem.isOfficeType(bookInfo.mType)) {
				// Office files never reach openFile: either the install dialog is shown, or
				// OfficeManager opens the path directly with source 4.
				if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0D, false)) {
					BookshelfIntentHandler.showOfficeInstallDialog();
					return;
				} else {
					OfficeManager.openBookFromSource(bookInfo.mBookPath, 4);
					return;
				}
			} else {
				clazz = Activity_BookBrowser_TXT.class;
			}
			// 书籍启动之前隐藏键盘
			if (APP.getCurrActivity() != null) {
				try {
					// "input_method" is Context.INPUT_METHOD_SERVICE and flag 2 is
					// HIDE_NOT_ALWAYS; a failure here is printed and does not stop the book from
					// opening.
					InputMethodManager imm = (InputMethodManager) APP.getCurrActivity().getSystemService("input_method");
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(APP.getCurrActivity().getWindow().getDecorView().getWindowToken(), 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FileLocalManager.getInstance().openFile(APP.getCurrActivity(), bookInfo.mType, bookInfo.mBookPath, clazz);
		}
	}

	/**
	 * 
	 * 下载EBK3书籍
	 */
	public static void downloadEbk3(int bookID, String bookName, int chapterID, String chapterName, boolean isCheckNetwork, HashMap<String, Object> parameterMap) {
		BookDownloadManager.getInstance().addTaskSimple(bookID, bookName, chapterID, chapterName, isCheckNetwork, parameterMap);
	}

	/**
	 * 
	 * 获取本地书籍
	 */
	public static LocalSearchBookInfo getLocalBook(int bookID, String fullName) {
		// Lookup order is the database row for bookID first, then, if absent and fullName is
		// non-empty, a file of that name under the book directory. A file-only hit returns just
		// the path with status 4; no hit at all returns null.
		LocalSearchBookInfo info = new LocalSearchBookInfo();
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID);
		if (bookItem == null) {
			// 书籍id没找到,查询书籍目录下的文件
			if (!TextUtils.isEmpty(fullName)) {
				String file = PATH.getBookDir() + fullName;
				if (FILE.isExist(file)) {
					info.mBookPath = file;
					info.mDownloadStatus = 4;
					return info;
				}
			}
			info = null;
		} else {
			info.mBookName = bookItem.mName;
			info.mBookPath = bookItem.mFile;
			info.mCoverPath = bookItem.mCoverPath;
			info.mID = bookItem.mID;
			info.mType = bookItem.mType;
			info.mBookId = bookItem.mBookID;
			// A complete cartoon gets status 4 without asking the download manager. Otherwise an
			// active task supplies status and percent; with no task the file must exist for status
			// 4, or the result is null, e.g. a shelf row whose file was deleted returns null.
			if(CartoonUtils.isCompleteState(bookItem.mDownTotalSize)){
				info.mDownloadStatus = 4;
			}else{
				DownloadInfo2 dInfo = BookDownloadManager.getInstance().getTaskInfo(bookItem.mFile);
				if (dInfo != null) {
					info.mDownloadPercent = (float) dInfo.progress;
					info.mDownloadStatus = dInfo.status;
				} else {
					if (!FILE.isExist(bookItem.mFile)) {
						info = null;
					} else {
						info.mDownloadStatus = 4;
					}
				}
			}
		}
		return info;
	}

	public static int getDisplayWidth() {
		return DeviceInfor.DisplayWidth();
	}

	public static int getDisplayHeight() {
		return DeviceInfor.DisplayHeight();
	}

	public static void setBookDownloadStatusChangedListener(DownloadListener listener) {
		DownloadReceiver.getInstance().setListener(listener);
	}

	public static void event(String type, int params) {
		BEvent.event(type,params);
	}

	public static void event(String type,String json){
		BEvent.event(type,json);
	}

	public static void event(String type,HashMap<String,String> params ,boolean isClick){
		// type is not forwarded; isClick picks clickEvent or showEvent, both called with true as
		// the second argument and no event config.
		if(isClick) {
			BEvent.clickEvent(params,true,null);
		}else {
			BEvent.showEvent(params,true,null);
		}
	}
	
	@VersionCode(650) public static void oldEvent(String type,HashMap<String,String> params ,boolean isClick){
		BEvent.event(type, params, isClick);
	}

	@Deprecated
	@VersionCode(640) public static void netEvent(String topic, ArrayMap<String, Object> objectMap) {
		BEvent.eventObject(topic, objectMap);
	}
	
	@VersionCode(720) public static void netEvent(HashMap<String, Object> map, boolean enabled) {
		// enabled only picks the topic; the map is forwarded unchanged either way.
		if (enabled) {
			BEvent.eventObjectNew(AppTopics.TOPIC_ENABLED, map);
		}else {
			BEvent.eventObjectNew(AppTopics.TOPIC_DISABLED, map);
		}
	}
	
	/**
	 * login
	 * 
	 * @param fragment 当前Fragment
	 * @param requestCode
	 */
	public static void login(Fragment fragment, int requestCode) {
		// Nothing happens when there is no current activity. With a fragment, that fragment
		// receives onActivityResult for requestCode; with null, the current activity does.
		if (APP.getCurrActivity() != null) {
			Intent login = new Intent(APP.getCurrActivity(), LoginActivity.class);
			// The login screen is told it was launched from the search entrance.
			login.putExtra("LauncherBy", LoginEntrance.SEARCH);

			if (fragment == null) {
				APP.getCurrActivity().startActivityForResult(login, requestCode);
			} else {
				// 由当前Fragment接收回调
				fragment.startActivityForResult(login, requestCode);

			}
			Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
		}
	}

	/**
	 * 搜索本地书籍
	 * 
	 * @param bookid
	 *            书籍id
	 * @param nameAndauthor
	 *            书名+作者
	 * @param bookidFilename
	 *            书籍id+文件名
	 * @return
	 */
	public static ArrayList<BookExtraInfo> getLocalBookInfo(String bookid, String nameAndauthor, String bookidFilename) {
		return DBAdapter.getInstance().getBookExtraInfos(bookid, nameAndauthor, bookidFilename);
	}

	/**
	 * fuzzy query book extra sort info from database
	 */
	public static String getLocalBookSortInfosByFuzzyKey(String fuzzyKey) {
		return DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey(fuzzyKey);
	}

	public static boolean isDebug() {
		return false;
	}

	public static String getHostVersion() {
		return Device.getVersion();
	}

	@Deprecated
	public static final <T> T parseObject(String jsonStr,Class<T> clazz) throws JSONCodeException, JSONException {
		// parseObject and parseArray call fastjson directly, while jsonToObject and jsonToArray go
		// through JsonUtil.
		return JSON.parseObject(jsonStr, clazz);

	}

	@Deprecated
	public static final <T> List<T> parseArray(String jsonStr, Class<T> clazz) throws JSONCodeException, JSONException{
		return JSON.parseArray(jsonStr, clazz);
	}

	public static final <T> T jsonToObject(String jsonStr, Class<T> clazz) throws JSONCodeException, JSONException {
		T object = JsonUtil.fromJson(jsonStr, clazz);
		if (object == null) {
			throw new JSONException("no JSON object in: " + jsonStr); // as callers expect of empty text
		}
		return object;
	}

	public static final <T> List<T> jsonToArray(String jsonStr, Class<T> clazz) throws JSONCodeException, JSONException {
		// Unlike jsonToObject, a null parse result is returned as is instead of being turned into
		// an exception.
		return JsonUtil.fromJsonList(jsonStr, clazz);
	}

    public static String getCoverDir() {
        return PATH.getCoverDir();
    }

	public static String getCacheDir() {
		return PATH.getCacheDir();
	}

    public static String[] getUserPrefs() {
        return UserPrefsKeys.USER_PREFS;
    }

    public static String getMD5(String str) {
        return MD5.getMD5(str);
    }

    public static String getMD5(byte[] bytes) {
        return MD5.getMD5(bytes);
    }
	
	@VersionCode(630) public static Drawable getThemeBackground(){
		return ThemeUtil.getThemeBackground();
	}
	
	@VersionCode(630) public static int getStatusBarCoverColor() {
		return StatusBarHelper.getStatusBarCoverColor();
	}

    @VersionCode(630) public static Drawable getStatusBarBackground(){
        return ThemeUtil.getStatusBarBackground();
    }
	
	@VersionCode(630) public static Drawable getDrawable(int resId) {
		return ThemeManager.getInstance().getDrawable(resId);
	}
	
	@VersionCode(630) public static int getColor(int resId){
		return ThemeManager.getInstance().getColor(resId);
	}
	
	public static int getDimen(int resId) {
		return ThemeManager.getInstance().getDimensionPixelSize(resId);
	}
	
	/**
	 * 书籍是否在书架
	 * @param type
	 * @param bookId
	 * @return 是否存在
	 */
	@VersionCode(640) public static boolean isExistInBookshelf(int type, int bookId) {
		// Matches on both book ID and type; the single-argument overload further down uses
		// queryBookIDIsExist instead.
		return (DBAdapter.getInstance().queryBookID(bookId, type) != null);
	}

	@VersionCode(650) public static boolean isExistInBookshelf(String url) {
		return DBAdapter.getInstance().queryBook(url) != null;
	}
	
	@VersionCode(650) public static boolean isExistInBookshelf(String url, String author) {
		return (DBAdapter.getInstance().queryBook(url , author) != null);
	}
	
	/**
	 * 添加书籍到书架
	 * 
	 * @param params
	 * @return
	 */
	@VersionCode(640) public static boolean add2Bookshelf(HashMap<String, String> params) {
		// Always returns false, whether or not a voice book was added. Only the two voice types do
		// anything; a missing or non-numeric "type" makes parseInt throw, which is caught and
		// printed, e.g. "26" adds the book while "abc" only logs.
		String bookType = null;
		try {
			if (params != null) {
				bookType = params.get("type");
				int type = Integer.parseInt(bookType);
				switch (type) {
	            case BOOKTYPE_VOICE:
				case BOOKTYPE_VOICE2:
					VoiceDataLoader.addBookToShelf(type, params);
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
    @VersionCode(640) public static void order(int type, int bookID, int resourceID, boolean isAutoOrder, final OnOrderListener mOnOrderListener){
		// Wraps the single resourceID in a list and orders with source "detail" and autoBuy false,
		// passing isAutoOrder in the isRunOnSuccess position.
		ArrayList<Integer> mChapters = new ArrayList<>();
		mChapters.add(resourceID);
		order(type, bookID, "detail", mChapters, false, isAutoOrder, mOnOrderListener);
	}

    @VersionCode(640) public static void feeAsync(int type, final int bookId, final int contentID, ProxyVoiceActionCallback proxy){
    }
    
    @VersionCode(710) public static void feeAsync(int bookType, final int bookId, final ArrayList<Integer> chapterList, String source, int width, boolean shouldRunOnSuccess, int stepID, ActionCallback<AudioAsset> callBack){
    	DrasaLiaHelper.getInstance().submitOrderItem(bookType, bookId, chapterList, source, width, shouldRunOnSuccess, stepID, callBack);
    }
    
    @VersionCode(710) public static void order(int type, int bookId, String from,ArrayList<Integer> chapterList, boolean autoBuy, boolean isRunOnSuccess, final OnOrderListener mOnOrderListener){
    	// Only the two voice book types are ordered; any other type returns without ever calling
    	// the listener.
    	switch (type) {
		case BOOKTYPE_VOICE:
		case BOOKTYPE_VOICE2:
			// The listener always gets chapterId 0, and a cancel is reported through onFail
			// exactly like a failure.
			ActionCallback<AudioAsset> mOnOrderListenerTemp = new ActionCallback<AudioAsset>() {
				public void onActionSuccess(AudioAsset result) {
					if (mOnOrderListener != null) {
						mOnOrderListener.onSuccess(bookId, 0);
					}
				}

				public void onActionFailed(AudioAsset result) {
					if (mOnOrderListener != null) {
						mOnOrderListener.onFail(bookId, 0);
					}
				}

				public void onActionCancel(AudioAsset result) {
					if (mOnOrderListener != null) {
						mOnOrderListener.onFail(bookId, 0);
					}
				}
			};
			// Submitted with 0 for both numeric arguments between the source and the callback.
			DrasaLiaHelper.getInstance().submitOrderItem(type, bookId,
					chapterList, from, 0, autoBuy, 0, mOnOrderListenerTemp);
			break;
		default:
			break;
		}
	}
	
	@VersionCode(710) public static void setSpeed(float speed){
		// The speed reaches VoicePlayer only through VoiceService handling this Intent; since
		// startService is asynchronous, getSpeed may still return the old value right after this
		// call.
		Context mContext = IreaderApplication.getInstance();		
		Intent mIntent = new Intent(mContext, VoiceService.class);
		mIntent.putExtra("speed", speed);
		mIntent.setAction("com.torbedor.ireader.voice.speed");
		mContext.startService(mIntent);
	}
	@VersionCode(710) public static float getSpeed(){
		return VoicePlayer.getInstance().getSpeed();
	}
	@VersionCode(710) public static void loadChapterList(int type, int bookID,int id, int num, final OnChapterLoadListener onLoadListener,int bookType){
		// Non-voice types are ignored and the listener is never called.
		switch (type) {
		case BOOKTYPE_VOICE:
		case BOOKTYPE_VOICE2:
			VoiceDataLoader.loadChapterList(type, bookID,id, num,
					onLoadListener,bookType);
			break;

		default:
			break;
		}
	}
	
	@VersionCode(710) public static void setPlaylist(List list,String from){
		Context mContext = IreaderApplication.getInstance();		
		Intent mIntent = new Intent(mContext, VoiceService.class);
		// list is cast to ArrayList before being put as an extra, so callers must pass an
		// ArrayList or the cast throws.
		mIntent.putExtra("list", (ArrayList) list);
		mIntent.putExtra("name", from);
		mIntent.setAction("com.torbedor.ireader.voice.setplaylist");
		mContext.startService(mIntent);
	}
	
	/**
	 * 获取有声书章节数
	 * 
	 * @param type
	 * @param bookID
	 * @return
	 */
	@VersionCode(710) public static int getProgramCounts(int type, int bookID) {
		int nums = 0;
		nums = VoiceDataLoader.getChapterCount(type, bookID);
		return nums;
	}
	
	@VersionCode(720) public static void setPlayerPauseDelay(int mode){
		VoicePlayer.getInstance().setPlayerMode(mode);
	}

	/**
	 * 播放快进快退
	 * @param bookId
	 * @param chapterID
	 * @param type
	 * @param seekBy
	 */
	@VersionCode(710) public static void seekBy(int bookId, int chapterID, int type,int seekBy) {
		ChapterBean mChapterBean = new ChapterBean();
		mChapterBean.mBookId = bookId;
		mChapterBean.mChapterId = chapterID;
		mChapterBean.mType = type;
		mChapterBean.seekBy = seekBy;
		// Seeks carry percent -1 and the offset in seekBy, together with the book, chapter and
		// type.
		mChapterBean.percent = -1;
		Context mContext = IreaderApplication.getInstance();		
		Intent mIntent = new Intent(mContext, VoiceService.class);
		mIntent.putExtra("task", mChapterBean);
		mIntent.setAction("com.torbedor.ireader.voice.seekby");
		mContext.startService(mIntent);
	}

	/**
	 * 恢复会员有声书播放
	 * 
	 * @param contentID
	 */
	@VersionCode(640) public static void resumeBookClub(int contentID) {
		// Resumes with chapter -1, BOOKTYPE_VOICE2 and the local-resource flag set to true.
		resumeBookClub(contentID, -1, BOOKTYPE_VOICE2, true);
	}
	
	@VersionCode(720) public static void resumeBookClub(int bookId, int chapterId, int type, boolean isLocalResource) {
		DrasaLiaHelper.getInstance().onPlaybackStarted(bookId, chapterId, type, isLocalResource);
	}
	
	// 暂停有声书播放
	@VersionCode(640) public static void pauseBookClub() {
		DrasaLiaHelper.getInstance().resetPlayback();
	}

	/**
	 * One host listener fans VoicePlayer events out to every entry in playStateListeners.
	 * Chapter-carrying events convert the ChapterBean to a Bundle once per event and hand the same
	 * Bundle to each listener; error, cancel and loadPlayTasker pass plain values, and albumName
	 * is never forwarded.
	 */
	@VersionCode(640) private static MediaListenerAdapter playStateCallback = new MediaListenerAdapter() {
		@Override
		public void loadPlayTaskerFinish(ChapterBean chapter, String albumName) {
			Bundle bundle = chapter.bean2Bundle(); 
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.loadPlayTaskerFinish(bundle);
			}
		}

		@Override
		public void onPlayerStateChanged(ChapterBean chapter, String albumName, int state) {
			Bundle bundle = chapter.bean2Bundle();  
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.onPlayerStateChanged(bundle, state);
			}
		}

		@Override
		public void onBufferingProgressChanged(ChapterBean chapter, int percent) {
			Bundle bundle = chapter.bean2Bundle();  
            for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.onBufferingProgressChanged(bundle, percent);
			}
			
		}

		@Override
		public void onMediaParepared(ChapterBean chapter, int duration) {
			Bundle bundle = chapter.bean2Bundle(); 
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.onMediaParepared(bundle,duration);
			}
			
		}

		@Override
		public void onPlayPositionChanged(ChapterBean chapter, int position) {
			Bundle bundle = chapter.bean2Bundle(); 
             for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.onPlayPositionChanged(bundle,position);
			} 
			
		}

		@Override
		public void loadFeeTasker(ChapterBean chapter) {
			Bundle bundle = chapter.bean2Bundle(); 
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.loadFeeTasker(bundle);
			}			
		}

		@Override
		public void onMediaError(int whatError, int extra, Exception playException) {
    	   for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.onMediaError(whatError,extra,playException);
			}
		}

		@Override
		public void cancel(int bookId, int chapterId) {
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.cancel(bookId,chapterId);
			}			
		}

		@Override
		public void loadPlayTasker(int bookId, int chapterId) {
			for(OnPlayStateChangedListener mListener : playStateListeners){
				mListener.loadPlayTasker(bookId,chapterId);
			}			
		}
	};

	/**
	 * An ArrayList, so a listener added twice is called twice, in insertion order.
	 */
	static ArrayList<OnPlayStateChangedListener> playStateListeners = new ArrayList<OnPlayStateChangedListener>();

	// 有声书播放状态监听器
	@VersionCode(640) public static interface OnPlayStateChangedListener {
		public void loadPlayTasker(int bookId, int chapterId);

		public void loadPlayTaskerFinish(Bundle task);

		public void loadFeeTasker(Bundle task);

		public void onBufferingProgressChanged(Bundle task, int bufferingProgress);

		public void onPlayerStateChanged(Bundle task, int state);

		public void onMediaParepared(Bundle task, int duration);

		public void onMediaError(int whatError, int extra, Exception playException);

		public void cancel(int bookId, int chapterId);

		public void onPlayPositionChanged(Bundle task, int position);

	}

	/**
	 * The host listener is handed to VoicePlayer on every add, not only the first, and the plugin
	 * listener is then appended to the list.
	 */
	@VersionCode(640) public static void addPlayStateCallback(OnPlayStateChangedListener listener) {
		VoicePlayer.getInstance().addListener(playStateCallback);
		playStateListeners.add(listener);
	}

	@VersionCode(640) public static void removePlayStateCallback(OnPlayStateChangedListener listener) {
		// Only the plugin listener is removed; playStateCallback stays registered with
		// VoicePlayer.
		playStateListeners.remove(listener);
	}

	// 下载
	@VersionCode(640) public static interface OnDownloadStateChangedListener {
		/** 加载任务*/
		void onLoadTasker(int bookId, int chapterID);
		/** 启动下载*/
		void onStart(int bookId, int chapterID);
		/** 等待下载*/
		void onWait(int bookId, int chapterID);
		/** 停止下载*/
		void onStop(int bookId, int chapterID);
		/** 下载完成*/
		void onCompleted(int bookId, int chapterID);
		/** 下载进度改变*/
		void onProgressChanged(int bookId, int chapterID, int progress);
		/** 下载错误*/
		void onError(int bookId, int chapterID, Exception e);
		/** 取消付费*/
		void onCancelFee(int bookId, int chapterID);
	}

	@VersionCode(640) private static Set<OnDownloadStateChangedListener> downloadStateListeners = new LinkedHashSet<OnDownloadStateChangedListener>();

	/**
	 * 添加下载状态监听
	 * @param listener
	 */
	@VersionCode(640) public static void addDownloadStateCallback(final OnDownloadStateChangedListener listener) {
		// Plugin listeners are registered directly as BatchDownloaderManager observers, with no
		// wrapping.
		BatchDownloaderManager.instance().addDownloadObserver(listener);
	}
	
	/**
	 * 移除下载状态监听
	 * @param listener
	 */
	@VersionCode(640) public static void removeDownloadStateCallback(OnDownloadStateChangedListener listener) {
		BatchDownloaderManager.instance().removeDownloadObserver(listener);
	}
	
	// 查询正在播放有声书ID
	@VersionCode(640) public static int[] getCurrentPlayBookClub() {
		VoicePlayer player = VoicePlayer.getInstance();
		// Any state other than PLAYING returns zeros without reading the current chapter.
		if (player.getState() != PLAYING)
			return new int[] { 0, 0 };
		return player.player != null ? new int[] { player.currentChapter.mBookId, player.currentChapter.mChapterId, player.currentChapter.mType } : new int[] { 0, 0, 0 };
	}

	@VersionCode(640) public static Bundle getCurPlayTaskerClub() {
		ChapterBean task = VoicePlayer.getInstance().getCurrentChapter();
		return task != null ? task.bean2Bundle() : null;
	}

	@VersionCode(640) public static int getPlayStateClub() {
		return VoicePlayer.getInstance().getState();
	}
	
	@VersionCode(640) public static void showProgressDialog(Activity activity, String msg) {
		// An ActivityBase shows its own progress dialog; any other activity, including null, falls
		// back to the app-wide dialog.
		if (activity instanceof ActivityBase) {
			((ActivityBase) activity).showProgressDialog(msg);
		} else {
			PluginRely.showProgressDialog(msg);
		}
	}

	@VersionCode(640) public static void hideProgressDialog(Activity activity) {
		if (activity instanceof ActivityBase) {
			((ActivityBase) activity).hideProgressDialog();
		} else {
			PluginRely.hideProgressDialog();
		}
	}

	/**
	 * Sleep-timer callbacks, fed by the single ClockTimer listener registered in the static block
	 * below.
	 */
	@VersionCode(640) static ArrayList<ProxyAlarmClockCallback> alarmClockCallbacks = new ArrayList<ProxyAlarmClockCallback>();

	@VersionCode(640) public static void addClockTimerCallback(ProxyAlarmClockCallback callback) {
		alarmClockCallbacks.add(callback);
	}

	@VersionCode(640) public static void removeClockTimerCallback(ProxyAlarmClockCallback callback) {
		alarmClockCallbacks.remove(callback);
	}

	static {
		// One ClockTimer listener is registered when the class initialises; each tick and the
		// finish event are relayed to whatever callbacks are in alarmClockCallbacks at that
		// moment, so callbacks added later still receive them.
		ClockTimer.getInstance().addListener(new ClockTimerCallback() {
			@Override
			public void clockTimer(long time) {
				for (ProxyAlarmClockCallback alarmClockCallback : alarmClockCallbacks)
					alarmClockCallback.clockTimer(time);
			}

			@Override
			public void clockTimerFinish() {
				for (ProxyAlarmClockCallback alarmClockCallback : alarmClockCallbacks)
					alarmClockCallback.clockTimerFinish();
			}
		});
	}

	@VersionCode(710) public static void play(int bookId, String bookName, int chapterID, String chapterName, int type) {
		// Calls made while Util.inQuickClick() is true are dropped silently. The bean goes to
		// VoiceService as "task" with showDialog false and percent -1.
		if (!Util.inQuickClick()) {
			ChapterBean mChapterBean = new ChapterBean();
			mChapterBean.mBookId = bookId;
			mChapterBean.mBookName = bookName;
			mChapterBean.mChapterId = chapterID;
			mChapterBean.mChapterName = chapterName;
			mChapterBean.mType = type;
			mChapterBean.percent = -1;
			Context mContext = IreaderApplication.getInstance();		
			Intent mIntent = new Intent(mContext, VoiceService.class);
			mIntent.putExtra("task", mChapterBean);
			mIntent.putExtra("showDialog", false);
			mIntent.setAction("com.torbedor.ireader.voice.play");
			mContext.startService(mIntent);
		}
	}
	
	@VersionCode(710) public static void play(int bookId, int chapterID, boolean checkNet, float percent, int type, boolean playFree) {
		// Same quick-click guard and Intent as the named overload, but the caller supplies
		// checkNet, percent, type and playFree, and no book or chapter names are set.
		if (!Util.inQuickClick()) {
			ChapterBean mChapterBean = new ChapterBean();
			mChapterBean.mBookId = bookId;
			mChapterBean.mChapterId = chapterID;
			mChapterBean.checkNet = checkNet;
			mChapterBean.percent = percent;
			mChapterBean.mType = type;
			mChapterBean.playFree = playFree;
			Context mContext = IreaderApplication.getInstance();
			Intent mIntent = new Intent(mContext, VoiceService.class);
			mIntent.putExtra("task", mChapterBean);
			mIntent.putExtra("showDialog", false);
			mIntent.setAction("com.torbedor.ireader.voice.play");
			mContext.startService(mIntent);
		}
	}
	
	// 有声书基本操作
	@VersionCode(640) public static void play(int bookId, int chapterID, boolean isChangeBook, float percent) {
		// Forwards isChangeBook in the checkNet position, with BOOKTYPE_VOICE2 and playFree false.
		play(bookId, chapterID, isChangeBook, percent, BOOKTYPE_VOICE2, false);
	}
	
	@VersionCode(660) public static void playFree(int contentID, int progress, boolean isChangeBook, float percent) {
		// contentID and progress fill the book and chapter positions of the six-argument play.
		play(contentID, progress, isChangeBook, percent, BOOKTYPE_VOICE2, false);
	}

	@VersionCode(640) public static void pause() {
		// Pause and stop are sent as bare actions with no extras.
		Context mContext = IreaderApplication.getInstance();
		Intent mIntent = new Intent(mContext, VoiceService.class);
		mIntent.setAction("com.torbedor.ireader.voice.pause");
		mContext.startService(mIntent);
	}

	@VersionCode(640) public static void stop() {
		Context mContext = IreaderApplication.getInstance();
		Intent mIntent = new Intent(mContext, VoiceService.class);
		mIntent.setAction("com.torbedor.ireader.voice.stop");
		mContext.startService(mIntent);
	}

	@VersionCode(640) public static void cancelNotificationClub() {
		PlayNotificationManager.getInstance().dismissNotification();
	}

	@VersionCode(640) public static int getPlayState(int id) {
		return VoicePlayer.getInstance().getStateForBook(id);
	}

	@VersionCode(710) public static int getPlayState(int id,int chapterID) {
		return VoicePlayer.getInstance().getStateForChapter(id, chapterID);
	} 
	
	@VersionCode(640) public static boolean isAlarmContinue() {
		return ClockTimer.getInstance().isTiming();
	}

	@VersionCode(640) public static long getClockingTime() {
		return ClockTimer.getInstance().getRemainingTime();
	}

	@VersionCode(640) public static void setClockingTime(long time) {
		ClockTimer.getInstance().setRemainingTime(time);
	}

	@VersionCode(640) public static void startAlarmClock(long time) {
		ClockTimer.getInstance().startTimer(time);
	}

	@VersionCode(640) public static void cancelAlarmClock() {
		ClockTimer.getInstance().resetTimer();
	}

	@VersionCode(640) public static void setStartClockStatus(boolean is) {
		// Writes ClockTimer's public enabled field directly rather than through a method.
		ClockTimer.getInstance().enabled = is;
	}

	@VersionCode(640) public static Bundle getLastPlayTasker(int bookId) {
		ChapterBean tasker = VoicePlayer.getInstance().findChapterByBookId(bookId);
		return tasker != null ? tasker.bean2Bundle() : null;
	}

	@VersionCode(640) public static float getDownloadPercent(int bookId, int contentId) {
		return BatchDownloaderManager.instance().getDownloadPercent(bookId, contentId);
	}

	@VersionCode(640) public static DownloadStatus getDownloadStatus(int bookId, int contentId) {
		// Defaults the book type to BOOKTYPE_VOICE2.
		return getDownloadStatus(bookId, contentId, BOOKTYPE_VOICE2);
	}
	
	@VersionCode(710) public static DownloadStatus getDownloadStatus(int bookId, int contentId,int type) {
		return BatchDownloaderManager.instance().getDownloadStatus(bookId, contentId, type);
	}

	@VersionCode(640) public static interface ProxyAlarmClockCallback {
		public void clockTimer(long time);

		public void clockTimerFinish();
	}

	/**
	 * 根据书籍ID查询书籍, 返回JSON
	 */
	@VersionCode(640) public static String queryBookID(int id) {
		// Returns the row as JSON, or null when no book has that ID.
		BookItem item = DBAdapter.getInstance().queryBookID(id);
		return item != null ? item.toJson() : null;
	}

	@VersionCode(640) public static void updateBook2First(String book) {
		try {
			// The JSON is parsed into a BookItem; if the shelf already has a row with the same
			// book ID and type, that row's mClass is copied onto the incoming item before
			// updating, so the stored value survives.
			BookItem _book = JsonUtil.fromJson(book, BookItem.class);
			BookItem tempBook = DBAdapter.getInstance().queryBookID(_book.mBookID, _book.mType);
			if (tempBook != null) {
				_book.mClass = tempBook.mClass;
			}
			DBAdapter.getInstance().updateBook(_book);
			// The book is moved to first position only when the shelf is time-sorted. Any
			// exception, including a null parse result, is printed and swallowed.
			if (BookSHUtil.isTimeSort()) {
				DBAdapter.getInstance().pushBookToFirstOrder(_book.mID);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@VersionCode(650) public static void runOnUiThread(Runnable runnable) {
		IreaderApplication.getInstance().postRunnable(runnable);
	}

	@VersionCode(650) public static void setEnableScrollToLeft(boolean enable) {
		APP.setEnableScrollToLeft(enable);
	}

	@VersionCode(650) public static void setEnableScrollToRight(boolean enable) {
		APP.setEnableScrollToRight(enable);
	}

	@VersionCode(650) public static void addUserSignParam(Map<String, String> params) {
		// addUserSignParam signs with account data, while addSignParam further down uses
		// AccountBase.signWithHash.
		AccountBase.signWithAccount(params);
	}

	@VersionCode(650) public static void launchSearchPlugin(Context context) {
		// Launches with a fixed 6 as the source argument.
		PluginFactory.launchSearchPlugin(context, 6);
	}

	@VersionCode(650) public static void launchSearchPlugin(Context context, String keyword, int addBookFrom) {
		PluginFactory.launchSearchPlugin(context, keyword, addBookFrom);
	}

	@VersionCode(650) public static boolean startActivityOrFragmentForResult(Activity acitivty, String className, Bundle bundle, int requestCode, boolean useGrayTheme){
		return PageRouter.openUrlForResult(acitivty, className, bundle, requestCode, useGrayTheme);
	}

	/**
	 * Fans fee results out to drasaLiaCallbacks as Bundles; each result is converted once and
	 * shared by all callbacks.
	 */
	@VersionCode(640) public static ActionCallback<AudioAsset> mDrasaLiaCallback = new ActionCallback<AudioAsset>() {

					public void onActionSuccess(AudioAsset result) {
						Bundle feedDetail;
						feedDetail = AudioAsset.toBundle(result);

						for (ProxyVoiceActionCallback callback : drasaLiaCallbacks) {
							callback.onActionSuccess(feedDetail);
						}

					}

					public void onActionFailed(AudioAsset result) {
						Bundle feedDetail;
						feedDetail = AudioAsset.toBundle(result);
						for (ProxyVoiceActionCallback callback : drasaLiaCallbacks) {
							callback.onActionFailed(feedDetail);
						}

					}

					public void onActionCancel(AudioAsset result) {
						Bundle feedDetail;
						feedDetail = AudioAsset.toBundle(result);
						for (ProxyVoiceActionCallback callback : drasaLiaCallbacks) {
							callback.onActionCancel(feedDetail);
						}

					}
		};
	
	@VersionCode(640) static Set<ProxyVoiceActionCallback> drasaLiaCallbacks = new HashSet<ProxyVoiceActionCallback>();

	/**
	 * Same pattern as play-state callbacks: the shared fee callback is handed to DrasaLiaHelper on
	 * each add, while plugin callbacks live in a HashSet, so duplicates collapse and call order is
	 * not kept.
	 */
	@VersionCode(640) public static void addDrasaLiaCallback(ProxyVoiceActionCallback callback) {
		DrasaLiaHelper.getInstance().addCallback(mDrasaLiaCallback);
		drasaLiaCallbacks.add(callback);
	}

	@VersionCode(640) public static void removeDrasaLiaCallback(ProxyVoiceActionCallback callback) {
		// Only the plugin callback leaves the set; mDrasaLiaCallback stays registered with
		// DrasaLiaHelper.
		drasaLiaCallbacks.remove(callback);
	}

	/**
	 * 显示对话框
	 * @param title
	 * @param text
	 * @param listener
	 * @param args
	 */
	@VersionCode(640) public static void showDialog(String title, String text, IDefaultFooterListener listener, Object args) {
		APP.showDialog(title, text, listener, args);
	}
	
	@VersionCode(640) public static void startDownloadWithCheckNetworkClub(int bookID, int fileID) {
	}

	@VersionCode(640) public static void stopDownloadClub(int bookID, int fileID) {
	}

	@VersionCode(640) public static void deleteDownloadClub(int bookID, int fileID) {

	}

	@VersionCode(640) public static interface ProxyVoiceActionCallback {
		public void onActionSuccess(Bundle task);

		public void onActionFailed(Bundle task);

		public void onActionCancel(Bundle task);
	}

	@VersionCode(640) public static int getAudioCount(int bookId) {
		// Counts chapters for BOOKTYPE_VOICE2 only, whereas getProgramCounts takes the type from
		// the caller.
		return VoiceDataLoader.getChapterCount(BOOKTYPE_VOICE2, bookId);
	}

	@VersionCode(650) public static void uploadIcon(final ActivityBase activityBase) {
		String uploadFile = JsBridgeConfig.getCameraUri().toString();
		JsBridgeConfig.uploadIcon(activityBase,uploadFile, true);
	}
	
	@VersionCode(660) public static boolean needDrawStatusBarCover() {
		return StatusBarHelper.isLegacyMode();
	}

	@VersionCode(660) public static void deleteAlbum(int albumId) {
		DownloadTaskRepository.getInstance().getFileManagerByType(BOOKTYPE_VOICE2).removeAlbum(String.valueOf(albumId));//albumId 对应 book_id 
	}
	
	@VersionCode(710) public static void deleteAlbum(int bookId,int bookType) {
		DownloadTaskRepository.getInstance().getFileManagerByType(bookType).removeAlbum(String.valueOf(bookId));
	}
	
	@VersionCode(660) public static void shareBookPic(String from, String title, String url, String iconUrl, String summaryString, int messageType) {
		// The fifth argument is fixed to an empty string.
		ShareUtil.shareBookCommentPic(from, title, url, iconUrl, "", summaryString, messageType);
	}
	
	@VersionCode(660) public static void shareBook(Context context, String albumId, String shareMsg, OnShareSuccessListener listener) {
		Share.getInstance().shareBook(context, albumId, shareMsg, listener);
	}
	
	@VersionCode(660) public static void shareBook(String albumId, String shareMsg, OnShareSuccessListener listener) {
		// With no current activity nothing is shared and the listener is not called.
		Activity activity = APP.getCurrActivity();
		if (activity != null) {
			PluginRely.shareBook(activity, albumId, shareMsg, listener);
		}
	}

    // 分享摘录卡片
    @VersionCode(700) public static void shareDigestCard(Activity curActivity, DigestData data, View view) {
        if(null != curActivity && null != data) {
            new DigestShareDialog(curActivity, data, view).show();
        }
    }

	@VersionCode(660) public static String getShareClubUrl(String contentID) {
		// The content ID is appended directly to the share base URL, then common parameters are
		// added.
		return URL.appendURLParam(URL.URL_SHARE_CLUB_DETAIL + contentID);
	}

	@VersionCode(670) public static int getAutoOrderSign(int bookId) {
		// Maps the boolean auto-order setting to 1 or 0.
		return AssetSaveManager.isBookAutoOrder(bookId) ? 1 : 0;
	}

	@VersionCode(670) public static boolean hasVoteAction() {
		// hasVoteAction reads and resetVoteAction clears the shared static LoginState.enabled
		// flag; nothing in this class sets it to true.
		return LoginState.enabled;
	}

	@VersionCode(670) public static void resetVoteAction() {
		LoginState.enabled = false;
	}

	@VersionCode(680) public static boolean isExistInBookshelf(int bookId) {
		return DBAdapter.getInstance().queryBookIDIsExist(bookId);
	}

	@VersionCode(680) public static void addToBookShelf(int bookId) {
		CacheHttpChannel channel = new CacheHttpChannel();
		// The book ID is appended to the bookshelf download URL, and common parameters are added
		// when the request is issued.
		String url = URL.URL_BOOKSHELF_DOWNLOAD_BOOK + String.valueOf(bookId);
		HttpEventListener listener = new HttpEventListener() {
			@Override
			public void onHttpEvent(HttpTask channel, int code, Object object) {
				// Only HTTP_EVENT_ON_ERROR counts as failure; any other event code shows the
				// success toast and sends MSG_ADD_BOOKSHELF_SUCCESS with the ID as text, e.g.
				// bookId 42 sends "42".
				if (code == HTTP_EVENT_ON_ERROR) {
					APP.showToast("网络异常，请确认网络通畅后重试~");
					APP.sendMessage(MSG_ADD_BOOKSHELF_FAIL, String.valueOf(bookId));
				}else {
					APP.showToast("书籍已加入到书架~");
					APP.sendMessage(MSG_ADD_BOOKSHELF_SUCCESS, String.valueOf(bookId));
				}
			}
		};
		channel.setListener(listener);
		channel.requestUrl(URL.appendURLParam(url));
	}

	@VersionCode(680) public static void addToBookShelf(int bookId, String json) {
		try {
			// Empty JSON takes the plain ID path. Otherwise Data and Data.DownloadInfo are
			// required; a missing one throws JSONException, which falls back to adding by bookId.
			if (StringUtil.isEmpty(json)) {
				addToBookShelf(bookId);
			} else {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject jsonData = jsonObj.getJSONObject("Data");
				JSONObject jsonDownLoadInfo = jsonData.getJSONObject("DownloadInfo");
				JSONObject jsonBookCatalog = jsonData.optJSONObject("bookCatalog");
				int type = jsonDownLoadInfo.getInt("Type");
				// 类型为2或5且不是其它书籍类型时直接按书籍ID加入书架
				boolean addByBookId = false;
				// Types 2 and 5 add by ID unless a bookCatalog object is present with bookType
				// other than 1; e.g. type 5 with bookType 1 adds by ID, type 5 with bookType 3
				// goes to the cloud handler, and type 4 always does.
				if (type == 2 || type == 5) {
					addByBookId = true;
					if(jsonBookCatalog != null){
						addByBookId = jsonBookCatalog.optInt("bookType") == 1;
					}
				}
				if (addByBookId) {
					// A bookId of -1 is replaced by DownloadInfo.FileId, which optInt gives as 0
					// when absent.
					if (-1 == bookId) {
						bookId = jsonDownLoadInfo.optInt("FileId");
					}
					addToBookShelf(bookId);
				}else {
					// The jsonClientAddToBookshelfOnly flag is set on the original object before
					// the whole object is handed to the default cloud callback handler.
					jsonObj.put("jsonClientAddToBookshelfOnly", true);
					WebJsBridge.defaultCallbackHandler.handleDownloadDataWithCloud(jsonObj, false, false, false);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			addToBookShelf(bookId);
		}
	}
	
	@VersionCode(680) public static void updateAudioPlayEntry(int currTime, int totalTime) {
		AudioPlayEntryUtils.showEntry(currTime, totalTime);
	}
	
	@VersionCode(680) public static void updateAudioPlayEntry() {
		AudioPlayEntryUtils.refresh();
	}
	
	@VersionCode(680) public static void addViewAudioPlayEntry(PlayTrendsView view) {
		AudioPlayEntryUtils.registerView(view);
	}
	
	@VersionCode(680) public static void removeViewAudioPlayEntry(PlayTrendsView view) {
		AudioPlayEntryUtils.unregisterView(view);
	}
	
	@VersionCode(680) public static void loadBookStoreWindow(BaseFragment fragment, String url) {
	}

	@VersionCode(710) public static void launchVoiceDownloadPage(BaseFragment fragment, int bookId) {
		// Starts SelectionsFragment with the book ID under "id", a fixed title literal and
		// hasCompleted false; a null fragment does nothing.
		if (null != fragment) {
			// 传入书籍id，展示下载列表
			SelectionsFragment downloadFragment = new SelectionsFragment<>();
			Bundle bundle = new Bundle();
			bundle.putInt("id", bookId);
			bundle.putString("title", "测试");
			bundle.putBoolean("hasCompleted",false);
			fragment.getCoverFragmentManager().startFragment(downloadFragment,bundle);
			}
	}

	/**
	 * 加载有声书详情
	 * 
	 * @param bookType 书籍类型
	 * @param bookId 书籍ID
	 * @param contentId 资源ID （章节ID）
	 * @param listener
	 */
	@VersionCode(710) public static void loadBookInfo(int bookType, int bookId, int contentId, OnLoadBookInfoListener listener) {
		VoiceDataLoader.loadAlbumInfo(bookType, bookId, contentId, listener);
	}
	
	/**
	 * 检查章节是否已下载(只检查已下载完成的)
	 * 
	 * @param bookId
	 *            书籍id
	 * @param recourceIds
	 *            章节id列表
	 * @param bookType
	 *            需要的书籍类型
	 * @return
	 */
	@VersionCode(710) public static List<Integer> checkListDownloaded(int bookId, List<Integer> recourceIds, int bookType) {
		return DownloadTaskRepository.getInstance().getFileManagerByType(bookType).filterDownloadable(bookId, recourceIds);
	}
	
	/**
	 * 检查章节状态(只检查已下载完成的)
	 * 
	 * @param BookId
	 * @param recourceId
	 * @param bookType
	 * @return
	 */
	@VersionCode(710) public static boolean checkIsDownloaded(int BookId, int recourceId, int bookType) {
		// Any exception from the file manager lookup is printed and reported as not downloaded.
		boolean isDownloaded = false;
		try {
			isDownloaded = DownloadTaskRepository.getInstance().getFileManagerByType(bookType).isChapterDownloaded(BookId, recourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDownloaded;
	}
	
	/**
	 * 批量开始下载
	 * 
	 * @param bookId
	 * @param bookName
	 * @param chapterId
	 * @param chapterName
	 * @param bookType
	 */
	@VersionCode(710) public static void startDownload(int bookId, String bookName, int chapterId, String chapterName, int bookType) {
		BatchDownloaderManager.instance().startDownloadWithCheckNetwork(bookId, bookName, chapterId, chapterName, bookType);
	}

	/**
	 * 判断是否绑定手机
	 */
	@VersionCode(710) public static boolean checkAccountBindPhone() {
		return Account.getInstance().needsRealNameCheck();
	}

	/**
	 * @param bookId
	 * @param chapterId
	 * @param bookType
	 * @return
	 */
	@VersionCode(710) public static boolean checkTaskExist(int bookId,int chapterId,int bookType) {
		return BatchDownloaderManager.instance().isTaskExist(bookId, chapterId, bookType);
	}

	/** 是否处于多窗口模式 */
	@VersionCode(710) public static boolean isInMultiWindowMode() {
		return APP.isInMultiWindowMode;
	}
	
	@VersionCode(720) public static void addSignParam(Map<String, String> paraMap) {
		AccountBase.signWithHash(paraMap);
	}
	
	@VersionCode(720) public static BaseFragment getPluginFragment(String className, Bundle bundle) {
		// getPluginFragment asks PageRouter to build the fragment directly, while getFragment
		// further down loads the route class first and returns null when it cannot be resolved.
		return PageRouter.createFragmentFromRoute(className, bundle);
	}
	
	@VersionCode(720) public static void shareSubscribeDetail(Activity shareActivity, JSONObject shareData) {
		if (null != shareActivity && null != shareData) {
			new ShareDialog2(shareActivity, shareData).show();
		}
	}

	@VersionCode(720) public static void startService(int serviceFlag, Context context, Bundle bundle, String action) {
		// A null context falls back to the current activity; if that is also null nothing starts.
		// The bundle, when present, is copied into the Intent extras.
		Context context2 = context;
		if (null == context2) {
			context2 = APP.getCurrActivity();
		}
		if (null == context2) {
			return;
		}
		
		// Only the two service flags start anything; any other value falls through to default and
		// does nothing.
		switch (serviceFlag) {
		case SERVICE_FLAG_SUBSCRIBE:
			Intent intent = new Intent(context2, SubscribeService.class);
			intent.setAction(action);
			if (null != bundle) {
				intent.putExtras(bundle);
			}
			context2.startService(intent);
			break;

		case SERVICE_FLAG_VOICE:
	        Intent mIntent = new Intent(context2, VoiceService.class);
	        mIntent.setAction(action);
			if (null != bundle) {
				mIntent.putExtras(bundle);
			}
	        context2.startService(mIntent);
			break;
		default:
			break;
		}
	}
	
	@VersionCode(720) public static void updateAudioPlayEntry(boolean deleteEntry, Bundle bundle) {
		AudioPlayEntryUtils.showBundleEntry(deleteEntry, bundle);
	}
	
	@VersionCode(720) public static Activity getCurrActivity() {
		return APP.getCurrActivity();
	}

	@VersionCode(730) public static void onScrollStateChanged(View view, int scrollState) {
		// 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so idle and every non-idle state
		// send two different empty messages to the app handler.
		if (scrollState == 0) {
			APP.sendEmptyMessage(920011);
		} else {
			APP.sendEmptyMessage(920012);
		}
	}

	@VersionCode(730) public static boolean isSilentTime() {
		return !PushHelper.isWithinPushHours();
	}

	@VersionCode(730) public static boolean isTransparentStatusBarAble(Activity activity) {
		// Activities that are not ActivityBase, including null, return false.
		return activity instanceof ActivityBase ? ((ActivityBase) activity).isTransparentStatusBarAble() : false;
	}

	@VersionCode(730) public static String getPackageName() {
		return APP.getPackageName();
	}

	@VersionCode(730) public static void startSetting(Activity activity) {
		SettingNavigator.startMySetting(activity);
		Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
	}

	@VersionCode(730) public static String getUserType() {
		return Account.getInstance().getUserType();
	}

	@VersionCode(730) public static void showDialog(String title, String text, int buttonsRes, IDefaultFooterListener listener, Object args) {
		APP.showDialog(title, text, buttonsRes, listener, args);
	}

	/**
	 * All four preference helpers use SPHelperTemp, not the SPHelper that getCustomEventDelay
	 * reads.
	 */
	@VersionCode(730) public static void setSPBoolean(String key, boolean value) {
		SPHelperTemp.getInstance().setBoolean(key, value);
	}

	@VersionCode(730) public static void setSPString(String key, String value) {
		SPHelperTemp.getInstance().setString(key, value);
	}

	@VersionCode(730) public static boolean getSPBoolean(String key, boolean defValue) {
		return SPHelperTemp.getInstance().getBoolean(key, defValue);
	}

	@VersionCode(730) public static String getSPString(String key, String defValue) {
		return SPHelperTemp.getInstance().getString(key, defValue);
	}

	@VersionCode(730) public static Spanned fromHtml(String source, int flags) {
		return ZyEditorHelper.fromHtml(source, flags);
	}

	public static Spanned fromHtml(String source, int flags, int size) {
		return ZyEditorHelper.fromHtml(source, flags, size);
	}

	@VersionCode(730) public static String fromHtmlOnlyHandleEmot(String source) {
		// Uses the fixed flag value 3 and drops the spans by converting the result to a plain
		// String.
		return ZyEditorHelper.fromHtml(source, 3).toString();
	}

	@VersionCode(730) public static void initEmotDrawableCallback(CharSequence sequence, View view) {
		ZyEditorHelper.initEmotDrawableCallback(sequence, view);
	}

	@VersionCode(730) public static String getClipTextFromSpanned(CharSequence sequence) {
		return ZyEditorHelper.getClipTextFromSpanned(sequence);
	}

	@VersionCode(730) public static void overridePendingTransition() {
		Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
	}

	@VersionCode(730) public static void startActivity(Context context, String className) {
		// Any Throwable, such as an unresolvable class name, is logged and swallowed, so the
		// caller cannot tell whether the activity started.
		try {
			Intent intent = new Intent();
			intent.setClassName(context, className);
			context.startActivity(intent);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	@VersionCode(740) public static void setBottomInWindowAnim(Window window) {
		PluginUtil.setBottomInWindowAnim(window);
	}

	@VersionCode(742) public static int getAPIVersion() {
		// Returns apiVersion, which is separate from the appVersion returned by getAppVersion.
		return apiVersion;
	}

	@VersionCode(742) public static boolean getEnableScrollToLeft() {
		return APP.getEnableScrollToLeft();
	}

	@VersionCode(742) public static boolean getEnableScrollToRigh() {
		return APP.getEnableScrollToRigh();
	}

	@VersionCode(742) public static void addLimitFree(String key, long time) {
		FreeLimitManager.getInstance().setFreeEndTime(key, time);
	}

	@VersionCode(742) public static long getServerTimeOrPhoneTime() {
		return Util.getServerTimeOrPhoneTime();
	}

	@VersionCode(750) public static String getWorkDir() {
		return PATH.getWorkDir();
	}

	@VersionCode(750) public static boolean isShowingBookshelfWindow() {
		return GuideConfig.getInstance().isShowing();
	}

	@VersionCode(750) public static boolean hasBookshelfWindowShow() {
		return GuideConfig.getInstance().hasShown();
	}

	@VersionCode(750) public static boolean isShowingPhoneTimeDialog() {
		return PhoneTimeTip.isShowing;
	}

	@VersionCode(750) public static String platformKey(String platform) {
		return ThirdAuthManager.getPlatformKey(APP.getAppContext(), platform);
	}

	@VersionCode(750) public static boolean isInBookShelf() {
		return TabConfig.isShelfSelected();
	}

	@VersionCode(750) public static String getPlatformOppoAPPCode() {
		return "20";
	}

	// 通过反射从OPPO账号SDK获取token
	@VersionCode(750) public static String getOppoToken() {
		// The account SDK is reached only through reflection, so the host runs without it present;
		// any failure, such as the class being absent, leaves the empty-string result. The literal
		// argument matches the value getPlatformOppoAPPCode returns.
		String token = "";
		try {
			token = (String) Class.forName("com.oppo.usercenter.sdk.AccountAgent")
					.getDeclaredMethod("getToken", Context.class, String.class).invoke(null, getAppContext(), "20");
		} catch (Throwable e) {
		}
		return token;
	}

	@VersionCode(750) public static BaseFragment getFragment(String className, Bundle bundle) {
		PluginLaunchInfo launchInfo = PageRouter.loadRouteClass(className, bundle);
		// A route class that cannot be loaded yields null instead of a fragment.
		return launchInfo == null ? null : launchInfo.createFragment();
	}

	@VersionCode(710) public interface OnLoadBookInfoListener {
		void onError(Exception e);

		void onFinish(int bookId, int contentId, String data);
	}

	@VersionCode(710) public interface OnChapterLoadListener {
		void onError(Exception e);

		void onFinish(int bookId, int startId, String data, List chapters);
	}

	@VersionCode(710) public interface OnBatchOrderListener extends OnOrderListener {
		void onFail(int bookId, Bundle data);

		void onSuccess(int bookId, Bundle data);
	}

	@VersionCode(640) public interface OnOrderListener {
		void onFail(int bookId, int chapterId);

		void onSuccess(int bookId, int chapterId);
	}

	public interface IPluginAddBook2BookListListener{
		void onError();
		void onSuccess(int topixId);
    }
	
	public interface IPluginCompoundChangeListener{
		/**
		 * @param view 		
		 * @param compound 	
		 * @param eventID	
		 * @param args      
		 * @param params    
		 */
		void onCompoundChangeListener(View view, CharSequence compound, int eventID, Object args, Object... params);
	}
	
	@VersionCode(610) public interface IPluginDefaultFooterListener {
		/**
		 * BUTTON_YES is the value openLocalBook compares against when the PDF update dialog is
		 * answered.
		 */
		public int BUTTON_YES = 11;
		public int BUTTON_CANCEL = 12;
		public int EVENT_CANCEL = 1;

		/**
		 * @param what		ID
		 * @param object	showAlertDialog时传入的args
		 */
		public void onEvent(int what, Object object);
	}
	
	@VersionCode(650) public interface IPluginOnDialogEventListener{
		public void onCancel(Object object);
	}
	
	/**
	 * Only this class can create a container, since the constructor is private; cancel stops the
	 * wrapped request and clears the reference.
	 */
	public static class HttpChannelContainer {
		private CacheHttpChannel connection;
		private HttpChannelContainer(CacheHttpChannel channel) {
			connection = channel;
		}
		
		public void cancel() {
			// After the first cancel the reference is null, so further calls return at once
			// without touching the channel.
			if (this.connection == null) return;
			this.connection.cancel();
			this.connection = null;
		}
	}
	
	/**
	 * event is one of the HTTP_EVENT_* codes; the varargs carry whatever the issuing request
	 * method chose to forward.
	 */
	public interface IPluginHttpListener {
		/**
		 * @param event HTTP_EVENT_ON_*
		 * @param arg	成功就是结果/错误是null
		 * @param obj	传入的参数
		 */
		<T> void onHttpEvent(int event, Object arg, Object... obj);
	}
	
	// 插件是否有缓存
	public interface IPluginHttpCacheListener {
		/**
		 * @param message 网络回调时结果
		 * @param obj	  传入的参数
		 * @return	true 		获取到有效的缓存
		 *          false		没获取到有效的缓存
		 */
		<T> boolean isCacheAvailable(String message, Object... obj);
	}

	public interface IPluginVolleyLoaderListener {
		/**
		 * @param bitmap 加载的图片
		 * @param args	传入的参数
		 */
		void onSuccess(Bitmap bitmap, Object... args);
		/**
		 * @param args	传入的参数
		 */
		void onFail(Object... args);
	}

	// 词典插件接口
	@VersionCode(660) public interface IDict {
		void initDict(Context c, String dictSoPath);
		void translateWord(String word, TranslateWordListener listener);
		String generateBaikeSearchUrl(String word);
		String translateSupportBy();
	}
}
