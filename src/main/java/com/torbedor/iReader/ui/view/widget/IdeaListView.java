package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of ideas shown in the reader's idea pop-up. It keeps touch events to itself while it
 * can still scroll, so the pop-up around it doesn't take a scroll as a drag.
 */
public class IdeaListView extends ListView {

    public IdeaListView(Context context) {
        super(context);
    }

    public IdeaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null
                && (canScrollVertically(1) || canScrollVertically(-1))) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
