/*
 * Pages channel content in a ViewPager without a FragmentManager. Each Channel page gets a
 * fragment from a native route or a WebFragment, with its host and parent injected by reflection
 * and its lifecycle callbacks called here. The fragment and its saved state are kept on the
 * Channel as a FragmentRecord, so a destroyed page can be rebuilt and restored. On API 19 and
 * later, pages that cannot be recycled are detached and reattached instead of removed.
 * setPrimaryItem pauses and resumes fragments as the current page changes.
 */
package com.torbedor.iReader.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.fragment.base.FragmentRecord;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;
import com.torbedor.iReader.ui.view.CustomNestedScrollView;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;

import java.util.ArrayList;

/**
 * 频道的adapter
 *
 */
public class ChannelPagerAdapter extends PagerAdapter {
    private ArrayList<Channel> channels;
    private CoverFragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private CustomNestedScrollView scrollView;
    private BaseFragment parentFragment;
    /**
     * Appended to every channel URL as the pca query parameter.
     */
    private String pageCategory = "channel-visit";
    /**
     * True below API 19. Pages are then always added and removed with addView and removeView,
     * never attached or detached.
     */
    boolean legacyPaging = Build.VERSION.SDK_INT < 19;

    public interface PositionListener {
        public void onPageSelected(int position);
    }

    private PositionListener positionListener;

    public ChannelPagerAdapter(CoverFragmentManager fragmentManager,
                               ArrayList<Channel> channels, CustomNestedScrollView scrollView, BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
        this.channels = channels;
        this.fragmentManager = fragmentManager;
        this.scrollView = scrollView;
    }

    /**
     * Fragments of ChannelManager's "channel_more" list are torn down and their records cleared
     * before the swap, so those pages are rebuilt on next use.
     */
    public void setChannels(ArrayList<Channel> channels) {
        releaseMoreChannelFragments();
        this.channels = channels;
    }

    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        if (channels == null)
            return 0;
        else
            return channels.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Takes the fragment from the ProgressWebView's holder when the page object is one, and
        // otherwise from the channel's record. When the fragment changes, the old one is paused
        // and stopped and the new one started and resumed, only if the container is shown.
        // currentFragment is updated either way.
        BaseFragment fragment = null;
        if (object instanceof ProgressWebView && ((ProgressWebView) object).getFragmentHolder() != null) {
            fragment = ((ProgressWebView) object).getFragmentHolder().getFragment();
        } else if (channels != null && channels.size() > 0
                && channels.get(position) != null
                && channels.get(position).mFragmentClient != null) {
            fragment = channels.get(position).mFragmentClient.getFragment();
        }
        if (fragment != currentFragment) {
            if (currentFragment != null && container.isShown()) {
                currentFragment.onPause();
                currentFragment.onStop();
            }
            if (fragment != null && container.isShown()) {
                fragment.onStart();
                fragment.onResume();
            }
            currentFragment = fragment;
            container.clearDisappearingChildren();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = null;
        Bundle bundle = null;
        if (channels != null
                && channels.get(position) != null) {
            // A record that still holds a fragment is reused, and its saved state becomes the
            // bundle used for restoring.
            FragmentRecord cl = channels.get(position).mFragmentClient;
            if (cl != null) {
                fragment = cl.getFragment();
                bundle = cl.getSavedState();
            }
            // A fragment is built only when none exists. Its arguments carry the URL with app
            // params plus pca, isShowTitle false, loadDataOnVisible true and the channel name.
            if (fragment == null) {
                String channelLink = channels.get(position).url;
                Bundle data = new Bundle();
                data.putBoolean("isShowTitle", false);
                data.putBoolean("loadDataOnVisible", true);
                data.putString("url",
                        URL.appendURLParam(channelLink) + "&pca=" + pageCategory);
                data.putString("channelName",
                        channels.get(position).name);

                // Native channels try PageRouter first. A WebFragment is used when the router
                // returns null or the channel is not native.
                if (channels.get(position).isNative) {
                    fragment = PageRouter.createFragmentFromRoute(channelLink, data);
                }
                if (fragment == null) {
                    fragment = WebFragment.newInstance(data);
                }
                fragment.setCoverFragmentManager(fragmentManager);

                // fragment不经过FragmentManager，生命周期在这里手动驱动
                FragmentHostCallback callback = new ChannelFirstFragmentHost(this, fragmentManager.getContext(), null, 0);
                // mHost and mParentFragment are set by reflection. The callbacks below then run in
                // the order attach, create, create view, view created, activity created.
                Util.setField(fragment, "mHost", callback);
                Util.setField(fragment, "mParentFragment", parentFragment);
                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    // Example: a BookLibraryFragment parent with header offset 120 gives
                    // mFloatOffset -120.
                    fragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getHeaderOffset();
                }
                fragment.onAttach((Activity) fragmentManager.getContext());
                fragment.onCreate(bundle);
                View v = fragment.onCreateView(LayoutInflater.from(fragmentManager.getContext()), null, null);
                // For web pages, the ProgressWebView becomes the page view instead of the returned
                // root and is taken out of its parent.
                if (fragment instanceof WebFragment) {
                    ProgressWebView progressWebView = ((WebFragment) fragment).getProgressWebView();

                    v = progressWebView;
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                }
                v.setBackgroundDrawable(null);
                // A view can have only one parent, so it is detached before being wrapped.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                ViewGroup wrapper = FragmentViewWrapper.wrap(v);
                // The wrapper becomes the fragment's view, so getView returns it. Page objects,
                // tags and getItemPosition all compare against it.
                Util.setField(fragment, "mView", wrapper);
                fragment.onViewCreated(wrapper, bundle);
                fragment.onActivityCreated(bundle);
                fragment.setParentCallbak(parentFragment);
                channels.get(position).mFragmentClient = new FragmentRecord(fragment);
            }

            if (fragment.getView().getParent() != null) {
                ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
            }
            // On API 19 and later, a view with no pending layout request is reattached with
            // attachViewToParent and both views are invalidated, which skips a full add. Otherwise
            // the view is added normally.
            if (legacyPaging || fragment.getView().isLayoutRequested()) {
                container.addView(fragment.getView());
            } else {
                ((InterceptScrollViewPager) container).attachViewToParent(fragment.getView(), -1, fragment.getView().getLayoutParams());
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(fragment.getView());
            }
            // The channel tag lets destroyItem find the fragment record from the page view alone.
            fragment.getView().setTag(R.id.booklibrary_viewpager_adapter_item, channels.get(position));
            // Measures, lays out and restores the view only when saved state exists.
            layoutFragmentView(fragment, bundle);

        }
        // The listener also fires for offscreen neighbour pages that the ViewPager instantiates,
        // not only for the page being selected.
        if (positionListener != null) {
            positionListener.onPageSelected(position);
        }
        return fragment != null ? fragment.getView() : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return channels != null && position < channels.size() ? channels
                .get(position).name : "";
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Views not in the container are ignored. Below API 19, or when the fragment can be
        // recycled, the view is removed and the record's fragment cleared, so instantiateItem
        // rebuilds it. The fragment's state is saved and its lifecycle torn down only below API 17
        // or when it can be recycled. Pages that cannot be recycled on API 19 and later are only
        // detached, which keeps the fragment alive.
        if (container.indexOfChild((View) view) != -1) {
            if (((View) view).getParent() != null) {
                Channel channel = ((Channel) ((View) view).getTag(R.id.booklibrary_viewpager_adapter_item));
                if (channel != null && channel.mFragmentClient != null && channel.mFragmentClient.getFragment() != null) {
                    if (legacyPaging || channel.mFragmentClient.getFragment().canRecyle()) {
                        container.removeView((View) view);
                        if (Build.VERSION.SDK_INT >= 17 && !channel.mFragmentClient.getFragment().canRecyle()) {
                        } else {
                            BaseFragment f = channel.mFragmentClient.getFragment();
                            if (f instanceof WebFragment && ((WebFragment) f).getWebView() != null) {
                                ((WebFragment) f).getWebView().clearScrollContainersListener();
                            }
                            channel.mFragmentClient.saveState(f);
                            f.onDetach();
                            f.onPause();
                            f.onStop();
                            f.onDestroyView();
                            f.onDestroy();
                        }
                        channel.mFragmentClient.setFragment(null);
                    } else {
                        container.clearChildFocus((View) view);
                        ((InterceptScrollViewPager) container).detachViewFromParent((View) view);
                        ViewCompat.postInvalidateOnAnimation(container);
                        ViewCompat.postInvalidateOnAnimation((View) view);
                    }
                }
            } else {
                container.clearChildFocus((View) view);
                ((InterceptScrollViewPager) container).detachViewFromParent((View) view);
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation((View) view);
            }
            ((View) view).setTag(R.id.booklibrary_viewpager_adapter_item, null);
        }
    }


    @Override
    public void notifyDataSetChanged() {
        // On API 19 and later, forceLayout makes isLayoutRequested true for every live page view,
        // so instantiateItem adds those views with addView instead of reattaching them.
        if (!legacyPaging && channels != null) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                Channel channel = channels.get(i);
                if (channel.mFragmentClient != null && channel.mFragmentClient.getFragment() != null
                        && channel.mFragmentClient.getFragment().getView() != null) {
                    channels.get(i).mFragmentClient.getFragment().getView().forceLayout();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Applies the same forced layout as notifyDataSetChanged when an observer such as the
        // ViewPager registers.
        if (!legacyPaging && channels != null) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                Channel channel = channels.get(i);
                if (channel.mFragmentClient != null && channel.mFragmentClient.getFragment() != null
                        && channel.mFragmentClient.getFragment().getView() != null) {
                    channels.get(i).mFragmentClient.getFragment().getView().forceLayout();
                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    @Override
    public int getItemPosition(Object object) {
        // A view held by some channel's record gets the superclass answer, POSITION_UNCHANGED. Any
        // other object gets POSITION_NONE, and the ViewPager destroys that page.
        int itemposition = PagerAdapter.POSITION_NONE;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).mFragmentClient != null
                    && channels.get(i).mFragmentClient.getFragment() != null
                    && channels.get(i).mFragmentClient.getFragment().getView() == object) {
                itemposition = super.getItemPosition(object);
                break;
            }
        }
        return itemposition;
    }

    public void replaceFragment(BaseFragment old, BaseFragment newFragment) {
        // Only the first channel whose record holds old is updated. The new fragment is hosted and
        // driven like in instantiateItem but with no saved state and no view wrapper, and old is
        // not torn down here.
        for (int i = 0; i < channels.size(); i++) {
            Channel cha = channels.get(i);
            if (cha.mFragmentClient != null && cha.mFragmentClient.getFragment() == old) {
                cha.mFragmentClient.setFragment(newFragment);
                newFragment.setCoverFragmentManager(fragmentManager);
                FragmentHostCallback callback = new ChannelSecondFragmentHost(this, fragmentManager.getContext(), null, 0);
                Util.setField(newFragment, "mHost", callback);
                Util.setField(newFragment, "mParentFragment", parentFragment);
                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    newFragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getHeaderOffset();
                }
                newFragment.onAttach((Activity) fragmentManager.getContext());
                newFragment.onCreate(null);
                ViewGroup root = null;

                if (old.getView() != null && old.getView().getParent() instanceof ViewGroup) {
                    root = (ViewGroup) old.getView().getParent();
                }
                View v = newFragment.onCreateView(LayoutInflater.from(fragmentManager.getContext()), root, null);
                // For an OnlineCoverView, only its web view becomes the page view, and it is
                // detached from the cover first.
                if (v instanceof OnlineCoverView) {
                    v = ((OnlineCoverView) v).getWebView();
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                }
                Util.setField(newFragment, "mView", v);
                newFragment.onViewCreated(v, null);
                newFragment.onActivityCreated(null);
                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    newFragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getHeaderOffset();
                }
                // The old view now matches no record, so getItemPosition returns POSITION_NONE for
                // it. The ViewPager then destroys that page and instantiates the new fragment's
                // view.
                notifyDataSetChanged();
                break;
            }
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void releaseMoreChannelFragments() {
        // Tears down every live fragment in ChannelManager's "channel_more" list and clears its
        // record, so the page is rebuilt without saved state. Records without a fragment are left
        // unchanged.
        ArrayList<Channel> moreChannels = ChannelManager.getInstance().getChannelMap()
                .get("channel_more");
        if (moreChannels != null) {
            int size = moreChannels.size();
            Channel channel = null;
            FragmentRecord cl = null;
            for (int i = 0; i < size; i++) {
                channel = moreChannels.get(i);
                cl = channel.mFragmentClient;
                if (cl != null) {
                    if (cl.getFragment() != null && cl.getFragment() instanceof WebFragment && ((WebFragment) cl.getFragment()).getWebView() != null) {
                        ((WebFragment) cl.getFragment()).getWebView().clearScrollContainersListener();
                    }
                    if (cl.getFragment() != null) {
                        cl.getFragment().onDetach();
                        cl.getFragment().onPause();
                        cl.getFragment().onStop();
                        cl.getFragment().onDestroyView();
                        cl.getFragment().onDestroy();
                        channel.mFragmentClient = null;
                    }
                }
            }
        }
    }

    private void layoutFragmentView(BaseFragment f, Bundle bundle) {
        try {
            // Runs only when saved state exists. The view gets fresh ViewPager layout params, is
            // measured exactly to the pager's measured size and laid out at the origin before
            // onViewStateRestored. Any Throwable is swallowed, including one from a viewPager that
            // was never set.
            if (bundle != null) {
                int measuredWidth = this.viewPager.getMeasuredWidth();
                int measuredHeight = this.viewPager.getMeasuredHeight();
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                f.getView().setLayoutParams(lp);
                f.getView().measure(childWidthSpec, childHeightSpec);
                f.getView().layout(0, 0, f.getView().getMeasuredWidth(), f.getView().getMeasuredHeight());
                f.onViewStateRestored(bundle);
            }
        } catch (Throwable e) {
        }
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
}
