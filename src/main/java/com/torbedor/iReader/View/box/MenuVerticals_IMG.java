/*
 * Builds a vertical menu of Line_Aliquots rows, one per Aliquot, each given the stored item style
 * and AliquotListener at creation time, so setItemStyle and setItemListener must precede setItems.
 * Rows are appended to any existing children.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.View.box.listener.AliquotListener;

import java.util.ArrayList;

public class MenuVerticals_IMG extends ABSPluginView {
    private int itemStyle;
    private AliquotListener itemListener;

    public MenuVerticals_IMG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuVerticals_IMG(Context context) {
        this(context, null);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setItemStyle(int style) {
        itemStyle = style;
    }

    public void setItems(ArrayList<Aliquot> items, int firstGravity) {
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            Aliquot item = items.get(i);
            LayoutParams lytp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The same gravity both positions the row inside this layout and is passed to
            // setSingleAliquot; a null list adds nothing, and an item style of zero keeps the
            // row's default style.
            lytp.gravity = firstGravity;
            Line_Aliquots mLine_Aliquots = new Line_Aliquots(getContext());
            if (itemStyle != 0) {
                mLine_Aliquots.setItemStyle(itemStyle);
            }
            mLine_Aliquots.setSingleAliquot(item, true, firstGravity);
            mLine_Aliquots.setAliquotListener(itemListener);
            addView(mLine_Aliquots, lytp);
        }
    }

    public void setItemListener(AliquotListener listener) {
        itemListener = listener;
    }
}
