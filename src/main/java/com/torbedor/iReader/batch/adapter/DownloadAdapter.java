/*
 * A list adapter that shows DownloadData items for batch-download selection. The constructor gives
 * check status 2 to each item that is already stored (downloadStatus 4) or already downloading,
 * and the rows then treat that status as disabled. getView creates a holder for a new row and
 * keeps it in the view's tag. A recycled row gets its holder back from the tag and rebinds it to
 * the item at that position. A ChapterBean gets a ChapterDownloadHolder, and any other item gets a
 * CartoonItemHolder.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

import cartoon.cache.IconCache;

public class DownloadAdapter<T extends DownloadData> extends BaseAdapter {
    private List<T> items;

    private Context context;

    public DownloadAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // items must not be null, because the constructor iterates it straight away.
        for (T item : this.items) {
            boolean hadStorage = item.downloadStatus == 4;
            boolean isDownloading = false;
            // Items without a book id skip the downloading check, so only downloadStatus 4 can
            // disable them.
            if (!StringUtil.isEmpty(item.getBookId())) {
                if (item instanceof ChapterBean) {
                    // 判断是否正在下载
                    try {
                        // A non-numeric book id, or any other failure in the lookup, counts as not
                        // downloading.
                        isDownloading = BatchDownloaderManager.instance().isTaskExist(Integer.parseInt(item.getBookId()), item.getChapterId(), item.getType());
                    } catch (Exception e) {
                        isDownloading = false;
                    }
                } else if (item instanceof CartoonChapter) {
                    // A cartoon chapter counts as downloading when the icon cache holds a
                    // non-empty entry for its book and chapter.
                    isDownloading = !StringUtil.isEmpty(IconCache.getInstance().getEntry(item.getBookId(), item.getChapterId()));
                }
            }
            // 已下载或正在下载，checkStatus置为disable
            if (hadStorage || isDownloading) {
                // Matched items are only raised to 2 here. Items that do not match keep whatever
                // status they came with.
                item.mCheckStatus = 2;
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T data = items.get(i);
        BaseItemHolder holder;
        // A recycled view keeps the holder made for the item that first created it. So a list that
        // mixes ChapterBean and other items would pass an item to a holder of the other kind.
        if (view == null) {
            holder = createItemView(context, data);
            view = holder.itemView;
            view.setTag(holder);
        } else {
            holder = (BaseItemHolder) view.getTag();
        }
        holder.bindView(holder, data);
        return view;
    }

    private BaseItemHolder createItemView(Context context, T data) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Rows get 10 dip of left padding and 16 dip of right padding, and no vertical padding.
        rootLayout.setPadding(Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 16), 0);
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anything that is not a ChapterBean, including CartoonChapter, gets a CartoonItemHolder.
        return data instanceof ChapterBean ?
                new ChapterDownloadHolder(rootLayout, context) : new CartoonItemHolder(rootLayout, context);
    }

}
