/*
 * Standalone splash that shows a launch ad and then closes. Its WelcomeAdView reports events as
 * messages to the handler, and onHandleMessage decides when to leave. Message 15 is the exit path:
 * it is posted after a skip, after an ad failure with no new presenter, three seconds after a
 * failed first show, and again on restart. onStop cancels pending exits, and the handler also
 * checks stopped, so a hidden screen does not finish.
 */
package com.vellelor.iReader.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.ToastUtil;

public class ShowAdActivity extends ActivityBase {
    /**
     * Taken before super.onCreate and compared with minDisplayTime when message 15 arrives.
     */
    private long createTime;
    public Handler handler = new ShowAdHandler(this);
    private WelcomeAdView adView;
    /**
     * Minimum display time in milliseconds; at 0 the splash closes as soon as message 15 is
     * handled.
     */
    private long minDisplayTime = 0;
    /**
     * True between onStop and the next onStart.
     */
    private boolean stopped;

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        adView = new WelcomeAdView(this, handler);
        setContentView(adView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        stopped = false;
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    protected boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * 展示广告开屏
     */
    private void startAd() {
        adView.initAdManager();
        if (!adView.showAd()) {
            // If no ad presenter is created, the splash still ends three seconds later through
            // message 15.
            handler.sendEmptyMessageDelayed(15, 3000);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the foreground reposts the exit that onStop cancelled.
        if (stopped) {
            stopped = false;
            handler.sendEmptyMessage(15);
        }
    }

    @Override
    public boolean isStoped() {
        return stopped;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        handler.removeMessages(15);
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2: { // toast message
                ToastUtil.showToast((String) msg.obj);
                break;
            }
            case 22: // 跳过广告
                handler.sendEmptyMessage(15);
                break;
            case 24: // 广告展示失败
                // Each failure tries a new presenter; the splash ends only if none is created.
                if (!adView.showAd()) {
                    handler.sendEmptyMessage(15);
                }
                break;
            case 15: // 结束开屏
                // Once the view reports the ad closed, this and any pending exit messages are
                // dropped.
                if (adView.isAdClosed()) {//广告完毕
                    handler.removeMessages(15);
                    break;
                }
                if (!stopped) {
                    long duration = System.currentTimeMillis() - createTime;
                    // Example: createTime 1000, now 1400 and minDisplayTime 0 give -400, which is
                    // clamped to 0, so the screen finishes now. A positive remainder reposts 15
                    // after that delay.
                    long time = (minDisplayTime - duration);
                    if (time < 0) time = 0;
                    if (time > 0) {
                        handler.sendEmptyMessageDelayed(15, time);
                    } else {
                        adView.dismissAd();
                        if (adView.getTargetIntent() != null)
                            startActivity(adView.getTargetIntent());
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed, so the splash cannot be dismissed by the user.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
