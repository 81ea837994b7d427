package com.torbedor.iReader.online.ui.booklist;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists one row per category name; folder items attach a prompt and an update state to matching
 * rows.
 */
class AutoCreateAdapter extends BaseAdapter {
    final ActivityBookListCreater creater;

    AutoCreateAdapter(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public int getCount() {
        // Counting creates an empty folder list when none exists, so later code can add to it
        // without a null check.
        if (this.creater.folderItems == null) {
            this.creater.folderItems = new ArrayList();
        }
        // The count comes from classifyNames, not folderItems, so the names array must be set
        // before the list shows.
        return this.creater.classifyNames.length;
    }

    @Override
    public Object getItem(int position) {
        String str;
        if (position >= this.creater.classifyNames.length) {
            str = null;
        } else {
            str = this.creater.classifyNames[position];
        }
        return str;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        if (localView == null) {
            localView = LayoutInflater.from(this.creater).inflate(R.layout.book_list__create_book_list__auto_create_item_view, parent, false);
        }
        TextView localTextView1 = (TextView) localView.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text);
        localTextView1.setText(this.creater.classifyNames[position]);
        TextView localTextView2 = (TextView) localView.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
        // Each row's prompt is hidden first, because recycled views may still show another row's
        // prompt.
        localTextView2.setVisibility(View.GONE);
        TextView localTextView3 = (TextView) localView.findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
        localTextView3.setText(APP.getString(R.string.book_list__general__create_to_book_list));
        // The button label and color are reset to the create state each bind; only a matching
        // folder item changes them.
        localTextView3.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        // The tag holds the category name, which the button handler submits when no update
        // applies.
        localTextView3.setTag(this.creater.classifyNames[position]);
        localTextView3.setOnClickListener(new AutoCreateButtonClickListener(this, position));
        if (this.creater.folderItems != null) {
            Iterator localIterator = this.creater.folderItems.iterator();
            // Only the first folder item belonging to this row is applied
            while (localIterator.hasNext()) {
                ActivityBookListCreater.FolderItem localFolderItem = (ActivityBookListCreater.FolderItem) localIterator.next();
                if (localFolderItem.id == position) {
                    // The prompt shows only when sortOrder also equals the row index.
                    if (localFolderItem.sortOrder == position) {
                        localTextView2.setVisibility(View.VISIBLE);
                        localTextView2.setText(localFolderItem.title);
                    }
                    // A matching position switches the button to the update title in green.
                    if (localFolderItem.position == position) {
                        localTextView3.setText(APP.getString(R.string.booklist_create_booklist_update_title));
                        localTextView3.setTextColor(Color.parseColor("#8BB900"));
                    }
                    break;
                }
            }
        }
        return localView;
    }
}
