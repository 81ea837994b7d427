/*
 * Pauses and resumes bitmap loading in the VolleyLoader singleton according to a RecyclerView's
 * scroll state. Every scroll callback is then forwarded to an optional delegate, so callers can
 * still react to scrolling.
 */
package com.torbedor.iReader.ui.view.widget;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public class ScrollBitmapLoadListener extends RecyclerView.OnScrollListener{
    private RecyclerView.OnScrollListener delegate;
    /**
     * Each flag decides whether loading pauses in its state; loading resumes only when scrolling
     * goes idle, whatever the flags say.
     */
    private boolean pauseOnDragging;
    private boolean pauseOnSettling;
    public ScrollBitmapLoadListener(boolean pauseOnDragging, boolean pauseOnSettling) {
        this(pauseOnDragging, pauseOnSettling, null);
    }
    public ScrollBitmapLoadListener(boolean pauseOnDragging, boolean pauseOnSettling, final RecyclerView.OnScrollListener delegate) {
        this.pauseOnDragging = pauseOnDragging;
        this.pauseOnSettling = pauseOnSettling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                VolleyLoader.getInstance().resumeLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDragging)
                    VolleyLoader.getInstance().pauseLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnSettling)
                    VolleyLoader.getInstance().pauseLoadBitmap();
                break;
        }
        // The delegate is called for every state, after loading has already been paused or
        // resumed.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
