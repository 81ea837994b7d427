/*
 * Defines the four main tabs: their index constants, icon, title and URL data, the currently
 * selected tab and the fragment for each. getTabs builds the tab list once and caches it, and
 * tabCount is computed from that list when the class initializes. createFragment picks a built-in
 * fragment by tab index. PageRouter then replaces it with a routed fragment when one exists for
 * that class name.
 */
package app.bookshelf.sync;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.DiscoverFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabConfig {
    /**
     * The tab constants are also the positions in the getTabs list, which adds tabs in this same
     * order.
     */
    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_BOOKSTORE = 1;
    public static final int TAB_DISCOVER  = 2;
    public static final int TAB_MINE = 3;

    /**
     * Means no tab is selected; selectedTab starts with this value.
     */
    public static final int NO_TAB = -1;
    public static final int TAB_FIRST = TAB_BOOKSHELF;

    /**
     * iconNormal, iconPressed and titleRes hold Android resource ids. url stays null for the
     * discover and mine tabs.
     */
    public static class TabInfo implements Serializable {
        public int iconNormal;
        public int iconPressed;
        public int titleRes;
        public String url;
        public int index;
    }

    /**
     * This field has no initializer, so the list that getTabs builds while tabCount initializes
     * stays assigned afterwards.
     */
    private static List<TabInfo> tabItems;

    public static List<TabInfo> getTabs() {
        // Returns the cached list itself, so any change one caller makes is seen by every later
        // caller.
        if (tabItems != null) return tabItems;
        tabItems = new ArrayList<>();
        TabInfo tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_shelf_n_new;
        tabInfo.iconPressed = R.drawable.main_tab_icon_shelf_p_new;
        tabInfo.titleRes = R.string.tab_bookshelf;
        tabInfo.url = URL.URL_ONLINE_HOMEPAGE;
        tabInfo.index = TAB_BOOKSHELF;
        tabItems.add(tabInfo);
        tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_store_n_new;
        tabInfo.iconPressed = R.drawable.main_tab_icon_store_p_new;
        tabInfo.titleRes = R.string.tab_bookstore;
        // The bookshelf and bookstore tabs share the same online homepage URL.
        tabInfo.url = URL.URL_ONLINE_HOMEPAGE;
        tabInfo.index = TAB_BOOKSTORE;
        tabItems.add(tabInfo);
        tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_discover_n_new;
        tabInfo.iconPressed = R.drawable.main_tab_icon_discover_p_new;
        tabInfo.titleRes = R.string.tab_discover;
        tabInfo.index = TAB_DISCOVER;
        tabItems.add(tabInfo);
        tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_mine_n_new;
        tabInfo.iconPressed = R.drawable.main_tab_icon_mine_p_new;
        tabInfo.titleRes = R.string.tab_me;
        tabInfo.index = TAB_MINE;
        tabItems.add(tabInfo);
        return tabItems;
    }

    /**
     * Evaluated when the class initializes; with the four tabs built above it is 4.
     */
    public static final int tabCount = getTabs().size();

    /**
     * Callers outside this class write this field; the isXSelected helpers compare it against the
     * tab constants.
     */
    public static int selectedTab = NO_TAB;

    public static boolean isShelfSelected() {
        return selectedTab == TAB_BOOKSHELF;
    }

    public static boolean isStoreSelected() {
        return selectedTab == TAB_BOOKSTORE;
    }

    public static boolean isDiscoverSelected() {
        return selectedTab == TAB_DISCOVER;
    }

    public static boolean isMineSelected() {
        return selectedTab == TAB_MINE;
    }

    /**
     * Builds a new fragment on every call. Unknown indexes, including NO_TAB, fall to
     * MineFragment, so createFragment(7) gives a MineFragment unless a route replaces it.
     */
    public static BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case TAB_BOOKSHELF:
                fragment = new BookShelfFragment();
                break;
            case TAB_BOOKSTORE:
                fragment = new BookLibraryFragment();
                break;
            case TAB_DISCOVER:
                fragment = new DiscoverFragment();
                break;
            case TAB_MINE:
            default:
                fragment = new MineFragment();
                break;
        }

        // A plugin may provide its own fragment for this page
        BaseFragment routed = PageRouter.createFragmentFromRoute(
                PageRouter.buildPageUrl(fragment.getClass().getName()),
                fragment.getArguments());
        // A null route result keeps the built-in fragment. The route key comes from that
        // fragment's class name, so the switch above decides which page a plugin can replace, and
        // the routed fragment receives its arguments.
        if (null != routed) return routed;

        return fragment;
    }

}
