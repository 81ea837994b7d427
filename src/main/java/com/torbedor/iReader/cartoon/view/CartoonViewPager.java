package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The comic reader's page mode: a ViewPager that reports paging past its first or last page to a
 * BoundaryListener, and its scroll events to one PageScrollListener.
 */
public class CartoonViewPager extends ViewPager {

    public interface PageScrollListener {
        void onPageStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    /** A page the pager holds, by its adapter position. */
    static class ItemInfo {
        int position;
    }

    /** The position the pager was at, kept across a configuration change. */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new SavedStateCreatorCallbacks());
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }

    private BoundaryListener boundaryListener;
    private PageScrollListener scrollListener;
    private int scrollState;
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

    public CartoonViewPager(Context context) {
        this(context, null);
    }

    public CartoonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (scrollListener != null) {
                    scrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (scrollListener != null) {
                    scrollListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                setScrollState(state);
            }
        });
    }

    public void setBoundaryListener(BoundaryListener listener) {
        boundaryListener = listener;
    }

    public void setPageScrollListener(PageScrollListener listener) {
        scrollListener = listener;
    }

    public void setPageAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
        post(new PagerResetTask(this));
    }

    public PagerAdapter getPagerAdapter() {
        return getAdapter();
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    public void setCurrentPosition(int position, boolean smooth) {
        setCurrentItem(position, smooth);
    }

    public void smoothScrollTo(int position) {
        setCurrentItem(position, true);
    }

    /** Pages forward; on the last page the boundary listener is told instead. */
    public void scrollNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && getCurrentItem() < adapter.getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        } else if (boundaryListener != null) {
            boundaryListener.onReachBottom();
        }
    }

    /** Pages back; on the first page the boundary listener is told instead. */
    public void scrollPrevious() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        } else if (boundaryListener != null) {
            boundaryListener.onReachTop();
        }
    }

    void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onPageStateChanged(state);
            }
        }
    }

    /** Rebuilds the list of held pages from the adapter, in position order. */
    void populate() {
        items.clear();
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            ItemInfo info = new ItemInfo();
            info.position = i;
            items.add(info);
        }
        Collections.sort(items, new ItemPositionComparator());
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = getCurrentItem();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
        setCurrentItem(((SavedState) state).position, false);
    }
}
