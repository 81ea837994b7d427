/*
 * Draws a book cover tile in layers: an optional background bitmap, then the cover bitmap or an
 * accent rectangle with a default cover, then a wrapped title, then a check mark when selected.
 * initAttrs loads the mark and background and sets the mark offsets. onMeasure turns those offsets
 * and the padding into contentRect, which draw, drawName, drawSelectedMark and getDrawBitmap all
 * lay out from. setFont must come before setNameTopPadding because it resets textTop. While
 * pressed, a darkening colour filter goes on the shared paint.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;

public class SelectedView extends ImageView {
    private Bitmap checkBitmap;
    private Rect checkRect;

    private int selectedGravity;
    private boolean selected;

    private Bitmap srcBitmap;
    private Rect srcRect;
    private Rect contentRect;
    /**
     * 5 when a background bitmap exists at measure time and 0 otherwise; content is inset by this
     * much, and the background is drawn this far outside the content.
     */
    private int padding;

    private Bitmap bgBitmap;
    private Rect bgSrcRect;
    private Rect bgDestRect;

    private TextPaint textPaint;
    private String nameText;
    private int fontSize;
    private int textMargin;
    private int textMaxWidth;
    /**
     * Baseline of the first title line, set by setFont and raised by setNameTopPadding.
     */
    private int textTop;

    //修整x或y,使选中标记画到内容区域的外面
    private int offsetX;
    private int offsetY;

    //默认数据显示背景
    private boolean drawDefaultBG;

    private ColorMatrixColorFilter colorFilter;

    private Paint paint;
    private Bitmap defaultCover;

    public SelectedView(Context context) {
        this(context, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    @SuppressLint("RtlHardcoded")
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        drawDefaultBG = false;

        int checkSrc = 0;
        int bgSrc = 0;
        boolean offsetCheck = false;
        try {
            // Attributes are read by index from PointStyleable: 0 is the check resource, 1 the
            // background resource, and 2 whether to offset the mark, defaulting to true. A failure
            // leaves 0, 0 and false.
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.PointStyleable, defStyle, 0);
            checkSrc = ta.getResourceId(0, 0);
            bgSrc = ta.getResourceId(1, 0);
            offsetCheck = ta.getBoolean(2, true);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (checkSrc != 0) {
            // A non-zero check attribute only switches the mark on; the bitmap itself is the
            // themed bookshelf unselected drawable.
            checkBitmap = ((BitmapDrawable) ThemeManager.getInstance().getDrawable(R.drawable.bookshelf_edit_unselected)).getBitmap();
        }
        if (bgSrc != 0) {
            bgBitmap = VolleyLoader.getInstance().get(getContext(), bgSrc);
        }

        if (checkBitmap != null) {
            drawDefaultBG = true;
        }

        // With no check bitmap the rect is empty, so the offsets below are 0 and the content fills
        // the view.
        checkRect = new Rect(0, 0,
                checkBitmap == null ? 0 : checkBitmap.getWidth(),
                checkBitmap == null ? 0 : checkBitmap.getHeight());

        selectedGravity = Gravity.RIGHT | Gravity.BOTTOM;
        if (offsetCheck) {
            // Shifting right by two divides by four, so a 40x40 mark gives offsets of 10, and the
            // content is inset that far so the mark can hang over its edge.
            offsetX = checkRect.width() >> 2;
            offsetY = checkRect.height() >> 2;
        }

        defaultCover = VolleyLoader.getInstance().get(context, R.drawable.cover_default_new);

        //初始化色彩
        initColorFilter();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            padding = 5;
            bgSrcRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        }

        // Content is inset equally on all sides by offset plus padding: a view 200 px wide with
        // offsetX 10 and padding 5 gives left 15 and right 185.
        int contentLeft = offsetX + padding;
        int contentTop = offsetY + padding;
        int contentRight = MeasureSpec.getSize(widthMeasureSpec)
                - contentLeft;
        int contentBottom = MeasureSpec.getSize(heightMeasureSpec) - contentTop;
        contentRect = new Rect(contentLeft, contentTop, contentRight, contentBottom);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // The background reaches padding beyond the content on every side, so it stops at
            // offset from the view edges.
            bgDestRect = new Rect(contentRect.left - padding,
                    contentRect.top - padding,
                    contentRect.right + padding,
                    contentRect.bottom + padding);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The filter acts on the paint used for the cover bitmap or accent rectangle; the
        // background and the default cover are drawn with a null paint and stay unchanged.
        if (pressed) {
            paint.setColorFilter(colorFilter);
        } else {
            paint.setColorFilter(null);
        }

        postInvalidate();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // View.draw is replaced without a super call, so only what is painted here appears. The
        // mark is drawn last so it sits above the cover and the title.
        if (!BitmapUtil.isEmpty(bgBitmap) && drawDefaultBG) {
            canvas.drawBitmap(bgBitmap, bgSrcRect, bgDestRect, null);
        }
        if (!BitmapUtil.isEmpty(srcBitmap)) {
            canvas.drawBitmap(srcBitmap, srcRect, contentRect, paint);
        } else {
            paint.setColor(getResources().getColor(R.color.color_common_accent));
            canvas.drawRect(contentRect, paint);

            if (null != defaultCover) {
                canvas.drawBitmap(defaultCover, null, contentRect, null);
            }
        }
        drawName(canvas);
        drawSelectedMark(canvas);
    }

    /**
     * 隐藏默认数据展示背景
     */
    public void disableDrawDefaultBG() {
        drawDefaultBG = false;
    }

    /**
     * 显示默认数据展示背景
     */
    public void enableDrawDefaultBG() {
        drawDefaultBG = true;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        // A new Paint drops any pressed filter and the accent colour. srcRect changes only for a
        // non-empty bitmap, and an empty one makes draw fall back to the accent rectangle.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        srcBitmap = bitmap;
        if (!BitmapUtil.isEmpty(srcBitmap)) {
            srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        postInvalidate();
    }

    public void setFont(String font, int color) {
        nameText = font;
        // An empty name keeps the previous paint and sizes, and drawName then draws nothing.
        if (!TextUtils.isEmpty(nameText)) {
            fontSize = BookCoverDrawable.titleTextSize;
            textMargin = BookCoverDrawable.titleLineHeight;

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(color == 0 ? getResources().getColor(R.color.color_common_text_tertiary) : color);
            textPaint.setTextSize(fontSize);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // The first baseline sits one font height plus twice offsetY below the top.
            textTop = fm.bottom - fm.top + (offsetY << 1);
        }
    }

    /**
     * 增加文字绘制起始位置的顶部偏移量
     * 需在 setFont() 之后调用, setFont() 会重置该偏移
     *
     * @param topPadding
     */
    public void setNameTopPadding(int topPadding) {
        textTop += topPadding;
    }

    public void setSelectedGravity(int gravity) {
        selectedGravity = gravity;
    }

    public void changeSelectedStatus(boolean selected) {
        this.selected = selected;
    }

    /**
     * 获取原图, 将自身更换成未选择状态
     *
     * @return
     */
    public Bitmap getDrawBitmap() {
        // Selection and press are cleared first so the capture shows the plain cover.
        selected = false;
        setPressed(false);
        invalidate();
        setDrawingCacheEnabled(true);
        Bitmap drawingCache = getDrawingCache();
        int y = contentRect.top;
        int x = contentRect.left;
        // The crop removes the same inset from both sides: a 200x260 cache with content at 15,15
        // gives a 170x230 bitmap taken from 15,15.
        int width = drawingCache.getWidth() - (contentRect.left << 1);
        int height = drawingCache.getHeight() - (contentRect.top << 1);
        Bitmap result = Bitmap.createBitmap(drawingCache, x, y, width, height);
        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        setDrawingCacheEnabled(false);
        return result;
    }

    private final void initColorFilter() {
        float scale = 0.8f;
        float color = 0.7f;
        ColorMatrix srcColorMatrix = new ColorMatrix();
        // Each colour channel is scaled to 80 percent and 0.7 is added on the 0 to 255 scale.
        // Alpha is unchanged, so pressed covers look darker.
        float[] mat = new float[]
                {
                        //R G B A Const
                        scale, 0, 0, 0, color,
                        0, scale, 0, 0, color,
                        0, 0, scale, 0, color,
                        0, 0, 0, 1, 0
                };
        srcColorMatrix.set(mat);

        colorFilter = new ColorMatrixColorFilter(srcColorMatrix);
    }

    @SuppressLint("RtlHardcoded")
    private void drawSelectedMark(Canvas canvas) {
        if (selected && !BitmapUtil.isEmpty(checkBitmap)) {
            // By default the mark goes bottom-right, pushed offsetX and offsetY past the content
            // corner. LEFT|TOP and RIGHT|TOP are the only other placements, and any other gravity
            // falls back to bottom-right.
            int x = contentRect.right - checkRect.right + offsetX;
            int y = contentRect.bottom - checkRect.bottom + offsetY;
            switch (selectedGravity) {
                case Gravity.LEFT | Gravity.TOP:
                    x = contentRect.left - offsetX;
                    y = contentRect.top - offsetY;
                    break;
                case Gravity.RIGHT | Gravity.TOP:
                    y = contentRect.top - offsetY;
                    break;
                default:
                    break;
            }
            canvas.drawBitmap(checkBitmap, x, y, null);
        }
    }

    /**
     * 添加中文文字换行支持
     * 绘制到允许的高度为止,多余文字用“...”替代
     *
     * @param canvas
     */
    private void drawName(Canvas canvas) {
        if (!TextUtils.isEmpty(nameText)) {
            // Line width leaves room for margins: a content width of 130 with a margin of 18 gives
            // 100 px.
            textMaxWidth = contentRect.width() - textMargin * 5 / 3; // 单行能绘制内容宽度 ...都需要绘制
            StringBuilder sb = new StringBuilder(nameText);

            int maxLength = sb.length();
            float nameTextArr[] = new float[maxLength];
            textPaint.getTextWidths(nameText, nameTextArr);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            int fontHeight = (fm.bottom - fm.top);

            int last = 0;
            int current = 0;
            int prewidth = -1;
            float lineCount = 0;

            int textX = contentRect.left + textMargin;
            int textY = textTop;
            // Drawing stops two font heights above the point given by content bottom minus
            // textTop.
            int maxHeight = contentRect.bottom - textTop - (fontHeight << 1); // 多一行才换
            // lineCount sums glyph widths since the line start. Once it passes textMaxWidth a line
            // is drawn, textY moves down one font height, and scanning restarts at prewidth, the
            // index just after the last break point.
            while (current < nameTextArr.length && textY < maxHeight) {
                char ch = sb.charAt(current);
                float textWidth = nameTextArr[current];
                lineCount += textWidth;
                if (lineCount > textMaxWidth) {
                    // If another line would pass maxHeight, this line is the last one. The
                    // overflowing character becomes a dot, or the one before it does when more
                    // than half of it overflows, and so does the next position. textY then passes
                    // maxHeight, which ends the loop.
                    if (textY + fontHeight > maxHeight) { // 在允许绘制的高度最后一行 添加“...”
                        if (lineCount - textMaxWidth > textWidth / 2) { // 不显示半个字
                            current--;
                        }
                        prewidth = current + 1;
                        sb.setCharAt(current, '.');
                        if (maxLength < prewidth + 1) {
                            sb.append('.');
                        } else {
                            sb.setCharAt(prewidth, '.');
                        }
                        canvas.drawText(sb, last, prewidth + 1, textX, textY, textPaint);
                    } else {
                        // Otherwise the line breaks after the last recorded space when that lies
                        // past the line start. With no break point, it breaks just before the
                        // overflowing character.
                        if (ch != ' ' && prewidth >= 0) {
                            if (prewidth > last) { // 在上一个可换行处绘制
                                canvas.drawText(sb, last, prewidth, textX, textY, textPaint);
                            } else {
                                ch = sb.charAt(last);
                                prewidth = last;
                            }
                        } else {
                            canvas.drawText(sb, last, current, textX, textY, textPaint);
                            prewidth = current;
                        }
                    }
                    textY += fontHeight;
                    current = prewidth - 1;
                    last = prewidth;
                    prewidth = -1;
                    lineCount = 0;
                }
                // A space marks the position after it as a break point. A character above 255,
                // such as a Chinese character, clears that mark, so such text breaks at the
                // overflowing character.
                if (ch == ' ') {
                    prewidth = current + 1;
                } else if (ch > 255) {
                    prewidth = -1;
                }
                current++;
            }

            // 最后一行 剩余的不够一行宽度的文字
            if (last < current && textY < maxHeight) {
                canvas.drawText(sb, last, current, textX, textY, textPaint);
            }
        }
    }
}
