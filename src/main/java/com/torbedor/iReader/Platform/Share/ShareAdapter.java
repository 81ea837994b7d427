/*
 * A pager adapter over a fixed list of prebuilt views. Each page is the view at that position: it
 * is added to the container when instantiated and removed when destroyed.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ShareAdapter extends PagerAdapter
{
    private List<View> views;

    public ShareAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        // A null list means zero pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Positions beyond the list are skipped rather than throwing.
        if (position < views.size())
            container.removeView(views.get(position));
    }

}
