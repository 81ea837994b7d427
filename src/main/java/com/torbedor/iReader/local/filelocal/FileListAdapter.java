/*
 * Adapter for a flat list of `LocalFileItem` rows in which file and folder rows (view type 0) are
 * mixed with group label rows (view type 1, recognised elsewhere by `isOpen()`). It keeps its own
 * copy of the rows and a `selectedCount` of checked items. Selection methods post that count to
 * the handler as message 808. `sortBy` reorders the live list in place with `ComparatorFactory`
 * comparators, regrouping by initial for type 2 and dropping labels for types 1 and 3, and it
 * saves the type under "fileSortType". The row whose file name equals `currentPath` is drawn in
 * red and shaken once.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import app.book.LocalFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<LocalFileItem> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Handler handler;
    /**
     * Kept in step only by the methods below, which recount, clamp or adjust it and then post it
     * through `notifySelectionChanged`.
     */
    public int selectedCount;
    /**
     * Compared with `item.file.getName()` in `getView`, so it holds a bare file name, not a full
     * path.
     */
    private String currentPath;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * The given list's elements are copied into this adapter's own list, so later changes to the
     * caller's list are not seen. A null list leaves the adapter empty.
     */
    public FileListAdapter(Activity activity, Handler handler, ArrayList<LocalFileItem> list, String path) {
        this.activity = activity;
        this.items.clear();

        if (list != null)
        {
            this.items.addAll(list);
        }
        this.handler = handler;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedCount = 0;
        this.currentPath = path;
    }

    /**
     * Replaces the rows and resets the count but does not refresh the view; the caller must call
     * `notifyDataSetChanged` itself.
     */
    public void setItems(ArrayList<LocalFileItem> list)
    {
        this.items.clear();

        if (list != null)
        {
            this.items.addAll(list);
        }
        this.selectedCount = 0;
    }

    public String getCurrentPath()
    {
        return this.currentPath;
    }

    public void setCurrentPath(String path)
    {
        this.currentPath = path;
    }

    /**
     * Same as `setItems`, but also refreshes the list view.
     */
    public void replaceItems(ArrayList<LocalFileItem> list)
    {
        this.items.clear();

        if (list != null)
        {
            this.items.addAll(list);
        }
        this.selectedCount = 0;
        this.notifyDataSetChanged();
    }

    /**
     * Does the same as `setItems`: no refresh and no selection message are sent.
     */
    public void setItemsSilently(ArrayList<LocalFileItem> list)
    {
        this.items.clear();

        if (list != null)
        {
            this.items.addAll(list);
        }
        this.selectedCount = 0;
    }

    /**
     * Appends at the end with no label handling; a null item is ignored.
     */
    public void addItem(LocalFileItem item)
    {
        if (item != null)
        {
            if (this.items == null)
            {
                this.items = new ArrayList();
            }
            this.items.add(item);
            this.notifyDataSetChanged();
        }
    }

    /** The files marked for adding, label rows and folders left out. */
    public ArrayList<LocalFileItem> getCheckedFiles() {
        ArrayList<LocalFileItem> checked = new ArrayList<LocalFileItem>();
        for (LocalFileItem item : items) {
            if (item != null && item.checked && !item.isOpen() && !item.isDirectory()) {
                checked.add(item);
            }
        }
        return checked;
    }

    /**
     * Returns the live internal list, not a copy; `sortBy` sorts it in place through this getter.
     */
    public ArrayList<LocalFileItem> getItems()
    {
        return this.items;
    }

    /**
     * The count is clamped at zero. For example, a count of 2 decreased by 5 becomes 0, and 0 is
     * then posted.
     */
    public void decreaseSelectedCount(int count)
    {
        this.selectedCount -= count;

        if (this.selectedCount <= 0)
        {
            this.selectedCount = 0;
        }
        this.notifySelectionChanged();
    }

    /**
     * Removes the row and possibly its label. A checked row lowers `selectedCount` by one and
     * posts the new value before the list refreshes.
     */
    public void removeItem(LocalFileItem item)
    {
        if (item != null)
        {
            this.removeItemWithLabel(item);

            if (item.checked)
            {
                --this.selectedCount;
                this.notifySelectionChanged();
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Counts rows that could be checked: not labels, not directories and without `hasCover`. Rows
     * with a cover show the include marker in place of a checkbox in `getView`.
     */
    public int countSelectableItems()
    {
        int count = 0;

        if (this.items != null)
        {
            int size = this.items.size();

            for (int i = 0; i < size; ++i)
            {
                LocalFileItem item = this.items.get(i);

                if (!item.isOpen() && !item.isDirectory() && !item.hasCover)
                {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Removes the item together with the label just above it when that label would otherwise head
     * an empty group. This happens when the item is last and follows a label, or when it sits
     * between two labels. For example, in [LA, a1, LB, b1], removing b1 leaves [LA, a1] and
     * removing a1 leaves [LB, b1]. An item that is not in the list is ignored.
     */
    public void removeItemWithLabel(LocalFileItem item)
    {
        if (this.items != null && this.items.size() != 0)
        {
            int index = this.items.indexOf(item);

            if (index >= 0)
            {
                if (index == this.items.size() - 1)
                {
                    if (index - 1 >= 0)
                    {
                        if (this.items.get(index - 1).isOpen())
                        {
                            // The later index is removed first, so `index - 1` still points at the
                            // label when it is removed next.
                            this.items.remove(index);
                            this.items.remove(index - 1);
                        }
                        else
                        {
                            this.items.remove(index);
                        }
                    }
                    else
                    {
                        this.items.remove(index);
                    }
                }
                else if (index - 1 >= 0 && index + 1 <= this.items.size() - 1)
                {
                    // The item has rows on both sides here; its label is dropped only if both
                    // neighbours are labels.
                    LocalFileItem previous = this.items.get(index - 1);
                    LocalFileItem next = this.items.get(index + 1);

                    if (previous.isOpen() && next.isOpen())
                    {
                        this.items.remove(index);
                        this.items.remove(index - 1);
                    }
                    else
                    {
                        this.items.remove(index);
                    }
                }
                else
                {
                    // Reached for the first row of a list longer than one, which has no label
                    // above it, so only the row goes.
                    this.items.remove(index);
                }
            }
        }
    }

    /**
     * Reloads an existing row from a new file path in place, for example after a rename, and
     * redraws the list. A null item or empty path does nothing.
     */
    public void setItemFile(LocalFileItem item, String path)
    {
        if (item != null && !TextUtils.isEmpty(path))
        {
            item.load(new File(path), null);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        int count;

        if (this.items == null)
        {
            count = 0;
        }
        else
        {
            count = this.items.size();
        }
        return count;
    }

    /**
     * `ArrayList.get` throws for a position outside 0 to `getCount() - 1`.
     */
    public LocalFileItem getEntry(int position)
    {
        LocalFileItem entry;

        if (this.items == null)
        {
            entry = null;
        }
        else
        {
            entry = this.items.get(position);
        }
        return entry;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Two layouts: file rows (type 0) and label rows (type 1).
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType;

        if (this.items == null)
        {
            viewType = 1;
        }
        else
        {
            // The row's `state` is used directly as the view type, so it must stay within 0 to 1
            // to match `getViewTypeCount`.
            viewType = this.items.get(position).state;
        }
        return viewType;
    }
    //获取view
    @Override
    @SuppressLint({"DefaultLocale", "InflateParams"})
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // Only freshly inflated rows can shake. A recycled view bound to the highlighted file is
        // coloured red but not animated again.
        boolean needShake = convertView == null;
        LocalFileItem item;
        switch(getItemViewType(pos)) {
            case 0: {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.file_browser_edititem, null);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.text);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    viewHolder.iconTitle=(TextView) convertView.findViewById(R.id.icon_title);
                    viewHolder.typeText=(TextView) convertView.findViewById(R.id.item_type);
                    viewHolder.sizeText=(TextView) convertView.findViewById(R.id.item_size);
                    viewHolder.checkBox=(AppCompatCheckBox) convertView.findViewById(R.id.selectBox);
                    viewHolder.includeView=convertView.findViewById(R.id.tvinclude);
                    viewHolder.fileCountText=(TextView) convertView.findViewById(R.id.item_file_sum);
                    viewHolder.selectBoxLayout=convertView.findViewById(R.id.flselectBox);

                } else {
                    viewHolder =  (ViewHolder)convertView.getTag();
                }
                item = getEntry(pos);
                viewHolder.item = item;
                // The holder is stored in the tag on every bind, so `FileLocalListView` can tell
                // file rows from label rows by the tag's type.
                convertView.setTag(viewHolder);

                // Directories show the folder icon; files show a coloured type badge text in its
                // place.
                if (item.isDirectory()) {
                    viewHolder.iconTitle.setVisibility(View.INVISIBLE);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconTitle.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.INVISIBLE);
                    setTypeLabel(viewHolder.iconTitle, item);
                }

                viewHolder.nameText.setText(item.baseName);

                // Highlights the row whose file name equals `currentPath`; rows with no file or an
                // empty `currentPath` use the normal text colour.
                if (item.file != null && !StringUtil.isEmpty(this.currentPath) && this.currentPath.equals(item.file.getName())) {
                    viewHolder.nameText.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));

                    if (needShake) {
                        // The shake is posted on the handler 500 ms later rather than run now.
                        handler.postDelayed(new ShakeAnimationRunnable(this, convertView), 500L);
                    }
                } else {
                    viewHolder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_common_text_primary));
                }

                viewHolder.typeText.setVisibility(View.INVISIBLE);
                String path;
                String psize;
                if (item.isFile()) {
                    viewHolder.sizeText.setVisibility(View.VISIBLE);
                    viewHolder.fileCountText.setVisibility(View.INVISIBLE);
                    // For files, `fileLength` is formatted as a size, and an empty formatted
                    // result is shown as "0B".
                    path = Util.getFileSizeFormatStr(item.fileLength);
                    psize = path;

                    if (path.equals("")) {
                        psize = "0B";
                    }

                    viewHolder.sizeText.setText(psize);

                    // Files with a cover show the include marker and no checkbox, which matches
                    // their exclusion from `countSelectableItems` and `selectAll`.
                    if (item.hasCover) {
                        viewHolder.checkBox.setVisibility(View.INVISIBLE);
                        viewHolder.includeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        viewHolder.includeView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.fileCountText.setVisibility(View.VISIBLE);
                    viewHolder.sizeText.setVisibility(View.INVISIBLE);
                    // For non-file rows, `fileLength` is printed as a count followed by the `item`
                    // string, for example "12 " plus that string.
                    viewHolder.fileCountText.setText(String.format("%d %s", Long.valueOf(item.fileLength), APP.getString(R.string.item)));
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                    viewHolder.includeView.setVisibility(View.INVISIBLE);
                }
                viewHolder.checkBox.setChecked(item.checked);
                // A new listener is attached on each bind, so a recycled checkbox always acts on
                // the item it currently shows.
                viewHolder.checkBox.setOnClickListener(new ItemCheckListener(this, item));

                break;
            }
            case 1: {
                FileListAdapter.LabelHolder labelHolder;

                if (convertView == null) {
                    labelHolder = new LabelHolder();
                    convertView = this.inflater.inflate(R.layout.file_browser_label_layout_index, null);
                    labelHolder.labelText = (TextView)convertView.findViewById(R.id.file_list_label_text);
                    labelHolder.divider = convertView.findViewById(R.id.file_list_label_line);
                    convertView.setTag(labelHolder);
                } else {
                    labelHolder = (FileListAdapter.LabelHolder)convertView.getTag();
                }

                labelHolder.item = getEntry(pos);
                LocalFileItem labelItem = labelHolder.item;
                convertView.setTag(labelHolder);
                // Label rows display the item's `hash` text; `FileLocalListView` pins the same
                // text at the top.
                labelHolder.labelText.setText(labelItem.hash);
            }
        }
        return convertView;
    }

    /**
     * Checks every readable row without a cover and unchecks all others, so `selectedCount` ends
     * equal to the number checked. An empty list resets the count to 0 but posts no message and
     * does no refresh.
     */
    public void selectAll() {
        this.selectedCount = 0;
        if (this.items != null && this.items.size() > 0) {
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                LocalFileItem item = items.get(i);
                if (!item.isReadable() || item.hasCover) {
                    item.checked = false;
                } else {
                    item.checked = true;
                    ++this.selectedCount;
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Sends `what` 808 with the count in `arg1` through `sendMessage`, so the handler receives it
     * on its own looper and not inside this call. Without a handler, nothing is sent.
     */
    final void notifySelectionChanged() {
        if (this.handler != null) {
            Message message = new Message();
            message.what = 808;
            message.arg1 = this.selectedCount;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Counts checked rows that are readable without changing any `checked` flags, then posts the
     * count and refreshes.
     */
    public void recountSelected() {
        this.selectedCount = 0;

        if (this.items != null && this.items.size() > 0) {
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                LocalFileItem item = items.get(i);
                if (item.checked && item.isReadable()) {
                    ++this.selectedCount;
                }
            }
            this.notifySelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every row. As in `selectAll`, an empty list only zeroes the count.
     */
    public void clearSelection() {
        this.selectedCount = 0;

        if (this.items != null && this.items.size() > 0) {
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                LocalFileItem item = items.get(i);
                if (item.checked) {
                    item.checked = false;
                }
            }
            this.notifySelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Zeroes `selectedCount`, then unchecks only the first checked row whose path differs from
     * `path` and stops. It posts no message and does not refresh.
     */
    public void deselectOthers(String path) {
        this.selectedCount = 0;

        if (this.items != null && this.items.size() > 0) {
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                LocalFileItem item = items.get(i);
                if (!item.getSafePath().equals(path) && item.checked) {
                    item.checked = false;
                    break;
                }
            }
        }
    }

    /**
     * The index advances only when nothing was removed, so consecutive labels are all dropped.
     */
    public void removeLabels() {
        if (this.items != null) {
            int index = 0;
            while (this.items != null && index < this.items.size()) {
                if (this.items.get(index).isOpen()) {
                    this.items.remove(index);
                } else {
                    ++index;
                }
            }
        }
    }

    /**
     * Maps `item.fileType` to badge text and a background shape. Unlisted types fall through to
     * the txt badge on blue, and type 4 shows empty text on the gray default.
     */
    private void setTypeLabel(TextView labelView, LocalFileItem item)
    {
        if (labelView != null && item != null)
        {
            int background = R.drawable.shape_local_book_type_gray;
            String label;

            switch (item.fileType)
            {
                case 2:
                    label = APP.getString(R.string.local_book_type_umd);
                    break;
                case 3:
                    label = APP.getString(R.string.local_book_type_chm);
                    break;
                case 4:
                    label = "";
                    break;
                case 5:
                case 24:
                    label = APP.getString(R.string.local_book_type_epub);
                    background = R.drawable.shape_local_book_type_green;
                    break;
                case 8:
                    label = APP.getString(R.string.local_book_type_ebk2);
                    break;
                case 9:
                    label = APP.getString(R.string.local_book_type_ebk3);
                    break;
                case 12:
                    label = APP.getString(R.string.local_book_type_pdf);
                    background = R.drawable.shape_local_book_type_orange;
                    break;
                case 14:
                    label = APP.getString(R.string.local_book_type_doc);
                    background = R.drawable.shape_local_book_type_blue;
                    break;
                case 15:
                    label = APP.getString(R.string.local_book_type_docx);
                    background = R.drawable.shape_local_book_type_blue;
                    break;
                case 16:
                    label = APP.getString(R.string.local_book_type_wps);
                    background = R.drawable.shape_local_book_type_blue;
                    break;
                case 17:
                    label = APP.getString(R.string.local_book_type_xls);
                    background = R.drawable.shape_local_book_type_green;
                    break;
                case 18:
                    label = APP.getString(R.string.local_book_type_xlsx);
                    background = R.drawable.shape_local_book_type_green;
                    break;
                case 19:
                    label = APP.getString(R.string.local_book_type_et);
                    background = R.drawable.shape_local_book_type_green;
                    break;
                case 20:
                    label = APP.getString(R.string.local_book_type_ppt);
                    background = R.drawable.shape_local_book_type_orange;
                    break;
                case 21:
                    label = APP.getString(R.string.local_book_type_pptx);
                    background = R.drawable.shape_local_book_type_orange;
                    break;
                case 22:
                    label = APP.getString(R.string.local_book_type_dps);
                    background = R.drawable.shape_local_book_type_orange;
                    break;
                case 25:
                    label = APP.getString(R.string.local_book_type_mobi);
                    break;
                default:
                    label = APP.getString(R.string.local_book_type_txt);
                    background = R.drawable.shape_local_book_type_blue;
                    break;
            }

            labelView.setText(label);
            labelView.setBackgroundDrawable(APP.getResources().getDrawable(background));

            // Badge text of four or more characters uses the small font size, and three or fewer
            // uses the large one. Unit 0 is pixels, which matches the pixel value `getDimension`
            // returns.
            if (label.length() > 3)
            {
                labelView.setTextSize(0, APP.getResources().getDimension(R.dimen.local_book_type_font_size_small));
            }
            else
            {
                labelView.setTextSize(0, APP.getResources().getDimension(R.dimen.local_book_type_font_size_large));
            }
        }
    }

    //根据不同排序类型对数据进行排序,需要书籍数据分组的话会对文件数据进行分组
    public void sortBy(int sortType) {
        // This local `items` shadows the field, but `getItems()` returns that same list, so
        // sorting it reorders the adapter's rows.
        ArrayList<LocalFileItem> items = null;
        Comparator comparator = null;
        switch (sortType) {
            case 1:
                //如果SharedPreferences 记录的排序方式与要排序的方式不同重新排序
                if (SPHelper.getInstance().getInt("fileSortType", 2) == 1) {
                    return;
                }
                //如果有标签的文件数据要消除标签
                this.removeLabels();
                //取得存储数据的容器
                items = this.getItems();
                //取得比较器
                comparator = ComparatorFactory.createComparator(1, true);
                //检查要排序数据与比较器不为null
                if (items != null && !items.isEmpty() && comparator != null) {
                    //执行排序
                    Collections.sort(items, comparator);
                }
                //通知数据改变了，执行这个后会重新调用getView
                this.notifyDataSetChanged();
                break;
            case 2:
                // The default of 2 means that, before any type has been saved, `sortBy(2)` returns
                // at once without sorting or grouping.
                if (SPHelper.getInstance().getInt("fileSortType", 2) == 2) return;
                items = this.getItems();
                comparator = ComparatorFactory.createComparator(2, true);
                if (items != null && !items.isEmpty() && comparator != null) {
                    Collections.sort(items, comparator);
                    //根据首字母分组
                    FileLocalManager.getInstance().groupByInitial(items);
                }
                this.notifyDataSetChanged();
                break;
            case 3:
                if (SPHelper.getInstance().getInt("fileSortType", 2) == 3) return;
                this.removeLabels();
                items = this.getItems();
                comparator = ComparatorFactory.createComparator(3, true);
                if (items != null && !items.isEmpty() && comparator != null) {
                    Collections.sort(items, comparator);
                }
                this.notifyDataSetChanged();
                break;
        }
        // Reached only when no early return fired. A type outside 1 to 3 skips every case but is
        // still saved, so a later call with 1, 2 or 3 is not skipped.
        SPHelper.getInstance().setInt("fileSortType", sortType);
    }
    /**
     * Cached child views of a file row, stored in the row's tag so recycled rows skip
     * `findViewById`.
     */
    private static class ViewHolder {
        private TextView iconTitle;
        private ImageView icon;
        private TextView nameText;
        private AppCompatCheckBox checkBox;
        private View includeView;
        private TextView fileCountText;
        private TextView sizeText;
        private TextView typeText;
        private LocalFileItem item;
        private View selectBoxLayout;
    }
    /**
     * Public because `FileLocalListView` tests a child's tag with `instanceof LabelHolder` to find
     * label rows.
     */
    public static class LabelHolder
    {
        public TextView labelText;
        public CheckBox checkBox;
        public LocalFileItem item;
        public View divider;


        public LabelHolder()
        {
        }
    }
}
