/*
 * Custom ImageView that draws a guide overlay over a book grid. It dims everything except one book
 * cover and draws a dark rounded box with an arrow pointing up at that cover, a three-coloured
 * line of text and a folder icon, plus animated expanding circles. The setters feed a layout
 * computed ahead of drawing: setOriginX must precede setFolderName, which centres the box under
 * the cover, and setBaseY fixes the vertical positions. Both must run before the size changes,
 * because onSizeChanged snapshots the box rectangles. setImageDrawable supplies the icon that
 * onDraw requires, and startFolderAnimation drives the circles through repeated invalidation.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

/**
 * create a folder 引导界面新建文件夹
 *
 */

public class GuideViewFolder extends ImageView {
    private Paint fillPaint;
    
    private Paint strokePaint;
    
    private Path arrowPath;
    
    private Rect bounds;
    
    private RectF outerRect;
    
    private RectF innerRect;
    
    private Paint textPaint;
    
    private String folderName;
    
    private float boxWidth;
    
    /**
     * Top-left corner of the highlighted book cover in view coordinates; originX is also the x
     * origin of the circles.
     */
    private int originX, originY;
    
    /**
     * Vertical centre of the circles; setBaseY derives the icon, box and text positions from it.
     */
    private int baseY;
    
    /**
     * Font ascent, a negative value, used to turn the box top into a text baseline.
     */
    private int fontAscent;
    
    private int textHeight;
    
    private int iconWidth, iconHeight;
    
    private Drawable folderIcon;
    
    private int iconX, iconTop, textX, boxTop, textY, padding;

    private int boxLeft;
    
    /**
     * Field initialisers run after the ImageView constructor, so getContext() is already available
     * here.
     */
    private int arrowSize = Util.dipToPixel2(getContext(), 10);
    
    private int borderWidth = Util.dipToPixel2(getContext(), 1);
       
    private Context context;
    
    private float fullTextWidth;
    
    private float pressTextWidth;
    
    /**
     * Current animation fraction from 0 to 1, written by FolderAnimation and read by onDraw.
     */
    private float progress = 0.0f;
    
    private FolderAnimation anim = new FolderAnimation();
    
    private Paint overlayPaint;

    public GuideViewFolder(Context context) {
        super(context);
        init(context);
    }

    public GuideViewFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        fillPaint = new Paint();
        arrowPath = new Path();
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(APP.getResources().getDimension(R.dimen.guide_view_text_size));
        
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        
        overlayPaint = new Paint();
        overlayPaint.setARGB(200, 0, 0, 0);
        
        iconWidth = Util.dipToPixel2(getContext(), 55);
        iconHeight = Util.dipToPixel2(getContext(), 87);
        
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Bottom minus top gives the full line height, including the font's extra space above and
        // below the glyphs.
        textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        fontAscent = fontMetricsInt.ascent;
        
        // Widths of the first text segment and of the first two segments joined; they serve as x
        // offsets, so each later segment starts where the previous one ends.
        pressTextWidth = textPaint.measureText("长按");
        fullTextWidth = textPaint.measureText("长按，两本书叠加可");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0, 0, getWidth(), getHeight());
        // Both rectangles are copied from the layout values at this moment, so calls to
        // setFolderName or setBaseY after the last size change do not move the box. The height is
        // twice the padding plus the text height, e.g. 30 + 30 + 48 = 108 px.
        outerRect = new RectF(boxLeft, boxTop, boxLeft + boxWidth, boxTop + (padding << 1) + textHeight);
        innerRect = new RectF(boxLeft, boxTop, boxLeft + boxWidth, boxTop + (padding << 1) + textHeight);
    }
   
    
    @Override
    protected void onDraw(Canvas canvas) {
        arrowPath.reset();
        
        // The inner save scopes the dimming clip. The outer one scopes the border clip made later
        // and is restored before the circles are drawn, so they are not clipped.
        canvas.save();
        canvas.save();
        // Dims everything except the book cell at originX/originY, sized BookImageView.COVER_WIDTH by bookCoverHeight,
        // so the highlighted book shows through.
        canvas.clipRect(originX, originY, originX + BookImageView.COVER_WIDTH, originY + BookImageView.bookCoverHeight,
                Region.Op.DIFFERENCE);
        canvas.drawRect(bounds, overlayPaint);
        canvas.restore();
        
        fillPaint.setAntiAlias(true);
        fillPaint.setARGB(200, 0, 0, 0);
        
        int centerX = BookImageView.COVER_WIDTH >> 1;
        
        // Triangle with its apex arrowSize above boxTop and a base 2 * arrowSize wide on boxTop,
        // centred on the cover; it is filled, and its two slanted sides are then stroked in white.
        arrowPath.moveTo(originX + centerX, boxTop - arrowSize);
        arrowPath.lineTo(originX + centerX - arrowSize, boxTop);
        arrowPath.lineTo(originX + centerX + arrowSize, boxTop);

        canvas.drawPath(arrowPath, fillPaint);
        arrowPath.close();
        // 画箭头
        canvas.drawLine(originX + centerX - arrowSize, boxTop, originX + centerX,
                boxTop - arrowSize, strokePaint);
        canvas.drawLine(originX + centerX + arrowSize, boxTop, originX + centerX,
                boxTop - arrowSize, strokePaint);
        canvas.drawRoundRect(outerRect, 20f, 20f, fillPaint);
        // 画边框
        canvas.clipRect(originX + centerX - arrowSize, boxTop - borderWidth, originX + centerX + arrowSize, boxTop + borderWidth,
                Region.Op.DIFFERENCE);
        // The preceding DIFFERENCE clip cuts a strip borderWidth above and below boxTop across the
        // arrow base, so the white border has a gap where the arrow opens into the box.
        canvas.drawRoundRect(innerRect, 20f, 20f, strokePaint);
        // 画文字
        textPaint.setColor(Color.rgb(0xE8, 0x55, 0x4D));
        // Segments are drawn in the accent colour, then white, then the accent colour again; the
        // paint stays in the accent colour until the next frame sets it again.
        canvas.drawText("长按", textX, textY, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，两本书叠加可", textX + pressTextWidth, textY, textPaint);
        textPaint.setColor(Color.rgb(0xE8, 0x55, 0x4D));
        canvas.drawText("创建文件夹", textX + fullTextWidth, textY, textPaint);
        // 画图标
        canvas.save();
        canvas.translate(iconX, iconTop);
        // The icon is stretched to 55 by 87 dp whatever its intrinsic size; folderIcon is
        // dereferenced here, so setImageDrawable must have been called first.
        folderIcon.setBounds(0, 0, iconWidth, iconHeight);
        folderIcon.draw(canvas);
        canvas.restore();
        // Removes the border clip so the circles below are drawn unclipped.
        canvas.restore();
        // 画动画
        canvas.save();
        canvas.translate(originX, baseY);
        // realOff runs from 0 to 100 over one cycle. Rings are drawn from the outermost in, and
        // each cap lowers realOff for the later rings. At progress 0.8, realOff 80 gives radii of
        // 12 + 75/5 = 27, then 22, then 17 dp, plus the 12 dp core. At progress 0.3 the outer ring
        // is skipped, the middle ring uses 30 (18 dp) and the inner ring 25 (17 dp).
        float realOff = progress * 100;
        if (progress > 0.5f) {
            if (realOff > 75) {
                realOff = 75;
            }
            // The outer rings are faint (alpha 0x4C), the inner ring is stronger (0x7f) and the
            // core is opaque.
            fillPaint.setARGB(0x4C, 0xE8, 0x55, 0x4d);
            canvas.drawCircle(centerX, 0, dipToPixel(context, 12 + (int) realOff / 5), fillPaint);
        }
        if (progress > 0.25f) {
            if (realOff > 50) {
                realOff = 50;
            }
            fillPaint.setARGB(0x4C, 0xE8, 0x55, 0x4d);
            canvas.drawCircle(centerX, 0, dipToPixel(context, 12 + (int) realOff / 5), fillPaint);
        }
        if (progress > 0) {
            if (realOff > 25) {
                realOff = 25;
            }
            fillPaint.setARGB(0x7f, 0xE8, 0x55, 0x4d);
            canvas.drawCircle(centerX, 0, dipToPixel(context, 12 + (int) realOff / 5), fillPaint);
        }
        fillPaint.setARGB(0xff, 0xE8, 0x55, 0x4d);
        // 画中心
        canvas.drawCircle(centerX, 0, dipToPixel(context, 12), fillPaint);
        canvas.restore();
        
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // The superclass is not called, so ImageView never displays this drawable itself; it is
        // only kept for onDraw.
        folderIcon = drawable;
    }
    
    public void startFolderAnimation() {
        // One cycle per second; FolderAnimation repeats it without end.
        anim.setDuration(1000);
        startAnimation(anim);
    }
    
    private class FolderAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Set in initialize, which runs when the animation starts, so every start begins an
            // endless restart loop.
            setRepeatMode(RESTART);
            setRepeatCount(INFINITE);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The Transformation is left untouched; the view only records the fraction and
            // redraws.
            progress = interpolatedTime;
            invalidate();
        }
    }
    
    
    /**
     * Adds one pixel before truncating: 12 dp at density 2 gives 24 + 1 = 25 px, and at density
     * 1.5 gives 18 + 1 = 19 px.
     */
    public final int dipToPixel(Context context, int dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 1.0f);
    }

    public void setFolderName(String text) {
        folderName = text;
        // The width is the measured folder name plus 40 dp, and boxLeft centres the box under the
        // cover. For example, originX 100, cover width 180 and boxWidth 300 give 100 + 90 - 150 =
        // 40.
        boxWidth = textPaint.measureText(folderName) + Util.dipToPixel2(getContext(), 40);
        boxLeft = (int) (originX + BookImageView.COVER_WIDTH / 2 - boxWidth / 2);
        
        // The icon sits 25 dp left of the box's right edge; the text starts 15 dp inside its left
        // edge.
        iconX = (int) (boxLeft + boxWidth - Util.dipToPixel2(getContext(), 25));
        textX = boxLeft + Util.dipToPixel2(getContext(), 15);
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
        
        // The icon top is 20 dp below baseY and the box top a third of the icon height lower. The
        // baseline sits padding plus the ascent below the box top, so the top of the text lies
        // padding inside the box.
        iconTop = this.baseY + Util.dipToPixel2(getContext(), 20);
        boxTop = iconTop + iconHeight / 3;
        padding = Util.dipToPixel2(getContext(), 10);
        textY = boxTop - fontAscent + padding;
    }
}
