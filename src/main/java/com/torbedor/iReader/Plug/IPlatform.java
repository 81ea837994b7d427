package com.torbedor.iReader.Plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbedor.iReader.fileDownload.DownloadListener;
import com.torbedor.iReader.plugin.search.ClearInvalidBookListener;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;

import java.util.HashMap;

/**
 * What the host offers a plugin: app facts, messages and toasts, local books and covers, web pages,
 * downloads, statistics and sign-in. PluginPlatform is the host's implementation; a plugin gets one
 * through IPlug.setPlatform.
 */
public interface IPlatform {
    int getAppVersion();
    boolean isPackageInstalled(String pageName);
    boolean installPackage(String filePath);
    void sendMessage(int msgType, String msgIntent);
    void showToast(String toast);
    String getPlugDir(String pluginName);
    Context getAPPContext();
    String getPlugDir();
    String getPlugLibsDir(String pluginName);
    LocalSearchBookInfo[] searchLocalBook(String keyWord);
    boolean isDebug();
    String getHostVersion();
    Drawable getLocalBookCover(LocalSearchBookInfo book);
    void startCaptureActivity(Fragment fragment);
    void startCaptureActivity(Activity activity);
    Drawable getCoverDrawable(Context context, int resIDDefaultBook, String pluginID, String coverPath, String bookURL);
    Drawable getCoverDrawable(Context context, int resIDDefaultBook, String pluginID, String coverPath2, String bookURL,Drawable oldObj,View view);
    void openWebView2Url(String url, int resID, String defaultBookName);
    void openLocalBook(LocalSearchBookInfo book, ClearInvalidBookListener listener);
    void downloadEbk3(int bookType, String url, int bookId, String bookName, boolean mBookMarkVisible,HashMap<String,Object> extraProp);
    String appendURLParam(String url);
    LocalSearchBookInfo getLocalBook(int bookId,String bookFilePath);
    void invokeJavascriptActionDoCommend(String action);
    int getDisplayWidth();
    int getDisplayHeight();
    void setBookDownloadStatusChangedListener(DownloadListener aListener);
    void event(String strEventID, int nLabel);
    void event(String strEventID, String strLabel);
    void event(String strEventID);
    void event(String strEventID, HashMap<String,String> map);
    void event(String strEventID, HashMap<String,String> map, boolean isStat);
    void login(Fragment fragment,int loginEntrance);
    boolean isLoginSuccess();
    String getLocalBookSortInfosByFuzzyKey(String searchKey);
    void openWebView2UrlInNewWeb(String url, int resID, String defaultBookName);
}
