/*
 * A LinearLayout that paints a dark speech-bubble background behind its children, with a
 * triangular arrow at the bottom, at the top, or none, aimed at the horizontal middle of
 * anchorPoint. Callers set the anchor, the direction and an optional arrowOffset before the view
 * draws. dispatchDraw paints the bubble, then the children, and in night mode paints the bubble
 * again in translucent black over everything to dim it. All sizes are fixed dp values converted
 * once in init.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.Util;

public class DictHighlightLinearLayout extends LinearLayout {

    private Context context;
    //箭头方向，0-下，1-上，2-无箭头
    private int arrowDirection = 1;
    //每个箭头距离两侧的距离
    private int arrowMargin;
    //箭头左右长度
    private int arrowHalfWidth;
    //箭头距离控件的距离
    private int arrowOffset;
    //箭头直角圆角的rx，ry
    private int cornerRadius;
    //绘制控件的画笔
    private Paint paint;
    //箭头绘制的路径
    private Path path;
    //控件底部的padding
    private int bottomPadding;

    /**
     * drawBubble reads mPoint1 and mPoint2 from this on every draw, so it has to be set before the
     * view first draws.
     */
    private TwoPointF anchorPoint;

    public DictHighlightLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DictHighlightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Subtracted from the anchor's middle x, so it shifts where the arrow aims; e.g. middle 300
     * with offset 40 aims at x 260 before clamping.
     */
    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    private void init(Context context){
        this.context = context;
        //圆角半径为4dp
        cornerRadius = Util.dipToPixel(context, 4);
        //箭头距离左右两侧的距离
        arrowMargin = Util.dipToPixel(context, 5);
        //箭头长度
        arrowHalfWidth = Util.dipToPixel(context, 10);
        //控件距离底部长度
        bottomPadding = Util.dipToPixel(context, 15);
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //路径
        path = new Path();
        //使view执行绘制
        setWillNotDraw(false);

    }

    public void setArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public void setAnchorPoint(TwoPointF anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    /**
     * The bubble goes before super.dispatchDraw so the children sit on top of it; the night pass
     * comes after, so its 60% black also covers the children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint.setARGB(232, 10, 10, 10);
        drawBubble(canvas);
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
            drawBubble(canvas);
        }
    }

    private void drawBubble(Canvas canvas) {
        float hl;
        // The arrow tip is clamped so the whole triangle stays arrowMargin inside both edges. With
        // arrowMargin 5 px, arrowHalfWidth 10 px and width 300, a middle of 8 gives targetLeft -2
        // < 5, so the tip moves to 15; a middle of 290 gives targetRight 300 > 295, so the tip
        // moves to 285.
        float targetMiddleX = (anchorPoint.mPoint1.x + ((anchorPoint.mPoint2.x - anchorPoint.mPoint1.x) / 2)) - arrowOffset;
        int left = arrowMargin, right = getWidth() - arrowMargin;
        //检测边界
        float targetLeft = targetMiddleX - arrowHalfWidth;
        float targetRight = targetMiddleX + arrowHalfWidth;
        if(targetLeft < left){
            hl = left + arrowHalfWidth;
        }else if(targetRight > right){
            hl = right - arrowHalfWidth;
        }else {
            hl = targetMiddleX;
        }
        // Reset so the triangle from an earlier draw, including the first pass in night mode, is
        // not drawn again.
        path.reset();
        //根据方向设置padding，并重置path，填充bubble
        switch (arrowDirection){
            // Even without an arrow, the rectangle stops arrowHalfWidth above the bottom, as in
            // the downward case.
            case 2 :
                //无箭头（去除了箭头的高度）
                setPadding(0, 0, 0, arrowMargin);
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - arrowHalfWidth), cornerRadius, cornerRadius, paint);
                break;
            // The tip touches the bottom edge and its base sits at the rectangle's bottom,
            // arrowHalfWidth higher, so the two shapes join.
            case 0 :
                //下方箭头
                setPadding(0, 0, 0, bottomPadding);
                path.moveTo(hl, getHeight());
                path.lineTo(hl - arrowHalfWidth, getHeight() - arrowHalfWidth);
                path.lineTo(hl + arrowHalfWidth, getHeight() - arrowHalfWidth);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - arrowHalfWidth), cornerRadius, cornerRadius, paint);
                break;
            // Top padding equals the arrow height so the children start below the triangle, which
            // rises from the rectangle's top to the tip at y 0.
            case 1 :
                //上方箭头
                setPadding(0, arrowHalfWidth, 0, arrowMargin);
                path.moveTo(hl, 0);
                path.lineTo(hl - arrowHalfWidth, arrowHalfWidth);
                path.lineTo(hl + arrowHalfWidth, arrowHalfWidth);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(0, arrowHalfWidth, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
                break;
        }
    }

}
