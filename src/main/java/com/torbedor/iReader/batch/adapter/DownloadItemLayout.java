package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;

/**
 * Row of the download lists: a check box (shown in edit mode, under the content that slides
 * right), then cover, book name, title, size and status, a status icon and a menu icon, and a
 * divider at the bottom.
 */
class DownloadItemLayout extends FrameLayout {
    final ThreeStateCheckBox checkBox;
    final LinearLayout contentLayout;
    final BookCoverView coverView;
    final TextView bookNameView;
    final TextView titleView;
    final TextView sizeView;
    final TextView statusView;
    final ImageView iconView;
    final ImageView actionView;
    final View divider;

    DownloadItemLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DownloadViewHolder.ITEM_HEIGHT));
        int pad = DownloadViewHolder.SPACING_MEDIUM;

        checkBox = new ThreeStateCheckBox(context);
        checkBox.setId(R.id.cb_download);
        checkBox.setVisibility(View.GONE);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        boxParams.leftMargin = pad / 2;
        addView(checkBox, boxParams);

        contentLayout = new LinearLayout(context);
        contentLayout.setId(R.id.ll_download_content);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(pad, 0, pad, 0);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverView = new BookCoverView(context);
        int coverHeight = DownloadViewHolder.ITEM_HEIGHT - Util.dipToPixel(context, 12);
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(coverHeight * 3 / 4, coverHeight);
        coverParams.rightMargin = pad;
        contentLayout.addView(coverView, coverParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        bookNameView = newText(context, 15, Color.BLACK);
        titleView = newText(context, 14, Color.DKGRAY);
        LinearLayout line = new LinearLayout(context);
        sizeView = newText(context, 12, Color.GRAY);
        sizeView.setPadding(0, 0, pad / 2, 0);
        statusView = newText(context, 12, Color.GRAY);
        line.addView(sizeView);
        line.addView(statusView);
        texts.addView(bookNameView);
        texts.addView(titleView);
        texts.addView(line);
        contentLayout.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        int iconSize = Util.dipToPixel(context, 24);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.download_manage_icon);
        contentLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        actionView = new ImageView(context);
        actionView.setImageResource(R.drawable.download_resume_icon);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        actionParams.leftMargin = pad / 2;
        contentLayout.addView(actionView, actionParams);

        divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DownloadViewHolder.DIVIDER_HEIGHT,
                Gravity.BOTTOM);
        dividerParams.leftMargin = pad;
        addView(divider, dividerParams);
    }

    private static TextView newText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        return view;
    }
}
