/*
 * Builds a vertical menu out of Aliquot items, adding one Line_SlideText row per item. The text
 * size, icon padding and slide listener are copied into each row only when setItems creates it, so
 * those setters must be called first; changing them later does not touch rows already built.
 * setItems appends to whatever children are already present rather than replacing them.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class MenuVerticals extends ABSPluginView {
    private int textSize;
    private int iconPadding = 0;
    private ListenerSlideText slideListener;

    public MenuVerticals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuVerticals(Context context) {
        this(context, null);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setIconPadding(int pad) {
        iconPadding = pad;
    }

    public void setItems(ArrayList<Aliquot> items, int firstPaddingTop) {
        // A null list is treated as empty, so nothing is added.
        int size = items == null ? 0 : items.size();
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < size; i++) {
            Aliquot item = items.get(i);
            LayoutParams lytp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lytp.gravity = Gravity.CENTER;
            Line_SlideText line = new Line_SlideText(getContext());
            line.setTextSize(textSize);
            line.setTitleAndValue(item.mContent, "");
            // A drawable id of zero means that side has no icon; either icon sets a 20dp icon
            // size, and the drawable padding is applied only when it was set above zero.
            if (item.mSrcRightDrawableId != 0) {
                line.setIconSize(Util.dipToPixel(getContext(), 20));
                if (iconPadding > 0) {
                    line.setTitleDrawablePadding(iconPadding);
                }
                line.setValueDrawable(item.mSrcRightDrawableId);
            }
            if (item.mSrcLeftDrawableId != 0) {
                line.setIconSize(Util.dipToPixel(getContext(), 20));
                if (iconPadding > 0) {
                    line.setTitleDrawablePadding(iconPadding);
                }
                line.setTitleIcon(item.mSrcLeftDrawableId);
            }
            if (item.mTextColor != 0) {
                line.setSubjectColor(item.mTextColor);
            }
            line.setFirstPaddingTop(firstPaddingTop);
            line.setSlideListener(slideListener);
            // The row keeps its Aliquot as its tag, and a zero text color or background id leaves
            // the row's default in place.
            line.setTag(item);
            if (item.mBackgroundId != 0) {
                line.setBackgroundResource(item.mBackgroundId);
            }
            addView(line, lytp);
        }
    }

    public void setSlideListener(ListenerSlideText mSlideListener) {
        this.slideListener = mSlideListener;
    }
}
