/*
 * Backs a read-only channel grid. Each cell shows the channel name over a fixed background, with a
 * tag icon visible only when showNewIcon is set. Add and remove change the list in place, and
 * callers must call notifyDataSetChanged to refresh the grid.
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
 * 频道网格的adapter
 *
 */
public class ChannelGridAdapter extends BaseAdapter {
    private List<Channel> channels;

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public ChannelGridAdapter(List<Channel> channels) {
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
        // Returns null for a null list or a position past the end. getView dereferences the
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
        // A new cell is inflated on every call, and convertView is ignored.
        view = inflate.inflate(R.layout.booklibrary_item_grid_channel, null);
        TextView button = (TextView) view.findViewById(R.id.tv_channel);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_tag);
        Channel channel = getChannel(position);
        button.setText(channel.name);
        button.setBackgroundResource(R.drawable.booklibrary_channel_manager_grid_item_background);
        // INVISIBLE rather than GONE keeps the icon's space, so cells with and without the icon
        // have the same layout.
        if (channel.showNewIcon) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.INVISIBLE);
        }

        return view;

    }

    public void addChannel(Channel channel) {
        if (channels == null)
            channels = new ArrayList<Channel>();
        channels.add(channel);
    }

    public void removeChannel(int position) {
        if (channels == null)
            channels = new ArrayList<Channel>();
        // A position outside the list is ignored instead of throwing.
        if (position >= 0 && position < getCount()) {
            channels.remove(position);
        }
    }
}
