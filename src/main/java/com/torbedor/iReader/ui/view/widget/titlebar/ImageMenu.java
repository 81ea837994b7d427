/*
 * Builds and caches an ImageView title-bar item from a drawable, left and right padding, an
 * optional background resource and an optional click listener. ImageMenuBuilder collects these
 * values, fills in defaults, and passes them to the constructor in build(); the margins go to the
 * Menu base class. getMenuView creates the view the first time it is called after setContextRef
 * has supplied a live context, and returns that same instance while the context stays reachable.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 图片Icon
 */
public class ImageMenu extends Menu<ImageView> {

    /**
     * Padding is kept in these private fields and only applied left and right, so the view's top
     * and bottom padding is always 0.
     */
    private int paddingLeft;
    private int paddingRight;
    private Drawable icon;
    private int backgroundRes;

    public ImageMenu(Drawable icon, int leftMargin, int rightMargin, int paddingLeft, int paddingRight, OnMenuItemListener listener, int backgroundRes) {
        super(listener, leftMargin, rightMargin);
        this.icon = icon;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public ImageView getMenuView() {
        // Without an earlier setContextRef call this block is skipped and the current mView,
        // initially null, is returned.
        if (mContextRef != null) {
            Context context = mContextRef.get();
            if (context != null) {
                if (mView != null) {
                    return mView;
                }
                mView = new ImageView(context);
                mView.setImageDrawable(icon);
                mView.setPadding(paddingLeft, 0, paddingRight, 0);
                if (mOnMenuItemListener != null) {
                    mView.setOnClickListener(new ImageMenuClickListener(this));
                }
                if (backgroundRes != 0) {
                    mView.setBackgroundResource(backgroundRes);
                }
            } else {
                // The weakly held context has been collected, so the cached view is released and
                // null is returned.
                if (mView != null) {
                    mView = null;
                }
            }
        }
        return mView;
    }

    public static class ImageMenuBuilder {

        /**
         * DEFAULT_PADDING passed through Util.dipToPixel; paddingRight copies this value because
         * field initialisers run in declaration order.
         */
        private int paddingLeft = Util.dipToPixel(APP.getAppContext(), Menu.DEFAULT_PADDING);
        private int paddingRight = paddingLeft;
        private Drawable icon;
        private OnMenuItemListener listener;
        private int leftMargin;
        private int rightMargin;
        private int backgroundRes;

        public ImageMenuBuilder() {
        }

        public ImageMenuBuilder setListener(OnMenuItemListener l) {
            this.listener = l;
            return this;
        }

        public ImageMenuBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }
        
        public ImageMenuBuilder setIconRes(int iconRes) {
        	// mutate() gives this menu its own drawable state, so later tint or alpha changes do
        	// not spread to other drawables loaded from the same resource.
        	this.icon = APP.getResources().getDrawable(iconRes).mutate();
        	return this;
        }

        public ImageMenuBuilder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public ImageMenuBuilder setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public ImageMenuBuilder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ImageMenuBuilder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }
        
        public ImageMenuBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /**
         * Unset margins and background stay 0; a null listener means getMenuView attaches no click
         * handler.
         */
        public ImageMenu build() {
            return new ImageMenu(icon, leftMargin, rightMargin, paddingLeft, paddingRight, listener,backgroundRes);
        }

    }
}
