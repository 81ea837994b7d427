/*
 * Builds the discover page: a scrolling list of channel rows under a themed header, plus an audio
 * play entry view. The root view is inflated once and reused on later onCreateView calls, while
 * applyTheme runs every time and again on theme change. renderItems rebuilds the rows from a
 * DiscoverChannelList, and bindFocusStyle asks the presenter whether each row shows a red-point
 * mark. Row clicks are handled only between onResume and onPause: the row's badges are cleared and
 * its DiscoverChannel goes to the presenter.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DiscoverPresenter;
import com.torbedor.iReader.ui.view.WaveDrawable;
import com.torbedor.iReader.ui.view.discover.DiscoverItemLineView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import discover.DiscoverChannel;
import discover.DiscoverChannelList;
import app.audio.entry.AudioPlayEntryUtils;

/**
 * 发现界面
 */
public class DiscoverFragment extends BaseFragment<DiscoverPresenter> implements OnThemeChangedListener,
        ItemLineView.OnItemLineListener
{
    /**
     * Kept across view re-creation; onCreateView inflates only while this is null, so lookups,
     * audio entry registration and status bar padding happen once.
     */
    private View rootView;
    private ScrollView scrollView;
    private ViewGroup contentContainer;
    private View headerView;
    private View scrollContent;


    /**
     * 是否处于 onResume 与 onPause 之间，仅此时响应条目点击。
     */
    private boolean visible;

    private PlayTrendsView playTrendsView;

    /**
     * The presenter is attached at construction, before any lifecycle call.
     */
    public DiscoverFragment()
    {
        setPresenter(new DiscoverPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
            headerView = rootView.findViewById(R.id.tv_discover);
            scrollContent = rootView.findViewById(R.id.scroll_content);
            playTrendsView = (PlayTrendsView) rootView.findViewById(R.id.audio_playentry_discover);
            // Registered once with the inflated view and unregistered in onDestroy.
            AudioPlayEntryUtils.registerView(playTrendsView);
            contentContainer = (ViewGroup) rootView.findViewById(R.id.content);
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble())
            {
                // Only when the view is inflated, so a reused rootView keeps its padding.
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(),
                                      scrollView.getPaddingRight(), scrollView.getPaddingBottom()
                );
            }
        }
        applyTheme();
        return rootView;
    }

    private void applyTheme()
    {
        // Rebuilds the header background on each call: a WaveDrawable in the theme's wave color
        // when the theme enables waveAnimate, otherwise the theme's header drawable. On API 19 and
        // lower the header uses a software layer.
        scrollContent.setBackgroundDrawable(ThemeUtil.getContentBackground());
        Drawable background;
        if (ThemeManager.getInstance().getBoolean(R.bool.waveAnimate))
        {
            background = new WaveDrawable(ThemeManager.getInstance().getColor(R.color.theme_wave_color));
        }
        else
        {
            background = ThemeManager.getInstance().getDrawable(R.drawable.scroll_header_background);
        }
        if (Build.VERSION.SDK_INT <= 19)
        {
            ViewCompat.setLayerType(headerView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
        headerView.setBackgroundDrawable(background);
    }

    @Override
    public void onThemeChanged(boolean night)
    {
        super.onThemeChanged(night);
        applyTheme();
    }



    @Override
    public void onPause()
    {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only a wave background has an animation to start.
        if (headerView.getBackground() != null && headerView.getBackground() instanceof WaveDrawable)
        {
            ((WaveDrawable) headerView.getBackground()).start();
        }
        visible = true;
    }


    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made when the view was
        // inflated.
        AudioPlayEntryUtils.unregisterView(playTrendsView);
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // Only rows tagged with a DiscoverChannel, as addItemView does, pass, and only while
        // resumed.
        if (visible
                && view instanceof ItemLineView
                && view.getTag() != null
                && view.getTag() instanceof DiscoverChannel)
        {
            // Badges and description are cleared at once, before the presenter acts.
            resetItemLine((ItemLineView) view);
            // 具体的点击后的动作
            mPresenter.processDiscoverData((DiscoverChannel) view.getTag());
        }
    }

    @Override
    public void onSwitchChanged(View view, boolean isChecked)
    {

    }

    /**
     * 渲染子条目。
     */
    public void renderItems(DiscoverChannelList channelList)
    {
        // Rows from an earlier call are removed first so repeated calls do not duplicate them; a
        // divider follows every row, the last one included.
        contentContainer.removeAllViews();

        for (DiscoverChannel channel : channelList.channels)
        {
            addItemView(channel);
            addDivider();
        }
    }

    /**
     * 添加子条目至contentContainer中。
     *
     * @param channel item实体类。
     */
    private void addItemView(DiscoverChannel channel)
    {
        DiscoverItemLineView itemLineView = new DiscoverItemLineView(getActivity());
        itemLineView.setTitle(channel.title);
        // A non-empty icon URL gets a transparent placeholder and then loadIcon, a non-zero
        // iconRes is used directly, and otherwise the transparent placeholder stays.
        if (!TextUtils.isEmpty(channel.icon))
        {
            itemLineView.setLeftDrawable(new ColorDrawable(0));
            itemLineView.loadIcon(channel.icon);
        }
        else if (channel.iconRes != 0)
        {
            itemLineView.setLeftDrawable(getResources().getDrawable(channel.iconRes));
        }
        else
        {
            itemLineView.setLeftDrawable(new ColorDrawable(0));
        }
        itemLineView.setContentDescription("ceshiyixiaha");
        itemLineView.setRightDrawable(getResources().getDrawable(R.drawable.arrow_next));
        itemLineView.setTag(channel);
        itemLineView.setListener(this);
        bindFocusStyle(itemLineView, channel.focus, mPresenter.getRedPointKey(channel));
        // Each row is 60 dp high with 20 dp padding on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 60));
        itemLineView.setPadding(Util.dipToPixel2(getActivity(), 20), 0, Util.dipToPixel2(getActivity(), 20), 0);
        addThemeView(itemLineView, "background", R.drawable.theme_item_bg_selector);
        addThemeView(itemLineView);
        contentContainer.addView(itemLineView, params);
    }

    /**
     * 添加一条分割线。
     */
    private void addDivider()
    {
        View divider = new View(getActivity());
        divider.setBackgroundResource(R.drawable.drawable_common_divide_line);
        // One pixel high, inset 15 dp on each side.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = Util.dipToPixel2(getActivity(), 15);
        params.rightMargin = Util.dipToPixel2(getActivity(), 15);
        contentContainer.addView(divider, params);
    }

    /**
     * item单项显示标记。
     *
     * @param view 项目。
     * @param focus 标记数据。
     * @param discoverRedPointKey 发现页对应的本地记录。
     */
    public void bindFocusStyle(DiscoverItemLineView view, DiscoverChannel.FocusInfo focus, String discoverRedPointKey)
    {
        // 只给含红点的项目添加标记。
        if (TextUtils.isEmpty(discoverRedPointKey))
        {
            // Rows without a red-point key keep their current mark, and their focus data is not
            // touched.
            return;
        }

        // 获取本地对应项目是否需要显示标记。
        boolean hasRedPoint = mPresenter.hasRedPoint(discoverRedPointKey, focus);
        // The presenter's answer is written back into the focus data. focus_style_3 shows the new
        // mark, focus_style_4 shows focus.paper as the description, and any other style, or no red
        // point, clears both.
        focus.isShow = hasRedPoint;
        // 无需显示则清除标记。
        if (!hasRedPoint)
        {
            view.setShowNew(false);
            view.setDesc("");
        }
        else if ("focus_style_3".equals(focus.style))
        {
            view.setShowNew(true);
            view.setDesc("");
        }
        else if ("focus_style_4".equals(focus.style))
        {
            view.setShowNew(false);
            view.setDesc(focus.paper);
        }
        else
        {
            view.setShowNew(false);
            view.setDesc("");
        }
    }


    /**
     * 重置单项内容。
     */
    private void resetItemLine(ItemLineView view)
    {
        view.clearBadges();
        view.setDesc("");
    }

    public void scrollToTop() {
        // Jumps to the top without animation.
        scrollView.scrollTo(0, 0);
    }
}
