/*
 * Splash layout that hosts a launch ad and a skip button and reports to its activity through the
 * handler. showAd asks AdPresenterFactory for a presenter that draws into adContainer and attaches
 * a WelcomeAdLoadListener. showSkipButton adds the top-right skip label and, for longer ads, a
 * countdown. Closing goes out as message 22, and the host reads isAdClosed and getTargetIntent
 * when deciding whether to leave. In night mode, a rectangle painted with nightPaint is drawn over
 * the children.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.ad.view.AdPresenterFactory;
import app.ad.view.DialogCallback;
import ad.view.BaseAdView;

public class WelcomeAdView extends RelativeLayout {
    Context context;
    RelativeLayout adContainer;
    BaseAdView splashAd;
    private DialogCallback adListener;
    CountDownTimer countDownTimer;
    TextView skipButton;
    /**
     * initViews falls back to a plain Handler when the view is built through a standard view
     * constructor, so onCloseAd always has a target.
     */
    Handler handler = null;
    Activity activity;
    boolean adClosed = false;
    Intent targetIntent;
    Paint nightPaint;

    public WelcomeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Constructor used by both splash activities; the handler is set before initViews, so no
     * fallback handler is created.
     */
    public WelcomeAdView(Activity activity, Handler handler) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.handler = handler;
        initViews();
    }

    /**
     * view初始化
     */
    private void initViews() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdViewGroup adViewContainer = new AdViewGroup(context);
        adViewContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams lpA = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adContainer = new RelativeLayout(context);
        adContainer.setVisibility(GONE);
        // The ad container starts hidden inside an AdViewGroup, and that block stops 112.5 dp
        // above the bottom, so the background shows in the gap.
        adViewContainer.addView(adContainer, lpA);
        LayoutParams lpC = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpC.bottomMargin = Util.dipToPixel(context, 112.5f);
        this.addView(adViewContainer, lpC);
        this.setBackgroundResource(R.drawable.slogen_backgroud);
        if (handler == null)
            handler = new Handler();

        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after the children, so in night mode it covers the ad and the skip
        // button.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), nightPaint);
        }
    }

    /**
     * 动画的开始与结束
     */
    public void playNightAnimation() {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // Values from 0 to 1 over 800 ms are passed to WelcomeAdAlphaListener on each
            // animation update.
            ValueAnimator mAlphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            mAlphaAnim.setDuration(800);
            mAlphaAnim.addUpdateListener(new WelcomeAdAlphaListener(this));
            mAlphaAnim.start();
        }
    }

    /**
     * 初始化广告
     */
    public void initAdManager() {
        APP.initAdManager();
    }

    public void bindHost(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 获取过场动画完后页面
     * @return
     */
    public Intent getTargetIntent() {
        return targetIntent;
    }

    /**
     * 判断广告是否已经关闭
     * @return
     */
    public boolean isAdClosed() {
        return adClosed;
    }

    /**
     * 移除广告监听
     */
    public void dismissAd() {
        // Detaching the listener stops further ad callbacks from reaching this view once the host
        // is leaving.
        if (splashAd != null) {
            splashAd.setListener(null);
        }
    }

    /**
     * 广告展示
     * @return
     */
    public boolean showAd() {
        // Each call creates a new presenter that replaces splashAd; the return value only says
        // whether a presenter was created.
        splashAd = (BaseAdView) AdPresenterFactory.createPresenter(activity, "6", adContainer);
        if (splashAd != null) {
            // Each presenter gets a fresh listener.
            createAdListener();
            splashAd.setListener(adListener);
            splashAd.showIfReady();
        }
        return splashAd != null;
    }

    /**
     * 广告监听
     */
    private void createAdListener() {
        adListener = new WelcomeAdLoadListener(this);
    }

    /**
     * 显示广告的跳转位置
     * @param time
     */
    final void showSkipButton(final int time) {
        // A time of 3000 ms or more, other than 9999999, adds whole seconds to the label and
        // starts a countdown that ticks every 500 ms; for example, 5500 shows "跳过 5". Shorter
        // times show the plain label with no timer.
        boolean overTime = false;
        if (time >= 3000 && time != 9999999) {
            overTime = true;
        }
        LOG.I("LOG", "getShowTime:" + time);
        skipButton = new TextView(context);
        skipButton.setBackgroundResource(R.drawable.bg_welcome_countdown_background);
        skipButton.setTextColor(getResources().getColor(R.color.colorTextDark));
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextSize(12);
        skipButton.setText(overTime ? "跳过 " + time / 1000 : "跳过");
        // Clicks go to SkipClickListener, which holds a reference to this view.
        skipButton.setOnClickListener(new SkipClickListener(this));
        skipButton.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5),
                Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        lp.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        addView(skipButton, lp);
        if (overTime) {
            countDownTimer = new SkipCountDownTimer(this, time, 500);
            countDownTimer.start();
        }

    }

    /**
     * 关闭广告
     */
    final void onCloseAd() {
        // Message 22 tells the host the ad was closed; both hosts respond by posting 15 to try to
        // leave.
        handler.sendEmptyMessage(22);
        LOG.E("LOG", "onCloseAd");
    }

}
