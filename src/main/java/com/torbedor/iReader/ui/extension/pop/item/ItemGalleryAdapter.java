/*
 * Gallery adapter whose items are text labels drawn on SelectableImageView cells, each wrapped in
 * a FrameLayout. The constructors and setItems build every cell up front, and getView only returns
 * a prebuilt frame, so views are never recycled. Each cell gets one of up to three background
 * resources depending on its place in the list. The itemViews array built here is the one
 * SelectableGalleryAdapter uses when it moves the selection.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ItemGalleryAdapter extends SelectableGalleryAdapter {
    private int firstStyle = -1;
    private int middleStyle = -1;
    private int lastStyle = -1;
    private List<String> items;
    private FrameLayout[] frames;

    // 带头部和尾部
    public ItemGalleryAdapter(Context c, List<String> items, int themeAttr, int left, int middle,
                              int right, String footItem) {
        firstStyle = left;
        lastStyle = right;
        middleStyle = middle;
        this.items = items;

        // A non-empty footer is added to the caller's own list object, so the caller sees the
        // extra entry too.
        if (footItem != null && !footItem.equals("")) {
            this.items.add(footItem);
        }
        // The int passed as themeAttr becomes the starting selectedIndex. The field is forced to
        // -1, so cells never load a selected-state overlay.
        this.selectedIndex = themeAttr;
        this.themeAttr = -1;
        buildEdgeViews(c);
    }

    // 只有头部和尾部
    public ItemGalleryAdapter(Context c, List<String> items, int themeAttr, int left, int right,
                              String footItem) {
        firstStyle = left;
        lastStyle = right;
        this.items = items;

        if (footItem != null && !footItem.equals("")) {
            this.items.add(footItem);
        }

        this.selectedIndex = themeAttr;
        this.themeAttr = -1;
        buildViews(c);
    }

    /**
     * Rebuilds every cell from the new list with first, middle and last styling. Unlike the
     * constructors, it adds no footer entry.
     */
    public void setItems(List<String> items, String footItem, Context c) {
        this.items = items;
        buildEdgeViews(c);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Wraps the position by the cell count, so position 7 with 5 cells returns frame 2.
        int tmpPos = position % itemViews.length;
        return frames[tmpPos];
    }

    /**
     * Two-style layout: the last cell gets lastStyle and every other cell gets firstStyle. A
     * single cell counts as last.
     */
    private void buildViews(Context context) {
        int size = items.size();
        itemViews = new SelectableImageView[size];
        frames = new FrameLayout[size];
        for (int i = 0; i < size; i++) {
            frames[i] = new FrameLayout(context);
            frames[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            if (size == 1) {
                itemViews[i] = new SelectableImageView(context, lastStyle, themeAttr);
            } else if (size > 1) {
                if (i == size - 1) {
                    itemViews[i] = new SelectableImageView(context, lastStyle, themeAttr);
                } else
                    itemViews[i] = new SelectableImageView(context, firstStyle, themeAttr);
            } else {
                itemViews[i] = new SelectableImageView(context, lastStyle, themeAttr);
            }

            // Each label sits in a 120x40dp box, and its drawable gets the same pixel width so it
            // can center and truncate the text to fit.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel(context, 120),
                    Util.dipToPixel(context, 40));
            itemViews[i].setImageDrawable(new EllipsizedTextDrawable(items.get(i),
                    R.color.color_common_text_accent, params.width));

            itemViews[i].setScaleType(ImageView.ScaleType.CENTER);
            params.gravity = Gravity.CENTER;
            frames[i].addView(itemViews[i], params);
        }
    }

    /**
     * Three-style layout for lists of three or more. Example: 4 items become first, middle,
     * middle, last. Lists of one or two cells use middleStyle on every cell.
     */
    private void buildEdgeViews(Context context) {
        int size = items.size();
        itemViews = new SelectableImageView[size];
        frames = new FrameLayout[size];
        for (int i = 0; i < size; i++) {
            frames[i] = new FrameLayout(context);
            frames[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            if (size == 1) {
                itemViews[i] = new SelectableImageView(context, middleStyle, themeAttr);
            } else if (size > 2) {
                if (i == 0) {
                    itemViews[i] = new SelectableImageView(context, firstStyle, themeAttr);
                } else if (i == size - 1) {
                    itemViews[i] = new SelectableImageView(context, lastStyle, themeAttr);
                } else
                    itemViews[i] = new SelectableImageView(context, middleStyle, themeAttr);
            } else {
                itemViews[i] = new SelectableImageView(context, middleStyle, themeAttr);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel(context, 120),
                    Util.dipToPixel(context, 40));
            itemViews[i].setImageDrawable(new EllipsizedTextDrawable(items.get(i),
                    R.color.color_common_text_accent, params.width));
            // CENTER shows the text drawable unscaled in the middle of the cell.
            itemViews[i].setScaleType(ImageView.ScaleType.CENTER);
            params.gravity = Gravity.CENTER;
            frames[i].addView(itemViews[i], params);
        }
    }
}
