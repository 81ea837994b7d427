/*
 * Supplies the channel screen's tag grid. Each cell is a freshly inflated text view that shows one
 * tag string on a rounded light grey background, which darkens while pressed. Items come straight
 * from the tag list passed in, and BookListTagClickListener indexes that same list by position.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.RoundRectDrawable;

import java.util.ArrayList;

class ChannelTagAdapter extends BaseAdapter {
    final ActivityBookListChannel activity;
    final ArrayList tags;
    ChannelTagAdapter(ActivityBookListChannel activity, ArrayList tags) {
        this.activity = activity;
        this.tags = tags;
    }


    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, because a tag is a plain string with no id of its
        // own.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated on every call and overwrites the recycled view argument, so no
        // cell view is reused.
        view = LayoutInflater.from(activity).inflate(R.layout.booklist_channel_general_text_view, parent, false);
        final TextView textView = (TextView) view.findViewById(R.id.search_general__text_view_text);
        // Normal state uses fill grey 248 with a frame of 238.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(Color.rgb(248, 248, 248));
        roundRectDrawable.setFrameColor(Color.rgb(238, 238, 238));
        roundRectDrawable.setHasFrame(true);
        // The pressed state is 8 lower on each value, with fill 240 and frame 230, so the cell
        // darkens slightly when pressed.
        RoundRectDrawable roundRectDrawablePressed = new RoundRectDrawable(Color.rgb(240, 240, 240));
        roundRectDrawablePressed.setFrameColor(Color.rgb(230, 230, 230));
        roundRectDrawablePressed.setHasFrame(true);
        textView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(roundRectDrawable,roundRectDrawablePressed));
        // The list is raw, so each element is cast to String; a tag that is not a string would
        // throw ClassCastException here.
        textView.setText((String) tags.get(position));
        return view;
    }
}
