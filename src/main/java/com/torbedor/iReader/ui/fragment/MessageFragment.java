/*
 * Hosts the message screen: a header, a tab strip and a pager over three MessageBaseFragment tabs
 * (common, remind, recommend), plus top and bottom bars that exist only during edit mode. The
 * child fragments are not added through a FragmentManager. Instead onCreateView drives their
 * lifecycle by hand: it sets the fields mParentFragment, mHost and mView through Util.setField and
 * calls onAttach through onActivityCreated in order. It then registers itself as each child's
 * edit-state and tab-selected listener. Unread numbers from MsgCenterManager choose the starting
 * tab and the dot shown on each tab. Back press and the toolbar menu act on whichever tab the
 * pager is showing.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.message.adapter.MessagePagerAdapter;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.widget.MessageBottomNavigationLayout;
import com.torbedor.iReader.widget.MessageTopEditLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息View层
 */
public class MessageFragment extends BaseFragment
    implements OnThemeChangedListener, MessageBaseFragment.OnTabSelectedListener, MessageBaseFragment.OnEditStateListener {
  /**
   * Tab indices 0, 1 and 2 match the order in which onCreateView adds fragments to mFragments.
   */
  public static final int TAB_COMMON = 0;
  public static final int TAB_REMIND = TAB_COMMON + 1;
  public static final int TAB_RECOMMEND = TAB_REMIND + 1;
  public static final int TAB_EXTRA = TAB_RECOMMEND + 1;
  
  private View mHeaderView;
  private SlidingTabStrip mTabStrip;
  private MessagePagerAdapter mPagerAdapter;
  private View mRootView;

  private RelativeLayout mRootLayout;
  MessageTopEditLayout mTopEditLayout;
  MessageBottomNavigationLayout mBottomNavLayout;

  int mCurrentIndex;
  ZYViewPager mViewPager;
  List<MessageBaseFragment> mFragments;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

    super.onCreateView(inflater, container, bundle);
    // Built only once; later calls return the cached root view and the same child fragments.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.message_activity, container, false);
      mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.message_root);
      mHeaderView = mRootView.findViewById(R.id.ll_header);
      mHeaderView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
      mTabStrip = (SlidingTabStrip) mRootView.findViewById(R.id.message_strip);
      mViewPager = (ZYViewPager) mRootView.findViewById(R.id.message_viewpager);

      mFragments = new ArrayList<>();
      mFragments.add(new MessageSysNotifiFragment()); // 通用
      mFragments.add(new MessageRemindFragment()); // 提醒
      mFragments.add(new MessageRecommendFragment()); // 推荐

      // Order matters here. The fields are set before onAttach, and mView is assigned right after
      // onCreateView returns. This makes the child's getView(), used by its scheduleRefresh,
      // non-null before onViewCreated runs any pending load.
      for (MessageBaseFragment frag : mFragments) {
        frag.setCoverFragmentManager(this.getCoverFragmentManager());
        // BaseFragment setter
        Util.setField(frag, "mParentFragment", this);
        Util.setField(frag, "mHost", new MessageHostCallback(this, getActivity(), null, 0));

        // BaseFragment call
        frag.onAttach(getActivity());
        frag.onCreate(bundle);
        View view = frag.onCreateView(LayoutInflater.from(getActivity()), mViewPager, bundle);
        Util.setField(frag, "mView", view);
        frag.onViewCreated(view, bundle);
        frag.onActivityCreated(bundle);

        // MessageBaseFragment call

        frag.setEditListener((MessageBaseFragment.OnEditStateListener) this);
        frag.setItemListener((MessageBaseFragment.OnTabSelectedListener) this);
      }

      // The pager and tab strip are bound only after all three tabs are built, so each page
      // already has its view.
      mPagerAdapter = new MessagePagerAdapter(mFragments);
      mViewPager.setAdapter(mPagerAdapter);
      mTabStrip.setViewPager(mViewPager);
    }
    return mRootView;
  }

  @Override
 public void onThemeChanged(boolean immediately) {
    super.onThemeChanged(immediately);
    mHeaderView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tab listeners are bound first, then the starting tab is chosen from unread numbers.
    bindTabListeners();
    restoreCurrentTab();
  }

  @Override
  public void assembleToolbar() {
    mToolbar.setTitle(R.string.message_topbar_title);
    mToolbar.inflateMenu(R.menu.menu_message);
    mToolbar.onThemeChanged(true);
  }

  @Override
  public boolean onToolMenuItemClick(MenuItem item) {
    // Any toolbar item starts the mark-all-read flow before the base handling runs; the item
    // itself is not checked.
    markAllAsRead();
    return super.onToolMenuItemClick(item);
  }

  private void markAllAsRead() {
    String title = APP.getString(R.string.mark_all_messages_as_read);
    // Acts on the page the pager currently shows. With a total of 0 or less only a toast appears;
    // otherwise a confirm dialog opens, and its listener receives that tab.
    final MessageBaseFragment currFrag = mFragments.get(mViewPager.getCurrentItem());
    if (currFrag != null) {
      if (currFrag.getUnreadCount() <= 0) {
        APP.showToast(R.string.no_unread_messages);
      } else {
        APP.showDialog(title, new MessageFooterConfirmListener(MessageFragment.this, currFrag), null);
      }
    } else {
      APP.showDialog(title, new MessageFooterDismissListener(MessageFragment.this, currFrag), null);
    }
  }



  /**
   * Locks pager swiping so editing stays on one tab, and adds the top and bottom bars. It installs
   * the counts listener before setEditMode so selection changes reach MessageSelectionListener.
   */
  private void enterEditMode(MessageBaseFragment frag) {
    mViewPager.setCanScroll(false);
    showTopEditLayout(frag, frag.getTitle(), frag.getUnreadCount());
    showBottomNavLayout(frag);
    frag.setCountsListener(new MessageSelectionListener(this));
    frag.setEditMode(true);
  }

  /**
   * Undoes enterEditMode in reverse. Leaving edit mode first lets its clearSelection report counts
   * while the listener is still set; then the bars go and swiping is restored.
   */
  final void exitEditMode(MessageBaseFragment frag) {
    frag.setEditMode(false);
    frag.setCountsListener(null);
    removeTopEditLayout();
    removeBottomNavLayout();
    mViewPager.setCanScroll(true);
  }


  /**
   * Overlays an edit bar at the top of mRootLayout. In immersive mode its top margin equals the
   * status bar height, so it sits below the status bar instead of under it.
   */
  public void showTopEditLayout(MessageBaseFragment frag, String title, int count) {
    mTopEditLayout = new MessageTopEditLayout(getActivity());
    mTopEditLayout.setSubtitle(title, count);
    mTopEditLayout.setBackClickListener(new MessageTabClickListener(MessageFragment.this, frag));
    mTopEditLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.topMargin = getIsImmersive() ? Util.getStatusBarHeight() : 0;
    mRootLayout.addView(mTopEditLayout, params);
  }

  /**
   * Does nothing when no bar is shown; nulling the field makes a second call a no-op.
   */
  public void removeTopEditLayout() {
    if (mTopEditLayout != null) {
      BookSHUtil.removeFromParent(mTopEditLayout);
      mTopEditLayout = null;
    }
  }

  /**
   * Adds the bar at the bottom and gives the pager a bottom margin of the same height so its last
   * rows stay visible; removeBottomNavLayout resets that margin to 0.
   */
  public void showBottomNavLayout(MessageBaseFragment frag) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.bottom_navigation_bar_height));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    mBottomNavLayout = new MessageBottomNavigationLayout(getActivity());
    mBottomNavLayout.setActionClickListener(new MessageActionClickListener(MessageFragment.this, frag));
    mRootLayout.addView(mBottomNavLayout, params);
    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
    params1.bottomMargin =
        getResources().getDimensionPixelSize(R.dimen.bottom_navigation_bar_height);
    mViewPager.setLayoutParams(params1);
  }

  public void removeBottomNavLayout() {
    if (mBottomNavLayout != null) {
      BookSHUtil.removeFromParent(mBottomNavLayout);
      mBottomNavLayout = null;
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
      params1.bottomMargin = 0;
      mViewPager.setLayoutParams(params1);
    }
  }

  /**
   * Asks for confirmation with the clear title and tip; the positive listener receives the tab.
   */
  private void showClearDialog(MessageBaseFragment frag) {
    APP.showDialog(APP.getString(R.string.clear_message), APP.getString(R.string.message_clear_tip),
        new MessageFooterActionListener(MessageFragment.this, frag), null);
  }

  private void bindTabListeners() {
    MessagePageChangeListener listener = new MessagePageChangeListener(MessageFragment.this);
    mTabStrip.setPageChangeListener(listener);
  }

  /**
   * For the common tab the pager is already at page 0, so only a load is started. For any other
   * tab the pager jumps there without animation and its scroll index is set to match.
   */
  private void restoreCurrentTab() {
    int defaultTab = getDefaultTab();
    if (defaultTab == TAB_COMMON) {
      MessageBaseFragment frag = mFragments.get(TAB_COMMON);
      frag.loadData();
    } else {
      mViewPager.setCurrentItem(defaultTab, false);
      mViewPager.setScrollIndex(defaultTab);
    }
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    super.onFragmentResult(requestCode, resultCode, data);
  }

  /**
   * Reads each module's unread number and shows a dot on each tab whose number is above 0. It then
   * picks the first such tab in the order common, remind, recommend, or 0 if none. Example: common
   * 0, remind 2, recommend 5 gives dots on tabs 1 and 2 and returns TAB_REMIND (1).
   */
  public int getDefaultTab() {
    int px = 0;
    int common = MsgCenterManager.getInstance().getMsgNumForModule(MessageBaseFragment.COMMON_TYPE);
    int remind = MsgCenterManager.getInstance().getMsgNumForModule(MessageBaseFragment.REMIND_TYPE);
    int recommend = MsgCenterManager.getInstance().getMsgNumForModule(MessageBaseFragment.RECOMMEND_TYPE);
    if (common > 0){
      mTabStrip.setTabDotVisible(TAB_COMMON, true);
    } else {
      mTabStrip.setTabDotVisible(TAB_COMMON, false);
    }
    if (remind > 0){
      mTabStrip.setTabDotVisible(TAB_REMIND, true);
    } else {
      mTabStrip.setTabDotVisible(TAB_REMIND, false);
    }
    if (recommend > 0){
      mTabStrip.setTabDotVisible(TAB_RECOMMEND, true);
    } else {
      mTabStrip.setTabDotVisible(TAB_RECOMMEND, false);
    }
    if (common > 0) {
      px = TAB_COMMON;
    } else if (remind > 0) {
      px = TAB_REMIND;
    } else if (recommend > 0) {
      px = TAB_RECOMMEND;
    }
    mTabStrip.invalidate();
    return px; // default index
  }

  @Override
  public boolean handleMessage(Message msg) {
    boolean result = true;
    switch (msg.what) {
      // For this message the global number is set to 0, and getDefaultTab is called only to redraw
      // the tab dots; its return value is ignored.
      case 910031:
        MsgCenterManager.getInstance().setMsgNum(0);
        getDefaultTab();// to refresh unread counts bubbles
        break;
      default:
        result = false;
        break;
    }
    // Messages not handled above fall through to the base class.
    return result ? result : super.handleMessage(msg);
  }

  public void setEditVisible(boolean visible) {
  }

  @Override
  public void onEditStateChanged(boolean canEdit) {
    setEditVisible(canEdit);
  }

  @Override
  public void onTabSelected(int position) {
    final MessageBaseFragment currFrag = mFragments.get(mViewPager.getCurrentItem());
    if (currFrag != null) {
      enterEditMode(currFrag);
      currFrag.setItemChecked(position, true);
    }
  }

  @Override
  public boolean onBackPress() {
    boolean result;
    final MessageBaseFragment currFrag = mFragments.get(mViewPager.getCurrentItem());
    if (currFrag == null) {
      result = true;
    } else if (currFrag.isEditMode()) {
      exitEditMode(currFrag);
      result = true;
    } else {
      result = super.onBackPress();
    }
    return result;
  }
  
  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      super.onViewStateRestored(savedInstanceState);
      int index = savedInstanceState.getInt("viewpager", 0);
      if (mViewPager.getAdapter() != null) {
        mViewPager.setCurrentItem(index);
        mViewPager.getAdapter().notifyDataSetChanged();
      }
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The current page index is stored under the key that onViewStateRestored reads back.
    super.onSaveInstanceState(outState);
    if (mViewPager != null)
      outState.putInt("viewpager", mViewPager.getCurrentItem());
  }
}
