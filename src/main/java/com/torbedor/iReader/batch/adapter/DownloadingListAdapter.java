/*
 * Holds the downloads in progress and keeps their rows in step with status updates. setItems loads
 * the list. updateDownloadStatus either drops a finished item or stores its new status and rebinds
 * its row. removeItem and clearItems shrink the list. Each holder receives the
 * DownloadDataCallback that was set before the holder was created. Each holder is also stored as
 * the tag of its row view, so refreshItem can find it.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.batch.presenter.DownloadPresenter;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.model.DownloadData;
import download.callback.DownloadDataCallback;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter<T extends DownloadData>
        extends android.support.v7.widget.RecyclerView.Adapter {

    public static final String TAG = DownloadingListAdapter.class.getSimpleName();
    private List<T> items;
    private DownloadPresenter owner;
    /**
     * Handed to each holder only when the holder is created, so set it before rows are first
     * shown.
     */
    private DownloadDataCallback listener;

    public DownloadingListAdapter(DownloadPresenter presenter) {
        items = new ArrayList();
        owner = presenter;
    }

    public void setListener(DownloadDataCallback listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is ignored and the old items stay; clearItems is the way to empty the
     * list. Items are copied into this adapter's own list, so later changes to the data list do
     * not show here.
     */
    public void setItems(List<T> data) {
        if (data != null && !data.isEmpty()) {
            items.clear();
            for (int i = 0; i < data.size(); i++)
                items.add(data.get(i));

            // The whole data set is notified, since the size may have changed.
            notifyDataSetChanged();
        }
    }

    public void updateDownloadStatus(String bookId, int chapterId, int status, int progress) {
        if (items.isEmpty())
            return;

        // Status 4 marks a finished download. The first item matching bookId and chapterId is
        // removed with a removal notification, and the search stops there.
        if (4 == status) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).checkEquals(bookId, chapterId))
                    continue;
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }

            return;
        }
        for (int i = 0; i < items.size(); i++) {
            T data = items.get(i);
            if (!items.get(i).checkEquals(bookId, chapterId))
                continue;
            // The new status is written onto the item itself. The visible row is then rebound at
            // once, and a normal change notification follows.
            data.downloadStatus = status;
            refreshItem(data);
            notifyItemChanged(i);
            return;
        }

    }

    /**
     * Searches only the rows attached to the RecyclerView reached through the presenter. The first
     * holder whose item checkEquals data is rebound; items that are off screen wait for
     * onBindViewHolder.
     */
    public void refreshItem(T data) {
        RecyclerView rv = owner.getAdapter().getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View view = rv.getChildAt(i);
            if (view == null)
                continue;
            Object holder = view.getTag();
            if (!(holder instanceof DownloadingViewHolder))
                continue;
            DownloadingViewHolder vH = (DownloadingViewHolder) holder;
            if (vH.data.checkEquals(data)) {
                vH.bind(data, vH);
                return;
            }
        }

    }

    /**
     * Removes only the first equal item; a null argument does nothing.
     */
    public void removeItem(DownloadData data) {
        if (data != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).checkEquals(data))
                    continue;
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private DownloadingViewHolder inflateViewHolder(Context context) {
        View itemView = View.inflate(context, R.layout.item_downloading, null);
        DownloadingViewHolder vH = new DownloadingViewHolder(itemView);
        // refreshItem uses this tag to find the holder behind a visible row.
        itemView.setTag(vH);
        vH.setListener(listener);
        return vH;
    }

    private void bindItem(DownloadingViewHolder vH, int pos) {
        vH.bind(items.get(pos), vH);
    }

    public DownloadingViewHolder createHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent.getContext());
    }

    public void bindHolder(DownloadingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadingViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
