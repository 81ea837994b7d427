/*
 * Draws one bookshelf cover onto a canvas in layers. The layers are the loaded cover (or a
 * placeholder with a wrapped book name and a type label), a status strip, a download ring with a
 * state icon, corner badges, a voice badge and, for small covers, a shadow frame. Pixel sizes are
 * computed once in the static block. Paints and badge bitmaps are made lazily on first draw. Call
 * setSmall before layoutCover, and layoutCover before any draw: layout reads the scale and sets
 * the bounds, centre and voice rect that the draw steps read. renderToBitmap replays most layers
 * onto a fresh bitmap of the fixed BookImageView size.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.evnelix.EvneLixDrawable;

import app.book.BookDrawStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class BookCoverDrawable extends BitmapDrawable {

    public static final int iconSize;
    public static final int bottomMargin;
    public static final int titlePadding;
    public static final int borderWidth;
    public static final int iconStrokeLength;
    public static final int typeLineLength;
    public static final int thinLineWidth;
    public static final int lineGap;
    public static final int arrowSpan;
    public static final int badgeGap;
    public static final int badgeInset;
    public static final int voiceIconSize;
    public static final int voiceIconInset;
    public static final int smallGap;
    public static final int smallIconPadding;
    public static final int progressRadiusDp;
    // 进度
    public static final int progressStrokeWidthNormal;
    public static final int bottomPadding;
    public static final int titleLineHeight;
    public static final int titlePaddingUnused = 0;
    public static final int titleTextSize;
    public static final int typeTextSize;
    public static final int progressStrokeWidthSmall;
    public static final int innerShaderWidth;
    public static final int innerShaderOffset;
    private static final int serialBadgeOffsetY;

    static {
        // Every size is converted once, when the class loads, with the density current at that
        // moment, and is never recomputed afterwards.
        Context context = IreaderApplication.getInstance();
        thinLineWidth = Util.dipToPixel(context, 0.7f);
        lineGap = Util.dipToPixel(context, 2);
        bottomMargin = Util.dipToPixel(context, 6);
        bottomPadding = Util.dipToPixel(context, 10);
        titleLineHeight = Util.dipToPixel2(context, 15);
        titlePadding = Util.dipToPixel2(context, 24);
        titleTextSize = Util.sp2px(context, 13f);
        typeTextSize = Util.sp2px(context, 11f);
        progressStrokeWidthSmall = Util.dipToPixel2(context, 1);
        progressStrokeWidthNormal = Util.dipToPixel2(context, 2);
        progressRadiusDp = Util.dipToPixel2(context, 17);
        borderWidth = Util.dipToPixel2(context, 1);
        smallGap = Util.dipToPixel2(context, 5);

        iconSize = Util.dipToPixel2(context, 12);
        badgeGap = Util.dipToPixel2(context, 10);
        badgeInset = Util.dipToPixel2(context, 6);
        serialBadgeOffsetY = Util.dipToPixel2(context, 5);
        smallIconPadding = Util.dipToPixel2(context, 4);
        voiceIconSize = Util.dipToPixel2(context, 20);
        voiceIconInset = Util.dipToPixel2(context, 3);
        typeLineLength = Util.dipToPixel2(context, 4);
        iconStrokeLength = Util.dipToPixel2(context, 3);
        arrowSpan = Util.dipToPixel2(context, 11);

        innerShaderWidth = Util.dipToPixel2(APP.getAppContext(), 2);
        innerShaderOffset = Util.dipToPixel2(APP.getAppContext(), 4);
    }

    public int coverWidth = 90;
    public int coverHeight = 120;
    /**
     * Defaults to 0. Below 1, the placeholder is drawn underneath and the loaded cover is drawn at
     * coverAlpha * 255 on top, so raising it toward 1 fades the cover in; values above 1 are
     * clamped to 1 at draw time.
     */
    public float coverAlpha;
    public int offsetX = 0;
    public int offsetY = 0;
    public String bookName;
    public String bookId;
    /**
     * Status 0 or 4 hides the progress layer; statuses 1, 2 and 3 pick the icon. Progress above 1
     * is clamped in place on this shared object.
     */
    public BookDrawStyle downloadInfo;
    private int coverType;
    private int mediaType;
    public int volumeIndex;
    public int chapterCount;
    private boolean recommend;
    /**
     * Created on the first draw in a non-Normal state and reused afterwards.
     */
    private AddLocalBookDrawable statusOverlay;
    private BookImageView.CoverState coverState = BookImageView.CoverState.Normal;
    /**
     * Placeholder bitmap, stretched over the bounds whenever the loaded cover is missing, recycled
     * or not fully opaque; it also supplies the intrinsic and minimum size.
     */
    private Bitmap coverImage;
    private boolean limitFree;
    private Context context;
    /**
     * 0.6 when small, otherwise 1. It scales the voice icon rect in layoutCover and is handed to
     * the voice animation.
     */
    private float scale = 1.0f;
    private Paint bitmapPaint;
    private RectF progressArcRect = new RectF();
    /**
     * A non-null value means a loaded cover exists, and drawTitle then draws no text.
     */
    private BitmapDrawable coverDrawable;
    private boolean small;
    private TextPaint titlePaint;
    private TextPaint typePaint;
    private TextPaint authorPaint;
    private String title;
    private Paint iconPaint;
    /**
     * Scratch rect reused by drawDownloadProgress, first for the white mask and then for the ring
     * drawable's bounds.
     */
    private Rect cardBounds = new Rect();
    /**
     * Absolute centre of the bounds, set in layoutCover, around which the download ring and its
     * icon are drawn.
     */
    private int centerX;
    private int centerY;
    /**
     * Computed once from mediaType and author on first use and then cached; an empty label
     * suppresses the label and its dashes.
     */
    private String typeLabel;
    private Rect spareRect1;
    private Rect spareRect2;
    private Rect spareRect3;
    private Rect boundsRect;
    private Paint maskPaint;
    private Bitmap recommendBadge;
    private Bitmap limitFreeBadge;
    private Bitmap serialBadge;
    private Bitmap voiceBadge;
    private Rect voiceIconRect;
    private RectF voiceIconRectF;
    private Paint voiceIconPaint;
    private boolean voicePlaying;
    private int reservedInt;
    /**
     * Animation shown in place of the static voice badge while voicePlaying is true.
     */
    private EvneLixDrawable voiceDrawable;
    private int shadowRadius;
    private int progressRadius;
    private int progressStrokeWidth;
    private int arrowHalfSpan;
    private int titleX, arrowLength;
    private int titleTopInset;
    private int titleTextSizePx;
    /**
     * Not an x coordinate: it is compared with the summed glyph width of the current line. For
     * example, with right 270 and titleX 45 it is 270 - 75 = 195.
     */
    private int titleMaxX;
    private GradientDrawable progressDrawable;
    private Path coverPath;
    private float highlightCenterX;
    private float highlightCenterY;
    private float highlightRadius;
    private int highlightStartColor;
    private int highlightEndColor;
    /**
     * Built on first use and kept, so its centre and radius stay those of the bounds at that time.
     */
    private RadialGradient highlightShader;
    private Paint highlightPaint;

    private boolean showInnerShader;
    private Bitmap innerShaderLeft;
    private Bitmap innerShaderRight;
    private Bitmap innerShaderTop;
    private Bitmap innerShaderBottom;
    private Rect innerShaderRect = new Rect();

    private String author;

    private boolean serial;
    private boolean showStatusOverlay;

    private Paint progressArcPaint;
    private Paint progressBgPaint;
    /**
     * Applied to the loaded cover on every draw and to the placeholder through bitmapPaint.
     */
    private ColorFilter colorFilter;


    /**
     * Creates a drawable representing a book cover.
     *
     * @param context Context used to load resources
     */
    public BookCoverDrawable(Context context) {
        // Leaves all book fields at their defaults, so only the placeholder-free layers that need
        // no book data can show.
        this.context = context;
        init(context);
    }

    /**
     * showTitle is not stored; chapterIndex is kept in chapterCount. init runs last in both
     * constructors, so bitmapPaint exists before setColorFilter can be called.
     */
    public BookCoverDrawable(Context context, String bookName, String author, Bitmap bitmap, BookDrawStyle info,
                             boolean showTitle, boolean serial, byte coverType, int mediaType, int volumeIndex, int chapterIndex, String bookId, boolean showStatusOverlay) {
        this.context = context;
        downloadInfo = info;
        this.serial = serial;
        this.bookName = bookName;
        this.author = author;
        this.coverType = coverType;
        this.mediaType = mediaType;
        this.coverImage = bitmap;
        this.volumeIndex = volumeIndex;
        this.chapterCount = chapterIndex;
        this.bookId = bookId;
        this.showStatusOverlay = showStatusOverlay;
        init(context);
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setShowInnerShader(boolean bool) {
        this.showInnerShader = bool;
    }

    public BookCoverDrawable(Context context, String bookName, String author, Bitmap bitmap, BookDrawStyle info,
                             boolean showTitle, boolean serial, byte coverType, int mediaType, boolean showStatusOverlay) {
        // Uses volumeIndex 0, so a serial book gets the serial badge, because only volumeIndex 1
        // suppresses it.
        this(context, bookName, author, bitmap, info, showTitle, serial, coverType, mediaType, 0, 0, "", showStatusOverlay);
    }

    public void setCoverState(BookImageView.CoverState coverState) {
        this.coverState = coverState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Clears the old cover first, so a recycled bitmap leaves no cover and drawing falls back to
     * the placeholder and title.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        coverDrawable = null;
        if (!BitmapUtil.isRecycled(bitmap))
            coverDrawable = new BitmapDrawable(bitmap);
    }

    private void init(Context context) {
        // Flag value 6 combines Paint.FILTER_BITMAP_FLAG (2) and Paint.DITHER_FLAG (4), so the
        // stretched placeholder is filtered and dithered.
        bitmapPaint = new Paint(6);
        highlightPaint = new Paint();
        highlightStartColor = 0;
        // The highlight runs from fully transparent at its centre to black at alpha 0x1e (30 of
        // 255) at its rim.
        highlightEndColor = 0x1e000000;
    }

    public void layoutCover(int l, int t, int r, int b) {
        // Bounds must be set here before drawing; the title, progress and voice steps all read
        // values derived from them.
        setBounds(l, t, r, b);

        centerX = getBounds().centerX();
        centerY = getBounds().centerY();
        boundsRect = new Rect(l, t, r, b);

        // Only media types 26 and 27 get a voice icon rect; drawVoiceBadge and setVoicePlaying use
        // it for those types only.
        if (mediaType == 26 || mediaType == 27) {
            voiceIconRect = new Rect(l, (int) (b - voiceIconSize * scale), (int) (l + voiceIconSize * scale), b);
            // Example: if 20dp is 60px and 3dp is 9px at scale 1, bounds (0,0,270,360) give
            // (0,300,60,360), moved to (9,291,69,351) in the bottom-left corner.
            voiceIconRect.offset((int) (voiceIconInset * scale), (int) (-voiceIconInset * scale));
            voiceIconRectF = new RectF(voiceIconRect);
            shadowRadius = (int) (Util.dipToPixel2(IreaderApplication.getInstance(), 2) * scale);
            voiceIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            voiceIconPaint.setColor(Color.BLACK);
            voiceIconPaint.setDither(true);
        }
    }

    /**
     * Runs once, on the first title draw. titleMaxX reads the bounds at that moment, and the small
     * flag is frozen into the sizes, so later bound or size changes do not reach the title layout.
     */
    private void initTitlePaint() {
        if (titlePaint == null) {
            if (small) {
                // Small covers halve the text size, left inset and top inset with a right shift by
                // 1.
                titleTextSizePx = (titleTextSize >> 1);
                titleX = (titleLineHeight >> 1);
                titleTopInset = (titlePadding >> 1);
                titleMaxX = getBounds().right - titleX * 5 / 3;
            } else {
                titleTextSizePx = titleTextSize;
                titleX = titleLineHeight;
                titleTopInset = titlePadding;
                titleMaxX = getBounds().right - titleX * 5 / 3;
            }
            titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setTextSize(titleTextSizePx);
            titlePaint.setColor(context.getResources().getColor(R.color.color_book_name_color));
        }
    }

    /**
     * Created once. The stroke width is used for the dashes beside the label, and centred
     * alignment makes the x passed to drawText the text's middle.
     */
    private void initTypePaint() {

        if (typePaint == null) {
            typePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            if (small) {
                typePaint.setTextSize(typeTextSize >> 1);
                typePaint.setStrokeWidth(thinLineWidth >> 1);
            } else {
                typePaint.setTextSize(typeTextSize);
                typePaint.setStrokeWidth(thinLineWidth);
            }
            typePaint.setTextAlign(Paint.Align.CENTER);


            typePaint.setColor(context.getResources().getColor(R.color.color_book_type_color));
        }
    }

    /**
     * The null check on iconPaint makes these sizes fixed on first progress draw. Example: a 51px
     * radius becomes 20px for a small cover (51 * 0.4 truncated).
     */
    private void initProgressPaint() {
        if (iconPaint == null) {
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            if (small) {
                progressStrokeWidth = progressStrokeWidthSmall;
                arrowLength = (int) (iconStrokeLength * 0.45f);
                arrowHalfSpan = (int) (arrowSpan * 0.4f);
                progressRadius = (int) (progressRadiusDp * 0.4f);
            } else {
                progressStrokeWidth = progressStrokeWidthNormal;
                arrowLength = iconStrokeLength;
                arrowHalfSpan = arrowSpan;
                progressRadius = progressRadiusDp;
            }
        }
    }

    /**
     * Must follow initProgressPaint, which sets progressStrokeWidth; drawDownloadProgress calls
     * them in that order.
     */
    private void initProgressStrokePaint() {
        if (progressArcPaint == null) {
            progressArcPaint = new Paint();
            progressArcPaint.setAntiAlias(true);
            progressArcPaint.setStrokeWidth(progressStrokeWidth);
            progressArcPaint.setStyle(Paint.Style.STROKE);
        }
    }

    private void initProgressFillPaint() {
        if (progressBgPaint == null) {
            progressBgPaint = new Paint();
            progressBgPaint.setAntiAlias(true);
            progressBgPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Order sets stacking: each later layer paints over the earlier ones, and the shadow frame
        // is drawn last, outside the bounds.
        drawCoverImage(canvas);
        drawTitle(canvas);
        drawStatusOverlay(canvas);
        drawDownloadProgress(canvas);
        drawSerialBadge(canvas);
        drawVoiceBadge(canvas);
        drawRecommendBadge(canvas);
        drawLimitFreeBadge(canvas);
        drawInnerShader(canvas);
    }

    private void drawStatusOverlay(Canvas canvas) {
        if (!showStatusOverlay)
            return;
        // 封面非正常状态时，在底部绘制状态提示
        if (coverState != BookImageView.CoverState.Normal) {
            if (statusOverlay == null)
                statusOverlay = new AddLocalBookDrawable();
            // The overlay's bounds start at (0,0), so the canvas is translated to the target
            // corner and restored after drawing.
            canvas.save();
            if (small) {
                statusOverlay.updateLayout(small, AddLocalBookDrawable.arrowSize * 3 / 4, AddLocalBookDrawable.textSizeSmall * 3 / 4);
                // Low-density screens (density at most 1.5) get a wider strip. Example: normal
                // width 270 gives a 162px strip shifted 108px right, against 135px shifted 135px
                // above 1.5.
                if (APP.getResources().getDisplayMetrics().density <= 1.5f) {
                    statusOverlay.setBounds(0, 0, getBounds().width() * 8 / 9, AddLocalBookDrawable.iconSize * 3 / 4);
                    canvas.translate(getBounds().width() / 9, getBounds().height() - AddLocalBookDrawable.iconSize * 3 / 4);
                } else {
                    statusOverlay.setBounds(0, 0, getBounds().width() * 2 / 3, AddLocalBookDrawable.iconSize * 3 / 4);
                    canvas.translate(getBounds().width() / 3, getBounds().height() - AddLocalBookDrawable.iconSize * 3 / 4);
                }
            } else {
                statusOverlay.updateLayout(small, AddLocalBookDrawable.arrowSize, AddLocalBookDrawable.textSizeSmall);
                if (APP.getResources().getDisplayMetrics().density <= 1.5f) {
                    statusOverlay.setBounds(0, 0, getBounds().width() * 3 / 5, AddLocalBookDrawable.iconSize);
                    canvas.translate(getBounds().width() * 2 / 5, getBounds().height() - AddLocalBookDrawable.iconSize);
                } else {
                    statusOverlay.setBounds(0, 0, getBounds().width() / 2, AddLocalBookDrawable.iconSize);
                    canvas.translate(getBounds().width() / 2, getBounds().height() - AddLocalBookDrawable.iconSize);
                }
            }
            statusOverlay.draw(canvas);
            canvas.restore();
        }
    }

    private void drawInnerShader(Canvas canvas) {
        // Only small covers get the frame: four shadow strips just outside the bounds. Left and
        // right extend innerShaderOffset above and below; top and bottom span exactly the width.
        if (small) {
            loadInnerShaders();
            // left
            innerShaderRect.set(getBounds().left - innerShaderWidth, getBounds().top - innerShaderOffset, getBounds().left, getBounds().bottom + innerShaderOffset);
            canvas.drawBitmap(innerShaderLeft, null, innerShaderRect, null);
            // right
            innerShaderRect.set(getBounds().right, getBounds().top - innerShaderOffset, getBounds().right + innerShaderWidth, getBounds().bottom + innerShaderOffset);
            canvas.drawBitmap(innerShaderRight, null, innerShaderRect, null);
            // top
            innerShaderRect.set(getBounds().left, getBounds().top - innerShaderWidth, getBounds().right, getBounds().top);
            canvas.drawBitmap(innerShaderTop, null, innerShaderRect, null);
            // bottom
            innerShaderRect.set(getBounds().left, getBounds().bottom, getBounds().right, getBounds().bottom + innerShaderWidth);
            canvas.drawBitmap(innerShaderBottom, null, innerShaderRect, null);
        }
    }

    /**
     * Each strip is fetched through VolleyLoader only while its field is null, so a load that
     * returns null is retried on the next draw.
     */
    private void loadInnerShaders() {
        if (innerShaderLeft == null) {
            innerShaderLeft = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_left);
        }
        if (innerShaderRight == null) {
            innerShaderRight = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_right);
        }
        if (innerShaderTop == null) {
            innerShaderTop = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_top);
        }
        if (innerShaderBottom == null) {
            innerShaderBottom = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_bottom);
        }
    }

    private void drawVoiceBadge(Canvas canvas) {
        if (mediaType == 26 || mediaType == 27) {
            // Requires voiceIconRect from layoutCover. The animation draws from its own origin, so
            // the canvas is moved to the rect's top-left.
            if (voicePlaying && voiceDrawable != null) {
                canvas.save();
                canvas.translate(voiceIconRect.left, voiceIconRect.top);
                voiceDrawable.draw(canvas);
                canvas.restore();
            } else {
                // Loaded on first need and skipped while the loader returns null.
                if (voiceBadge == null) {
                    voiceBadge = VolleyLoader.getInstance().get(context, R.drawable.cover_voice);
                }
                if (voiceBadge != null) {
                    canvas.drawBitmap(voiceBadge, null, voiceIconRect, null);
                }
            }
        }
    }

    private void drawCoverImage(Canvas canvas) {
        // A missing or recycled cover, or any alpha below 1, draws the placeholder and type label
        // first. Example: coverAlpha 0.5 draws the placeholder, then the cover at alpha 127 over
        // it.
        Bitmap bitmap = coverDrawable == null ? null : coverDrawable.getBitmap();
        if (BitmapUtil.isRecycled(bitmap) || coverAlpha < 1) {
            if (coverImage != null && bitmapPaint != null)
                canvas.drawBitmap(coverImage, null, getBounds(), bitmapPaint);
            drawTypeLabel(canvas);

        }

        if (!BitmapUtil.isRecycled(bitmap) &&
                coverDrawable != null) {
            coverDrawable.setColorFilter(colorFilter);
            coverDrawable.setBounds(getBounds());
            // Clamps the field itself, so the stored alpha never exceeds 1 after a draw.
            if (coverAlpha > 1)
                coverAlpha = 1;
            coverDrawable.setAlpha((int) (coverAlpha * 255));
            // Any Throwable from drawing the cover or highlight is swallowed, so the remaining
            // layers are still drawn.
            try {
                coverDrawable.draw(canvas);
                drawHighlight(canvas);
            } catch (Throwable e) {
            }
        }
    }

    private void drawTitle(Canvas canvas) {
        // Text is drawn only over the placeholder, when no loaded cover exists and the name is not
        // empty.
        if (coverDrawable != null ||
                TextUtils.isEmpty(bookName)) {
            return;
        }

        initTitlePaint();

        StringBuilder sb = new StringBuilder(bookName);
        int length = sb.length();
        float[] widths = new float[length];
        titlePaint.getTextWidths(bookName, widths);
        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        // Line pitch is the full font extent (bottom minus top); y is a baseline, starting
        // titleTopInset below the top.
        int textHeight = fontMetrics.bottom - fontMetrics.top;
        int x = titleX;
        int y = titleTopInset + getBounds().top;
        float lineLength = 0;

        int startPos = 0;
        int lastSpacePos = -1;
        // Rows stop once the next baseline would leave less than one line height plus the inset at
        // the bottom.
        int maxY = getBounds().bottom - titleTopInset - textHeight;
        int i = 0;
        // Word wrap. lastSpacePos holds the index just after the last space in the current line,
        // or -1 when no break point exists. When the summed width passes titleMaxX, the line is
        // cut there, or at the overflowing character if there is none.
        while (i < widths.length && y < maxY) {
            char c = sb.charAt(i);
            lineLength += widths[i];
            int nextSpacePos;
            if (lineLength > titleMaxX) {
                // This is the last row that fits, so the line is ended with an ellipsis instead of
                // wrapping.
                if ((y + textHeight) > maxY) {
                    // 最后需要显示省略号
                    if (length < i - 2) {
                        sb.append("..");
                        lastSpacePos = i;
                    } else if (i >= 1) {
                        // The overflowing character and the one before it become dots, and the
                        // drawn range ends at i + 1 so both dots are included. Example: overflow
                        // at i = 5 on "abcdefgh" draws "abcd..".
                        sb.setCharAt(i, '.');
                        sb.setCharAt(i - 1, '.');
                        lastSpacePos = i - 1 - 1 + 3;
                    } else {
                        lastSpacePos = i;
                    }
                    canvas.drawText(sb, startPos, lastSpacePos, x, y, titlePaint);
                } else if (c != ' ' && lastSpacePos >= 0) {
                    // Example with 10px glyphs and a 35px limit: "ab cdef" overflows at 'c' (40px)
                    // with a break point at 3, so "ab " is drawn.
                    if (lastSpacePos > startPos) {
                        canvas.drawText(sb, startPos, lastSpacePos, x, y, titlePaint);
                    } else {
                        // A break point at the line start cannot shorten the line, so it is
                        // cleared. The same text restarts on the next row, where it is split at
                        // the overflowing character.
                        c = sb.charAt(startPos);
                        lastSpacePos = startPos;
                    }
                } else {
                    // No usable break point: the line is cut before the overflowing character. In
                    // the example, "cdef" draws "cde" and leaves "f" for the tail.
                    canvas.drawText(sb, startPos, i, x, y, titlePaint);
                    lastSpacePos = i;
                }

                y += textHeight;
                // The i++ at the loop's end brings i back to the new line's start, so the
                // character at the break is measured again on the new line.
                i = lastSpacePos - 1;
                nextSpacePos = -1;
                lineLength = 0;
                startPos = lastSpacePos;
            } else {
                nextSpacePos = lastSpacePos;
            }
            // A space makes the position after it a break point. Characters beyond Latin-1 clear
            // it, so such text is split wherever it overflows.
            if (c == ' ') {
                nextSpacePos = i + 1;
            } else if (c > 255) {
                nextSpacePos = -1;
            }
            i++;
            lastSpacePos = nextSpacePos;
        }

        // Draws whatever is left after the loop, provided a row is still available.
        if (startPos < i && y < maxY) {
            canvas.drawText(sb, startPos, i, x, y, titlePaint);
        }
    }

    /**
     * Dims the card with a white mask, then draws a ring with a track and a progress arc around
     * centerX/centerY, plus an icon chosen by status.
     */
    private void drawDownloadProgress(Canvas canvas) {
        if (null == downloadInfo
                || 0 == downloadInfo.status || 4 == downloadInfo.status) {
            return;
        }
        initProgressPaint();
        initProgressFillPaint();
        initProgressStrokePaint();
        // 卡片区域加上半透明遮罩

        cardBounds.set(0, 0, getBounds().width(), getBounds().height());
        progressBgPaint.setColor(0xb2ffffff); // 70%不透明白色

        canvas.drawRect(cardBounds, progressBgPaint);

        iconPaint.reset();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);

        // Writes the clamp back into downloadInfo, so other holders of the object see it.
        if (downloadInfo.progress > 1)
            downloadInfo.progress = 1;
        if (progressDrawable == null) {
            progressDrawable = (GradientDrawable) APP.getResources().getDrawable(
                    R.drawable.progress_bookshelf_cicle);
        }
        // Square of side 2 * progressRadius centred on the cover; it holds the themed circle
        // drawable.
        cardBounds.set(centerX - progressRadius, centerY - progressRadius, centerX + progressRadius, centerY
                + progressRadius);
        progressDrawable.setBounds(cardBounds);
        progressDrawable.draw(canvas);

        progressArcPaint.setStrokeWidth(progressStrokeWidth);
        progressArcPaint.setColor(context.getResources().getColor(R.color.search_harf_transparent_bg));
        // Grown by half the stroke on each side so the stroke sits just outside the circle.
        // Example: radius 51 and stroke 6 give a rect from centre - 54 to centre + 54.
        progressArcRect.set(centerX - progressRadius - progressStrokeWidth / 2, centerY - progressRadius
                - progressStrokeWidth / 2, centerX + progressRadius + progressStrokeWidth / 2, centerY
                + progressRadius + progressStrokeWidth / 2);
        // Full-circle track starting at the top (-90 degrees), over which cases 1 and 2 draw the
        // clockwise progress arc.
        canvas.drawArc(progressArcRect, -90, 360, false, progressArcPaint);

        iconPaint.setShader(null);
        iconPaint.setMaskFilter(null);
        iconPaint.setStrokeWidth(progressStrokeWidth);
        iconPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_book_cover_download_color));
        switch (downloadInfo.status) {
            case 1:
                // 进度弧线加两条竖线
                progressArcPaint.setColor(ThemeManager.getInstance().getColor(
                        R.color.theme_book_cover_download_color));
                // Sweep is 360 * progress degrees. Example: progress 0.25 sweeps from the top to
                // the right.
                canvas.drawArc(progressArcRect, -90, (360 * downloadInfo.progress), false, progressArcPaint);
                // The bars sit at centre x plus or minus r/4 and span 2r/5 above and below.
                // Example: r 50 gives bars at x plus or minus 12, from y - 20 to y + 20.
                canvas.drawLine(centerX - progressRadius / 4, centerY + 2 * progressRadius / 5,
                        centerX - progressRadius / 4, centerY - 2 * progressRadius / 5, iconPaint);
                canvas.drawLine(centerX + progressRadius / 4, centerY + 2 * progressRadius / 5,
                        centerX + progressRadius / 4, centerY - 2 * progressRadius / 5, iconPaint);
                break;

            case 2:
                // 进度弧线加三角形
                progressArcPaint.setColor(ThemeManager.getInstance().getColor(
                        R.color.theme_book_cover_download_color));
                canvas.drawArc(progressArcRect, -90, 360 * downloadInfo.progress, false, progressArcPaint);
                // The vertical edge is at centerX - arrowLength and the apex at centerX -
                // arrowLength + arrowHalfSpan on the centre line. Example: 9 and 33 give the edge
                // at cx - 9 and the apex at cx + 24.
                canvas.drawLine(centerX - arrowLength, centerY - 2 * progressRadius / 5, centerX - arrowLength
                        + arrowHalfSpan, centerY, iconPaint);
                canvas.drawLine(centerX - arrowLength + arrowHalfSpan, centerY, centerX - arrowLength, centerY
                        + 2 * progressRadius / 5, iconPaint);
                canvas.drawLine(centerX - arrowLength, centerY + 2 * progressRadius / 5, centerX - arrowLength,
                        centerY - 2 * progressRadius / 5, iconPaint);
                break;

            case 3:
                // 类似时钟指针的两条线
                canvas.drawLine(centerX, centerY, centerX, centerY - 2 * progressRadius / 3, iconPaint);
                canvas.drawLine(centerX, centerY, centerX + progressRadius / 2, centerY + progressRadius / 3,
                        iconPaint);
                break;

            default:
                break;
        }
    }

    private void drawSerialBadge(Canvas canvas) {
        // Shown for serial books unless volumeIndex is exactly 1.
        boolean drawSerialBadge = volumeIndex != 1 && serial;

        if (drawSerialBadge) {
            if (serialBadge == null) {
                serialBadge = VolleyLoader.getInstance().get(context, R.drawable.cover_serial);
            }
            if (serialBadge != null) {

                /**
                 * 对于小块按钮封面，全部按比例缩小
                 */
                Rect badgeRect = !small ? new Rect(getBounds().left, getBounds().top + serialBadgeOffsetY,
                        getBounds().left + serialBadge.getWidth(), getBounds().top + serialBadgeOffsetY
                        + serialBadge.getHeight()) : new Rect(getBounds().left, getBounds().top
                        + (int) (serialBadgeOffsetY * 0.6f), getBounds().left + (int) (serialBadge.getWidth() * 0.5f),
                        getBounds().top + (int) (serialBadgeOffsetY * 0.6f) + (int) (serialBadge.getHeight() * 0.5f));
                canvas.drawBitmap(serialBadge, null, badgeRect, null);
            }
        }
    }

    private void drawTypeLabel(Canvas canvas) {
        // Computed on the first call and cached.
        if (typeLabel == null) {
            typeLabel = BitmapUtil.getCoverTypeName(mediaType, author);
        }
        if (TextUtils.isEmpty(typeLabel))
            return;

        initTypePaint();

        // Positions are taken from the width alone, so the label is centred when the bounds start
        // at x 0.
        int centerX = getBounds().width() / 2;
        int baseX = centerX;
        // The baseline sits above the bottom by the descent plus a margin (bottomMargin if small,
        // bottomPadding otherwise), so descenders stay clear of the edge.
        int baseY = getBounds().bottom - (int) typePaint.descent() - (small ? bottomMargin : bottomPadding);
        canvas.drawText(typeLabel, baseX, baseY, typePaint);

        Rect bounds = new Rect();
        typePaint.getTextBounds(typeLabel, 0, typeLabel.length(), bounds);
        int textWidth = bounds.width();
        // topY = baseY + ascent + half the text height lands at the vertical middle of the text.
        // Example: ascent -30 and descent 8 give mid 19 and topY at baseY - 11.
        int mid = (int) (Math.abs(typePaint.ascent()) + typePaint.descent()) / 2;

        int length = small ? typeLineLength >> 1 : typeLineLength;
        int leftX = (getBounds().width() - textWidth) / 2;
        int gap = small ? lineGap >> 1 : lineGap;
        float topY = baseY + typePaint.ascent() + mid;
        // Dashes of typeLineLength are drawn gap pixels outside each edge of the measured text
        // width, halved for small covers.
        canvas.drawLine(leftX - gap - length, topY, leftX - gap, topY, typePaint);
        canvas.drawLine(leftX + textWidth + gap, topY, leftX + textWidth + gap + length, topY, typePaint);
    }

    private void drawRecommendBadge(Canvas canvas) {
        // Shares the serial badge's top-left spot and is drawn after it, so it paints over it.
        // Small covers use 0.4 of the size and offset.
        if (recommend) {
            if (recommendBadge == null) {
                recommendBadge = VolleyLoader.getInstance().get(context, R.drawable.cover_recommend);
            }
            if (recommendBadge != null) {
                Rect badgeRect = !small ? new Rect(getBounds().left, getBounds().top + serialBadgeOffsetY,
                        getBounds().left + recommendBadge.getWidth(), getBounds().top + serialBadgeOffsetY
                        + recommendBadge.getHeight()) : new Rect(getBounds().left, getBounds().top
                        + (int) (serialBadgeOffsetY * 0.4f), getBounds().left
                        + (int) (recommendBadge.getWidth() * 0.4f), getBounds().top
                        + (int) (serialBadgeOffsetY * 0.4f) + (int) (recommendBadge.getHeight() * 0.4f));
                canvas.drawBitmap(recommendBadge, null, badgeRect, null);
            }
        }
    }

    private void drawLimitFreeBadge(Canvas canvas) {
        // Shown only when neither the recommend nor the serial flag is set. A serial book with
        // volumeIndex 1 therefore gets neither this badge nor the serial badge.
        if (!recommend && !serial && limitFree) {
            if (limitFreeBadge == null) {
                limitFreeBadge = VolleyLoader.getInstance().get(context, R.drawable.cover_limit_free);
            }
            if (limitFreeBadge != null) {
                Rect badgeRect = !small ? new Rect(getBounds().left, getBounds().top + serialBadgeOffsetY,
                        getBounds().left + limitFreeBadge.getWidth(), getBounds().top + serialBadgeOffsetY +
                        limitFreeBadge.getHeight()) : new Rect(getBounds().left, getBounds().top + (int) (serialBadgeOffsetY
                        * 0.4f), getBounds().left + (int) (limitFreeBadge.getWidth() * 0.4f), getBounds().top +
                        (int) (serialBadgeOffsetY * 0.4f) + (int) (limitFreeBadge.getHeight() * 0.4f));
                canvas.drawBitmap(limitFreeBadge, null, badgeRect, null);
            }
        }
    }

    public void setCoverType(byte type) {
        coverType = type;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public void setLimitFree(boolean limit) {
        limitFree = limit;
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        // bitmapPaint exists from init, so this is callable right after construction.
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic and minimum sizes come from the placeholder bitmap and are 0 when there is
        // none.
        return coverImage == null ? 0 : coverImage.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return coverImage == null ? 0 : coverImage.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return coverImage == null ? 0 : coverImage.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return coverImage == null ? 0 : coverImage.getHeight();
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
        // Call before layoutCover and the first draw: layout reads scale, and the lazily built
        // paints capture the small sizes once.
        scale = small ? 0.6f : 1;
    }

    public Bitmap renderToBitmap() {
        // Clears the colour filter, forces full opacity and relays out at (0,0) to the fixed size;
        // these changes stay on this drawable afterwards.
        setColorFilter(null);
        coverAlpha = 1;
        int width = BookImageView.coverWidth;
        int height = BookImageView.coverHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layoutCover(0, 0, width, height);
        // Same order as draw, but without the status overlay and the shadow frame.
        drawCoverImage(canvas);
        drawTitle(canvas);
        drawDownloadProgress(canvas);
        drawSerialBadge(canvas);
        drawVoiceBadge(canvas);
        drawRecommendBadge(canvas);
        drawLimitFreeBadge(canvas);
        return bitmap;
    }

    public int getDrawWidth() {
        return getBounds().width();
    }

    public int getDrawHeight() {
        return getBounds().height();
    }

    /**
     * Needs voiceIconRect from layoutCover for media type 26 or 27. Passing false only clears the
     * flag, so the static badge shows again while the animation object is kept until stopVoice.
     */
    public void setVoicePlaying(boolean playing, View targetView) {
        voicePlaying = playing;
        if (voicePlaying) {
            voiceDrawable = new EvneLixDrawable(targetView, scale);
            voiceDrawable.setBounds(voiceIconRect);
            voiceDrawable.start();
        }
    }

    /**
     * Does nothing when no animation exists; otherwise it stops the animation and drops it, so the
     * static badge is drawn again.
     */
    public void stopVoice() {
        if (voiceDrawable != null) {
            voicePlaying = false;
            voiceDrawable.stop();
            voiceDrawable = null;
        }
    }

    /**
     * Keeps the drawable and the flag, so drawing still uses the animation, just stopped.
     */
    public void pauseVoice() {
        if (voiceDrawable != null) {
            voiceDrawable.stop();
        }
    }

    public void resumeVoice() {
        if (voiceDrawable != null) {
            voiceDrawable.start();
        }
    }

    private void drawHighlight(Canvas canvas) {
        int bw = getBounds().width();
        int bh = getBounds().height();

        // Both centre coordinates derive from the width. The radius reaches the bottom-right
        // corner, which gets the full darkening. Example: 270x360 gives centre (81, 74.25) and
        // radius about 342.6.
        highlightCenterX = 0.300f * bw;
        highlightCenterY = 0.275f * bw;
        highlightRadius = (float) Math.sqrt((bw - highlightCenterX) * (bw - highlightCenterX)
                + (bh - highlightCenterY) * (bh - highlightCenterY));

        if (highlightRadius > 0) {
            if (highlightShader == null) {
                highlightShader = new RadialGradient(highlightCenterX, highlightCenterY, highlightRadius, highlightStartColor,
                        highlightEndColor, Shader.TileMode.CLAMP);
                highlightPaint.setShader(highlightShader);
            }
            canvas.drawRect(getBounds(), highlightPaint);
        }
    }

}
