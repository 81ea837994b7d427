package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.cartoon.CartoonChapter;

/**
 * Row of a comic's downloaded chapters: the chapter name and its size, a check box in edit mode
 * and the menu icon otherwise.
 */
class CartoonDownloadItemHost extends DownloadViewHolder<CartoonChapter> {

    CartoonDownloadItemHost(Context context, DownloadItemLayout layout) {
        super(context, layout);
    }

    @Override
    void bind(DownloadViewHolder holder, CartoonChapter item, boolean editMode) {
        holder.contentLayout.setPadding(SPACING_LARGE, SPACING_MEDIUM, SPACING_LARGE, 0);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(drawable);
        ((FrameLayout.LayoutParams) holder.checkBox.getLayoutParams()).topMargin = SPACING_LARGE;
        holder.checkBox.setOnStateChangeListener(new CartoonCheckListener(this, item));
        holder.itemView.setOnClickListener(new CartoonClickListener(this, editMode, item, holder));
        holder.checkBox.setState(item.getCheckedStatus());
        holder.contentLayout.setTranslationX(editMode ? MANAGE_VIEW_HEIGHT : 0);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.bookNameView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.actionView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.titleView.setText(item.getChapterName());
        holder.statusView.setText(item.getFileSize());
        holder.iconView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        holder.iconView.setOnClickListener(new CartoonMenuClickListener(this, holder, item));
        holder.divider.getLayoutParams().height = MIN_DIVIDER_HEIGHT;
    }
}
