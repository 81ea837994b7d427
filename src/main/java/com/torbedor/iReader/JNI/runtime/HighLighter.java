/*
 * Draws the overlays on a reading page when the layout core calls back: underlines and fills for
 * marks and search hits, the selection underline or box with its drag handles, note-count badges,
 * bookmark ribbons, image frames and gallery counters, and tinting of the page-turn zones. The
 * core calls the ICoreDrawCallback methods while it renders. Selection changes from setPoints,
 * show/hide and refresh are passed on as Handler messages, and the receiver later calls drawHand,
 * drawPicture and the turn-page methods. The paints and the night and light state are static, so
 * all instances share them and the latest constructor or setColorLightPercent call decides their
 * colours. setCore and setIdeaManager must be called before any page is drawn, because the
 * bookmark, highlight and note lookups use those objects directly.
 */
package com.torbedor.iReader.JNI.runtime;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaRecord;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 划线类
 */
public class HighLighter implements ICoreDrawCallback {
    /**
     * Bit flags combined in mShowFlag; a value of 3 has both bits set and shows both selection
     * handles.
     */
    public static final int SHOW_FLAG_BEGIN = 0x1;
    public static final int SHOW_FLAG_END = 0x2;
    private static final String TAG = HighLighter.class.getSimpleName();
    /**
     * Marker value kept with the other mark constants; no method shown here reads it.
     */
    public static final int MARK_TYPE_SELECT = -1;
    public static final int HIGHLIGHT_COLOR = 0x552E4F51;
    public static final int SEARCH_KEYWORDS_COLOR = 0xffffa200;
    public static final int HIGHLIGHT_MARKLINE_COLOR = 0xFFFF7800;
    /*mark line in the middle of bound*/
    public static final int MARK_LINE_MIDDLE = 2;
    public static final int BOUND_CAN_PINCH_IMG = 3;
    public static final int HIGHLIGHT_MARKLINE_WIDTH = 1;//单位是dip
    public static final int SEARCH_KEYWORDS_ROUND = 3;
    public static final int LINE_COLOR_ORANGE = 0xFFFF7200; // 橙色主标签
    public static final int LINE_COLOR_PURPLE = 0xFFA45FDF; // 紫色
    public static final int LINE_COLOR_BLUE = 0xFF42A9F1; // 蓝色
    public static final int LINE_COLOR_GREEN = 0xFF56BB36; // 绿色
    public static final int RADIUS = 4;//半径4dp
    public static final int MARK_LINE_START = 1;
    public static final int MARK_LINE_END = 4;
    /**
     * These paints are static, so each new HighLighter replaces them for all instances, and the
     * static setColorLightPercent works on whichever paints were built last.
     */
    private static Paint mPaintHighlight;
    private static Paint mPaintSearchKeyWords;
    private static Paint mPaintHighlightSelect;
    private static Paint mPaintHighlightDashSelect;
    private static Paint mPaintHighlightRemark;
    private static Paint mIdeaCountPaint;
    /**
     * Base selection colour before any light adjustment; setColorLightPercent falls back to it
     * when the percent is zero or below.
     */
    private static int mSelectColor;
    private static boolean mIsNightMode;
    /**
     * Zero means no light adjustment; any positive value turns on HSL recolouring in
     * changeColorByLight and the alternate badge colours in drawIdeaIcon.
     */
    private static float mColorLightPercent = 0;
    private MarkLineInfo mLineInfo;
    private Handler mHandler;
    private List<BookMark> mBookMarks = new ArrayList<BookMark>();
    private boolean mBookMarkAniming;
    private Bitmap mBookMarkBitmap;
    private Bitmap mBookMarkBitmapNight;
    /**
     * One shared instance is refilled by setPoints and sent as the message object, so the receiver
     * sees any later changes made to it.
     */
    private TwoPointF mTwoPointF;
    private TwoPointF mTurnPagePoints;// 背景翻页区域坐标
    private RectF mTurnPageAreaPrev;
    private RectF mTurnPageAreaNext;
    /**
     * One tenth of the display width; for example 108 px on a 1080 px wide screen, and half of it
     * (54) pads the turn-page rectangles.
     */
    private int mTurnPageAreaWidth;// 背景翻页区域宽度
    private int mRoundSearchKeyWords;
    private PointF mTouchPointF;
    /**
     * Bitmask of SHOW_FLAG_BEGIN and SHOW_FLAG_END taken from the last setPoints call; drawHand
     * and drawHandVertical test each bit on its own.
     */
    private int mShowFlag;
    private LayoutCore mCore;
    private Picture mPicture;
    private SelectMode mSelectMode = SelectMode.line;
    private Path mHighlightDashpath;
    private RectF mTurnPageAreaAnim;// 背景翻页动画区域坐标
    private ShapeDrawable mIdeaCountBgDrawable;
    private RectF mIdeaCountBgRectF;
    private RectF mIdeaCountTxtRectF;
    private String mIdeaCountStr;
    private IdeaManager mIdeaDataManager;
    /**
     * Colour of the last highlight looked up, shared between the trigger methods and drawIdeaIcon,
     * which resets it to orange when it is not one of the four palette colours.
     */
    private int mActionColor;
    /**
     * Stays zero until setCurrentWidth runs; the bookmark drawing then uses the display width, but
     * the badge edge clamp in drawIdeaIcon uses zero as the page edge.
     */
    private int mCurrentWidth;
    private int mCurrentHeight;

    /**
     * Pixel sizes converted once from dip at construction, so a later density change does not
     * update them.
     */
    private int dip2 = Util.dipToPixel(APP.getAppContext(), 2);
    private int dip50 = Util.dipToPixel(APP.getAppContext(), 50);
    private int dip30 = Util.dipToPixel(APP.getAppContext(), 30);
    private int dip20 = Util.dipToPixel(APP.getAppContext(), 20);
    private int dip10 = Util.dipToPixel(APP.getAppContext(), 10);

    private TextPaint textPaint = new TextPaint();
    private int sp12 = Util.sp2px(APP.getAppContext(), 12);
    private Paint mNightPaint;
    /**
     * Side length of the square note-badge area in pixels; the trigger methods centre it on the
     * end of the mark's underline.
     */
    private int triggerLength = Util.dipToPixel(APP.getAppContext(), 15);


    private boolean mIsVerticalLayout; // 是否竖版
    private boolean mIsVertical;

    /**
     * Builds the shared paints before setSelectColor so it has paints to colour, then reads the
     * saved highlight colour and night mode and loads both bookmark bitmaps.
     */
    public HighLighter(Handler handler) {
        int lineWidth = Util.dipToPixel2(APP.getAppContext(), HIGHLIGHT_MARKLINE_WIDTH);
        mRadius = Util.dipToPixel2(APP.getAppContext(), RADIUS);
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(HIGHLIGHT_COLOR);
        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);

        mPaintHighlightRemark = new Paint();
        mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
        mPaintHighlightRemark.setStrokeWidth(lineWidth);

        // Dash of 5 dp on and 5 dp off with a phase of 1, used for the dashed selection stroke.
        DashPathEffect ef = new DashPathEffect(new float[]{Util.dipToPixel(APP.getAppContext(), 5),
                Util.dipToPixel(APP.getAppContext(), 5)}, 1);
        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(lineWidth);

        mPaintHighlightDashSelect = new Paint();
        mPaintHighlightDashSelect.setStrokeWidth(lineWidth);
        mPaintHighlightDashSelect.setStyle(Paint.Style.STROKE);
        mPaintHighlightDashSelect.setPathEffect(ef);
        mHighlightDashpath = new Path();
        // Stored preference for the selection colour, with orange as the default; the colour is
        // adjusted for the current light percent when it is applied.
        setSelectColor(SPHelper.getInstance().getInt("HighlightColor",
                LINE_COLOR_ORANGE));
        mTurnPageAreaWidth = DeviceInfor.DisplayWidth() / 10;
        mRoundSearchKeyWords = Util.dipToPixel2(APP.getAppContext(), SEARCH_KEYWORDS_ROUND);

        // 笔记文本相关
        mIdeaCountBgDrawable = new ShapeDrawable(new OvalShape());
        mIdeaCountBgRectF = new RectF();
        mIdeaCountTxtRectF = new RectF();
        mIdeaCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIdeaCountPaint.setTextSize(Util.sp2px(APP.getAppContext(), 8));
        // The AND leaves 0x99FFFFFF, which is white with partial alpha; drawIdeaIcon replaces this
        // colour for badge types 1 and -3.
        mIdeaCountPaint.setColor(0xFFFFFFFF & 0x99FFFFFF);
        mIdeaCountPaint.setTextAlign(Paint.Align.CENTER);

        setNightMode(ConfigMgr.getInstance().getReadConfig().isNightMode());

        mHandler = handler;
        mTwoPointF = new TwoPointF();
        mPicture = new Picture();
        mTouchPointF = new PointF();
        mTurnPageAreaAnim = new RectF();
        mIsVerticalLayout = false;
        mIsVertical = false;

        mNightPaint = new Paint();
        // Alpha is round(255 × 0.6) = 153 on black; it darkens framed images in night mode.
        mNightPaint.setColor(Color.argb(Math.round(255.0f * 0.6f), 0, 0, 0));
        mBookMarkBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                R.drawable.bookmark2);
        mBookMarkBitmapNight = VolleyLoader.getInstance().get(APP.getAppContext(),
                R.drawable.bookmark2_night);
    }

    public void setCore(LayoutCore core) {
        mCore = core;
    }

    /**
     * Keeps the caller's list itself, without copying it; currPageIsHasBookMark reads it each time
     * a page is decorated, and null counts as no bookmarks.
     */
    public void setBookMarks(List<BookMark> bookMarks) {
        mBookMarks = bookMarks;
    }

    public List<BookMark> getBookMarks() {
        return mBookMarks;
    }

    public void setBookMarkAniming(boolean isAniming) {
        mBookMarkAniming = isAniming;
    }

    public boolean getBookMarkAniming() {
        return mBookMarkAniming;
    }

    public void setNightMode(boolean isNight) {
        mIsNightMode = isNight;
    }

    @Override
    public Picture getPicture() {
        return mPicture;
    }

    /**
     * Clear pictures to remove highlights and/or positioning sticks
     */
    public void clearPicture() {
        // Recording an empty 0×0 picture replaces whatever was recorded before, so the next
        // drawPicture draws nothing.
        Picture picture = mPicture;
        picture.beginRecording(0, 0);
        picture.endRecording();
    }

    public TwoPointF getTwoPointF() {
        return mTwoPointF;
    }

    public PointF getTouchPointF() {
        return mTouchPointF;
    }

    public RectF getTurnPageAreaPrev() {
        return mTurnPageAreaPrev;
    }

    public RectF getTurnPageAreaNext() {
        return mTurnPageAreaNext;
    }

    /**
     * Set lighting related buttons to visible (invisible)
     *
     * @param visible true to set it to visible
     */
    @Override
    public void setDrawVisibility(boolean visible) {
        // Message code 7009 goes to the handler with arg1 set to 1 for visible and 0 for hidden;
        // the receiver acts on it.
        Message msg = new Message();
        msg.what = 7009;
        msg.arg1 = visible ? 1 : 0;
        mHandler.sendMessage(msg);
    }

    /**
     * @param pressPoint touch point
     * @param info       The four corner coordinates of the start position
     * @param pos        Specify which end of the lighting point {@link #SHOW_FLAG_BEGIN}
     *                   {@link #SHOW_FLAG_END}
     */
    @Override
    public void setPoints(PointF pressPoint, MarkLineInfo info, int pos) {
        // mLineInfo must be set here before drawHand is called, because the handle drawing reads
        // its rectangles without checking for null.
        mTouchPointF = pressPoint;
        mLineInfo = info;
        if (info.isVerticalLayout) {
            // In vertical layout the anchors are the top-right corner of the first mark and the
            // bottom-left corner of the last; horizontal layout uses top-left and bottom-right.
            mTwoPointF.mPoint1.x = info.topMarkRect.right;
            mTwoPointF.mPoint1.y = info.topMarkRect.top;
            mTwoPointF.mPoint2.x = info.bottomMarkRect.left;
            mTwoPointF.mPoint2.y = info.bottomMarkRect.bottom;

        } else {
            mTwoPointF.mPoint1.x = info.topMarkRect.left;
            mTwoPointF.mPoint1.y = info.topMarkRect.top;
            mTwoPointF.mPoint2.x = info.bottomMarkRect.right;
            mTwoPointF.mPoint2.y = info.bottomMarkRect.bottom;
        }

        mShowFlag = pos;
        mIsVerticalLayout = info.isVerticalLayout;
        // The message carries the shared mTwoPointF and the handle flags in arg1.
        Message msg = mHandler.obtainMessage();
        msg.what = 7007;
        msg.obj = mTwoPointF;
        msg.arg1 = pos;
        mHandler.sendMessage(msg);
    }

    /**
     * Set the corner point of the turn page area
     *
     * @param x1,y1 upper left point
     * @param x2,y2 lower right corner
     */
    @Override
    public void setHighlightTurnPagePoints(float x1, float y1, float x2, float y2) {
        // Builds two padded hit rectangles around the selection ends. Horizontal example with a
        // 108 px zone width, (x1,y1)=(40,60) and (x2,y2)=(1040,1800): prev is (0,0,94,114) and
        // next is (986,1746,1256,2016).
        mTurnPagePoints = new TwoPointF();
        mTurnPagePoints.mPoint1.x = x1;
        mTurnPagePoints.mPoint1.y = y1;
        mTurnPagePoints.mPoint2.x = x2;
        mTurnPagePoints.mPoint2.y = y2;
        if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
            mTurnPageAreaPrev = new RectF(0, 0, x1 + mTurnPageAreaWidth / 2, y1 + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2 - mTurnPageAreaWidth / 2, y2 - mTurnPageAreaWidth / 2, x2 + mTurnPageAreaWidth * 2, y2 + mTurnPageAreaWidth * 2);
        } else {
            // In vertical layout the previous-page zone lies to the left of x1 and the next-page
            // zone to the right of x2, each half a zone width wide.
            mTurnPageAreaPrev = new RectF(x1 - mTurnPageAreaWidth / 2, 0, x1, y1 + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2, y2 - mTurnPageAreaWidth / 2, x2 + mTurnPageAreaWidth / 2, y2 + mTurnPageAreaWidth * 2);
        }
    }

    /**
     * 显示划线操作浮窗
     */
    @Override
    public void showHighLightView() {
        // Opening the selection popup always puts selection back into underline mode.
        mSelectMode = SelectMode.line;
        mHandler.sendEmptyMessage(8000);
    }

    /**
     * 隐藏划线操作浮窗
     */
    @Override
    public void hideHighLightView() {
        mHandler.sendEmptyMessage(8001);
    }

    /**
     * Refresh picture layer
     */
    @Override
    public void requestRefreshView() {
        mHandler.sendEmptyMessage(7008);
    }

    /**
     * 设置太阳颜色亮度
     */
    public static void setColorLightPercent(float percent) {
        // Also copies the percent to the info-bar painter so both parts of the page use the same
        // light level.
        HighLighter.mColorLightPercent = percent;
        JNIPaintInfobar.mColorLightPercent = percent;
        // A positive percent recolours from the paint's current colour, so repeated calls start
        // from the colour already adjusted; zero or below restores mSelectColor. Null checks cover
        // calls made before any instance is built.
        if (percent > 0) {
            setPaintColorByLight(mPaintHighlightSelect, percent);
            setPaintColorByLight(mPaintHighlightDashSelect, percent);
        } else {
            if (mPaintHighlightSelect != null) {
                mPaintHighlightSelect.setColor(mSelectColor);
                if (mPaintHighlightDashSelect != null) {
                    mPaintHighlightDashSelect.setColor(mSelectColor);
                }
            }
        }
    }

    /**
     * 绘制标签
     */
    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas) {
        // Bookmark ribbons are skipped during auto-scroll, and for effect mode 3 unless two pages
        // are shown, and also while the bookmark animation runs.
        if (!mCore.mIsAutoScrolling
                && (mCore.getcurrentEffectMode() != 3 || mCore.isTwoPage())) {
            if (!mBookMarkAniming && currPageIsHasBookMark()) {
                // The ribbon is drawn 35.5 dp in from the right edge at y = 0, using the page
                // width from setCurrentWidth or the display width when that is still zero.
                canvas.drawBitmap(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? mBookMarkBitmapNight : mBookMarkBitmap,
                        (mCurrentWidth > 0 ? mCurrentWidth : DeviceInfor.DisplayWidth(APP.getAppContext())) - Util.dipToPixel(APP.getAppContext(), 35.5f),
                        0, null);
            }
        }
    }

    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int chapterId, long markId, int chapterIndex1,
                                                       int groupId, int chapterId2) {
        // When no highlight matches markId, nothing is stored or changed.
        BookHighLight h = mIdeaDataManager.getPercentById(markId);
        if (h != null) {
            mActionColor = h.color;
            IdeaRecord r = new IdeaRecord();
            // Chapter numbers here are the 0-based index plus one, the same convention the trigger
            // methods use when they query idea counts.
            r.chapterId = chapterIndex1 + 1;
            r.groupId = groupId;
            r.highlightId = h.id;
            r.type = 1;
            r.paragraphAttr = chapterId2;
            h.mIdea = r;
            // Saves to the idea manager first and then to the database, so the in-memory copy and
            // the stored copy both hold the new record.
            mIdeaDataManager.saveHighLight(h);
            DBAdapter.getInstance().updateHighLight(h);
        }
    }

    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam markDrawParamParam) {
        // Runs before the text is drawn, so these fills sit under the glyphs: type 2 gets a plain
        // translucent rectangle and type -2 a rounded rectangle in the search colour; other types
        // draw nothing here.
        switch (markDrawParamParam.markType) {
            case 2:
                canvas.drawRect(
                        markDrawParamParam.markRect,
                        mPaintHighlight);
                break;
            case -2:
                canvas.drawRoundRect(new RectF(markDrawParamParam.markRect), mRoundSearchKeyWords,
                        mRoundSearchKeyWords,
                        mPaintSearchKeyWords);
                break;
            default:
                break;
        }
    }

    @Override
    public void drawAfterRend(Canvas canvas, MarkRenderDrawParam markDrawParamParam) {
        // Runs after the text is drawn, so the underline lies on top of the glyphs.
        switch (markDrawParamParam.markType) {
            case 0:
            case 1:
                BookHighLight h = mIdeaDataManager.getHighLightById(markDrawParamParam.markId);
                // When no highlight record matches, the remark paint keeps the colour from the
                // previous mark.
                if (h != null) {
                    mActionColor = h.color;
                    setPaintColorByLight(mPaintHighlightRemark, h.color, mColorLightPercent);

                }
                // The underline spans the mark horizontally but sits on the bottom of the whole
                // line, so marks on the same line share a baseline.
                canvas.drawLine(
                        markDrawParamParam.markRect.left,
                        markDrawParamParam.lineRect.bottom,
                        markDrawParamParam.markRect.right,
                        markDrawParamParam.lineRect.bottom,
                        mPaintHighlightRemark);
                break;
            default:
                break;
        }
    }

    /**
     * Maps an integer key to a sorted set of ids; print reads it.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, TreeSet<Integer>> chapters = new HashMap<Integer, TreeSet<Integer>>();

    /**
     * Walks every entry and builds a comma-separated id string for each key.
     */
    public void print() {
        for (int chapterId : chapters.keySet()) {
            StringBuffer idList = new StringBuffer();
            TreeSet<Integer> i = chapters.get(chapterId);
            for (int bookId : i) {
                idList.append(String.valueOf(bookId)).append(",");
            }
        }
    }

    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam v) {
        RectF mRightRect = null;
        // 段落末尾显示
        if ((v.lineState & MARK_LINE_END) != 0 && v.markType == 1) {
            BookHighLight h = mIdeaDataManager.getHighLightById(v.markId);
            if (h == null) {
                return mRightRect;
            }
            mActionColor = h.color;
            // The count is limited to this highlight; drawParagraphTrigger passes null instead to
            // count the whole paragraph.
            int count = mIdeaDataManager.getIdeaCount(v.chapterIndex + 1, v.paragraphID, h);
            if (count > 0) {
                // Centres a triggerLength square on the underline end. With triggerLength 45 px
                // (integer half 22), right 500 and bottom 300 it gives (478,278,522,322).
                float posX1 = v.markRect.right - triggerLength / 2;
                float posY1 = v.lineRect.bottom - triggerLength / 2;
                float posX2 = v.markRect.right + triggerLength / 2;
                float posY2 = v.lineRect.bottom + triggerLength / 2;
                mRightRect = new RectF(posX1,
                        posY1, posX2, posY2);
                // drawIdeaIcon may shift this same RectF away from the page edge, so the rectangle
                // returned holds the shifted position.
                drawIdeaIcon(canvas, v.markType, v.markId, v.chapterIndex, v.paragraphID,
                        v.paragraphSrcOffset, mRightRect, count);
            }
        }
        // Null when nothing was drawn, either because no highlight was found or because the count
        // was zero.
        return mRightRect;
    }

    /**
     * 绘制图标, 无下划线、有想法时，需要显示 要独立于下划线动作
     */
    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam v) {
        RectF mRightRect = null;
        // For type -3, a paragraph that hasIdea reports returns early with no badge.
        if (v.markType == -3 && mIdeaDataManager.hasIdea(v.chapterIndex + 1, v.paragraphID)) {
            return mRightRect;
        }
        // Passing null as the highlight makes the count cover the whole paragraph.
        int count = mIdeaDataManager.getIdeaCount(v.chapterIndex + 1, v.paragraphID, null);
        if (count > 0) {
            float posX1 = v.markRect.right - triggerLength / 2;
            float posY1 = v.lineRect.bottom - triggerLength / 2;
            float posX2 = v.markRect.right + triggerLength / 2;
            float posY2 = v.lineRect.bottom + triggerLength / 2;
            mRightRect = new RectF(posX1,
                    posY1, posX2, posY2);
            drawIdeaIcon(canvas, v.markType, v.markId, v.chapterIndex, v.paragraphID,
                    v.paragraphSrcOffset, mRightRect, count);
        }
        return mRightRect;
    }

    private void drawIdeaIcon(Canvas canvas, int flag, long markId, int chapterIndex1,
                              int groupId, int chapterId, RectF rect, int ideaCount) {

        // Any colour other than the four palette constants is replaced by orange, so badge
        // backgrounds always use a palette colour.
        switch (mActionColor) {
            case HighLighter.LINE_COLOR_ORANGE:
            case HighLighter.LINE_COLOR_BLUE:
            case HighLighter.LINE_COLOR_GREEN:
            case HighLighter.LINE_COLOR_PURPLE:
                break;
            default:
                mActionColor = HighLighter.LINE_COLOR_ORANGE;
        }

        int count = ideaCount;
        if (count > 0) {
            LOG.I(TAG, "drawActionTrigger count:" + count + " markType:" + flag + " mIsNightMode" +
                    ":" + mIsNightMode
                    + " mActionColor:" + mActionColor + " LINE_COLOR_ORANGE:" + LINE_COLOR_ORANGE + " mIsVertical:" + mIsVertical + " mIsVerticalLayout:" + mIsVerticalLayout);
            // Type 1 badges use the highlight colour adjusted for light; type -3 badges use
            // translucent black or white depending on whether a light percent is set. Other types
            // keep the last paint colours.
            if (flag == 1) {
                mIdeaCountBgDrawable.getPaint().setColor(
                        changeColorByLight(mActionColor, mColorLightPercent));
                mIdeaCountPaint.setColor(getPercentColor(Color.WHITE, mColorLightPercent == 0 ?
                        0.6f : 0.4f));
            } else if (flag == -3) {
                mIdeaCountBgDrawable.getPaint().setColor(
                        mColorLightPercent == 0 ? getPercentColor(Color.BLACK, 0.2f) : getPercentColor(Color.WHITE, 0.2f));
                mIdeaCountPaint.setColor(mColorLightPercent == 0 ? getPercentColor(Color.WHITE, 0.6f) : getPercentColor(Color.BLACK, 0.4f));
            }

            // Pulls a badge that crosses the right edge back inside. With width 1080, rect
            // 1060–1104 and dip2 = 6, it becomes 1030–1074. In vertical mode the page height is
            // used as the edge.
            if (!mIsVertical) {
                int pageW = mCurrentWidth;
                if ((int) rect.left < pageW && (int) rect.right > pageW - dip2) {
                    rect.left = pageW - rect.width() - dip2;
                    rect.right = pageW - dip2;
                }
            } else {
                int pageH = mCurrentHeight;
                if ((int) rect.left < pageH && (int) rect.right > pageH - dip2) {

                    rect.left = pageH - rect.width() - dip2;
                    rect.right = pageH - dip2;
                }
            }

            mIdeaCountBgRectF.set(rect.left, rect.top, rect.right, rect.bottom);
            // Half the rect height less 2 dip on each side. With a 44 px tall rect and dip2 = 6:
            // (44 − 12) / 2 = 16.
            float radius = (rect.bottom - rect.top - dip2 * 2) / 2;

            // The pill is widened by radius/2 on each side (8 px in the example above) and inset
            // by dip2 vertically, so it is wider than the square area.
            mIdeaCountTxtRectF.set(rect.left - radius / 2, rect.top + dip2, rect.right + radius / 2,
                    rect.bottom - dip2);
            canvas.drawRoundRect(mIdeaCountTxtRectF, radius, radius,
                    mIdeaCountBgDrawable.getPaint());
            // Adds the rect top and bottom, subtracts the font-metric bottom and top (top is
            // negative) and the radius, then halves the result to get the baseline; dip2 is added
            // when drawing.
            float textY1 = (mIdeaCountBgRectF.bottom + mIdeaCountBgRectF.top
                    - mIdeaCountPaint.getFontMetricsInt().bottom
                    - mIdeaCountPaint.getFontMetricsInt().top - radius) / 2;
            // Counts above 99 are shown as "99+" so the text fits the pill.
            if (count > 99) {
                mIdeaCountStr = "99+";
            } else {
                mIdeaCountStr = String.valueOf(count);
            }
            canvas.drawText(mIdeaCountStr, mIdeaCountBgRectF.centerX(), textY1 + dip2,
                    mIdeaCountPaint);
        }
    }

    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    public void setCurrentWidth(int width, int height) {
        mCurrentWidth = width;
        mCurrentHeight = height;
    }

    /**
     * Scales only the alpha and keeps the RGB. For example, white at 0.6 gives alpha (int)(255 ×
     * 0.6) = 153.
     */
    private int getPercentColor(int color, float percent) {
        return Color.argb((int) (Color.alpha(color) * percent), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    @Override
    public void drawActiveImageEffect(Canvas canvas, RectF area) {
        // Null arguments return at once without drawing.
        if (canvas == null || area == null) {
            return;
        }
        // The nine-patch bitmap is fetched on every call through the loader.
        Bitmap bmp = VolleyLoader.getInstance().get(APP.getAppContext(),
                R.drawable.video_in_book_board);
        NinePatch ninePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
        // The frame extends 3 px past the image area on every side.
        Rect rect = new Rect((int) area.left - 3, (int) area.top - 3, (int) area.right + 3,
                (int) area.bottom + 3);// 定义想画成矩形的大小
        ninePatch.draw(canvas, rect);// 画一个对象
        // In night mode the whole frame rect is covered with the 60% black night paint.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(rect, mNightPaint);
        }

    }

    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF area, int itemNum, int count) {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0x55000000);
        // Draws a semi-transparent rounded box from left+10 dp to left+50 dp and from bottom−30 dp
        // to bottom−10 dp.
        canvas.drawRoundRect(new RectF(area.left + dip10, area.bottom - dip30,
                        area.left + dip50, area.bottom - dip10), dip10,
                dip10, textPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sp12);

        // Java evaluates itemNum + 1 as an int before joining the strings, so index 0 of 5 shows
        // "1 / 5".
        String msg = itemNum + 1 + " / " + count;
        float[] widths = new float[msg.length()];
        textPaint.getTextWidths(msg, widths);
        float textWidth = 0;
        for (float w : widths) {
            textWidth += w;
        }
        float fontHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
        // Adds the glyph widths to centre the text at left+30 dp, and uses ascent and descent to
        // centre it vertically at bottom−20 dp, which is the middle of the box.
        canvas.drawText(msg, area.left + dip30 - textWidth / 2,
                area.bottom - dip20 - fontHeight / 2 + Math.abs(textPaint.ascent()),
                textPaint);

    }

    /**
     * Line mode underlines at the bottom of the line, and rect mode fills the mark with the
     * highlight paint.
     */
    @Override
    public void drawSelectRend(Canvas canvas, RectF markRect, RectF lineRect, int lineState) {
        if (mSelectMode != null) {
            switch (mSelectMode) {
                case line:
                    canvas.drawLine(
                            markRect.left, lineRect.bottom,
                            markRect.right, lineRect.bottom, mPaintHighlightSelect);
                    break;
                case rect:
                    canvas.drawRect(markRect, mPaintHighlight);
                    break;
                default:
                    break;
            }
        }
    }

    private float mRadius;

    /**
     * Handles for vertical layout. Rect mode draws a circle offset by the radius plus an edge line
     * for each end; line mode draws only circles at the left of the first and last line rects.
     * Each end is drawn only when its bit is set in mShowFlag.
     */
    public void drawHandVertical(Canvas canvas) {
        boolean showTop = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean showBottom = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;

        if (mSelectMode == SelectMode.rect) {
            if (showTop) {
                canvas.drawCircle(mLineInfo.topMarkRect.right + mRadius, mLineInfo.topMarkRect.top, mRadius,
                        mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.topMarkRect.right, mLineInfo.topMarkRect.top,
                        mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top, mPaintHighlightSelect);
            }
            if (showBottom) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.left - mRadius, mLineInfo.bottomMarkRect.bottom,
                        mRadius,
                        mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.bottomMarkRect.left, mLineInfo.bottomMarkRect.bottom,
                        mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom,
                        mPaintHighlightSelect);
            }
        } else {
            if (showTop) {
                canvas.drawCircle(mLineInfo.topLineRect.left, mLineInfo.topMarkRect.top,
                        mRadius,
                        mPaintHighlightSelect);
            }
            if (showBottom) {
                canvas.drawCircle(mLineInfo.bottomLineRect.left, mLineInfo.bottomMarkRect.bottom,
                        mRadius,
                        mPaintHighlightSelect);
            }
        }
    }

    /**
     * Horizontal handles. Rect mode puts a circle one radius above the first mark's top-left and
     * one radius below the last mark's bottom-right, each joined by a vertical edge line; line
     * mode draws circles on the line bottoms.
     */
    public void drawHand(Canvas canvas) {
        if (mIsVerticalLayout) {
            drawHandVertical(canvas);
        } else {
            boolean showBegin = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
            boolean showEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
            if (mSelectMode == SelectMode.rect) {
                if (showBegin) {
                    canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top - mRadius, mRadius,
                            mPaintHighlightSelect);
                    canvas.drawLine(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top,
                            mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.bottom, mPaintHighlightSelect);
                }
                if (showEnd) {
                    canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom + mRadius,
                            mRadius,
                            mPaintHighlightSelect);
                    canvas.drawLine(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom,
                            mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.top,
                            mPaintHighlightSelect);
                }
            } else {
                if (showBegin) {
                    canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topLineRect.bottom,
                            mRadius,
                            mPaintHighlightSelect);
                }
                if (showEnd) {
                    canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomLineRect.bottom,
                            mRadius,
                            mPaintHighlightSelect);
                }
            }
        }
    }

    /**
     * Wraps the replay in save/restore so the picture cannot change the caller's canvas matrix or
     * clip.
     */
    public void drawPicture(Canvas canvas) {
        Picture picture = mPicture;
        if (picture != null) {
            canvas.save();
            picture.draw(canvas);
            canvas.restore();
        }
    }

    public void drawTurnPageArea(Canvas canvas) {
        // A fresh translucent red paint is made on each call; the zones are drawn only after
        // setHighlightTurnPagePoints has set mTurnPagePoints.
        Paint foreground = new Paint();
        foreground.setColor(0x11FF0000);
        foreground.setStyle(Paint.Style.FILL_AND_STROKE);

        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaPrev, foreground);
            canvas.restore();
            canvas.save();
            canvas.drawRect(mTurnPageAreaNext, foreground);
            canvas.restore();
        }
    }

    public void drawTurnPageAreaAnim(Canvas canvas, boolean isLeft, float mProgress) {
        Paint paint = new Paint();
        paint.setColor(0x1100FFFF);

        // Grows the zone from its left edge in proportion to progress. Progress 0.5 on a zone 0–94
        // gives a right edge of 47.
        if (isLeft) {
            mTurnPageAreaAnim.left = mTurnPageAreaPrev.left;
            mTurnPageAreaAnim.top = mTurnPageAreaPrev.top;
            mTurnPageAreaAnim.right = mTurnPageAreaPrev.left
                    + (mTurnPageAreaPrev.right - mTurnPageAreaPrev.left) * mProgress;
            mTurnPageAreaAnim.bottom = mTurnPageAreaPrev.bottom;
        } else {
            mTurnPageAreaAnim.left = mTurnPageAreaNext.left;
            mTurnPageAreaAnim.top = mTurnPageAreaNext.top;
            mTurnPageAreaAnim.right = mTurnPageAreaNext.left
                    + (mTurnPageAreaNext.right - mTurnPageAreaNext.left) * mProgress;
            mTurnPageAreaAnim.bottom = mTurnPageAreaNext.bottom;
        }

        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaAnim, paint);
            canvas.restore();
        }
    }

    public void recycle() {
        mHandler = null;
    }

    public SelectMode getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(SelectMode mode) {
        mSelectMode = mode;
    }

    /**
     * Stores the base colour and applies it to both selection paints, adjusted by the current
     * light percent.
     */
    public void setSelectColor(int color) {
        mSelectColor = color;
        setPaintColorByLight(mPaintHighlightSelect, color, mColorLightPercent);
        setPaintColorByLight(mPaintHighlightDashSelect, color, mColorLightPercent);
    }

    /**
     * Takes the paint's own current colour as the input, so the result builds on any earlier
     * adjustment.
     */
    private static void setPaintColorByLight(Paint p, float percent) {
        if (p != null) {
            setPaintColorByLight(p, p.getColor(), percent);
        }
    }

    private static void setPaintColorByLight(Paint p, int color, float percent) {
        if (p != null) {
            p.setColor(changeColorByLight(color, percent));
        }
    }

    /**
     * A positive percent applies the light-adjusted colour; zero or below applies the colour
     * unchanged.
     */
    private static void setDrawableColorByLight(GradientDrawable d, int color, float percent) {
        if (percent > 0) {
            d.setColor(changeColorByLight(color, percent));
        } else {
            d.setColor(color);
        }
    }

    /**
     * A percent of zero or below returns the colour unchanged; a positive one goes through an HSL
     * round trip in which the lightness component is replaced.
     */
    private static int changeColorByLight(int color, float percent) {
        if (percent > 0) {
            float[] hsl = new float[3];
            Util.rgb2hsl(color, hsl);
            hsl[2] = mColorLightPercent;
            color = Util.hsl2rgb(hsl[0], hsl[1], hsl[2]);
        }
        return color;
    }

    /**
     * Returns true as soon as any bookmark position lies on the current page; a null or empty list
     * gives false.
     */
    public boolean currPageIsHasBookMark() {
        if (mBookMarks != null) {
            for (BookMark bookmark : mBookMarks) {
                if (mCore.isPositionInCurPage(bookmark.mPositon)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setIdeaManager(IdeaManager mIdeaDataManager) {
        this.mIdeaDataManager = mIdeaDataManager;
    }

    /**
     * Selects how drawSelectRend and the handle methods draw: line draws an underline with circle
     * handles, rect draws a filled box with edge lines and offset circles.
     */
    public enum SelectMode {
        line, rect
    }
}
