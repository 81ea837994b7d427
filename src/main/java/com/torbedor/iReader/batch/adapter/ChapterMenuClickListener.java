/*
 * Opens a pop-up menu next to a voice chapter row's icon. The menu is styled for night or day
 * mode, and its delete entry is wired to a ChapterMenuDeleteListener. The owner and bean fields
 * are package-visible so that the delete listener can reach the holder's listener and the chapter.
 * Each tap inflates a new menu view and creates a new pop-up and delete listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.color.ThemeColors;

class ChapterMenuClickListener implements View.OnClickListener {

    final ChapterViewHolder owner;

    private final DownloadViewHolder holder;

    final ChapterBean bean;

    ChapterMenuClickListener(ChapterViewHolder owner, DownloadViewHolder holder, ChapterBean bean) {
        this.owner = owner;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.download_op_menu, null);
        TextView operateView = (TextView) contentView.findViewById(R.id.menu_delete);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            operateView.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            operateView.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        // The text colors derive from the content color with withAlpha. The base uses 0.65, and
        // the other two states apply 0.5 and 0.3 to that base.
        int defColor = ThemeColors.withAlpha(owner.context.getResources().getColor(R.color.colorContent), 0.65f);
        ColorStateList textColor = Util.createColorStateList(defColor, ThemeColors.withAlpha(defColor, 0.5f), ThemeColors.withAlpha(defColor, 0.3f));
        operateView.setTextColor(textColor);

        // The window is focusable and outside-touchable and has a background drawable, so touching
        // outside the menu closes it.
        final PopupWindow popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());

        // Unlike the album menu, both offsets are always minus the item height, whatever the
        // chapter's type.
        popupMenu.showAsDropDown(holder.iconView, - DownloadViewHolder.ITEM_HEIGHT, - DownloadViewHolder.ITEM_HEIGHT);

        // The delete listener receives the pop-up so that it can dismiss it before reporting the
        // chapter.
        operateView.setOnClickListener(new ChapterMenuDeleteListener(this, popupMenu));
    }
}
