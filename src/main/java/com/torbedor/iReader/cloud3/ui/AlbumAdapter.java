/*
 * Binds purchased audio albums into cloud list rows and starts the batch add-to-bookshelf action.
 * bindHolder settles each album's shelf flag, sets the name and author with the current search
 * keyword, and loads the cover through VolleyLoader, keyed by holder.extra. It then wires click
 * listeners that depend on selectionLocked: selection mode toggles selection, and the normal mode
 * goes through AlbumActionClickListener. onBatchAction keeps its task in addTask, where
 * AddBookshelfCancelListener reaches it. setSourceInfo must run before a status tap, since the
 * action listener dereferences presenter.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.bookshelf.sync.CloudSyncManager;
import app.cloud.CloudAlbumSaveThread;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;

public class AlbumAdapter extends CloudBaseAdapter<Album> {
    /**
     * Batch add task from onBatchAction; null until the first batch action, and read by
     * AddBookshelfCancelListener to cancel it.
     */
    CloudAlbumSaveThread addTask;
    /**
     * Set by setSourceInfo; AlbumActionClickListener uses it to open the player and to read the
     * view's sort type.
     */
    CloudPresenter presenter;

    public AlbumAdapter(Context context) {
        super(context);
    }

    public void setSourceInfo(CloudPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void bindHolder(final ViewHolder holder, final Album item) {
        //update add status
        if (!item.mIsInBookShelf) {
            // The database is queried only while the flag is false; once an album is marked as on
            // the shelf, later binds skip the lookup.
            if (DBAdapter.getInstance().queryBookID(item.id, item.type) != null) {
                item.mIsInBookShelf = true;
                holder.statusView.setText(APP.getString(R.string.plugin_open));
                holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
                holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));
            } else {
                item.mIsInBookShelf = false;
                holder.statusView.setText(APP.getString(R.string.add_to_bookshelf));
                holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
                holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
            }
        } else {
            holder.statusView.setText(APP.getString(R.string.plugin_open));
            holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
            holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));
        }
        holder.setAuthorText(item.author, CloudPresenter.searchKeyword);
        holder.setNameText(PATH.getBookNameNoQuotation(item.name), CloudPresenter.searchKeyword);
        holder.voiceIcon.setVisibility(View.VISIBLE);
        //更新封面图
        holder.extra = FileDownloadConfig.getDownloadFullIconPathHashCode(CloudSyncManager.getCoverUrl(item.type, item.id));

        // holder.extra is the cover cache key; AlbumCoverListener compares replies against it, so
        // a recycled row ignores covers for an album it no longer shows.
        final Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.extra);
        // 背景图
        Drawable drawable = holder.cover.getDrawable();
        // Only a DrawableCover is updated; any other drawable leaves the cover image as it is.
        if (drawable != null && drawable instanceof DrawableCover) {
            DrawableCover cover = (DrawableCover) drawable;

            // On a cache miss the cover goes back to its loading animation and is fetched from the
            // network; on a hit the cached bitmap is set at once without animation.
            if (BitmapUtil.isInvalid(bitmap)) {
                cover.resetAnim(holder.cover);
                VolleyLoader.getInstance().get(CloudSyncManager.getCoverUrl(item.type, item.id), holder.extra, new AlbumCoverListener(this, holder, cover));
            } else {
                cover.setCover(bitmap);
                cover.invalidateSelf();
            }
        }

        // assetsTime is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
        // 1500000000000; the shared date object is reused on every bind.
        date.setTime(item.assetsTime * 1000L);
        String timeStr = dateFormat.format(date);
        // In selection mode the row shows the bare time, a marker for shelved albums and a
        // checkbox; the checkbox and the whole row both toggle selection.
        if (selectionLocked) {
            holder.timeView.setText(timeStr);
            if (item.mIsInBookShelf) {
                holder.includeView.setVisibility(View.VISIBLE);
            } else {
                holder.includeView.setVisibility(View.INVISIBLE);
            }

            holder.selectBox.setChecked(item.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setOnClickListener(new AlbumAddClickListener(this, item));

            holder.statusView.setVisibility(View.GONE);
            holder.root.setOnClickListener(new AlbumSelectClickListener(this, item, holder));
        } else {
            String timeText = String.format("购买时间：%s", timeStr);
            // Screens narrower than 720 px show only the time, without the purchase-time prefix.
            if (metrics.widthPixels < 720) {
                timeText = timeStr;
            }
            holder.timeView.setText(timeText);

            holder.includeView.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);

            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setTag(item);
            // A new listener is made on each bind so it holds this row's current album and holder.
            holder.statusView.setOnClickListener(new AlbumActionClickListener(this, item, holder));

            holder.root.setOnClickListener(new AlbumItemClickListener(this));
        }
    }

    @Override
    protected void onBatchAction(final CloudFragment.PageChangeListener callback) {
        // The cancel listener reads addTask when the dialog is cancelled, so it reaches the task
        // assigned below.
        APP.OnProgressCancelListener listener = new AddBookshelfCancelListener(this);
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), listener, null);
        // The task receives the page callback and the adapter's whole item list.
        addTask = new CloudAlbumSaveThread(callback, items);
        addTask.start();
    }
}
