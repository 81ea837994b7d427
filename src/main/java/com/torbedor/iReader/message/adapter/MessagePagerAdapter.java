package com.torbedor.iReader.message.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.MessageBaseFragment;

import java.util.List;

/**
 * Pages of the message center: the views of its tab fragments (made by MessageFragment), titled
 * by each fragment.
 */
public class MessagePagerAdapter extends PagerAdapter {
    private final List<MessageBaseFragment> fragments;

    public MessagePagerAdapter(List<MessageBaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = fragments.get(position).getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
