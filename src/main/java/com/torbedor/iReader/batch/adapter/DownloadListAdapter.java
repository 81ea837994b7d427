/*
 * Shows downloaded albums and cartoon books in a RecyclerView and tracks which rows are checked
 * for batch deletion. Each item's check status lives on the DownloadData itself, as 0 for
 * unchecked and 1 for checked. setItems, selectAll, setEditMode and getCheckedItems read and write
 * that status. Each bound holder gets an AlbumItemListener or CartoonBookItemListener. Those
 * listeners call back into notifySelectedCount and updateSelectAllState, which report to the
 * DownloadPresenter. editMode and listener are package-visible so the listeners can read them.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.batch.presenter.DownloadPresenter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.cartoon.CartoonBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadListAdapter<T extends DownloadData>
        extends android.support.v7.widget.RecyclerView.Adapter {

    public static final int VIEW_TYPE_ALBUM = 1;
    public static final int VIEW_TYPE_CARTOON_BOOK = 2;
    /**
     * When true, row clicks change selection instead of opening a detail page; the value is passed
     * to each holder on bind.
     */
    boolean editMode;
    DownloadPresenter listener;
    private Context context;
    private List<T> items;
    /**
     * Only selectAll, setEditMode and resetCheckedCount write this field. notifySelectedCount
     * recounts through getCheckedCount instead of reading it.
     */
    private int checkedCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public DownloadListAdapter(Context context, DownloadPresenter downloadpresenter) {
        editMode = false;
        this.context = context;
        listener = downloadpresenter;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a redraw. A
     * first load, or a load onto an empty list, takes data as is. Otherwise each new item copies
     * the status of the first old item it checkEquals, and new items with no match keep their own
     * status. With isSelectAll set, every new item is checked instead.
     */
    public void setItems(List<T> data, boolean isSelectAll) {
        if (items == null || items.isEmpty()) {
            items = data;
        } else {
            if (!isSelectAll) {
                Iterator iterator = data.iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    DownloadData download = (DownloadData) iterator.next();
                    Iterator iterator1 = items.iterator();
                    do {
                        if (!iterator1.hasNext())
                            break;
                        DownloadData olddownload = (DownloadData) iterator1.next();
                        // For example, if old item A was checked and the refreshed list holds an
                        // equal A, the new A becomes checked too.
                        if (download.checkEquals(olddownload)) {
                            download.setCheckStatus(olddownload.getCheckedStatus());
                            break;
                        }
                    } while (true);
                } while (true);
            } else {
                // The loop body is empty; the update clause sets each item to checked as it
                // advances.
                for (Iterator iterator2 = data.iterator(); iterator2.hasNext(); ((DownloadData) iterator2.next()).setCheckStatus(1)) ;
            }
            items = data;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        int type = VIEW_TYPE_ALBUM;
        // Non-album CartoonBook items get the cartoon book type; every other item, including unknown
        // types, uses the album holder.
        if (!(items.get(pos) instanceof VoiceAlbumInfo) && (items.get(pos) instanceof CartoonBook))
            type = VIEW_TYPE_CARTOON_BOOK;
        return type;
    }

    /**
     * Every view type except VIEW_TYPE_CARTOON_BOOK, including unknown ones, gets an album holder,
     * and each holder gets its own new DownloadItemLayout.
     */
    public DownloadViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        DownloadItemLayout itemLayout = new DownloadItemLayout(context);
        DownloadViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_ALBUM:
            default:
                holder = new AlbumViewHolder(context, itemLayout);
                break;
            case VIEW_TYPE_CARTOON_BOOK:
                holder = new CartoonBookHolder(context, itemLayout);
        }
        return holder;
    }

    /**
     * The holder class must match getItemViewType for the same position, or the cast fails. A new
     * listener is attached on each bind, so a recycled holder reports for its current item type.
     * Items of neither type are not bound and keep the holder's earlier listener.
     */
    public void bindViewHolder(final DownloadViewHolder vH, int pos) {
        DownloadData item = (DownloadData) items.get(pos);
        if (item instanceof VoiceAlbumInfo) {
            AlbumViewHolder holder = (AlbumViewHolder) vH;
            holder.bind(
                    vH,
                    (VoiceAlbumInfo) item,
                    editMode);
            vH.setListener(new AlbumItemListener(this));
        } else if (item instanceof CartoonBook) {
            CartoonBookHolder holder = (CartoonBookHolder) vH;
            holder.bind(
                    vH,
                    (CartoonBook) item,
                    editMode);
            vH.setListener(new CartoonBookItemListener(this));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public List<T> getItems() {
        return items;
    }

    final void updateSelectAllState() {
        if (items != null) {
            boolean selectAll = true;
            DownloadData data;
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); ) {
                data = (DownloadData) iterator.next();
                // Any nonzero status counts as selected here. Only a 0 clears selectAll.
                if (data.getCheckedStatus() != 0) continue;
                selectAll = false;
                break;
            }

            // An empty list leaves selectAll true, so the presenter is told true. A null list
            // sends nothing.
            if (listener != null)
                listener.setDeleteMode(selectAll);
        }
    }

    final void notifySelectedCount() {
        if (listener != null)
            listener.showSelectedCount(getCheckedCount());
    }

    public void resetCheckedCount() {
        checkedCount = 0;
    }

    /**
     * With a null list nothing changes, not even the flag. Leaving edit mode unchecks every item
     * and shows a count of 0. Entering edit mode keeps the current checks. Both cases redraw every
     * row so the holders pick up the new mode.
     */
    public void setEditMode(boolean editMode) {
        if (items != null) {
            this.editMode = editMode;
            if (!editMode) {
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    DownloadData data = (DownloadData) iterator.next();
                    data.setCheckStatus(0);
                }
                checkedCount = 0;
                listener.showSelectedCount(checkedCount);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Checking sets every status to 1 and counts every item, so 5 items give a count of 5.
     * Unchecking sets every status to 0 and the count to 0. Rows are not redrawn here.
     */
    public void selectAll(boolean checked) {
        checkedCount = 0;
        if (items != null) {
            Object data;
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); ) {
                data = (DownloadData) iterator.next();
                ((DownloadData) data).setCheckStatus(!checked ? 0 : 1);
                if (checked)
                    checkedCount++;
            }

            listener.showSelectedCount(checkedCount);
        }
    }

    public int getCheckedCount() {
        int checkCount = 0;
        if (items != null) {
            Object data;
            // The update clause adds one for the item just read only when its status is exactly 1,
            // so other nonzero statuses are not counted.
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); checkCount = ((DownloadData) data).getCheckedStatus() != 1 ? checkCount : checkCount + 1)
                data = (DownloadData) iterator.next();

        }
        return checkCount;
    }

    /**
     * Builds a new list of the items with status exactly 1, in adapter order. The list is empty
     * when there are no items.
     */
    public List<T> getCheckedItems() {
        List checkedItems = new ArrayList();
        if (items != null) {
            Object data;
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); ) {
                data = (DownloadData) iterator.next();
                if (((DownloadData) data).getCheckedStatus() == 1)
                    checkedItems.add(data);
            }

        }
        return checkedItems;
    }
}
