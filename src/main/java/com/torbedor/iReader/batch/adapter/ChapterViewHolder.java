/*
 * Binds one voice chapter to a download row. It installs fresh check, click and menu listeners for
 * this chapter and applies the chapter's stored check state. In edit mode it shifts the content
 * and shows the check box. It hides the cover, subtitle and size views, and fills in the title and
 * a status line with duration and size. Each call also sets the padding and the check box's top
 * margin, because these differ from the album layout that uses the same row views.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Description: 声音章节ViewHolder
 */
class ChapterViewHolder extends DownloadViewHolder<ChapterBean> {

    private static final String DURATION_LABEL = "时长 ";

    ChapterViewHolder(Context context, DownloadItemLayout rootLayout) {
        super(context, rootLayout);
    }

    @Override
    void bind(DownloadViewHolder holder, ChapterBean data, boolean isEdit) {
        // Padding is large on the left and right, medium on top and zero at the bottom.
        holder.contentLayout.setPadding(SPACING_LARGE, SPACING_MEDIUM, SPACING_LARGE, 0);
        holder.coverView.showTag(false);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(drawable);
        ((FrameLayout.LayoutParams) holder.checkBox.getLayoutParams()).topMargin = SPACING_LARGE;
        // Listeners are replaced on every bind so that they capture this chapter and not one shown
        // earlier.
        holder.checkBox.setOnStateChangeListener(new ChapterCheckListener(this, data));
        holder.itemView.setOnClickListener(new ChapterClickListener(this, isEdit, data, holder));
        holder.checkBox.setState(data.getCheckedStatus());
        // Edit mode slides the content right by MANAGE_VIEW_HEIGHT to make room for the check box.
        // Otherwise the translation resets to 0.
        if (isEdit) {
            holder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.contentLayout.setTranslationX(0);
        }
        int visible = isEdit ? View.VISIBLE : View.GONE;
        holder.checkBox.setVisibility(visible);
        holder.bookNameView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.titleView.setText(data.mChapterName);
        StringBuilder sb = new StringBuilder();
        // The duration is divided by 1000 as a long, formatted, and prefixed with DURATION_LABEL.
        String durationDesc = DURATION_LABEL + Util.getFormatDuration
                (data.mDuration / 1000L);
        holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sb.append(durationDesc);
        // A blank size counts as 0 bytes. A non-numeric size makes parseLong throw
        // NumberFormatException.
        long size = StringUtil.isBlank(data.mSize) ? 0 : Long.parseLong(data.mSize);
        sb.append("    " + Util.fastFileSizeToM(size));
        holder.statusView.setText(sb.toString());
        // In edit mode the menu icon uses INVISIBLE, so it keeps its place in the layout.
        visible = isEdit ? View.INVISIBLE : View.VISIBLE;
        holder.iconView.setVisibility(visible);
        holder.iconView.setOnClickListener(new ChapterMenuClickListener(this, holder, data));
        holder.divider.getLayoutParams().height = MIN_DIVIDER_HEIGHT;

    }
}
