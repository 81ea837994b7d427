/*
 * Base for the reader's list adapters: it keeps its own ArrayList of items, an inflater taken from
 * the application context, and a colour that subclasses use when styling rows. Subclasses supply
 * getView, and this class supplies the count, item lookup and ids.
 */
package reader.notes;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    protected List items = new ArrayList();
    protected LayoutInflater inflater;
    protected int color;

    /**
     * The constructor copies the entries of the given list instead of keeping the list itself, so
     * later changes to the caller's list don't show here. A null list leaves the adapter empty.
     */
    public BaseListAdapter(List list, int color) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
        }

        this.inflater = (LayoutInflater)APP.getAppContext().getSystemService("layout_inflater");
        this.color = color;
    }

    public List getItems() {
        return this.items;
    }

    public void setItems(List list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
        }

    }

    public boolean removeItem(Object item) {
        return this.items.remove(item);
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }

    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }
}
