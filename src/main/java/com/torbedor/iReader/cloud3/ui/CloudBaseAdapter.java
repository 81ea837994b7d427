/*
 * Backs cloud shelf lists with a list of ShelfBook subclasses, a shared row layout cached in a
 * ViewHolder, and a bindHolder step that subclasses fill in. Two counters track how many items are
 * selected and how many of those are already in the bookshelf. toggleSelection, selectAll,
 * clearSelection and recountSelected keep these counters in step with each item's mSelect flag and
 * report them through SelectionListener. Row clicks go through the shared ItemClickListener, and
 * long presses go through a listener set from outside that is left off while selectionLocked is
 * true. Removal by object or by comma-separated indices also reports whether the list became
 * empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudSourceInfo;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must supply bindHolder and may override updateButton, onBatchAction and
 * onBooksRemoved; the selection code relies only on ShelfBook's mSelect and mIsInBookShelf.
 */
public abstract class CloudBaseAdapter<T extends ShelfBook> extends BaseAdapter {

    /**
     * Formats as four-digit year, month and day joined by hyphens; it is a field so that one
     * instance is reused instead of one being built per row.
     */
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected Date date = new Date();
    /**
     * Filled once in the constructor from APP.getMetrics.
     */
    protected DisplayMetrics metrics = new DisplayMetrics();
    private View.OnLongClickListener longClickListener;
    /**
     * Set once at construction to 20 dp converted to pixels.
     */
    private int paddingPx;
    /**
     * Null until setItems or addItem; getCount treats null as an empty list.
     */
    protected List<T> items;
    protected Context context;
    protected CloudSourceInfo sourceInfo;
    public boolean refreshing;
    /**
     * 总共选中数量
     */
    public int selectedCount;
    /**
     * 已添加到书架的书籍，在选中中的数量
     */
    public int selectedInShelfCount;
    /**
     * 为 true 时列表项不设置长按监听
     */
    public boolean selectionLocked;

    /**
     * Converts the padding and reads the display metrics once here, so binding rows never
     * recomputes them.
     */
    public CloudBaseAdapter(Context context) {
        this.context = context;
        this.paddingPx = Util.dipToPixel2(context, 20);
        APP.getMetrics(metrics);
    }

    /**
     * Keeps the caller's list object itself, and later add and remove calls change that same list.
     * The selection counters are not reset here, so call recountSelected or clearSelection when
     * the new list carries mSelect flags.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does nothing on a null or empty list or when the item is absent, since List.remove matches
     * with equals. On success the listener learns whether the list is now empty before the views
     * refresh. The counters are left as they were.
     */
    public void removeItem(T item) {
        if (items != null && items.size() > 0) {
            if (items.remove(item)) {
                if (selectionListener != null) {
                    selectionListener.onEmptyStateChanged(items.size() == 0);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the list lazily, so adding works before any setItems call; the empty-state callback
     * is not fired here.
     */
    public void addItem(T item) {
        if (items == null) {
            items = new java.util.ArrayList<T>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to count minus 1; for example position 3 in a
     * three-item list gives null.
     */
    public T itemAt(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the position, so ids shift when earlier rows are removed.
        return arg0;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads items directly rather than through itemAt; the list view only asks for positions
        // below getCount.
        T item = items.get(position);
        return bindView(position, item, convertView);
    }

    /**
     * A new row is inflated only when there is no view to recycle. Its child views are found once
     * and stored in a ViewHolder. The holder goes under the R.id.tag_key tag because the plain tag
     * is reserved for the bound item.
     */
    protected View bindView(int position, T item, View convertView) {
        ViewHolder h;
        View v;
        if (convertView == null) {
            v = View.inflate(context, R.layout.cloud_talbetia_item, null);
            h = new ViewHolder();
            h.root = v;
            h.authorView = (TextView) v.findViewById(R.id.cloudBookAuthor);
            h.nameView = (TextView) v.findViewById(R.id.cloudBookName);
            h.statusView = (TextView) v.findViewById(R.id.cloudBookStatus);
            h.timeView = (TextView) v.findViewById(R.id.cloudBookTime);
            h.cover = (ImageView) v.findViewById(R.id.cloudBookCover);
            h.selectBox = (CheckBox) v.findViewById(R.id.selectBox);
            h.includeView = v.findViewById(R.id.tvinclude);
            h.discountView = (TextView) v.findViewById(R.id.cloud_discount_buy);
            h.arrowView = v.findViewById(R.id.cloud_arrow_next);
            h.voiceIcon = v.findViewById(R.id.cover_voice_icon);
            // The placeholder cover is installed once per inflated row; bindHolder updates that
            // drawable later.
            Bitmap defaultCoverBitmap = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover cover = new DrawableCover(context, null, defaultCoverBitmap, null, -1);
            h.cover.setImageDrawable(cover);
            v.setTag(R.id.tag_key, h);
        } else {
            v = convertView;
            h = (ViewHolder) convertView.getTag(R.id.tag_key);
        }
        if (item != null) {
            bindHolder(h, item);
            v.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
            // ItemClickListener reads this plain tag and casts it to ShelfBook.
            v.setTag(item);
            // The position is stored on the row and on the cover, status and discount views so
            // that their handlers can find the row's index.
            v.setTag(R.id.cloud_item_position, position);
            h.cover.setTag(R.id.cloud_item_position, position);
            h.statusView.setTag(R.id.cloud_item_position, position);
            h.discountView.setTag(R.id.cloud_item_position, position);
            // Reapplied on every bind so rows recycled across a change of selectionLocked pick up
            // the current setting.
            if (!selectionLocked) {
                v.setOnLongClickListener(longClickListener);
            } else {
                v.setOnLongClickListener(null);
            }
        }
        return v;
    }

    /**
     * Reaches only rows bound after this call; rows already on screen need notifyDataSetChanged.
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Called only with a non-null item, after the holder's views are found; it must fill every
     * view the row should show.
     */
    protected abstract void bindHolder(ViewHolder h, T item);

    /**
     * No-op hook; ItemClickListener calls it with the clicked view cast to TextView, after the
     * source info has handled the click.
     */
    public void updateButton(TextView statusView, T book) {
    }

    /**
     * One listener shared by all rows; it expects the clicked view's plain tag to hold a
     * ShelfBook.
     */
    public View.OnClickListener clickListener = new ItemClickListener(this);


    /**
     * When set, ItemClickListener forwards each tapped item view here.
     */
    public void setSourceInfo(CloudSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Zeroes both counters and every mSelect flag. Rows are redrawn only when the list is
     * non-empty, but the listener is notified in every case.
     */
    public void clearSelection() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, count = items.size(); i < count; i++) {
                items.get(i).mSelect = false;
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    /**
     * Flips one item and moves the counters by one without redrawing. For example, selecting a
     * bookshelf item when the counts are 2 and 1 gives 3 and 2, and deselecting it returns to 2
     * and 1.
     */
    public void toggleSelection(T item) {
        item.mSelect = !item.mSelect;
        if (item.mSelect) {
            selectedCount++;
            selectedInShelfCount += item.mIsInBookShelf ? 1 : 0;
        } else {
            selectedCount--;
            selectedInShelfCount -= item.mIsInBookShelf ? 1 : 0;
        }
        notifySelectionChanged();
    }

    /**
     * Recounts from zero instead of adding to the old totals; for example, five items with two in
     * the bookshelf always give 5 and 2, whatever was selected before.
     */
    public void selectAll() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, count = items.size(); i < count; i++) {
                ShelfBook sb = items.get(i);
                sb.mSelect = true;
                selectedCount++;
                selectedInShelfCount += sb.mIsInBookShelf ? 1 : 0;
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    /**
     * Rebuilds both counters from the current mSelect flags; use it after the list changes, since
     * setItems, addItem and the removals leave the counters untouched.
     */
    public void recountSelected() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, count = items.size(); i < count; i++) {
                ShelfBook sb = items.get(i);
                if (sb.mSelect) {
                    selectedCount++;
                    selectedInShelfCount += sb.mIsInBookShelf ? 1 : 0;
                }
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    /**
     * Null-safe; every change to the counters in this class ends here.
     */
    protected void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedCount, selectedInShelfCount);
        }
    }

    /**
     * Set directly or through setSelectionListener; every caller in this file checks it for null.
     */
    public SelectionListener selectionListener;

    public interface SelectionListener {
        /**
         * @param selectedCount   总共选中数量
         * @param selectedInShelf 已添加到书架的书籍，在被选中的数量
         */
        void onSelectionCountChanged(int selectedCount, int selectedInShelf);

        /**
         * 列表项被点击时回调
         */
        void onItemTapped(View view);

        /**
         * Fired after a successful removal, with true when no items remain.
         */
        void onEmptyStateChanged(boolean isEmpty);

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * No-op hook for subclasses.
     */
    protected void onBatchAction(CloudFragment.PageChangeListener listener) {
    }

    /**
     * The dialog's footer goes to DeleteDialogListener, which calls onBooksRemoved when button
     * code 11 is pressed.
     */
    protected void showDeleteDialog() {
        APP.showDialog(APP.getString(R.string.remove_book),
                APP.getString(R.string.file_delete),
                new DeleteDialogListener(this), null);
    }

    /**
     * 删除确认框点击确定后回调
     */
    protected void onBooksRemoved() {
    }

    /**
     * Removes by position, not by object. The local array shadows the items field, so the list is
     * reached as this.items.
     */
    public void removeItemsByIndices(String indices) {
        if (StringUtil.isEmpty(indices)) {
            return;
        }

        String[] items = indices.split(",");
        if (items == null || items.length <= 0) {
            return;
        }

        if (this.items != null) {
            try {
                // Removes from the last index to the first, so in ascending input earlier removals
                // don't shift later targets; for example "1,3" on a, b, c, d removes d and then b,
                // leaving a and c.
                for (int start = items.length - 1; start >= 0; start--) {
                    // parseInt yields an int, so the List.remove(int) overload removes by
                    // position.
                    this.items.remove(Integer.parseInt(items[start]));
                }
                if (selectionListener != null) {
                    selectionListener.onEmptyStateChanged(this.items.size() == 0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Refreshes even after a failure, so the views match whatever was removed.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the row's child views, found once in bindView; this class never sets extra.
     */
    public class ViewHolder {

        public View root;
        public TextView nameView, authorView, timeView, statusView, discountView;
        public ImageView cover;
        public CheckBox selectBox;
        public View voiceIcon;
        public View includeView;
        public View arrowView;
        public String extra;

        /**
         * An empty result clears the view, and an empty keyword shows the text as is. Otherwise
         * the highlight is applied, and the parameter is only tested for emptiness.
         */
        public void setAuthorText(String result, String keyword) {
            if (authorView != null) {
                if (TextUtils.isEmpty(result)) {
                    authorView.setText("");
                } else {
                    if (TextUtils.isEmpty(keyword)) {
                        authorView.setText(result);
                    } else {
                        // Each literal occurrence of the shared search keyword is wrapped with
                        // the highlight format and rendered as HTML.
                        authorView.setText(
                                Html.fromHtml(result.replace(CloudPresenter.searchKeyword,
                                        String.format(APP.getString(R.string.cloud_search_text),
                                                CloudPresenter.searchKeyword))));
                    }
                }
            }
        }

        /**
         * Both the name and the keyword are HTML-encoded before substitution. This way a name such
         * as A&B shows literally after Html.fromHtml, and the keyword still matches in its encoded
         * form.
         */
        public void setNameText(String result, String keyword) {
            if (authorView != null) {
                if (TextUtils.isEmpty(result)) {
                    nameView.setText("");
                } else {
                    if (TextUtils.isEmpty(keyword)) {
                        nameView.setText(result);
                    } else {
                        nameView.setText(
                                Html.fromHtml(TextUtils.htmlEncode(result).replace(TextUtils.htmlEncode(CloudPresenter.searchKeyword),
                                        String.format(APP.getString(R.string.cloud_search_text),
                                                TextUtils.htmlEncode(CloudPresenter.searchKeyword)))));
                    }
                }
            }
        }
    }

}
