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

/**
 * Builds the swipeable book detail gallery in shelf order, starting on the most recently added
 * book.
 */
public class BookDetailGallery {
    private static final String DEFAULT_PAGE_TEXT = "1";
    /**
     * Set after the first swipe away from the starting page, so check_more_detail is logged only
     * once.
     */
    boolean pageChangeReported;
    private ViewGroup rootView;
    BookDetailPagerAdapter.PageActionListener actionListener;
    private BookDetailPagerAdapter.PageActionListener pageListener = new GalleryActionForwarder(this);

    public BookDetailGallery(Context context) {
        initView(context);
    }

    public void setActionListener(BookDetailPagerAdapter.PageActionListener pageActionListener) {
        this.actionListener = pageActionListener;
    }

    private void initView(Context context) {
        ArrayList<BookInfo2> arrayList;
        String[] strArr = {DEFAULT_PAGE_TEXT, null};
        LinkedList<BookInfo2> bookList = BookShelfManager.getInstance().getBookList();
        ArrayList<BookInfo2> arrayList2 = new ArrayList<>();
        // The sort works on a copy, so the shelf's own list order is left unchanged. The books
        // themselves are shared, so sizeLimit is changed in place.
        arrayList2.addAll(bookList);
        // Cache the shelf order per class so each class is queried only once
        ArrayMap arrayMap = new ArrayMap();
        Iterator it = arrayList2.iterator();
        while (true) {
            arrayList = arrayList2;
            if (!it.hasNext()) {
                break;
            }
            BookInfo2 bookInfo2 = (BookInfo2) it.next();
            // A sizeLimit of -1 or 100000000 is replaced with the shelf order queried for the
            // book's md5 class.
            if (bookInfo2 != null && (-1L == bookInfo2.sizeLimit || 100000000 == bookInfo2.sizeLimit)) {
                if (!arrayMap.containsKey(bookInfo2.md5)) {
                    bookInfo2.sizeLimit = DBAdapter.getInstance().queryShelfOrderByClass(bookInfo2.md5);
                    arrayMap.put(bookInfo2.md5, Long.valueOf(bookInfo2.sizeLimit));
                } else {
                    bookInfo2.sizeLimit = ((Long) arrayMap.get(bookInfo2.md5)).longValue();
                }
            }
            arrayList2 = arrayList;
        }
        Collections.sort(arrayList, new BookOrderComparator());
        this.rootView = (ViewGroup) ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_detail_gallary_view, (ViewGroup) null));
        ZYViewPager zYViewPager = (ZYViewPager) this.rootView.findViewById(R.id.book_detail_view_pager);
        PagerTextView pagerTextView = (PagerTextView) this.rootView.findViewById(R.id.pagerTextView);
        zYViewPager.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        pagerTextView.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        int findCurrentIndex = findCurrentIndex(arrayList);
        zYViewPager.setOnPageChangeListener(new GalleryPageChangeListener(this, arrayList, strArr, pagerTextView, findCurrentIndex));
        BookDetailPagerAdapter bookDetailPagerAdapter = new BookDetailPagerAdapter(context, arrayList);
        bookDetailPagerAdapter.setActionListener(this.pageListener);
        zYViewPager.setAdapter(bookDetailPagerAdapter);
        strArr[0] = (findCurrentIndex + 1) + "";
        strArr[1] = arrayList.size() + "";
        pagerTextView.setTexts(strArr);
        if (arrayList.size() > 0) {
            // Start near the middle of the endless range, on the current book
            zYViewPager.setCurrentItem((((1073741823 - findCurrentIndex) / arrayList.size()) * arrayList.size()) + findCurrentIndex);
        } else {
            // With an empty list this sets position -1, and the adapter reports no pages.
            zYViewPager.setCurrentItem(findCurrentIndex);
        }
    }

    public ViewGroup getView() {
        return this.rootView != null ? this.rootView : null;
    }

    /**
     * Returns the index of the book whose fileSize equals the last added id. Otherwise it returns
     * the last index, which is -1 for an empty list.
     */
    private int findCurrentIndex(ArrayList<BookInfo2> arrayList) {
        long lastAddedId = BookShelfManager.getInstance().getLastAddedId();
        if (arrayList != null) {
            if (lastAddedId != -1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).fileSize == lastAddedId) {
                        return i;
                    }
                }
                return arrayList.size() - 1;
            }
            return arrayList.size() - 1;
        }
        return 0;
    }
}
