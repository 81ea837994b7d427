/*
 * Feeds the search dropdown with one list: history entries come first, then suggestion items. When
 * items are set, any suggestion whose keyword exactly equals a current history entry is dropped.
 * Because of that, setHistory should come before setItems for the filtering to apply. Each row
 * gets an icon chosen by its source, highlighted text, and a tag holding its text, which
 * SuggestItemClickListener reads.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.SearchType;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 搜索建议列表的 Adapter
 */
public class SearchSuggestAdapter extends BaseAdapter {

    /**
     * 搜索下拉容器
     */
    private SearchType[] items = new SearchType[0];

    /**
     * 当前搜索的关键词
     */
    private String keyword = "";

    /**
     * 搜索历史列表
     */
    private String[] history = new String[0];

    private Context context;

    public SearchSuggestAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * 设置搜索列表，顺带做了去重处理
     */
    public void setItems(String search, SearchType[] keys) {
        keyword = search;
        if (history != null && keys != null) {
            int index = 0;
            // The buffer is sized for every key and then trimmed to the kept ones. For example,
            // keys a, b, c with history b give a, c, null, and copyOf with index 2 keeps a and c.
            SearchType[] newItems = new SearchType[keys.length];
            for (int i = 0; i < keys.length; i++) {
                SearchType item = keys[i];
                boolean isRepeat = false;
                for (int j = 0; j < history.length; j++) {
                    String row = history[j];
                    // The comparison is exact and case-sensitive, and it only checks the history
                    // present at this call.
                    if (item.keyword.equals(row)) {
                        isRepeat = true;
                        break;
                    }
                }

                if (!isRepeat) {
                    newItems[index] = item;
                    index++;
                }
            }

            items = Arrays.copyOf(newItems, index);
        } else {
            items = keys;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items = new SearchType[0];
        history = new String[0];
        notifyDataSetChanged();
    }

    /**
     * 设置搜索历史
     */
    public void setHistory(String search, String[] history) {
        this.keyword = search;
        // Null history is stored as an empty array so that getCount and getView can always read
        // its length.
        this.history = (history == null ? new String[0] : history);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.length + items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns a String for history rows and a SearchType for suggestions. For example, with 2
        // history entries, position 3 gives items[1].
        return (history != null && history.length > 0 && position < history.length) ? history[position] : items[position
                - (history == null ? 0 : history.length)];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.book_list__search_suggest_item_view, parent,
                    false);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.searching_view__content_item_view__title);

        String key = "";
        // Rows use the book icon by default, history rows use the history icon, and suggestions
        // whose total is 1 use the author icon.
        Drawable drawable = context.getResources().getDrawable(R.drawable.book_list__search_suggest_item_view__book_icon);
        if (position < history.length) {
            key = history[position];
            drawable = context.getResources().getDrawable(R.drawable.searching_view__content_item_view__history_icon);
        } else {
            int index = position - history.length;
            key = items[index].keyword;
            // total serves as a type code here: 1 selects the author icon, and every other value
            // keeps the book icon.
            switch (items[index].total) {
                case 1:
                    drawable = context.getResources().getDrawable(R.drawable.book_list__search_suggest_item_view__author_icon);
                    break;
                default:
                    break;
            }
        }

        titleView.setText(Util.searchKeyWords2Html(key, keyword));
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The tag carries the row text that SuggestItemClickListener puts into the search box.
        convertView.setTag(key);

        return convertView;
    }

    /**
     * Treats keyword as a regular expression and colors each match, so characters like + or ( act
     * as regex syntax. A bad pattern or any other Throwable is swallowed, returning whatever spans
     * were applied so far.
     */
    private SpannableString highlightKeyword(String name, String keyword) {
        SpannableString spannable = null;
        spannable = new SpannableString(name);
        try {
            Pattern p = Pattern.compile(keyword);
            Matcher m = p.matcher(spannable);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xe8, 0x55, 0x4d)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (PatternSyntaxException pe) {
        } catch (Throwable e) {
        }

        return spannable;
    }
}
