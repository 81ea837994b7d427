/*
 * Lets the user pick a cover for one book from a grid of nine cells: the book's default cover,
 * seven bundled preset images and a custom cell that opens a local image picker. onCreate reads
 * the book path and finds the grid. onAttachedToWindow loads the book from DBAdapter and builds
 * the adapter. Each click either writes a new cover path back to the database or starts the
 * picker, whose outcome is re-read in onActivityResult. The shared coverPath field holds the
 * chosen cover and decides which cell is drawn as selected.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.bookshelf.sync.CloudSyncManager;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;

public class ActivityUpdateCover extends ActivityBase {
    private GridView coverGrid;
    private CoverAdapter coverAdapter;
    /**
     * Path key of the book being edited, from the "BookPath" extra. Every DBAdapter lookup here
     * uses it, so it must be set before onAttachedToWindow runs.
     */
    private String bookPath;
    /**
     * Cover path currently assigned to the book. Each bind compares it against the cell's item
     * through matchesSelection to draw the selection mark.
     */
    private String coverPath;
    /**
     * Book name drawn onto the default and preset covers. It is also part of the file name under
     * which a preset cover is saved.
     */
    private String bookName;
    private LayoutInflater inflater;

    /**
     * One selectable cover: its kind, its image path, the caption shown under the cell and the
     * text color used to draw the book name on it.
     */
    private class CoverItem {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_PRESET = 1;
        public static final int TYPE_CUSTOM = 2;

        private int type;
        private String path;
        private String title;
        /**
         * Decimal string of the caption's hashCode. onCoverClick embeds it in the file name of a
         * saved preset cover, which is how that cover is recognized when the screen is opened
         * again.
         */
        private String titleHash;
        private int color;

        public CoverItem(int type, String path, String title, int color) {
            this.type = type;
            this.path = path;
            this.title = title;
            this.color = color;
            this.titleHash = String.valueOf(title == null ? "" : title.hashCode());
        }

        /**
         * A cell is selected when the current cover path contains this item's title hash (the
         * saved preset file name) or equals the item's path exactly (default cover, or a preset
         * right after it is clicked). currentCover must not be null.
         */
        private boolean matchesSelection(String currentCover) {
            return currentCover.contains(titleHash) || currentCover.equals(path);
        }
    }

    /**
     * Holder kept in each cell's tag. onCoverClick reads it back from the clicked view to learn
     * the chosen item and to take the bitmap that cell has drawn.
     */
    private class CoverViewHolder {
        private SelectedView coverView;
        private TextView nameView;
        private CoverItem item;
    }

    /**
     * Adapter over a fixed array; a null array gives an empty grid.
     */
    private class CoverAdapter extends BaseAdapter {
        private CoverItem[] items;

        private CoverAdapter(CoverItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its child views looked up once; a recycled cell gets its
            // holder back from the tag. Either way the holder is re-tagged and given this
            // position's item before binding, so a reused cell never keeps its old item.
            CoverViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.book_cover_item, null);

                holder = new CoverViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.Cover_name);
                holder.coverView = (SelectedView) convertView.findViewById(R.id.Cover_item_image);
            } else {
                holder = (CoverViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            holder.item = (CoverItem) getItem(position);
            bindHolder(holder);
            return convertView;
        }

        /**
         * Sets the caption, bitmap, overlay text and selection mark for one cell. Default covers
         * are loaded at the size of the bundled default drawable; presets at the shelf cell size.
         */
        private void bindHolder(CoverViewHolder holder) {
            holder.nameView.setText(holder.item.title);

            Bitmap bitmap = null;
            String name = null;
            Bitmap defaultCover = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.cover_default_new);
            holder.coverView.enableDrawDefaultBG();
            switch (holder.item.type) {
                case CoverItem.TYPE_DEFAULT:
                    bitmap = VolleyLoader.getInstance()
                            .get(holder.item.path, defaultCover.getWidth(), defaultCover.getHeight());
                    // The book name is drawn only when the book's own cover bitmap is invalid;
                    // with a valid bitmap the drawn text is empty.
                    name = BitmapUtil.isInvalid(bitmap) ? bookName : "";
                    holder.coverView.setFont(name, holder.item.color);
                    break;
                case CoverItem.TYPE_PRESET:
                    // Presets always carry the book name in the preset's own color, loaded at
                    // BookImageView.itemWidth by itemHeight.
                    bitmap = VolleyLoader.getInstance().get(holder.item.path, BookImageView.itemWidth,
                            BookImageView.itemHeight);
                    holder.coverView.setFont(bookName, holder.item.color);
                    break;
                case CoverItem.TYPE_CUSTOM:
                    // The custom cell shows the bundled load_more drawable, with no text and with
                    // the default background turned off.
                    bitmap = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.load_more);
                    holder.coverView.setFont("", holder.item.color);
                    holder.coverView.disableDrawDefaultBG();
                    break;
            }
            // Selection is recomputed on every bind, so notifyDataSetChanged after coverPath
            // changes moves the mark to the new cell.
            if (holder.item.matchesSelection(coverPath)) {
                holder.coverView.changeSelectedStatus(true);
            } else {
                holder.coverView.changeSelectedStatus(false);
            }
            holder.coverView.setSrcBitmap(bitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // Without an intent, bookPath stays null.
        if (data != null) {
            bookPath = data.getStringExtra("BookPath");
        }
        inflater = LayoutInflater.from(getApplicationContext());
        setContentView(R.layout.book_cover_update);
        coverGrid = (GridView) findViewById(R.id.skin_grid_id);
    }

    /**
     * Computes the book's default cover path the same way onCoverClick does for the default cell,
     * then fills the grid. Nothing is shown if the book is not in the database.
     */
    private void setupCovers() {
        BookItem mBook = DBAdapter.getInstance().queryBook(bookPath);
        if (mBook != null) {
            String defaultCover = mBook.mCoverPath;
            // Type 12 gets an empty default and skips the existence fallback. Type 26 and every
            // type of 27 or more use the icon path derived from mPicUrl. All other types use the
            // cover path derived from the book path.
            if(mBook.mType == 12) {
                defaultCover = "";
            } else {
                if (mBook.mType == 26) {
                    defaultCover = FileDownloadConfig.getDownloadFullIconPathHashCode(mBook.mPicUrl);
                } else if(mBook.mType >= 27) {
                    defaultCover = FileDownloadConfig.getDownloadFullIconPathHashCode(mBook.mPicUrl);
                } else {
                    defaultCover = PATH.getBookCoverPath(bookPath);
                }
                // Fall back to the cover downloaded for the book id
                if (!FILE.isExist(defaultCover)) {
                    defaultCover = FileDownloadConfig.getDownloadFullIconPathHashCode(CloudSyncManager.getCoverUrl(mBook.mType, mBook.mBookID));
                }
            }
            // Only a null stored path is replaced by the computed default; an empty stored string
            // is kept as it is.
            coverPath = mBook.mCoverPath;
            if (coverPath == null) {
                coverPath = defaultCover;
            }
            bookName = (mBook == null ? "" : mBook.mName);
            CoverItem[] items = new CoverItem[] {
                    new CoverItem(CoverItem.TYPE_DEFAULT, defaultCover, "默认封面", 0),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover1.jpg", "静泊", 0xFF999999),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover2.jpg", "写意", 0xFFFCB474),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover3.jpg", "邂逅", 0xFFFFFFFF),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover4.jpg", "恬适", 0xFFFFFFFF),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover5.jpg", "清新", 0xFF819D15),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover6.jpg", "宠趣", 0xFFA07451),
                    new CoverItem(CoverItem.TYPE_PRESET, "/assets/cover7.jpg", "月夜", 0xFFE0C737),
                    new CoverItem(CoverItem.TYPE_CUSTOM, "coustom", "自定义", 0xFF000000),
            };
            coverAdapter = new CoverAdapter(items);
            coverGrid.setAdapter(coverAdapter);
            // The formatted name is the one onCoverClick puts into a saved preset's file name.
            bookName = StringUtil.formatName(bookName);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The book is re-queried and the adapter rebuilt each time the window is attached, not
        // once in onCreate.
        super.onAttachedToWindow();
        setupCovers();
        coverGrid.setOnItemClickListener(new CoverItemClickListener(this));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.book_cover_update);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. The book is re-read, and its cover path, with null
        // or empty turned into "", becomes the selection before the grid is redrawn.
        super.onActivityResult(requestCode, resultCode, data);
        BookItem book = DBAdapter.getInstance().queryBook(bookPath);
        if (book != null) {
            coverPath = StringUtil.isEmpty(book.mCoverPath) ? "" : book.mCoverPath;
            if (coverAdapter != null) {
                coverAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out transition is applied right after super.finish().
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * v must carry a CoverViewHolder tag, i.e. be a cell built by getView. The custom cell opens
     * the picker with request code 9; every other cell stores a new cover path.
     */
    final void onCoverClick(View v) {
        CoverViewHolder holder = (CoverViewHolder) v.getTag();
        if (holder.item.type == CoverItem.TYPE_CUSTOM) {
            BEvent.event("ps0102");
            Intent intent = new Intent(ActivityUpdateCover.this, ActivityLocalImage.class);
            intent.putExtra("BookPath", bookPath);
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(ActivityUpdateCover.this, R.anim.pop_in_bottom, R.anim.slide_out_bottom);
        } else {
            BookItem mBook = DBAdapter.getInstance().queryBook(bookPath);
            if (mBook != null) {
                // Right after the click the cell matches by its raw path. When the screen is built
                // again, the stored cache path matches by its title hash.
                coverPath = holder.item.path;
                if (holder.item.type == CoverItem.TYPE_DEFAULT) {
                    // Same choice of default path as setupCovers, including the fallback to the
                    // cover downloaded for the book id for every type but 12.
                    if (mBook.mType == 12) {
                        mBook.mCoverPath = "";
                    } else if (mBook.mType == 26) {
                        mBook.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(mBook.mPicUrl);
                    } else if (mBook.mType >= 27) {
                        mBook.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(mBook.mPicUrl);
                    } else {
                        mBook.mCoverPath = PATH.getBookCoverPath(bookPath);
                    }
                    if (mBook.mType != 12 && !FILE.isExist(mBook.mCoverPath)) {
                        mBook.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(CloudSyncManager.getCoverUrl(mBook.mType, mBook.mBookID));
                    }
                } else {
                    // Preset covers are rendered with the book name and saved once to the cover directory
                    String cachePath = PATH.getCoverDir() + holder.item.titleHash + bookName;
                    if (!FILE.isExist(cachePath)) {
                        Bitmap bitmap = holder.coverView.getDrawBitmap();
                        BitmapUtil.saveBitmap(bitmap, cachePath);
                        VolleyLoader.getInstance().addCache(cachePath, bitmap);
                    }
                    if (mBook != null) {
                        mBook.mCoverPath = cachePath;
                    }
                }
                if (mBook != null) {
                    // The analytics event carries the new cover path; the book is then persisted
                    // and the grid redrawn to move the mark.
                    BEvent.event("ps0101", mBook.mCoverPath);
                }
                DBAdapter.getInstance().updateBook(mBook);
                coverAdapter.notifyDataSetChanged();
            }
        }
    }
}
