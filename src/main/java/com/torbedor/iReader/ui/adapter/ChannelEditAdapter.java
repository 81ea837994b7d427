/*
 * Backs an editable channel grid. Each cell's edit marker, enabled state and text color depend on
 * the editing flag, the channel's isEditable and the selected position. Every add, remove or move
 * sets the modified flag, which callers read with isModified and reset with setModified. None of
 * these methods calls notifyDataSetChanged, so callers must refresh the grid themselves.
 */
package com.torbedor.iReader.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑频道网格的adapter
 *
 */
public class ChannelEditAdapter extends BaseAdapter {
    private List<Channel> channels;
    private boolean modified = false;
    private boolean editing = false;

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public ChannelEditAdapter(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        if (channels == null)
            return 0;
        else
            return channels.size();
    }

    public Channel getChannel(int position) {
        // Returns null for a null list or a position at or past the end. getView dereferences the
        // result, so positions must stay within getCount.
        return (channels != null && position < channels.size()) ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflate = LayoutInflater.from(APP.getAppContext());
        // A new cell is inflated on every call, and convertView is never reused.
        view = inflate.inflate(R.layout.booklibrary_item_grid_channel, null);
        TextView button = (TextView) view.findViewById(R.id.tv_channel);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_editing);
        Channel channel = getChannel(position);
        button.setText(channel.name);
        imgView.setVisibility(editing && channel.isEditable ? View.VISIBLE : View.INVISIBLE);
        // Only while editing are non-editable channels disabled and given a transparent
        // background; every other cell is enabled.
        if (!channel.isEditable && editing) {
            button.getBackground().setAlpha(editing ? 0 : 255);
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
        if (position == selectedPosition) {
            button.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        } else {
            button.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }
        return view;

    }

    public void addChannel(Channel channel) {
        if (channels == null)
            channels = new ArrayList<Channel>();
        modified = true;
        channels.add(channel);
    }

    /**
     * 移除频道
     */
    public void removeChannel(int position) {
        if (channels == null)
            channels = new ArrayList<Channel>();
        if (position >= 0 && position < getCount()) {
            // Keeps the selection on the same channel. Example: with selectedPosition 3, removing
            // 1 moves it to 2, removing 3 resets it to 0, and removing 5 leaves it at 3.
            if (position == this.selectedPosition) {
                this.selectedPosition = 0;
            } else if (position < this.selectedPosition) {
                this.selectedPosition -= 1;
            }
            modified = true;
            channels.remove(position);
        }
    }

    /**
     * 排序频道
     */
    public void moveChannel(int oldPosition, int newPosition) {
        // The item is inserted before the original is removed, and the offsets account for the
        // shift. Example moving 1 to 3 in [A,B,C,D,E]: adding B at 4 gives [A,B,C,D,B,E], and
        // removing index 1 leaves B at 3. Moving 3 to 1: adding D at 1, then removing index 4.
        Channel channel = getChannel(oldPosition);
        if (oldPosition < newPosition) {
            channels.add(newPosition + 1, channel);
            channels.remove(oldPosition);
        } else {
            channels.add(newPosition, channel);
            channels.remove(oldPosition + 1);
        }
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
