/*
 * Builds the swipeable book-detail gallery. It copies the shelf's book list, fills in missing
 * shelf-order values from the database, sorts the copy, and gives it to a ZYViewPager that shows a
 * "current / total" counter. The adapter pages over the sorted copy without end.
 * GalleryPageChangeListener and PagerTextView share one pageTexts array, so writing element 0
 * changes the page number shown. Clicks inside detail pages reach actionListener through
 * GalleryActionForwarder, which calls it without a null check, so setActionListener must be called
 * before any click.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import app.book.BookInfo2;

public class BookDetailGallery {
    private static final String DEFAULT_PAGE_TEXT = "1";
    /**
     * Becomes true once the first move away from the initial page has been reported, so
     * "check_more_detail" is sent at most once per gallery.
     */
    boolean pageChangeReported;
    private ViewGroup rootView;
    BookDetailPagerAdapter.PageActionListener actionListener;
    /**
     * The adapter gets this forwarder instead of actionListener itself, so a listener set later
     * through setActionListener is still reached.
     */
    private BookDetailPagerAdapter.PageActionListener pageListener = new GalleryActionForwarder(this);

    public BookDetailGallery(Context context) {
        initView(context);
    }

    public void setActionListener(BookDetailPagerAdapter.PageActionListener pageActionListener) {
        this.actionListener = pageActionListener;
    }

    private void initView(Context context) {
        ArrayList<BookInfo2> books;
        // Element 0 holds the 1-based current page and element 1 the book count; the same array
        // object is shared with the page-change listener and the counter view.
        String[] pageTexts = {DEFAULT_PAGE_TEXT, null};
        LinkedList<BookInfo2> bookList = BookShelfManager.getInstance().getBookList();
        // Sorting a copy leaves the shelf manager's own LinkedList in its original order.
        ArrayList<BookInfo2> shelfCopy = new ArrayList<>();
        shelfCopy.addAll(bookList);
        // Cache the shelf order per class so each class is queried only once
        ArrayMap arrayMap = new ArrayMap();
        Iterator it = shelfCopy.iterator();
        // books and shelfCopy name the same list on every pass, so the loop only walks the
        // iterator and books ends up as that list.
        while (true) {
            books = shelfCopy;
            if (!it.hasNext()) {
                break;
            }
            BookInfo2 book = (BookInfo2) it.next();
            // Only books whose sizeLimit is -1 or 100000000 are given a value from the database;
            // the rest keep theirs. Books with the same md5 reuse the cached result, so three such
            // books cause a single query.
            if (book != null && (-1L == book.sizeLimit || 100000000 == book.sizeLimit)) {
                if (!arrayMap.containsKey(book.md5)) {
                    book.sizeLimit = DBAdapter.getInstance().queryShelfOrderByClass(book.md5);
                    arrayMap.put(book.md5, Long.valueOf(book.sizeLimit));
                } else {
                    book.sizeLimit = ((Long) arrayMap.get(book.md5)).longValue();
                }
            }
            shelfCopy = books;
        }
        // BookOrderComparator sorts by sizeLimit ascending and, on ties, by timeLimit ascending;
        // null entries come first.
        Collections.sort(books, new BookOrderComparator());
        // The layout is inflated without a parent, so it stands as its own root for getView to
        // hand out.
        this.rootView = (ViewGroup) ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_detail_gallary_view, (ViewGroup) null));
        ZYViewPager viewPager = (ZYViewPager) this.rootView.findViewById(R.id.book_detail_view_pager);
        PagerTextView pagerTextView = (PagerTextView) this.rootView.findViewById(R.id.pagerTextView);
        viewPager.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        pagerTextView.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        // This is the index of the last added book, or the last index when that book is not found.
        int currentIndex = findCurrentIndex(books);
        viewPager.setOnPageChangeListener(new GalleryPageChangeListener(this, books, pageTexts, pagerTextView, currentIndex));
        BookDetailPagerAdapter bookDetailPagerAdapter = new BookDetailPagerAdapter(context, books);
        bookDetailPagerAdapter.setActionListener(this.pageListener);
        viewPager.setAdapter(bookDetailPagerAdapter);
        pageTexts[0] = (currentIndex + 1) + "";
        pageTexts[1] = books.size() + "";
        pagerTextView.setTexts(pageTexts);
        // The size check avoids dividing by zero. Example: with 4 books and currentIndex 2,
        // (1073741821 / 4) * 4 + 2 = 1073741822, and 1073741822 % 4 = 2, so the pager opens on
        // book 2 with a huge range left on both sides.
        if (books.size() > 0) {
            // Start near the middle of the endless range, on the current book
            viewPager.setCurrentItem((((1073741823 - currentIndex) / books.size()) * books.size()) + currentIndex);
        } else {
            // With no books, findCurrentIndex returns -1 and the adapter reports zero pages.
            viewPager.setCurrentItem(currentIndex);
        }
    }

    public ViewGroup getView() {
        return this.rootView != null ? this.rootView : null;
    }

    /**
     * Returns the index of the book whose fileSize equals the shelf manager's last added id, or
     * the last index when there is no match or no id (-1). Example: 5 books with no match give 4,
     * an empty list gives -1, and a null list gives 0.
     */
    private int findCurrentIndex(ArrayList<BookInfo2> books) {
        long lastAddedId = BookShelfManager.getInstance().getLastAddedId();
        if (books != null) {
            if (lastAddedId != -1) {
                for (int i = 0; i < books.size(); i++) {
                    // fileSize is the same value the adapter passes to BookDetailView as the book
                    // id, which is why it is compared with the last added id.
                    if (books.get(i).fileSize == lastAddedId) {
                        return i;
                    }
                }
                return books.size() - 1;
            }
            return books.size() - 1;
        }
        return 0;
    }
}
