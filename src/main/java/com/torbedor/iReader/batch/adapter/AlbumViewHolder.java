/*
 * Binds one album to a download row. It installs fresh check, click and menu listeners for this
 * album and applies the album's stored check state. In edit mode it shifts the content and shows
 * the check box. It then fills in the cover, title, a type-dependent subtitle and a status line
 * with the episode count and size. Each call replaces the listeners and resets translation and
 * check-box and icon visibility, so these do not carry over from an album bound earlier.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

/**
 * Description: 专辑ViewHolder
 */
class AlbumViewHolder extends DownloadViewHolder<VoiceAlbumInfo> {


    AlbumViewHolder(Context context, DownloadItemLayout rootLayout) {
        super(context, rootLayout);
    }

    @Override
    void bind(DownloadViewHolder holder, VoiceAlbumInfo data, boolean isEdit) {
        holder.coverView.showTag(false);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(drawable);
        // New listeners capture this album, replacing any that still point at a previous album
        // shown in the same views.
        holder.checkBox.setOnStateChangeListener(new AlbumCheckListener(this, data));
        holder.itemView.setOnClickListener(new AlbumClickListener(this, isEdit, data, holder));
        // The box shows the album's stored status, so a selection made earlier survives rebinding.
        holder.checkBox.setState(data.getCheckedStatus());
        // In edit mode the content slides right by MANAGE_VIEW_HEIGHT to make room for the check
        // box. Otherwise the translation is reset to 0.
        if (isEdit) {
            holder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.contentLayout.setTranslationX(0);
        }
        int visible = isEdit ? View.VISIBLE : View.GONE;
        holder.checkBox.setVisibility(visible);
        // An empty album type leaves type at 0, so neither tag branch runs. A non-numeric type
        // makes parseInt throw NumberFormatException.
        int type = 0;
        if (!TextUtils.isEmpty(data.mAlbumType)) {
            type = Integer.parseInt(data.mAlbumType);
        }
        // Type 27 uses tag 1 with the speaker description as subtitle, and type 26 uses tag 2 with
        // the author. A blank value hides the subtitle. For other types the tag and subtitle views
        // are left as they were.
        if (type == 27) {
            holder.coverView.setTagType(1);
            String starAlbumDesc = data.getAlbumSpeakerDesc();
            if (!StringUtil.isBlank(starAlbumDesc)) {
                holder.bookNameView.setText(starAlbumDesc);
                holder.bookNameView.setVisibility(View.VISIBLE);
            } else {
                holder.bookNameView.setVisibility(View.GONE);
            }
        } else if (type == 26) {
            holder.coverView.setTagType(2);
            if (!TextUtils.isEmpty(data.getTingAuthor())) {
                holder.bookNameView.setText(data.getTingAuthor());
                holder.bookNameView.setVisibility(View.VISIBLE);
            } else {
                holder.bookNameView.setVisibility(View.GONE);
            }
        }
        holder.coverView.setVisibility(View.VISIBLE);
        Util.setCover(holder.coverView, data.mCoverPic);
        // An empty name is replaced with a single space on the model itself, so the title always
        // gets non-empty text.
        if (TextUtils.isEmpty(data.mAlbumName)) {
            data.mAlbumName = " ";
        }
        holder.titleView.setText(data.mAlbumName);
        holder.actionView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        // The status line is the count followed by 集, four spaces and the storage size as
        // formatted by fastFileSizeToM.
        String text = data.count + "集" + "    " + Util.fastFileSizeToM(data.storageSpace);
        holder.statusView.setText(text);
        // In edit mode the menu icon is hidden with INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        visible = isEdit ? View.INVISIBLE : View.VISIBLE;
        holder.iconView.setVisibility(visible);
        holder.iconView.setOnClickListener(new AlbumMenuClickListener(this, data, holder));
        holder.divider.getLayoutParams().height = MIN_DIVIDER_HEIGHT;

    }

}
