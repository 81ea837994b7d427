package com.torbedor.iReader.tools;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The height a list needs to show its rows.
 */
public class ListHeightUtil {

    /** The height of the first maxRows rows laid out at the width, with the dividers between them. */
    public static int measureListHeight(ListView listView, ListAdapter adapter, int maxRows, int width) {
        if (adapter == null) {
            return 0;
        }
        int rows = Math.min(adapter.getCount(), maxRows);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
        }
        if (rows > 1) {
            height += listView.getDividerHeight() * (rows - 1);
        }
        return height + listView.getPaddingTop() + listView.getPaddingBottom();
    }
}
