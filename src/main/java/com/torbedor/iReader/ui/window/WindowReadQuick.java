package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * The reader's quick bar: a search box at the top of the page. Tapping it reports the box's
 * rectangle on screen, so the search window can open from it.
 */
public class WindowReadQuick extends WindowBase {

    public interface SearchRectListener {
        /** The search box was tapped; rect is where it is on screen. */
        void onSearchClick(Rect rect);
    }

    private SearchRectListener searchRectListener;

    public WindowReadQuick(Context context) {
        super(context);
    }

    public WindowReadQuick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadQuick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSearchRectListener(SearchRectListener listener) {
        searchRectListener = listener;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        Context context = getContext();
        LinearLayout bar = WindowViews.row(context);
        bar.setBackgroundColor(WindowViews.PANEL_COLOR);
        int pad = WindowViews.dp(context, 10);
        bar.setPadding(pad, pad, pad, pad);
        final TextView searchBox = WindowViews.button(context, context.getString(R.string.window_search_hint));
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchRectListener != null) {
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    searchRectListener.onSearchClick(rect);
                }
            }
        });
        bar.addView(searchBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addTitleBar(bar, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onEnterAnimation() {
        android.view.animation.Animation animation = new android.view.animation.TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                android.view.animation.Animation.RELATIVE_TO_SELF, -1, android.view.animation.Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        onStartTitleAnimation(animation);
    }

    @Override
    public void onCloseAnimation() {
        android.view.animation.Animation animation = new android.view.animation.TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(animation);
    }
}
