/*
 * Supplies cartoon page views to a ViewPager and holds the ordered page list that the reader edits
 * through CartoonDataSource. The list may begin with a head placeholder (index Integer.MIN_VALUE)
 * and end with a tail placeholder (index Integer.MAX_VALUE), which stand for the chapters just
 * outside the loaded range. instantiateItem reuses the views that destroyItem recycles, binds real
 * pages and asks the page loader to cache their data, while placeholders get a chapter number
 * instead. setPrimaryItem sets zoom-locked on the view now shown and clears it on the previous
 * one.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonBookCache;
import com.torbedor.iReader.cartoon.CartoonVolume.CartoonPage;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class CartoonPagerAdaper extends PagerAdapter implements CartoonDataSource {
    private Context context;
    private List<CartoonPage> items;
    /**
     * destroyItem pushes removed views here and instantiateItem polls them, so the most recently
     * removed view is reused first.
     */
    private LinkedList<View> recycledViews = new LinkedList();
    private CartoonBookCache pageLoader;
    private CartoonPageView.PageEventListener viewListener;
    /**
     * The view last passed to setPrimaryItem as a CartoonPageView, or null.
     */
    private CartoonPageView currentView;
    /**
     * Placeholders are recognised by their index value, not by identity, in every check in this
     * class except getItemPosition's indexOf.
     */
    private CartoonPage headPlaceholder;
    private CartoonPage tailPlaceholder;
    /**
     * When set, each newly created page view is registered as an observer; reused views are not
     * registered again.
     */
    private Observable observable;

    public CartoonPagerAdaper(Context context, CartoonBookCache loader, CartoonPageView.PageEventListener pageEventListener) {
        this.context = context;
        this.viewListener = pageEventListener;
        this.pageLoader = loader;
        // The list starts empty; resetPages is what inserts the two placeholders.
        this.items = new ArrayList();

        // placeholder pages marking the head and the tail of the list
        headPlaceholder = new CartoonPage(null);
        headPlaceholder.index = Integer.MIN_VALUE;

        tailPlaceholder = new CartoonPage(null);
        tailPlaceholder.index = Integer.MAX_VALUE;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    public void setPageLoader(CartoonBookCache loader) {
        this.pageLoader = loader;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        // The bound check matters because the list can be cleared or shrunk before the pager
        // destroys its views, and an out-of-range get would throw.
        if (getCount() > position) {
            if ( items.get(position) != null) {
                items.get(position).releaseLoader();
            }

        }

        // Zoom is reset before the view is recycled, so a reused view starts unzoomed.
        if (view instanceof CartoonPageView) {
            ((CartoonPageView) view).resetZoomLevel();
        }

        container.removeView(view);
        recycledViews.push(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Any object that is not a CartoonPageView makes currentView null.
        CartoonPageView cartoonPageView = object instanceof CartoonPageView ? (CartoonPageView) object : null;

        if (cartoonPageView != currentView) {

            // The zoom lock moves only while the container is shown, but currentView is updated
            // either way.
            if (currentView != null && container.isShown()) {
                currentView.setZoomLocked(false);
            }
            if (cartoonPageView != null && container.isShown()) {
                cartoonPageView.setZoomLocked(true);
            }
            currentView = cartoonPageView;
        }
    }

    public CartoonPageView getCurrentView() {
        return currentView;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A recycled view is reused if one is available; otherwise a new one is created and wired
        // to the listener and the observer. Both branches then handle the page the same way.
        final CartoonPageView chapterView = (CartoonPageView) this.recycledViews.poll();
        CartoonPage cartoonPage;
        if (chapterView == null) {
            CartoonPageView pageView = new CartoonPageView(this.context);
            pageView.setPageListener(viewListener);
            if (observable != null) {
                observable.addObserver(pageView);
            }
            cartoonPage = items.get(position);
            pageView.setTag(R.id.tag_key, cartoonPage);

            // A head placeholder shows the chapter before the first real one: if the first chapter
            // is 5 it shows 4. With no real page, getFirstChapter returns -1, so the value is -2.
            if (cartoonPage.index == Integer.MIN_VALUE) {
                pageView.setPage(getFirstChapter() - 1);
                container.addView(pageView);
            } else if (cartoonPage.index == Integer.MAX_VALUE) {
                pageView.setPage(getLastChapter() + 1);
                container.addView(pageView);
            } else {
                // A real page is bound, added, passed to cachePageData with argument 11, unlocked
                // for zoom and given its danmu layer through bindItem. setPrimaryItem later locks
                // the page that is shown.
                pageView.bindPage(cartoonPage, false);

                container.addView(pageView);

                this.pageLoader.cachePageData(cartoonPage, 11);

                pageView.setZoomLocked(false);

                bindItem(cartoonPage, pageView);
            }

            return pageView;

        } else {
            // 复用
            cartoonPage = items.get(position);
            chapterView.setTag(R.id.tag_key, cartoonPage);

            if (cartoonPage.index == Integer.MIN_VALUE) {

                chapterView.setPage(getFirstChapter() - 1);
                container.addView(chapterView);
            } else if (cartoonPage.index == Integer.MAX_VALUE) {

                chapterView.setPage(getLastChapter() + 1);
                container.addView(chapterView);
            } else {
                chapterView.bindPage(cartoonPage, false);


                container.addView(chapterView);
                this.pageLoader.cachePageData(cartoonPage, 11);

                chapterView.setZoomLocked(false);

                bindItem(cartoonPage, chapterView);

            }

        }


        return chapterView;
    }

    /**
     * Hands the loader returned by ensureLoader to the image view as its danmu layer, then
     * acquires it with the current danmu-open setting. destroyItem releases it through
     * releaseLoader. Nothing happens if either argument is null.
     */
    public void bindItem(CartoonPage item, CartoonPageView pageView) {
        if (item != null && pageView != null) {
            ZoomImageView imageView = (ZoomImageView) pageView.getImageView();
            imageView.setDanmuLayer(item.ensureLoader());

            item.acquireLoader(ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened());
        }
    }

    /**
     * Returns false at once for a null view or for a tagged page that isPageInvalidInfo does not
     * flag. Otherwise it rebinds the view to the page now at pos, but only when pos is inside the
     * list, is not its last slot and that page has a volume. It returns true only when the old tag
     * was the tail placeholder.
     */
    public boolean refreshItemAt(int pos, Object inView) {
        if (inView == null) {
            return false;
        }

        CartoonPageView pageView = (CartoonPageView) inView;
        CartoonPage chapterItem = (CartoonPage) pageView.getTag(R.id.tag_key);

        if (!CartoonUtils.isInvalidPageInfo(chapterItem)) {
            return false;
        }

        boolean updated = false;

        if (pos >= 0 && pos < getCount() - 1) {
            CartoonPage pageItem = items.get(pos);
            if (pageItem != null && pageItem.volume != null) {
                pageView.bindPage(pageItem, false);
                pageView.setTag(R.id.tag_key, pageItem);

                this.pageLoader.cachePageData(pageItem, 11);
            }
        }

        if (chapterItem != null && chapterItem.index == Integer.MAX_VALUE) {
            updated = true;
        }


        return updated;
    }

    /**
     * A held view moves with its page when pages are added before it; a placeholder's view is made
     * anew for the page now at its place.
     */
    @Override
    public int getItemPosition(Object object) {
        CartoonPage page = (CartoonPage) ((View) object).getTag(R.id.tag_key);
        // For example, a view tagged with the page now at index 3 reports 3. An invalid page, or
        // one no longer in the list, gives POSITION_NONE, so the pager recreates that view.
        int position = CartoonUtils.isInvalidPageInfo(page) ? -1 : items.indexOf(page);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getPageIndexFor(int index, Object inView) {
        if (index >= 0 && index < getCount()) {
            return -1;
        }
        return POSITION_NONE;
    }


    /////////////////////////////////////////////////////////////////////
    // CartoonDataSource methods
    /////////////////////////////////////////////////////////////////////

    @Override
    public void resetPages() {
        // Leaves only the two placeholders, head first, so later prepends and appends land between
        // them.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(headPlaceholder);
        items.add(tailPlaceholder);
    }

    @Override
    public void markFirstChapter() {
        if (items != null && items.size() > 0) {
            if (items.get(0).index == Integer.MIN_VALUE) {
                items.remove(0);
            }
        }
    }

    @Override
    public void markLastChapter() {
        if (items != null && items.size() > 0) {
            if (items.get(items.size() - 1).index == Integer.MAX_VALUE) {
                items.remove(items.size() - 1);
            }
        }
    }

    @Override
    public void prependPages(List<CartoonPage> src) {
        if (src == null)
            return;

        if (items != null && items.size() > 0) {
            if (items.get(0).index == Integer.MIN_VALUE) {
                items.addAll(1, src);
            } else {
                items.addAll(0, src);
            }
        }
    }

    @Override
    public void appendPages(List<CartoonPage> src) {
        if (src == null)
            return;

        if (items != null && items.size() > 0) {
            if (items.get(items.size() - 1).index == Integer.MAX_VALUE) {
                items.addAll(items.size() - 1, src);
            } else {
                items.addAll(src);
            }
        }
    }

    @Override
    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    public int getPageCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getFirstChapter() {
        if (items != null && items.size() > 0) {

            CartoonPage chapterItem = items.get(0);
            if (chapterItem.index == Integer.MIN_VALUE && items.size() > 1) {
                chapterItem = items.get(1);
            }

            if (chapterItem.index != Integer.MIN_VALUE && chapterItem.index != Integer.MAX_VALUE && chapterItem.volume != null) {
                return chapterItem.volume.index;
            }
        }

        return -1;
    }

    @Override
    public int getLastChapter() {
        if (items != null && items.size() > 0) {

            CartoonPage chapterItem = items.get(items.size() - 1);

            if (chapterItem.index == Integer.MAX_VALUE && items.size() > 1) {
                chapterItem = items.get(items.size() - 2);
            }

            if (chapterItem.index != Integer.MIN_VALUE && chapterItem.index != Integer.MAX_VALUE && chapterItem.volume != null) {
                return chapterItem.volume.index;
            }

        }
        return -1;
    }

    @Override
    public int getPosition(int volume, int page) {

        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; ++i) {
                CartoonPage chapterItem = items.get(i);
                if (chapterItem.index == page && chapterItem.volume != null && chapterItem.volume.index == volume) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public CartoonPage getPage(int pos) {

        // An out-of-range position returns null instead of throwing, and placeholders are returned
        // like any other page.
        int dataSize = getPageCount();

        if (pos >= 0 && pos < dataSize) {
            return items.get(pos);
        }

        return null;
    }

    @Override
    public void setItems(List<CartoonPage> items) {
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public List<CartoonPage> getItems() {
        // Returns the live list, not a copy.
        return items;
    }
}
