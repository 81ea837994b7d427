/*
 * Renders bookmark rows, each showing the bookmark's summary, its formatted date and its reading
 * percentage. The summary is converted by the native core when the read config's language flag is
 * on, and the row is tinted from the base colour held by BaseListAdapter. Rows are recycled
 * through a view holder stored as the view's tag.
 */
package reader.notes;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class BookMarkListAdapter extends BaseListAdapter {
    public BookMarkListAdapter(List list, int color) {
        super(list, color);
    }

    @Override
    @SuppressLint({"DefaultLocale", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMarkListAdapter.BookMarkViewHolder holder;
        // A new row gets a fresh holder, and a recycled row reuses the holder that the setTag call
        // at the end of an earlier call stored.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.pop_read_mark_item, null);
            TextView title = (TextView)convertView.findViewById(R.id.item_content_id);
            TextView date = (TextView)convertView.findViewById(R.id.item_content_date_id);
            TextView percent = (TextView)convertView.findViewById(R.id.item_content_p_id);
            ImageView divider = (ImageView)convertView.findViewById(R.id.item_div);
            holder = new BookMarkListAdapter.BookMarkViewHolder();
            holder.title = title;
            holder.date = date;
            holder.percent = percent;
            holder.divider = divider;
        } else {
            holder = (BookMarkListAdapter.BookMarkViewHolder)convertView.getTag();
        }

        BookMark mark;
        if ((mark = (BookMark)this.getItem(position)) != null) {
            // The time is set on the shared Util.mDate before formatting, so the shared formatter
            // sees this bookmark's time.
            Util.mDate.setTime(mark.mDate);
            String dateText = Util.mDateFormatter.format(Util.mDate);
            String summary = mark.mSummary;
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                summary = core.convertStrFanJian(mark.mSummary, 1);
            }

            holder.title.setText(summary);
            holder.date.setText(dateText);
            // mPercent is a fraction: 0.256 becomes 25.6 after the multiplication and is printed
            // as 25.60%.
            holder.percent.setText(String.format("%.2f%%", mark.mPercent * 100.0F));
        }

        // A base colour of 0 leaves the layout's own colours. Otherwise the top byte is the alpha
        // and the low 24 bits are the RGB. With alpha 255, the divider gets alpha 25 (25.5
        // truncated) and the date and percent get 127 (127.5 truncated), all with the same RGB.
        if (this.color != 0) {
            // divider at 10% and secondary text at 50% of the base colour's alpha
            int alpha = this.color >>> 24;
            int dividerColor = ((int)((float)alpha * 0.1F) << 24) + (this.color & 16777215);
            int dimColor = ((int)((float)alpha * 0.5F) << 24) + (this.color & 16777215);
            holder.divider.setBackgroundColor(dividerColor);
            holder.title.setTextColor(this.color);
            holder.date.setTextColor(dimColor);
            holder.percent.setTextColor(dimColor);
        }

        convertView.setTag(holder);
        return convertView;
    }

    class BookMarkViewHolder {
        TextView title;
        TextView date;
        TextView percent;
        ImageView divider;
    }
}
