package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's items, that asks for more
 * items (OnLoadMoreListener) when the end comes near while scrolling down.
 */
public class SuperRecyclerView extends RecyclerView {

    public enum LayoutManagerType {
        LayoutManager_Linear, LayoutManager_Grid, LayoutManager_Staggered
    }

    /** Asked for the next items. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Told of scrolling: the first shown item and the distance. */
    public interface OnScrollChangeListener {
        void onScrollChanged(int firstVisibleItem, int dy);
    }

    LayoutManagerType layoutManagerType = LayoutManagerType.LayoutManager_Linear;
    int scrollDy;
    int lastLoadPosition;
    boolean loadMoreEnabled = true;
    boolean loadingMore;
    boolean refreshing;
    OnLoadMoreListener onLoadMoreListener;
    OnScrollChangeListener scrollChangeListener;
    Adapter adapter;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new SuperRecyclerScrollListener(this));
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * Ends a load-more round: loading stops, and with hasMore false no further load is asked for.
     */
    public void finishLoadMore(boolean hasMore) {
        this.loadingMore = false;
        setLoadMoreEnabled(hasMore);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LayoutManagerType.LayoutManager_Staggered;
        } else if (layout instanceof GridLayoutManager) {
            layoutManagerType = LayoutManagerType.LayoutManager_Grid;
        } else {
            layoutManagerType = LayoutManagerType.LayoutManager_Linear;
        }
    }

    /** Shows the items of adapter between the header and footer views. */
    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    public int getFirstVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int p : positions) {
                min = Math.min(min, p);
            }
            return positions.length == 0 ? NO_POSITION : min;
        }
        return NO_POSITION;
    }

    public int getLastVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return NO_POSITION;
    }

    /** Puts the headers before and the footers after the items of the wrapped adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            int item = position - headers.size();
            if (item < inner.getItemCount()) {
                return inner.getItemViewType(item);
            }
            return TYPE_FOOTER + item - inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                return new ViewHolder(detached(headers.get(viewType - TYPE_HEADER))) {
                };
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                return new ViewHolder(detached(footers.get(viewType - TYPE_FOOTER))) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int item = position - headers.size();
            if (item >= 0 && item < inner.getItemCount()) {
                inner.onBindViewHolder(holder, item);
            }
        }

        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
