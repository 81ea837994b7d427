/*
 * Supplies the cells of a fast-jump grid: a folder label, the letters A to Z and "#". Each cell is
 * a bold, centred TextView whose look depends on indexOfLetter, which searches the FileListAdapter
 * passed to setAdapter for an open item whose hash matches the label.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import app.book.LocalFileItem;
import app.book.local.FileListAdapter;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class LetterIndexAdapter extends BaseAdapter {
	/**
	 * The array position is also the item id. Index 0 is drawn with smaller text.
	 */
	private static final String[] INDEX_LABELS = new String[] { "文件夹", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	private Context context;
	private FileListAdapter adapter;
	
	public LetterIndexAdapter(Context context) {
		this.context = context;
	}

	@Override public int getCount() {
		return INDEX_LABELS.length;
	}

	@Override public Object getItem(int position) {
		return INDEX_LABELS[position];
	}

	@Override public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			convertView = textView;
		}
		else {
			// A recycled cell stores itself as its tag, which is set at the end of this method, so
			// this cast returns the same TextView.
			textView = (TextView) convertView.getTag();
		}
		String text = INDEX_LABELS[position];
		if (text.equals(INDEX_LABELS[0]))
			textView.setTextSize(15);
		else
			textView.setTextSize(25);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		convertView.setBackgroundResource(R.drawable.local_fast_item_s);
		textView.setTextColor(context.getResources().getColor(R.color.color_common_text_tertiary));
		// A label with a matching open item gets white text. A label without one gets the disabled
		// background instead.
		if (indexOfLetter(text) >= 0) {
			textView.setClickable(false);
			textView.setTextColor(APP.getResources().getColor(R.color.white));
		}
		else {
			convertView.setClickable(true);
			convertView.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
		}
		textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		textView.setHeight(Util.dipToPixel(context, 60));
		textView.setWidth(Util.dipToPixel(context, 50));
		convertView.setTag(textView);
		return convertView;
	}
	
	/**
	 * Returns the first position whose item is open and whose hash equals the label ignoring case,
	 * so "b" matches a hash of "B". Returns -1 when no adapter is set, the adapter is empty, or
	 * nothing matches.
	 */
	public int indexOfLetter(String letter) {
		int dir = -1;
		ArrayList<LocalFileItem> arrays;
		if (adapter != null && adapter.getCount() > 0) {
			arrays = adapter.getItems();
			for (int i = 0; i < arrays.size();i++) {
				LocalFileItem item = arrays.get(i);
				if (item != null && item.hash != null) {
					if (item.hash.equalsIgnoreCase(letter)) {
						if (item.isOpen())
							return i;
					}
				}
			}
		}
		return dir;
	}
	
	public void setAdapter(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
