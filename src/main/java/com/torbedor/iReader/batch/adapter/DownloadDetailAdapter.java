/*
 * A RecyclerView adapter for a download detail list holding either audio chapters or cartoon
 * chapters. getItemViewType picks a holder type from each item's class, and bindViewHolder binds
 * the item and attaches a matching select callback. The callbacks call back into the
 * package-visible fields and notify methods here. Selection lives in each item's check status (1
 * selected, 0 not), which edit mode, select-all and list updates rewrite; the counts are reported
 * to the presenter.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.batch.presenter.DownloadDetailPresenter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadDetailAdapter<T extends DownloadData> extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and switched on in createItemHolder.
     */
    private static final int TYPE_CHAPTER = 1;
    private static final int TYPE_CARTOON = 2;

    private Context context;
    /**
     * Null until the first updateItems. getItemCount handles null, but the counting and selection
     * methods iterate it directly, so they need a list set first.
     */
    List<T> items;
    /**
     * Read by the select callbacks to decide between opening content and refreshing selection
     * totals.
     */
    boolean editMode = false;

    /**
     * Presenter that receives clicks, playback and ad requests, and the selection totals.
     */
    DownloadDetailPresenter callback;

    public DownloadDetailAdapter(Context context, DownloadDetailPresenter callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void updateItems(List<T> items, boolean reset) {
        // With no current list, or an empty one, the new list is taken as-is and its statuses are
        // left untouched.
        if (this.items == null || this.items.isEmpty()) {
            this.items = items;
            return;
        }
        // reset marks every new item as selected (status 1).
        if (reset) {
            for (DownloadData item : items) {
                item.setCheckStatus(1);
            }
        } else {
            // Otherwise each new item copies the status of the first old item it checkEquals, so
            // selections survive a refresh; new items with no match keep their own status. For
            // example, if old A=1 and B=0 and the new list is A, C, then A becomes 1 and C is
            // unchanged. The work is proportional to new count times old count.
            for (T newItem : items) {
                for (T oldItem : this.items) {
                    if (newItem.checkEquals(oldItem)) {
                        newItem.setCheckStatus(oldItem.getCheckedStatus());
                        break;
                    }
                }
            }
        }
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_CHAPTER;
        // Only a CartoonChapter that is not also a VoiceAlbumInfo gets TYPE_CARTOON; every other
        // item uses TYPE_CHAPTER.
        if (!(items.get(position) instanceof VoiceAlbumInfo) && items.get(position) instanceof CartoonChapter) {
            type = TYPE_CARTOON;
        }
        return type;
    }

    public DownloadViewHolder createItemHolder(ViewGroup parent, int viewType) {
        DownloadItemLayout layout = new DownloadItemLayout(context);
        // Unknown view types fall back to the chapter holder.
        switch (viewType) {
            case TYPE_CHAPTER:
                return new ChapterViewHolder(context, layout);
            case TYPE_CARTOON:
                return new CartoonDownloadItemHost(context, layout);
            default:
                return new ChapterViewHolder(context, layout);
        }
    }

    public void bindViewHolder(DownloadViewHolder holder, int position) {
        DownloadData item = items.get(position);
        // The casts rely on getItemViewType having created the matching holder type for this
        // position. An item of neither class is not bound and gets no listener.
        if (item instanceof ChapterBean) {
            ((ChapterViewHolder) holder).bind(holder, (ChapterBean) item, editMode);
            // A new callback is attached on each bind, so a recycled holder reports to a callback
            // of the right kind for its current item.
            holder.setListener(new ChapterSelectCallback(this));
        } else if (item instanceof CartoonChapter) {
            ((CartoonDownloadItemHost) holder).bind(holder, (CartoonChapter) item, editMode);
            holder.setListener(new CartoonSelectCallback(this));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getCheckedCount() {
        // Counts only status 1; any other value counts as unchecked.
        int counst = 0;
        for (T item : items) {
            if (item.getCheckedStatus() == 1) {
                counst++;
            }
        }
        return counst;

    }

    /**
     * 如果该列表中所有文件都被选中那么整个列表被认为处于全选状态，此方法更新全选按钮状态
     */
    final void notifySelectAllState() {
        // Only an item with status 0 clears the flag, so an empty list, or items holding a value
        // other than 0 or 1, still reports all selected.
        boolean selectAll = true;
        Iterator<T> iterator = items.iterator();
        while (true) {
            if (iterator.hasNext()) {
                if (iterator.next().getCheckedStatus() == 0) {
                    selectAll = false;
                    break;
                }
            } else {
                break;
            }
        }
        // The all-selected result is passed to the presenter's setLoading.
        callback.setLoading(selectAll);
    }

    /**
     * 列表中选中状态更新后通知回调刷新选中数量
     */
    final void notifyCheckedCount() {
        // The checked total is recomputed from the items and passed to the presenter's showError.
        callback.showError(getCheckedCount());
    }


    /**
     * Written by resetCheckedCount, setEditMode and selectAll; getCheckedCount recomputes from the
     * items and never reads it.
     */
    private int checkedCount;

    public void resetCheckedCount() {
        checkedCount = 0;
    }


    public void setEditMode(boolean editMode) {
        // With no list yet the call returns early, and the new edit mode is not stored.
        if (items == null) {
            return;
        }
        this.editMode = editMode;
        // Leaving edit mode clears every item's selection and reports 0. Entering edit mode keeps
        // the existing statuses.
        if (!editMode) {
            for (DownloadData item : items) {
                item.setCheckStatus(0);
            }
            checkedCount = 0;
            callback.showError(0);
        }
        // A full rebind is needed because every row's checkbox visibility and content offset
        // depend on editMode.
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        // Sets every item to 1 or 0 and reports the total: with four items, true reports 4 and
        // false reports 0. It does not rebind rows or call notifySelectAllState.
        checkedCount = 0;
        for (DownloadData item : items) {
            item.setCheckStatus(select ? 1 : 0);
            if (select) {
                checkedCount++;
            }
        }
        callback.showError(checkedCount);
    }


    public List<DownloadData> getCheckedItems() {
        // Returns a new list with the items whose status is exactly 1, in adapter order; an empty
        // list means nothing is selected.
        List<DownloadData> checkItems = new ArrayList<>();
        for (T item : items) {
            if (item.getCheckedStatus() == 1) {
                checkItems.add(item);
            }
        }
        return checkItems;
    }

}
