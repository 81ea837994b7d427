package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-size frame that holds a fragment's view, so the view has a parent the stack can move.
 */
public class FragmentViewWrapper extends FrameLayout {

    public FragmentViewWrapper(Context context) {
        super(context);
        setId(View.generateViewId());
    }

    /** Puts view into a new wrapper filling it; a view that already has a parent is moved. */
    public static ViewGroup wrap(View view) {
        FragmentViewWrapper wrapper = new FragmentViewWrapper(view.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
