/*
 * RecyclerView adapter for the chapter notes panel. Each item's UI type serves as the view type,
 * which picks the holder class, and every holder created gets the adapter's index listener. The
 * adapter keeps the list it is given without copying it, so its edit methods change the caller's
 * list.
 */
package reader.notes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.Note;

import app.callback.IndexListener;
import note.view.BaseViewHolder;
import note.view.LocalNoteViewHolder;
import note.view.WonderfulNoteViewHolder;
import note.view.WonderfulSwitchViewHolder;

import java.util.LinkedList;
import java.util.List;

public class NoteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IdeaItem> items;
    private Context context;
    private ChapNotesPanel owner;
    private IndexListener listener;

    /**
     * View types returned by the items' getUIType. -1 is used for positions outside the list.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_NOTE_PAGE = 3;
    public static final int TYPE_DIVIDER = 4;
    public static final int TYPE_WONDERFUL_NOTE = 5;
    public static final int TYPE_WONDERFUL_SWITCH = 6;

    public NoteRecyclerAdapter(Context context, ChapNotesPanel owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(viewType);
    }

    /**
     * Types 2 and 3 share the local note holder, type 5 gets the wonderful note holder and type 6
     * gets the switch holder.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        BaseViewHolder<IdeaItem> holder = null;
        switch(viewType) {
            case 2:
            case 3:
                holder = new LocalNoteViewHolder(this.context, this.owner);
                break;
            case 4:
            default:
                break;
            case 5:
                holder = new WonderfulNoteViewHolder(this.context, this.owner);
                break;
            case 6:
                holder = new WonderfulSwitchViewHolder(this.context, this.owner);
        }

        if (holder != null) {
            // Holders receive the listener only at creation, so setListener must be called before
            // the list creates its holders.
            holder.setListener(this.listener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list are skipped rather than bound.
        if (holder != null && this.items != null && position < this.items.size()) {
            ((BaseViewHolder)holder).bind(this.items.get(position), position);
        }

    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items != null && position < this.items.size() ? this.items.get(position).getUIType() : -1;
    }

    /**
     * Stores the list reference without copying it. A null list makes the count 0 and the edit
     * methods do nothing.
     */
    public void setItems(List<IdeaItem> items) {
        this.items = items;
    }

    /**
     * Adds to the stored list itself, so when that list is shared, its owner sees the new entries
     * too.
     */
    public void appendItems(LinkedList<Note> list) {
        if (this.items != null) {
            this.items.addAll(list);
        }

    }

    public void removeItem(IdeaItem item) {
        if (this.items != null) {
            this.items.remove(item);
        }

    }

    public void removeItems(List<IdeaItem> list) {
        if (this.items != null) {
            this.items.removeAll(list);
        }

    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }

    }

    /**
     * The position must be within range, since List.get throws otherwise.
     */
    public IdeaItem getItemAt(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    public List<IdeaItem> getItems() {
        return this.items;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }
}
