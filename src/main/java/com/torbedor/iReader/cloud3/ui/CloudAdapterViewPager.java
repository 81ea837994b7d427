/*
 * Pager adapter over a list of ready-made page views, kept as given. Each page view is its own key
 * object, so instantiateItem adds the stored view and destroyItem removes it. A null list counts
 * as zero pages.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 某页签下某类型的分页
 */
public class CloudAdapterViewPager extends PagerAdapter {

    private List<View> pages;

    public CloudAdapterViewPager(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to the base result, so existing pages keep their positions when the data set
        // changes.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // Positions 0 to 2 have fixed titles, and any other position gets an empty title.
        switch (position) {
            case 0:
                title = "书籍";
                break;
            case 1:
                title = "有声";
                break;
            case 2:
                title = "预订";
                break;
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
