/*
 * Feeds a list view with one row per entry in a JSON array of books, showing the book name and a
 * switch whose checked state comes from AssetSaveManager.isBookAutoOrder for that entry's BookId.
 * Each switch carries its book id as a tag and shares one SettingToggleListener built with this
 * adapter, so a toggle can be matched to its book.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fee.AssetSaveManager;

public class AutoBuyAdapter extends BaseAdapter {
    private Context context;
    private JSONArray bookArray;
    /**
     * Shared by every row's switch; the book a toggle refers to travels in the switch's tag, not
     * in the listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new SettingToggleListener(this);

    public AutoBuyAdapter(Context context, JSONArray bookArray) {
        this.context = context;
        this.bookArray = bookArray;
    }

    @Override
    public int getCount() {
        // Row count is the JSON array length, one row per entry.
        return bookArray.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is given, caching both child views in a
        // ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.auto_buy_item, null);
            holder.switchButton = (SwitchCompat) convertView.findViewById(R.id.switch_button);
            holder.bookNameView = (TextView) convertView.findViewById(R.id.text_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // If the entry at this position is not a JSON object, the exception is only printed
            // and the row keeps whatever its views showed before.
            JSONObject itemObject = bookArray.getJSONObject(position);
            holder.bookNameView.setText(itemObject.optString("BookName"));
            // optInt yields 0 when BookId is missing, so such a row is checked against, and tagged
            // with, book id 0.
            int bookId = itemObject.optInt("BookId");
            holder.switchButton.setChecked(AssetSaveManager.isBookAutoOrder(bookId));
            holder.switchButton.setTag(bookId);
            holder.switchButton.setOnCheckedChangeListener(checkedListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        SwitchCompat switchButton;
        TextView bookNameView;
    }
}
