/*
 * Builds and caches a centered TextView title-bar item from text, size, color, typeface, paddings
 * and an optional click listener. Values reach the view in two steps: TextMenuBuilder or a
 * constructor stores them, then getMenuView applies them to a new TextView the first time it runs
 * with a live context set through setContextRef. Later calls return that same view until the
 * context is collected, when the cached view is dropped and null is returned. The builder supplies
 * defaults for horizontal padding and text color.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * TextView Item
 */
public class TextMenu extends Menu<TextView> {

    public final static int DEFAULT_TEXT_SIZE = 16;

    private CharSequence text;
    private float textSize;
    private ColorStateList textColor;
    private Typeface typeface;

    /**
     * This shorter constructor leaves top and bottom margins and paddings at 0.
     */
    public TextMenu(CharSequence text, float textSize, int leftMargin, int rightMargin, int paddingLeft, int paddingRight, ColorStateList textColor, Typeface typeface, OnMenuItemListener listener) {
        super(listener, leftMargin, rightMargin);
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    public TextMenu(CharSequence text, float textSize, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                    int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, ColorStateList textColor, Typeface typeface, OnMenuItemListener listener) {
        super(listener, leftMargin, topMargin, rightMargin, bottomMargin);
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        this.mPaddingTop = paddingTop;
        this.mPaddingBottom = paddingBottom;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    @Override
    public TextView getMenuView() {

        if (mContextRef != null) {
            Context context = mContextRef.get();
            if (context != null) {
                // Every call after the first with a live context returns this instance, so the
                // settings below are applied once.
                if (mView != null) {
                    return mView;
                }
                mView = new TextView(context);
                mView.setGravity(Gravity.CENTER);
                mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                mView.setText(text);
                // Sizes are in sp; 0 or a negative value, which the builder passes when
                // setTextSize was never called, falls back to DEFAULT_TEXT_SIZE, so 0 gives 16 sp
                // and 14 gives 14 sp.
                if (textSize > 0) {
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                } else {
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                }
                // textColor can be null from a direct constructor call or an explicit null given
                // to the builder; the TextView's own color is kept in that case.
                if (textColor != null) {
                    mView.setTextColor(textColor);
                }
                if (typeface != null) {
                    mView.setTypeface(typeface);
                }
                if (mOnMenuItemListener != null) {
                    mView.setOnClickListener(new TextMenuClickListener(this));
                }
            } else {
                // The context has been collected, so the cached view is released and null is
                // returned; a new view is built only after setContextRef supplies a live context.
                if (mView != null) {
                    mView = null;
                }
            }
        }
        return mView;
    }

    public static class TextMenuBuilder {

        private CharSequence text;
        private float textSize;
        private ColorStateList textColor;
        /**
         * Records whether a color setter was called, so an explicit null passed to setTextColor is
         * kept instead of being replaced by the default in build.
         */
        private boolean hasTextColor;
        private Typeface typeface;
        private OnMenuItemListener listener;
        private int leftMargin;
        private int rightMargin;
        private int topMargin;
        private int bottomMargin;
        /**
         * DEFAULT_PADDING passed through Util.dipToPixel, copied into paddingRight by declaration
         * order; top and bottom default to 0.
         */
        private int paddingLeft = Util.dipToPixel(APP.getAppContext(), Menu.DEFAULT_PADDING);
        private int paddingRight = paddingLeft;
        private int paddingTop;
        private int paddingBottom;

        public TextMenuBuilder() {
        }

        public TextMenuBuilder setListener(OnMenuItemListener l) {
            this.listener = l;
            return this;
        }

        public TextMenuBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public TextMenuBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextMenuBuilder setTextColor(ColorStateList textColor) {
            this.textColor = textColor;
            hasTextColor = true;
            return this;
        }

        public TextMenuBuilder setTextColorValue(int color) {
            // Wraps one color into a ColorStateList that uses it for every state.
            this.textColor = ColorStateList.valueOf(color);
            hasTextColor = true;
            return this;
        }

        public TextMenuBuilder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public TextMenuBuilder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public TextMenuBuilder setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public TextMenuBuilder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public TextMenuBuilder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public TextMenuBuilder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public TextMenuBuilder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public TextMenuBuilder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public TextMenuBuilder setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public TextMenu build() {
            // Without a color setter call the fixed color 0xFF222222 is used; after one, even with
            // null, the given value is passed on unchanged.
            if (!hasTextColor) {
                textColor = ColorStateList.valueOf(0xFF222222);
            }
            // Uses the longer constructor so top and bottom margins and paddings set on the
            // builder reach the view.
            return new TextMenu(text, textSize, leftMargin, topMargin, rightMargin, bottomMargin, paddingLeft, paddingTop, paddingRight, paddingBottom, textColor, typeface, listener);
        }

    }
}
