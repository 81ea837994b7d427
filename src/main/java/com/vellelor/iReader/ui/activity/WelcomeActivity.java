/*
 * Launch screen that holds back entry to the app until a set of startup steps is complete.
 * requiredFlags records which steps must finish and doneFlags records which have; helper callbacks
 * in this package set bits and call back in. Control goes from onAttachedToWindow to
 * checkStartupConditions, then through the warning dialog or permission request to initApp.
 * Completions post message 15. Its handler launches the next screen once every required bit is
 * done and the activity is visible, then finishes this one a second later.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.PlatformLogin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.FontMappingCache;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ToastUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.util.Set;

import app.color.NightModeHelper;
import permission.PermissionUtils;
import statusbar.StatusBarHelper;

public class WelcomeActivity extends Activity implements GlobalObserver.NightChangeObserver {
    public static final String EXTRA_NEED_START_BOOK_SHELF = "needStartBookShelf";
    /**
     * Startup steps are bits; the launch condition is (doneFlags & requiredFlags) ==
     * requiredFlags, so done steps that were never required do not matter.
     */
    private final static int FLAG_LOGIN = 0x1;
    private final static int FLAG_AD = 0x2;
    private final static int FLAG_INIT = 0x4;
    private final static int FLAG_NET_WARN = 0x8;
    public Handler handler = new WelcomeHandler(this);
    /**
     * Written here and by the package's callback helpers; the shown code only ever adds bits.
     */
    int doneFlags = 0;
    /**
     * FLAG_INIT is always required. FLAG_NET_WARN is added only while the warning is unaccepted,
     * and FLAG_AD only when initApp decides to show an ad.
     */
    int requiredFlags = 0;
    PermissionUtils.PermissionCallback permissionCallback = new PermissionResultCallback(this);
    Intent launchIntent;
    private AuthListener loginCallback = new AlipayLoginCallback(this);
    private boolean stopped;
    /**
     * Ensures that repeated 15 messages start the next screen and schedule the finish only once.
     */
    private boolean launching;
    private WelcomeAdView adView;
    private AlertDialogController netWarnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher tap that only brought an existing task to the front finishes this extra
        // welcome screen at once and leaves the running task as it was.
        if ((getIntent() != null) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) && isLauncherIntent(getIntent())) {
            finish();
            return;
        }
        registerCurrActivity();
        adView = new WelcomeAdView(this, handler);
        adView.playNightAnimation();
        setContentView(adView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        stopped = false;
        launchIntent = getIntent();
        StatusBarHelper.applyStatusBarMode(WelcomeActivity.this, true);
        GlobalObserver.getInstance().registerNightChangeObserver(this);
        // An unaccepted warning adds its bit, so checkStartupConditions shows the dialog before
        // anything else.
        if (!NetWarnDialog.hasAcceptedNetWarn()) {
            requiredFlags |= FLAG_NET_WARN;
        }
        requiredFlags |= FLAG_INIT;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Startup checks begin once the view is attached, after onCreate has set requiredFlags.
        checkStartupConditions();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerCurrActivity();
        if (stopped) {
            stopped = false;
            // Permissions are checked again on return, since they can change while the activity is
            // stopped.
            String[] deniedPermissions = PermissionUtils.findDeniedPermissions(PermissionUtils.STORAGE_AND_PHONE_PERMISSIONS);
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                if ((doneFlags & FLAG_INIT) == FLAG_INIT) {
                    // Initialisation has already run, so 15 is reposted to let the launch resume
                    // after onStop cancelled it.
                    handler.sendEmptyMessage(15);
                } else {
                    checkStartupConditions();
                }
            } else if (deniedPermissions.length > 0) {
                // Tips are shown only after the warning step is cleared, so they do not appear
                // alongside the warning dialog.
                if (((requiredFlags & FLAG_NET_WARN) != FLAG_NET_WARN)
                        || ((doneFlags & FLAG_NET_WARN) == FLAG_NET_WARN)) {
                    PermissionUtils.showPermissionTips(deniedPermissions, null);
                }
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerCurrActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCurrActivity();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        NightModeHelper.prepare();
    }

    @Override
    protected void onPause() {
        initStatusBarHeights();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Cancels pending launches; onStart reposts 15 when the screen is visible again.
        handler.removeMessages(15);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCurrActivity();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
    }

    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2: { // toast message
                ToastUtil.showToast((String) msg.obj);
                break;
            }
            case 22: // 跳过广告
                // A skipped ad counts as done, and 15 then rechecks the launch condition.
                doneFlags |= FLAG_AD;
                handler.sendEmptyMessage(15);
                break;
            case 24: // 广告展示失败
                // A display failure tries a new presenter; the ad step is marked done only when
                // none is created.
                if (!adView.showAd()) {
                    doneFlags |= FLAG_AD;
                    handler.sendEmptyMessage(15);
                }
                break;
            case 15: // 结束开屏
                // After the ad reports closed, this message and any pending launch messages are
                // dropped.
                if (adView.isAdClosed()) {//广告完毕
                    handler.removeMessages(15);
                    break;
                }
                // Example: requiredFlags 0xC (warning and init) with doneFlags 0x9 gives 0x8, not
                // 0xC, so nothing launches until the init bit is set.
                if ((doneFlags & requiredFlags) == requiredFlags && !stopped) {
                    adView.dismissAd();
                    if (!launching) {
                        launching = true;
                        Intent targetIntent = adView.getTargetIntent();
                        // The ad's target intent is used in place of the original start intent
                        // when it is set.
                        AppStatHelper.launch(this, targetIntent == null ? launchIntent : targetIntent);
                        // Finishing is delayed by a second on the application handler, after the
                        // launch call.
                        IreaderApplication.getInstance().getHandler().postDelayed(new FinishWelcomeTask(this), 1000);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    final void registerCurrActivity() {
        APP.setCurrActivity(this);
        APP.welcomeActivity = this;
    }

    private boolean isLauncherIntent(Intent i) {
        // True only for ACTION_MAIN with CATEGORY_LAUNCHER; a null intent gives false.
        String action = (i == null) ? "" : i.getAction();
        Set<String> category = (i == null) ? null : i.getCategories();
        return !StringUtil.isEmpty(action) && action.equals(Intent.ACTION_MAIN) && category != null && category.contains(Intent.CATEGORY_LAUNCHER);
    }

    private void unregisterCurrActivity() {
        // Clears the current activity only if it is still this one, so a screen that registered in
        // the meantime is kept.
        if (APP.getCurrActivity() == this)
            APP.setCurrActivity(null);
    }

    private void initStatusBarHeights() {
        try {
            // Heights are measured once; a nonzero MENU_HEAD_HEI means they are already set.
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void checkStartupConditions() {
        // Once the warning step is cleared, denied permissions are requested after 100 ms and
        // initialisation waits for PermissionResultCallback. With nothing denied, initApp runs
        // directly.
        if (((requiredFlags & FLAG_NET_WARN) != FLAG_NET_WARN)
                || ((doneFlags & FLAG_NET_WARN) == FLAG_NET_WARN)) {
            String[] deniedPermissions = PermissionUtils.findDeniedPermissions(PermissionUtils.STORAGE_AND_PHONE_PERMISSIONS);
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                handler.postDelayed(new PermissionRequestTask(this, deniedPermissions), 100);
                return;
            }
            initApp();
            return;
        }
        // Avoids opening a second warning dialog when this is called again while one is showing.
        if (netWarnDialog == null || !netWarnDialog.isShowing()) {
            netWarnDialog = NetWarnDialog.showNetWarnDialog(this,
                    APP.getString(R.string.tanks_tip), APP.getString(R.string.do_not_prompt), APP.getString(R.string.btn_cancel),
                    APP.getString(R.string.btn_ok), new NetWarnListener(this));
        }
    }

    final void initApp() {
        Device.init();
        Account.getInstance().refreshLoginState(APP.getAppContext(), null);
        APP.initAdManager();
        // An ad is shown only for a launcher start and only when the stored version string equals
        // Device.APP_UPDATE_VERSION.
        boolean ifShowAD = isLauncherIntent(launchIntent) && SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION);
        LOG.I("LOG", "enableSplash:" + ifShowAD);
        if (ifShowAD) {
            // FLAG_AD is required before the show is tried, so a failed show must set the done
            // bit, which the next lines do.
            requiredFlags |= FLAG_AD;
            // 显示开屏广告
            if (!adView.showAd()) {
                doneFlags |= FLAG_AD;
            }
        }
        new Thread(new WelcomeStartTask(this)).start();
    }

    @Override
    public void onNightChanged() {
        adView.playNightAnimation();
    }

    protected void checkDownloadRecords() {
        FileDownloadManager.getInstance().checkBookAndDeleteRecord();
    }

    final void loginWithAlipay(String partnerId, String sellerId) {
        // If either id is empty the login is skipped, and no login callback fires.
        if (StringUtil.isEmpty(partnerId) || StringUtil.isEmpty(sellerId)) {
            return;
        }
        PlatformLogin PlatformLogin = new PlatformLogin();
        PlatformLogin.login("alipay", 1, partnerId, sellerId, "0");
        PlatformLogin.setListener(loginCallback);
    }

    /**
     * Copies a bundled font asset into the font directory through a temp file in the cache
     * directory. It then registers the font with TypefaceManager and FontMappingCache unless that
     * family is already mapped. It returns true when the font already exists or was installed, and
     * false if the copy returns -1 or any step throws.
     */
    final boolean copyFontFromAssets(String fromName, String tempName, String toName, int fontId) {
        String resultPath = PATH.getFontDir() + toName;
        String tempPath = PATH.getCacheDir() + tempName;
        if (!FILE.isExist(resultPath)) {
            try {
                // Any earlier temp file is deleted first. The rename happens only after a complete
                // copy, so a partial file never lands in the font directory.
                FILE.delete(tempPath);
                if (FILE.copy(getResources().getAssets().open(fromName), tempPath) == -1) {
                    return false;
                }
                FILE.rename(tempPath, resultPath);
                String family = new FontNameReader().getFontName(resultPath);
                if (!FontMappingCache.getInstance().hasFont(family)) {
                    TypefaceManager.getInstance().addNewFont(resultPath);
                    FontMappingCache.getInstance().addFont(family, resultPath, fontId);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

}
