/*
 * Shows two tabbed pages in a pager: the book lists the account created (page 0, type 1) and the
 * book lists it collected (page 1, type 2). Each page has pull-to-refresh, a load-more footer, an
 * empty view and a no-network view. Both pages share one request path: requestList sends a signed,
 * paged request for a type, and parseListResponse turns the JSON into myItems or collectItems
 * before posting a success or error runnable to the handler. Each list keeps its own start, page
 * size, total and can-load flag, and a start of 1 means the list is rebuilt from scratch. Rows are
 * drawn by BookListAdapter from a copy of the activity's list, so later changes show only after
 * setItems. Detail-screen results update counts of the row at selectedPosition, and deletes or
 * un-collects go through showDeleteDialog and deleteBookList.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.net.CachingHttpTask;

import app.audio.entry.AudioPlayEntryUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 书单列表
 * 
 * */
public class ActivityMyBookList extends ActivityBase implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, SlidingTabStrip.OnTabClickListener
{
	private SlidingTabStrip tabStrip;
	private ZYViewPager viewPager;

	private View headerView;
	private PlayTrendsView playTrendsView;

	/**
	 * List types double as tab keys: page position + 1 gives the type, so page 0 is TYPE_MY_LIST
	 * and page 1 is TYPE_COLLECT_LIST, a mapping that onTabSelected and sendClickEvent rely on.
	 */
	private static final int TYPE_MY_LIST = 1;
	private static final int TYPE_COLLECT_LIST = 2;

	// 创建
	View myEmptyView;

	View myNoNetView;
	ListView myListView;
	View myFooterView;
	SwipeRefreshLayout myRefreshLayout;
	/**
	 * requestList sets this to false before it sends, so further calls for this list return at
	 * once until something sets it true again.
	 */
	boolean myCanLoad = true;

	//收藏
	View collectEmptyView;
	View collectNoNetView;
	ListView collectListView;
	BookListAdapter collectAdapter;
	View collectFooterView;
	SwipeRefreshLayout collectRefreshLayout;
	boolean collectCanLoad = true;// 供判断是否请求数据

	private TabPagerAdapter pagerAdapter;

	BookListAdapter myAdapter;

	ArrayList<BookListInfo> collectItems = new ArrayList<BookListInfo>();
	ArrayList<BookListInfo> myItems = new ArrayList<BookListInfo>();

	/**
	 * One-based start index sent as "start"; when it is 1, parseListResponse clears the list
	 * before adding, so the response replaces rather than appends.
	 */
	int collectStart = 1;
	int collectPageSize = 10;
	/**
	 * Total reported by the server for the collected lists; reset to 0 when a first page comes
	 * back empty.
	 */
	int collectTotal = 0;
	/**
	 * Read and cleared by reloadIfNeeded, which re-requests the collected list once per set.
	 */
	boolean collectNeedsReload = false;
	int myStart = 1;
	int myPageSize = 10;
	int myTotal = 0;
	boolean myNeedsReload = false;
	/** Set once a list request has been answered, whatever the answer. */
	boolean collectResponded;
	boolean myResponded;

	TextView collectLoadMoreText;//正在加载的text
	TextView myLoadMoreText;
	View collectLoadMoreProgress;
	View myLoadMoreProgress;

	public static boolean sDataChanged = false; 
	boolean needsRefreshOnResume = false; 

	private boolean itemsModified = false; 
	/**
	 * Read by onActivityResult, which must only touch the row when this index is below the list
	 * size.
	 */
	int selectedPosition;//书单操作位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_booklist);
		initViews();
        BEvent.event("myBklist_entry");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flags are cleared as soon as they are seen, so one edit marks this screen for
		// a refresh only once.
		if (ActivityDetailEdit.sDataChanged || BookListDetailFragment.sNeedRefresh) {
			needsRefreshOnResume = true;
			ActivityDetailEdit.sDataChanged = false; 
			BookListDetailFragment.sNeedRefresh = false;
		}
	}
	
	@Override
	public void assembleToolbar()
	{
		// The menu click listener is given this activity, so it can reach the activity's own
		// members.
		mToolbar.setTitle(R.string.my_booklist_title);
		mToolbar.inflateMenu(R.menu.menu_booklist_create);
		mToolbar.setOnMenuItemClickListener(new AddBookListClickListener(this));

		// 播放框动画
		playTrendsView = new PlayTrendsView(this);
		playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources()
				.getDimensionPixelSize(R.dimen.audio_play_trend_itempad), getResources().getDimensionPixelSize(
				R.dimen.audio_play_trend_item_width_bookshelf));
		// Theming is turned off on the view, and the colours are set by hand on the next two lines
		// instead.
		playTrendsView.setApplyTheme(false);
		playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
		playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
		int trendsPadding = (int) getResources().getDimension(R.dimen.play_icon_padding);
		playTrendsView.setPadding(trendsPadding, trendsPadding, trendsPadding, trendsPadding);
		mToolbar.addEndView(playTrendsView);

		// The same view that is placed in the toolbar is passed to AudioPlayEntryUtils.
		AudioPlayEntryUtils.registerView(playTrendsView);
	}
	
	@Override
	public void onThemeChanged(boolean isBackFromStore)
	{
		super.onThemeChanged(isBackFromStore);
		// The header background is taken again from ThemeUtil, because the drawable set in
		// initViews was built for the old theme.
		headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
		
	}
	
	private void initViews()
	{
		tabStrip = (SlidingTabStrip) findViewById(R.id.my_booklist_strip);
		viewPager = (ZYViewPager) findViewById(R.id.my_booklist_view_pager);
		headerView = findViewById(R.id.ll_header);
		// Page order here fixes the tab mapping: index 0 must be the created lists and index 1 the
		// collected lists, matching getTabTitle and onTabSelected.
		List<View> views = new ArrayList<View>();
		
		//已创建
		views.add(createMyListView());
		//已收藏
		views.add(createCollectView());
		// Each create method already sends its first list request, so both pages begin loading as
		// soon as the screen is built.
		pagerAdapter = new TabPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		
		// The strip is bound to the pager after the adapter is set, so it can read page count and
		// titles from getPageTitle.
		tabStrip.setViewPager(viewPager);
		tabStrip.setPageChangeListener(this);
		tabStrip.setTabClickListener(this);
		headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
	}

	/**
	 *创建页，我的列表
	 */
	private View createMyListView()
	{
		View v = View.inflate(this, R.layout.my_booklist_item, null);

		myNoNetView = v.findViewById(R.id.booklist_channel_no_net);
		myNoNetView.setOnClickListener(new LoadPageOneClickListener(this));

		myEmptyView = v.findViewById(R.id.my_booklist_item_no_ll);
		TextView noText = (TextView) v.findViewById(R.id.my_booklist_item_no_tv);
		ImageView noImage = (ImageView) v.findViewById(R.id.my_booklist_item_no_iv);
		noImage.setImageResource(R.drawable.tip_no_book);
		noText.setText(getResources().getString(R.string.my_booklist_no_book));
		// 刷新控件
		myListView = (ListView) v.findViewById(R.id.my_booklist_listview);
		myRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
		myRefreshLayout.setOnRefreshListener(this);
		myRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
		// The spinner is turned on before the first request, so the page shows loading rather than
		// an empty list.
		myRefreshLayout.setRefreshing(true);
		APP.setPauseOnScrollListener(myListView, new PauseOnScrollListener(this));
		
		myAdapter = new BookListAdapter(TYPE_MY_LIST);
		// The empty view stays hidden until a response has been handled, so it does not flash
		// before data arrives.
		myEmptyView.setVisibility(View.GONE);

		myFooterView = View.inflate(this,R.layout.booklist_channel_footerview, null);
		// The progress view's background is cast to AnimationDrawable and started at once; a
		// background of any other type would throw here.
		myLoadMoreProgress = myFooterView.findViewById(R.id.load_more_progress);
		((AnimationDrawable) myLoadMoreProgress.getBackground()).start();
		myLoadMoreText = (TextView) myFooterView.findViewById(R.id.load_more_text);

		myFooterView.setOnClickListener(new LoadMoreOneClickListener(this));
		// The footer starts disabled, so a tap on it does nothing until it is enabled again.
		myFooterView.setEnabled(false);
		// The footer is added before setAdapter, which older ListView versions require.
		myListView.addFooterView(myFooterView);

		myListView.setAdapter(myAdapter);
		requestList(TYPE_MY_LIST);

		return v;
	}

	@Override
	public void onPageSelected(final int position)
	{
	    onTabSelected(position);
	    // Analytics is wrapped in a catch-all, so a failure while building or sending the event
	    // cannot break the page switch.
	    try
        {
            EventMapData extra = new EventMapData();
            extra.page_type = "booklist";
            extra.cli_res_type = "tab";
            extra.cli_res_name = getTabTitle(position);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            // isUserSwiping is true from the moment a drag starts until the pager goes idle, so a
            // page reached by dragging reports "slide" and one reached any other way reports
            // "click".
            map.put("type", isUserSwiping ? "slide" : "click");
            extra.ext = map;
            Util.clickEvent(extra);
        } catch (Throwable e)
        {
            //Ignore
        }
	}

	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Only drag start and idle change the swipe flag; settling leaves it as it was, so a fling
		// still counts as a slide.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// 滑动结束，即切换完毕或者加载完毕
            isUserSwiping = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// 手机正在拉动pager
            isUserSwiping = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			// 目标页面开始落幕
			break;
		}
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	/**
	 * pagerAdapter
	 */
	class TabPagerAdapter extends PagerAdapter
	{

		private List<View> pages;

		public TabPagerAdapter(List<View> pages)
		{
			this.pages = pages;
		}

		public void setPages(List<View> pages)
		{
			this.pages = pages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			return pages == null ? 0 : pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only the view is removed from the container; the page stays in the list, so
			// instantiateItem can add the same view back later.
			container.removeView(pages.get(position));
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager drop and re-add every page whenever the adapter is
			// notified of a change.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return getTabTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is the key object, which isViewFromObject checks by identity.
			container.addView(pages.get(position));
			return pages.get(position);
		}
	}

    public String getTabTitle(int position)
    {
        String title = "";
        // Position 0 gives "已创建", 1 gives "已收藏", and any other position gives an empty string; the
        // pager titles and the analytics names both come from here.
        switch (position)
        {
            case 0:
                title = "已创建";
                break;
            case 1:
                title = "已收藏";
                break;
            default:
                break;
        }
        return title;
    }

	/**
	 * 重新请求已标记需要刷新的列表
	 * @param type 列表类型
	 */
	public void reloadIfNeeded(int type) {
		// The flag is cleared before requestList is called, so it is gone even when requestList
		// returns early because a request is already running.
		if (type == TYPE_COLLECT_LIST) {
			if (collectNeedsReload) {
				collectNeedsReload = false;
				requestList(type);
			}
		} else if (type == TYPE_MY_LIST) {
			if (myNeedsReload) {
				myNeedsReload = false;
				requestList(type);
			}
		}
	}

	/**
	 * 	收藏页
	 */
	private View createCollectView()
	{
		View v = View.inflate(this, R.layout.my_booklist_item, null);

		collectNoNetView = v.findViewById(R.id.booklist_channel_no_net);
		// The no-network view of this page gets its own click listener, kept apart from the
		// created-list page.
		collectNoNetView.setOnClickListener(new LoadPageTwoClickListener(this));

		ImageView noImage = (ImageView) v.findViewById(R.id.my_booklist_item_no_iv);
		TextView noText = (TextView) v.findViewById(R.id.my_booklist_item_no_tv);
		noImage.setImageResource(R.drawable.tip_no_book);
		noText.setText(getResources().getString(R.string.my_booklist_find));
		// 下拉刷新
		collectRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
		collectRefreshLayout.setOnRefreshListener(this);
		collectRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
		collectRefreshLayout.setRefreshing(true);
		
		collectListView = (ListView) v.findViewById(R.id.my_booklist_listview);
		// This list gets CollectScrollListener directly, while the created list goes through
		// APP.setPauseOnScrollListener.
		collectListView.setOnScrollListener(new CollectScrollListener(
				this));
		// 设置一个adapter
		collectAdapter = new BookListAdapter(TYPE_COLLECT_LIST);
		collectEmptyView = v.findViewById(R.id.my_booklist_item_no_ll);
		collectEmptyView.setVisibility(View.GONE);
		
		collectFooterView = View.inflate(this,R.layout.booklist_channel_footerview, null);
		collectLoadMoreProgress = collectFooterView.findViewById(R.id.load_more_progress);
		((AnimationDrawable) collectLoadMoreProgress.getBackground()).start();
		collectLoadMoreText = (TextView) collectFooterView.findViewById(R.id.load_more_text);
		collectFooterView.setOnClickListener(new LoadMoreTwoClickListener(this));
		collectFooterView.setEnabled(false);
		collectListView.addFooterView(collectFooterView);

		collectListView.setAdapter(collectAdapter);

		// 数据请求
		requestList(TYPE_COLLECT_LIST);
		return v;
	}
	
	/**
	 * 这是请求list的方法，通用的方法
	 * 
	 */
	final void requestList(final int type)
	{
		// The callback is bound to the type, so one shared response path can tell the two lists
		// apart.
		CachingHttpTask task = new CachingHttpTask(new LoadListCallback(this,type));
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		String url = "";
		params.put("user_name", Account.getInstance().getUserName());
		if (type == TYPE_COLLECT_LIST) {
			// A request for this list is already running, so nothing is sent and start is left as
			// it is.
			if (!collectCanLoad) {
				return;
			}
			url = URL.URL_BOOKLIST_COLLECT_LIST;
			params.put("start", String.valueOf(collectStart));
			params.put("size", String.valueOf(collectPageSize));
			collectCanLoad = false;
		} else if (type == TYPE_MY_LIST) {
			if (!myCanLoad) {
				return;
			}
			url = URL.URL_BOOKLIST_MY_LIST;
			params.put("start", String.valueOf(myStart));
			params.put("size", String.valueOf(myPageSize));
			myCanLoad = false;
		}
		// An unknown type leaves url empty, so no request is sent and neither can-load flag is
		// touched.
		if (!TextUtils.isEmpty(url)) {
			// Signing happens after every parameter is in the map, so user_name, start and size
			// are all in the map when it is signed.
			AccountBase.signWithHash(params);
			task.request(URL.appendURLParamNoSign(url),params);
		}
	}

	/**
	 * 解析书单列表数据，结果在主线程中处理
	 */
	final void parseListResponse(String response, int type)
	{
		try {
			// A missing "body" or "book_lists" leads to a NullPointerException below, which is
			// caught and reported through LoadErrorRunnable.
			JSONObject body = new JSONObject(response).optJSONObject("body");
			JSONArray bookLists = body.optJSONArray("book_lists");
			if (type == TYPE_COLLECT_LIST) {
				collectTotal = body.optInt("total");
				// A positive total with an empty first page is treated as no data: for example
				// total 5, start 1 and zero items gives collectTotal 0.
				if (collectTotal > 0 && collectStart == 1 && bookLists.length() == 0) {
					collectTotal = 0;
				}
				// Clearing only on start 1 makes a refresh replace the list, while later pages are
				// appended to what is there.
				if (collectStart == 1) {
					collectItems.clear();
				}
			} else if (type == TYPE_MY_LIST) {
				myTotal = body.optInt("total");
				if (myStart == 1) {
					myItems.clear();
				}
			}
			// Each field is read with opt methods, so a missing key gives 0 for numbers and an
			// empty string for text instead of failing.
			for (int index = 0; index < bookLists.length(); index++) {
				JSONObject itemJson = bookLists.optJSONObject(index);
				BookListInfo info = new BookListInfo();
				info.count = itemJson.optInt("count");
				info.updateTime = itemJson.optString("update_time");
				info.description = itemJson.optString("description");
				info.createBy = itemJson.optString("create_by");
				info.favNum = itemJson.optInt("fav_num");
				info.name = itemJson.optString("name");
				info.id = itemJson.optString("id");
				info.like = itemJson.optInt("like");
				info.commentNum = itemJson.optInt("comment_num");
				info.cover = itemJson.optString("cover");
				info.type = itemJson.optString("type");
				info.createTime = itemJson.optString("create_time");
				info.favoriteTime = itemJson.optString("favorite_time");
				info.isPublic = itemJson.optString("is_public");
				if (type == TYPE_COLLECT_LIST) {
					collectItems.add(info);
				} else if (type == TYPE_MY_LIST) {
					myItems.add(info);
				}
			}
			// UI work is not done here; the lists and totals are set first, then a runnable is
			// posted to the activity's handler to show them.
			getHandler().post(new LoadSuccessUiRunnable(this, type));
		} catch (Exception e) {
			getHandler().post(new LoadErrorRunnable(this, type));
			e.printStackTrace();
		}
	}
	
	/**
	 * listview的适配器
	 */
	class BookListAdapter extends BaseAdapter{
		ArrayList<BookListInfo> items = new ArrayList<BookListInfo>();
		int listType =0;
		final ActivityMyBookList activity = ActivityMyBookList.this;
		
		public BookListAdapter(int type){
			this.listType=type;
		}
		
		public void setItems(ArrayList<BookListInfo> items) {
			if (items != null) {
				// The adapter keeps a shallow clone: the row objects are shared, but adding to or
				// removing from the activity's list does not show until setItems is called again.
				// A null list is ignored.
				this.items = (ArrayList<BookListInfo>)items.clone();
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookListInfo info = items.get(position);
			BookListViewHolder viewHolder;
			// Row views are reused: the holder and a placeholder DrawableCover are made once per
			// inflated row, and each bind only refreshes data.
			if(convertView==null){
				viewHolder = new BookListViewHolder();
				convertView = View.inflate(ActivityMyBookList.this, R.layout.booklist_my_item, null);
				viewHolder.qiuIcon = (ImageView) convertView.findViewById(R.id.booklist_qiu_icon);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.booklist_name);
				viewHolder.draftText = (TextView) convertView.findViewById(R.id.booklist_draft);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.booklist_count);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.booklist_time);
				viewHolder.collectCountText = (TextView) convertView.findViewById(R.id.booklist_sc_count);
				viewHolder.likeCountText = (TextView) convertView.findViewById(R.id.booklist_zan_count);
				viewHolder.commentCountText = (TextView) convertView.findViewById(R.id.booklist_msg_count);
				viewHolder.picImage = (ImageView) convertView.findViewById(R.id.booklist_pic);
				
				Bitmap loadCover = VolleyLoader.getInstance().get(ActivityMyBookList.this, R.drawable.notification_cover);
				DrawableCover coverDrawable = new DrawableCover(ActivityMyBookList.this, null, loadCover, null, -1);
				viewHolder.picImage.setImageDrawable(coverDrawable);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (BookListViewHolder) convertView.getTag();
			}
			viewHolder.item = info;
			
			// Type "2" as a string shows the extra icon; every other value, including an empty
			// one, hides it, so a reused row never keeps a stale icon.
			if("2".equals(info.type)){
			viewHolder.qiuIcon.setVisibility(View.VISIBLE);	
		}else{
			viewHolder.qiuIcon.setVisibility(View.GONE);	
		}
			
			// The cached bitmap is looked up by the local icon path; when it is missing or
			// invalid, the cover animation is reset and an async load with the holder is started,
			// otherwise the cached bitmap is drawn at once.
			viewHolder.iconPath = FileDownloadConfig.getDownloadFullIconPath(info.cover);
			Bitmap curBitmap = VolleyLoader.getInstance().getCachedBitmap(viewHolder.iconPath);
			Drawable drawable = viewHolder.picImage.getDrawable();
			if(drawable != null && drawable instanceof DrawableCover) {
				DrawableCover coverDrawable = (DrawableCover)drawable;
				if(BitmapUtil.isInvalid(curBitmap)){
					coverDrawable.resetAnim(viewHolder.picImage);
					VolleyLoader.getInstance().get(info.cover, viewHolder.iconPath,new CoverLoadListener(this,viewHolder,coverDrawable));
				}else{
					coverDrawable.setCover(curBitmap);
					coverDrawable.invalidateSelf();
				}
			}
			
			// The time line depends on the list: collected rows show the favourite time, created
			// rows show the create time.
			if(listType==TYPE_COLLECT_LIST){
				viewHolder.timeText.setText("收藏于：" + info.favoriteTime);
			}else if(listType==TYPE_MY_LIST){
				viewHolder.timeText.setText("编辑于：" + info.createTime);
			}
			viewHolder.nameText.setText(info.name);
			viewHolder.countText.setText(info.count + "本");
			viewHolder.collectCountText.setText(String.valueOf(info.favNum));
			viewHolder.likeCountText.setText(String.valueOf(info.like));
			viewHolder.commentCountText.setText(String.valueOf(info.commentNum));

			// Listeners are set on each bind, because a reused row must act on its new position
			// and item.
			convertView.setOnLongClickListener(new BookLongClickListener(this,position,info));
			convertView.setOnClickListener(new BookItemClickListener(this,position,info));
			return convertView;
		}
		
	}
	
	interface BookListOperationCallback
	{
		/**
		 * 成功
		 */
		public void onSuccess();

		/**
		 * 取消
		 */
		public void onError();

	}

	/**
	 * 记录更新收藏和点赞信息
	 */
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		switch(requestCode){
		// Only this request code is handled; the extras "collect" and "doLike" default to -1,
		// which means "not sent" and leaves the field alone.
		case 4353:
			if(data != null) {
				int collectCount = data.getIntExtra("collect",-1);
				int isLike = data.getIntExtra("doLike",-1);
				// currentTab is compared with list types, not page positions, and selectedPosition
				// must fall inside the list before a row is read.
				if(currentTab == TYPE_COLLECT_LIST && collectItems != null && collectItems.size() > selectedPosition) {
					BookListInfo info = collectItems.get(selectedPosition);
					if(info != null && collectAdapter != null) {
						// Only a real change to the favourite count marks the items as modified:
						// for example favNum 10 with extra 11 gives favNum 11 and sets
						// itemsModified, while extra 10 or -1 changes nothing.
						if(collectCount != -1 && info.favNum != collectCount) {
							info.favNum = collectCount;
							itemsModified = true;
						}
						if(isLike != -1) {
							info.like = isLike;
						}
						// The adapter holds its own copy, so it is handed the list again to show
						// the changed counts.
						collectAdapter.setItems(collectItems);
					}
				}
				if(currentTab == TYPE_MY_LIST && myItems != null && myItems.size() > selectedPosition) {
					BookListInfo info = myItems.get(selectedPosition);
					if(info != null && myAdapter != null) {
						if(collectCount != -1 && info.favNum != collectCount) {
							info.favNum = collectCount;
							itemsModified = true;
						}
						if(isLike != -1) {
							info.like = isLike;
						}
						myAdapter.setItems(myItems);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private int previousTab = TYPE_COLLECT_LIST;
    /**
     * Starts as TYPE_MY_LIST because the pager opens on page 0.
     */
    private int currentTab = TYPE_MY_LIST;
    private boolean isUserSwiping = false;

	@Override
	public void onTabClick(int position) {
	}

    public void onTabSelected(int position) {
        // Any position other than 0 is treated as the collected page.
        currentTab = position == 0 ? TYPE_MY_LIST : TYPE_COLLECT_LIST;
        if (position == 1) {
            ArrayMap<String, String> extMap = new ArrayMap<String, String>();
            // The "tg" value is the previous tab kept here, and the method then sets it to
            // TYPE_COLLECT_LIST.
            extMap.put("tg", String.valueOf(previousTab));
            BEvent.event("enterMybklist", extMap);
        }
        previousTab = TYPE_COLLECT_LIST;
    }

    void sendClickEvent(String cli_res_type, String cli_res_id, String cli_res_name, int pos, String tag) {
        EventMapData extra = new EventMapData();
        extra.page_type = "booklist";
        extra.cli_res_type = cli_res_type;
        extra.cli_res_id = cli_res_id;
        extra.cli_res_name = cli_res_name;
        extra.cli_res_pos = String.valueOf(pos);
        extra.block_type = "tab";
        // Subtracting 1 turns a list type into a page position: TYPE_MY_LIST gives "已创建" and
        // TYPE_COLLECT_LIST gives "已收藏".
        extra.block_name = getTabTitle(currentTab - 1);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("type", tag);
        extra.ext = map;
        Util.clickEvent(extra);
    }

	void showDeleteDialog(final int type, final String bookListId,final String name, final int position,
								  final BookListOperationCallback callback) {
		// TYPE_MY_LIST picks the remove texts; any other type gets the cancel-collect texts. The
		// confirm listener carries every argument on to the delete step.
		APP.showDialog(type == TYPE_MY_LIST?APP.getString(R.string.remove_book_list):APP.getString(R.string.booklist_collect_cancel),
				type == TYPE_MY_LIST ? APP.getString(R.string.booklist_channel_delete_toast) : APP.getString(R.string.booklist_channel_collect_cancel_toast),
				new DeleteConfirmListener(this, type, bookListId, callback, name, position),null);
	}
	
	/**
	 * 删除或取消收藏
	 */
	 final void deleteBookList(final int type, final String bookListId, final BookListOperationCallback callback) {
		// With no network, only a toast is shown: no request is sent and the callback is not
		// called.
		if (Device.getNetType() == -1) {
			APP.showToast(R.string.tip_net_error);
		}else{
			CachingHttpTask task = new CachingHttpTask(new OperationResponseHandler(
					this, callback));
			// The progress dialog is shown before the request is sent, with a cancel listener
			// bound to this activity.
			APP.showProgressDialog(type == TYPE_MY_LIST ? APP.getString(R.string.booklist_delete_ing) : APP.getString(R.string.booklist_collect_cancel_ing),
							new ProgressCancelListener(this), null);
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			String url = "";
            params.put("user_name", Account.getInstance().getUserName());
            params.put("booklist_id", bookListId);
            if (type == TYPE_COLLECT_LIST) {
                url = URL.URL_BOOKLIST_DELETE_COLLECT;
            } else if (type == TYPE_MY_LIST) {
                url = URL.URL_BOOKLIST_DELETE_MY;
            }
            if (!TextUtils.isEmpty(url)) {
                // As in requestList, the parameters are signed only once both user_name and
                // booklist_id are in the map.
                AccountBase.signWithHash(params);
                task.request(URL.appendURLParamNoSign(url), params);
            }
		}
	}

	@Override
	public void onRefresh()
	{
		// One listener serves both refresh layouts, so the current page decides which list is
		// reset to start 1 and reloaded.
		if (viewPager.getCurrentItem() == 0)
		{
			myStart = 1;
			myRefreshLayout.setRefreshing(true);
			requestList(TYPE_MY_LIST);
		} else
		{
			collectStart = 1;
			collectRefreshLayout.setRefreshing(true);
			requestList(TYPE_COLLECT_LIST);
		}


	}

	@Override
	public void finish()
	{
		super.finish();
		// The exit transition is set after super.finish, so it applies to the closing of this
		// screen.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	static class BookListViewHolder {
		private ImageView qiuIcon;//半球图表
		private TextView nameText;
		private TextView draftText;
		private TextView countText;
		private TextView timeText;
		private TextView collectCountText;
		private TextView likeCountText;
		private TextView commentCountText;
		ImageView picImage;
		String iconPath;
		BookListInfo item;
		private View rootView;

		private BookListViewHolder() {
		}
	}
	
}
