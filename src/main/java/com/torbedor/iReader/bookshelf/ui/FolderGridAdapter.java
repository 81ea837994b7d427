package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import app.book.BookInfo2;

/**
 * The books of one open folder, one cover per cell. In the edit modes each cover shows whether
 * the book is selected; the cell of a book being dragged stays hidden.
 */
public class FolderGridAdapter extends BaseAdapter implements ShelfListeners.BookShelfDelegate {
    private final Context context;
    private CopyOnWriteArrayList<BookInfo2> books;
    private int selectedPosition = -100;

    public FolderGridAdapter(Context context, CopyOnWriteArrayList<BookInfo2> books) {
        this.context = context;
        this.books = books;
    }

    public void setFolders(CopyOnWriteArrayList<BookInfo2> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /** True when the folder has books and every one of them is selected. */
    public boolean allSelected() {
        if (books == null || books.isEmpty()) {
            return false;
        }
        for (BookInfo2 book : books) {
            if (!BookShelfManager.getInstance().containsBook(book.fileSize)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null || position < 0 || position >= books.size() ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageFolderView view;
        if (convertView == null) {
            view = (BookImageFolderView) LayoutInflater.from(context).inflate(R.layout.bookshelf_grid_folder_item, null);
        } else {
            view = (BookImageFolderView) convertView;
        }
        view.reset();
        BookInfo2 book = (BookInfo2) getItem(position);
        if (book == null) {
            view.setVisibility(View.INVISIBLE);
            return view;
        }
        view.setFolder(false);
        BookSHUtil.refreshDownloadState(book);
        view.addBook(book);
        BookShelfFragment.ShelfMode mode = BookShelfManager.getInstance().getDisplayMode();
        if (mode == BookShelfFragment.ShelfMode.Edit_Normal || mode == BookShelfFragment.ShelfMode.Eidt_Drag) {
            view.setCoverState(BookShelfManager.getInstance().containsBook(book.fileSize)
                    ? BookImageView.CoverState.Selected : BookImageView.CoverState.Edit);
        } else {
            view.setCoverState(BookImageView.CoverState.Normal);
        }
        String coverPath = book.bookType == 12 && PATH.getBookCoverPath(book.uuid).equals(book.coverUrl) ? "" : book.coverUrl;
        view.setCover(context, 10, BitmapUtil.getCoverType(book.bookType), coverPath, book.downloaded, false,
                book.deleted, book.hidden);
        view.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    @Override
    public void setSelectedPosition(int selectPos) {
        selectedPosition = selectPos;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
