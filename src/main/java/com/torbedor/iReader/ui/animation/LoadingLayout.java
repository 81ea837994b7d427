/*
 * Builds in code a loading screen of a book above a circle, a frame-animation view and two lines
 * of text, and runs a repeating drop animation on it. Each round of playAnimation moves the book
 * vertically and squashes the circle in step. Its end listener advances animationIndex, starts the
 * frame animation and plays the next round with the next of four book colours. The first round
 * uses a shorter single-drop curve; later rounds use the bouncing curve. cancelAnimation ends the
 * loop by setting cancelled before cancelling the running set.
 */
package com.torbedor.iReader.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 加载中过程中显示的书籍加载动画
 */
public class LoadingLayout extends RelativeLayout {
    /**
     * 动画共有4组帧变换，循环用
     */
    private static final int ORANGE_INDEX = 0;
    private static final int YELLOW_INDEX = 1;
    private static final int GREEN_INDEX = 2;
    private static final int BLUE_INDEX = 3;
    /**
     * 显示的书本View
     */
    private View bookView;
    /**
     * 显示的书底的圆圈
     */
    private ImageView circleView;
    /**
     * 显示的帧动画View
     */
    private ImageView loadingFrameView;
    /**
     * Loading下方显示的标题文字View
     */
    private TextView titleView;
    /**
     * Loading下方显示的子标题文字View
     */
    private TextView subtitleView;
    /**
     * 帧动画的Drawable
     */
    private AnimationDrawable frameAnimation;
    /**
     * 动画位移变换的值
     */
    private float[] translationValues;
    /**
     * 动画缩放的值
     */
    private float[] scaleValues;
    /**
     * 动画集合
     */
    private AnimatorSet animatorSet;
    /**
     * 动画监听
     */
    private Animator.AnimatorListener animationListener;
    /**
     * 当前是第几个动画在跑
     */
    private int animationIndex;
    /**
     * 是否已经被取消动画了
     */
    private boolean cancelled;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initValues();
        initListener();
    }

    private void initListener() {
        animationListener = new LoadingAnimationListener();
    }

    private void initViews(Context context) {
        // dp are converted to pixels with rounding; at density 1.5 the book is 86 by 107 pixels.
        int bookWidth = (int) (57 * getResources().getDisplayMetrics().density + 0.5f);
        int bookHeight = (int) (71 * getResources().getDisplayMetrics().density + 0.5f);
        bookView = new View(context);
        LayoutParams bookLayoutParams = new LayoutParams(bookWidth, bookHeight);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        bookLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        bookView.setLayoutParams(bookLayoutParams);
        bookView.setBackgroundResource(R.drawable.loading_book_orangle);
        bookView.setId(R.id.loading_book_id);

        circleView = new ImageView(context);
        LayoutParams circleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circleLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        // BELOW and ABOVE rules resolve against the ids set on the book, circle and title views.
        circleLayoutParams.addRule(BELOW, R.id.loading_book_id);
        circleView.setLayoutParams(circleLayoutParams);
        circleView.setBackgroundResource(R.drawable.loading_bottom_circle);
        circleView.setId(R.id.loading_circle_id);

        loadingFrameView = new ImageView(context);
        /** 先隐藏等书落下来后再显示 **/
        loadingFrameView.setVisibility(INVISIBLE);
        LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        // Its bottom edge sits on the circle's top, the same line the book rests on.
        frameLayoutParams.addRule(ABOVE, R.id.loading_circle_id);
        loadingFrameView.setLayoutParams(frameLayoutParams);
        loadingFrameView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_book_loading_frame));
        // The cast needs select_book_loading_frame to be an animation-list drawable. The animation
        // itself is started later, by startFrameAnimation.
        frameAnimation = (AnimationDrawable) loadingFrameView.getBackground();
        titleView = new TextView(context);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        titleLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        // The title is placed below the book rather than the circle, with 24dp of top padding.
        titleLayoutParams.addRule(BELOW, R.id.loading_book_id);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setText(APP.getString(R.string.app_name));
        titleView.setTextColor(context.getResources().getColor(R.color.font_black222));
        titleView.setTextSize(24);
        titleView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 24), 0, 0);
        titleView.setId(R.id.loading_title_id);

        subtitleView = new TextView(context);
        LayoutParams subtitleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        subtitleLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        subtitleLayoutParams.addRule(BELOW, R.id.loading_title_id);
        subtitleView.setLayoutParams(subtitleLayoutParams);
        subtitleView.setText("开启极致阅读时代");
        subtitleView.setTextSize(16);
        subtitleView.setTextColor(context.getResources().getColor(R.color.font_black222));
        subtitleView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 14), 0, 0);
        // Centres the whole group of children within this layout.
        setGravity(Gravity.CENTER);

        addView(bookView);
        addView(circleView);
        addView(loadingFrameView);
        addView(titleView);
        addView(subtitleView);

    }

    /**
     * 初始化动画的变换值，只需要初始化一次
     */
    private void initValues() {
        translationValues = new float[2];
        translationValues[0] = 0;
        /** 相对于中心向上偏移70dp的位置 **/
        translationValues[1] = -Util.dipToPixel(APP.getAppContext(), 70);
        scaleValues = new float[2];
        // The circle's scale is 0.2 + 0.8·f for fraction f, so f = 0 shrinks it to a fifth and f =
        // 1 restores full size.
        scaleValues[0] = 0.2f;
        scaleValues[1] = 1f;
    }

    /**
     * 播放动画逻辑
     */
    public void playAnimation() {
        // Colours cycle by index: round 5 gives 5 % 4 = 1, the yellow book.
        switch (animationIndex % 4) {
            case ORANGE_INDEX:
                bookView.setBackgroundResource(R.drawable.loading_book_orangle);
                break;
            case YELLOW_INDEX:
                bookView.setBackgroundResource(R.drawable.loading_book_yellow);
                break;
            case GREEN_INDEX:
                bookView.setBackgroundResource(R.drawable.loading_book_green);
                break;
            case BLUE_INDEX:
                bookView.setBackgroundResource(R.drawable.loading_book_blue);
                break;
        }

        animatorSet = new AnimatorSet();
        // Both branches build the same three animators; only the duration differs, and
        // translateAnimator picks its curve from the same index.
        if (animationIndex == 0) {
            animatorSet.setDuration(480);
            animatorSet.playTogether(translateAnimator(bookView), scaleXAnimator(), scaleYAnimator());
        } else {
            animatorSet.setDuration(640);
            animatorSet.playTogether(translateAnimator(bookView), scaleXAnimator(), scaleYAnimator());
        }
        animatorSet.start();
        // Attaching after start still works: the 480 or 640ms set ends on a later frame, after
        // this listener is registered.
        animatorSet.addListener(animationListener);
    }

    /**
     * Y方向缩放动画
     */
    private Animator scaleYAnimator() {
        // Both circle animators share scaleValues but use different curves, so width and height
        // change out of step.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(circleView, "scaleY", scaleValues);
        Interpolator scaleYInterpolator = new ScaleYInterpolator();
        scaleYAnimator.setInterpolator(scaleYInterpolator);
        return scaleYAnimator;
    }

    /**
     * X方向缩放动画
     */
    private Animator scaleXAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(circleView, "scaleX", scaleValues);
        Interpolator scaleXInterpolator = new ScaleXInterpolator();
        scaleXAnimator.setInterpolator(scaleXInterpolator);
        return scaleXAnimator;
    }



    /**
     * 位移动画
     */
    private Animator translateAnimator(View view) {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationValues);

        if (animationIndex == 0) {
            Interpolator firstDropInterpolator = new FirstDropInterpolator();/** 第一次进来要丢下来 **/
            translateAnimator.setInterpolator(firstDropInterpolator);
        } else {
            /** 非第一次进来， 每次都要弹跳几下才算完成 **/
            Interpolator repeatDropInterpolator = new RepeatDropInterpolator();
            translateAnimator.setInterpolator(repeatDropInterpolator);
        }
        return translateAnimator;
    }

    /**
     * 动画结束的监听
     */
    private class LoadingAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Stops the round-to-round loop once cancelAnimation has run; nothing here clears the
            // flag, so the loop stays stopped.
            if (cancelled) {
                return;
            }
            animationIndex++;
            // Later calls do nothing while the frame animation is still running.
            startFrameAnimation();
            playAnimation();
        }
    }


    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Must be set before animatorSet.cancel, because cancelling the set also delivers
        // onAnimationEnd, which reads this flag.
        cancelled = true;
        if (animatorSet != null) {
            animatorSet.cancel();
            // Only the most recent round's set is held, and removing its listeners drops the end
            // listener too.
            animatorSet.removeAllListeners();
        }
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    /**
     * 开始帧动画
     */
    private void startFrameAnimation() {
        // The frame view stays invisible until the first round ends, then shows as the frame
        // animation starts.
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            loadingFrameView.setVisibility(VISIBLE);
            frameAnimation.start();
        }
    }

}
