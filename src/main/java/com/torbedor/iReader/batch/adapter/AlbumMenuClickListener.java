/*
 * Opens a pop-up menu next to an album row's icon when the icon is tapped. The menu is styled for
 * night or day mode, and its single delete entry is wired to an AlbumMenuDeleteListener. The owner
 * and album fields are package-visible so that the delete listener can reach the holder's listener
 * and the album once the entry is picked. Each tap inflates a new menu view and creates a new
 * pop-up and delete listener.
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
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.color.ThemeColors;

class AlbumMenuClickListener implements View.OnClickListener {

    final AlbumViewHolder owner;

    final VoiceAlbumInfo album;

    private final DownloadViewHolder holder;

    AlbumMenuClickListener(AlbumViewHolder owner, VoiceAlbumInfo album, DownloadViewHolder holder) {
        this.owner = owner;
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.download_op_menu, null);
        TextView operateView = (TextView) contentView.findViewById(R.id.menu_delete);
        // The night flag is read from the global config on every tap, so the menu follows the
        // current mode without rebinding the row.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            operateView.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            operateView.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        // All three text colors come from the content color through ThemeColors.withAlpha. The
        // base uses 0.65, and the other two states apply 0.5 and 0.3 to that already faded base.
        int defColor = ThemeColors.withAlpha(owner.context.getResources().getColor(R.color.colorContent), 0.65f);
        ColorStateList textColor = Util.createColorStateList(defColor, ThemeColors.withAlpha(defColor, 0.5f), ThemeColors.withAlpha(defColor, 0.3f));
        operateView.setTextColor(textColor);

        // The window is focusable and outside-touchable and has a background drawable, so a touch
        // outside the menu closes it.
        final PopupWindow popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        // The vertical offset starts at minus the item height. Type 26 changes it to minus the
        // item width, and type 27 sets the same height value again, so every other type also uses
        // minus the height.
        int yOffset = - DownloadViewHolder.ITEM_HEIGHT;
        if (26 == album.getType()) {
            yOffset = - DownloadViewHolder.ITEM_WIDTH;
        } else if (27 == album.getType()) {
            yOffset = - DownloadViewHolder.ITEM_HEIGHT;
        }
        // The menu is anchored to the row's icon and moved from its usual place under the icon's
        // left edge by the negated item height horizontally and the chosen vertical offset.
        popupMenu.showAsDropDown(holder.iconView, - DownloadViewHolder.ITEM_HEIGHT,
                yOffset);

        // The delete entry is wired after the menu is shown. Its listener receives the pop-up so
        // that it can dismiss it.
        operateView.setOnClickListener(new AlbumMenuDeleteListener(this, popupMenu));
    }
}
