/*
 * Supplies the main bookshelf grid, where each position is an entry taken from the
 * CloudSyncManager singleton. An entry is a single book (types 1 and 5) or a folder (type 2) whose
 * first four books are drawn as covers. The display mode from BookShelfManager decides the cover
 * state: in either edit mode, books whose fileSize BookShelfManager holds are marked Selected and
 * folders report how many of their books are held. The position set through setSelectedPosition is
 * kept hidden. Recycled views carry the previous book id, which is used to redraw a cover only
 * when the book changes.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import app.book.BookInfo2;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.BookShelfDelegate;
import app.bookshelf.sync.CloudSyncManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class BookshelfGridAdapter extends BaseAdapter implements BookShelfDelegate {

    private Context    context;
    /**
     * -100 never equals a grid position, which starts at 0, so no cell is hidden until
     * setSelectedPosition stores a real one.
     */
    private int selectedPosition = -100;
    private int unsetPosition = -1;

    public BookshelfGridAdapter(Context context){
        this.context = context;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView bookImageView = null;
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.bookshelf_grid_item,null);
            bookImageView = (BookImageView) view;
        } else {
            bookImageView = (BookImageView)convertView;
            // Only recycled views need the reset; a freshly inflated one has no previous state.
            bookImageView.reset();
        }

        CloudSyncManager.ShelfEntry entry = CloudSyncManager.getInstance().getEntry(position);
        ShelfItemInfo shelfItem = entry == null ? null : entry.item;
        // A position with no entry is kept as an invisible cell; getCount returns 1 for an empty
        // list, so the grid still has that one hidden cell.
        if(shelfItem == null) {
            bookImageView.setVisibility(View.INVISIBLE);
        } else {
            if(bookImageView.getVisibility() == View.INVISIBLE)
                bookImageView.setVisibility(View.VISIBLE);
            int shelfItemType = shelfItem.shelfItemType;
            bookImageView.setCoverBackground(R.drawable.bookshelf__folder_item_view__background);
            String contDesc = "";
            BookInfo2 itemInfo = null;
            // Holds the id of the book this view showed before, read before clearBooks, so the
            // cover is redrawn only when a different book arrives.
            int _id = -1;
            switch(shelfItemType) {
                // Type 5 sets its own description and forces a redraw, then runs the type 1 code;
                // the empty check below keeps the type 5 description.
                case 5:
                    contDesc = "bookshelf_plus_cover";
                    bookImageView.invalidateCover();
                    // falls through to the plain book case
                case 1:
                    if("".equals(contDesc)) {
                        contDesc = "bookshelf_ebook_cover";
                    }
                    if(bookImageView.getBook(0) != null) {
                        _id = bookImageView.getBook(0).bookId;
                    }
                    bookImageView.clearBooks();
                    bookImageView.setFolder(false);
                    itemInfo = entry.book;
                    // With no book the branch stops early, itemInfo stays null, and the visibility
                    // check after the switch is skipped.
                    if(itemInfo == null) {
                        break;
                    }
                    contDesc = contDesc + "/" + itemInfo.bookName;
                    if(itemInfo.bookId != _id) {
                        bookImageView.invalidateCover();
                    }
                    BookSHUtil.refreshDownloadState(itemInfo);
                    bookImageView.addBook(itemInfo);
                    // In either edit mode a type 13 book is hidden. Any other book is Selected
                    // when BookShelfManager holds its fileSize, and updateBook then refreshes the
                    // held copy; otherwise it gets the Edit state. Normal mode makes type 13
                    // visible again, since a recycled view may have been hidden.
                    if(BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Edit_Normal
                            || BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Eidt_Drag){
                        if(itemInfo.bookType == 13) {
                            bookImageView.setVisibility(View.INVISIBLE);
                        } else {
                            if(BookShelfManager.getInstance().containsBook(itemInfo.fileSize)) {
                                BookShelfManager.getInstance().updateBook(itemInfo);
                                bookImageView.setCoverState(BookImageView.CoverState.Selected);
                            } else {
                                bookImageView.setCoverState(BookImageView.CoverState.Edit);
                            }
                        }
                    } else {
                        bookImageView.setCoverState(BookImageView.CoverState.Normal);
                        if (itemInfo.bookType == 13) {
                            bookImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    String path = PATH.getBookCoverPath(itemInfo.uuid);
                    String coverPath = itemInfo.coverUrl;
                    // The same empty-cover rule as in the folder branch, but here only the local
                    // value changes and itemInfo.coverUrl stays as it was.
                    if(itemInfo.bookType == 12
                            &&path.equals(coverPath)) {
                        coverPath = "";
                    }

                    // Slot 10 is the single-book cover, apart from the folder slots 0 to 3.
                    bookImageView.setCover(context, 10, BitmapUtil.getCoverType(itemInfo.bookType), coverPath, itemInfo.downloaded, false,itemInfo.deleted,itemInfo.hidden);
                    break;
                case 2:
                    if("".equals(contDesc)) {
                        contDesc = "bookshelf_folder_cover";
                    }

                    // The first book this recycled view showed before; when none of the new first
                    // four books matches it, the cover is redrawn after the loop.
                    int firstBookId = -1;
                    if(bookImageView.getBook(0) != null) {
                        firstBookId = bookImageView.getBook(0).bookId;
                    }
                    bookImageView.clearBooks();
                    bookImageView.setFolder(true);
                    bookImageView.setFolderName(shelfItem.name);
                    FolderIconDrawable coverTag = new FolderIconDrawable();

                    coverTag.setTitle(shelfItem.name);
                    bookImageView.setFolderIcon(coverTag);
                    if(BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Edit_Normal
                            || BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                        bookImageView.setCoverState(BookImageView.CoverState.Edit);
                    } else {
                        bookImageView.setCoverState(BookImageView.CoverState.Normal);
                    }

                    // A missing list counts as an empty folder, which leaves only the name and
                    // icon.
                    CopyOnWriteArrayList<BookInfo2> folderBooks = CloudSyncManager.getInstance().getFolderBooks(shelfItem.name);
                    int count = folderBooks == null ? 0:folderBooks.size();

                    boolean isFirstBook = true;
                    int selectBookCount = 0;
                    // Every book is checked for selection, but only indexes 0 to 3 get covers. A
                    // folder of six books with two held by BookShelfManager shows four covers and
                    // a selected count of 2.
                    for (int i = 0; i < count; i++) {
                        itemInfo =  folderBooks.get(i);
                        // A null entry is skipped, but i still advances, so a null at index 1
                        // leaves cover slot 1 empty.
                        if(itemInfo == null) {
                            continue;
                        }
                        long bookID = itemInfo.fileSize;
                        if(BookShelfManager.getInstance().containsBook(bookID)) {
                            if(itemInfo != null) {
                                BookShelfManager.getInstance().updateBook(itemInfo);
                            }
                            selectBookCount++;
                        }
                        if(i <= 3) {
                            String path1 = PATH.getBookCoverPath(itemInfo.uuid);
                            String coverPath1 = itemInfo.coverUrl;
                            if(itemInfo.bookType == 12
                                    &&path1.equals(coverPath1)) {
                                coverPath1 = "";
                            }
                            // Unlike the single-book branch, the cleared cover URL is stored back
                            // on the shared book object.
                            itemInfo.coverUrl = coverPath1;
                            // Matches against any of the first four books, not only index 0, so a
                            // book that moves from first to second place still avoids the redraw.
                            if(isFirstBook && firstBookId == itemInfo.bookId) {
                                isFirstBook = false;
                            }
                            BookSHUtil.refreshDownloadState(itemInfo);
                            bookImageView.addBook(itemInfo);
                            switch (i) {
                                case 0:
                                    bookImageView.setCover(context, 0, BitmapUtil.getCoverType(itemInfo.bookType), itemInfo.coverUrl, itemInfo.downloaded, false,itemInfo.deleted,itemInfo.hidden);
                                    break;
                                case 1:
                                    bookImageView.setCover(context, 1, BitmapUtil.getCoverType(itemInfo.bookType), itemInfo.coverUrl, itemInfo.downloaded, false,itemInfo.deleted,itemInfo.hidden);
                                    break;
                                case 2:
                                    bookImageView.setCover(context, 2, BitmapUtil.getCoverType(itemInfo.bookType), itemInfo.coverUrl, itemInfo.downloaded, false,itemInfo.deleted,itemInfo.hidden);
                                    break;
                                case 3:
                                    bookImageView.setCover(context, 3, BitmapUtil.getCoverType(itemInfo.bookType), itemInfo.coverUrl, itemInfo.downloaded, false,itemInfo.deleted,itemInfo.hidden);
                                    break;
                            }
                        }
                    }
                    if(isFirstBook) {
                        bookImageView.invalidateCover();
                    }
                    bookImageView.setSelectedCount(selectBookCount);
                    break;
            }
            Util.setContentDesc(bookImageView, contDesc);

            // itemInfo is the single book, or for a folder the last element read from its list,
            // which can be null. When it is set and not type 13, the cell is hidden only while its
            // position equals selectedPosition.
            if(itemInfo != null) {
                if(itemInfo.bookType != 13) {
                    if(selectedPosition == position)
                        bookImageView.setVisibility(View.INVISIBLE);
                    else
                        bookImageView.setVisibility(View.VISIBLE);
                }
            }
            // On API level 15 only, the first cell is invalidated explicitly.
            if(position==0 && android.os.Build.VERSION.SDK_INT==15){
                bookImageView.invalidate();
            }
        }
        return bookImageView;
    }

    @Override
    public int getCount() {
        int count = CloudSyncManager.getInstance().getEntryCount();
        // An empty list still reports one cell, for example 0 entries gives 1 and 7 entries gives
        // 7.
        return count==0 ? 1 : count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setSelectedPosition(int selectPos) {
        // Stores the position that getView will keep invisible; -100 turns this off again.
        selectedPosition = selectPos;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored so it never reaches the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
