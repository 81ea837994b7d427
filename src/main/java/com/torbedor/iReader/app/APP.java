package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Toast;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbTableInitializer;
import com.torbedor.iReader.DB.TaskDbManager;
import com.torbedor.ad.AdManager;
import com.torbedor.ad.Signer;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInitializer;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.booklist.BookInBookListDialog;
import com.torbedor.iReader.online.ui.booklist.BookListCallback;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.SkinTheme;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.Add2BookListDialogHelper;

import java.lang.ref.WeakReference;

import app.idea.db.IdeaDbManager;
import app.netlog.LogWriterThread;

/**
 * The app's global state and the shortcuts every screen uses: the application context, the activity in
 * front and its handler, toasts, progress and alert dialogs on that activity, and a few flags.
 * IreaderApplication sets the context up; ActivityBase registers itself as the current activity.
 */
public class APP {

    /** Told when the user cancels a progress dialog, with the extra object handed in when it was shown. */
    public interface ProgressCancelListener {
        void onCancel(Object extra);
    }

    public interface OnProgressCancelListener extends ProgressCancelListener {
    }

    public static AbsTheme mITheme;
    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static boolean isScreenPortrait = true;
    public static boolean appIsLock;
    public static boolean isWeixinOpen;
    public static boolean mNeedRefreshReadTime;
    public static boolean mIsWifiPlay;
    public static boolean isStartBookShelf;
    public static boolean mIsNorrevoStartAppPushSuccess;
    public static boolean sIsFontground;
    public static String mSlideHorLinePosition;
    public static BroadcastReceiver receiver;
    public static BroadcastReceiver screenFitlerReceiver;
    public static Activity welcomeActivity;
    public static Handler mBookShelfHandler;

    private static Context sAppContext;
    private static WeakReference<Activity> sCurrActivity;
    private static boolean sInited;
    private static boolean sSwitchUser;
    private static boolean sEnableScrollToLeft = true;
    private static boolean sEnableScrollToRight = true;
    private static String sCurrBookPath;
    private static int sCurrBookStatus;
    private static BookItem sReDownloadBookItem;
    private static Toast sToast;
    private static LogWriterThread sMonitorQueue;
    private static WebView sTimerWebView;
    private static final Runnable sAppLockRunnable = new Runnable() {
        @Override
        public void run() {
            appIsLock = true;
        }
    };

    /** Called once by IreaderApplication. */
    static void init(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Resources getResources() {
        return sAppContext.getResources();
    }

    public static String getPackageName() {
        return sAppContext.getPackageName();
    }

    public static int getPreferenceMode() {
        return Context.MODE_MULTI_PROCESS; // a restored or other process's preferences file is read again
    }

    public static String getString(int resId) {
        return sAppContext.getString(resId);
    }

    /** A value written as "@string/name" is looked up as that string resource; any other value comes back as it is. */
    public static String getString(String value, String defaultValue) {
        if (value != null && value.startsWith("@string/")) {
            int id = getResources().getIdentifier(value.substring(8), "string", getPackageName());
            return id != 0 ? getString(id) : defaultValue;
        }
        return value == null ? defaultValue : value;
    }

    public static void getMetrics(DisplayMetrics metrics) {
        metrics.setTo(getResources().getDisplayMetrics());
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public static boolean isInited() {
        return sInited;
    }

    // ---------------------------------------------------------------- the activity in front

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    public static Activity getCurrActivity() {
        return sCurrActivity == null ? null : sCurrActivity.get();
    }

    private static ActivityBase getCurrActivityBase() {
        Activity activity = getCurrActivity();
        return activity instanceof ActivityBase ? (ActivityBase) activity : null;
    }

    /** The front activity's handler, or the application's main-thread handler when no ActivityBase is in front. */
    public static Handler getCurrHandler() {
        ActivityBase base = getCurrActivityBase();
        if (base != null && base.getHandler() != null) {
            return base.getHandler();
        }
        IreaderApplication app = IreaderApplication.getInstance();
        return app == null ? null : app.getHandler();
    }

    public static void startActivity(Intent intent) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sAppContext.startActivity(intent);
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public static boolean openURLByBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- messages to the front handler

    public static boolean sendMessage(Message msg) {
        Handler handler = getCurrHandler();
        return handler != null && handler.sendMessage(msg);
    }

    public static boolean sendMessage(int what, Object obj) {
        return sendMessage(what, 0, 0, obj);
    }

    public static boolean sendMessage(int what, int arg1, int arg2) {
        return sendMessage(what, arg1, arg2, null);
    }

    public static boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return sendMessage(msg);
    }

    public static boolean sendMessage(int what, Object obj, Bundle data) {
        Message msg = Message.obtain(null, what, obj);
        msg.setData(data);
        return sendMessage(msg);
    }

    public static boolean sendEmptyMessage(int what) {
        Handler handler = getCurrHandler();
        return handler != null && handler.sendEmptyMessage(what);
    }

    public static boolean sendEmptyMessage(int what, long delayMillis) {
        Handler handler = getCurrHandler();
        return handler != null && handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public static boolean sendMessageDelay(Message msg, long delayMillis) {
        Handler handler = getCurrHandler();
        return handler != null && handler.sendMessageDelayed(msg, delayMillis);
    }

    public static boolean sendMessageDelay(int what, Object obj, long delayMillis) {
        return sendMessageDelay(Message.obtain(null, what, obj), delayMillis);
    }

    public static void removeMessage(int what) {
        Handler handler = getCurrHandler();
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    // ---------------------------------------------------------------- toasts and dialogs

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shown on the main thread; a newer toast replaces one still on screen. */
    public static void showToast(final CharSequence text) {
        if (TextUtils.isEmpty(text) || sAppContext == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(sAppContext, text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }

    public static void showProgressDialog(String message) {
        showProgressDialog(message, null, null);
    }

    public static void showProgressDialog(String message, ProgressCancelListener listener) {
        showProgressDialog(message, listener, null);
    }

    public static void showProgressDialog(final String message, final ProgressCancelListener listener, final Object tag) {
        final ActivityBase base = getCurrActivityBase();
        if (base == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base.showProgressDialog(message, listener, tag);
            }
        });
    }

    public static void showProgressDialog(Activity activity, String message, ProgressCancelListener listener) {
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(message, listener, null);
        }
    }

    public static void hideProgressDialog() {
        final ActivityBase base = getCurrActivityBase();
        if (base == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base.hideProgressDialog();
            }
        });
    }

    /** Like hideProgressDialog, but the dialog's cancel listener is told. */
    public static void cancelProgressDialog() {
        final ActivityBase base = getCurrActivityBase();
        if (base == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base.cancelProgressDialog();
            }
        });
    }

    public static void showDialog(String message, IDefaultFooterListener listener, Object param) {
        showDialog("", message, listener, param);
    }

    public static void showDialog(String title, String message, IDefaultFooterListener listener, Object param) {
        showDialog(title, message, 0, listener, param);
    }

    /** buttonsArrayId names a string array of button labels (0: the default OK and cancel). */
    public static void showDialog(String title, String message, int buttonsArrayId, IDefaultFooterListener listener, Object param) {
        showAlert(title, message, buttonsArrayId, listener, true, param, false);
    }

    public static void showDialog_custom(String title, String message, int buttonsArrayId, IDefaultFooterListener listener,
                                         boolean cancelable, Object param) {
        showAlert(title, message, buttonsArrayId, listener, cancelable, param, false);
    }

    /** A dialog with a single OK button. */
    public static void showDialog_OK(String title, String message, IDefaultFooterListener listener, Object param) {
        showAlert(title, message, 0, listener, true, param, true);
    }

    public static void showDialog_OK_new(String title, String message, IDefaultFooterListener listener, boolean cancelable) {
        showAlert(title, message, 0, listener, cancelable, null, true);
    }

    private static void showAlert(final String title, final String message, final int buttonsArrayId,
                                  final IDefaultFooterListener listener, final boolean cancelable, final Object param,
                                  final boolean okOnly) {
        final ActivityBase base = getCurrActivityBase();
        if (base == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (base.isFinishing()) {
                    return;
                }
                AlertDialogController controller = base.getAlertDialogController();
                controller.setListenerResult(listener);
                controller.setParamObj(param);
                String ok = getString(R.string.btn_ok);
                if (okOnly) {
                    controller.showDialog(base, message, title, "", ok, cancelable);
                } else if (buttonsArrayId != 0) {
                    controller.showDialog(base, message, title, buttonsArrayId, cancelable);
                } else {
                    controller.showDialog(base, message, title, getString(R.string.btn_cancel), ok, cancelable);
                }
            }
        });
    }

    public static void showAdd2BookListDialog(String[] bookIds, BookListCallback callback) {
        ActivityBase base = getCurrActivityBase();
        if (base != null) {
            Add2BookListDialogHelper.showBookListDialog(base, bookIds, false, callback);
        }
    }

    public static void showAdd2BookListDialog(Context context, boolean showTip, String bookName, String[] bookIds,
                                              BookInBookListDialog.OnBookInBookListListener listener) {
        new BookInBookListDialog(context, showTip, bookName, bookIds, listener).show();
    }

    // ---------------------------------------------------------------- scrolling between pages

    public static void setEnableScrollToLeft(boolean enable) {
        sEnableScrollToLeft = enable;
    }

    public static boolean getEnableScrollToLeft() {
        return sEnableScrollToLeft;
    }

    public static void setEnableScrollToRight(boolean enable) {
        sEnableScrollToRight = enable;
    }

    public static boolean getEnableScrollToRigh() {
        return sEnableScrollToRight;
    }

    public static void setPauseOnScrollListener(AbsListView view) {
        setPauseOnScrollListener(view, null);
    }

    /** Image loading pauses while the list flings and resumes when it rests; the events also reach listener. */
    public static void setPauseOnScrollListener(AbsListView view, final AbsListView.OnScrollListener listener) {
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
                if (state == SCROLL_STATE_FLING) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                } else {
                    VolleyLoader.getInstance().resumeLoadBitmap();
                }
                if (listener != null) {
                    listener.onScrollStateChanged(v, state);
                }
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (listener != null) {
                    listener.onScroll(v, first, visible, total);
                }
            }
        });
    }

    /** Web timers are process-wide, so any WebView can pause and resume them all. */
    private static WebView timerWebView() {
        if (sTimerWebView == null) {
            sTimerWebView = new WebView(sAppContext);
        }
        return sTimerWebView;
    }

    public static void pauseWebViewTimers() {
        timerWebView().pauseTimers();
    }

    public static void resumeWebViewTimers() {
        timerWebView().resumeTimers();
    }

    // ---------------------------------------------------------------- the book being opened

    public static void setCurrBook(String bookPath, int status) {
        sCurrBookPath = bookPath;
        sCurrBookStatus = status;
    }

    public static void clearBookStatus() {
        sCurrBookPath = null;
        sCurrBookStatus = 0;
    }

    public static boolean canBookOpen(String bookPath) {
        return !TextUtils.isEmpty(bookPath);
    }

    /** A chapter may be appended unless another book is the current one. */
    public static boolean canBookAppend(String bookPath) {
        return !TextUtils.isEmpty(bookPath) && (sCurrBookPath == null || sCurrBookPath.equals(bookPath));
    }

    public static void setReDownloadBookItem(BookItem item) {
        sReDownloadBookItem = item;
    }

    /**
     * Asks for the extra info (publisher, category, authors) of the comma-joined book ids. The code
     * names no endpoint for it, so nothing is fetched and the extra table keeps what it has.
     */
    public static void getBooksExtraInfo(String bookIds) {
    }

    public static void setSwitchUser(boolean switchUser) {
        sSwitchUser = switchUser;
    }

    // ---------------------------------------------------------------- start, lock and exit

    public static void initTheme() {
        if (mITheme == null) {
            mITheme = new SkinTheme(ITheme.DEFAULT_SKIN_NAME, sAppContext);
        }
    }

    /** Device facts, the book and idea databases and their tables, the reader settings and the theme: what screens need before the bookshelf shows. */
    public static void initAPPData() {
        Device.init();
        DBAdapter.getInstance().open();
        FILE.createDir(PATH.getIdeaDir()); // the idea database's folder on the storage card
        IdeaDbManager.getInstance().open();
        TaskDbManager.getInstance().open(); // the reading time and daily tasks
        TaskDbManager.getInstance().upgradeOldTables();
        DbTableInitializer.ensureSignTable();
        DbTableInitializer.ensureIdeaTable();
        DbTableInitializer.ensurePercentIdeaTable();
        DbTableInitializer.ensureRelationTable();
        DbTableInitializer.ensureChannelTable();
        DbTableInitializer.ensureBatchDownloadTable();
        DbTableInitializer.ensureEditorPackTable();
        DbTableInitializer.ensureEditorEmotTable();
        DBAdapter.getInstance().createMagazineTable();
        ShelfItemInitializer.initShelfItems(true);
        app.bookshelf.sync.InternalBookManager.getInstance().copyThemeFiles(); // the reading themes the settings scan
        ConfigMgr.getInstance().load();
        initTheme();
        sInited = true;
    }

    public static void initAPPOnWelcome() {
        initAPPData();
    }

    public static void initOnThread() {
        PATH.init();
    }

    /** The ad manager signs its requests the way URL signs the app's own (zysign: MD5 of the query). */
    public static void initAdManager() {
        AdManager.getInstance().setSigner(new Signer() {
            @Override
            public String sign(String msg) {
                return MD5.md5(msg);
            }
        });
        AdManager.getInstance().setAppId(getPackageName());
    }

    public static synchronized LogWriterThread getMonitorQueueHandler() {
        if (sMonitorQueue == null) {
            sMonitorQueue = new LogWriterThread();
            sMonitorQueue.start();
        }
        return sMonitorQueue;
    }

    public static void addAppLockScreenRunnable() {
        IreaderApplication.getInstance().getHandler().postDelayed(sAppLockRunnable, 60 * 1000);
    }

    public static void removeAppLockRunnable() {
        IreaderApplication.getInstance().getHandler().removeCallbacks(sAppLockRunnable);
    }

    /** Leak watching is left out of this build; the call marks where a finished fragment should be collectable. */
    public static void watch(Object object) {
    }

    public static void onAppExit() {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.finish();
        }
        setCurrActivity(null);
    }

    public static void killProcessWhenExit() {
        onAppExit();
        Process.killProcess(Process.myPid());
    }
}
