/*
 * Pager adapter over a fixed list of page views built by the caller. `instantiateItem` adds the
 * page to the container and returns the view itself as its key. `isViewFromObject` matches that
 * key by identity, and `destroyItem` removes the same view. Position 0 is titled with the
 * right-menu string, 1 with the left-menu string and any other with an empty title.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

public class LocalBookAdapterViewPager extends PagerAdapter {
    /**
     * The list is held by reference, so the caller's later changes to it show up in `getCount`.
     */
    private List<View> pages;

    public LocalBookAdapterViewPager(List<View> list){
        this.pages=list;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pages==null?0:pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns `POSITION_UNCHANGED`, so `notifyDataSetChanged` never recreates
        // existing pages.
        return super.getItemPosition(object);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        String s;
        switch(position){
            case 0:
                s=APP.getString(R.string.local_book_bar_menu_right);
                break;
            case 1:
                s= APP.getString(R.string.local_book_bar_menu_left);
                break;
            default:
                s="";
                break;
        }
        return s;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);

    }}
