package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh layout whose content may be any of several children (a list and its empty
 * view): the pull starts only when the shown one is scrolled to its top.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private final List<View> swipeableChildren = new ArrayList<>();

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds views that may be the scrolled content; each call adds to the earlier ones. */
    public void setSwipeableChildren(View... views) {
        for (View view : views) {
            if (view != null && !swipeableChildren.contains(view)) {
                swipeableChildren.add(view);
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren.isEmpty()) {
            return super.canChildScrollUp();
        }
        for (View view : swipeableChildren) {
            if (view.isShown() && !view.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }
}
