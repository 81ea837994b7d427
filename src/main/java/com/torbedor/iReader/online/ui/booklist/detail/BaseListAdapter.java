/*
 * Generic list adapter base holding a mutable item list, a title and an inflater; subclasses build
 * the rows. Items can be appended later, and a null list behaves as empty for counting.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    public ArrayList<T> items;

    protected String title;

    protected LayoutInflater inflater;

    public ListDialogHelper dialogHelper;

    public void handleConfigurationChange(Configuration newConfig) {
        // Only in multi-window mode is an open dialog dismissed on configuration change.
        if (APP.isInMultiWindowMode && this.dialogHelper != null) {
            this.dialogHelper.tryDimissAlertDialog();
        }
    }

    public BaseListAdapter(Context context, ArrayList<T> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        // The context must be non-null, since the inflater is fetched from it here.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the end, creating the list on first use; null or empty input changes nothing. It
     * doesn't notify, so callers call notifyDataSetChanged afterwards.
     */
    public void addItems(ArrayList<T> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(this.items.size(), arrayList);
        }
    }

    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public Object getItem(int position) {
        // Returns null only when there is no list; an out-of-range position still throws from
        // ArrayList.get.
        return this.items == null ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
