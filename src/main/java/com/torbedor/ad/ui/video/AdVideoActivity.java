/*
 * Plays one video full-screen from a URL passed in the launching intent, routed through a local
 * proxy server. onCreate builds a black FrameLayout that holds a RelativeLayout container and
 * starts the proxy with a VideoCache. Depending on the network type code, it then finishes with a
 * toast, asks the user to confirm, or calls playFromIntent directly. playFromIntent points the URL
 * at the proxy, and startVideo creates the MediaView and adds it to the container. A
 * VideoControler in a PopupWindow overlays playback, with its show and hide scheduled on the
 * shared handler. The back key pauses the video and shows an exit confirmation dialog.
 */
package com.torbedor.ad.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import video.cache.VideoCache;
import app.localserver.ProxyServerManager;
import app.util.StorageDirs;
import app.util.SystemUtils;
import app.ad.view.OptionDialog;
import app.ad.view.ToastUtil;

import java.lang.reflect.Method;

public class AdVideoActivity extends Activity {
    public static final String EXTRA_VIDEO_URL = "VideoUrl";
    public static final String EXTRA_VIDEO_AD = "VideoAD";
    /**
     * Result code set by finishWithResult just before finishing, returned to whatever started this
     * activity for a result.
     */
    public static final int RESULT_EXIT = 0x20001;
    /**
     * Milliseconds before the controller popup hides itself when showController is called with
     * autoHide true.
     */
    private static final int HIDE_DELAY_MS = 3_000;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_FULLSCREEN = 1;
    private static final int BUTTON_POSITIVE = 0;
    private static final int BUTTON_NEGATIVE = 1;
    /**
     * Passed with exitButtonTexts to OptionDialog.setButtons; each index pairs with the text at
     * the same array position.
     */
    private static final int[] EXIT_BUTTON_INDEXES = new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE};
    private static final int[] CONFIRM_BUTTON_INDEXES = new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE};
    /**
     * These defaults are the simplified Chinese set. loadLocalizedStrings overwrites the five text
     * fields only for locales it recognises, so any other locale keeps whatever was last set.
     */
    private String[] exitButtonTexts = {"退出", "继续"};
    private String exitMessage = "你确定要退出吗?";
    private String[] confirmButtonTexts = new String[]{"确定", "取消"};
    private String mobileNetworkWarning = "当前正在使用移动网络，是否继续播放";
    private String networkErrorMessage = "当前网络不给力，请稍后重试";

    /**
     * Package-private so the helper listener and task classes can post or cancel it on handler.
     * showController and postHideController remove it before posting, so only one copy is queued.
     */
    Runnable hideControllerTask = new DismissDialogTask(this);
    private Runnable showControllerTask = new ProgressUpdateTask(this);
    private RelativeLayout videoContainer;
    /**
     * Created on the thread that constructs the activity, so every task posted to it runs on the
     * main thread.
     */
    Handler handler = new Handler();
    private DialogInterface.OnClickListener exitClickListener = new AdVideoActivityExitDialogListener(this);
    private PopupWindow loadingPopup;
    MediaView videoView;
    VideoControler controller;
    PopupWindow controllerPopup;
    private LoadingSpinnerView loadingView;
    private FrameLayout rootFrame;
    boolean videoStarted;
    int pendingPosition;
    private VideoCache networkListener;
    private String videoUrl;
    /**
     * Set by startVideo; while it is true, onCreate skips the network check and the confirmation
     * dialog.
     */
    private boolean playbackRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any dialog or toast below is built, because they read the localized fields.
        loadLocalizedStrings();
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of building the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StorageDirs.init(this);
        videoContainer = new RelativeLayout(this);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootFrame = new FrameLayout(this);
        rootFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootFrame.addView(videoContainer);
        // Opaque black behind the video area, visible wherever the measured video does not fill
        // the screen.
        rootFrame.setBackgroundColor(0xFF000000);
        setContentView(rootFrame);
        if (networkListener == null) {
            networkListener = new VideoCache(new AdActivityValueProvider(this));
            // The proxy has to be running before playFromIntent asks it for getBaseUrl.
            ProxyServerManager.getInstance().start(networkListener, 0);
        }
        if (!playbackRequested) {
            // A code of -1 shows the network error toast and ends the activity, and code 3 plays
            // at once. Any other code first asks for confirmation through an OptionDialog showing
            // mobileNetworkWarning.
            if (SystemUtils.getNetworkTypeCode(this) == -1) {
                ToastUtil.showToast(networkErrorMessage, this);
                this.finish();
            } else if (SystemUtils.getNetworkTypeCode(this) != 3) {
                OptionDialog dof = new OptionDialog(this);
                dof.setMessage(mobileNetworkWarning);
                dof.setButtons(CONFIRM_BUTTON_INDEXES, confirmButtonTexts);
                dof.setCanceledOnTouchOutside(false);
                // Cancelling the dialog and pressing its buttons are handled by the two listener
                // objects, which hold this activity.
                dof.setOnCancelListener(new AdVideoActivityFinishCancelListener(this));
                dof.setClickListener(new AdVideoActivityDialogListener(this));
                dof.show();
            } else {
                playFromIntent();
            }
        }
    }

    final void playFromIntent() {
        // Posted before the video starts, so the delayed setup runs 100 ms later on the main
        // thread, after startVideo has returned.
        handler.postDelayed(new DelayedSetupTask(this), 100);
        Intent intent = getIntent();
        if (intent != null) {
            String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
            intent.getStringExtra(EXTRA_VIDEO_AD);
            // An absent or empty URL leaves the screen black and starts nothing. Otherwise the
            // result is getBaseUrl() followed by /app?path= and the encoded URL, so characters
            // such as & or ? in the original cannot break the proxy query.
            if (!TextUtils.isEmpty(videoUrl))
                startVideo(Uri.parse(ProxyServerManager.getInstance().getBaseUrl() + "/app?path=" + SystemUtils.urlEncode(videoUrl)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK, MENU and SEARCH are consumed. Any other key returns false without calling
        // super.onKeyDown.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                break;
            case KeyEvent.KEYCODE_MENU:
                // MENU toggles: a showing controller is dismissed, otherwise the controller is
                // shown with the three-second auto hide.
                if ((controllerPopup != null) && controllerPopup.isShowing()) {
                    controllerPopup.dismiss();
                } else {
                    showController(true);
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Every key-up is reported as handled, so none reaches the default activity handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return true;
    }

    @Override
    protected void onResume() {
        // Repeated here so a locale change made while the activity was paused applies to dialogs
        // shown afterwards.
        loadLocalizedStrings();
        SystemUtils.setImmersiveMode(this);
        // A prepared but paused video gets the controller without auto hide, so it stays on screen
        // until dismissed.
        if ((videoView != null) && videoView.isPausedReady()) {
            showController(false);
        }
        super.onResume();
    }

    private void loadLocalizedStrings() {
        String deviceLanguage = SystemUtils.getLocaleName(this);
        if (!TextUtils.isEmpty(deviceLanguage)) {
            // Matching is by substring and in this order. A locale name containing zh_tw takes the
            // traditional set, one such as en_us takes the English set, and anything else changes
            // nothing.
            if (deviceLanguage.contains("zh_cn")) {
                networkErrorMessage = "当前网络不给力，请稍后重试";
                exitButtonTexts = new String[]{"退出", "继续"};
                exitMessage = "你确定要退出吗?";
                confirmButtonTexts = new String[]{"确定", "取消"};
                mobileNetworkWarning = "当前正在使用移动网络，是否继续播放";
            } else if (deviceLanguage.contains("zh_hk") || deviceLanguage.contains("zh_tw")) {
                networkErrorMessage = "當前網路不給力，請稍後重試";
                exitButtonTexts = new String[]{"退出", "繼續"};
                exitMessage = "妳確定要退出嗎?";
                confirmButtonTexts = new String[]{"確定", "取消"};
                mobileNetworkWarning = "當前正在使用移動網路，是否繼續播放";
            } else if (deviceLanguage.contains("en")) {
                networkErrorMessage = "Network can not connect, please try again later";
                exitButtonTexts = new String[]{"Exit", "Continue"};
                exitMessage = "Are you sure you want to exit?";
                confirmButtonTexts = new String[]{"Confirm", "Cancel"};
                mobileNetworkWarning = "Mobile network, whether to continue to play";
            }
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            videoView.pause();
            if (controller != null)
                controller.setPlayState(1);
            if ((controllerPopup != null) && controllerPopup.isShowing())
                controllerPopup.dismiss();
            // Stores the current position as the pending seek. getCurrentPosition returns 0 for a
            // player that is not prepared, so in that case 0 is recorded.
            videoView.setPendingSeek(videoView.getCurrentPosition());
        }
        super.onPause();
    }

    private void startVideo(Uri videoUri) {
        // The flags are set before the view exists. Because prepared is still false after
        // setVideoURI, videoView.start() below only records pendingStart rather than starting the
        // player.
        videoStarted = true;
        playbackRequested = true;
        if (videoView == null)
            initVideoView();
        videoView.setVideoURI(videoUri);
        videoView.start();
        videoView.requestFocus();
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // -1 is the value of RelativeLayout.TRUE, which addRule expects for this verb.
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        videoContainer.addView(videoView, adParams);
    }

    final void stopVideo() {
        // Acts only while the view is shown: release stops and drops the player, and the
        // controller popup is dismissed with it.
        if ((videoView != null) && videoView.isShown()) {
            videoView.release();
            if ((controllerPopup != null) && controllerPopup.isShowing())
                controllerPopup.dismiss();
        }
    }

    final void finishWithResult() {
        setResult(RESULT_EXIT);
        finish();
    }

    /**
     * The spinner animation is started on the spinner view itself. Every
     * exception, for example a window that is not yet attached, is swallowed.
     */
    final void showLoading() {
        try {
            // The spinner view and its animation are created once; later calls reuse them and only
            // show the popup again.
            if (loadingView == null) {
                loadingView = new LoadingSpinnerView(this);
                Animation rotateAnimation = loadingView.getSpinnerAnimation();
                loadingView.startAnimation(rotateAnimation);
            }
            if (loadingPopup == null)
                loadingPopup = new PopupWindow(loadingView, SystemUtils.dipToPx(this, 40), SystemUtils.dipToPx(this, 40));
            loadingPopup.showAtLocation(videoContainer, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
        }
    }

    final void hideLoading() {
        try {
            if ((loadingPopup != null) && loadingPopup.isShowing())
                loadingPopup.dismiss();
        } catch (Throwable e) {
        }
    }

    void showController(boolean autoHide) {
        try {
            if (videoView != null) {
                // After the first successful build, initController does nothing.
                initController();
                if (controller != null) {
                    handler.post(showControllerTask);
                    controllerPopup.showAtLocation(videoContainer, Gravity.BOTTOM, 0, 0);
                    // Removing the hide before reposting it means repeated calls restart the
                    // three-second countdown instead of stacking hides. With autoHide false, any
                    // pending hide is cancelled and the controller stays.
                    if (autoHide) {
                        handler.removeCallbacks(hideControllerTask);
                        handler.postDelayed(hideControllerTask, HIDE_DELAY_MS);
                    } else {
                        handler.removeCallbacks(hideControllerTask);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    final void postHideController() {
        // Cancels any delayed hide and queues the hide to run at once, so it runs exactly once.
        handler.removeCallbacks(hideControllerTask);
        handler.post(hideControllerTask);
    }

    private void initController() {
        // Built only once, and only after videoView exists.
        if ((controller == null) && (videoView != null)) {
            controller = new VideoControler(this);
            if (controller.getBackButton() != null)
                controller.getBackButton().setOnClickListener(new AdVideoActivityExitClickListener(this));
            controller.setOnClickListener(new DismissDialogClickListener(this));
            controller.setControlStateListener(new VideoControlerActionListener(this));
            int displayWidth = 0;
            int displayHeight = 0;
            // real screen size including system bars, read via reflection
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
                Point realSize = new Point();
                mGetRawH.setAccessible(true);
                mGetRawH.invoke(display, realSize);
                displayWidth = realSize.x;
                displayHeight = realSize.y;
            } catch (Exception e) {
                displayHeight = 0;
            }
            // A zero width means the reflective call failed. The getWidth and getHeight values of
            // the default display are used instead.
            if (displayWidth == 0) {
                displayWidth = getWindowManager().getDefaultDisplay().getWidth();
                displayHeight = getWindowManager().getDefaultDisplay().getHeight();
            }
            // The popup covers the whole display, so the controller can place its bottom bar and
            // back button against the screen edges.
            controllerPopup = new PopupWindow(controller, displayWidth, displayHeight);
        }
    }

    private void initVideoView() {
        videoView = new MediaView(this);
        // Placing the surface on top with a translucent pixel format lets the video draw above the
        // window's own content.
        videoView.setZOrderOnTop(true);
        videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        videoView.setOnInfoListener(new AdVideoActivityInfoListener(this));
        videoView.setOnBufferingUpdateListener(new AdVideoActivityBufferingListener(this));
        videoView.setOnPreparedListener(new AdVideoActivityPreparedListener(this));
        videoView.setOnCompletionListener(new AdVideoActivityCompletionListener(this));
        videoView.setOnErrorListener(new AdVideoActivityErrorListener(this));
        // Clicks reach the container because MediaView.onTouchEvent returns false and leaves the
        // touch unconsumed.
        videoContainer.setOnClickListener(new AdVideoActivityPlayPauseClickListener(this));
    }

    final boolean isControllerShowing() {
        return (controller != null) && (controllerPopup != null) && controllerPopup.isShowing();
    }

    /**
     * With no video shown, the activity just finishes. Otherwise playback pauses and the exit
     * dialog appears, and its cancel and button listeners decide what happens next.
     */
    private void confirmExit() {
        if ((videoView != null) && videoView.isShown()) {
            if (videoView.isPlaying())
                videoView.pause();
            OptionDialog dof = new OptionDialog(this);
            dof.setMessage(exitMessage);
            dof.setButtons(EXIT_BUTTON_INDEXES, exitButtonTexts);
            dof.setCanceledOnTouchOutside(false);
            dof.setOnCancelListener(new AdVideoActivityCancelListener(this));
            dof.setClickListener(exitClickListener);
            dof.show();
            // Puts the play-state button in line with the paused video.
            if (controller != null)
                controller.setPlayState(1);
        } else {
            finish();
        }
    }
}
