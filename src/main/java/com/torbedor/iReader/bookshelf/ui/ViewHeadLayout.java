/*
 * Bookshelf header frame that holds a sign-in strip (a DigestLayout) and slides it down as the
 * shelf scrolls. init works out titleBarHeight, adding the status bar height when the activity
 * allows a transparent status bar, then adds the strip. onScrollProgress moves the strip by that
 * height times a progress capped at 1. status records a book or default mode that getStatus
 * reports.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.Util;

public class ViewHeadLayout extends FrameLayout {
    public HeadStatus status = HeadStatus.STATUS_BOOK;
    public enum HeadStatus {
        STATUS_DEFAULT, STATUS_BOOK
    }
    private ActivityBase activity;
    // 签到条
    private DigestLayout signLayout;
    private int titleBarHeight;

    public ViewHeadLayout(Context context) {
        super(context);
        init(context);
    }

    public ViewHeadLayout(Context context, AttributeSet attrs) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The context must be an ActivityBase, or this cast throws.
        activity = (ActivityBase) context;
        if (activity.isTransparentStatusBarAble()) {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height) + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding) + Util.getStatusBarHeight();
        } else {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height) + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
        }
        signLayout = new DigestLayout(context);
        // The strip fills the width and is 20 dp shorter than sign_layout_height, with margins of
        // 11 dp on the left and 20 dp on the right and bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.sign_layout_height) - Util.dipToPixel(getContext(), 20));
        params.leftMargin = Util.dipToPixel(getContext(), 11);
        params.rightMargin = Util.dipToPixel(getContext(), 20);
        params.bottomMargin = Util.dipToPixel(getContext(), 20);
        signLayout.setId(R.id.bookshelf_sign);
        addView(signLayout, params);
    }

    public void showBookStatus() {
        status = HeadStatus.STATUS_BOOK;
    }

    private void showDefaultStatus() {
        status = HeadStatus.STATUS_DEFAULT;
    }

    // 根据进度平移签到条，进度最大为1。
    public void onScrollProgress(float progress) {
        float alpha = 1f;
        // Values above 1 are capped, and values at or below 1 pass unchanged, including negatives.
        // For example, with titleBarHeight 150, a progress of 0.5 moves the strip 75 px and a
        // progress of 2 moves it 150 px.
        if (progress > 1.0) {
            alpha = 1.0f;
        } else {
            alpha = progress;
        }
        signLayout.setTranslationY((int)(titleBarHeight * alpha));
    }

    public void onStateReset() {
    }

    public void onOffsetChanged(float progress) {
    }

    public HeadStatus getStatus() {
        return status;
    }

}
