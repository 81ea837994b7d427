/*
 * Hosts web content that reports its vertical scroll position to a listener and, while the page
 * sits at its top, passes vertical drags on to the nearest InterceptScrollViewPager ancestor. The
 * ancestor is found once, on first attach, and stays null if there is none, which turns the
 * hand-off off. onTouchEvent adds up horizontal and vertical travel for each gesture. When a move
 * is mostly vertical, has passed half the system touch slop and the pager reports isCanSpread
 * false, the move goes to the pager through setScrollTo and is consumed. canScrollUp also asks the
 * pager's isScrollTop once the page itself can no longer scroll up.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;

public class CustomNestWebView extends CustomWebView implements ILibraryTabLinkageItem{

	/**
	 * Pointer position at the previous move, used to add up per-step travel.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Total absolute travel on each axis since ACTION_DOWN, so the comparison uses path length
	 * rather than net displacement.
	 */
	private float horizontalDistance;
	private float verticalDistance;
	private InterceptScrollViewPager mUsePullToRefreshListView;
	private OnScrollChangedListener onScrollChangedListener;
	/**
	 * Last top offset seen in onScrollChanged.
	 */
	private int mScrollY;
	private float mTouchSlop;
    /**
     * Y at ACTION_DOWN, the baseline for deciding whether the finger has dragged far enough to
     * involve the pager.
     */
    private float mLast;
	private boolean isFirst = true;
    /**
     * Set to -1 until the first move of the current gesture that drives the pager.
     */
    private float mLastY = -1;

	public CustomNestWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public CustomNestWebView(Context context) {
		super(context);
		initTouchSlop();
	}

    @Override
    public boolean canScrollUp() {
		// False when the content cannot scroll further toward its top; only then is the pager
		// asked.
		boolean s = ViewCompat.canScrollVertically(this, -1);
		if (!s && mUsePullToRefreshListView!=null){
			s = mUsePullToRefreshListView.isScrollTop();
		}

        return s;
    }

    @Override
    public int getCustomScrollY() {
        return mScrollY;
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        onScrollChangedListener = l;
    }

    private void initTouchSlop(){
    	ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
    	// The scaled slop is halved with integer division before being stored as a float, so a
    	// slop of 15 gives 7.
    	this.mTouchSlop = configuration.getScaledTouchSlop()/2;
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        mScrollY = t;
        if (null != onScrollChangedListener) {
            // Listeners get deltas, not positions: t going from 100 to 130 reports y = 30.
            int x = l - oldl;
            int y = t - oldt;
            onScrollChangedListener.onScrollChanged(this, x, y);
        }
		super.onScrollChanged(l, t, oldl, oldt);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isFirst is cleared before the search, so later attaches never look for a new ancestor,
		// even under a different parent.
		if (isFirst){
			isFirst = false;
			ViewParent viewParent = this.getParent();
			// Walks up the parent chain and keeps the closest InterceptScrollViewPager; with none,
			// the field stays null.
			while (viewParent != null){
				if (viewParent instanceof InterceptScrollViewPager){
					mUsePullToRefreshListView = (InterceptScrollViewPager) viewParent;
					return;
				}
				viewParent = viewParent.getParent();
			}
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean dealHandled = false ;
        // While the page is at its top, a downward drag moves the enclosing pager instead of the page
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                mLast = ev.getY();
                // Each gesture starts with zero travel and no pager baseline.
                horizontalDistance = verticalDistance = 0;
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                dealHandled = false;
                horizontalDistance += Math.abs(ev.getX() - lastX);
                verticalDistance += Math.abs(ev.getY() - lastY);

                if(mUsePullToRefreshListView != null && verticalDistance > horizontalDistance){
                     // Finger distance below the down point plus the pager's current offset; with
                     // mLast 100, a move to 120 and offset 0 this is 20, which passes a stored
                     // slop of 7.
                     float offset =ev.getY()+ mUsePullToRefreshListView.getScrollOffset() - mLast;

                    if(mUsePullToRefreshListView != null && verticalDistance > horizontalDistance
                            && (offset) > mTouchSlop && !mUsePullToRefreshListView.isCanSpread()){

                        // The listener gets (-1, -1) on every qualifying move, even when the page
                        // is not at its top.
                        if(onScrollChangedListener != null)
                            onScrollChangedListener.onScrollChanged(this, -1, -1);

                        // Only a page scrolled fully to its top hands the drag to the pager.
                        if(computeVerticalScrollOffset() == 0){
                            // The first pager move of a gesture uses its own Y as the baseline, so
                            // it adds no finger movement and only the current offset is passed.
                            if (mLastY == -1) {
                                mLastY = ev.getY();
                            }
                            mUsePullToRefreshListView.setScrollTo(ev.getY() + mUsePullToRefreshListView.getScrollOffset() - mLastY);
                            mLastY = ev.getY();
                            dealHandled = true;
                        }
                    }
                }
               // Updated on every move, handled or not, so the next step's travel is measured from
               // here.
               lastX = ev.getX();
               lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDistance = verticalDistance = 0;
                mLastY = -1;
                break;
        }
        // A move handled by the pager is consumed so the web content does not scroll with it;
        // everything else goes to the normal handling.
        return dealHandled ? dealHandled : super.onTouchEvent(ev) ;
    }

}
