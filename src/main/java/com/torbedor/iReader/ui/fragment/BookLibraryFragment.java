/*
 * Runs the book-library screen, which has a search bar, a centred channel tab strip and a view
 * pager whose pages are per-channel fragments held by ChannelPagerAdapter. onCreateView binds the
 * views, seeds the adapter with the "channel_my" list from ChannelManager, links strip and pager,
 * and attaches the listeners. Later channel lists come through updateChannels, which posts a
 * ChannelTabSwitchRunnable. Start, resume, pause, stop and back press are passed on to the
 * adapter's current page, and resume, pause, stop and back press also show or dismiss the
 * free-channel guide. setHeaderOffset moves the floating views of the current page and its
 * neighbours, and loadChannelLinkage finds a linkage view inside the selected page.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookLibraryPresenter;
import com.torbedor.iReader.ui.view.CustomNestedScrollView;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;
import com.torbedor.iReader.ui.view.LibraryFrameLayout;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import app.audio.entry.AudioPlayEntryUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 书城：频道tab，滑动
 */
public class BookLibraryFragment extends BaseFragment<BookLibraryPresenter> {

    /**
     * Milliseconds, since ValueAnimator.setDuration takes its value in milliseconds; used by the
     * scroll-to-top animation.
     */
    private static final long ANIM_DURATION = 500;
    private LinearLayout appBar;
    LibraryFrameLayout mainContent;
    ChannelPagerAdapter channelAdapter;
    /**
     * Package-private; while true, scrollToTop reloads the web page instead of animating a scroll.
     */
    boolean refreshing;
    InterceptScrollViewPager channelViewPager;
    SlidingCenterTabStrip channelStrip;
    private RelativeLayout contentContainer;
    private ImageView moreChannelIcon;
    private Drawable moreChannelDrawable;
    private TextView categoryText;
    private ViewGroup searchContainer;
    private EditText searchInput;
    private ImageView scanIcon;
    private ImageView shadeImage;
    private PlayTrendsView audioEntry;
    //头部偏移，主要是针对悬浮按钮随滑动偏移
    private int headerOffset = 0;
    boolean tabClicked = false;
    private CustomNestedScrollView nestedScrollView;
    /**
     * dismissGuide dismisses everything on this helper and then nulls it.
     */
    GuideManager guideHelper;
    boolean visibleFlag = true;
    /**
     * Linkage view found in the selected page; its scroll listener is cleared before the field is
     * replaced.
     */
    ILibraryTabLinkageItem linkageItem;
    float touchSlop;
    /**
     * 50dp converted to pixels minus one, e.g. 100 - 1 = 99 at density 2.
     */
    int offsetPixels;


    /**
     * The presenter is set here, so it exists before any lifecycle callback runs.
     */
    public BookLibraryFragment() {
        BookLibraryPresenter presenter = new BookLibraryPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public Handler getHandler() {
        // Work posted through this handler runs on the current page's handler when there is one;
        // before onCreateView (no adapter) or with no current page it falls back to the base
        // handler.
        return channelAdapter != null && channelAdapter.getCurrentFragment() != null
                ? channelAdapter.getCurrentFragment().getHandler() : super.getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booklibrary, container, false);

        searchInput = view.findViewById(R.id.et_search_input_view);
        appBar = view.findViewById(R.id.appbar);
        scanIcon = view.findViewById(R.id.iv_search_scan);
        shadeImage = view.findViewById(R.id.iv_shade_img);
        categoryText = view.findViewById(R.id.tv_category);
        audioEntry = view.findViewById(R.id.audio_playentry_booklibrary);
        audioEntry.setDefaultPadding();
        audioEntry.setApplyTheme(false);
        audioEntry.setAnimColor(ThemeManager.getInstance().getColor(R.color.bookshelf_icon_selector));
        // Keeps the top, right and bottom padding from setDefaultPadding but forces the left
        // padding to zero.
        audioEntry.setPadding(0, audioEntry.getPaddingTop(), audioEntry.getPaddingRight(), audioEntry.getPaddingBottom());
        // Paired with unregisterView in onDestroy.
        AudioPlayEntryUtils.registerView(audioEntry);
        searchContainer = view.findViewById(R.id.ll_search_input_view);
        contentContainer = view.findViewById(R.id.fl_content_container);
        mainContent = view.findViewById(R.id.main_content);
        channelStrip = view.findViewById(R.id.channel_strip);
        moreChannelIcon = view.findViewById(R.id.iv_more_channel);
        channelViewPager = view.findViewById(R.id.channel_viewpager);
        moreChannelDrawable = APP.getResources().getDrawable(R.drawable.booklibrary_more_channel_selector);
        // SRC_ATOP paints the theme color over the icon's opaque pixels while keeping its alpha
        // shape.
        moreChannelDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color), PorterDuff.Mode.SRC_ATOP);
        moreChannelIcon.setImageDrawable(moreChannelDrawable);

        // The first pages come from the "channel_my" entry of the channel map, passed through a
        // raw ArrayList cast.
        channelAdapter = new ChannelPagerAdapter(getCoverFragmentManager(),
                (ArrayList) ChannelManager.getInstance().getChannelMap().get("channel_my"), nestedScrollView, this);

        channelViewPager.setAdapter(channelAdapter);
        channelAdapter.setViewPager(channelViewPager);
        // Keeps one page on each side alive, which is the same range setHeaderOffset walks.
        channelViewPager.setOffscreenPageLimit(1);

        offsetPixels = Util.dipToPixel(getResources(), 50) - 1;
        // System distance a touch must move before it counts as a scroll, for this screen's
        // context.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        channelViewPager.setOffset(offsetPixels);
        channelStrip.setViewPager(channelViewPager);
        addThemeView(channelStrip);

        // Must run after the views are bound and the adapter exists, since every listener is
        // attached to one of them.
        setupListeners();

        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            // With a transparent status bar, the top padding grows by the status bar height so the
            // content starts below it.
            mainContent.setPadding(mainContent.getPaddingLeft(), com.torbedor.iReader.tools.Util.getStatusBarHeight(),
                    mainContent.getPaddingRight(), mainContent.getPaddingBottom());
        }
        appBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());

        ((ViewGroup) view).setClipToPadding(false);
        return view;
    }

    @Override
    public void onDestroy() {
        AudioPlayEntryUtils.unregisterView(audioEntry);
        super.onDestroy();
    }

    /**
     * Indexes at or past the page count are ignored; a negative index is not filtered here. Before
     * onCreateView the pager is null and nothing happens.
     */
    public void selectChannel(int index) {
        if (channelViewPager != null) {
            if (index < channelViewPager.getAdapter().getCount()) {
                channelViewPager.setCurrentItem(index);
            }
        }
    }

    private void setupListeners() {
        channelAdapter.setPositionListener(new ChannelPageListener(this));
        channelStrip.setOnPageChangeListener(new LibraryPageChangeListener(this));
        channelStrip.setOnTabSelectListener(new LibraryTabSelectListener(this));
        searchInput.setOnClickListener(new SearchClickListener(this));
        scanIcon.setOnClickListener(new ScanClickListener(this));
        categoryText.setOnClickListener(new CategoryClickListener(this));
        moreChannelIcon.setOnClickListener(new ChannelMoreClickListener(this));
    }

    /**
     * The drawable is rebuilt because its color filter holds the old theme color.
     */
    @Override
    public void onThemeChanged(boolean isDefaultTheme) {
        super.onThemeChanged(isDefaultTheme);
        appBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        moreChannelDrawable = APP.getResources().getDrawable(R.drawable.booklibrary_more_channel_selector);
        moreChannelDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color), PorterDuff.Mode.SRC_ATOP);
        moreChannelIcon.setImageDrawable(moreChannelDrawable);
        audioEntry.setAnimColor(ThemeManager.getInstance().getColor(R.color.bookshelf_icon_selector));
    }

    public void updateChannels(ArrayList<Channel> channels, int defaultIndex, boolean isRefresh) {
        Handler handler = getHandler();
        // The switch is posted, not run at once, so it runs on whichever handler getHandler picks
        // at call time.
        handler.post(new ChannelTabSwitchRunnable(this, isRefresh, channels, defaultIndex));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onStop();
        }
        // Dismissed on stop and on pause so the overlay does not stay over a hidden screen.
        dismissGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onPause();
        }
        dismissGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onResume();
        }
        showGuideIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onStart();
        }
    }

    /**
     * Needs onCreateView to have run, because channelAdapter is used without a null check. A web
     * page that is scrolled down and not refreshing animates back to the top; a web page already
     * at the top, or one that is refreshing, reloads; any other page does its own smooth scroll.
     */
    public void scrollToTop() {
        if (channelAdapter.getCurrentFragment() instanceof WebFragment) {
            CustomWebView webView = ((WebFragment) channelAdapter.getCurrentFragment()).getWebView();
            if (webView == null) return;
            int scrollY = webView.getScrollY();
            if (scrollY > 0 && !refreshing) {
                // Progress runs from 1 to 100 over ANIM_DURATION; the listener gets the starting
                // scrollY, e.g. 1200, to move from.
                ValueAnimator animator = ValueAnimator.ofInt(1, 100);
                animator.addUpdateListener(new WebViewScrollAnimatorListener(this, webView, scrollY));
                animator.addListener(new BookLibraryAnimatorListener(this));
                animator.setDuration(ANIM_DURATION);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                // Click analytics for the animated scroll-to-top.
                Map<String, String> pageData = new ArrayMap<>();
                pageData.put("page_type", "tab_bar");
                pageData.put("cli_res_type", "fn_tab");
                pageData.put("cli_res_id", String.valueOf(1));
                pageData.put("act_type", "top");
                BEvent.clickEvent(pageData, true, null);
            } else {
                // Reloads and reports a tab-pull event that carries the page's cache key and key
                // parameter.
                webView.reload();
                EventMapData map_to_report = new EventMapData();
                map_to_report.biz_type = "";
                map_to_report.page_type = "freq";
                map_to_report.page_name = ((WebFragment) channelAdapter.getCurrentFragment()).getCachedKey();   //cacheKey
                map_to_report.page_key = ((WebFragment) channelAdapter.getCurrentFragment()).getKeyParam();  //keyParam
                map_to_report.cli_res_type = "tab_pull";
                Util.clickEvent(map_to_report);
            }
        } else {
            if (channelAdapter.getCurrentFragment() != null) {
                channelAdapter.getCurrentFragment().onSmoothScrollToTop();
            }
        }
    }

    public void openScan(Activity activity) {
        BookshelfIntentHandler.startCapture(activity);
    }

    @Override
    public boolean onBackPress() {
        // The guide is dismissed first, then the current page decides whether it handles back;
        // with no current page the base class does.
        dismissGuide();
        return channelAdapter.getCurrentFragment() != null ? channelAdapter.getCurrentFragment().onBackPress() : super.onBackPress();
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        super.replaceFragment(oldFragment, newFragment);
        // Keeps the adapter's own record of pages in step with the swap.
        channelAdapter.replaceFragment(oldFragment, newFragment);
    }

    /**
     * 展示tab引导遮罩（免费）
     */
    private void showGuideIfNeeded() {
        // Shown only while the fragment is showing and the guide config allows key
        // "guide_free_channel" with 1002; posted through the strip with a 300 ms delay rather than
        // run at once.
        if (isShowing() && GuideConfig.shouldShowGuide("guide_free_channel", 1002)) {
            channelStrip.postDelayed(new FreeChannelGuideRunnable(this), 300);
        }
    }

    private void dismissGuide() {
        if (guideHelper != null) {
            guideHelper.dismissAll();
            // Nulling makes later calls no-ops until a new helper is set.
            guideHelper = null;
        }
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    /**
     * current must be a valid channel index, since get throws on an index out of range. A missing
     * channel, fragment client or fragment returns early, and then any old linkage item is left as
     * it is.
     */
    final void loadChannelLinkage(int current) {
        if (channelAdapter == null
                || channelAdapter.getChannels() == null
                || channelAdapter.getChannels().get(current) == null
                || channelAdapter.getChannels().get(current).mFragmentClient == null) {
            return;
        }
        BaseFragment fragment = channelAdapter.getChannels().get(current).mFragmentClient.getFragment();
        if (fragment == null) return;

        if (linkageItem != null) {
            // Detaches the old page's linkage before searching the new page.
            linkageItem.setOnScrollChangedListener(null);
            linkageItem = null;
        }
        linkageItem = findLinkageItem((ViewGroup) fragment.getView());
        if (linkageItem != null) {
            // LibraryScrollRunnable is posted 50 ms later and only when a linkage item was found.
            getHandler().postDelayed(new LibraryScrollRunnable(this), 50);
        }
    }


    /**
     * Depth-first, pre-order search that returns the first match. A view group that implements the
     * interface is returned without searching its children, and the container itself is not
     * tested.
     */
    private ILibraryTabLinkageItem findLinkageItem(ViewGroup container) {
        if (container == null) return null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View sub = container.getChildAt(i);
            if (sub instanceof ILibraryTabLinkageItem) {
                return (ILibraryTabLinkageItem) sub;
            } else if (sub instanceof ViewGroup) {
                ILibraryTabLinkageItem linkage = findLinkageItem((ViewGroup) sub);
                if (linkage != null) {
                    return linkage;
                }
            }
        }
        return null;
    }

    /**
     * The offset is stored even when there is no pager or no channels, so getHeaderOffset reflects
     * the latest value.
     */
    final void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
        if (channelViewPager != null) {
            int currentItem = channelViewPager.getCurrentItem();
            ArrayList<Channel> channels = channelAdapter.getChannels();
            if (channels == null || channels.size() == 0) return;
            // Clamps to the channel bounds, e.g. item 0 of 5 gives 0..1, item 4 gives 3..4, and a
            // single channel gives 0..0.
            final int start = currentItem > 0 ? currentItem - 1 : currentItem;
            final int end = currentItem < channels.size() - 1 ? currentItem + 1 : currentItem;
            for (int i = start; i <= end; i++) {
                Channel channel = channels.get(i);
                if (channel == null
                        || channel.mFragmentClient == null
                        || channel.mFragmentClient.getFragment() == null
                        || channel.mFragmentClient.getFragment().mFloatView == null) continue;
                // A negative translation moves the floating view up by the header offset; the same
                // value is passed to onOffsetChanged.
                channel.mFragmentClient.getFragment().mFloatView.setTranslationY(-headerOffset);
                channel.mFragmentClient.getFragment().mFloatView.onOffsetChanged(-headerOffset);
            }
        }
    }
}
