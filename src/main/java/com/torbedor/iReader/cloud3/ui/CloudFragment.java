/*
 * Shows the user's cloud books in a three-page pager (shelf, search and reserve lists), each page
 * built from the same layout with its own ListView and adapter. The presenter loads data and calls
 * back into onShelfDataLoaded, onSearchResult or onReserveDataIndexed. A result is applied only
 * when its id matches the page's current request id. showPageState then switches the page between
 * its loading, list, empty and error views. Per-page filter, sort and status values live in fields
 * that the toolbar menu dialogs edit and the presenter reads through getters. Handler messages
 * update download flags and delete records, and opening a book runs a cover animation that
 * onActivityResult reverses for request code 4.
 */
package com.torbedor.iReader.cloud3.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.cloud3.vo.CloudSourceInfo;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.local.filelocal.CloudBookSortMenu;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import com.torbedor.iReader.widget.CloudTopEditLayout;
import com.torbedor.iReader.widget.SmoothProgressArc;

import anim.AnimationUtils2;
import app.cloud.CloudBookDao;
import app.cloud.CloudUtil;
import cloud.talbetia.CloudBookDb;
import download.DownloadInfo2;
import app.download.BookDownloadManager;
import app.launch.BookOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The presenter is created in the constructor, so mPresenter already exists when initPages hands
 * it to the search and reserve adapters as their source info.
 */
public class CloudFragment extends BaseFragment<CloudPresenter> {

	/**
	 * Callback for page switches. The fragment keeps one implementation in the pageChangeListener
	 * field.
	 */
	public interface PageChangeListener {

		/**
		 * 页面切换
		 *
		 * @param position 切换到
		 */
		void onPageSelected(int position);
	}

	/**
	 * Argument key read in initViews to choose the starting page. When it is absent, the shelf
	 * page is used.
	 */
	public static final String viewPagerPositionTag = "viewpager_position_tag";

	/**
	 * Page indices follow the order the views are added in initPages. Only 0 to 2 have pages, and
	 * getCurrentAdapter, getCurrentListView and getCurrentPageView map any other index to the
	 * shelf page.
	 */
	public static final int pageShelf = 0;
	public static final int pageSearch = 1;
	public static final int pageReserve = 2;
	public static final int pageAlbum = 3;

	/**
	 * Values of sortType on the search page. They index the sort menu items and the labels in
	 * reportSelectItemEvent.
	 */
	public static final int sortByTime = 0;
	public static final int sortByName = 1;
	public static final int sortNotOnShelf = 2;
	/**
	 * Values of shelfStatus on the reserve page. They index the status menu items.
	 */
	public static final int statusAll = 0;
	public static final int statusOnShelf = 1;
	public static final int statusOffShelf = 2;

	View shelfPage;
	private ListView searchListView;
	private AlbumAdapter searchAdapter;

	View searchPage;
	View reservePage;
	private SlidingTabStrip tabStrip;
	ListView reserveListView;
	CloudBookAdapter reserveAdapter;
	View reserveHeaderView;
	private TextView reserveHeaderText;
	/**
	 * SPHelper boolean key. When it is already true, initPages never inflates the reserve header
	 * and onReserveData never shows it.
	 */
	public static final String reserveHeaderShowTag = "reserve_header_show_tag";

	/** 封面边距 */
	private int edgeOffset;
	/** 编辑模式顶部的操作栏 */
	CloudTopEditLayout topEditLayout;
	/** 编辑模式底部的操作栏 */
	BottomNavigationLayout bottomNavLayout;
	/**
	 * Animated out together with bottomNavLayout in exitEditMode. It slides down by its own height
	 * plus the navigation bar's height.
	 */
	View bottomContent;

	/**
	 * Number of selected items in the current adapter. updateToolbarState compares it with the
	 * adapter's count to choose the select-all label.
	 */
	int selectedCount;
	/**
	 * Add-to-shelf is enabled only when selectedCount is strictly greater than this. For example,
	 * with a limit of 2, two selected items leave the button disabled and three enable it.
	 */
	int selectLimit;
	/**
	 * Duration in milliseconds of the edit-bar slide and fade animations in exitEditMode.
	 */
	public static final long animDuration = 200L;

	EditText searchEditText;
	View searchClearButton;
	private View searchTextView;
	View searchLayout;
	private View sortMenuView;
	View searchMenuView;
	private InputMethodManager inputMethodManager;
	/**
	 * Only one menu dialog is tracked at a time. onMenuOpened dismisses it if it is showing and
	 * otherwise builds a new one.
	 */
	ZYDialog menuDialog;

	private CloudBookSortMenu filterMenu;
	private CloudBookSortMenu sortMenu;
	private CloudBookSortMenu statusMenu;
	/** 第二页的排序方式：0--按时间，1--按书名，2--非书架 */
	public int sortType;
	/** 第三页的状态：0--全部，1--已上架，2--未上架 */
	public int shelfStatus;
	/**
	 * Book opened while the shelf filter is index 2. onResume asks the presenter to cancel its
	 * task and clears the field, so each pending item is cancelled once.
	 */
	public ShelfBook pendingItem;

	/** 第一页的筛选：0--全部，1--已购买，2--未购买，3--非书架 */
	int filterType;

	RelativeLayout rootLayout;
	View headerLayout;

	ZYViewPager viewPager;
	CloudAdapterViewPager pagerAdapter;
	CloudShelfAdapter shelfAdapter;
	private ListView shelfListView;

	/**
	 * Set true on every resume, and cleared when a book is opened through the cover animation.
	 */
	boolean needsRefresh = true;

	/**
	 * Request ids for the three pages. A response is applied only when its id equals the field's
	 * value at arrival, so responses to an earlier request are dropped once the value has moved
	 * on.
	 */
	public int searchRequestId = 0;
	public int shelfRequestId = 0;
	public int reserveRequestId = 0;

	/**
	 * The same selection listener and long-click listener instances are attached to all three
	 * adapters in initPages.
	 */
	private CloudBaseAdapter.SelectionListener itemSelectListener = new CloudPanelListener(this);

	private View.OnLongClickListener itemLongClickListener = new EditModeLongClickListener(this);

	PageChangeListener pageChangeListener = new CloudFragmentStatusListener(this);

	/**
	 * Attached only to the shelf adapter. The search and reserve adapters use the presenter as
	 * their source info instead.
	 */
	private CloudSourceInfo<View> viewCallback = new ShelfItemClickHandler(this);

	CloudUtil.CloudItemListener taskListener = new CloudFragmentCallback(this);

	public CloudFragment() {
		setPresenter(new CloudPresenter(this));
	}

	/**
	 * Handled codes return true and skip the base handler. Any other code is passed to
	 * super.handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		switch (msg.what) {
			case 122: // 下载开始
				updateDownloadState((String) msg.obj, true);
				result = true;
				break;
			case 124: //下载完成
				updateDownloadState((String) msg.obj, false);
				result = true;
				break;
			case 70000: //删除
				// A null payload becomes an empty string before being passed to removeBook.
				String path = msg.obj == null ? "" : (String) msg.obj;
				removeBook(path);
				result = true;
				break;
			case 920001: // 下载书籍更新
				// arg1 equal to 1 marks the book as downloading, and any other value as finished.
				updateDownloadState((String) msg.obj, msg.arg1 == 1);
				result = true;
				break;
			case 920016:
				// A LocalBook gets sortOrder 1 and is saved through CloudBookDb. When the shelf
				// filter is index 2, it is removed from the shelf list first. A CloudSectionItem
				// instead has its extra and statusView text cleared, and the reserve list is
				// redrawn.
				if (msg.obj != null && msg.obj instanceof ShelfBook) {
					if (msg.obj instanceof LocalBook) {
						LocalBook item = (LocalBook) msg.obj;
						if (filterType == 2) {
							shelfAdapter.removeItem(item);
						}
						List<LocalBook> list = new ArrayList<>();
						item.sortOrder = 1;
						list.add(item);
						CloudBookDb.getInstance().saveBooks(list);
					} else if (msg.obj instanceof CloudSection.CloudSectionItem) {
						CloudSection.CloudSectionItem item = (CloudSection.CloudSectionItem) msg.obj;
						item.extra = "";
						item.statusView = "";
						reserveAdapter.notifyDataSetChanged();
					}
				}
				result = true;
				break;
		}
		return result || super.handleMessage(msg);
	}

	/**
	 * Reports a page-show event before inflating. The null root means the layout's root parameters
	 * are not resolved against a parent, which is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Map<String, String> pageMap = new ArrayMap<>();
		pageMap.put("page_type", "my_book");
		pageMap.put("page_name", "我的书籍");
		pageMap.put("page_key", "");
		pageMap.put("cli_res_type", "show");
		BEvent.showEvent(pageMap, true, null);
		return inflater.inflate(R.layout.cloud_browser_list, null);
	}

	/**
	 * edgeOffset (3dp in pixels) must be set before any cover animation, because
	 * startCoverAnimation and endCoverAnimation inset the cover geometry by it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		edgeOffset = Util.dipToPixel(APP.getAppContext(), 3);
		initViews();
	}

	/**
	 * needsRefresh is reset before the base resume runs. A pending item from a book opened under
	 * filter index 2 is cancelled here and cleared, so it is cancelled once.
	 */
	@Override
	public void onResume() {
		needsRefresh = true;
		super.onResume();
		if (pendingItem != null) {
			mPresenter.cancelTask(pendingItem);
			pendingItem = null;
		}
	}

	/**
	 * initPages must run before initSearchBar, because initSearchBar attaches scroll listeners to
	 * the list views that initPages creates. The starting page is applied only after the pager has
	 * its adapter.
	 */
	private void initViews() {
		headerLayout = findViewById(R.id.ll_header);
		rootLayout = (RelativeLayout) findViewById(R.id.cloud_root);
		viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
		tabStrip = (SlidingTabStrip) findViewById(R.id.cloud_strip);
		headerLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
		initPages();
		initSearchBar();
		if (getArguments() != null) {
			int selectIndex = getArguments().getInt(viewPagerPositionTag, pageShelf);
			viewPager.setCurrentItem(selectIndex);
		}
	}

	/**
	 * Looks up the sort and search item views on the toolbar menu inflated in assembleToolbar.
	 * These views are animated when the search bar opens and closes.
	 */
	private void initSearchBar() {
		sortMenuView = mToolbar.findViewById(R.id.menu_cloud_sort_id);
		searchMenuView = mToolbar.findViewById(R.id.menu_cloud_search_id);
		searchLayout = findViewById(R.id.search_layout);
		// Below Jelly Bean the search layout starts invisible instead of relying on its layout
		// default.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			searchLayout.setVisibility(View.INVISIBLE);
		}
		if (!ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {
			searchLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
		} else {
			searchLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		// Setting a click listener makes the layout clickable, so taps on the search bar are
		// consumed by it rather than falling through to the list beneath.
		searchLayout.setOnClickListener(new EmptyClickListener(this));

		searchEditText = (EditText) findViewById(R.id.search_edit_id);

		// Any Throwable from setting the cursor color is logged and ignored, so the rest of the
		// search bar setup still runs.
		try {
			// 光标
			Util.setCursorColor(searchEditText, ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
		} catch (Throwable exc) {
			exc.printStackTrace();
		}

		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEditText.addTextChangedListener(new CloudSearchTextWatcher(this));

		setScrollListener(shelfListView);
		setScrollListener(searchListView);
		setScrollListener(reserveListView);
		searchClearButton = findViewById(R.id.search_clear_btn);
		searchClearButton.setVisibility(View.GONE);
		searchClearButton.setOnClickListener(new ClearTextClickListener(this));
		searchTextView = findViewById(R.id.search_tv);
		searchTextView.setOnClickListener(new HideSearchKeyboardClickListener(this));
	}

	/**
	 * Despite its parameter name, this is applied to all three list views, each receiving its own
	 * ScrollSearchListener.
	 */
	private void setScrollListener(ListView searchListView) {
		APP.setPauseOnScrollListener(searchListView, new ScrollSearchListener(this));
	}

	/**
	 * Shows the long-press guide once, and only on the shelf page. The flag is stored before the
	 * overlay is built, so the guide is not shown again. Two semi-transparent black views dim the
	 * header area and everything below the first list row, leaving that row visible. The image is
	 * centred on the row's bottom edge: with a header of 150px, a row of 300px and an image of
	 * 200px, its top margin is 150 + 300 - 100 = 350.
	 */
	final void showGuide() {
		if (getCurrentPage() != pageShelf) {
			return;
		}
		if (SPHelperTemp.getInstance().getBoolean("guideNew14", false)) {
			return;
		}

		SPHelperTemp.getInstance().setBoolean("guideNew14", true);

		RelativeLayout rel = new RelativeLayout(getActivity());

		int firstItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.cloud_item_book_height);
		//顶部View
		View topView = new View(getActivity());
		topView.setBackgroundColor(0x99000000);
		rel.addView(topView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerLayout.getHeight()));

		//底部View
		View bottomView = new View(getActivity());
		bottomView.setBackgroundColor(0x99000000);

		LayoutParams bottomParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		bottomParam.topMargin = headerLayout.getHeight() + firstItemHeight;
		rel.addView(bottomView, bottomParam);

		//中间View
		ImageView selectView = new ImageView(getActivity()); //选择图片
		selectView.setId(R.id.guide_text);
		selectView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		selectView.setImageResource(R.drawable.cloud_long_click);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 96));
		params.topMargin = firstItemHeight + headerLayout.getHeight() - params.height / 2;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rel.addView(selectView, params);

		//提示文字
		TextView hintText = new TextView(getActivity()); //提示文字
		hintText.setTextSize(16);
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextColor(getResources().getColor(R.color.color_fffcfcfc));
		hintText.setText(getActivity().getString(R.string.cloud_guide_long_click));
		LayoutParams hintTextParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		hintTextParam.addRule(RelativeLayout.BELOW, selectView.getId());
		hintTextParam.topMargin = Util.dipToPixel2(getActivity(), 16);
		rel.addView(hintText, hintTextParam);

		//全屏引导层
		LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The overlay is added to the root layout, and its click listener receives the overlay
		// itself.
		rootLayout.addView(rel, param);
		rel.setOnClickListener(new RemoveViewClickListener(this, rel));
	}

	/**
	 * initSearchBar later finds the sort and search item views on the menu inflated here.
	 */
	@Override
	public void assembleToolbar() {
		mToolbar.inflateMenu(R.menu.menu_cloud);
		mToolbar.setTitle(R.string.cloud_shelf);
	}

	@Override
	protected boolean isUseToolbar() {
		return true;
	}

	/**
	 * The sort item toggles the per-page menu dialog. The search item ignores rapid repeated taps
	 * detected by Util.inQuickClick before reporting and opening search.
	 */
	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_cloud_sort_id: {
				onMenuOpened();
				break;
			}
			case R.id.menu_cloud_search_id: {
				if (Util.inQuickClick()) {
					break;
				}
				BEvent.event("cldshelf_search");
				showSearch();
				break;
			}
			default:
				result = super.onToolMenuItemClick(item);
				break;
		}
		return result;
	}

	/**
	 * All three pages inflate the same layout. The shelf page shows its progress arc overlay,
	 * starting at a random 0.95 to 0.99. The other two pages show the circular loading bar
	 * instead.
	 */
	private void initPages() {
		ArrayList<View> views = new ArrayList<>();
		shelfPage = View.inflate(getActivity(), R.layout.cloudbook_list_album, null);
		shelfPage.findViewById(R.id.cloud_data_loading).setVisibility(View.VISIBLE);
		SmoothProgressArc arc = (SmoothProgressArc) shelfPage.findViewById(R.id.cloud_data_progress);
		arc.setProgress(getRandomProgress());
		shelfListView = (ListView) shelfPage.findViewById(R.id.list);
		shelfAdapter = new CloudShelfAdapter(getActivity());
		shelfAdapter.setSourceInfo(viewCallback);
		shelfAdapter.setLongClickListener(itemLongClickListener);
		shelfAdapter.setSelectionListener(itemSelectListener);
		shelfListView.setAdapter(shelfAdapter);

		searchPage = View.inflate(getActivity(), R.layout.cloudbook_list_album, null);
		searchPage.findViewById(R.id.loading_progressBar).setVisibility(View.VISIBLE);
		searchListView = (ListView) searchPage.findViewById(R.id.list);
		searchAdapter = new AlbumAdapter(getActivity());
		searchAdapter.setLongClickListener(itemLongClickListener);
		searchAdapter.setSelectionListener(itemSelectListener);
		searchAdapter.setSourceInfo(mPresenter);
		searchListView.setAdapter(searchAdapter);

		reservePage = View.inflate(getActivity(), R.layout.cloudbook_list_album, null);
		reservePage.findViewById(R.id.loading_progressBar).setVisibility(View.VISIBLE);
		reserveListView = (ListView) reservePage.findViewById(R.id.list);
		reserveAdapter = new CloudBookAdapter(getActivity());
		reserveAdapter.setLongClickListener(itemLongClickListener);
		reserveAdapter.setSelectionListener(itemSelectListener);
		reserveAdapter.setSourceInfo(mPresenter);
		// The reserve header is inflated only while the stored flag is false. Otherwise
		// reserveHeaderView stays null, and onReserveData never shows a header.
		boolean headerShown = SPHelper.getInstance().getBoolean(reserveHeaderShowTag, false);
		if (!headerShown) {
			reserveHeaderView = View.inflate(getContext(), R.layout.cloud_reserve_header, null);
			reserveHeaderView.setVisibility(View.GONE);
			reserveHeaderText = (TextView) reserveHeaderView.findViewById(R.id.header_text);
			View closeButton = reserveHeaderView.findViewById(R.id.header_close);
			closeButton.setOnClickListener(new DismissHeaderClickListener(this));
			// The header is added before setAdapter, since older ListView versions reject headers
			// added after the adapter is set.
			reserveListView.addHeaderView(reserveHeaderView);
		}
		reserveListView.setAdapter(reserveAdapter);

		boolean enabled = true;
		try {
			shelfListView.setFastScrollEnabled(enabled);
			searchListView.setFastScrollEnabled(enabled);
			reserveListView.setFastScrollEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		views.add(shelfPage);
		views.add(searchPage);
		views.add(reservePage);

		pagerAdapter = new CloudAdapterViewPager(views);
		// The off-screen limit equals the page count (3), so all pages stay attached while swiping
		// between them.
		viewPager.setOffscreenPageLimit(views.size());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		// The fully qualified name is needed because the nested PageChangeListener interface
		// shadows this class's simple name here.
		tabStrip.setPageChangeListener(new com.torbedor.iReader.cloud3.ui.PageChangeListener(this));
		tabStrip.setTabClickListener(new TabClickListener(this));
	}

	/**
	 * Only the header background is re-themed here. Other views keep the background they were
	 * given at setup.
	 */
	@Override
	public void onThemeChanged(boolean isDay) {
		super.onThemeChanged(isDay);
		headerLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
	}

	/**
	 * Does nothing until bottomNavLayout exists, and assumes topEditLayout exists whenever it
	 * does. The select-all label toggles to cancel only when every item is selected: with 5 items,
	 * 5 selected shows cancel and 4 shows select all. An empty list always shows select all.
	 */
	final void updateToolbarState() {
		if (bottomNavLayout != null) {
			if (selectedCount == 0) {
				bottomNavLayout.setCountText(String.valueOf(0));
				bottomNavLayout.getAddToShelfView().setEnabled(false);
				bottomNavLayout.getDeleteView().setEnabled(false);
			} else {
				bottomNavLayout.setCountText(String.valueOf(selectedCount));
				bottomNavLayout.getAddToShelfView().setEnabled(selectedCount > selectLimit);
				bottomNavLayout.getDeleteView().setEnabled(true);
			}

			int count = 0;
			if (getCurrentAdapter() != null) {
				count = getCurrentAdapter().getCount();
			}

			if (count > 0) {
				boolean allSelected = selectedCount == count;
				topEditLayout.setSelectAllText(APP.getString(allSelected ? R.string.public_cancel_select_all
					: R.string.public_select_all));
			} else {
				topEditLayout.setSelectAllText(APP.getString(R.string.public_select_all));
			}
		}
	}

	/**
	 * Returns 0 (the shelf page) before the pager is created.
	 */
	public int getCurrentPage() {
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	public CloudBaseAdapter getCurrentAdapter() {
		int index = getCurrentPage();

		CloudBaseAdapter adapter;
		if (index == pageShelf) {
			adapter = shelfAdapter;
		} else if (index == pageSearch) {
			adapter = searchAdapter;
		} else if (index == pageReserve) {
			adapter = reserveAdapter;
		} else {
			adapter = shelfAdapter;
		}
		return adapter;
	}

	public ListView getCurrentListView() {
		int index = getCurrentPage();
		ListView adapter;
		if (index == pageShelf) {
			adapter = shelfListView;
		} else if (index == pageSearch) {
			adapter = searchListView;
		} else if (index == pageReserve) {
			adapter = reserveListView;
		} else {
			adapter = shelfListView;
		}
		return adapter;
	}

	public View getCurrentPageView() {
		int index = getCurrentPage();
		View page;
		if (index == pageShelf) {
			page = shelfPage;
		} else if (index == pageSearch) {
			page = searchPage;
		} else if (index == pageReserve) {
			page = reservePage;
		} else {
			page = shelfPage;
		}
		return page;
	}

	/**
	 * The cover animation runs only for books of type two or books whose file exists; otherwise
	 * only the click event is reported. The pending item is recorded under filter index 2 either
	 * way. The reported position comes from the tag stored on the cover view.
	 */
	void onBookClick(LocalBook holder, ImageView cover) {
		if (CartoonUtils.isTypeTwo(holder.bookFormat) || FILE.isExist(holder.getBookPath())) {
			needsRefresh = false;
			holder.mIsInBookShelf = true;
			startCoverAnimation(cover, holder);
		}
		if (filterType == 2) {
			pendingItem = holder;
		}

		ArrayMap<String, String> testMap = new ArrayMap<>();
		testMap.put("page_type", "my_book");
		testMap.put("page_name", "我的书籍");
		testMap.put("page_key", "");
		testMap.put("cli_res_type", "read");
		testMap.put("cli_res_name", holder.getBookName());
		testMap.put("cli_res_id", holder.getBookId());
		testMap.put("cli_res_pos", String.valueOf(cover.getTag(R.id.cloud_item_position)));
		testMap.put("block_type", "tab");
		testMap.put("block_name", pagerAdapter.getPageTitle(getCurrentPage()).toString());
		testMap.put("block_id", "");
		testMap.put("block_pos", String.valueOf(getCurrentPage() + 1));
		BEvent.clickEvent(testMap, true, null);
	}

	/**
	 * Scans only the shelf list's currently attached child views, matching the first whose
	 * LocalBook path equals the given path. Rows scrolled out of view are not updated.
	 */
	public void updateDownloadState(String path, boolean downloading) {
		CloudBaseAdapter adapter;
		View itemView;

		ListView listView = shelfListView;
		adapter = listView == null ? null : (CloudBaseAdapter) listView.getAdapter();

		if (adapter != null) {
			int itemCount = listView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				itemView = listView.getChildAt(i);
				LocalBook item = (LocalBook) itemView.getTag();
				if (item != null) {
					if (item.getBookPath().equals(path)) {
						// For these items, flags become 4 while downloading and 1 when done. For
						// other items the flag is 4, unless the download has finished and the
						// manager still has task info, in which case its status is copied.
						if (item.isValviVio()) {
							if (downloading) {
								item.flags = 4;
							} else {
								item.flags = 1;
							}
						} else {
							DownloadInfo2 info = BookDownloadManager.getInstance().getTaskInfo(path);
							item.flags = 4;
							// 下载完成且获取到downloadInfo时，按其状态更新
							if (!downloading && info != null) {
								item.flags = info.status;
							}
						}

						CloudBaseAdapter.ViewHolder holder = (CloudBaseAdapter.ViewHolder) itemView.getTag(R.id.tag_key);
						if (holder != null) {
							// On the shelf page with filter index 3, which is what
							// getCurrentStatusType returns there, the item is removed from the
							// list. Otherwise only its status button is redrawn.
							if (getCurrentPage() == pageShelf && filterType == getCurrentStatusType()) {
								adapter.removeItem(item);
							} else {
								adapter.updateButton(holder.statusView, item);
							}
						}

						break;
					}
				}
			}
		}
	}

	/**
	 * Maps the current page to a filter value: shelf gives 3, search gives 2, and any other page
	 * gives 0.
	 */
	public int getCurrentStatusType() {
		return viewPager.getCurrentItem() == pageShelf ? 3 : viewPager.getCurrentItem() == pageSearch
			? 2 : 0;
	}

	/** 删除内容信息 */
	private void removeBook(String bookId) {
		// Deletes the record for the given string, then has the presenter reload the current tab
		// with the current filter. Failures are logged and the view is left unchanged.
		try {
			CloudBookDao.getInstance().deleteBook(bookId);
			mPresenter.switchTab(viewPager.getCurrentItem(), filterType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is handled in priority order. It is swallowed while the open-book animation view is
	 * showing. Otherwise it leaves edit mode, then closes search, and only then falls through to
	 * the base behaviour, whose return value is used.
	 */
	@Override
	public boolean onBackPress() {
		boolean result = true;
		if (openBookView != null && openBookView.isShown()) {
			// do nothing
		} else if (getCurrentAdapter().selectionLocked) { // 编辑状态
			CloudBaseAdapter adapter = getCurrentAdapter();
			exitEditMode(adapter);
		} else if (searchLayout != null && searchLayout.isShown()) { // 搜索状态
			hideSearch();
		} else {
			result = super.onBackPress();
		}
		return result;
	}

	/**
	 * With the top bar visible, the reset is left to the end listener of its upward slide by the
	 * header's height. Without it, the adapter is unlocked, redrawn, paging is re-enabled and the
	 * selection is cleared immediately. The bottom bar and content slide down independently of
	 * that.
	 */
	void exitEditMode(CloudBaseAdapter adapter) {
		//执行动画，结束后隐藏
		if (topEditLayout != null && topEditLayout.isShown()) {
			AnimationUtils2.playAlphaTranslation(
				topEditLayout,
				1f, 0f,
				0f, -headerLayout.getHeight(),
				animDuration, new CloudAnimEndListener(this, adapter));
		} else {
			adapter.selectionLocked = false;
			adapter.notifyDataSetChanged();
			viewPager.setCanScroll(true);
			adapter.clearSelection();
		}
		if (bottomNavLayout != null && bottomNavLayout.isShown()) {
			AnimationUtils2.playAlphaTranslation(bottomNavLayout, 1f, 0f, 0f,
				bottomNavLayout.getHeight(), animDuration, null);
			AnimationUtils2.playAlphaTranslation(bottomContent, 1f, 0f, 0f,
				bottomContent.getHeight() + bottomNavLayout.getHeight(), animDuration, null);
		}
	}

	/**
	 * Before the edit text has been measured, its width falls back to the display width minus
	 * 106dp. The pivot sits at that right edge, so the field scales in from the right. The menu is
	 * hidden after 200ms and the keyboard requested after 300ms, once the animations have mostly
	 * run.
	 */
	private void showSearch() {
		searchLayout.setVisibility(View.VISIBLE);
		int width = searchEditText.getWidth() <= 0
			? DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 106) : searchEditText.getWidth();
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(searchEditText, "scaleX", new float[]{0, 1});
		searchEditText.setPivotX(width);
		searchEditText.setPivotY(0f);
		scaleXAnim.setDuration(300);
		scaleXAnim.setInterpolator(new DecelerateInterpolator());
		scaleXAnim.start();
		ObjectAnimator tvAlphaAnim = ObjectAnimator.ofFloat(sortMenuView, "translationX", new float[]{0
			, Util.dipToPixel(getContext(), 60)});
		tvAlphaAnim.setDuration(330);
		tvAlphaAnim.start();
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(searchLayout, "alpha", new float[]{0, 1});
		alphaAnim.setDuration(300);
		alphaAnim.start();

		searchTextView.setVisibility(View.GONE);
		searchTextView.setVisibility(View.VISIBLE);
		ObjectAnimator searchTvAlphaAnim = ObjectAnimator.ofFloat(searchTextView, "alpha", new float[]{0, 1});
		searchTvAlphaAnim.setDuration(300);
		searchTvAlphaAnim.start();

		getHandler().postDelayed(new HideSearchMenuRunnable(this), 200);
		getHandler().postDelayed(new ShowSearchKeyboardRunnable(this), 300);
		ArrayMap<String, String> pageMap = new ArrayMap<>();
		pageMap.put("page_type", "my_book");
		pageMap.put("page_name", "我的书籍");
		pageMap.put("page_key", "");
		pageMap.put("cli_res_type", "search");
		BEvent.clickEvent(pageMap, true, null);
	}

	/**
	 * Returns early when search is not showing. The search menu item reappears at once, while the
	 * clearing runnable waits 300ms for the fade-out to finish.
	 */
	private void hideSearch() {
		if (searchLayout == null || !searchLayout.isShown()) {
			return;
		}

		ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(searchEditText, "scaleX", new float[]{1, 0});
		searchEditText.setPivotX(searchEditText.getWidth());
		searchEditText.setPivotY(0f);
		scaleXAnimation.setDuration(300);
		scaleXAnimation.setInterpolator(new DecelerateInterpolator());
		scaleXAnimation.start();

		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(sortMenuView, "translationX", new float[]{Util
			.dipToPixel(getContext(), 50), 0});
		alphaAnim.setDuration(240);
		alphaAnim.start();

		ObjectAnimator searchAlphaAnim = ObjectAnimator.ofFloat(searchLayout, "alpha", new float[]{1, 0});
		searchAlphaAnim.setDuration(300);
		searchAlphaAnim.start();
		searchMenuView.setVisibility(View.VISIBLE);
		getHandler().postDelayed(new ClearSearchRunnable(this), 300);
	}

	/**
	 * 第二页数据返回，id 与当前请求不一致时忽略
	 */
	public void onSearchResult(List<ShelfBook> result, boolean refresh, boolean requestFocus, int id) {
		if (id == searchRequestId) {
			boolean empty = result == null || result.size() == 0;
			showPageState(pageSearch, searchPage, refresh, empty);
			if (refresh && (result != null && result.size() > 0)) {
				searchAdapter.setItems(result);
			}
		}
	}

	/**
	 * A failed load shows the error immediately. On success, if the arc overlay is still visible
	 * below full progress, the arc is animated to 1 and ProgressArcListener receives the list to
	 * apply later. Otherwise the items are set at once, and the guide is offered when the list is
	 * not empty.
	 */
	public void onShelfDataLoaded(Cursor c, List list, boolean refresh, int id) {
		if (id == shelfRequestId) {
			boolean empty = list == null || list.size() == 0;
			if (!refresh) {
				showPageState(pageShelf, shelfPage, refresh, empty);
			} else {
				View content = shelfPage.findViewById(R.id.cloud_data_loading);
				final SmoothProgressArc arc = (SmoothProgressArc) content.findViewById(R.id.cloud_data_progress);
				boolean needsAnim = content.getVisibility() == View.VISIBLE && !(arc.getTargetProgress() >= 1);
				if (!needsAnim) {
					showPageState(pageShelf, shelfPage, refresh, empty);
					shelfAdapter.setItems(list);
					if (!empty) {
						showGuide();
					}
				} else {
					ProgressArcListener listener = new ProgressArcListener(this, arc, refresh, empty, list);
					arc.setProgressListener(listener);
					arc.setProgress(1f);
				}
			}
		}
	}

	/**
	 * 预约内容数据返回，id 与当前请求不一致时忽略
	 */
	public void onReserveDataIndexed(CloudSection result, boolean refresh, int id) {
		if (id == reserveRequestId) {
			onReserveData(result, refresh);
		}
	}

	/**
	 * The header is shown only when the result carries a tip message, the stored flag is still
	 * false and the header views were inflated in initPages. Items are replaced whenever the book
	 * list is non-null, including when it is empty.
	 */
	public void onReserveData(CloudSection result, boolean refresh) {
		boolean empty = result == null || result.bookList == null || result.bookList.size() == 0;
		showPageState(pageReserve, reservePage, refresh, empty);
		if (refresh && (result != null && result.bookList != null)) {
			boolean showHint = !TextUtils.isEmpty(result.tipMessage);
			boolean headerShown = SPHelper.getInstance().getBoolean(reserveHeaderShowTag, false);
			boolean visible = showHint && !headerShown && reserveHeaderView != null && reserveHeaderText != null;
			if (visible) {
				reserveHeaderView.setVisibility(View.VISIBLE);
				reserveHeaderText.setText(result.tipMessage);
			}
			reserveAdapter.setItems(result.bookList);
		}
	}

	/**
	 * Checks only the layout's own visibility flag, unlike onBackPress and hideSearch, which use
	 * isShown and so also require its parents to be visible.
	 */
	public boolean isSearchVisible() {
		return searchLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * The arc overlay is always hidden first. refresh true shows the list or the empty view.
	 * refresh false shows the error view with a retry listener that receives the page, index,
	 * overlay and progress bar. The search-specific empty message appears only while the search
	 * bar is visible with a non-blank keyword, which is inserted into the message format.
	 */
	void showPageState(int index, final View page, boolean refresh, boolean empty) {
		MaterialProgressBar progressBar = (MaterialProgressBar) page.findViewById(R.id.loading_progressBar);
		View content = page.findViewById(R.id.cloud_data_loading);
		content.setVisibility(View.GONE);
		if (refresh) {
			page.findViewById(R.id.error).setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (empty == false) {
				page.findViewById(R.id.list).setVisibility(View.VISIBLE);
				page.findViewById(R.id.llNotResult).setVisibility(View.GONE);
			} else {
				page.findViewById(R.id.list).setVisibility(View.GONE);
				View result = page.findViewById(R.id.llNotResult);
				result.setVisibility(View.VISIBLE);
				if (searchLayout.getVisibility() == View.VISIBLE && searchEditText.getText() != null && searchEditText
					.getText().toString().trim().length() > 0) {
					result.findViewById(R.id.llNotResult_init).setVisibility(View.GONE);
					result.findViewById(R.id.llNotResult_search).setVisibility(View.VISIBLE);
					String keyword = searchEditText.getText().toString().trim();
					String hint = String.format(APP.getString(R.string.search_no_data), keyword);
					((TextView) result.findViewById(R.id.tv_prompt)).setText(hint);
					View btnSearchToBookCity = result.findViewById(R.id.bt_search_to_bookcity);
					btnSearchToBookCity.setVisibility(View.VISIBLE);
					btnSearchToBookCity.setOnClickListener(new SearchClickListener(this));
				} else {
					result.findViewById(R.id.llNotResult_init).setVisibility(View.VISIBLE);
					result.findViewById(R.id.llNotResult_search).setVisibility(View.GONE);
				}
			}
			page.findViewById(R.id.error_content).setOnClickListener(null);
		} else {
			if (index == pageShelf) {
				// After a failed shelf load, the arc is reset to 0 without animation.
				SmoothProgressArc arc = (SmoothProgressArc) content.findViewById(R.id.cloud_data_progress);
				arc.setProgressAnimated(0, false);
			}
			page.findViewById(R.id.list).setVisibility(View.GONE);
			page.findViewById(R.id.llNotResult).setVisibility(View.GONE);
			page.findViewById(R.id.error).setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			page.findViewById(R.id.error_content)
				.setOnClickListener(new RetryClickListener(this, page, index, content, progressBar));
		}
	}

	/**
	 * nextInt(5) yields 0 to 4, so the result is 0.95 to 0.99. For example, 3 gives 98 / 100 =
	 * 0.98.
	 */
	final float getRandomProgress() {
		Random random = new Random();
		float progress = random.nextInt(5) + 95;
		return progress / 100;
	}

	/**
	 * Request code 4 matches the code passed to BookOpener.openBook, so returning from the reader
	 * plays the reverse cover animation.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 4:
				endCoverAnimation();
				break;
		}
	}

	/**
	 * Created on first use and added to the fragment's root view, then reused. While it is shown,
	 * onBackPress ignores back.
	 */
	OpenBookView openBookView = null;

	/**
	 * The window position is shifted up by the status bar height when the status bar is not
	 * transparent, then inset by edgeOffset. touchPoint keeps this origin for the reverse
	 * animation. The animated size is width minus 2 × edgeOffset and height minus 3 × edgeOffset:
	 * with an offset of 9 and a 300 by 400 cover, that is 282 by 373.
	 */
	public void startCoverAnimation(ImageView viewCover, LocalBook holder) {
		int[] location = new int[2];
		viewCover.getLocationInWindow(location);
		if (!((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
			location[1] -= Util.getStatusBarHeight();
		}
		touchPoint.x = location[0] + edgeOffset;
		touchPoint.y = location[1] + edgeOffset;
		float mOrginLeft = location[0] + edgeOffset;
		float mOrginTop = location[1] + edgeOffset;

		if (viewCover != null && viewCover.getDrawable() != null
			&& ((DrawableCover) viewCover.getDrawable()).getCoverDrawable() != null
			&& !((DrawableCover) viewCover.getDrawable()).getCoverDrawable().getBitmap().isRecycled()
			&& !APP.isInMultiWindowMode) {
			Bitmap coverBitmap = ((DrawableCover) viewCover.getDrawable()).getCoverDrawable().getBitmap();
			if (openBookView == null) {
				openBookView = new OpenBookView(getActivity());
				LinearLayout.LayoutParams openBookParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) getView()).addView(openBookView, openBookParams);
			}
			openBookView.startAnim(new ShowDetailAnimListener(this, holder),
				coverBitmap, viewCover.getWidth() - edgeOffset * 2, viewCover.getHeight() - edgeOffset * 3,
				mOrginLeft, mOrginTop, holder.getBookPath());
		} else {
			// Without a live cover bitmap, or in multi-window mode, the book is opened directly
			// with request code 4.
			BookOpener.openBook(holder, getActivity(), 4);
		}
	}

	//点击点
	private Point touchPoint = new Point();

	/**
	 * Plays the reverse animation back to the stored touch point, sized from BookImageView's cover
	 * dimensions with the same insets as startCoverAnimation. It does nothing if no open-book view
	 * was created.
	 */
	private void endCoverAnimation() {
		if (openBookView != null) {
			openBookView.setFirstPoint(touchPoint);
			openBookView.endAnim(new ClearCacheAnimListener(this),
				null,
				BookImageView.coverWidth - edgeOffset * 2,
				BookImageView.coverHeight - edgeOffset * 3,
				null);
		}
	}

	/**
	 * Each page's menu is created once and reused, but its selected index is refreshed from the
	 * current field on every open. A new dialog is built on each open, anchored top-right with 3dp
	 * and 6dp offsets, 140dp wide and with no dimming. Pages without a menu make this return
	 * false.
	 */
	@SuppressLint("RtlHardcoded")
	@Override
	public boolean onMenuOpened() {
		boolean result = true;
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else {
			CloudBookSortMenu menu = null;
			switch (viewPager.getCurrentItem()) {
				case pageShelf:
					if (filterMenu == null) {
						filterMenu = new CloudBookSortMenu(getActivity(), filterType);
						filterMenu.setItems(new String[]{"全部", "已购买", "未购买", "非书架"});
						filterMenu.setListener(new FilterMenuListener(this));
					}
					filterMenu.setSelectedIndex(filterType);
					menu = filterMenu;
					break;
				case pageSearch:
					if (sortMenu == null) {
						sortMenu = new CloudBookSortMenu(getActivity(), sortType);
						sortMenu.setItems(new String[]{"按时间排序", "按书名排序", "非书架"});
						sortMenu.setListener(new SortMenuListener(this));
					}
					sortMenu.setSelectedIndex(sortType);
					menu = sortMenu;
					break;
				case pageReserve:
					if (statusMenu == null) {
						statusMenu = new CloudBookSortMenu(getActivity(), shelfStatus);
						statusMenu.setItems(new String[]{"全部", "已上架", "未上架"});
						statusMenu.setListener(new StatusMenuListener(this));
					}
					statusMenu.setSelectedIndex(shelfStatus);
					menu = statusMenu;
					break;
			}
			if (menu == null) {
				result = false;
			} else {
				menuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat
					(PixelFormat.TRANSLUCENT).setAnimationId(R.style
					.Animation_bookshelfAddAnim)
					.setGravity(Gravity.RIGHT | Gravity.TOP).setRootView(menu.createView())
					.setTransparent(true)
					.setDimAmount(0).setOffsetX(Util.dipToPixel2(getActivity(), 3))
					.setOffsetY(Util.dipToPixel2(getActivity(), 6))
					.setWindowWidth(Util.dipToPixel(getContext(), 140))
					.setOnZYKeyCallbackListener(new MenuKeyListener(this))
					.create();

				menuDialog.setOnDismissListener(new DialogDismissListener(this));
				if (!menuDialog.isShowing()) {
					menuDialog.show();
				}
				ArrayMap<String, String> pageMap = new ArrayMap<>();
				pageMap.put("page_type", "my_book");
				pageMap.put("page_name", "我的书籍");
				pageMap.put("page_key", "");
				pageMap.put("cli_res_type", "select");
				pageMap.put("block_type", "tab");
				pageMap.put("block_name", pagerAdapter.getPageTitle(getCurrentPage()).toString());
				pageMap.put("block_id", "");
				pageMap.put("block_pos", String.valueOf(getCurrentPage() + 1));
				BEvent.clickEvent(pageMap, true, null);
			}
		}
		return result;
	}


	/**
	 * Does nothing until showSearchKeyboard has fetched the input method manager. Focus is cleared
	 * only if the visible edit text currently holds it.
	 */
	public void hideSearchKeyboard() {
		if (inputMethodManager == null || searchEditText == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		if (searchEditText.getVisibility() == View.VISIBLE && searchEditText.isFocused()) {
			searchEditText.clearFocus();
		}
	}

	/**
	 * Needs an attached activity to obtain the input method service. The manager is cached for
	 * hideSearchKeyboard.
	 */
	public void showSearchKeyboard() {
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(searchEditText, 0);
	}

	public int getFilterType() {
		return filterType;
	}

	public int getSortType() {
		return sortType;
	}

	public int getShelfStatus() {
		return shelfStatus;
	}

	/**
	 * All three lists are scrolled to the top first. The search is posted to the handler, so it
	 * runs after the current message finishes.
	 */
	void refreshAllPages(String keyword) {
		scrollPageToTop(pageShelf);
		scrollPageToTop(pageSearch);
		scrollPageToTop(pageReserve);
		getHandler().post(new SearchRunnable(this, keyword));
	}

	/**
	 * Any index other than the three pages is ignored.
	 */
	public void scrollPageToTop(int page_shelf) {
		switch (page_shelf) {
			case pageShelf:
				if (shelfListView != null) {
					shelfListView.setSelection(0);
				}
				break;
			case pageSearch:
				if (searchListView != null) {
					searchListView.setSelection(0);
				}
				break;
			case pageReserve:
				if (reserveListView != null) {
					reserveListView.setSelection(0);
				}
				break;
		}
	}

	/**
	 * The navigation icon closes search first and only otherwise uses the base behaviour.
	 */
	@Override
	public void onNavigationClick(View v) {
		if (searchLayout != null && searchLayout.isShown()) {
			hideSearch();
		} else {
			super.onNavigationClick(v);
		}
	}

	/**
	 * Unknown indices fall back to the shelf page. The progress animation is started only when the
	 * bar is not already visible, so repeated calls do not restart it. All other page states are
	 * hidden.
	 */
	public void showLoading(int page) {
		View view = shelfPage;
		switch (page) {
			case pageShelf:
				view = shelfPage;
				break;
			case pageSearch:
				view = searchPage;
				break;
			case pageReserve:
				view = reservePage;
				break;
		}
		if (view != null) {
			MaterialProgressBar progressBar = (MaterialProgressBar) view.findViewById(R.id
				.loading_progressBar);
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.startProgressAnim();
			}
			view.findViewById(R.id.error).setVisibility(View.GONE);
			view.findViewById(R.id.list).setVisibility(View.GONE);
			view.findViewById(R.id.llNotResult).setVisibility(View.GONE);
			view.findViewById(R.id.cloud_data_loading).setVisibility(View.GONE);
		}
	}

	/**
	 * The reported name is looked up from the current page's filter, sort or status field. A value
	 * outside the known cases reports an empty name.
	 */
	final void reportSelectItemEvent() {
		ArrayMap<String, String> pageMap = new ArrayMap<>();
		pageMap.put("page_type", "my_book");
		pageMap.put("page_name", "我的书籍");
		pageMap.put("page_key", "");
		pageMap.put("cli_res_type", "select_item");
		String name = "";
		switch (viewPager.getCurrentItem()) {
			case pageShelf:
				switch (filterType) {
					case 0:
						name = "全部";
						break;
					case 1:
						name = "已购买";
						break;
					case 2:
						name = "未购买";
						break;
					case 3:
						name = "非书架";
						break;
				}
				break;
			case pageSearch:
				switch (sortType) {
					case sortByTime:
						name = "按时间排序";
						break;
					case sortByName:
						name = "按名称排序";
						break;
					case sortNotOnShelf:
						name = "非书架";
						break;
				}
				break;
			case pageReserve:
				switch (shelfStatus) {
					case statusAll:
						name = "全部";
						break;
					case statusOnShelf:
						name = "已上架";
						break;
					case statusOffShelf:
						name = "未上架";
						break;
				}
				break;
		}
		pageMap.put("cli_res_name", name);
		pageMap.put("cli_res_id", "");
		pageMap.put("cli_res_pos", "");
		pageMap.put("block_type", "tab");
		pageMap.put("block_name", pagerAdapter.getPageTitle(getCurrentPage()).toString());
		pageMap.put("block_id", "");
		pageMap.put("block_pos", String.valueOf(getCurrentPage() + 1));
		BEvent.clickEvent(pageMap, true, null);
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	/**
	 * The search keyboard is hidden before the base class tears the fragment down.
	 */
	@Override
	public void onDestroy() {
		hideSearchKeyboard();
		super.onDestroy();
	}
}
