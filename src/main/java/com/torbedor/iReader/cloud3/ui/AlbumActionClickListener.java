/*
 * Handles a tap on an album row's status button outside selection mode. The tap is first forwarded
 * to the adapter's selection listener. An album already on the shelf is then opened in the player.
 * Otherwise the album is added to the shelf and the row's button is switched to the open style in
 * place. Both branches send a click event whose fields differ only in the resource type, with the
 * row position read from the root view's tag.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import ex.VoiceDataLoader;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.HashMap;

class AlbumActionClickListener implements android.view.View.OnClickListener {
    final AlbumAdapter adapter;
    final Album album;
    final CloudBaseAdapter.ViewHolder holder;

    AlbumActionClickListener(AlbumAdapter adapter, Album album, CloudBaseAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemTapped(v);
        }

        // mIsInBookShelf was settled by AlbumAdapter.bindHolder from a database lookup, so it
        // chooses between opening and adding.
        if (album.mIsInBookShelf) {
            adapter.presenter.openClubPlayer(album.type, album.id);
            ArrayMap<String, String> eventMap = new ArrayMap<>();
            eventMap.put("page_type", "my_book");
            eventMap.put("page_name", "我的书籍");
            eventMap.put("page_key", "");
            eventMap.put("cli_res_type", "read");
            eventMap.put("cli_res_name", album.getBookName());
            eventMap.put("cli_res_id", album.getBookId());
            // The position is the root view's tag under cloud_item_position; if no tag is set,
            // String.valueOf sends the text "null".
            eventMap.put("cli_res_pos", String.valueOf(holder.root.getTag(R.id.cloud_item_position)));
            eventMap.put("block_type", "tab");
            eventMap.put("block_name", "有声");
            eventMap.put("block_id", "");
            eventMap.put("block_pos", "2");
            BEvent.clickEvent(eventMap, true, null);
        } else {
            // 立即添加后，从视图中移除该条 item
            if (adapter.presenter.getView().sortType == 2) {
                // Removing the row does not stop the rest of this branch: the album object is
                // still added and the holder's views are still updated below.
                adapter.removeItem(album);
            }

            HashMap<String, String> parmasMap = new HashMap<>();
            parmasMap.put("albumId", String.valueOf(album.id));
            parmasMap.put("albumName", album.name);
            parmasMap.put("player", album.author);
            VoiceDataLoader.addBookToShelf(album.type, parmasMap);
            // The flag is set without checking any result of the add call, so the next bind of
            // this album shows the open style.
            album.mIsInBookShelf = true;
            APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
            holder.statusView.setText(APP.getString(R.string.plugin_open));
            holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
            holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));

            ArrayMap<String, String> eventMap = new ArrayMap<>();
            eventMap.put("page_type", "my_book");
            eventMap.put("page_name", "我的书籍");
            eventMap.put("page_key", "");
            eventMap.put("cli_res_type", "join_bookshelf");
            eventMap.put("cli_res_name", album.getBookName());
            eventMap.put("cli_res_id", album.getBookId());
            eventMap.put("cli_res_pos", String.valueOf(holder.root.getTag(R.id.cloud_item_position)));
            eventMap.put("block_type", "tab");
            eventMap.put("block_name", "有声");
            eventMap.put("block_id", "");
            eventMap.put("block_pos", "2");
            BEvent.clickEvent(eventMap, true, null);
        }
    }
}
