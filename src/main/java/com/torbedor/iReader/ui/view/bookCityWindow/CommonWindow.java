package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

public class CommonWindow extends AbsCommonWindow {

    protected RelativeLayout contentLayout;

    protected RelativeLayout titleLayout;

    protected ImageView closeButton;

    protected WindowWebView webView;

    protected TextView titleView;

    protected Rect touchArea;

    protected LayoutInflater inflater;

    protected boolean autoHide = true;

    protected boolean blocking;

    protected int durationLevel;

    protected boolean interactive;

    protected boolean titleVisible = true;

    protected boolean closeVisible = true;
    private int windowType;

    public CommonWindow(Context context) {
        super(context);
    }

    public CommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        this.setClickable(true);
        contentLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_window, this, true);
        titleLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_window_title);
        closeButton = (ImageView) contentLayout.findViewById(R.id.iv_window_close);
        titleView = (TextView) contentLayout.findViewById(R.id.tv_title);
        webView = (WindowWebView) contentLayout.findViewById(R.id.window_webview);
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new CommonWindowClickListener(this));
        titleView.setOnClickListener(new CommonWindowNoopClickListener(this));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (interactive && !blocking) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (interactive) {
            super.setOnClickListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchArea != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!touchArea.contains(x, y)) {
                if (!interactive) {
                    return true;
                }

                if (blocking) {
                    animated = false;
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                } else if (!blocking && interactive) {
                    animated = false;
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected Animation createShowAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(durationLevel == 1 ? 500L : durationLevel == 2 ? 400L : 300);
        return anim;
    }

    @Override
    protected Animation createHideAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(durationLevel == 1 ? 500L : durationLevel == 2 ? 400L : 300);
        return anim;
    }

    public void setCloseListener(WindowCloseListener clickListener) {
        this.closeListener = clickListener;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setTouchArea(int height) {
        touchArea = new Rect();
        int top = height;
        if (titleVisible) {
            top = height - (int) APP.getResources().getDimension(R.dimen.default_public_top_hei);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        touchArea.set(0, top, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if (titleVisible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(boolean enable, String text) {
        if (enable) {
            titleView.setText(text);
        }
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        if (closeVisible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setDurationLevel(int level) {
        durationLevel = level;
        webView.setHeightLevel(level);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.setNightEnabled(enabled);
    }

}
