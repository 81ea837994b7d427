/*
 * Backs a list with the activity's cloudBooks. Each row shows a cover, a name and an author.
 * Outside pick mode it also shows add or delete buttons that follow the activity's selection
 * state. A cover is first looked up in the local cache under the cover directory. If it is
 * missing, it is downloaded by book id into that same path, and CoverImageListener2 updates the
 * row's DrawableCover. Recycled rows keep and reuse their DrawableCover.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.iReader.ui.view.DrawableCover;

class CloudBookListAdapter extends BaseAdapter {
    final ActivityBookListAddBook activity;

    CloudBookListAdapter(ActivityBookListAddBook activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the activity's list directly, so the adapter must be notified whenever the
        // activity changes cloudBooks.
        return activity.cloudBooks.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, and getView then returns the row without binding it.
        return (position >= activity.cloudBooks.size()) ? null : activity.cloudBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.book_list__clound_book_item_view, parent, false);
        }

        CloudBook cloudBook = (CloudBook) getItem(position);
        if (cloudBook != null) {
            View bookRoot = convertView.findViewById(R.id.book_list__clound_book_item_view__book_root);
            bookRoot.setVisibility(View.VISIBLE);
            // The cleaned name is both displayed and used to build the cover file name.
            String bookName = PATH.getBookNameNoQuotation(cloudBook.bookName);
            ImageView bookIconView = (ImageView) convertView
                    .findViewById(R.id.book_list__clound_book_item_view__book_icon);
            // For example, a book named Foo maps to the cover directory followed by Foo.jpg.
            String coverPath = PATH.getCoverDir() + bookName + ".jpg";
            // The default cover's size sets both the cache lookup size and the download size, so
            // covers match the placeholder.
            Bitmap defaultBmp = VolleyLoader.getInstance().get(activity, R.drawable.booklist_channel_cover);
            int width = defaultBmp.getWidth();
            int height = defaultBmp.getHeight();
            Bitmap coverBitmap = VolleyLoader.getInstance().getCachedBitmap(coverPath, width, height);

            DrawableCover coverDrawable;
            // A recycled row keeps its DrawableCover, and only the cover path and bitmap change.
            // Otherwise a new one starts with the default bitmap and the book's type.
            if ((bookIconView.getDrawable() != null) && (bookIconView.getDrawable() instanceof DrawableCover)) {
                coverDrawable = (DrawableCover) bookIconView.getDrawable();
            } else {
                coverDrawable = new DrawableCover(activity, null, defaultBmp, null, cloudBook.bookType);
                bookIconView.setImageDrawable(coverDrawable);
            }
            // The path is reset on every bind so the reused drawable follows the book now shown in
            // this row.
            coverDrawable.mCoverPath = coverPath;

            // With no cached bitmap, the cover animation is reset and a download starts. With an
            // empty book id, no download is made and the default cover stays.
            if (BitmapUtil.isEmptyBitmap(coverBitmap)) {
                coverDrawable.resetAnim(bookIconView);
                String id = cloudBook.bookId;
                if (!StringUtil.isEmpty(id)) {
                    String coverUrl = URL.URL_COVER_DOWNLOAD + id;
                    coverUrl = URL.appendURLParam(coverUrl);
                    VolleyLoader.getInstance().get(coverUrl, coverDrawable.mCoverPath,
                            new CoverImageListener2(this, coverDrawable, bookIconView),
                            width, height);
                }
            } else {
                // A cached cover is applied at once, and invalidateSelf makes the drawable redraw
                // with it.
                coverDrawable.setCover(coverBitmap);
                coverDrawable.invalidateSelf();
            }
            TextView nameView = (TextView) bookRoot.findViewById(R.id.book_list__clound_book_item_view__book_name);
            nameView.setText(bookName);
            TextView authorView = (TextView) bookRoot.findViewById(R.id.book_list__clound_book_item_view__author);
            authorView.setText(cloudBook.author);
            View addView = convertView.findViewById(R.id.book_list__clound_book_item_view__add);
            View deleteView = convertView.findViewById(R.id.book_list__clound_book_item_view__delete);

            // 根据书单信息来显示增删按钮
            if (activity.isPickMode()) {
                addView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            } else {
                // The add button gets a framed background whose frame color changes when pressed;
                // the delete button gets a fixed gray frame.
                RoundRectDrawable addNormalDrawable = new RoundRectDrawable(0);
                addNormalDrawable.setFrameColor(Color.rgb(0xe8, 0x55, 0x4d));
                addNormalDrawable.setHasFrame(true);
                RoundRectDrawable addPressedDrawable = new RoundRectDrawable(0);
                addPressedDrawable.setFrameColor(Color.rgb(0xc2, 0x44, 0x3e));
                addPressedDrawable.setHasFrame(true);
                Drawable addBackgroundDrawable = UiUtil.getPressedStatesDrawable(addNormalDrawable,
                        addPressedDrawable);
                addView.setBackgroundDrawable(addBackgroundDrawable);

                RoundRectDrawable deleteBackgroundDrawable = new RoundRectDrawable(0);
                deleteBackgroundDrawable.setFrameColor(Color.rgb(0x99, 0x99, 0x99));
                deleteBackgroundDrawable.setHasFrame(true);
                deleteView.setBackgroundDrawable(deleteBackgroundDrawable);

                // Exactly one of the two buttons is shown, chosen by whether the activity has this
                // book selected.
                if (activity.isBookSelected(cloudBook.bookId)) {
                    addView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    addView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
}
