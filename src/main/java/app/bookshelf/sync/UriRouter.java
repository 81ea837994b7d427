/*
 * Dispatches app-scheme URIs by exact path to handlers that open an online page, show a book
 * detail page, request a book's read-button info or add a book to the shelf. The detail, open-url
 * and read handlers pass the "from" query value on as appkey and also pass traceid, both only when
 * non-empty. Two package-manager helpers read an integer meta-data value and check whether a
 * package has a main activity.
 */
package app.bookshelf.sync;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

/**
 * 统一路由
 */
public class UriRouter {
	/**
	 * The URI scheme the router is meant for.
	 */
	public static final String SCHEME = "ireader";

	private static final String PATH_OPEN_URL = "/openurl";
	private static final String PATH_SHOW_DETAIL = "/showdetail";
	private static final String PATH_DOWNLOAD_BOOK = "/downloadbook";
	private static final String PATH_READ_BOOK = "/readbook";

	private static final String PARAM_BOOK_ID = "bookid";
	private static final String PARAM_FROM = "from";
	private static final String PARAM_VERSION = "pver";
	private static final String PARAM_URL = "url";
	private static final String PARAM_TRACE_ID = "traceid";
	private static final String PARAM_CLOSE_BACK = "closeback";

	// 分发
	public static void route(Uri uri) {
		// An empty or unknown path does nothing.
		String path = uri.getPath();
		if (!TextUtils.isEmpty(path)) {
			if (path.equals(PATH_OPEN_URL)) {
				openUrl(uri);
			} else if (path.equals(PATH_SHOW_DETAIL)) {
				showBookDetail(uri);
			} else if (path.equals(PATH_DOWNLOAD_BOOK)) {
				downloadBook(uri);
			} else if (path.equals(PATH_READ_BOOK)) {
				readBook(uri);
			}
		}
	}

	// 跳转到书籍详情页
	private static void showBookDetail(Uri uri) {
		String bookId = uri.getQueryParameter(PARAM_BOOK_ID);
		String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
		String appkey = uri.getQueryParameter(PARAM_FROM);
		boolean isCloseBack = uri.getBooleanQueryParameter(PARAM_CLOSE_BACK, false);
		// Nothing opens without a book id. closeback defaults to false when absent.
		if (!TextUtils.isEmpty(bookId)) {
			String url = URL.URL_BOOK_ONLINE_DETAIL3 + bookId;

			if (!TextUtils.isEmpty(appkey)) {
				url += "&appkey=" + appkey;
			}
			if (!TextUtils.isEmpty(traceId)) {
				url += "&traceid=" + traceId;
			}
			OnlinePageLauncher.openOnlineWithCloseback(url, isCloseBack, false);
		}
	}

	// 跳转到指定url
	private static void openUrl(Uri uri) {
		// The target URL arrives percent-encoded in the url parameter and is decoded before
		// parameters are appended.
		String localUrl = Uri.decode(uri.getQueryParameter(PARAM_URL));
		String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
		String appkey = uri.getQueryParameter(PARAM_FROM);
		if (!TextUtils.isEmpty(appkey)) {
			localUrl += "&appkey=" + appkey;
		}
		if (!TextUtils.isEmpty(traceId)) {
			localUrl += "&traceid=" + traceId;
		}
		boolean isCloseBack = uri.getBooleanQueryParameter(PARAM_CLOSE_BACK, false);
		// An empty URL or closeback=true goes through the closeback launcher. Otherwise the page
		// opens in the current activity.
		if (TextUtils.isEmpty(localUrl) || isCloseBack) {
			OnlinePageLauncher.openOnlineWithCloseback(localUrl, isCloseBack, false);
		} else {
			OnlinePageLauncher.openOnlineUrlInActivity(APP.getCurrActivity(), localUrl);
		}
	}

	// 判断阅读按钮状态然后处理点击事件
	private static void readBook(Uri uri) {
		if (Device.d() == -1) { // 无网络
			APP.showToast(R.string.tip_net_error);
		} else {
			String bookId = uri.getQueryParameter(PARAM_BOOK_ID);
			String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
			String appkey = uri.getQueryParameter(PARAM_FROM);

			// The button-info URL is built with bid set to the raw book id.
			String url = URL.URL_BUTTONINFO + "?bid=" + bookId;
			if (!TextUtils.isEmpty(appkey)) {
				url += "&appkey=" + appkey;
			}
			if (!TextUtils.isEmpty(traceId)) {
				url += "&traceid=" + traceId;
			}
			try {
				// A missing or non-numeric book id makes parseInt throw NumberFormatException. It
				// is caught and logged, and no request is made.
				ConfigRequester.request(url, Integer.parseInt(bookId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private static void downloadBook(Uri uri) {
		if (Device.d() == -1) { // 无网络
			APP.showToast(R.string.tip_net_error);
		} else {
			String bookId = uri.getQueryParameter(PARAM_BOOK_ID);
			String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
			String appkey = uri.getQueryParameter(PARAM_FROM);

			// Only the book id is used here. A non-numeric id throws inside the try and is only
			// logged.
			if (!TextUtils.isEmpty(bookId)) {
				try {
					PluginRely.addToBookShelf(Integer.parseInt(bookId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static int getAppMetaInt(String packageName, String key) {
		// Returns -1 when the package is not found, has no meta-data, or lacks the key.
		int retInteger = -1;
		try {

			PackageManager manager = APP.getAppContext().getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.containsKey(key)) {
				retInteger = metaData.getInt(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		return retInteger;
	}

	public static boolean isActivityAvailable(String packageName) {
		PackageManager pm = APP.getAppContext().getPackageManager();
		Intent data = new Intent(Intent.ACTION_MAIN);
		data.setPackage(packageName);
		// True when at least one activity in the package answers ACTION_MAIN.
		List<ResolveInfo> list = pm.queryIntentActivities(data, 0);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
}
