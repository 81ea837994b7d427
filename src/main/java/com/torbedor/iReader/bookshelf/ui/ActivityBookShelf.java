/*
 * Runs the main bookshelf screen. It builds a night-animating root frame, hosts the main tab
 * fragment through the cover fragment manager and adds a status-bar strip whose background follows
 * the theme and the selected tab. At creation it compares the stored app version with the current
 * one to choose a guide, a select-book screen or a channel load, then starts channel reporting,
 * receivers and uploads. The static weak reference keeps one live instance, and back presses go to
 * the cover fragments before the two-press exit.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.SelectBook.SelectBookActivity;
import com.vellelor.iReader.ui.activity.SelectBook.UpdateUserGuideActivity;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.BroadcastReceiver.NorrevoBroadcastReceiver;
import com.torbedor.iReader.BroadcastReceiver.PushBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdServiceLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowStateListener;
import com.torbedor.iReader.voice.media.PlayNotificationManager;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.CachingHttpTask;
import statusbar.StatusBarHelper;
import app.bookshelf.sync.RemoteConfigHandler;
import app.bookshelf.sync.TabConfig;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.ThemeChangeListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActivityBookShelf extends ActivityBase implements ThemeChangeListener {
    /**
     * Not read or written anywhere in this class.
     */
    boolean hasPendingExit = false;
    /**
     * Counts back presses that reached handleBackPress; onPause puts it back to 0.
     */
    int exitPressCount;
    /**
     * Posted 1000 ms after the first back press and cancelled by a second press or by onPause.
     */
    private Runnable exitResetTask = new ResetShelfStateRunnable(this);
    private BaseFragment mainFragment;

    /**
     * Set to true in onCreate and never set back here, so it stays true once any instance has been
     * created.
     */
    public static boolean isStarted = false; // flag activity started

    /**
     * Holds at most one bookshelf activity without keeping it alive; onCreate finishes any other
     * instance it points to, and onDestroy clears it only when it still points to the destroyed
     * instance.
     */
    private static WeakReference<ActivityBase> currentActivity; // co duy nhat
    // 1 instance
    // activity

    private NightAnimateMainTabFrameLayout rootLayout;
    /**
     * Registered in initMainTab and unregistered in onDestroy, together with pushReceiver.
     */
    private BroadcastReceiver norrevoReceiver = new NorrevoBroadcastReceiver();
    private BroadcastReceiver pushReceiver = new PushBroadcastReceiver();
    private BroadcastReceiver homeKeyReceiver = new HomeKeyEventReceiver();
    private View statusBarView;

    /**
     * Sends posts and messages to the handler of the top cover fragment when there is one, so the
     * delayed tasks in onPostResume and handleBackPress run on that fragment's handler; otherwise
     * the base handler is used.
     */
    @Override
    public Handler getHandler() {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();
        }
        return super.getHandler();
    }

    /**
     * Only one message code is handled here: its obj must be a Boolean, and it starts the
     * night-shadow animation toward that state. Any other code goes to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        boolean result = false;
        switch (what) {
            case 910029:
                boolean isNight = (Boolean) msg.obj;
                getNightShadowView().startNightAnimation(isNight);
                result = true;
                break;

            default:
                break;
        }
        if (!result) {
            return super.handleMessage(msg);
        }
        return result;
    }

    /**
     * The order matters: the root layout is set before the exit check, so an exit intent finishes
     * at once and posts the exit runnable without building tabs or registering receivers.
     */
    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.E("LOG", "onActivityCreate " + this);
        super.onCreate(savedInstanceState);
        isStarted = true;// when activity created ,set flag as started.
        // The root layout fills the window and is the container that initMainTab passes to the
        // cover fragment manager and that initStatusBarView adds its strip to.
        rootLayout = new NightAnimateMainTabFrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        rootLayout.setDrawFinishedListener(new WelcomeCloseListener(this));
        APP.isStartBookShelf = true;
        Intent intent = getIntent();
        BEvent.event("open", Account.getInstance().getLoginInfo() + "&" + Device.getDeviceInfo());
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().getBoolean("isExit")) {
                finish();
                getHandler().post(new ExitProcessRunnable(this));
                return;
            }
        }
        // clear bg
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);

        // If the shared preferences have no stored version, it is copied from LoginStateStore key
        // 2 when that holds a non-empty value, so later runs read it from SPHelper directly.
        String oldVersion = SPHelper.getInstance().getString("iReader_version", "");
        if (StringUtil.isNull(oldVersion)) {
            if (LoginStateStore.contains(2)) {
                oldVersion = LoginStateStore.getString(2);
                if (!StringUtil.isNull(oldVersion)) {
                    SPHelper.getInstance().setString("iReader_version", oldVersion);
                }
            }
        }
        // True when the stored version is null or equals Device.APP_UPDATE_VERSION. For example, a
        // stored value that differs from the current version, or an empty one, gives false and
        // leads to one of the two branches below.
        boolean newUser = (oldVersion == null || oldVersion.equals(Device.APP_UPDATE_VERSION));
        // With a differing version and a special-scheme intent, the current version is saved to
        // both stores and the categories are uploaded, with no guide screen.
        if (!newUser && BookshelfIntentHandler.isSpecialScheme(intent)) {
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            LoginStateStore.putString(2, Device.APP_UPDATE_VERSION);
            String channelID = "";
            if (TextUtils.isEmpty(channelID)) {
                SelectBookActivity.uploadAllCategories();
            } else {
                SelectBookActivity.uploadCategories(channelID);
            }
        } else if (!newUser) {
            // With a differing version and an ordinary launch, it records stat 1 and opens either
            // the select-book or the update-guide activity.
            AppStatHelper.record(1);
            showGuideOrSelectBook();
        } else {
            // When the versions already match, it only loads channels with a null argument.
            ChannelManager.getInstance().loadChannels((String) null);
        }
        initMainTab();
        initStatusBarView();
        // Finishes an older instance before replacing the reference, so only the newest bookshelf
        // stays open.
        if (currentActivity != null && currentActivity.get() != null && currentActivity.get() != this) {
            currentActivity.get().finish();
        }
        currentActivity = new WeakReference<ActivityBase>(this);
        registerCloseDialogReceiver();
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; failures are printed and ignored, so creation goes
     * on.
     */
    private void registerCloseDialogReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws on Android; the catch keeps onDestroy
     * running.
     */
    private void unregisterCloseDialogReceiver() {
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the status strip after a theme change, because the right drawable depends on the
     * theme.
     */
    @Override
    public void onThemeChanged(boolean rollback) {
        super.onThemeChanged(rollback);
        updateStatusBarBackground(TabConfig.selectedTab);
    }

    /**
     * The strip is only created when the base class allows a transparent status bar; otherwise
     * statusBarView stays null and updateStatusBarBackground does nothing.
     */
    private void initStatusBarView() {
        if (isTransparentStatusBarAble()) {
            statusBarView = new TextView(this);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Util.getStatusBarHeight()));
            updateStatusBarBackground(TabConfig.selectedTab);
            rootLayout.addView(statusBarView);
        }
    }

    /**
     * currentItem is the selected tab index.
     */
    public void updateStatusBarBackground(int currentItem) {
        if (statusBarView == null) {
            return;
        }
        // Any theme that is neither the default theme nor a wood theme uses the plain status-bar
        // background for every tab.
        if (!ThemeManager.getInstance().isDefaultTheme() && !ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
            statusBarView.setBackgroundDrawable(ThemeUtil.getStatusBarBackground()); // 纯色

        } else {
            // With the default or wood theme, only tab 0 gets the bookshelf status-bar drawable.
            // For example, tab 2 under the default theme gets the plain background.
            if (currentItem != 0) {
                statusBarView.setBackgroundDrawable(ThemeUtil.getStatusBarBackground()); // 纯色
            } else {
                statusBarView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                        R.drawable.theme_statusbar_background_bookshelf));
            }
        }
    }

    /**
     * The launch intent is only handled when savedInstanceState is null, so an activity rebuilt
     * from saved state does not act on it a second time.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            BookshelfIntentHandler.handleIntent(this, this.getIntent());
        }
    }

    /**
     * Chooses the "Y" or "N" argument for the message channel manager from the stored version and
     * the oldUsrAndFirstShow bits, then enables the alarm channel.
     */
    private void reportOpenChannel() {
        String older_getchannel_version_remember = SPHelper.getInstance().getString("iReader_version_task_use", "");
        boolean older_getchannel_version_remember_clean_task = (!older_getchannel_version_remember
                .equals(Device.APP_UPDATE_VERSION));
        // Once per app version, backup cache entry "9" is deleted and the version is saved under
        // iReader_version_task_use, so later launches of the same version skip the delete.
        if (older_getchannel_version_remember_clean_task) {
            BackupCache.getInstance().deleteCache(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.APP_UPDATE_VERSION);
        }
        // True only when the stored version is already the current one; it is read after onCreate
        // may have written it.
        boolean newUser = (SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION));
        int oldUserFirstShow = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        // Both low bits set, e.g. a stored value of 3 or 7: it initializes with "N" and enables
        // the alarm channel.
        if ((oldUserFirstShow & 0x03) == 0x03) { // 已经完成 流程
            com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "N");
            com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().enableAlarmChannel();
        } else {
            // With a differing version, an existing account sets the value to 1 and initializes
            // with "Y". For example, a value of 0 becomes 1, so the next launch takes the bit-1
            // branch.
            if (!newUser) {
                if (Account.getInstance().isExistingUser()) {
                    SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 0x01);
                    com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "Y");
                } else {
                    com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "N");
                }
            } else if (oldUserFirstShow == 0x00) {
                com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "N");
            } else if ((oldUserFirstShow & 0x03) == 0x03) {
                com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "N");
            } else if ((oldUserFirstShow & 0x01) == 0x01) {
                // 如果已经上传 不需要再上传
                if (!TextUtils.isEmpty(BackupCache.getInstance().readData("10oduf"))) {
                    com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "N");
                } else {
                    com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().init(getApplicationContext(), new RemoteConfigHandler(), "Y");
                }
            }
            // Enabled on every path through this else branch, whichever init call was made.
            com.torbedor.iReader.Platform.msg.channel.ChannelManager.getInstance().enableAlarmChannel();
        }
    }

    /**
     * The ad trigger is wrapped so that a failure there does not stop onResume; the eye-protection
     * filter starts only when the reading config asks for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            AdServiceLauncher.startTaskTrigger(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.startFilter(this);
        }
        alertSdcard();
    }

    /**
     * The startup task runs 400 ms after resume on the handler from getHandler, which may be the
     * top fragment's handler.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        getHandler().postDelayed(new BookShelfStartupTask(this), 400);
    }

    /**
     * Leaving the screen cancels a pending first back press, so a press after returning counts as
     * the first again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        exitPressCount = 0;
        getHandler().removeCallbacks(exitResetTask);
    }

    /**
     * Receivers are unregistered before super.onDestroy while the context is still active.
     */
    @Override
    protected void onDestroy() {
        unregisterNorrevoReceivers();
        unregisterCloseDialogReceiver();
        PlayNotificationManager.getInstance().dismissNotification();
        super.onDestroy();
        if (currentActivity != null && currentActivity.get() == this) {
            currentActivity = null;
        }

    }

    /**
     * The main tab fragment is started first, then the shared shelf manager is cleared and put
     * into normal display mode before the counters and reporting run.
     */
    private void initMainTab() {
        mainFragment = new MainTabFragment();
        getCoverFragmentManager().startFragment(mainFragment, rootLayout);
        BookShelfManager.getInstance().clear();
        BookShelfManager.getInstance().setDisplayMode(BookShelfFragment.ShelfMode.Normal);
        // The run counter stops at 2: 0 becomes 1, 1 becomes 2, and any value of 2 or more is left
        // as it is.
        int usedTime = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        if (usedTime == 1) {
            // 第二次启动
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else if (usedTime == 0) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        }

        // Channel reporting reads the version that onCreate may just have saved, so it must run
        // after that step.
        reportOpenChannel();

        registerNorrevoReceivers();
        MsgCenterManager.getInstance().requestMsgNum(); // 拉未读消息数目
        uploadBookData();
    }

    /**
     * setIntent makes later getIntent calls return the new intent. An online flag opens a web
     * fragment built from the extras, and an exit flag finishes the activity and posts the exit
     * runnable, although the code below still runs.
     */
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        setIntent(data);
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getBoolean("isOnline", false)) {
                getCoverFragmentManager().startFragment(WebFragment.newInstance(bundle));
            }
            if (bundle.getBoolean("isExit")) {
                this.finish();
                getHandler().post(new ExitAppRunnable(this));
            }
        }
        // Status-bar styling, welcome closing and the current-activity registration are done again
        // on each new intent before the intent is handled.
        StatusBarHelper.apply(this, true);
        closeWelcomeActivity();
        APP.setCurrActivity(this);
        BookshelfIntentHandler.handleIntent(this, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * If mControl is set and consumes the key, the event stops here; otherwise normal dispatch
     * runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((mControl == null || !mControl.dispathKey(event))) {
            return super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }

    /**
     * The first press shows a toast and posts exitResetTask for 1000 ms later. Any later press,
     * while the count is above 1, cancels that task, exits the app and clears both book-city
     * window callbacks.
     */
    private void handleBackPress() {
        exitPressCount++;
        if (exitPressCount == 1) {
            APP.showToast(R.string.app_exist);
            getHandler().postDelayed(exitResetTask, 1000);
        } else {
            getHandler().removeCallbacks(exitResetTask);
            APP.onAppExit();
            BookCityWindowManager.getInstance().setWindowCallback((WindowCallback) null);
            BookCityWindowManager.getInstance().setWindowStateListener((WindowStateListener) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accounts that are not existing users get the select-book screen with request code 16 and the
     * new-user flag. Existing users get the update guide with request code 22, and the current
     * version is saved to both stores before channels load.
     */
    private boolean showGuideOrSelectBook() {
        boolean result = true;
        if (!Account.getInstance().isExistingUser()) {
            result = true;
        } else {
            result = false;
        }
        if (result) {
            Intent intent = new Intent(this, SelectBookActivity.class);
            startActivityForResult(intent, 16);
            Util.overridePendingTransition(this, 0, 0);
            GuideConfig.saveNewUserFlag();
        } else {
            Intent intent = new Intent(this, UpdateUserGuideActivity.class);
            startActivityForResult(intent, 22);
            Util.overridePendingTransition(this, 0, 0);
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            LoginStateStore.putString(2, Device.APP_UPDATE_VERSION);
            GuideConfig.saveOldUserFlag(SPHelper.getInstance().getString("iReader_version", ""));
            ChannelManager.getInstance().loadChannels((String) null);
        }
        LOG.I("TAG", "initGuidView result:" + result);
        return result;

    }

    /**
     * Action names are prefixed with the package name. If the first registration throws, the
     * second one is skipped and the error is ignored.
     */
    private void registerNorrevoReceivers() {
        try {
            IntentFilter intent = new IntentFilter();
            intent.addAction(APP.getPackageName() + "norrevo_notify");
            registerReceiver(norrevoReceiver, intent);
            IntentFilter intent1 = new IntentFilter();
            intent1.addAction(APP.getPackageName() + "pull_msgcenter_num");
            registerReceiver(pushReceiver, intent1);
        } catch (Exception e) {
        }
    }

    /**
     * If the first unregister throws, pushReceiver stays registered, because the exception is
     * swallowed.
     */
    private void unregisterNorrevoReceivers() {
        try {
            unregisterReceiver(norrevoReceiver);
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * Two uploads are sent, each only when its cached preference string is non-empty and
     * Device.getNetType() is not -1.
     */
    private void uploadBookData() {
        // 书籍分类信息上传
        String cache = SPHelperTemp.getInstance().getString("uploadSendBookData", "");
        if (!TextUtils.isEmpty(cache) && Device.getNetType() != -1) {
            CacheHttpChannel ht = new CacheHttpChannel();
            ht.setListener(new BookShelfUploadHttpListener(this));
            // The cached string is appended to the URL as is.
            ht.request(URL.URL_UPLOAD_BOOK_CLASSFY + cache);
        }

        String cacheV5400 = SPHelperTemp.getInstance().getString("uploadSendBookDataV5400", "");
        // The second upload also needs a non-blank user name.
        if (!TextUtils.isEmpty(cacheV5400) && Device.getNetType() != -1 && !StringUtil.isBlank(Account.getInstance().getUserName())) {
            JSONObject jsonObject;
            try {
                // The cache must be JSON. A parse error is printed and the post is skipped, and
                // missing keys become empty strings through optString.
                jsonObject = new JSONObject(cacheV5400);
                final ArrayMap<String, String> params = new ArrayMap<>();
                params.put("user_name", Account.getInstance().getUserName());
                params.put("zyeid", Account.getInstance().getZyeId());
                params.put("version_id", jsonObject.optString("version_id"));
                params.put("channel_id", jsonObject.optString(Device.KEY_CHANNEL_ID));
                params.put("channel", jsonObject.optString("channel"));
                CachingHttpTask httpTask = new CachingHttpTask(new BookShelfUploadCallback(this));
                httpTask.post(URL.URL_UPLOAD_BOOK_CLASSFY_V6700, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns the fragment manager field of the base class; it is used by getHandler, initMainTab,
     * onNewIntent and onBackPressed.
     */
    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Cover fragments get the back press first. The two-press exit runs only when there is no
     * manager or the manager does not consume the press.
     */
    @Override
    public void onBackPressed() {
        if (getCoverFragmentManager() == null || !getCoverFragmentManager().onBackPress()) {
            handleBackPress();
        }
    }

    /**
     * If the night shadow view cannot be cast to View, the Throwable is ignored and only the
     * status-bar update takes effect.
     */
    @Override
    public void onNightChanged() {
        StatusBarHelper.apply(this, true);
        try {
            View view = (View) getNightShadowView();
            if (view != null) {
                view.invalidate();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the frame created in onCreate, or null before onCreate runs.
     */
    @Override
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

}
