/*
 * Supplies the auto-create list, with one row per entry in the creator's classifyNames array. Each
 * row shows the name, a hidden prompt and a create button whose tag holds that name. Rows are then
 * adjusted by the first folderItems entry whose id equals the row position, which can show the
 * prompt text and switch the button to its update label. The creator's classifyNames and
 * folderItems are shared with the click listeners and callbacks that change them.
 */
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

class AutoCreateAdapter extends BaseAdapter {
    final ActivityBookListCreater creater;

    AutoCreateAdapter(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public int getCount() {
        // Creating folderItems here means that once the list has been counted, getView and the
        // button clicks never iterate over a null list.
        if (this.creater.folderItems == null) {
            this.creater.folderItems = new ArrayList();
        }
        return this.creater.classifyNames.length;
    }

    @Override
    public Object getItem(int position) {
        String str;
        // A position past the end of the array gives null, which AutoCreateItemClickListener
        // treats as empty and ignores.
        if (position >= this.creater.classifyNames.length) {
            str = null;
        } else {
            str = this.creater.classifyNames[position];
        }
        return str;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must use the position to tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Recycled row views are reused, so every field below is reset on each call rather than
        // only at inflation.
        if (itemView == null) {
            itemView = LayoutInflater.from(this.creater).inflate(R.layout.book_list__create_book_list__auto_create_item_view, parent, false);
        }
        TextView titleView = (TextView) itemView.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text);
        titleView.setText(this.creater.classifyNames[position]);
        TextView promptView = (TextView) itemView.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
        // The prompt starts hidden each time so that text from a recycled row does not leak in;
        // the matching folder item shows it again below.
        promptView.setVisibility(View.GONE);
        TextView createButton = (TextView) itemView.findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
        // The default label and accent color are restored before any update styling, for the same
        // recycling reason.
        createButton.setText(APP.getString(R.string.book_list__general__create_to_book_list));
        createButton.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        // The click listener reads this tag as the list name to submit.
        createButton.setTag(this.creater.classifyNames[position]);
        createButton.setOnClickListener(new AutoCreateButtonClickListener(this, position));
        if (this.creater.folderItems != null) {
            Iterator iterator = this.creater.folderItems.iterator();
            // Only the first folder item belonging to this row is applied
            while (iterator.hasNext()) {
                ActivityBookListCreater.FolderItem folderItem = (ActivityBookListCreater.FolderItem) iterator.next();
                // The id picks the row, while sortOrder and position decide the prompt and the
                // update label separately. UpdateBookListCallback sets all three to the row index,
                // so for row 2 both the prompt and the update label appear.
                if (folderItem.id == position) {
                    if (folderItem.sortOrder == position) {
                        promptView.setVisibility(View.VISIBLE);
                        promptView.setText(folderItem.title);
                    }
                    if (folderItem.position == position) {
                        createButton.setText(APP.getString(R.string.booklist_create_booklist_update_title));
                        createButton.setTextColor(Color.parseColor("#8BB900"));
                    }
                    break;
                }
            }
        }
        return itemView;
    }
}
