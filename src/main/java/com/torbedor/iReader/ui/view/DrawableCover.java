/*
 * Draws a book cover sized from a default placeholder bitmap, or from fixed dimensions when given.
 * Until a valid cover bitmap is ready it shows the placeholder, a wrapped title and a book-type
 * icon. setCover swaps a cover in directly. setCoverAnim starts a 500 ms CoverAnimation on a host
 * view, and that animation's transformation moves coverAlpha from 0 to 1 and redraws, fading the
 * cover in over the placeholder. resetAnim returns to the empty state, while detachFromWindow cuts
 * a running fade short at full opacity. The constructor that takes a text color draws the title
 * over the cover at all times.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class DrawableCover extends BitmapDrawable {

    private BitmapDrawable coverDrawable;
    private Bitmap defaultCover;

    public String mName;

    private TextPaint textPaint;

    private CoverAnimation coverAnimation;
    private Bitmap animCoverBitmap;

    /**
     * Horizontal center of the content, used for centered title lines and the icon.
     */
    private int textCenterX;
    /**
     * Baseline of the first title line, also reused as the bottom margin in drawTitle.
     */
    private int titleTop;
    private int titleWidth;
    /**
     * Zero means the placeholder's own size is used.
     */
    private int fixedWidth, fixedHeight;
    private int horizontalPadding;
    private int titleTextSize;
    private Rect contentRect;
    private Paint paint;
    private ColorFilter colorFilter;
    private Bitmap bookTypeIcon;
    private Rect iconSrcRect;
    private Rect iconDstRect;
    public int mBookType;
    private Context context;
    private boolean showTitleAlways;
    /**
     * True from setCoverAnim until resetAnim or detachFromWindow clears it.
     */
    boolean animating = false;
    /**
     * Alpha of the loaded cover while it fades in, from 0 to 1.
     */
    float coverAlpha;
    public String mCoverPath;

    public DrawableCover(Context context, String name, Bitmap defaultBmp, Bitmap bitmap) {
        super();
        this.context = context;
        this.defaultCover = defaultBmp;
        mName = name;
        if (bitmap != null && !bitmap.isRecycled()) {
            coverDrawable = new BitmapDrawable(bitmap);
        }
        // With -1 the title color is -1; only 0 selects the built-in default color.
        initLayout(-1);
    }

    public DrawableCover(Context context, String name, Bitmap defaultBmp, Bitmap bitmap, int bookType) {
        super();
        this.defaultCover = defaultBmp;
        this.context = context;
        this.mBookType = bookType;
        mName = name;
        if (bitmap != null && !bitmap.isRecycled()) {
            coverDrawable = new BitmapDrawable(bitmap);
        }
        initLayout(-1);
    }
    
    public DrawableCover(Context context, String name, Bitmap defaultBmp, Bitmap bitmap, int bookType, int textColor ) {
        super();
        this.defaultCover = defaultBmp;
        this.context = context;
        this.mBookType = bookType;
        mName = name;
        if (bitmap != null && !bitmap.isRecycled()) {
            coverDrawable = new BitmapDrawable(bitmap);
        }
        // Makes the title draw after the cover in every frame, not only while the cover is
        // missing.
        this.showTitleAlways = true;
        initLayout(textColor) ;
    }

    public DrawableCover(Context context, String name, Bitmap defaultBmp, Bitmap bitmap, int bookType, int width, int height) {
        super();
        this.defaultCover = defaultBmp;
        this.context = context;
        this.mBookType = bookType;
        this.fixedWidth = width;
        this.fixedHeight = height;
        mName = name;
        if (bitmap != null && !bitmap.isRecycled()) {
            coverDrawable = new BitmapDrawable(bitmap);
        }
        initLayout(-1);
    }

    public void resetDefaultBitmap(Bitmap bitmap) {
        defaultCover = bitmap;
    }

    @SuppressWarnings("deprecation")
    private void initLayout(int textColor) {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // defaultCover must be non-null unless both fixed dimensions are nonzero.
        contentRect = new Rect(0, 0, fixedWidth == 0 ? defaultCover.getWidth() : fixedWidth, fixedHeight == 0 ? defaultCover.getHeight() : fixedHeight);
        textCenterX = contentRect.right >> 1;
        bookTypeIcon = BitmapUtil.getBookTypeIcon(mBookType);
        if(!BitmapUtil.isInvalidBitmap(bookTypeIcon)){
            iconSrcRect = new Rect(0,0,bookTypeIcon.getWidth(),bookTypeIcon.getHeight()) ;
            // Centers the icon: with a content width of 200 (center 100) and an icon 40 wide, left
            // is 80.
            int left = textCenterX - (iconSrcRect.right>>1) ;
            // icon is centered horizontally, 10dp above the bottom edge
            int top = contentRect.bottom - iconSrcRect.bottom - Util.dipToPixel(context,10) ;
            iconDstRect = new Rect(left,top,left + iconSrcRect.right,top + iconSrcRect.bottom) ;
        }
        initTextPaint(textColor) ;

        coverAnimation = new CoverAnimation();

        // A cover passed to the constructor is shown fully at once; otherwise coverAlpha stays 0
        // and the placeholder and title show.
        if (coverDrawable != null) {
            coverAlpha = 1;
        }
    }


    private void initTextPaint(int textColor){
        titleTextSize = Util.dipToPixel2(IreaderApplication.getInstance(), 18);
        horizontalPadding = Util.dipToPixel2(context,10) ;
        titleTop = Util.dipToPixel2(context,35) ;
        // Title lines may use the full width minus the padding on both sides.
        titleWidth = contentRect.right - (horizontalPadding<<1) ;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor == 0 ? 0xff743e23 : textColor);
        textPaint.setTextSize(titleTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    public void setCover(Bitmap bitmap) {
        if (!BitmapUtil.isInvalidBitmap(bitmap)) {
            // During a fade, coverAlpha is left for the animation; otherwise the new cover is
            // fully opaque right away.
            if( !animating){
                animating = false ;
                coverAlpha = 1;
            }
            coverDrawable = new BitmapDrawable(bitmap);
            invalidateSelf();
        } else {
            // An invalid bitmap drops the cover without a redraw request.
            coverDrawable = null;
        }

    }

    public void setCoverAnim(Bitmap bitmap, View v) {
        // Passing the bitmap already shown does not restart the fade.
        if(coverDrawable != null && coverDrawable.getBitmap() == bitmap)
            return ;

        if (!BitmapUtil.isInvalidBitmap(bitmap)) {
            animating = true ;
            coverDrawable = new BitmapDrawable(bitmap);
            // Only this method updates the bitmap returned by getCoverBitmap; setCover does not.
            animCoverBitmap = bitmap;
            v.startAnimation(coverAnimation);
            invalidateSelf();
        } else {
            coverDrawable = null;
        }
    }

    public Bitmap getCoverBitmap(){
        return animCoverBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The placeholder shows under the cover whenever the cover is missing, unusable or still
        // fading in.
        if (coverDrawable == null || BitmapUtil.isInvalidBitmap(coverDrawable.getBitmap()) || coverAlpha < 1) {
            canvas.drawBitmap(defaultCover, null, getBounds(), paint);
        }
        // Title and icon appear only until the cover is fully opaque, unless the title is always
        // drawn after the cover.
        if (!showTitleAlways && coverAlpha < 1) {
            drawTitle(canvas);
            if(!BitmapUtil.isInvalidBitmap(bookTypeIcon))
                canvas.drawBitmap(bookTypeIcon, iconSrcRect, iconDstRect, null);
        }

        if (coverDrawable != null && !BitmapUtil.isInvalidBitmap(coverDrawable.getBitmap())) {
            coverDrawable.setColorFilter(colorFilter);
            coverDrawable.setBounds(getBounds());
            // Once more than the 500 ms duration has passed since the animation started, the cover
            // is drawn opaque whatever coverAlpha says.
            if (AnimationUtils.currentAnimationTimeMillis() - coverAnimation.getStartTime() > coverAnimation.getDuration())
                coverDrawable.setAlpha(255);
            else
                coverDrawable.setAlpha((int) (255 * coverAlpha));
            coverDrawable.draw(canvas);
        }
        // Drawn last so the title sits on top of the cover.
        if (showTitleAlways) {
            drawTitle(canvas);
        }
    }

    private void drawTitle(Canvas canvas){
        if (coverDrawable == null || coverAlpha != 1 || showTitleAlways) {
            if (!TextUtils.isEmpty(mName)) {
                StringBuilder builder = new StringBuilder(mName);
                int length = builder.length();
                float[] widths = new float[length];
                textPaint.getTextWidths(mName, widths);
                Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
                float textHeight = metricsInt.bottom - metricsInt.top;
                int startLineCharIndex = 0;
                int lastSpaceCharIndex = -1;
                float width = 0;
                int x = textCenterX;
                int y = titleTop;

                // Lines stop once the baseline reaches a bottom margin of titleTop plus one line
                // height.
                int bottomY = contentRect.bottom - titleTop - (int) textHeight;

                // Widths add up per character. When a line overflows, it breaks at the last space,
                // or at the overflowing character if there is none.
                for (int i = 0; i < widths.length && y < bottomY; i++) {

                    char ch = builder.charAt(i);
                    width += widths[i];
                    if (width > titleWidth) {
                        // last line that fits: end it with an ellipsis
                        if (y + textHeight > bottomY) {
                            // On the last line that fits, the overflowing character and the next
                            // one become dots: "ABCDEFG" overflowing at index 5 draws "ABCDE..". A
                            // dot is appended if there is no next character.
                            builder.setCharAt(i, '.');
                            int index = i + 1;
                            if (length < index + 1) {
                                builder.append('.');
                            } else {
                                builder.setCharAt(index, '.');
                            }

                            canvas.drawText(builder, startLineCharIndex, 1 + index , x, y, textPaint);
                        } else {
                            // wrap at the last space if there is one
                            if (ch == ' ' || lastSpaceCharIndex < 0) {
                                canvas.drawText(builder, startLineCharIndex, i, x, y, textPaint);
                                startLineCharIndex = i;
                            } else {
                                if (lastSpaceCharIndex > startLineCharIndex) {
                                    canvas.drawText(builder, startLineCharIndex, lastSpaceCharIndex, x, y, textPaint);
                                    startLineCharIndex = lastSpaceCharIndex;
                                    i = startLineCharIndex;
                                } else {
                                    ch = builder.charAt(startLineCharIndex);
                                    i = startLineCharIndex;
                                }
                            }
                            lastSpaceCharIndex = -1;
                        }
                        width = 0;
                        y += textHeight;
                    }
                    if (ch == ' ') {
                        // Stores the index after the space, so a broken line keeps the space and
                        // the next line starts at the following word.
                        lastSpaceCharIndex = i + 1;
                    } else if (ch > 255) {
                        // wide characters may break anywhere
                        lastSpaceCharIndex = -1;
                    }
                }
                // Draws whatever text is left if a line is still free.
                if (startLineCharIndex < length && y < bottomY) {
                    canvas.drawText(mName, startLineCharIndex, length, x, y, textPaint);
                }
            }

        }
    }

    /**
     * Outside alpha is ignored; the fade is driven only by coverAlpha.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The same filter tints the placeholder through paint and the cover in draw.
        colorFilter = cf;
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic and minimum sizes always come from the placeholder, even when fixed dimensions
        // are set.
        return defaultCover == null ? 0 : defaultCover.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return defaultCover == null ? 0 : defaultCover.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return defaultCover == null ? 0 : defaultCover.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return defaultCover == null ? 0 : defaultCover.getHeight();
    }

    /**
     * Drops the cover and sets the alpha to zero, so the placeholder and title show again until a
     * new cover arrives.
     */
    public void resetAnim(View v) {
        animating = false ;
        v.clearAnimation();
        coverAlpha = 0;
        coverDrawable = null;
        invalidateSelf();
    }

    public BitmapDrawable getCoverDrawable() {
        return coverDrawable;
    }

    class CoverAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Duration and listener are set when the host view initializes the animation, not at
            // construction.
            setDuration(500);
            setAnimationListener(new CoverAnimationListener(DrawableCover.this));
        }

        /**
         * Fades the cover in by updating its alpha.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The interpolated fraction runs from 0 to 1 and becomes the cover's opacity for the
            // next draw.
            coverAlpha = interpolatedTime;
            invalidateSelf();
        }
    }
    public void detachFromWindow(){
    	// Only a running fade is cancelled, and it ends at full opacity rather than being dropped.
    	if( animating){
    		coverAnimation.cancel();
    		coverAlpha = 1;
    		animating = false ;
    		invalidateSelf();
    	}
    }
}
