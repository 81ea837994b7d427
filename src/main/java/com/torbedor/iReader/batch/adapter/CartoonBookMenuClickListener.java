/*
 * Opens a small popup with a delete entry next to a cartoon book row's menu icon. It inflates the
 * menu layout, styles the entry for day or night mode and shows it anchored to the icon. It then
 * wires the entry to a CartoonBookDeleteClickListener, which reaches this listener's owner and
 * book.
 */
package com.torbedor.iReader.batch.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.color.ThemeColors;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

class CartoonBookMenuClickListener implements View.OnClickListener {
    final CartoonBook book;
    final CartoonBookHolder owner;
    final DownloadViewHolder viewHolder;

    CartoonBookMenuClickListener(CartoonBookHolder owner, DownloadViewHolder viewHolder, CartoonBook book) {
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        // "layout_inflater" is the system service name behind Context.LAYOUT_INFLATER_SERVICE. The
        // holder's context is used because the tapped view is not consulted.
        LayoutInflater inflater = (LayoutInflater) owner.context.getSystemService("layout_inflater");
        // Inflating with a null root means the menu's root layout params are not applied; the
        // PopupWindow sizes itself instead.
        View layout = inflater.inflate(R.layout.download_op_menu, null);

        TextView deleteView = (TextView) layout.findViewById(R.id.menu_delete);
        // The night-mode flag from the general config picks which rounded menu background the
        // entry uses.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        // The content color at 65% alpha is the normal text color. Copies of it at 0.5 and 0.3
        // alpha are handed to createColorStateList for its other states.
        int textColor = owner.context.getResources().getColor(R.color.colorContent);
        textColor = ThemeColors.withAlpha(textColor, 0.65f);
        deleteView.setTextColor(Util.createColorStateList(textColor, ThemeColors.withAlpha(textColor, 0.5f),
                        ThemeColors.withAlpha(textColor, 0.3f)));
        // -2 is WRAP_CONTENT for both width and height. The final true makes the popup focusable,
        // so it takes key events such as back.
        PopupWindow popupWindow = new PopupWindow(layout, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        // On the older platform PopupWindow, an outside touch only dismisses the popup when a
        // background drawable is set, which is why an empty BitmapDrawable is given here.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The negative offsets move the popup left by ITEM_HEIGHT and up by ITEM_WIDTH from the
        // icon's bottom-left corner.
        popupWindow.showAsDropDown(this.viewHolder.iconView, -DownloadViewHolder.ITEM_HEIGHT, -DownloadViewHolder.ITEM_WIDTH);
        // The delete listener gets the popup so it can dismiss it before reporting the book.
        deleteView.setOnClickListener(new CartoonBookDeleteClickListener(this, popupWindow));
    }
}
