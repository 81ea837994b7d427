/*
 * Binds the user's cloud book list into rows and runs the list's batch actions. bindHolder settles
 * each book's shelf flag and local path from the database, and picks either a local cover path or
 * a cover URL as holder.extra. It then wires click listeners that depend on selectionLocked.
 * Outside selection mode, updateButton derives the status button from book.flags, the file on disk
 * and any download task. onBooksRemoved deletes selected books through CloudBookDeleter and
 * onBatchAction imports through CloudBookImportThread. Each keeps its task in a field and passes
 * this adapter to the progress dialog's cancel listener.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.download.BookDownloadManager;
import app.bookshelf.sync.CloudSyncManager;
import app.cloud.CloudBookDeleter;
import app.cloud.CloudBookImportThread;
import download.DownloadInfo2;
import app.valvivio.ValviVioHelper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;

public class CloudShelfAdapter extends CloudBaseAdapter<LocalBook> {

    /**
     * Import task from onBatchAction; null until the first batch action.
     */
    CloudBookImportThread addTask;
    /**
     * Delete task from onBooksRemoved; assigned only when at least one selected book is eligible
     * for deletion.
     */
    CloudBookDeleter deleteTask;

    /**
     * One shared callback receives every delete result for this adapter.
     */
    private CloudBookDeleter.DeleteCallback deleteListener = new DeleteResultListener(this);

    public CloudShelfAdapter(Context context) {
        super(context);
    }

    /**
     * Linear scan comparing each item's book path with equals; it returns the first match, and a
     * null path matches nothing, so the result is null.
     */
    public LocalBook findByPath(String path) {
        LocalBook book;
        for (int i = 0, count = getCount(); i < count; ++i) {
            book = itemAt(i);
            if (book.getBookPath().equals(path)) {
                return book;
            }
        }
        return null;
    }

    /**
     * Counts items whose shelf flag is false, and gives 0 when the list is unset; flags are
     * refreshed only when rows are bound.
     */
    public int countNotInBookShelf() {
        int result = 0;
        if (items != null) {
            for (int i = 0, len = items.size(); i < len; i++) {
                LocalBook item = items.get(i);
                if (!item.mIsInBookShelf) {
                    result++;
                }
            }
        }
        return result;
    }

    @Override
    protected void bindHolder(final ViewHolder holder, final LocalBook item) {
        if (!item.mIsInBookShelf) {
            // Only unmarked books are looked up by bookId. A found record also supplies the local
            // path, but only when its file name contains a dot; otherwise the book keeps its own
            // path.
            BookItem book = DBAdapter.getInstance().queryBookID(item.bookId);
            if (book != null) {
                item.mIsInBookShelf = true;
                if (book.mFile != null && book.mFile.contains(".")) {
                    item.setBookPath(book.mFile);
                }
            } else {
                item.mIsInBookShelf = false;
            }
        }

        holder.setAuthorText(item.fileName, CloudPresenter.searchKeyword);
        holder.setNameText(PATH.getBookNameNoQuotation(item.getBookName()), CloudPresenter.searchKeyword);

        // modifyTime is used directly as milliseconds, unlike the album list, which scales
        // seconds.
        date.setTime(item.modifyTime);
        String timeStr = dateFormat.format(date);
        if (selectionLocked) {
            holder.timeView.setText(timeStr);
            if (item.mIsInBookShelf) {
                holder.includeView.setVisibility(View.VISIBLE);
            } else {
                holder.includeView.setVisibility(View.INVISIBLE);
            }
            holder.selectBox.setChecked(item.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setOnClickListener(new BookActionClickListener(this,item));

            holder.statusView.setVisibility(View.GONE);
            holder.root.setOnClickListener(new BookSelectClickListener(this, item, holder));
        } else {
            // The purchase-time format string comes from resources; screens narrower than 720 px
            // show only the time.
            String timeText = String.format(context.getResources().getString(R.string.cloud_buyBookTime), timeStr);
            if (metrics.widthPixels < 720) {
                timeText = timeStr;
            }
            holder.timeView.setText(timeText);

            holder.statusView.setVisibility(View.VISIBLE);
            updateButton(holder.statusView, item);

            holder.includeView.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);

            holder.statusView.setTag(item);
            // Unlike the album list, the status button uses the single clickListener field instead
            // of a per-row listener, with the book stored as the view's tag just above.
            holder.statusView.setOnClickListener(clickListener);
            holder.root.setOnClickListener(new BookItemClickListener(this));
        }

        // A downloaded file gives a local cover path; otherwise the key is the cover URL built
        // from type 9 and the bookId.
        if (FILE.isExist(item.getBookPath())) {
            holder.extra = PATH.getBookCoverPath(item.getBookPath());
        } else {
            holder.extra = CloudSyncManager.getCoverUrl(9, item.bookId);
        }

        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.extra);
        // 背景图
        Drawable drawable = holder.cover.getDrawable();
        if (drawable != null && drawable instanceof DrawableCover) {
            DrawableCover cover = (DrawableCover) drawable;

            // On a cache miss the cover is fetched from URL_COVER_DOWNLOAD plus the bookId, but
            // stored under holder.extra, so even a local-path key is filled from the network.
            if (BitmapUtil.isInvalid(bitmap)) {
                cover.resetAnim(holder.cover);
                String bookId = String.valueOf(item.bookId);
                if (!StringUtil.isEmpty(bookId)) {
                    String url = URL.URL_COVER_DOWNLOAD + bookId;
                    url = URL.appendURLParam(url);
                    VolleyLoader.getInstance().get(url, holder.extra, new BookCoverListener(this, holder, cover));
                }
            } else {
                cover.setCover(bitmap);
                cover.invalidateSelf();
            }
        }
    }

    @Override
    public void updateButton(TextView btn, LocalBook book) {
        // flags caches the derived status. When it is 0 the status is not yet known, so the file
        // and the download task are checked and the result is stored back; any other value is
        // reused as is.
        int status = book.flags, bgResId = R.drawable.shape_cloud_button_blue_selector;

        if (status == 0) {
            String bookPath = book.getBookPath();
            // An existing file gives status 4; otherwise a download task's status is copied, and
            // with no task the status stays 0.
            if (FILE.isExist(bookPath)) {
                status = 4;
                book.flags = status;
            } else {
                DownloadInfo2 task = BookDownloadManager.getInstance().getTaskInfo(bookPath);
                if (task != null) {
                    status = task.status;
                    book.flags = status;
                }
            }
        }

        String text;
        int color;
        // Books of this format skip the download states and show only open or add, chosen by the
        // shelf flag.
        if (CartoonUtils.isTypeTwo(book.bookFormat)) { // 直接按添加书架处理
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                color = context.getResources().getColor(R.color.colorOther4);
            } else {
                text = APP.getString(R.string.add_to_bookshelf);
                color = context.getResources().getColor(R.color.color_common_text_accent);
                bgResId = R.drawable.shape_cloud_button_red_selector;
            }
        } else {
            // Status 1 or 3 shows the downloading text on a transparent background, 4 shows open
            // or add, and any other value shows download or add. For example, a shelved book with
            // no file and no task keeps status 0 and shows the download label.
            switch (status) {
                case 1:
                case 3:
                    text = context.getString(R.string.cloud_down_ing);
                    color = context.getResources().getColor(R.color.color_common_text_accent);
                    bgResId = R.color.transparent;
                    break;
                case 4:
                    if (book.mIsInBookShelf) {
                        text = APP.getString(R.string.plugin_open);
                        color = context.getResources().getColor(R.color.colorOther4);
                    } else {
                        text = context.getString(R.string.add_to_bookshelf);
                        color = context.getResources().getColor(R.color.color_common_text_accent);
                        bgResId = R.drawable.shape_cloud_button_red_selector;
                    }
                    break;
                default:
                    if (book.mIsInBookShelf) {
                        text = APP.getString(R.string.plugin_down);
                        color = context.getResources().getColor(R.color.colorOther4);
                    } else {
                        text = context.getString(R.string.add_to_bookshelf);
                        color = context.getResources().getColor(R.color.color_common_text_accent);
                        bgResId = R.drawable.shape_cloud_button_red_selector;
                    }
                    break;
            }
        }

        btn.setBackgroundResource(bgResId);
        btn.setText(text);
        btn.setTextColor(color);
    }

    @Override
    protected void onBooksRemoved() {
        // Records whether any selected book was left out because it has a download task.
        boolean hasLocal = false;
        // A net type of -1 stops the removal with a network error toast before any item is
        // examined.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            StringBuilder itemIndex = new StringBuilder();
            StringBuilder itemIds = new StringBuilder();
            if (items != null && items.size() > 0) {
                for (int i = 0, len = items.size(); i < len; i++) {
                    LocalBook book = items.get(i);
                    if (book.mSelect) {
                        String filePath = book.getBookPath();
                        DownloadInfo2 task = BookDownloadManager.getInstance().getTaskInfo(filePath);
                        // Selected books with a task in either download manager are left out of
                        // the delete request and only trigger the tip toast.
                        if (task == null && !ValviVioHelper.hasDownloadTasks(book.bookId)) {
                            // Ids and list indexes are collected side by side as comma-separated
                            // text. For example, selecting indexes 0 and 2 with ids 11 and 15
                            // gives "11,15" and "0,2" once the trailing commas are cut.
                            itemIds.append(String.valueOf(book.bookId)).append(",");
                            itemIndex.append(String.valueOf(i)).append(",");
                        } else {
                            hasLocal = true;
                        }
                    }
                }
                // Both builders always get the same number of entries, so checking one length is
                // enough to trim both.
                if (itemIds.length() > 0) {
                    itemIds = itemIds.deleteCharAt(itemIds.length() - 1);
                    itemIndex = itemIndex.deleteCharAt(itemIndex.length() - 1);
                }
            }

            // The dialog and the delete run only when at least one id was collected; the tip toast
            // can show with or without them.
            if (itemIds.length() > 0) {
                APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new PrimaryCancelListener(this), null);
                deleteTask = new CloudBookDeleter(itemIds.toString(), itemIndex.toString());
                deleteTask.delete(deleteListener);
            }
            if (hasLocal) {
                APP.showToast(R.string.cloud_book_delete_tips);
            }
        }
    }


    @Override
    protected void onBatchAction(final CloudFragment.PageChangeListener callback) {
        APP.OnProgressCancelListener listener = new SecondaryCancelListener(this);
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), listener, null);
        // The task receives the page callback and the adapter's whole item list.
        addTask = new CloudBookImportThread(callback, items);
        addTask.start();
    }
}
