/*
 * Supplies the grid of folder cells, each showing a folder name, a title icon and up to four book
 * covers. When showAllItem is set, position 0 is an extra cell for books that have no category,
 * and every later position maps to one row behind the ShelfItemCursor. Each getView call runs its
 * own book query for that cell, reads at most four rows, fills the cover slots in row order and
 * closes the query before returning. Catalog-backed books (type 5) get one more lookup to fill
 * their chapter and resource fields before they are drawn.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import app.book.BookInfo2;

public class BookshelfFolderAdapter extends BaseAdapter {
    private Context              context;
    /**
     * Wraps the folder cursor; getShelfItem takes an index from 0 that counts only real folders,
     * never the extra first cell.
     */
    private ShelfItemCursor      cursorHelper;
    /**
     * When true, position 0 is the uncategorized cell and every real folder sits one position
     * later; getCount adds one to match.
     */
    private boolean              showAllItem;

    public BookshelfFolderAdapter(Context context, ViewGridMoveToFolder viewGridMoveToFolder, Cursor cursor, boolean isOldCursor) {
        this.context = context;
        this.cursorHelper = new ShelfItemCursor(this.context, cursor);
        this.showAllItem = isOldCursor;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageFolderView bookImageFolderView = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.bookshelf_grid_folder_item, null);
            bookImageFolderView = (BookImageFolderView) view;
        } else {
            bookImageFolderView = (BookImageFolderView)convertView;
        }
        // A recycled view still holds the previous cell's folder and covers, so it is reset before
        // anything is set.
        bookImageFolderView.reset();
        Cursor cursor = null;
        if (showAllItem && position==0) {
            cursor = DBAdapter.getInstance().queryAllBookWithoutCategory();
            bookImageFolderView.setFolderName(APP.getString(R.string.bksh_all_class));
            FolderIconDrawable coverTag = new FolderIconDrawable();
            coverTag.setTitle(context.getResources().getString(R.string.bookshelf__general__without_category));
            bookImageFolderView.setFolderIcon(coverTag);
        } else {
            // Removes the offset of the extra first cell, for example showAllItem true and
            // position 3 reads folder index 2; with showAllItem false position 3 reads index 3.
            int index = showAllItem ? position-1 : position;
            ShelfItemInfo shelfItemInfo = cursorHelper.getShelfItem(index);
            bookImageFolderView.setFolderName(shelfItemInfo.name);
            // The query is opened here for this cell alone and is closed after the cover loop,
            // whatever number of rows was read.
            cursor = DBAdapter.getInstance().queryShelfItemBooks(shelfItemInfo.name, null, null);
            FolderIconDrawable coverTag = new FolderIconDrawable();
            coverTag.setTitle(shelfItemInfo.name);
            bookImageFolderView.setFolderIcon(coverTag);
        }
        bookImageFolderView.clearBooks();
        bookImageFolderView.setFolder(true);

        if (cursor != null) {
            // Only four rows are read, and i doubles as the cover slot. With a folder of two
            // books, slots 0 and 1 get covers and iterations 2 and 3 find no row, so they only
            // request a redraw.
            for (int i = 0; i < 4; i++) {
                if (cursor.moveToNext()) {
                    BookInfo2 DbItem = DBAdapter.getInstance().creatHolder(cursor);
                    if (DbItem != null) {
                        // For type 5 the fileSize field is used as the catalog item id; when the
                        // catalog row exists its columns overwrite chapterIndex, resourceName,
                        // startPos and endPos. Any failure is swallowed so the book is still
                        // drawn, and the finally block closes the catalog cursor in every case.
                        if (DbItem.bookType == 5) {
                            Cursor catalogCursor = null;
                            try {
                                catalogCursor = DBAdapter.getInstance().queryCatalogItemById(DbItem.fileSize);
                                if (catalogCursor.moveToFirst()) {
                                    DbItem.chapterIndex = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_type"));
                                    DbItem.resourceName = catalogCursor.getString(catalogCursor.getColumnIndex("resource_name"));
                                    DbItem.startPos = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_id"));
                                    DbItem.endPos = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_version"));
                                }
                            } catch (Exception e) {
                            } finally {
                                Util.close(catalogCursor);
                            }

                        }
                        // A type 12 book whose cover URL equals the cover path built from its uuid
                        // gets an empty cover URL; any other book keeps its URL. The result is
                        // written back to the item so addBook and setCover both see the same
                        // value.
                        String coverPath = (DbItem.bookType == 12 && PATH.getBookCoverPath(DbItem.uuid)
                                .equals(DbItem.coverUrl)) ? "" : DbItem.coverUrl;
                        DbItem.coverUrl = coverPath;
                        BookSHUtil.refreshDownloadState(DbItem);
                        bookImageFolderView.addBook(DbItem);

                        // Each case passes slot i itself, from 0 to 3; the loop bound of 4 keeps i
                        // inside these cases.
                        switch (i) {
                            case 0:
                                bookImageFolderView.setCover(
                                        context,
                                        0,
                                        BitmapUtil.getCoverType(DbItem.bookType),
                                        DbItem.coverUrl, DbItem.downloaded,
                                        false,DbItem.deleted,DbItem.hidden);
                                break;
                            case 1:
                                bookImageFolderView.setCover(context, 1, BitmapUtil.getCoverType(DbItem.bookType),
                                        DbItem.coverUrl, DbItem.downloaded,
                                        false,DbItem.deleted,DbItem.hidden);
                                break;
                            case 2:
                                bookImageFolderView.setCover(context, 2, BitmapUtil.getCoverType(DbItem.bookType),
                                        DbItem.coverUrl, DbItem.downloaded,
                                        false,DbItem.deleted,DbItem.hidden);
                                break;
                            case 3:
                                bookImageFolderView.setCover(context, 3, BitmapUtil.getCoverType(DbItem.bookType),
                                        DbItem.coverUrl, DbItem.downloaded,
                                        false,DbItem.deleted,DbItem.hidden);
                                break;
                        }

                    }
                } else {
                    bookImageFolderView.postInvalidate();
                }

            }
        }
        // Closed here because the loop stops after four rows and may leave the cursor part-way
        // through.
        if (cursor != null) {
            cursor.close();
        }
        return bookImageFolderView;
    }

    @Override
    public int getCount() {
        if (showAllItem) // extra first item for books without a category
            return cursorHelper.getCount() + 1;
        else
            return cursorHelper.getCount();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored so it never reaches the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
