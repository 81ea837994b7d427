/*
 * Draws the reader's top and bottom info bars onto a canvas the caller supplies. drawToCanvas
 * first picks the chapter and book titles, converted through core.convertStrFanJian when the
 * language flag is set. Then, for each bar enabled in area.mShowBarFlag, it can clear that bar's
 * strip and translates the canvas to the bar's top edge. The top bar shows the chapter name. The
 * bottom bar shows the page position or read percentage, the clock, the battery through
 * BatteryDrawable and, when positive, an idea-count badge. StringInfoDrawable places and clips
 * each string, and all of these steps share the paints built in the constructor, whose text and
 * battery color setPaintParam sets.
 */
package com.torbedor.iReader.JNI.reflect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.Time;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.Util;

import java.text.DecimalFormat;

/**
 * 显示当前阅读进度
 */
public class JNIPaintInfobar implements IJNIPaintInfoBar {

    /**
     * Only compared with zero: at zero the idea badge gets a dark translucent background with
     * light text, otherwise a light background with dark text.
     */
    public static float mColorLightPercent;
    protected Paint mTextPaint;
    protected Paint mIdeaTextPaint;
    protected Paint mBatteryPaint;
    protected Paint mClearPaint;
    protected String mChapName;

    /**
     * 屏蔽原有阅读进度的显示，而是改成阅读页面进度的显示
     */
    protected boolean mShowPositionByPage;

    /**
     * Builds each paint and helper once. mTextFixH (descent) and mTextH (line height) are read
     * from mTextPaint right after its size is set, so the battery number uses that size. Position
     * mode and battery display type are read from the read config only here.
     */
    public JNIPaintInfobar() {
        mTime = new Time();
        mBatteryDrawable = new BatteryDrawable();
        mStringInfoDrawable = new StringInfoDrawable();
        mFormater = new DecimalFormat("0.00");
        mClearPaint = new Paint();

        mIdeaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIdeaTextPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));

        mIdeaBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIdeaBgPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Util.inToPixel(APP.getAppContext(), (float) 0.07));
        mBatteryPaint = new Paint();

        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        mTextFixH = fm.bottom;
        mTextH = fm.bottom - fm.top;

        mTempRect = new Rect();

        mShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;

        //电量显示，默认图标显示
        mBatteryDrawable.setBatteryShowType(!ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? BatteryDrawable.SHOWTYPE_ICON : BatteryDrawable.SHOWTYPE_NUMBER);
    }

    /**
     * 最多显示“99+”
     */
    public static final int MAX_IDEA_COUNT = 99;

    /**
     * One dip in pixels, taken off the idea badge height and text area so the badge stays just
     * inside the bottom bar.
     */
    private static final int UNIT = Util.dipToPixel(APP.getAppContext(), 1);
    private static final int BOTTOM_IDEA_MAX_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
    protected DecimalFormat mFormater;
    protected float mTextFixH;
    protected float mTextH;
    protected Time mTime;
    protected Rect mTempRect;
    protected Paint mIdeaBgPaint;
    protected BatteryDrawable mBatteryDrawable;
    protected StringInfoDrawable mStringInfoDrawable;
    protected String mBookName;

    @Override
    public void setPaintParam(int color, float mIdeaPercent) {
        int alpha = (int) (((color >> 24) & 0xFF) * 0.8f);
        color = alpha << 24 | (color & 0xFFFFFF);
        mTextPaint.setColor(color);
        mBatteryPaint.setColor(color);
    }

    @Override
    public void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea area, boolean isClearBkgd) {
        // When the language flag is set, both titles pass through core.convertStrFanJian with mode
        // 1. Otherwise they are used as given.
        if (!ConfigMgr.getInstance().getReadConfig().mLanguage) {
            mChapName = info.mChapName;
            mBookName = info.mBookName;
        } else {
            mChapName = core.convertStrFanJian(info.mChapName, 1);
            mBookName = core.convertStrFanJian(info.mBookName, 1);
        }
        //得到Color颜色
        int clear_color = info.mPageColor;
        String str1;
        String str2;
        // A page index of -3 suppresses both bars, and so does a null canvas.
        if (info.mPageIndex != -3 && canvas != null) {
            // Bit 0 of mShowBarFlag (value 1) enables the top bar and bit 1 (value 2) the bottom
            // bar, matching the FLAG_SHOW_INFOBAR ordinals.
            if ((area.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
                if (isClearBkgd) {
                    mTempRect.set(area.mLeft, area.mTop, area.mRight, area.mTop + area.mBarHeightT);
                    // CLEAR mode wipes the strip to transparent, then a nonzero mPageColor
                    // repaints it. The xfermode is reset afterwards because the same paint draws
                    // the text next, which would otherwise be cleared too.
                    mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawRect(mTempRect, mTextPaint);
                    mTextPaint.setXfermode(null);
                    if (clear_color != 0) {
                        mClearPaint.setColor(clear_color);
                        canvas.drawRect(mTempRect, mClearPaint);
                    }
                }
                str1 = mChapName;
                canvas.save();
                // From here on, drawing positions are relative to the bar's top, so drawInfo only
                // needs offsets inside the bar height.
                canvas.translate(0, area.mTop);
                int leftMargin = 0;
                // On displays with an inset, the left margin is at least insetSize.
                if (DisplayUtil.hasInset) {
                    leftMargin = Math.max(DisplayUtil.insetSize, area.mLeft);
                } else {
                    leftMargin = area.mLeft;
                }
                boolean halfScreenInMultiWindow = false;
                if (DisplayUtil.hasInset && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    halfScreenInMultiWindow = APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
                }
                // In the narrow layout the chapter name gets one third of the width minus half the
                // margin; otherwise it gets two fifths, e.g. a width of 1000 gives 400.
                int mid = halfScreenInMultiWindow ? area.mWidth * 1 / 3 - leftMargin / 2 : area.mWidth * 2 / 5;
                // A vertical alignment of RIGHT puts the chapter name against the bottom of the
                // top bar.
                mStringInfoDrawable.drawInfo(canvas, mTextPaint, leftMargin, mid, area.mBarHeightT, str1, Paint.Align.LEFT, Paint.Align.RIGHT);
                canvas.restore();
            }
            if ((area.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_BOTTOM.ordinal())) > 0) {
                if (isClearBkgd) {
                    mTempRect.set(area.mLeft, area.mBottom, area.mRight, area.mBottom + area.mBarHeightB);
                    mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawRect(mTempRect, mTextPaint);
                    mTextPaint.setXfermode(null);
                    if (clear_color != 0) {
                        mClearPaint.setColor(clear_color);
                        canvas.drawRect(mTempRect, mClearPaint);
                    }
                }
                canvas.save();
                canvas.translate(0, area.mBottom);
                // In page mode the bar shows "index/count", the paging string while the index is
                // -1, and an empty string at -2.
                if (mShowPositionByPage) {
                    str1 = "";
                    if (info.mPageIndex == -1) {
                        str1 = APP.getString(R.string.paging);
                    } else if (info.mPageIndex != -2) {
                        str1 = info.mPageIndex + "/" + info.mPageCount;
                    }
                } else {
                    // Truncates rather than rounds to two decimals. For example, mReadPercent
                    // 0.12345 gives floor(1234.5) = 1234, then 12.34, shown as "12.34%".
                    double d = Math.floor(info.mReadPercent * 10000.0F);
                    str1 = mFormater.format(d / 100) + "%";
                }
                int leftMargin = DisplayUtil.hasInset ? Math.max(DisplayUtil.insetSize, area.mLeft) : area.mLeft;
                mStringInfoDrawable.drawInfo(canvas, mTextPaint, leftMargin, area.mWidth / 4, area.mBarHeightB, str1, Paint.Align.LEFT, Paint.Align.LEFT);
                // The clock is right-aligned just left of the battery, whose width comes from
                // getBatteryWidth for the current display type. With an inset, insetSize is
                // subtracted as well.
                int rightMargin = DisplayUtil.hasInset ? Math.min((area.mRight - mBatteryDrawable.getBatteryWidth() - DisplayUtil.insetSize), area.mRight - mBatteryDrawable.getBatteryWidth()) : area.mRight - mBatteryDrawable.getBatteryWidth();
                mStringInfoDrawable.drawInfo(canvas, mTextPaint, rightMargin, area.mWidth / 4, area.mBarHeightB, getTimeStringNow(), Paint.Align.RIGHT, Paint.Align.LEFT);
                int rightMargin2 = DisplayUtil.hasInset ? Math.min(area.mRight - DisplayUtil.insetSize, area.mRight) : area.mRight;
                mBatteryDrawable.drawBattery(canvas, mBatteryPaint, rightMargin2, area.mBarHeightB, info.mPowerPercent, Paint.Align.RIGHT, Paint.Align.LEFT);
                int ideaCount = 0;
                // A null count is treated as "0", and a count that fails to parse leaves it at 0,
                // so no badge is drawn in either case.
                try {
                    ideaCount = Integer.parseInt(info.mIdeaCount == null ? "0" : info.mIdeaCount);
                } catch (Exception e) {
                }
                if (ideaCount > 0) {
                    // The badge is a fixed-width pill centred between area.mLeft and area.mRight.
                    float startX = (area.mLeft + area.mRight - BOTTOM_IDEA_MAX_WIDTH) / 2;
                    float endX = startX + BOTTOM_IDEA_MAX_WIDTH;
                    mIdeaBgPaint.setColor(mColorLightPercent == 0.0f ? getPercentColor(Color.BLACK, 0.2f) : getPercentColor(Color.WHITE, 0.2f));
                    mIdeaTextPaint.setColor(mColorLightPercent == 0.0f ? getPercentColor(Color.WHITE, 0.6f) : getPercentColor(Color.BLACK, 0.4f));
                    Paint.FontMetricsInt fm = mIdeaBgPaint.getFontMetricsInt();
                    float h = fm.bottom - fm.top;
                    // The badge height is 1.2 times the 8dp line height, capped at the bar height,
                    // minus one dip. A corner radius of half that height makes the ends fully
                    // round.
                    h = Math.min(area.mBarHeightB, h * 1.2f) - UNIT;
                    canvas.drawRoundRect(new RectF(startX, 0, endX, h), h / 2, h / 2, mIdeaBgPaint);
                    // Counts above MAX_IDEA_COUNT show as "99+", e.g. 150 becomes "99+".
                    String idea = ideaCount > 99 ? "99+" : String.valueOf(ideaCount);
                    str2 = String.format(APP.getString(R.string.txt_bottom_idea_count), idea);
                    mStringInfoDrawable.drawInfo(canvas, mIdeaTextPaint, (area.mLeft + area.mRight) / 2, BOTTOM_IDEA_MAX_WIDTH, area.mBarHeightB - UNIT, str2, Paint.Align.CENTER, Paint.Align.LEFT);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Keeps the RGB and scales only the alpha, e.g. Color.BLACK with 0.2 gives alpha 51.
     */
    private int getPercentColor(int color, float percent) {
        int a = (int) (Color.alpha(color) * percent);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    private String getTimeStringNow()
    {

        // Reuses the single Time instance and formats the current time as 24-hour hours and
        // minutes, such as "09:05".
        mTime.setToNow();
        return mTime.format("%H:%M");
    }

    enum FLAG_SHOW_INFOBAR
    {
        FLAG_SHOW_INFOBAR_TOP, FLAG_SHOW_INFOBAR_BOTTOM
    }

    public class StringInfoDrawable
    {
        Rect mRect = new Rect();

        /**
         * Draws str anchored at leftMarginX according to text_align, limited to rightLeftMarginX
         * pixels wide. ver_text_align is reused for vertical placement within hiegth: LEFT means
         * top, CENTER means middle, RIGHT means bottom. A null str draws nothing.
         */
        public void drawInfo(Canvas canvas, Paint paint, int leftMarginX, int rightLeftMarginX, int hiegth, String str, Paint.Align text_align, Paint.Align ver_text_align) {
            float x, y;
            int maxDrawWidth = rightLeftMarginX;
            String strdraw = str;
            if (str != null) {
                x = leftMarginX;
                float h = 0;
                paint.setTextAlign(text_align);
                paint.getTextBounds(str, 0, str.length(), mRect);
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                float bottom = fm.bottom;
                float top = fm.bottom - fm.top;
                if (ver_text_align == Paint.Align.LEFT) {
                    h = 0;
                } else if (ver_text_align == Paint.Align.CENTER) {
                    h = (hiegth - top) / 2;
                } else if (ver_text_align == Paint.Align.RIGHT) {
                    h = hiegth - top;
                }

                // top holds the line height, so y works out to h minus fm.top. This puts the
                // font's top at h and the baseline below it.
                y = top + h - bottom;
                float[] widths = new float[str.length()];
                paint.getTextWidths(str, widths);
                // Text that is too wide is cut. The loop finds the first index where the summed
                // glyph widths reach the limit, keeps the characters before the one just before
                // that index, and adds an ellipsis. For example, glyphs 10 wide with a limit of 35
                // break at i=3 and keep 2 characters.
                if (mRect.width() > maxDrawWidth) {
                    int len = widths.length;
                    int i = 0;
                    int sum = 0;
                    for (; i < len; i++) {
                        sum += widths[i];
                        if (sum >= maxDrawWidth) {
                            break;
                        }
                    }

                    // If the first glyph alone reaches the limit, only the ellipsis is drawn.
                    if (i - 1 < 0)
                        strdraw = "...";
                    else
                        strdraw = str.substring(0, i - 1) + "...";
                }
                // 画图
                canvas.drawText(strdraw, x, y, paint);
            }
        }
    }

    /**
     * Draws the battery either as text such as " | 50%" or as a shell outline, a fill proportional
     * to the charge, and a small head on the right. The dip constants below are converted to
     * pixels once in calcBatteryInfo.
     */
    public class BatteryDrawable
    {
        public static final int SHOWTYPE_ICON = 1;
        public static final int SHOWTYPE_NUMBER = 2;
        public static final int BATTERY_SHELL_WIDTH = 14;
        public static final int BATTERY_SHELL_HEIGHT = 8;
        public static final int BATTERY_PER_WIDTH = 10;
        public static final int BATTERY_PER_HEIGHT = 4;
        public static final int BATTERY_HEAD_WIDTH = 1;
        public static final int BATTERY_HEAD_HEIGHT = 2;
        public static final int BATTERY_PADDING_SP = 1;
        public static final int BATTERY_MARGIN_LEFT = 3;

        /**
         * Holds SHOWTYPE_NUMBER for the text form; any other value draws the icon.
         */
        int mBatteryShowType;
        int mBatteryShellWidth;
        int mBatteryShellHeight;
        int mBatteryPerWidth;
        int mBatteryPerHeight;
        int mBatteryHeadWidth;
        int mBatteryHeadHeight;
        int mBatteryPaddingSP;
        int mBatteryMarginLeft;

        /**
         * Recomputed on each icon draw and used for every rectangle of that draw.
         */
        int mBatteryLeft;
        int mBatteryTop;
        Rect mRect = new Rect();

        public BatteryDrawable() {
            calcBatteryInfo(APP.getAppContext());
        }

        @SuppressLint("DefaultLocale")
        public void drawBattery(Canvas canvas, Paint paint, int x, int y, float per, Paint.Align text_align, Paint.Align ver_text_align) {
            paint.setTextAlign(Paint.Align.LEFT);
            if (mBatteryShowType == BatteryDrawable.SHOWTYPE_NUMBER) {
                mTextPaint.setTextAlign(text_align);
                float fy = 0;
                if (ver_text_align == Paint.Align.LEFT) {
                    // mTextH minus mTextFixH equals -fm.top, so with top placement the number's
                    // ascent line sits at the bar's top.
                    fy = mTextH - mTextFixH;
                } else if (text_align == Paint.Align.CENTER) {
                    fy = (y - mTextH) / 2 + mTextH - mTextFixH;
                } else {
                    fy = y - mTextH + mTextH - mTextFixH;
                }

                canvas.drawText(String.format(" | %d%%", (int)(per * 100)), x, fy, mTextPaint);
            } else {
                canvas.save();
                if (ver_text_align == Paint.Align.LEFT) {
                    // With top placement the icon shifts down by the text descent. Otherwise it
                    // moves toward the middle or the bottom of height y, never above zero.
                    canvas.translate(0, mTextFixH);
                } else if (text_align == Paint.Align.CENTER) {
                    canvas.translate(0, ((y - mBatteryShellHeight) / 2) < 0 ? 0 : (y - mBatteryShellHeight) / 2);
                } else {
                    canvas.translate(0, ((y - mBatteryShellHeight) < 0) ? 0 : (y - mBatteryShellHeight));
                }
                paint.setStyle(Paint.Style.STROKE);
                // With RIGHT, the shell plus head end at x. With LEFT, the shell starts
                // mBatteryMarginLeft past x.
                if (text_align == Paint.Align.LEFT) {
                    mBatteryLeft = x + mBatteryMarginLeft;
                } else {
                    if (text_align == Paint.Align.RIGHT) {
                        mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth;
                    }
                }

                int t = 0;
                int r = mBatteryShellWidth + mBatteryLeft;
                int b = t + mBatteryShellHeight;
                mRect.set(mBatteryLeft, t, r, b);
                // 绘制电池
                canvas.drawRect(mRect, paint);
                // The fill's right edge moves left as per falls. For a 28 px shell at left edge L
                // with per 0.5, left = L + 27 - 12 = L + 15, while the fill starts at L + 2.
                int left = (int) (mBatteryLeft + mBatteryShellWidth - 1 - (1 - per) * (mBatteryShellWidth - 4));
                paint.setStyle(Paint.Style.FILL);

                mRect.set(mBatteryLeft + 2, 2, left, b - 1);
                canvas.drawRect(mRect, paint);

                // The head sits one pixel right of the shell and is centred vertically on it, with
                // its top clamped at 0.
                left = mBatteryLeft + mBatteryShellWidth + 1;
                r = left + mBatteryHeadWidth;
                t = ((mBatteryShellHeight - mBatteryHeadHeight) / 2) < 0 ? 0 : (mBatteryShellHeight - mBatteryHeadHeight) / 2;
                b = t + mBatteryHeadHeight;
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                mRect.set(left, t, r, b);
                canvas.drawRect(mRect, paint);
                canvas.restore();
            }
        }

        /**
         * Converts each dip constant to pixels through Util.dipToPixel2, once, when the drawable
         * is constructed.
         */
        private void calcBatteryInfo(Context context) {
            // 得到实际电池的大小
            mBatteryShellWidth = Util.dipToPixel2(context, BATTERY_SHELL_WIDTH);
            mBatteryShellHeight = Util.dipToPixel2(context, BATTERY_SHELL_HEIGHT);
            mBatteryPerWidth = Util.dipToPixel2(context, BATTERY_PER_WIDTH);
            mBatteryPerHeight = Util.dipToPixel2(context, BATTERY_PER_HEIGHT);
            mBatteryHeadWidth = Util.dipToPixel2(context, BATTERY_HEAD_WIDTH);
            mBatteryHeadHeight = Util.dipToPixel2(context, BATTERY_HEAD_HEIGHT);
            mBatteryPaddingSP = Util.dipToPixel2(context, BATTERY_PADDING_SP);
            mBatteryMarginLeft = Util.dipToPixel2(context, BATTERY_MARGIN_LEFT);
        }

        /**
         * Width to reserve right of the clock: the measured text " | 100%" in number mode,
         * otherwise the shell, head and left margin together.
         */
        public int getBatteryWidth() {
            if (mBatteryShowType == BatteryDrawable.SHOWTYPE_NUMBER) {
                return (int) mTextPaint.measureText(" | 100%");
            }
            return mBatteryHeadWidth + mBatteryShellWidth + mBatteryMarginLeft;
        }

        public void setBatteryShowType(int type) {
            mBatteryShowType = type;
        }
    }
}
