package com.torbedor.iReader.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Share.ShareWebDialog;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarHelper;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.ArrayList;

/**
 * Base of the app's activities. While in front it is APP's current activity, so APP's messages,
 * toasts, progress and alert dialogs land on it. It owns the screen's message handler (see
 * HandlerMessageHelper), its toolbar (the view with id toolbar_layout_id, if the layout has one),
 * its dialogs and its window control, and hears night-mode changes.
 */
@SuppressLint("Registered")
public class ActivityBase extends ThemeFragmentActivity implements Handler.Callback, IToolbar,
        GlobalObserver.NightChangeObserver {
    public ZYToolbar mToolbar;
    public WindowControl mControl;
    public ListDialogHelper mListDialogHelper;
    protected long mCurrentTime;
    /** When a reading screen opened its book; 0 when none is open. */
    protected long mStartOpenBookTime;
    protected HandlerMessageHelper mHelper;
    protected CoverFragmentManager mFragmentManager;

    private AlertDialogController mAlertDialogController;
    private ProgressDialogHelper mProgressDialogHelper;
    private ShareWebDialog mShareDialog;
    private boolean mLayoutListened;
    private boolean mStoped;
    private boolean mGuestureEnable = true;
    private NightShadowView mNightShadowView;
    private boolean mFragmentsPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        mHelper = new HandlerMessageHelper(this, this, null);
        mControl = new WindowControl(this);
        mFragmentManager = new CoverFragmentManager(this);
        if (isSupportTranslucentBar() && isTransparentStatusBarAble()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        APP.isScreenPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        setCurrAcvitity();
        GlobalObserver.getInstance().registerNightChangeObserver(this);
    }

    /** Runs before the activity is created, for work the theme or window needs first. */
    protected void beforeOnCreate() {
    }

    /** Makes this activity APP's current one; pages that must not be current override it. */
    protected void setCurrAcvitity() {
        APP.setCurrActivity(this);
    }

    /** Runs after each setContentView: binds the layout's toolbar the first time one is there. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (mToolbar == null) {
            ToolbarHelper helper = new ToolbarHelper();
            ZYToolbar toolbar = helper.getToolbarFromActivity(this, this);
            if (toolbar != null) {
                mToolbar = toolbar;
                helper.initToolbar(isTransparentStatusBarAble());
                if (isThemeToolbar()) {
                    addThemeView(mToolbar);
                }
            }
        }
        if (!mLayoutListened) {
            mLayoutListened = true;
            final View decor = getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onGlobalLayoutChanged(decor);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments were started when they were attached; later starts follow a stop.
        if (mStoped && mFragmentManager != null) {
            mFragmentManager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStoped = false;
        mCurrentTime = System.currentTimeMillis();
        setCurrAcvitity();
        APP.sIsFontground = true;
        mHelper.onResume();
        // The fragments were resumed when they were attached; later resumes follow a pause.
        if (mFragmentsPaused && mFragmentManager != null) {
            mFragmentsPaused = false;
            mFragmentManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHelper.onPause();
        if (mFragmentManager != null) {
            mFragmentsPaused = true;
            mFragmentManager.onPause();
        }
        // A reading page's clock stops while it is away; closing it ends the book's session and reports it.
        if (isReadingPage()) {
            if (isFinishing()) ReadDurationManager.finishReading("read"); else ReadDurationManager.pauseReading("read");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
        APP.sIsFontground = false;
        mHelper.onStop();
        if (mFragmentManager != null) {
            mFragmentManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (mFragmentManager != null) {
            mFragmentManager.onDestroy();
        }
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        if (mAlertDialogController != null) {
            mAlertDialogController.dismiss();
        }
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.dismissDialog();
        }
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mHelper.onDestroy();
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
        super.onDestroy();
    }

    /** A reading screen that closes its book has the shelf refresh the read time it shows. */
    protected void dealWithRefreshReadTime() {
        if (mStartOpenBookTime > 0) {
            mStartOpenBookTime = 0;
            APP.mNeedRefreshReadTime = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(requestCode, resultCode, data);
        if (mFragmentManager != null) {
            mFragmentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        APP.isScreenPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        onCustomMultiWindowChanged(isInMultiWindowMode);
    }

    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        APP.isInMultiWindowMode = isInMultiWindowMode;
    }

    // ---------------------------------------------------------------- messages

    public Handler getHandler() {
        return mHelper == null ? null : mHelper.getHandler();
    }

    /** The screen's own messages; unhandled ones go on to the shared dialogs of HandlerMessageHelper. */
    @Override
    public boolean handleMessage(Message msg) {
        onHandleMessage(msg);
        return false;
    }

    protected void onHandleMessage(Message msg) {
    }

    // ---------------------------------------------------------------- dialogs

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) {
            mAlertDialogController = new AlertDialogController();
        }
        return mAlertDialogController;
    }

    /** The extra object of the next alert dialog this screen shows. */
    public void setDialogParam(int param) {
        getAlertDialogController().setParamObj(param);
    }

    /** Tells the user when the storage the books live on is not there. */
    protected void alertSdcard() {
        if (!StorageUtil.isSdcardMounted()) {
            APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.tip_sdcard_error), null, null);
        }
    }

    /** Closes the welcome screen that launched this one, once this one has drawn. */
    public void closeWelcomeActivity() {
        if (APP.welcomeActivity != null) {
            APP.welcomeActivity.finish();
            APP.welcomeActivity = null;
        }
    }

    /** The night shade laid over the whole window, made on first use. */
    public NightShadowView getNightShadowView() {
        if (mNightShadowView == null) {
            mNightShadowView = new NightShadowView(this);
            ((ViewGroup) getWindow().getDecorView()).addView(mNightShadowView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mNightShadowView;
    }

    /** The listener and extra object of the next alert dialog this screen shows. */
    public void setDialogEventListener(IDefaultFooterListener listener, Object param) {
        getAlertDialogController().setListenerResult(listener);
        getAlertDialogController().setParamObj(param);
    }

    private ProgressDialogHelper getProgressDialogHelper() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = new ProgressDialogHelper(this);
        }
        return mProgressDialogHelper;
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, null, null);
    }

    /** Shows the progress dialog; cancelling it calls listener.onCancel(tag). */
    public void showProgressDialog(String message, APP.ProgressCancelListener listener, Object tag) {
        if (isFinishing()) {
            return;
        }
        if (listener != null) {
            getProgressDialogHelper().setDialogListener(listener, tag);
        }
        getProgressDialogHelper().show(message);
    }

    public void setDialogListener(APP.ProgressCancelListener listener, Object tag) {
        getProgressDialogHelper().setDialogListener(listener, tag);
    }

    public APP.ProgressCancelListener getDialogProgressListener() {
        return mProgressDialogHelper == null ? null : mProgressDialogHelper.getDialogListener();
    }

    public void hideProgressDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.dismissDialog();
        }
    }

    public void cancelProgressDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.cancel();
        }
    }

    public boolean isDialogProgressShown() {
        return mProgressDialogHelper != null && mProgressDialogHelper.isDialogProgressShown();
    }

    public boolean isShowDialog() {
        return isDialogProgressShown() || (mAlertDialogController != null && mAlertDialogController.isShowing());
    }

    public void setShareDialog(ShareWebDialog dialog) {
        mShareDialog = dialog;
    }

    // ---------------------------------------------------------------- toolbar (IToolbar)

    @Override
    public void assembleToolbar() {
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onNavigationClick(View view) {
        onBackPressed();
    }

    protected boolean isThemeToolbar() {
        return true;
    }

    // ---------------------------------------------------------------- screen state

    public boolean isStoped() {
        return mStoped;
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    /** Back goes to the top cover fragment first. */
    @Override
    public void onBackPressed() {
        if (mFragmentManager == null || !mFragmentManager.onBackPress()) {
            super.onBackPressed();
        }
    }

    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().setGuestureEnable(enable);
        }
    }

    /** Whether the swipe-back gesture may close this screen. */
    protected boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    protected boolean isSupportTranslucentBar() {
        return true;
    }

    public boolean isTransparentStatusBarAble() {
        return isSupportTranslucentBar() && DeviceInfor.isCanImmersive(this);
    }

    public boolean isEnableImmersive() {
        return isTransparentStatusBarAble();
    }

    protected boolean isSupportNight() {
        return true;
    }

    protected int getStatusBarBgColor() {
        return 0;
    }

    protected boolean isSupportStartShowAd() {
        return true;
    }

    protected boolean isAppLockPage() {
        return false;
    }

    public boolean isReadingPage() {
        return false;
    }

    public boolean phoneHasNav() {
        return DeviceInfor.hasNavigationBar(this);
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Applies the reading brightness of the settings (the night one in night mode) to this window:
     * the system's when set to automatic, else the set level, never below 0.03.
     */
    public void setBrightnessToConfig() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        boolean night = config.isNightMode();
        boolean auto = night ? config.mEnableAutoBrightnessForNight : config.mEnableAutoBrightness;
        float level = night ? config.mBrightnessForNight : config.mBrightness;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(level, 0.03f);
        getWindow().setAttributes(params);
    }

    /** Gives the screen's brightness back to the system. */
    public void setBrightnessToSystem() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    public void showSystemStatusBar() {
        com.torbedor.iReader.app.SystemBarUtil.setSystemBarNoFull(this);
    }

    protected void tryDismissDialog() {
        if (mAlertDialogController != null) {
            mAlertDialogController.dismiss();
        }
    }

    /** Keeps the screen on while this page is up. */
    public void restScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The views along the bottom edge that a multi-window or navigation-bar change must move. */
    public ArrayList<View> getBottomView() {
        return null;
    }

    public int getContentPaddingTop() {
        return 0;
    }

    protected void onGlobalLayoutChanged(View view) {
    }

    @Override
    public void onNightChanged() {
    }
}
