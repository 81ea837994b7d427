package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;

import app.book.BookInfo2;

/**
 * Listeners between the bookshelf fragment, its grids, panels and host activity.
 */
public final class ShelfListeners {

    private ShelfListeners() {
    }

    /** A touch outside a folder panel's content, or a tap on its background. */
    public interface BottomBarClickListener {
        void onViewClick(View v);
    }

    /** A tap on one of the edit-mode bottom menu's buttons. */
    public interface MenuClickListener {
        void onMenuClick(View v);
    }

    /** A book was dragged out of an open folder. */
    public interface DragListener {
        void onItemDragged(BookInfo2 book, BookDragView dragView);
    }

    /** A cell was long pressed, or its drag started, in the shelf or a folder. */
    public interface ItemEventListener {
        void onItemLongPressed(BookImageView view, int position);

        void onItemDragStarted(BookImageView view, int position);
    }

    /** A folder whose book order changed, by name. */
    public interface NameSelectListener {
        void onNameSelected(String name);
    }

    /** The grid's adapter: which position is hidden while its book is dragged (-100: none). */
    public interface BookShelfDelegate {
        void setSelectedPosition(int selectPos);

        int getSelectedPosition();
    }

    /** The host activity of the shelf: the container that folder panels are laid over. */
    public interface ThemeChangeListener {
        ViewGroup getRootLayout();
    }
}
