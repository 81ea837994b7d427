/*
 * List adapter over LocalFileItem rows in which items whose isOpen() is true act as group labels
 * and the rest are file rows. getView draws labels with getLabelView and, only in view mode 1,
 * file rows with getEditView; in other modes a file row comes back as the recycled view. Selection
 * lives in each item's checked flag plus the package-visible selectedCount, which CheckBoxListener
 * and the removal and clearing methods adjust and report to the Handler through
 * notifyCountChanged. Removing a file also drops its label when the group would be left empty.
 */
package app.book.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import app.book.LocalFileItem;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    /**
     * Picks the row layout; only mode 1 has a file-row layout here, and the value also travels as
     * msg.obj so the handler can tell which list sent the count.
     */
    private int viewMode = 2;
    protected ArrayList<LocalFileItem> items;
    protected LayoutInflater inflater = null;

    /**
     * Number of checked items, adjusted step by step by CheckBoxListener and the methods below
     * rather than recounted from the list.
     */
    int selectedCount;
    protected Context context;
    protected Handler handler;

    public FileListAdapter(Context context, Handler handler, ArrayList<LocalFileItem> items, int viewMode) {
        this.items = items;
        this.viewMode = viewMode;
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setItems(ArrayList<LocalFileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<LocalFileItem> getItems() {
        return items;
    }



    /**
     * Lowers the count after a bulk removal, clamped at zero: a count of 2 less 5 gives -3, stored
     * as 0, before the handler is told.
     */
    public void subtractSelected(int count) {
        selectedCount -= count;
        selectedCount = selectedCount <= 0 ? 0 : selectedCount;
        notifyCountChanged();
    }

    /**
     * Takes out one item, and its label when removeWithLabel finds the group emptied; a checked
     * item also lowers selectedCount by one and sends the new count before the list refreshes.
     */
    public void removeItem(LocalFileItem item) {
        if (items == null || items.size() <= 0) {
            return;
        }

        removeWithLabel(item);

        if (item.checked) {
            selectedCount--;
            notifyCountChanged();
        }

        notifyDataSetChanged();
    }

    /**
     * Counts rows that could be checked: not labels, not directories, and without hasCover set.
     */
    public int countSelectable() {
        int count = 0;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                LocalFileItem item = items.get(i);
                if (!item.isOpen() && !item.isDirectory() && !item.hasCover) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Removes the item and, when it was the only file of its group, the label before it. For [L,
     * A, L, B]: removing B (last) sees the label at index 2 and removes both; removing A sees
     * labels on both sides and removes A and the label at 0. Index is removed before index - 1 so
     * the earlier position stays valid.
     */
    private void removeWithLabel(LocalFileItem item) {
        int index = items.indexOf(item);

        if (index == items.size() - 1) {
            if (index - 1 >= 0) {
                if (items.get(index - 1).isOpen()) {
                    items.remove(index);
                    items.remove(index - 1);
                } else {
                    items.remove(index);
                }
            } else {
                items.remove(index);
            }
        } else {
            if (index - 1 >= 0 && index + 1 <= items.size() - 1) {
                LocalFileItem before = items.get(index - 1);
                LocalFileItem next = items.get(index + 1);
                if (before.isOpen() && next.isOpen()) {
                    items.remove(index);
                    items.remove(index - 1);
                } else {
                    items.remove(index);
                }
            } else {
                items.remove(index);
            }
        }
    }

    /**
     * Looks for a row with the same safe path and, on a match, reloads the passed item from
     * newPath; the list element changes only if it is that same object.
     */
    public void moveItemTo(LocalFileItem item, String newPath) {
        if (items == null || items.size() <= 0)
            return;

        for (int i = 0; i < items.size(); i++) {
            if (item.getSafePath().equals(items.get(i).getSafePath())) {
                item.load(new File(newPath), null);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Appends without notifyDataSetChanged, so the caller refreshes after adding.
     */
    public void addItem(LocalFileItem item) {
        if (items == null) {
            items = new ArrayList<LocalFileItem>();
        }
        items.add(item);
    }

    @Override
    public int getCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return (items != null && index < items.size()) ? items.get(index) : null;
    }


    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Labels take precedence over viewMode; with a mode other than 1 a file row returns
     * convertView unchanged, which may be null.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (items != null && items.size() > 0 && index < items.size()) {
            if (items.get(index).isOpen()) {
                convertView = getLabelView(index, convertView, parent);
            } else {
                switch (viewMode) {
                    case 1:
                        convertView = getEditView(index, convertView, parent);
                        break;
                }

            }
        }
        return convertView;
    }

    /**
     * 查找文件标签
     */
    public LocalFileItem findLabelFor(LocalFileItem fileItem) {
        if (items == null)
            return null;

        // Walks backwards from the item's own position, so a label passed in returns itself; an
        // item not in the list or with no label above it gives null.
        int index = items.indexOf(fileItem);
        if (index >= 0) {
            for (int i = index; i >= 0; --i) {
                LocalFileItem item = items.get(i);
                if (item.isOpen()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Posts what = 808 with the view mode in obj and the count in arg1; with no handler the change
     * is not reported.
     */
    final void notifyCountChanged() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 808;
            msg.obj = viewMode;
            msg.arg1 = selectedCount;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unchecks every item, zeroes and reports the count, then invalidates the list so all rows
     * rebind their checkboxes.
     */
    public void clearSelection() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                LocalFileItem item = items.get(i);
                if (item.checked) {
                    item.checked = false;
                }
            }
        }

        notifyCountChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Zeroes selectedCount without sending it and unchecks only the first checked item whose path
     * differs from except, then stops; ImageCheckListener calls it right after toggling its own
     * item.
     */
    public void clearSelectionExcept(String except) {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                LocalFileItem item = items.get(i);
                if (!item.getSafePath().equals(except) && item.checked) {
                    item.checked = false;
                    break;
                }
            }
        }
    }

    /**
     * Strips every label row; i advances only when nothing was removed, because a removal shifts
     * the next item into position i.
     */
    public void removeLabels() {
        if (items != null) {
            int i = 0;
            while (items != null && i < items.size()) {
                if (items.get(i).isOpen()) {
                    items.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Reuses the recycled view only if it has the checkbox, since a label row may be handed back
     * here; bind errors are printed and the view is still returned.
     */
    @SuppressLint("InflateParams")
    protected View getEditView(int index, View convertView, ViewGroup parent) {
        LocalFileItem item = (LocalFileItem) this.getItem(index);
        View view = convertView;
        try {
            if (view == null || view.findViewById(R.id.selectBox) == null) {
                view = inflater.inflate(R.layout.file_browser_edititem, null);
            }

            bindEditItem(index, view, item);

            view.setTag(item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * In mode 1 a readable item shows its lower-cased file name as a hint and either the checkbox
     * or, when hasCover is set, the tvinclude view in its place; an unreadable item hides all
     * three.
     */
    private void bindEditItem(int index, View view, LocalFileItem item) {
        ImageView imgIcon = (ImageView) view.findViewById(R.id.icon);
        TextView tvSize = (TextView) view.findViewById(R.id.item_size);
        CheckBox chkSelect = (CheckBox) view.findViewById(R.id.selectBox);
        TextView tvTitle = (TextView) view.findViewById(R.id.text);
        TextView tvDesc = (TextView) view.findViewById(R.id.item_type);
        View tvInclude = view.findViewById(R.id.tvinclude);
        int resourceId = 0;
        if (viewMode == 1) {
            if (item.isReadable()) {
                tvDesc.setVisibility(View.VISIBLE);
                chkSelect.setChecked(item.checked);
                String hint = item.fileName.toLowerCase();
                tvDesc.setText(hint);
                if (item.hasCover) {
                    tvInclude.setVisibility(View.VISIBLE);
                    chkSelect.setVisibility(View.INVISIBLE);
                } else {
                    tvInclude.setVisibility(View.INVISIBLE);
                    chkSelect.setVisibility(View.VISIBLE);
                }
            } else {
                tvInclude.setVisibility(View.INVISIBLE);
                tvDesc.setVisibility(View.GONE);
                chkSelect.setVisibility(View.INVISIBLE);
            }
        }

        // fileType codes choose the icon drawable; codes 4 and 6 set resource 0, which shows no
        // image, and any unlisted code gets the txt icon.
        switch (item.fileType) {
            case 2:
                resourceId = R.drawable.file_type_umd;
                break;
            case 3:
                resourceId = R.drawable.file_type_chm;
                break;
            case 5:
                resourceId = R.drawable.file_type_epub;
                break;
            case 8:
            case 9:
                resourceId = R.drawable.file_type_ebk;
                break;
            case 12:
                resourceId = R.drawable.file_type_pdf;
                break;
            case 14:
                resourceId = R.drawable.file_type_doc;
                break;
            case 15:
                resourceId = R.drawable.file_type_docx;
                break;
            case 16:
                resourceId = R.drawable.file_type_wps;
                break;
            case 17:
                resourceId = R.drawable.file_type_xls;
                break;
            case 18:
                resourceId = R.drawable.file_type_xlsx;
                break;
            case 19:
                resourceId = R.drawable.file_type_et;
                break;
            case 20:
                resourceId = R.drawable.file_type_ppt;
                break;
            case 21:
                resourceId = R.drawable.file_type_pptx;
                break;
            case 22:
                resourceId = R.drawable.file_type_dps;
                break;
            case 4:
                resourceId = 0;
                break;
            case 6:
                resourceId = 0;
                break;
            default:
                resourceId = R.drawable.file_type_txt;
                break;
        }

        imgIcon.setImageResource(resourceId);
        tvTitle.setText(item.baseName);

        // A fresh listener per bind ties the checkbox to this row's current item, since the view
        // may have been recycled from another position.
        if (chkSelect != null) {
            chkSelect.setOnClickListener(new CheckBoxListener(this, item));
        }
    }

    @SuppressLint("InflateParams")
    protected View getLabelView(int index, View convertView, ViewGroup parent) {
        if (index >= this.getCount() || index < 0) {
            return null;
        }

        LocalFileItem item = (LocalFileItem) this.getItem(index);

        // Inflate when there is no recycled view or it is a file row lacking the label text view.
        if (convertView == null || convertView.findViewById(R.id.file_list_label_text) == null) {
            convertView = inflater.inflate(R.layout.file_browser_label_layout, null);
        }
        TextView labelText = (TextView) convertView.findViewById(R.id.file_list_label_text);
        labelText.setText(item.baseName);
        convertView.setTag(item);

        return convertView;
    }

}
