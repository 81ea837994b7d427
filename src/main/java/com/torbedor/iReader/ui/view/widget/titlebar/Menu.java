/*
 * Base for title-bar items: holds margins, paddings, an optional click listener, a weak reference
 * to a Context and the view that subclasses build in getMenuView. The context is held weakly so a
 * menu does not keep it alive, and callers must set it with setContextRef before asking for the
 * view. resetMenuRightMargin is a static helper for views already laid out with TitleBar layout
 * params.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;

public abstract class Menu<T extends View> {

    protected WeakReference<Context> mContextRef;

    public static final int DEFAULT_PADDING = 13;
    public static final int DEFAULT_MARGIN = 3;
    protected int mPaddingLeft;
    protected int mPaddingRight;
    protected int mPaddingTop;
    protected int mPaddingBottom;

    protected OnMenuItemListener mOnMenuItemListener;
    protected int mLeftMargin;
    protected int mRightMargin;
    protected int mTopMargin;
    protected int mBottomMargin;

    protected T mView;

    /**
     * Top and bottom margins are 0 with this constructor.
     */
    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int rightMargin) {
        this(onMenuItemListener, leftMargin, 0, rightMargin, 0);
    }

    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.mOnMenuItemListener = onMenuItemListener;
        this.mLeftMargin = leftMargin;
        this.mRightMargin = rightMargin;
        this.mTopMargin = topMargin;
        this.mBottomMargin = bottomMargin;
    }

    public Menu() {
    }

    public void setContextRef(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public int getRightMargin() {
        return mRightMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public boolean hasPadding() {
        // True only when all four paddings are nonzero; for example left 13, right 13, top 0,
        // bottom 0 gives false.
        return mPaddingLeft != 0 && mPaddingTop != 0 && mPaddingRight != 0 && mPaddingBottom != 0;
    }

    public abstract T getMenuView();

    public static interface OnMenuItemListener {

        void onMenuItemClick(View view);
        
    }
    
    public static void resetMenuRightMargin(View view){
    	if (null == view) {
			return;
		}
    	ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    	// Only TitleBar.LayoutParams are adjusted; a null view or any other params type is left as
    	// it is.
    	if (TitleBar.LayoutParams.class.isInstance(layoutParams)) {
    	TitleBar.LayoutParams param=(TitleBar.LayoutParams)layoutParams;
		// Raises the right margin to at least the converted 3 and never lowers it; if the
		// conversion gives 6, a margin of 2 becomes 6 while 20 stays 20.
		param.rightMargin=Math.max(param.rightMargin,Util.dipToPixel(APP.getAppContext(), 3));
		view.setLayoutParams(param);
    	}
    }

}
