/*
 * Adapts a list of BookMark objects to rows that show a summary, a formatted date and a
 * percentage. Row views are recycled through a ViewHolder kept in each view's tag. The adapter
 * holds the caller's list by reference, so removeItem also removes from that list. clear drops the
 * reference, so the adapter reports no rows afterwards.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseHighLightAdapter {
    private ArrayList<BookMark> bookMarks;

    public BookMarkAdapter(Context context, ArrayList<BookMark> bookMarks) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.type = TYPE_BOOKMARK;
        this.bookMarks = bookMarks;
    }

    @Override
    public int getCount() {
        if (bookMarks == null)
            return 0;
        return bookMarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list has been cleared or the position is at or
        // past the end. getView then leaves the row's views unchanged.
        return bookMarks != null && bookMarks.size() > position ? bookMarks.get(position) : null;
    }

    @Override
    public void removeItem(Object o) {
        bookMarks.remove(o);
    }

    @Override
    public void clear() {
        // After this, getCount returns 0 and getItem returns null for every position.
        bookMarks = null;
    }

    @SuppressLint({"DefaultLocale", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_mark_item, null);

            TextView summaryView = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView dateView = (TextView) convertView.findViewById(R.id.item_content_date_id);
            TextView percentView = (TextView) convertView.findViewById(R.id.item_content_p_id);
            holder = new ViewHolder();
            holder.summaryView = summaryView;
            holder.dateView = dateView;
            holder.percentView = percentView;
        } else {
            // A recycled view already carries its holder from an earlier call, so the child
            // lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        BookMark markItem = (BookMark) getItem(position);
        if (markItem != null) {
            // Util.mDate and Util.mDateFormatter are shared objects reused for every row. The
            // bookmark time is set on them and formatted immediately.
            Util.mDate.setTime(markItem.mDate);
            String date = Util.mDateFormatter.format(Util.mDate);
            holder.summaryView.setText(markItem.mSummary);
            holder.dateView.setText(date);
            // The stored fraction is scaled to percent with two decimals, so 0.1234 is shown as
            // "12.34%".
            holder.percentView.setText(String.format("%.2f%%", markItem.mPercent * 100));
        }
        // The tag is written on every call, which stores the holder of a newly inflated view so
        // that a later reuse can read it back.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView summaryView;
        TextView dateView;
        TextView percentView;
    }
}
