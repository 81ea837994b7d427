/*
 * Adapts a list of BookHighLight entries to rows that show the highlighted text and its attached
 * note. It uses the same holder-in-tag recycling as the bookmark adapter. The list is held by
 * reference, so removeItem also removes from the caller's list. clear drops the list, so the
 * adapter reports no rows.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.ArrayList;

public class HighLightAdapter extends BaseHighLightAdapter {
    private ArrayList<BookHighLight> highLights;

    public HighLightAdapter(Context context, ArrayList<BookHighLight> highLights) {
        super();
        this.type = TYPE_HIGHLIGHT;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.highLights = highLights;
    }

    @Override
    public int getCount() {
        if (highLights == null) {
            return 0;
        }
        return this.highLights.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for a cleared list or an index at or past the end; getView then leaves the row's
        // text untouched.
        return highLights != null && highLights.size() > position ? highLights.get(position) : null;
    }

    @Override
    public void removeItem(Object o) {
        highLights.remove(o);
    }

    @Override
    public void clear() {
        highLights = null;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_high_lighter_item, null);

            TextView summaryView = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView remarkView = (TextView) convertView.findViewById(R.id.read_note);
            TextView mBzTxt = (TextView) convertView.findViewById(R.id.item_content_p_id);
            
            // The note label is fixed text, so it is set once at inflation and not kept in the
            // holder. Recycled rows keep it.
            mBzTxt.setText(convertView.getResources().getString(R.string.read_bz)+ " :");
             
            holder = new ViewHolder();
            holder.summaryView = summaryView;
            holder.remarkView = remarkView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookHighLight item = (BookHighLight) getItem(position);
        if (item != null) {
            holder.summaryView.setText(item.summary);
            holder.remarkView.setText(item.remark);
        }

        // Storing the holder here also covers freshly inflated rows, whose tag would otherwise be
        // empty when they are reused.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView summaryView;
        TextView remarkView;
    }
}
