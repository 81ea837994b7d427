/*
 * Pages over a list of books and builds a fresh BookDetailView from each page's book fileSize,
 * removing it again on destroy. With two or more books it reports Integer.MAX_VALUE pages and maps
 * each position back to a book with modulo, so swiping never runs out; one book gives a single
 * page. Actions from every detail view go through PagerActionForwarder to the listener set here.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.book.BookInfo2;

public class BookDetailPagerAdapter extends PagerAdapter {
    PageActionListener actionListener;
    private ArrayList<BookInfo2> bookList;
    private Context context;
    private BookDetailView.DetailActionCallback itemListener = new PagerActionForwarder(this);

    public interface PageActionListener {
        void onAction();
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        // The page object is the view itself, as returned by instantiateItem.
        return view == obj;
    }

    public BookDetailPagerAdapter(Context context, ArrayList<BookInfo2> bookList) {
        this.bookList = bookList;
        this.context = context;
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        if (this.bookList == null || this.bookList.isEmpty()) {
            return 0;
        }
        // More than one book: endless paging, positions wrap around the list
        return this.bookList.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getItemPosition(Object obj) {
        // With POSITION_NONE every page is rebuilt whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }

    @Override // android.support.v4.view.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return "".toString();
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        // Never called on an empty list, because getCount then returns 0. Example: with 3 books,
        // position 1073741824 maps to index 1.
        int index = position % this.bookList.size();
        BookInfo2 book = this.bookList.get(index);
        // The book's fileSize is passed as the id that BookDetailView looks up in the database.
        BookDetailView bookDetailView = new BookDetailView(this.context, Long.valueOf(book.fileSize));
        bookDetailView.setActionListener(this.itemListener);
        container.addView(bookDetailView);
        return bookDetailView;
    }

    public void setActionListener(PageActionListener pageActionListener) {
        this.actionListener = pageActionListener;
    }
}
