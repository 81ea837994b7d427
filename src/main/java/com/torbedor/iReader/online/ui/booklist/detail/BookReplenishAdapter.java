/*
 * Binds book rows to a recycled row layout, each row showing name, author, contributor and like
 * count. Each bind sizes the name view to the width left after the author text and a margin. It
 * then attaches fresh listeners that open the row's comment detail or the book itself.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class BookReplenishAdapter extends BaseListAdapter {

    /**
     * Shared by all instances and computed once, when the class loads, from the app context with
     * 20 as input.
     */
    private static int listMarginPx = Util.dipToPixel2(APP.getAppContext(), 20);
    String fromPage;
    String fromType;
    private int screenWidth;

    public BookReplenishAdapter(Context ctx, ArrayList<BookListItem> items, String bookListId, String fromPage, String fromType) {
        super(ctx, items, bookListId);
        this.fromPage = fromPage;
        this.fromType = fromType;
        // Read once here, so name sizing uses the display width at construction time.
        screenWidth = DeviceInfor.DisplayWidth();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder holder = null;
        // A new row inflates the layout and caches its child views in a holder stored as the tag.
        // A recycled row reuses that holder, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new BookViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_replenish_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.replenish_book_tv);
            holder.authorView = (TextView) convertView.findViewById(R.id.replenish_author_tv);
            holder.accountView = (TextView) convertView.findViewById(R.id.account_tv);
            holder.commentView = (TextView) convertView.findViewById(R.id.read_comment_tv);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.replenish_book_ll);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.like_number_comment_tv);
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }
        // Every list element must be an AdditionBook for this cast to succeed. A null entry leaves
        // a recycled row showing its previous contents.
        AdditionBook addition = (AdditionBook) items.get(position);
        if (addition != null) {
            holder.nameView.setText(addition.name);
            holder.likeCountView.setText(APP.getString(R.string.booklist_detail_replenish_dolike) + addition.likeCount);
            holder.authorView.setText("/ " + addition.author);
            //由于屏幕宽度固定，根据作者计算剩余可用宽度
            float authorWidth = holder.authorView.getPaint().measureText(holder.authorView.getText().toString());
            // Example: with a 1080 px screen, author text measuring 200 px and a margin of 60 px,
            // the name may be at most 820 px wide.
            float remaining = screenWidth - authorWidth - listMarginPx;
            holder.nameView.setMaxWidth((int) remaining);
            holder.accountView.setText(APP.getString(R.string.booklist_detail_from) + addition.nickName);
            // Listeners are recreated on each bind so they carry the item now shown in this row,
            // not the one a recycled view held before.
            holder.commentView.setOnClickListener(new BookEntranceClickListener(this, addition));
            holder.container.setOnClickListener(new BookViewClickListener(this, addition));
        }
        return convertView;
    }

    static class BookViewHolder {
        private TextView nameView;
        private TextView authorView;
        private TextView accountView;
        private TextView commentView;
        private RelativeLayout container;
        private TextView likeCountView;
    }
}
