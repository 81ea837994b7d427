/*
 * Bottom window holding a title bar, a close button and a WindowWebView, inflated into itself by
 * initView. Touches off the content follow one of two rule sets. The first is the legacy touchArea
 * with interactive and blocking. The second takes over once any store-window setter runs: the mask
 * options, with every close request routed through requestCityClose. durationLevel drives both the
 * slide duration and, through setHeightLevel, the page height. Setters that read other flags
 * depend on call order, for example setTouchArea reading titleVisible and setOnClickListener
 * reading interactive.
 */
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
        // With attachToRoot true, inflate returns the root it was given, so contentLayout is this
        // window itself.
        contentLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_window, this, true);
        titleLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_window_title);
        closeButton = (ImageView) contentLayout.findViewById(R.id.iv_window_close);
        titleView = (TextView) contentLayout.findViewById(R.id.tv_title);
        webView = (WindowWebView) contentLayout.findViewById(R.id.window_webview);
        bindListeners();
    }

    private void bindListeners() {
        // These defaults are replaced by setCloseListener(CityWindowCloseListener) and
        // setClickListener.
        closeButton.setOnClickListener(new CommonWindowClickListener(this));
        titleView.setOnClickListener(new CommonWindowNoopClickListener(this));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A listener set before setInteractive(true) is dropped, not stored.
        if (interactive) {
            super.setOnClickListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (cityStyle && !onContent(ev)) {
            // Without a mask the page below gets the touch; with one it is kept, and a tap
            // closes the window when allowed.
            if (!mask) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP && maskClose && closable) {
                requestCityClose();
            }
            return true;
        }
        // Legacy rules for a touch outside touchArea. When not interactive, it is swallowed. When
        // blocking, the close listener runs and the touch still reaches the children. Otherwise
        // the close listener runs and the touch is consumed. Clearing animated first makes a
        // hide() from the close listener skip the animation, and it stays off for later show and
        // hide calls.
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
        // Slides up from one own height below its place. Level 1 takes 500 ms, level 2 400 ms,
        // anything else 300 ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(durationLevel == 1 ? 500L : durationLevel == 2 ? 400L : 300);
        return anim;
    }

    @Override
    protected Animation createHideAnimation() {
        // Reverse of the show slide, ending one own height below.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(durationLevel == 1 ? 500L : durationLevel == 2 ? 400L : 300);
        return anim;
    }

    /**
     * Plain close listener; unlike the store-window overload, it does not switch on the
     * store-window touch rules.
     */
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

    /**
     * Sets touchArea to the full display width from top down to the display height. When the title
     * is visible, top moves up by the default_public_top_hei dimension so the title bar counts
     * too. Example: height 800 and a 96-pixel dimension give a rect starting at y 704. Call
     * setTitleVisible first, since titleVisible is read here.
     */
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
            // INVISIBLE keeps the title's space in the layout, and onContent then treats a touch
            // there as off the content.
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(boolean enable, String text) {
        // The text is left unchanged when enable is false.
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

    /**
     * The same level sets the slide duration and the web view's height through setHeightLevel.
     */
    public void setDurationLevel(int level) {
        durationLevel = level;
        webView.setHeightLevel(level);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always reported as handled, even when nothing closes.
                handled = true;
                if (cityStyle && closable && event.getAction() == KeyEvent.ACTION_DOWN) {
                    requestCityClose();
                }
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


    // Store-window options (setMask and the setters after it). Once one of them is used, touches
    // outside the title and page follow them instead of setTouchArea/setInteractive.
    private boolean cityStyle;
    private boolean mask;
    private boolean maskClose = true;
    private boolean maskTransparent;
    private boolean closable = true;
    private CityWindowClickListener cityClickListener;
    private CityWindowCloseListener cityCloseListener;

    /** Dims the screen around the window and keeps touches from the page below. */
    public void setMask(boolean mask) {
        cityStyle = true;
        this.mask = mask;
        applyMask();
    }

    /** A tap on the mask closes the window (through the close listener). */
    public void setMaskClose(boolean maskClose) {
        cityStyle = true;
        this.maskClose = maskClose;
    }

    /** The mask blocks touches but isn't drawn. */
    public void setMaskTransparent(boolean transparent) {
        cityStyle = true;
        maskTransparent = transparent;
        applyMask();
    }

    private void applyMask() {
        // Off and transparent both clear the background; whether touches are blocked depends only
        // on mask.
        setBackgroundColor(mask && !maskTransparent ? 0x99000000 : 0);
    }

    public void setShowClose(boolean show) {
        setCloseVisible(show);
    }

    /** Whether the back key and the mask may close the window. */
    public void setClosable(boolean closable) {
        cityStyle = true;
        this.closable = closable;
    }

    /**
     * Height of the page: 1 a quarter of the screen, 2 three sevenths, 3 (and others) five
     * eighths; the title bar sits just above it.
     */
    public void setWindowSize(int size) {
        setDurationLevel(size);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Pins the title bar directly above the web view, whose height setDurationLevel has just
        // set.
        titleParams.addRule(RelativeLayout.ABOVE, R.id.window_webview);
        titleLayout.setLayoutParams(titleParams);
    }

    /** Shows the title bar with this text, or hides it. */
    public void setTitleBar(boolean show, String title) {
        setTitleVisible(show);
        setTitle(show, title);
    }

    public void setClickListener(CityWindowClickListener listener) {
        cityClickListener = listener;
        // A null listener clears the title's click listener entirely, replacing the default from
        // bindListeners. The field is read at click time, so a later call changes the target.
        titleView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityClickListener != null) {
                    cityClickListener.onWindowClick(CommonWindow.this, v);
                }
            }
        });
    }

    /** Told when the close button, the mask or the back key asks to close the window. */
    public void setCloseListener(CityWindowCloseListener listener) {
        cityStyle = true;
        cityCloseListener = listener;
        // Replaces the default close-button listener from bindListeners, so the button now goes
        // through requestCityClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCityClose();
            }
        });
    }

    /** Page events (title, finished, error) of the window's web view. */
    public void setLoadListener(WebViewPageListener listener) {
        webView.setPageListener(listener);
    }

    private void requestCityClose() {
        // The store-window listener wins; without it the plain close listener runs, and with
        // neither nothing happens.
        if (cityCloseListener != null) {
            cityCloseListener.onCloseClick(this);
        } else if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /** True when the point lies on the shown title bar or the page. */
    private boolean onContent(MotionEvent ev) {
        // Parts that are not VISIBLE are skipped. getHitRect gives a part's bounds in its parent's
        // coordinates, while the event's x and y are in this view's coordinates.
        Rect rect = new Rect();
        View[] parts = {titleLayout, webView};
        for (View part : parts) {
            if (part.getVisibility() == View.VISIBLE) {
                part.getHitRect(rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
