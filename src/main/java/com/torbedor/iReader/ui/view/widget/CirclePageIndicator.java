package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

import java.util.List;

/**
 * Dots under a paged list made of groups (emoticon packs of several pages each): it shows one dot
 * per page of the group the pager is in, the current page filled. It passes the pager's page
 * changes on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private List<Integer> pageSizes;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(R.dimen.zyeditor_indicator_radius);
        fillPaint.setColor(0xFF999999);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /** Pages of each group, in pager order. */
    public void setPageSizes(List<Integer> sizes) {
        pageSizes = sizes;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** A touch began on the panel: the dots are brought up to date with the pager. */
    public void handleTouchDown(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && viewPager != null
                && viewPager.getCurrentItem() != currentPage) {
            currentPage = viewPager.getCurrentItem();
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSizes == null || pageSizes.isEmpty()) {
            return;
        }
        // Find the group of the current page and the page's place in it.
        int start = 0;
        int count = 0;
        for (Integer size : pageSizes) {
            if (currentPage < start + size) {
                count = size;
                break;
            }
            start += size;
        }
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        float width = (count - 1) * gap;
        float x = (getWidth() - width) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, y, radius, start + i == currentPage ? fillPaint : emptyPaint);
        }
    }
}
