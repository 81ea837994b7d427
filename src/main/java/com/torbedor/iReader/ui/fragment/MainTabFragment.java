/*
 * Builds the main screen's bottom tab bar and runs one child fragment per tab inside the same
 * container view, calling each child's lifecycle methods directly. onCreateView adds the tab
 * buttons, picks a starting tab from saved state, preferences, network state and login state, and
 * switches to it. Switching pauses and hides the old tab's fragment, saving its state in its
 * TabHolder, then creates the new one on first use or shows it again. The selected index is kept
 * in the static TabConfig.selectedTab and also written to SPHelperTemp. Back, menu, result,
 * handler and lifecycle calls are passed on to the current tab's fragment.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;
import com.torbedor.iReader.ui.presenter.MainTabPresenter;
import com.torbedor.iReader.ui.view.widget.BottomTabItemView;

import app.bookshelf.sync.TabConfig;
import app.mine.MineActivityHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainTabFragment extends BaseFragment<MainTabPresenter> {
    public static final String SP_KEY_MAIN_TAB = "SP_MAIN_TAB";
    public static final String KEY_TAB_FOCUS = "tabFocus";
    /**
     * One holder per tab position, sized by TabConfig.tabCount; an entry stays null until that tab
     * is first selected, or again after replaceFragment clears it.
     */
    TabHolder[] tabs = new TabHolder[TabConfig.tabCount];

    /**
     * Holds both the tab buttons and the tab content views; content views are inserted at child
     * index 0, ahead of the existing children.
     */
    NightAnimateMainTabFrameLayout tabBar;
    GuideManager guide;

    public MainTabFragment() {
        setPresenter(new MainTabPresenter(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // Switches to the bookstore tab and then posts a copy with the same what and arg1
            // through getHandler(), which now returns the bookstore fragment's handler, so that
            // tab receives the message.
            case 910041:
                selectTab(TabConfig.TAB_BOOKSTORE);//返回在线书城tab
                Message message = getHandler().obtainMessage();
                message.what = 910041;
                message.arg1 = msg.arg1;
                getHandler().sendMessage(message);
                handled = true;
                break;
            case 910031:
                // handled stays false here, so super.handleMessage also receives this message
                // after the dot is refreshed.
                updateMineTabState();
                break;
        }
        if (!handled) {
            return super.handleMessage(msg);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment returns the container itself as its view, so the container must be a
        // NightAnimateMainTabFrameLayout for tabBar to be set.
        if (container instanceof NightAnimateMainTabFrameLayout) {
            tabBar = (NightAnimateMainTabFrameLayout) container;
        }
        // Buttons must exist before selectTab, because setTabSelected reads items from tabBar by
        // index.
        addTabs(tabBar);
        selectTab(computeInitialPosition(savedInstanceState));
        showDelayed(savedInstanceState);
        addThemeView(tabBar);
        return tabBar;
    }


    /**
     * Starts from the bookshelf and only leaves it when the network check passes or the daily
     * bookstore rule applies.
     */
    private int computeInitialPosition(Bundle savedInstanceState) {
        int position = TabConfig.TAB_BOOKSHELF;
        int savedPosition;
        // Resetting to NO_TAB makes switchTab treat any position as a change and makes
        // detachCurrentTab skip detaching.
        TabConfig.selectedTab = TabConfig.NO_TAB;//mark not init yet
        if (savedInstanceState == null) {
            boolean enterBookStore = SPHelper.getInstance().getBoolean("enterBookStore", false);
            savedPosition = enterBookStore ? TabConfig.TAB_BOOKSTORE : TabConfig.TAB_BOOKSHELF;
        } else {
            // A restored bundle without the key gives -1.
            savedPosition = savedInstanceState.getInt(KEY_TAB_FOCUS, -1);
        }

        // With a net type of -1 the state_recover cases are skipped, so savedPosition is ignored
        // and the bookshelf is kept.
        if (Device.getNetType() != -1) {
            int state_recover = SPHelperTemp.getInstance().getInt("state_recover", 0);
            switch (state_recover) {
                case 1:
                    // Opens the bookstore only when the database holds exactly one book.
                    if (DBAdapter.queryALLBook().size() == 1) {
                        position = TabConfig.TAB_BOOKSTORE;
                    }
                    break;
                case 3:
                case 4:
                    position = state_recover == 3 ? TabConfig.TAB_DISCOVER : TabConfig.TAB_MINE;
                    long time = SPHelperTemp.getInstance().getLong("sp_home_key", 0);
                    int interval = SPHelperTemp.getInstance().getInt("APP_LAUNCH_INTERVAL", 1) * 60 * 60 * 1000;
                    // An interval of 0 always picks the bookstore; otherwise a stored time picks
                    // it once the interval has passed. Example: APP_LAUNCH_INTERVAL 1 gives
                    // 3,600,000 ms, and a stamp 7,200,000 ms old is at least that, so the
                    // bookstore is chosen.
                    if (0 == interval || (0 != time && System.currentTimeMillis() - time >= interval)) {
                        position = TabConfig.TAB_BOOKSTORE;
                    }
                    // Clearing the stamp keeps the same timestamp from deciding a later launch.
                    SPHelperTemp.getInstance().setLong("sp_home_key", 0);
                    break;
                case 5:
                    position = TabConfig.TAB_BOOKSTORE;
                    break;
                default:
                    position = savedPosition;
                    break;
            }
        }

        // Only the day of the month is stored, so the same day number in a later month counts as
        // already visited.
        int curDate = SPHelper.getInstance().getInt("key_to_store_day_of_month", -1);
        Calendar now = Calendar.getInstance();
        int nowDate = now.get(Calendar.DAY_OF_MONTH);

        if (Account.getInstance().isLoginOk()
                && curDate != nowDate
                && Device.getNetType() != -1) {
            // Recording today's day limits this bookstore redirect to once per day for a logged-in
            // user with a network.
            SPHelper.getInstance().setInt("key_to_store_day_of_month", nowDate);
            AppStatHelper.report(5);
            position = TabConfig.TAB_BOOKSTORE;
        }

        LOG.W("initPosition", "position = " + position);
        return position;
    }

    private void showDelayed(Bundle savedInstanceState) {
        // The report runs one second later through getHandler(), which resolves to the current
        // tab's handler, and uses whatever tab is selected at that time.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportTabEvent(TabConfig.selectedTab);
            }
        }, 1000);
    }

    /**
     * 将tabbar添加到视图中
     */
    private void addTabs(final NightAnimateMainTabFrameLayout container) {
        List<TabConfig.TabInfo> tabs = TabConfig.getTabs();
        int tabSize = tabs.size();

        // Indexed by list position, so the tab list must not have more than these four entries.
        final String[] anchorIds = new String[]{
                "bookshelf_button",
                "bookstore_button",
                "discovery_button",
                "mine_button",
        };

        for (int i = 0; i < tabSize; i++) {
            TabConfig.TabInfo info = tabs.get(i);
            final BottomTabItemView tab = new BottomTabItemView(getActivity(), info.index);
            // 填入Tab文字和图标
            tab.setIconResources(info.iconNormal, info.iconPressed);
            tab.setText(getResources().getString(info.titleRes));
            Util.setContentDesc(tab, anchorIds[i]);
            // The list position stored as the tag is what tabClickListener reads back as the tab
            // index.
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(tabClickListener);
            container.addItem(tab);
            // Each button starts deselected; switchTab later marks the chosen one.
            setTabSelected(i, false);

            addThemeView(tab);
        }
    }

    void reportTabEvent(int indexTab) {
        // Indexes 0 to 3 add a per-tab report; any other index, such as -1 from an untagged click,
        // only gets the generic switch event below.
        switch (indexTab) {
            case 0:
                AppStatHelper.report(1);
                BEvent.event("cl_read");
                break;
            case 1:
                AppStatHelper.report(5);
                BEvent.event("cl_selection");
                break;
            case 2:
                AppStatHelper.report(3);
                BEvent.event("cl_discovery");
                break;
            case 3:
                AppStatHelper.report(4);

                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("page_type", "mine");
                arrayMap.put("page_name", "\u6211\u7684\u9996\u9875");
                arrayMap.put("cli_res_type", "show");
                BEvent.clickEvent(arrayMap, true, null);
                break;
            default:
                break;
        }

        // Sent for every index, after any per-tab event.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "tab_bar");
        map.put("cli_res_type", "fn_tab");
        map.put("cli_res_id", String.valueOf(indexTab));
        map.put("act_type", "switch");
        BEvent.clickEvent(map, true, null);
    }

    @Override
    public Handler getHandler() {
        TabHolder current = getCurrentTab();
        return current != null ? current.fragment.getHandler() : super.getHandler();
    }

    private TabHolder getCurrentTab() {
        // Negative indexes give null; a selected index whose holder was cleared also gives null.
        return TabConfig.selectedTab >= 0 && TabConfig.selectedTab <= tabs.length ?
                tabs[TabConfig.selectedTab] : null;
    }

    void selectTab(int position) {
        switchTab(position, null);
        // The hosting activity must be an ActivityBookShelf, or this cast throws.
        ActivityBookShelf activityBookShelf = (ActivityBookShelf) getActivity();
        activityBookShelf.updateStatusBarBackground(position);
    }

    private void switchTab(int position, Bundle state) {
        // Selecting the tab that is already current does nothing at all, so its lifecycle is not
        // restarted.
        if (position != TabConfig.selectedTab) {
            // Detaching first saves the old tab's state and hides its view before the new view is
            // shown.
            detachCurrentTab();

            BaseFragment fragment = getOrCreateFragment(position, state);
            View fragmentView = fragment.getView();
            // A view that is already attached was hidden by detachCurrentTab and only needs to be
            // made visible again.
            if (fragmentView.getParent() != null) {
                fragmentView.setVisibility(View.VISIBLE);
            } else {
                if (fragmentView.getLayoutParams() == null) {
                    fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                tabBar.addView(fragmentView, 0);
            }

            // Runs before selectedTab is updated, so it deselects the previous button; negative
            // indexes are skipped by setTabSelected.
            setTabSelected(TabConfig.selectedTab, false);
            setTabSelected(position, true);
            TabConfig.selectedTab = position;
            SPHelperTemp.getInstance().setInt(SP_KEY_MAIN_TAB, position);
            // Start and resume only while this fragment is showing; otherwise the new tab receives
            // them later through this fragment's own onStart and onResume.
            if (isShowing()) {
                fragment.onStart();
                fragment.onResume();
            }
        }
    }

    private void detachCurrentTab() {
        if (TabConfig.selectedTab != TabConfig.NO_TAB) {
            TabHolder curHolder = tabs[TabConfig.selectedTab];
            if (curHolder != null) {
                BaseFragment fragment = curHolder.fragment;
                // Pause and stop only when showing, matching the start and resume switchTab gave
                // it.
                if (isShowing()) {
                    fragment.onPause();
                    fragment.onStop();
                }
                Bundle state = curHolder.state;
                // The holder's bundle is reused and cleared, so only keys saved in this detach
                // remain.
                if (state == null) {
                    curHolder.state = state = new Bundle();
                } else {
                    state.clear();
                }
                fragment.onSaveInstanceState(state);
                if (fragment.getView() != null) {
                    // The view is hidden with GONE rather than removed, so switching back only
                    // toggles visibility.
                    fragment.getView().setVisibility(View.GONE);
                }
            }
        }
    }

    private BaseFragment getOrCreateFragment(int position, Bundle state) {
        BaseFragment baseFragment;
        // Builds a new fragment by hand, following the framework order: attach, create, create
        // view, view created, activity created.
        if (position == -1 || tabs[position] == null) {
            TabHolder holder = new TabHolder();
            baseFragment = TabConfig.createFragment(position);
            baseFragment.setCoverFragmentManager(getCoverFragmentManager());
            // Reflection fills the fields the framework would normally set, so that getView() and
            // the parent and host lookups work for a fragment created this way.
            Util.setField(baseFragment, "mParentFragment", this);
            Util.setField(baseFragment, "mHost", new MainTabHostCallback(this,getActivity(),null,0));
            baseFragment.onAttach(getActivity());

            baseFragment.onCreate(state);

            View fragmentRoot = baseFragment.onCreateView(baseFragment.getLayoutInflater(), tabBar, state);
            // A root that has no parent is passed through FragmentViewWrapper.wrap, and the result
            // becomes the fragment's view.
            if (fragmentRoot.getParent() == null) {
                fragmentRoot = FragmentViewWrapper.wrap(fragmentRoot);
            }
            Util.setField(baseFragment, "mView", fragmentRoot);

            baseFragment.onViewCreated(fragmentRoot, state);
            baseFragment.onActivityCreated(state);
            baseFragment.setParentCallbak(this);
            holder.fragment = baseFragment;
            // The holder is cached, so later selections of this position reuse the same fragment
            // instead of creating a new one.
            tabs[position] = holder;
        } else {
            baseFragment = tabs[position].fragment;
        }

        return baseFragment;
    }

    private void setTabSelected(int position, boolean selected) {
        // Negative positions, such as -1, are ignored; every item in tabBar is expected to be a
        // BottomTabItemView.
        if (position >= 0) {
            View view = tabBar.getItem(position);
            ((BottomTabItemView) view).setSelected(selected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TabHolder curTab = getCurrentTab();
        if (curTab != null && curTab.fragment != null) {
            curTab.fragment.onResume();
        }
        // The mine tab's dot is refreshed every time this fragment resumes.
        updateMineTabState();
    }

    @Override
    public void onPause() {
        super.onPause();
        TabHolder curTab = getCurrentTab();
        if (curTab != null && curTab.fragment != null) {
            curTab.fragment.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TabHolder current = getCurrentTab();
        if (current != null && current.fragment != null) {
            current.fragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TabHolder currentTab = getCurrentTab();
        if (currentTab != null && currentTab.fragment != null) {
            currentTab.fragment.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every tab fragment that was ever created, not only the visible one.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null && tabs[i].fragment != null) {
                tabs[i].fragment.onDestroy();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back as KEY_TAB_FOCUS by computeInitialPosition when the fragment is restored.
        outState.putInt(KEY_TAB_FOCUS, TabConfig.selectedTab);
        for (int i = 0; i < tabs.length; i++) {
            // A holder's state is written only by detachCurrentTab, so the visible tab's bundle is
            // the one from its last detach, if any; empty bundles are skipped, and the rest are
            // keyed by tab index, such as "0".
            if (tabs[i] != null && tabs[i].state != null && !tabs[i].state.isEmpty()) {
                outState.putBundle(String.valueOf(i), tabs[i].state);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        TabHolder currentTab = getCurrentTab();
        // Returns true when the current tab consumes the back press; otherwise super decides.
        if (currentTab != null && currentTab.fragment != null && currentTab.fragment.onBackPress()) {
        } else {
            return super.onBackPress();
        }
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Sent to every created tab, including hidden ones, before super.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null && tabs[i].fragment != null) {
                tabs[i].fragment.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every created tab receives the result, so each tab must check requestCode itself.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null && tabs[i].fragment != null) {
                tabs[i].fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        // The call goes through reflection on BaseFragment's declaration, so the current tab's
        // override runs; invocation errors are printed and super is still called.
        Method m = Util.getMethod(BaseFragment.class, "onFragmentResult", Integer.TYPE, Integer.TYPE, Intent.class);
        try {
            m.invoke(getCurrentTab().fragment, requestCode, resultCode, intent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onFragmentResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean canRecyle() {
        return false;
    }


    private BottomTabItemView getMineTabView() {
        // Returns null until all tabCount buttons have been added.
        if (tabBar.getItemCount() != TabConfig.tabCount) return null;
        return (BottomTabItemView) tabBar.getItem(TabConfig.TAB_MINE);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A view without an Integer tag gives -1.
            int tabIndex = -1;
            if (tag != null && tag instanceof Integer) {
                tabIndex = (Integer) tag;
            }
            selectTab(tabIndex);
            reportTabEvent(tabIndex);
        }
    };

    @Override
    public boolean onMenuOpened() {
        // getCurrentTab() is called twice here, and both calls must return the same tab.
        return getCurrentTab().fragment != null ? getCurrentTab().fragment.onMenuOpened() : super.onMenuOpened();
    }

    @Override
    public boolean hasWebView() {
        // Returns true only while the bookstore tab is selected.
        if (TabConfig.selectedTab == TabConfig.TAB_BOOKSTORE) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded(){
        if (null != tabBar && GuideConfig.shouldShowGuide("guide9", 1002)) {
            // A single GuideManager is created once and reused on later calls.
            if(guide == null){
                guide = new GuideManager();
            }
            // The guide is shown 800 ms later through tabBar's own queue, after the tab bar has
            // been laid out.
            tabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guide.showGuideAt(getActivity(), tabBar, "guide9");
                }
            }, 800);
        }
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        // A current-tab replacement is rebuilt in place: the old fragment is stopped if showing
        // and then destroyed, and the new one is created with a null state, so the holder's saved
        // bundle is not passed to it.
        if (null != getCurrentTab() && getCurrentTab().fragment == oldFragment) {
            if (isShowing()) {
                oldFragment.onPause();
                oldFragment.onStop();
            }
            oldFragment.onDestroy();

            getCurrentTab().fragment = newFragment;

            newFragment.setCoverFragmentManager(getCoverFragmentManager());
            Util.setField(newFragment, "mParentFragment", this);
            // Uses MainTabLoaderHostCallback, whereas getOrCreateFragment uses
            // MainTabHostCallback.
            Util.setField(newFragment, "mHost", new MainTabLoaderHostCallback(this,getActivity(),null,0));
            newFragment.onAttach(getActivity());
            newFragment.onCreate(null);

            View fragmentRoot = newFragment.onCreateView(newFragment.getLayoutInflater(), tabBar, null);
            if (fragmentRoot.getParent() == null) {
                fragmentRoot = FragmentViewWrapper.wrap(fragmentRoot);
            }
            Util.setField(newFragment, "mView", fragmentRoot);

            newFragment.onViewCreated(fragmentRoot, null);
            newFragment.onActivityCreated(null);
            newFragment.setParentCallbak(this);

            // The old view is removed, and the new root added at index 0, only when the new root
            // has no parent.
            if (fragmentRoot.getParent() != null) {
                fragmentRoot.setVisibility(View.VISIBLE);
            } else {
                if (fragmentRoot.getLayoutParams() == null) {
                    fragmentRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                tabBar.removeView(oldFragment.getView());
                tabBar.addView(fragmentRoot, 0);
            }
            if (isShowing()) {
                newFragment.onStart();
                newFragment.onResume();
            }
        } else {
            // For a fragment that is not current, its holder is cleared, so the next selection of
            // that tab creates a fresh fragment.
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null && tabs[i].fragment == oldFragment) {
                    tabs[i] = null;
                }
            }
        }
    }

    public void updateMineTabState() {
        BottomTabItemView mineView = getMineTabView();
        if (mineView != null) {
            // The dot shows while the message center has messages or MineActivityHelper reports a
            // new activity.
            mineView.setShowDot(MsgCenterManager.getInstance().hasMsg() || MineActivityHelper.hasNewActivity());
        }
    }

    @Override
    protected boolean isUseToolbar() {
        return false;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    /**
     * Per-tab record of the created fragment and the bundle saved when the tab was last detached.
     */
    static class TabHolder {
        BaseFragment fragment;
        Bundle state;
    }

}
