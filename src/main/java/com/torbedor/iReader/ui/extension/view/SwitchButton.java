/*
 * Draws and drives an on/off switch from three drawables held in a SwitchButtonConfiguration: an
 * off background, an on background whose alpha follows the thumb's position, and a thumb. Each
 * size change rebuilds the off, track and thumb rectangles and copies them into the drawables'
 * bounds. After that, finger moves and SlideAnimator steps only shift thumbRect sideways, clamped
 * to the track. When a drag or slide ends, the thumb's side of the track centre sets the checked
 * state, which is kept in this class's own field. Theme changes reload the on and thumb drawables
 * from ThemeManager.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

import res.AppAttrs;

/**
 * Represents a switch button to change boolean state of on/off.
 */
public class SwitchButton extends CompoundButton implements OnThemeChangedListener
{

    /**
     * Receives SlideAnimator steps. It sets sliding while an animation runs, and during that time
     * onTouchEvent ignores input and slideToChecked starts nothing.
     */
    class SlideCallback implements SlideAnimator.SlideListener
    {
        @Override
        public void onSlideStart()
        {
            sliding = true;
        }

        @Override
        public boolean canSlide()
        {
            // Both tests are strict, so a thumb resting at either end of the track reports false.
            return thumbRect.right < trackRect.right && thumbRect.left > trackRect.left;
        }

        @Override
        public void onSlide(int distance)
        {
            // The distance is relative to the current position, and moveThumbBy clamps the result
            // to the track.
            moveThumbBy(distance);
            postInvalidate();
        }

        @Override
        public void onSlideEnd()
        {
            // The final position decides the state, and animate=true means the listener is told.
            // sliding is cleared only afterwards, so touches stay blocked until the state is set.
            setCheckedWithAnimation(isThumbPastCenter());
            sliding = false;
        }

    }

    /**
     * Kept here rather than in CompoundButton. Only setCheckedInternal notifies it, and only when
     * its animate flag is true.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private SwitchButtonConfiguration configuration;
    /**
     * The thumb's left edge when the thumb is centred on the track, which is the boundary
     * isThumbPastCenter uses. For a track of 10..90 and a thumb 30 wide it is 10 + (80 - 30) / 2 =
     * 35.
     */
    private float thumbCenterLeft;

    /**
     * The content area inside the padding, which clamps thumb travel. It is null until the view
     * has a positive measured size.
     */
    private Rect trackRect;
    private Rect thumbRect;
    /**
     * A vertically centred strip, inset by padding plus the horizontal thumb margins. Both
     * backgrounds use it as their bounds.
     */
    private Rect offRect;

    /**
     * Used to indicate whether this button is checked or not.
     */
    private boolean checked = false;

    /**
     * downX and downY hold where the gesture began, for tap detection. lastX holds the previous
     * move position, so each move is applied as a delta.
     */
    private float downX, downY, lastX;

    private SlideCallback slideCallback = new SlideCallback();

    private SlideAnimator slider;

    private int touchSlop;

    private boolean sliding = false;
    /**
     * A release inside touchSlop that comes sooner than this sum counts as a click instead of a
     * drag.
     */
    private int clickDuration;
    /**
     * True only when the display is exactly 240 pixels wide. In that case measureHeight leaves out
     * the vertical thumb margins.
     */
    private boolean smallScreen;

    @SuppressLint("NewApi")
    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The configuration must exist before applyAttributes writes drawables into it.
        initConfiguration();
        // Of this styleable, only index 0 is read, and it becomes the off background.
        TypedArray styledArray = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.switchButtonAttrs);
        applyAttributes(styledArray);
        styledArray.recycle();

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Compared in raw pixels, not dp.
        smallScreen = getResources().getDisplayMetrics().widthPixels == 240;
    }

    public SwitchButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

    }

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    private void initConfiguration()
    {
        configuration = SwitchButtonConfiguration.getDefault(getContext());

        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        clickDuration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

        slider = SlideAnimator.create().setListener(slideCallback);
    }

    private void applyAttributes(TypedArray a)
    {
        // Only the off background can come from XML, falling back to switch_off_bg. The on and
        // thumb drawables always come from ThemeManager.
        if (configuration != null)
        {
            configuration.setOffDrawable(getDrawableOrDefault(a, 0, R.drawable.switch_off_bg));
            configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new));
            configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.md_thumb));
        }
    }

    private Drawable getDrawableOrDefault(TypedArray styledArray, int index, int def)
    {
        // Returns the attribute's drawable, or the themed drawable def when the attribute is
        // unset.
        Drawable draw = styledArray.getDrawable(index);
        if (draw == null)
        {
            draw = ThemeManager.getInstance().getDrawable(def);
        }
        return draw;
    }

    private Drawable getThumbDrawableFromAttrs(TypedArray a)
    {
        // Reads index 2. When it is unset, the fallback shows switch_on_thumb while pressed and
        // enabled and switch_off_thumb otherwise.
        Drawable d = a.getDrawable(2);
        if (d == null)
        {
            StateListDrawable stateListDraw = new StateListDrawable();
            d = stateListDraw;
            Drawable pressed = getResources().getDrawable(R.drawable.switch_on_thumb);
            Drawable normal = getResources().getDrawable(R.drawable.switch_off_thumb);

            stateListDraw.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
            // The empty state set matches every state and StateListDrawable picks the first match,
            // so this entry has to come last.
            stateListDraw.addState(new int[] {}, normal);
        }

        return d;
    }

    public SwitchButtonConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * Set this button's configuration.
     */
    public void setConfiguration(SwitchButtonConfiguration configuration)
    {
        // Only the off drawable is taken from the argument, with a switch_off_bg fallback. The on
        // and thumb drawables are reloaded from ThemeManager, and the argument's margins are not
        // copied. The rectangles are rebuilt at once from the current measured size, and
        // setChecked moves the thumb to the current state.
        if (this.configuration == null)
        {
            this.configuration = SwitchButtonConfiguration.getDefault(getContext());
        }
        this.configuration.setOffDrawable(configuration.getOffDrawableWithFix());
        this.configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new));
        this.configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.md_thumb));
        requestLayout();
        updateLayoutRects();
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure is not called, so size depends only on the configuration and padding.
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayoutRects();
    }

    private void updateLayoutRects()
    {
        // Order matters here. updateThumbRect reads trackRect, and updateDrawableBounds then
        // replaces the on-drawable bounds set in updateThumbRect with offRect.
        updateOffRect();
        updateTrackRect();
        updateThumbRect();
        updateDrawableBounds();
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
        {
            // Lets drawables that reach past this view's bounds still be drawn. Note that
            // getParent() is cast to ViewGroup.
            parent.setClipChildren(false);
        }
    }

    private void updateTrackRect()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0)
        {
            trackRect = null;
            return;
        }
        if (null == trackRect)
        {
            trackRect = new Rect();
        }
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int top = getPaddingTop();
        int bottom = height - getPaddingBottom();

        trackRect.set(left, top, right, bottom);
        int thumbWidth = configuration.getThumbWidth();
        // Integer division rounds down, so an odd leftover width puts the centre boundary one
        // pixel to the left.
        thumbCenterLeft = trackRect.left + (trackRect.right - trackRect.left - thumbWidth) / 2;
    }

    private void updateOffRect()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0)
        {
            offRect = null;
            return;
        }
        if (null == offRect)
        {
            offRect = new Rect();
        }
        int left = getPaddingLeft() + configuration.getThumbMarginLeft();
        int right = width - getPaddingRight() - configuration.getThumbMarginRight();

        // The off drawable's intrinsic height is centred in the view. For a view 40 high and a
        // drawable 24 high, top is 8 and bottom is 32.
        int top = (height - configuration.getOffDrawable().getIntrinsicHeight()) / 2;
        int bottom = (height + configuration.getOffDrawable().getIntrinsicHeight()) / 2;
        offRect.set(left, top, right, bottom);
    }

    private void updateThumbRect()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0)
        {
            thumbRect = null;
            return;
        }
        if (null == thumbRect)
        {
            thumbRect = new Rect();
        }
        // The thumb is placed at the right end when checked and the left end otherwise, so each
        // layout pass discards any drag offset.
        int left = checked ? (trackRect.right - configuration.getThumbWidth()) : trackRect.left;

        int right = left + configuration.getThumbWidth();
        int top = trackRect.top;
        // The thumb is aligned to the top of the track, not centred in it.
        int bottom = top + configuration.getThumbHeight();

        thumbRect.set(left, top, right, bottom);

        if (configuration != null)
        {
            configuration.getOnDrawable().setBounds(left, top, right, bottom);
        }
    }

    private void updateDrawableBounds()
    {
        if (offRect != null)
        {
            // Both backgrounds share offRect, so the on drawable is drawn exactly over the off
            // one, blended by getOnAlpha.
            configuration.getOnDrawable().setBounds(offRect);
            configuration.getOffDrawable().setBounds(offRect);

        }
        if (thumbRect != null)
        {
            configuration.getThumbDrawable().setBounds(thumbRect);

        }
    }

    private int measureWidth(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The desired width is the on drawable's width (or 42dp) plus padding plus horizontal
        // margins. EXACTLY takes the larger of the spec and the desired width, AT_MOST takes the
        // smaller, and UNSPECIFIED keeps the desired width. For example, 84 + 0 + 4 under AT_MOST
        // 80 gives 80.
        result = configuration.getButtonWidth() + getPaddingLeft() + getPaddingRight();
        int margins = configuration.getThumbMarginLeft() + configuration.getThumbMarginRight();
        if (margins > 0)
        {
            result += margins;
        }
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = Math.max(specSize, result);
        } else if (specMode == MeasureSpec.AT_MOST)
        {
            result = Math.min(specSize, result);
        }
        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The height is based on the thumb drawable, not the background.
        result = configuration.getButtonHeight() + getPaddingTop() + getPaddingBottom();

        int margins = configuration.getThumbMarginTop() + configuration.getThumbMarginBottom();

        if (margins > 0 && !smallScreen)
        {
            result = result + margins;
        }

        if (specMode == MeasureSpec.EXACTLY)
        {
            result = Math.max(specSize, result);
        } else if (specMode == MeasureSpec.AT_MOST)
        {
            result = Math.min(specSize, result);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Drawn in this order: off background, then the on background faded by thumb position,
        // then the thumb on top.
        configuration.getOffDrawable().draw(canvas);
        configuration.getOnDrawable().setAlpha(getOnAlpha());
        configuration.getOnDrawable().draw(canvas);
        configuration.getThumbDrawable().draw(canvas);
    }

    private int getOnAlpha()
    {
        int alpha = 255;
        if (trackRect != null)
        {
            if (trackRect.right == trackRect.left)
            {
                alpha = 255;
            } else
            {
                // The range is how far the thumb can travel. For a track of 0..80, a thumb 30 wide
                // and a thumb left of 25, alpha is 255 * 25 / 50 = 127. An empty or negative
                // range, or a missing track, gives full alpha.
                int range = trackRect.right - configuration.getThumbWidth() - trackRect.left;
                alpha = range > 0 ? (255 * (thumbRect.left - trackRect.left)) / range : 255;
            }
        }
        if (alpha < 255)
        {
            return alpha;
        }
        return 255;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // While a slide runs or the view is disabled, false is returned so the event passes on.
        if (!sliding && isEnabled())
        {
            boolean on = true;
            int id = ev.getAction();
            // Measured from the last DOWN for every event. Only the UP/CANCEL branch uses them.
            final float deltaX = ev.getX() - downX;
            final float deltaY = ev.getY() - downY;
            boolean originChecked = checked;
            switch (id)
            {
            case MotionEvent.ACTION_DOWN:
            {
                // Stops a scrolling parent from taking over a horizontal drag.
                requestParentNoIntercept();
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float x = ev.getX();
                // Truncated to whole pixels, so sub-pixel parts of each move are dropped.
                int mvDis = (int) (x - lastX);
                moveThumbBy(mvDis);
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                setPressed(false);
                // CANCEL is handled the same way as UP, so a cancelled drag still settles on the
                // nearer end.
                boolean setChecked = isThumbPastCenter();
                float duration = ev.getEventTime() - ev.getDownTime();
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop && duration < clickDuration)
                {
                    // CompoundButton.performClick calls toggle(), which here starts an animated
                    // slide to the opposite state.
                    performClick();
                } else
                {
                    slideToChecked(setChecked);
                }
                break;
            }
            default:
                break;
            }
            invalidate();
            return on;
        }
        return false;
    }

    /**
     * The test is strict, so a thumb that is exactly centred counts as unchecked.
     */
    private boolean isThumbPastCenter()
    {
        return thumbRect.left > thumbCenterLeft;
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    private void requestParentNoIntercept()
    {
        ViewParent parent = getParent();
        if (parent != null)
        {
            // Stays in effect only for the current gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Set the checked state of this button.
     * 
     * @param checked
     *            The checked state.
     */
    public void setChecked(boolean checked, boolean animate)
    {
        // If laid out, an animation toward the target end starts. Then the field is updated at
        // once, and the listener fires here only when animate is true. The slide's onSlideEnd
        // later reapplies the state from the thumb's final position with animate=true.
        if (thumbRect != null)
        {
            slideToChecked(checked);
        }
        setCheckedInternal(checked, animate);
    }

    public void setCheckedImmediately(boolean checked)
    {
        // Jumps the thumb straight to the target end with no animation, and never notifies the
        // listener.
        if (thumbRect != null)
        {
            int end = checked ? (trackRect.right - configuration.getThumbWidth()) : trackRect.left;
            int start = thumbRect.left;
            int delta = end - start;
            moveThumbBy(delta);
        }

        setCheckedInternal(checked, false);
    }

    /**
     * Returns the checked state.
     * 
     * @return The checked state.
     */
    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // animate=false, so the listener is not told here. The thumb still animates if the view is
        // laid out.
        setChecked(checked, false);
    }

    /**
     * Change the checked state of this button.
     */
    @Override
    public void toggle()
    {
        // This no-argument form always animates.
        toggle(true);
    }

    /**
     * Change the checked state of this button with or without animation according to the parameter.
     * 
     * @param withAnimation
     *            If toggle with animation or not.
     */
    public void toggle(boolean withAnimation)
    {
        if (withAnimation)
        {
            // Only starts the slide. checked changes, and the listener is told, when onSlideEnd
            // runs. Nothing happens if a slide is already running.
            slideToChecked(checked ? false : true);
        } else
        {
            // Updates the field at once without notifying the listener, though the thumb still
            // slides if the view is laid out.
            setChecked(checked ? false : true);
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        // refreshDrawableState in setCheckedInternal ends up here. All three drawables then get
        // the view's current state set, such as pressed and checked.
        if (configuration != null)
        {
            refreshDrawable(configuration.getThumbDrawable());
            refreshDrawable(configuration.getOnDrawable());
            refreshDrawable(configuration.getOffDrawable());
        }
    }

    private void refreshDrawable(Drawable drawable)
    {
        if (drawable != null)
        {
            drawable.setState(getDrawableState());
            invalidate();
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this button changes.
     * 
     * @param listener
     *            Used to listen the switch event.
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        // The listener cannot be cleared: a null argument throws.
        if (listener != null)
        {
            this.checkedChangeListener = listener;
        } else
        {
            throw new IllegalArgumentException("onCheckedChangeListener can not be null");
        }
    }

    private void setCheckedWithAnimation(boolean checked)
    {
        setCheckedInternal(checked, true);
    }

    private void setCheckedInternal(boolean checked, boolean animate)
    {
        // Does nothing when the state is unchanged, so repeated calls never notify the listener
        // twice.
        if (this.checked != checked)
        {
            this.checked = checked;
            refreshDrawableState();
            if (checkedChangeListener != null && animate)
            {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }
        }
    }

    public void slideToChecked(boolean checked)
    {
        // A request that arrives during a slide is dropped. thumbRect and trackRect must already
        // be laid out.
        if (!sliding)
        {
            int thumbCurLeft = thumbRect.left;
            int thumbTargetLeft = checked ? (trackRect.right - configuration.getThumbWidth()) : trackRect.left;
            slider.stop();
            slider.start(thumbCurLeft, thumbTargetLeft);
        }
    }

    private void moveThumbBy(int distance)
    {
        // Both edges are clamped into the track while keeping the thumb's width. For a track of
        // 0..80, a thumb 30 wide at left 40 and distance +20: right 90 is past 80, so right
        // becomes 80 and left becomes 50.
        int thumbcurLeft = thumbRect.left + distance;
        int thumbcurRight = thumbRect.right + distance;
        if (thumbcurLeft < trackRect.left)
        {
            thumbcurLeft = trackRect.left;
            thumbcurRight = thumbcurLeft + configuration.getThumbWidth();
        }
        if (thumbcurRight > trackRect.right)
        {
            thumbcurRight = trackRect.right;
            thumbcurLeft = thumbcurRight - configuration.getThumbWidth();
        }
        setThumbBounds(thumbcurLeft, thumbcurRight);
    }

    private void setThumbBounds(int left, int right)
    {
        thumbRect.set(left, thumbRect.top, right, thumbRect.bottom);
        // Keeps the drawable's bounds in step with thumbRect so the next draw shows the new
        // position.
        configuration.getThumbDrawable().setBounds(thumbRect);
    }

    @Override
    public void onThemeChanged(boolean isNight)
    {
        if (configuration != null)
        {
            // Only the on and thumb drawables are replaced. The new ones get the current bounds at
            // once.
            configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_bg_new));
            configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.md_thumb));
            updateDrawableBounds();
            // The new drawables can have different intrinsic sizes, and measureWidth and
            // measureHeight depend on those sizes.
            requestLayout();
            invalidate();
        }
    }

}
