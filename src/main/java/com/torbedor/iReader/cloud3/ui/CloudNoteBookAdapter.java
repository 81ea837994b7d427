/*
 * Lists books with their note counts. Books are appended through addBooks, and each row shows the
 * name, the update date and the sum of notes and scaled notes. The cover comes from the bitmap
 * cache or is fetched from the cover URL into a file named after the book. updateBook copies fresh
 * counts into the entry with the same bookId and drops that entry once its total is zero or less.
 * toggleSelectMode hides the counts on the next bind. Each row's click goes to a
 * CloudItemClickListener built with the bound book, and NoteCoverListener applies a downloaded
 * cover only if the row still waits for that path.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;

/**
 * 书籍列表项的适配器
 */
public class CloudNoteBookAdapter extends BaseAdapter {

    /**
     * Stored by setListener; this file never calls it.
     */
    public interface BookClickListener {
        void onBookClicked(BookSyncInfo book);
    }

    /**
     * coverPath records which cover file the row currently waits for, and NoteCoverListener
     * compares it with each response's cache key.
     */
    class NoteBookHolder {
        TextView nameView, timeView, countView;
        ImageView coverView;
        RelativeLayout lineBg;
        String coverPath;
        BookSyncInfo book;
    }

    Context context;
    /**
     * Read only while binding, so a toggle shows only after notifyDataSetChanged.
     */
    private boolean inSelectMode;
    BookClickListener listener;
    /**
     * Null until the first addBooks call; getCount and getItem treat null as empty.
     */
    private ArrayList<BookSyncInfo> books;

    public void setListener(BookClickListener listener) {
        this.listener = listener;
    }

    public CloudNoteBookAdapter(Context context) {
        this.context = context;
        this.inSelectMode = false;// 默认是不在选择状态
    }

    /**
     * Appends at the end, since getCount equals the list size, and does not redraw, so the caller
     * must call notifyDataSetChanged. A null argument only makes sure the list exists.
     */
    public void addBooks(ArrayList<BookSyncInfo> books) {
        if (this.books == null) {
            this.books = new ArrayList<>();

        }
        if (books != null) {
            this.books.addAll(this.getCount(), books);
        }
    }

    /**
     * 切换选择状态
     */
    public boolean toggleSelectMode() {
        // Returns the new mode.
        inSelectMode = !inSelectMode;
        return inSelectMode;
    }

    /**
     * Matches on bookId with equals and copies four counts into the stored entry. If the entry's
     * total is zero or less, it is removed. A null book or bookId matches nothing, and nothing is
     * redrawn here.
     */
    public void updateBook(BookSyncInfo book) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            BookSyncInfo sb = (BookSyncInfo) getItem(i);
            if (book != null && book.bookId != null && book.bookId.equals(sb.bookId)) {
                sb.noteNum = book.noteNum;
                sb.markNum = book.markNum;
                sb.noteScaleNum = book.noteScaleNum;
                sb.totalNum = book.totalNum;
                if (sb.totalNum <= 0) {
                    removeBookAt(i);
                }
                // Stops at the first match; this also matters after a removal, because the indices
                // have shifted and count is out of date.
                break;
            }
        }
    }

    private void removeBookAt(int position) {
        if (books != null) {
            books.remove(position);
        }
    }

    /**
     * 清除所有项的勾选状态
     */
    public void clearSelection() {
        // getCount returns 0 for a null list, so the loop is skipped and the list is only redrawn.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            BookSyncInfo sb = books.get(i);
            sb.checked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 返回长度
     */
    @Override
    public int getCount() {
        return (books == null) ? 0 : books.size();
    }

    /**
     * 通过指定索引获取列表项
     */
    @Override
    public Object getItem(int position) {
        // Returns null only while the list is null; an out-of-range position is passed straight to
        // ArrayList.get.
        return (books == null) ? null : books.get(position);
    }

    /**
     * 列表项id和索引一致
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取列表项View
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        BookSyncInfo item = (BookSyncInfo) getItem(position);
        View v;
        NoteBookHolder h;
        if (convertView == null) {
            // Inflated with no parent, which the SuppressLint on this method covers.
            RelativeLayout l = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cloud_note_book_item, null);
            v = l;
            h = new NoteBookHolder();
            h.nameView = (TextView) l.findViewById(R.id.cloudNoteName);
            h.timeView = (TextView) l.findViewById(R.id.cloudNoteBookTime);
            h.countView = (TextView) l.findViewById(R.id.cloudNoteBookNum);
            h.coverView = (ImageView) l.findViewById(R.id.cloudNoteBookCover);
            h.lineBg = (RelativeLayout) l.findViewById(R.id.lineBg);
            Bitmap defaultCoverBitmap = VolleyLoader.getInstance().get(context,
                    R.drawable.booklist_channel_cover);
            DrawableCover cover = new DrawableCover(context, null, defaultCoverBitmap, null, -1);
            h.coverView.setImageDrawable(cover);
            // The background and placeholder cover are set only on new rows; recycled rows keep
            // theirs.
            l.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        } else {
            v = convertView;
            h = (NoteBookHolder) convertView.getTag();
        }
        // Reapplied on every bind so the holder stays on the view.
        v.setTag(h);
        bindBook(h, item);
        return v;
    }

    /**
     * 绑定书籍到指定的持有者
     *
     * @param h 项持有者
     * @param b 需要绑定的书籍
     */
    private void bindBook(final NoteBookHolder h, BookSyncInfo b) {
        // Shows notes plus scaled notes, so 3 and 2 display as 5; markNum is not included.
        h.countView.setText(String.valueOf(b.noteNum + b.noteScaleNum));
        h.nameView.setText(PATH.getBookNameNoQuotation(b.name));
        // updateTime goes through android.text.format.DateFormat using the same year-month-day
        // pattern.
        String timeStr =(String) DateFormat.format("yyyy-MM-dd", b.updateTime);
        h.timeView.setText(timeStr);
        // 选择状态下隐藏数量
        h.countView.setVisibility(inSelectMode ? View.GONE : View.VISIBLE);
        // bookId serves as the server cover id below, while the cover's cache key and file path
        // are built from the book name.
        String cover = b.bookId;

        // 封面加载
        // 拼封面路径
        h.coverPath = PATH.getCoverDir() + b.name + ".jpg";
        // 从缓存获取封面
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(h.coverPath);
        // Only a DrawableCover, which getView installs on new rows, gets a real cover; any other
        // drawable is left alone.
        Drawable coverDrawable = h.coverView.getDrawable();
        if (null != coverDrawable && coverDrawable instanceof DrawableCover) {
            DrawableCover drawableCover = (DrawableCover) coverDrawable;
            // On a cache miss the animation is reset and a download is requested. A URL is built
            // only when bookId is non-empty, not "0" and numeric; otherwise an empty URL is
            // passed.
            if (BitmapUtil.isInvalid(bitmap)) {
                drawableCover.resetAnim(h.coverView);
                String iconUrl = "";
                if (!StringUtil.isEmptyNull(cover) && !cover.equals("0") && (StringUtil.isNumeric(cover))) {
                    iconUrl = URL.URL_COVER_DOWNLOAD + cover;
                    iconUrl = URL.appendURLParam(iconUrl);
                }
                VolleyLoader.getInstance().get(iconUrl, h.coverPath, new NoteCoverListener(this, h, drawableCover));
            } else {
                // A cached bitmap is shown at once, without the fade animation.
                drawableCover.setCover(bitmap);
                drawableCover.invalidateSelf();
            }
        }
        // A new listener is built on every bind so that a recycled row acts on the book it now
        // shows.
        h.lineBg.setOnClickListener(new CloudItemClickListener(this, b));
    }

}
