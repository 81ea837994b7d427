/*
 * Shows a red dot or numbered badge using an inflated image and text view, taking its state from a
 * PointItem or a plain count. pointState follows PointItem.flag, and pointCount is the item's num
 * when marked and 1 otherwise. refreshPoint, layoutDot and layoutSimple turn these into three
 * different looks, and each hides the whole view when the state is -1.
 */
package com.torbedor.iReader.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import res.AppAttrs;

public class UIPointFrameLayout extends FrameLayout {
    private FrameLayout pointContainer;
    private ImageView pointImage;
    private TextView countText;
    private int pointState;    // -1 hide
    private int pointCount;
    private int dotSize;
    private String overflowText; //数量超过99时显示的文字

    private boolean tintImage;

    public UIPointFrameLayout(Context context) {
        this(context, null);
    }

    public UIPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        try{
            // Index 0 of the styled attributes turns on tinting; if reading it throws, tinting
            // stays off.
            TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.pointFrameLayoutAttrs);
            tintImage = ta.getBoolean(0, false);
            ta.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }

        LayoutInflater.from(context).inflate(R.layout.point_frame_layout, this, true);
        pointContainer= (FrameLayout)this.findViewById(R.id.point_fl);
        pointImage = (ImageView) this.findViewById(R.id.point_iv);
        countText = (TextView) this.findViewById(R.id.point_tv);
        pointState = -1;
        pointCount = 0;
        overflowText = "...";
        // 8dp converted to pixels; layoutDot uses it as the dot's width and height.
        dotSize = Util.dipToPixel2(context, 8);

        if(tintImage){
            pointImage.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     *
     * @描述：更新红点信息
     *
     * @注意事项：满10 显示2位，超过99显示省略文字
     *
     * @param item 红点信息
     */
    public void setPointInfo(PointItem item){
        pointState = item == null ? -1 : (item.flag);
        // A marked item with num 12 gives count 12 and shows "12". An unmarked item with flag 0
        // gets count 1, but refreshPoint still draws a plain dot because the state is 0.
        pointCount = item == null ? 0 : (item.isMarked() ? item.num : 1);
        refreshPoint();
    }

    public void setPointInfoDot(PointItem item){
        pointState = item == null ? -1 : (item.flag);
        pointCount = item == null ? 0 : (item.isMarked() ? item.num : 1);
        layoutDot();
    }

    public void setPointInfoSimple(PointItem item){
        pointState = item == null ? -1 : (item.flag);
        pointCount = item == null ? 0 : (item.isMarked() ? item.num : 1);
        layoutSimple();
    }

    private void layoutDot(){
        pointImage.setPadding(0, 0, 0, 0);
        LayoutParams imageParam = (LayoutParams) pointImage.getLayoutParams();
        imageParam.width = dotSize;
        imageParam.height = imageParam.width;
        pointImage.setLayoutParams(imageParam);
        pointContainer.setPadding(0, 0, 0, 0);

        // The text is pushed right by 1.5 times the dot size, 12dp for the default 8dp, and
        // emptied so only the dot shows.
        LayoutParams param = (LayoutParams) countText.getLayoutParams();
        param.leftMargin = (int)(dotSize * 1.5);
        if(pointState != -1){
            setVisibility(View.VISIBLE);
            countText.setText("");
            countText.setLayoutParams(param);
            pointImage.setImageResource(R.drawable.redpoint_one);
        }else{
            setVisibility(View.GONE);
        }
    }

    /**
     * Unlike layoutDot, leaves sizes, margins and text as they are and only swaps in the plain dot
     * image.
     */
    private void layoutSimple(){
        pointImage.setPadding(0, 0, 0, 0);

        if(pointState != -1){
            setVisibility(View.VISIBLE);
            pointImage.setImageResource(R.drawable.redpoint_one);
        }else{
            setVisibility(View.GONE);
        }
    }

    public void setPointCount(int count){
        pointCount = count;
        // A count of 0 hides the view; any other value, even a negative one, is treated as marked
        // and shown as a number.
        pointState = pointCount == 0 ? -1 : 1;
        refreshPoint();
    }

    public void setPointByKey(String key){
        setPointInfo(PointManager.getInstance().getVisibleItem(key));
    }

    /**
     * Shown in place of the number when the count exceeds 99; defaults to "...".
     */
    public void setOverflowText(String str){
        overflowText = str;
    }

    public void refreshPoint(){
        pointImage.setPadding(0, 0, 0, 0);

        if(pointState != -1) {
            setVisibility(View.VISIBLE);
            // Worked cases: 7 shows "7" on the one-digit background, 42 shows "42" on the
            // two-digit one, and 150 shows overflowText on the two-digit one. State 0 or count 0
            // draws the plain dot with empty text.
            if (pointState != 0 && pointCount != 0) {
                String text = String.valueOf(pointCount);

                if(pointCount < 10){
                    pointImage.setImageResource(R.drawable.redpoint_num);
                } else {
                    text = pointCount > 99 ? overflowText : text;
                    pointImage.setImageResource(R.drawable.redpoint_two);
                }

                countText.setText(text);
            } else {
                if(!TextUtils.isEmpty(countText.getText())) {
                    countText.setText("");
                }

                pointImage.setImageResource(R.drawable.redpoint_one);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

}
