/*
 * Binds a CartoonBook to a reused download row. It resets the background, checkbox, listeners,
 * cover, text and divider on every bind. The check, row-click and menu listeners it creates all
 * call back into this holder's listener. The edit-mode flag decides the checkbox visibility, the
 * content offset and whether the menu icon shows.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import app.bookshelf.sync.CloudSyncManager;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

class CartoonBookHolder extends DownloadViewHolder<CartoonBook> {
    CartoonBookHolder(Context context, DownloadItemLayout layout) {
        super(context, layout);
    }

    @Override // com.torbedor.iReader.batch.adapter.DownloadViewHolder
    void bind(DownloadViewHolder viewHolder, CartoonBook item, boolean editMode) {
        viewHolder.coverView.setShowMask(false);
        // Only the pressed state gets a light grey fill; in every other state the row has no
        // drawable.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        viewHolder.itemView.setBackgroundDrawable(background);
        // Listeners are created anew on each bind because a recycled holder may have shown a
        // different book before.
        viewHolder.checkBox.setOnStateChangeListener(new CartoonBookCheckListener(this, item));
        viewHolder.itemView.setOnClickListener(new CartoonBookClickListener(this, editMode, item, viewHolder));
        viewHolder.checkBox.setState(item.getCheckedStatus());
        // In edit mode the content slides right by MANAGE_VIEW_HEIGHT, which leaves room for the
        // now visible checkbox.
        if (editMode) {
            viewHolder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            viewHolder.contentLayout.setTranslationX(0.0f);
        }
        viewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.coverView.setCoverStyle(2);
        viewHolder.coverView.setVisibility(View.VISIBLE);
        String bookId = item.bookId;
        // An empty bookId becomes 0. A non-numeric id makes parseInt throw a
        // NumberFormatException.
        int i = StringUtil.isEmpty(bookId) ? 0 : Integer.parseInt(bookId);
        // The cover address comes from CloudSyncManager, built from the fixed value 28 and the
        // numeric book id.
        String coverUrl = CloudSyncManager.getCoverUrl(28, i);
        Util.setCover(viewHolder.coverView, coverUrl);
        // The author text goes into bookNameView and is hidden when it is empty, so an empty line
        // takes no space.
        if (!TextUtils.isEmpty(item.author)) {
            viewHolder.bookNameView.setText(item.author);
            viewHolder.bookNameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bookNameView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText(item.bookName);
        viewHolder.actionView.setVisibility(View.GONE);
        viewHolder.sizeView.setVisibility(View.GONE);
        // The status line is sourceType, a fixed suffix character, four spaces, then updateTime as
        // formatted by Util.fastFileSizeToM; for example, sourceType 12 starts the line with "12"
        // plus the suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(item.sourceType);
        sb.append("\u8bdd");
        sb.append("    ");
        sb.append(Util.fastFileSizeToM(item.updateTime));
        viewHolder.statusView.setText(sb.toString());
        // INVISIBLE rather than GONE keeps the icon's space in edit mode, so the row layout does
        // not shift.
        viewHolder.iconView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        viewHolder.iconView.setOnClickListener(new CartoonBookMenuClickListener(this, viewHolder, item));
        // The divider's layout params are changed in place; the new height takes effect at the
        // next layout pass.
        viewHolder.divider.getLayoutParams().height = MIN_DIVIDER_HEIGHT;
    }
}
