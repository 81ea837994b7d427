/*
 * Opens a small popup with a delete entry next to a cartoon chapter row's menu icon. It inflates
 * the menu layout, styles the entry for day or night mode and shows it anchored to the icon. It
 * then wires the entry to a CartoonDeleteClickListener, which reaches this listener's host and
 * chapter.
 */
package com.torbedor.iReader.batch.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.color.ThemeColors;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

class CartoonMenuClickListener implements View.OnClickListener {

    final CartoonDownloadItemHost holder;
    final DownloadViewHolder viewHolder;
    final CartoonChapter item;

    CartoonMenuClickListener(CartoonDownloadItemHost holder, DownloadViewHolder viewHolder, CartoonChapter item) {
        this.holder = holder;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The popup is built from the host's context; "layout_inflater" is the system service name
        // behind Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) holder.context.getSystemService("layout_inflater");
        // Inflating with a null root means the menu root's layout params are ignored and the popup
        // wraps its content.
        View layout = inflater.inflate(R.layout.download_op_menu, null);

        TextView deleteView = (TextView) layout.findViewById(R.id.menu_delete);
        // The night-mode flag from the general config chooses the entry's background.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        // The content color at 65% alpha is the base text color. Copies at 0.5 and 0.3 alpha of
        // that value are passed to createColorStateList for its other states.
        int textColor = holder.context.getResources().getColor(R.color.colorContent);
        textColor = ThemeColors.withAlpha(textColor, 0.65f);
        deleteView.setTextColor(Util.createColorStateList(textColor, ThemeColors.withAlpha(textColor, 0.5f),
                        ThemeColors.withAlpha(textColor, 0.3f)));
        // -2 is WRAP_CONTENT for both sides. The final true makes the popup focusable, so back and
        // outside taps reach it.
        PopupWindow popupWindow = new PopupWindow(layout, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        // The empty BitmapDrawable background is what lets an outside touch dismiss the popup on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Both offsets are -ITEM_HEIGHT, so the popup is shifted left and up from the icon's
        // bottom-left corner by the same amount.
        popupWindow.showAsDropDown(viewHolder.iconView, -DownloadViewHolder.ITEM_HEIGHT, -DownloadViewHolder.ITEM_HEIGHT);

        deleteView.setOnClickListener(new CartoonDeleteClickListener(this, popupWindow));
    }
}
