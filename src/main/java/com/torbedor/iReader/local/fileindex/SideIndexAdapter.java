package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

/**
 * The grid of index letters shown over a sorted book list: the folder entry, A to Z and "#". A
 * letter that has a row to jump to is drawn enabled; the subclass finds that row.
 */
public abstract class SideIndexAdapter extends BaseAdapter {
    private static final String[] LABELS = new String[]{"文件夹", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    protected final Context context;

    public SideIndexAdapter(Context context) {
        this.context = context;
    }

    /** The list position the letter jumps to, or -1 when no row has it. */
    public abstract int findPosition(String letter);

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String text = LABELS[position];
        textView.setText(text);
        textView.setTextSize(position == 0 ? 15 : 25);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        textView.setHeight(Util.dipToPixel(context, 60));
        textView.setWidth(Util.dipToPixel(context, 50));
        if (findPosition(text) >= 0) {
            textView.setBackgroundResource(R.drawable.local_fast_item_s);
            textView.setTextColor(0xFF333333);
            textView.setClickable(false);
        } else {
            textView.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
            textView.setTextColor(0xFFBBBBBB);
            textView.setClickable(true);
        }
        return textView;
    }
}
