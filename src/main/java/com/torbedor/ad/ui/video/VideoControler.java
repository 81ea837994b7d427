/*
 * Builds the control overlay for the video player in code. A 50 dp bar along the bottom holds a
 * play and pause button and a progress view, and a back button sits near the top left.
 * AdVideoActivity shows this layout in a full-screen popup and sets its listeners. It then drives
 * the overlay through setProgress and setPlayState, which only forward to the child views.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.SystemUtils;

public class VideoControler extends RelativeLayout {
    private RelativeLayout bottomBar;
    private VideoProgressView progressView;
    VideoPauseStartBtn pauseStartButton;
    /**
     * Package-private so the click listener on the play and pause button can reach it; null until
     * setControlStateListener is called.
     */
    ControlStateListener controlStateListener;
    private VideoBackBtn backButton;

    public VideoControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public VideoControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoControler(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // 10 dp margins and a 50 dp square button. The progress view's 70 dp left margin equals 10
        // + 50 + 10, so it starts just right of the button and its margins.
        int spacing = SystemUtils.dipToPx(context, 10);
        int height = SystemUtils.dipToPx(context, 50);
        RelativeLayout.LayoutParams pauseBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pauseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pauseBtnParams.width = height;
        pauseBtnParams.height = height;
        pauseBtnParams.leftMargin = spacing;
        pauseBtnParams.rightMargin = spacing;
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        progressParams.leftMargin = SystemUtils.dipToPx(context, 70);


        bottomBar = new RelativeLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        // The same params object sizes the bar and, through addView, places it against the bottom
        // of the overlay.
        params.addRule(ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(params);
        bottomBar.setBackgroundColor(0xDD2B2C2F);

        pauseStartButton = new VideoPauseStartBtn(context);
        pauseStartButton.setOnClickListener(new VideoControlerClickListener(this));

        progressView = new VideoProgressView(context);
        bottomBar.addView(pauseStartButton, pauseBtnParams);
        bottomBar.addView(progressView, progressParams);
        this.addView(bottomBar, params);

        // A 30 dp square back button, inset 15 dp from the top and left edges of the overlay.
        backButton = new VideoBackBtn(context);
        params = new RelativeLayout.LayoutParams(SystemUtils.dipToPx(context, 30), SystemUtils.dipToPx(context, 30));
        params.topMargin = SystemUtils.dipToPx(context, 15);
        params.leftMargin = SystemUtils.dipToPx(context, 15);
        this.addView(backButton, params);
    }

    public void setProgress(long current, long duration) {
        progressView.setProgress(current, duration);
    }

    public void setControlStateListener(ControlStateListener controlStateListener) {
        this.controlStateListener = controlStateListener;
    }

    public void setPlayState(int state) {
        // Ignored while the button does not exist; what each state value means is left to
        // VideoPauseStartBtn.
        if (pauseStartButton != null) {
            pauseStartButton.setState(state);
        }
    }

    public View getBackButton() {
        return backButton;
    }

    public interface ControlStateListener {
        void onStateChanged(int newState);
    }
}
