/*
 * Binds reserved-book items to list rows and deletes the selected ones on the server. bindHolder
 * fills each row with the author and name (passing the presenter's shared search keyword), the
 * cover, an optional discount/buy label, and either the checkbox for selection mode or the time
 * and arrow for normal mode. Row, checkbox, buy and cover callbacks are separate listener classes
 * that hold this adapter and read its presenter and selection state. onBooksRemoved joins the
 * selected items' ids, ISBNs and list positions into comma-separated strings and hands them to a
 * CloudReserveDeleter. DeleteCancelListener and DeleteResultCallback then work through deleteTask.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudSection.CloudSectionItem;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import app.cloud.CloudReserveDeleter;

/**
 * 书籍Adapter
 */
public class CloudBookAdapter extends CloudBaseAdapter<CloudSectionItem> {

	/**
	 * Set through setSourceInfo and read by the buy and row listeners; while it is null, those
	 * clicks open no page and send no analytics event.
	 */
	CloudPresenter presenter;

	public void setSourceInfo(CloudPresenter presenter) {
		this.presenter = presenter;
	}


	public CloudBookAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindHolder(ViewHolder holder, CloudSectionItem bookSyncInfo) {
		
        holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
		holder.statusView
				.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));

		holder.setAuthorText(bookSyncInfo.author, CloudPresenter.searchKeyword);

		holder.setNameText(bookSyncInfo.name, CloudPresenter.searchKeyword);
		// 封面
		holder.extra = FileDownloadConfig.getDownloadFullIconPathHashCode(bookSyncInfo.picUrl);
			// holder.extra is the cache key for this row's cover; CloudCoverImageListener compares
			// a finished load against it, so an image for a book the row no longer shows is
			// dropped.
			Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.extra);
			Drawable drawable = holder.cover.getDrawable();
            // The cover changes only when the ImageView already holds a DrawableCover; otherwise
            // the row keeps whatever it shows.
            if (drawable != null && drawable instanceof DrawableCover) {
				final DrawableCover cover = (DrawableCover) drawable;

                // If BitmapUtil reports the cached bitmap as recycled, the cover animation is
                // reset and the image is requested by URL under the same key; otherwise the cached
                // bitmap is drawn at once.
                if (BitmapUtil.isRecycled(bitmap)) {
					cover.resetAnim(holder.cover);
					VolleyLoader.getInstance().get(bookSyncInfo.picUrl, holder.extra, new CloudCoverImageListener(this, holder, cover));

				} else {
					cover.setCover(bitmap);
					cover.invalidateSelf();
                }
			}
        
        holder.statusView.setVisibility(View.GONE);

         //折扣 
        if (!selectionLocked && !TextUtils.isEmpty(bookSyncInfo.bottom) && !TextUtils.isEmpty(bookSyncInfo.buyUrl)) {
            // The discount label appears only outside selection mode and only when both the bottom
            // text and a buy URL are non-empty.
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountView.setText(bookSyncInfo.bottom);
            holder.discountView.setOnClickListener(new CloudBuyClickListener(this, bookSyncInfo));
        } else {
            // Clearing the listener keeps a hidden label in a reused row from keeping an earlier
            // item's buy action.
            holder.discountView.setOnClickListener(null);
            holder.discountView.setVisibility(View.GONE);
        }

		// Selection mode shows the raw createTime and a checkbox that mirrors mSelect; the arrow
		// is made INVISIBLE rather than GONE, so it still takes up space.
		if (selectionLocked) {
			holder.timeView.setText(bookSyncInfo.createTime);
			holder.selectBox.setChecked(bookSyncInfo.mSelect);
			holder.selectBox.setVisibility(View.VISIBLE);
			holder.selectBox.setOnClickListener(new CloudCheckClickListener(this, bookSyncInfo));
			holder.arrowView.setVisibility(View.INVISIBLE);
		} else {
			String reserveTime = String.format("预订时间：" + bookSyncInfo.createTime);
			// Screens narrower than 720 pixels get only the raw time. A 1080-pixel-wide screen
			// gets the prefixed reservation label.
			if (metrics.widthPixels < 720)
            {
				holder.timeView.setText(bookSyncInfo.createTime);
			}
            else
            {
                holder.timeView.setText(reserveTime);
            }
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.selectBox.setVisibility(View.INVISIBLE);
			// The hidden checkbox is unchecked so it shows no stale state when selection mode is
			// entered again.
			holder.selectBox.setChecked(false);
		}
		// A new listener on every bind captures the current item and holder.
		holder.root.setOnClickListener(new CloudItemOnClickListener(this, bookSyncInfo, holder));

	}



	@Override
	protected void onBooksRemoved() {

    	// A network type of -1 is treated as offline: a toast is shown and nothing is sent.
    	if (Device.getNetType() == -1) {
			APP.showToast(R.string.tip_net_error);
			return;
		}

		StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        StringBuilder builder3 = new StringBuilder();
		// When items is null or empty, all builders stay empty, so no dialog is shown and no
		// request is made.
		int size = items != null ? items.size() : 0;
		if (size > 0) {
			// All three builders grow together for each selected item, so trimming based on the
			// first builder's length is valid for the others. For example, selected indices 1 and
			// 3 yield positions "1,3" once the trailing comma is removed.
			for (int i = 0; i < size; i++) {
				CloudSectionItem info = items.get(i);
	    		if (info.mSelect) {
					builder.append(String.valueOf(info.id));
					builder.append(",");
                    builder2.append(String.valueOf(info.isbn));
                    builder2.append(",");
                    builder3.append(String.valueOf(i));
                    builder3.append(",");
				}
			}
			if (builder.length() > 0) {
				builder = builder.deleteCharAt(builder.length() - 1);
                builder3 = builder3.deleteCharAt(builder3.length() - 1);
                builder2 = builder2.deleteCharAt(builder2.length() - 1);
			}
		}
		if (builder.length() > 0) {
			// The progress dialog is shown before the request so DeleteCancelListener can cancel
			// deleteTask; DeleteResultCallback hides the dialog when a result arrives.
			APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new DeleteCancelListener(this), null);
            deleteTask = new CloudReserveDeleter(builder.toString(), builder2.toString(), builder3.toString());
            deleteTask.delete(new DeleteResultCallback(this));
		}
	}

    /**
     * Replaced on each delete and read by DeleteCancelListener to cancel the request in flight.
     */
    CloudReserveDeleter deleteTask;

}
