/*
 * Draws a small day/night icon: a filled circle behind a moon with a star and a sun with two
 * clouds, all stacked in a 40dp square centered horizontally. initViews reads the night flag from
 * ConfigMgr once and hides one group to match. playAnimation makes all five images visible and
 * hands this layout and the direction to the update listener of a 300 ms ValueAnimator. The colors
 * and image views are package-visible, so same-package classes can reach them. startShowAnimation
 * and startHideAnimation slide and fade the whole layout in and out.
 */
package com.torbedor.iReader.View.box;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class NightAnimateLayout extends RelativeLayout {

    ImageView sunView;
    ImageView moonView;
    ImageView starView;
    ImageView leftCloudView;
    ImageView rightCloudView;
    CircleView circleView;
    float alpha;
    int dayColor = 0xff3c4b65;
    int nightColor = 0xff404373;

    /**
     * Fills a circle centered in the view whose radius is half the width; in the square 40dp
     * container it touches all four sides, e.g. 120px across gives center (60, 60) and radius 60.
     */
    public class CircleView extends View {
        private Paint paint;

        public CircleView(Context context) {
            super(context);
            initPaint();
        }

        public CircleView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public CircleView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }

        private void initPaint() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        public void setCircleColor(int color) {
            paint.setColor(color);
            // postInvalidate schedules the redraw on the UI thread, so the color can be changed
            // from any thread.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getWidth() >> 1, paint);
        }
    }

    public NightAnimateLayout(Context context) {
        super(context);
        initViews();
    }

    public NightAnimateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NightAnimateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @SuppressLint("ResourceType")
    private void initViews() {
        setClipToPadding(false);
        setBackgroundResource(R.drawable.night_anim_shadow);
        RelativeLayout internal = new RelativeLayout(getContext());
        internal.setClipToPadding(false);

        LayoutParams params = new LayoutParams(Util.dipToPixel2(getContext(), 40),
                                               Util.dipToPixel2(getContext(), 40));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(internal, params);

        circleView = new CircleView(getContext());
        LayoutParams params_circle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        internal.addView(circleView, params_circle);

        moonView = new ImageView(getContext());
        // RelativeLayout alignment rules refer to sibling ids, so the moon and the sun need ids
        // before the star and the clouds can align to them; the lint check on literal ids is
        // suppressed above.
        moonView.setId(1);
        moonView.setImageResource(R.drawable.night_anim_moon);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        internal.addView(moonView, params1);

        starView = new ImageView(getContext());
        starView.setImageResource(R.drawable.night_anim_star);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_RIGHT, moonView.getId());
        params4.addRule(RelativeLayout.ALIGN_TOP, moonView.getId());
        // Negative margins push the star 3dp above and 5dp to the right of the moon's top-right
        // corner.
        params4.topMargin = -Util.dipToPixel2(getContext(), 3);
        params4.rightMargin = -Util.dipToPixel2(getContext(), 5);
        internal.addView(starView, params4);

        sunView = new ImageView(getContext());
        sunView.setId(2);
        sunView.setImageResource(R.drawable.night_anim_sun);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        internal.addView(sunView, params2);

        leftCloudView = new ImageView(getContext());
        leftCloudView.setImageResource(R.drawable.night_anim_left_cloud);
        LayoutParams params5 = new LayoutParams(Util.dipToPixel2(getContext(), 8), Util.dipToPixel2(getContext(), 5));
        params5.addRule(RelativeLayout.ALIGN_LEFT, sunView.getId());
        params5.addRule(RelativeLayout.ALIGN_TOP, sunView.getId());
        // The 8x5dp left cloud sits at the sun's top edge and reaches 2dp past its left edge; the
        // 14x9dp right cloud below sits at the sun's bottom and reaches 6dp past its right edge.
        params5.leftMargin = -Util.dipToPixel2(getContext(), 2);
        internal.addView(leftCloudView, params5);

        rightCloudView = new ImageView(getContext());
        rightCloudView.setImageResource(R.drawable.night_anim_right_cloud);
        LayoutParams params6 = new LayoutParams(Util.dipToPixel2(getContext(), 14), Util.dipToPixel2(getContext(), 9));
        params6.addRule(RelativeLayout.ALIGN_RIGHT, sunView.getId());
        params6.addRule(RelativeLayout.ALIGN_BOTTOM, sunView.getId());
        params6.rightMargin = -Util.dipToPixel2(getContext(), 6);
        internal.addView(rightCloudView, params6);

        // In night mode the circle takes nightColor and the sun and clouds stay visible with the
        // moon and star hidden; in day mode the opposite group is hidden and the circle takes
        // dayColor.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            circleView.setCircleColor(nightColor);
            moonView.setVisibility(View.INVISIBLE);
            starView.setVisibility(View.INVISIBLE);
        } else {
            circleView.setCircleColor(dayColor);
            sunView.setVisibility(View.INVISIBLE);
            leftCloudView.setVisibility(View.INVISIBLE);
            rightCloudView.setVisibility(View.INVISIBLE);
        }
    }

    public void playAnimation(boolean toNight) {
        // Cancels any show or hide view animation running on this layout before making every image
        // visible again.
        clearAnimation();

        moonView.setVisibility(View.VISIBLE);
        starView.setVisibility(View.VISIBLE);
        sunView.setVisibility(View.VISIBLE);
        leftCloudView.setVisibility(View.VISIBLE);
        rightCloudView.setVisibility(View.VISIBLE);

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1.0f);
        anim.setDuration(300);
        anim.addUpdateListener(new NightAnimateUpdateListener(this, toNight));
        anim.start();
    }

    public Animation startHideAnimation() {
        // Fades from opaque to clear while sliding down by a full parent height over 300 ms. No
        // fill-after is set, so when the set ends the layout draws in place and opaque again
        // unless the caller hides it. The running set is returned.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(300);

        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        set.addAnimation(alphaAnim);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                                                              0, Animation.RELATIVE_TO_PARENT, 0,
                                                              Animation.RELATIVE_TO_PARENT, 1.0f);
        set.addAnimation(translate);

        startAnimation(set);

        return set;
    }

    public Animation startShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        // Slides up from three times its own height below its position (e.g. 150px for a 50px-tall
        // layout), with a 1.3 overshoot past the end and a fade-in over 300 ms.
        set.setInterpolator(new OvershootInterpolator(1.3f));
        set.setDuration(300);

        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        set.addAnimation(alphaAnim);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                                                              0, Animation.RELATIVE_TO_SELF, 3.0f,
                                                              Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);

        startAnimation(set);

        return set;
    }

}
