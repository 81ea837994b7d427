/*
 * Shows book lists grouped into server-defined channels, a way to load more lists for the last
 * channel, and a panel of search tags. Network replies arrive through listener objects, which call
 * parseChannelBooks, parseMoreBooks or parseTags. Each parser fills the shared bookLists or
 * tagGroups, then posts a runnable to the activity's handler. loadMore depends on lastClassId and
 * nextStart, which only parseChannelBooks sets, so the channel request has to complete before
 * paging can start. onActivityResult writes the favourite and like counts returned by the list's
 * detail screen back into the row at selectedPosition.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.net.CachingHttpTask;

import app.audio.entry.AudioPlayEntryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all paging and list state as fields so that the package-level listener and runnable
 * classes, which receive this activity, can read and change it.
 */
public class ActivityBookListChannel extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist_channel);
		//刷新账户信息
		AccountBase.refreshAccountState();
		initViews();
		loadChannels();
		// A missing extra defaults to TYPE_LIST, so the delayed ChannelFlingRunnable is posted
		// only when the caller asks for TYPE_SEARCH; the channels request is sent either way.
		if (getIntent().getIntExtra(EXTRA_ENTRY_TYPE, TYPE_LIST) == TYPE_SEARCH) {
			getHandler().postDelayed(new ChannelFlingRunnable(this),300);
		}
	}

	public static final Integer[] bgIcons = { R.drawable.booklist_channel_item_icon_bg1,
			R.drawable.booklist_channel_item_icon_bg2, R.drawable.booklist_channel_item_icon_bg3,
			R.drawable.booklist_channel_item_icon_bg4, R.drawable.booklist_channel_item_icon_bg5 };

	/**
	 * Cycles through the five backgrounds by row index, so position 7 gives 7 % 5 = 2, the third
	 * drawable; a negative index would give a negative remainder and the array access would throw.
	 */
	public static int getBgIcon(int index) {
		return bgIcons[index % 5];
	}

	private PlayTrendsView playTrendsView;
	
	/**
	 * Computed once, when the class loads, from the application context; getView uses the same
	 * size for the cache lookup and for the download request.
	 */
	public static final int iconWidth = Util.dipToPixel(APP.getAppContext(), 90);
	public static final int iconHeight = Util.dipToPixel(APP.getAppContext(), 120);
	public static final String EXTRA_CLASS_ID = "booklist_class_id";
	public static final String EXTRA_TAG_STR = "booklist_tag_str";
	public static final int TYPE_CLASS = 1;
	public static final int TYPE_TAG = 2;
	public static final String EXTRA_BOOKLIST_TYPE = "booklist_type";
	public static final int TYPE_LIST = 1;
	public static final int TYPE_SEARCH = 2;
	public static final String EXTRA_ENTRY_TYPE = "entry_type";
	private View loadingIconView;
	View loadingView;
	BookListChannelLayout channelLayout;
	View noNetChannelView;
	View noNetSearchView;
	ListView listView;
	BookListAdapter adapter;
	LinearLayout tagsContainer;
	View footerView;
	TextView footerText;
	View footerProgress;
	
	/**
	 * Read by onActivityResult as an index into bookLists, so it must point at the row whose
	 * detail screen was opened.
	 */
	int selectedPosition;
	// 标签tag
	private LinkedHashMap<String, ArrayList<String>> tagGroups = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Channel id used as class_id by loadMore; parseChannelBooks takes it from the last channel in
	 * the response.
	 */
	private String lastClassId;
	/**
	 * One-based start offset for the next page; parseChannelBooks sets it to the last channel's
	 * size plus one, so a size of 6 gives a next request with start=7.
	 */
	int nextStart = 1;
	int pageSize = 10;
	int total;
	/**
	 * Copied from the last channel's has_more string; getView compares the per-row copy with
	 * "yes".
	 */
	String hasMore;
	/**
	 * 是否可以加载更多
	 */
	boolean canLoadMore = false;
	/**
	 * Flat list of every row, in display order; the adapter works on its own shallow copy, taken
	 * in setBooks.
	 */
	ArrayList<BookListInfo> bookLists = new ArrayList<BookListInfo>();
	/**
	 * Holds only the ids of rows from the last channel and from load-more pages, so duplicates are
	 * skipped in the pageable tail while rows from earlier channels are added without this check.
	 */
	private HashSet<String> bookIds = new HashSet<String>();
	
	/**
	 * Sets up the toolbar title and menu, and adds a playback indicator at the end, registered
	 * with AudioPlayEntryUtils so it can follow audio playback state.
	 */
	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.booklist_channel_title);
		mToolbar.inflateMenu(R.menu.menu_booklist_channel);
		mToolbar.setOnMenuItemClickListener(new ChannelMenuItemClickListener(this));
		playTrendsView = new PlayTrendsView(this);
		playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
		playTrendsView.setApplyTheme(false);
		playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
		playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
		int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
		playTrendsView.setPadding(padding, padding, padding, padding);
		mToolbar.addEndView(playTrendsView);
		AudioPlayEntryUtils.registerView(playTrendsView);	
	}

	/**
	 * Must run before loadChannels, which changes the visibility of noNetChannelView and listView.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		// 搜索都界面
		loadingView = findViewById(R.id.booklist_search_loadding);
		loadingIconView = findViewById(R.id.booklist_search_loadding_iv);
		noNetChannelView = findViewById(R.id.booklist_channel_no_net);
		noNetChannelView.setOnClickListener(new ChannelRetryClickListener(this));
		noNetSearchView = findViewById(R.id.booklist_search_no_net);
		noNetSearchView.setOnClickListener(new ChannelRefreshClickListener(this));
		findViewById(R.id.booklist_channel_search_ll).setOnClickListener(new ChannelSearchClickListener(this));
		channelLayout = (BookListChannelLayout) findViewById(R.id.channel_layout);
		tagsContainer = (LinearLayout) findViewById(R.id.booklist_channel_search_tags_ll);
		// 书单列表
		listView = (ListView) findViewById(R.id.booklist_channel_listview);
		footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
		footerProgress = footerView.findViewById(R.id.load_more_progress);
		((AnimationDrawable) footerProgress.getBackground()).start();
		footerText = (TextView) footerView.findViewById(R.id.load_more_text);
		footerView.setOnClickListener(new ChannelLoadClickListener(this));
		// The footer starts disabled; nothing in this method enables it, so taps are ignored until
		// other code does.
		footerView.setEnabled(false);
		listView.addFooterView(footerView);
		adapter = new BookListAdapter();
		listView.setAdapter(adapter);
		// Scroll events go to BookListChannelScrollListener through APP's pause-on-scroll wrapper.
		APP.setPauseOnScrollListener(listView,new BookListChannelScrollListener(this));
	}

	/**
	 * 加载下一批数据
	 */
	public void loadMore() {
		// The flag is cleared before the request is built, so repeated calls, such as from scroll
		// events, send a single request until something sets it true again.
		if (canLoadMore) {
			canLoadMore = false;
			CachingHttpTask loadMoreTask = new CachingHttpTask(new ChannelNetListener(this));
			String url = URL.URL_BOOKLIST_CHANNEL_MORE;
			Map<String, String> paramMap = new ArrayMap<String, String>();
			paramMap.put("user_name", Account.getInstance().getUserName());
			paramMap.put("class_id", lastClassId);
			paramMap.put("start", String.valueOf(nextStart));
			paramMap.put("size", String.valueOf(pageSize));
			// The signature is added to paramMap after every parameter is put, so it is computed
			// over user_name, class_id, start and size.
			AccountBase.signWithHash(paramMap);
			loadMoreTask.sendRequest(URL.appendURLParamNoSign(url), paramMap);
		}
	}

	/**
	 * Reads body.booklist_info and appends its book_lists as plain rows with no classId, so
	 * getView shows no channel header for them. A malformed reply, or a missing object that causes
	 * a NullPointerException, is caught and only printed: no runnable is posted and canLoadMore
	 * stays false.
	 */
	void parseMoreBooks(String data) {
		try {
			JSONObject jsonRoot = new JSONObject(data);
			JSONObject jsonPropertyBodyObj = jsonRoot.optJSONObject("body");
			JSONObject jsonPropertyBooklistObj = jsonPropertyBodyObj.optJSONObject("booklist_info");
			total = jsonPropertyBooklistObj.optInt("total");
			JSONArray baseArray = jsonPropertyBooklistObj.optJSONArray("book_lists");
			for (int i = 0; i < baseArray.length(); i++) {
				JSONObject jsonPropertyObj = baseArray.optJSONObject(i);
				BookListInfo bookListInfo = new BookListInfo();
				// 必须输出
				bookListInfo.description = jsonPropertyObj.optString("description");
				bookListInfo.commentNum = jsonPropertyObj.optInt("comment_num");
				bookListInfo.createTime = jsonPropertyObj.optString("create_time");
				bookListInfo.userNick = jsonPropertyObj.optString("user_nick");
				bookListInfo.id = jsonPropertyObj.optString("id");
				bookListInfo.name = jsonPropertyObj.optString("name");
				bookListInfo.count = jsonPropertyObj.optInt("count");
				bookListInfo.like = jsonPropertyObj.optInt("like");
				bookListInfo.cover = jsonPropertyObj.optString("cover");
				bookListInfo.userLevel = jsonPropertyObj.optInt("user_level");
				bookListInfo.type = jsonPropertyObj.optString("type");
				bookListInfo.favNum = jsonPropertyObj.optInt("fav_num");
				JSONArray tagArray = jsonPropertyObj.optJSONArray("tags");
				// Each tag is appended followed by "、", and when at least one tag exists the final
				// separator character is removed; with no tags the field is left as it was.
				for (int j = 0; j < tagArray.length(); j++) {
					bookListInfo.tags += tagArray.optString(j) + "、";
				}
				if (tagArray.length()>0) {
					bookListInfo.tags = bookListInfo.tags.substring(0, bookListInfo.tags.length() - 1);
				}
				// Skips any list whose id is already shown in the pageable tail, so overlapping
				// pages add nothing twice.
				if (!bookIds.contains(bookListInfo.id)) {
					bookIds.add(bookListInfo.id);
					bookLists.add(bookListInfo);
				}
			}
			getHandler().post(new ChannelPageLoadedRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// ////////////////////////////////////////////////////////
	// 首页书单列表操作类,包含数据和对应的View信息
	// ////////////////////////////////////////////////////////

	class BookListAdapter extends BaseAdapter {
		final ActivityBookListChannel activity = ActivityBookListChannel.this;

		private ArrayList<BookListInfo> books = new ArrayList<BookListInfo>();

		/**
		 * Ignores null. Clones the list so that later changes to bookLists show only after another
		 * call; the clone is shallow, so the BookListInfo objects are shared with the activity.
		 */
		public void setBooks(ArrayList<BookListInfo> books) {
			if (books != null) {
				this.books = (ArrayList<BookListInfo>) books.clone();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are indexed straight into the adapter's copy; the footer is added by the
			// ListView, not counted here.
			BookListInfo book = books.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ActivityBookListChannel.this, R.layout.booklist_channel_item, null);
				holder.itemText = (BookListItemTextView) convertView.findViewById(R.id.booklist_item_textview);
				holder.picView = (ImageView) convertView.findViewById(R.id.booklist_pic_bg);
				holder.bottomLayout = convertView.findViewById(R.id.booklist_bottom_ll);
				holder.titleBg = convertView.findViewById(R.id.booklist_channel_title_bg);
				holder.titleLayout = convertView.findViewById(R.id.booklist_title_ll);
				holder.titleName = (TextView) convertView.findViewById(R.id.booklist_title_name);
				holder.titleMore = (TextView) convertView.findViewById(R.id.booklist_title_more);
				holder.iconView = (BookListChannelIconView) convertView.findViewById(R.id.booklist_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 取消复用影响
			holder.titleBg.setVisibility(View.GONE);
			holder.item = book;
			// parseChannelBooks sets classId only on a channel's first book, so exactly that row
			// shows the channel title.
			if (!TextUtils.isEmpty(book.classId)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				
				// The "more" link needs both has_more equal to "yes" and more lists than the
				// channel returned; for example total 20 with size 6 shows it, and total 6 with
				// size 6 hides it.
				if ("yes".equals(book.hasMore)&& book.total>book.size) {
					holder.titleMore.setVisibility(View.VISIBLE);
					holder.titleMore.setOnClickListener(new ChannelMoreClickListener(this, holder));
				} else {
					holder.titleMore.setVisibility(View.GONE);
				}
				holder.titleName.setText(book.className);
				// The first row of the whole list gets no separator above its channel title.
				if (position != 0) {
					holder.titleBg.setVisibility(View.VISIBLE);
				}
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			holder.picView.setImageResource(getBgIcon(position));
			// The cache key is derived from the cover URL and used for the cached-bitmap lookup
			// and the download, both at iconWidth by iconHeight.
			holder.iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(book.cover);
			Bitmap icon = VolleyLoader.getInstance().getCachedBitmap(holder.iconPath, iconWidth, iconHeight);
			// When no usable cached bitmap exists, the icon is reset so a recycled row doesn't
			// keep another list's cover while ChannelCoverListener waits for the download.
			if (BitmapUtil.isUnusable(icon)) {
				holder.iconView.reset();
				VolleyLoader.getInstance().get(book.cover, holder.iconPath, new ChannelCoverListener(this, holder), iconWidth, iconHeight);
			} else {
				holder.iconView.setCover(icon);
			}
			
			holder.itemText.setBookInfo(book.name, book.userNick, "标签：" + book.tags, book.description, book.count + "本", "LV" + book.userLevel, String.valueOf(book.favNum),
					String.valueOf(book.like));
			// The listener receives the adapter position, which equals the index in bookLists
			// while the adapter's copy matches it.
			holder.bottomLayout.setOnClickListener(new ChannelBookClickListener(this, position, holder));
			return convertView;
		}


	}

	/**
	 * Cached child views of one row, stored as the row's tag; item and iconPath are updated on
	 * every bind.
	 */
	static class ViewHolder {
		/**
		 * 书单的实体信息
		 */
		BookListInfo item;
		BookListChannelIconView iconView;
		String iconPath;
		private View titleLayout;
		private TextView titleName;
		private TextView titleMore;
		private BookListItemTextView itemText;
		private View bottomLayout;
		private View titleBg;
		private ImageView picView;
	}

	// ////////////////////////////////////////////////////////
	// 数据加载和界面填充
	// ////////////////////////////////////////////////////////

	public void loadChannels() {
		// 无网络的时候
		if (Device.d() == -1) {
			noNetChannelView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			noNetChannelView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			CachingHttpTask getChannelsTask = new CachingHttpTask(new ChannelLoadNetListener(this));
			String url = URL.URL_BOOKLIST_CHANNEL;
			Map<String, String> paramMap = new ArrayMap<String, String>();
			paramMap.put("user_name", Account.getInstance().getUserName());
			AccountBase.signWithHash(paramMap);
			getChannelsTask.sendRequest(URL.appendURLParamNoSign(url), paramMap);
		}
	}

	/**
	 * 加载searchListView
	 */
	public void loadSearchTags() {
		if (Device.d() == -1) {
			noNetSearchView.setVisibility(View.VISIBLE);
		} else {
			noNetSearchView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingIconView.getBackground()).start();
			CachingHttpTask getChannelTagsTask = new CachingHttpTask(new TagsNetListener(this));
			String url = URL.URL_BOOKLIST_SEARCH_TAG;
			Map<String, String> paramMap = new ArrayMap<String, String>();
			AccountBase.signWithHash(paramMap);
			getChannelTagsTask.sendRequest(URL.appendURLParamNoSign(url), paramMap);
		}
	}

	/**
	 * body is an array of channels, and each channel's book lists become consecutive rows in
	 * bookLists. Any exception, including a NullPointerException from a missing body or
	 * booklist_info, posts ChannelParseErrorRunnable instead of ChannelFinishRunnable.
	 */
	final void parseChannelBooks(String data) {
		try {
			JSONObject jsonRoot = new JSONObject(data);
			JSONArray jsonPropertyBodyArray = jsonRoot.optJSONArray("body");
			for (int listIndex = 0; listIndex < jsonPropertyBodyArray.length(); listIndex++) {
				JSONObject jsonPropertyObj = jsonPropertyBodyArray.optJSONObject(listIndex);
				String has_more = jsonPropertyObj.optString("has_more");
				String class_name = jsonPropertyObj.optString("class_name");
				String id = jsonPropertyObj.optString("id");
				int size = jsonPropertyObj.optInt("size");
				JSONObject jsonPropertyBooklistObj = jsonPropertyObj.optJSONObject("booklist_info");
				//有多少本
				JSONArray baseArray = jsonPropertyBooklistObj.optJSONArray("book_lists");
				int tatol = jsonPropertyBooklistObj.optInt("total");
				//参数
				if (listIndex == jsonPropertyBodyArray.length()-1) {
					hasMore = has_more;
					lastClassId = id;
					nextStart = size + 1;
				}
				for (int i = 0; i < baseArray.length(); i++) {
					JSONObject jsonPropertyObj2 = baseArray.optJSONObject(i);
					BookListInfo bookListInfo = new BookListInfo();
					//必须输出
					if (i==0) {
						bookListInfo.hasMore=has_more;
						bookListInfo.classId=id;
						bookListInfo.total=tatol;
						bookListInfo.size=size;
					}
					bookListInfo.className = class_name;
					bookListInfo.description = jsonPropertyObj2.optString("description");
					bookListInfo.commentNum = jsonPropertyObj2.optInt("comment_num");
					bookListInfo.createTime = jsonPropertyObj2.optString("create_time");
					bookListInfo.userNick = jsonPropertyObj2.optString("user_nick");
					bookListInfo.id = jsonPropertyObj2.optString("id");
					bookListInfo.name = jsonPropertyObj2.optString("name");
					bookListInfo.count = jsonPropertyObj2.optInt("count");
					bookListInfo.like = jsonPropertyObj2.optInt("like");
					bookListInfo.cover = jsonPropertyObj2.optString("cover");
					bookListInfo.userLevel = jsonPropertyObj2.optInt("user_level");
					bookListInfo.type = jsonPropertyObj2.optString("type");
					bookListInfo.favNum = jsonPropertyObj2.optInt("fav_num");
					JSONArray tagArray = jsonPropertyObj2.optJSONArray("tags");
					for (int j = 0; j < tagArray.length(); j++) {
						bookListInfo.tags += tagArray.optString(j) + "、";
					}
					if (tagArray.length()>0) {
						bookListInfo.tags = bookListInfo.tags.substring(0, bookListInfo.tags.length() - 1);
					}
					// Only books of the last channel pass through bookIds; see that field for the
					// effect.
					if (listIndex == (jsonPropertyBodyArray.length()-1)) {
						if (!bookIds.contains(bookListInfo.id)) {
							bookIds.add(bookListInfo.id);
							bookLists.add(bookListInfo);
						}
					} else {
						bookLists.add(bookListInfo);
					}
				}
			}
			getHandler().post(new ChannelFinishRunnable(this));
		} catch (Exception e) {
			getHandler().post(new ChannelParseErrorRunnable(this));
			e.printStackTrace();
		}
	}

	/**
	 * 解析搜索标签
	 */
	final void parseTags(String data) {
		try {
			tagGroups.clear();
			JSONObject jsonRoot = new JSONObject(data);
			JSONArray jsonPropertyBodyArray = jsonRoot.optJSONArray("body");
			for (int i = 0; i < jsonPropertyBodyArray.length(); i++) {
				JSONObject jResultItemObj = jsonPropertyBodyArray.optJSONObject(i);
				JSONArray tagsJSONArray = jResultItemObj.optJSONArray("values");
				// 一级标签
				String pName = jResultItemObj.optString("name");
				ArrayList<String> childTagGroups = new ArrayList<String>();
				// 二级标签
				for (int j = 0; j < tagsJSONArray.length(); j++) {
					childTagGroups.add(tagsJSONArray.getString(j));
				}
				tagGroups.put(pName, childTagGroups);
			}
			getHandler().post(new ShowTagsRunnable(this));
		} catch (Exception e) {
			getHandler().post(new TagsParseErrorRunnable(this));
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one titled grid per tag group and appends it to tagsContainer in tagGroups order.
	 */
	final void fillTagViews() {
		for (Map.Entry<String, ArrayList<String>> entry : tagGroups.entrySet()) {
			String name = entry.getKey();
			ArrayList<String> tagValues = entry.getValue();
			
			View tagListView = View.inflate(this, R.layout.booklist_channel_tag_item, null);
			TextView groupName = (TextView) tagListView.findViewById(R.id.booklist_tags_name);

			groupName.setText(name);
			
			LimitGridView limitGridView = (LimitGridView) tagListView.findViewById(R.id.booklist_tags_limit);
			// 显示模式
			limitGridView.setGridViewMode(1);
			// 一行几个
			limitGridView.setFixedLineCount(4);
			// Four tags per row, with one more row allowed than the integer quotient: 9 tags give
			// 9 / 4 + 1 = 3 rows, and 8 tags also give 3.
			limitGridView.setMaxRowCount(tagValues.size() / 4 + 1);
			// 间距
			limitGridView.setMinSpacingX(Util.dipToPixel(this, 7.5f));
			limitGridView.setMinSpacingY(Util.dipToPixel(this, 7.5f));
			// 点击
			limitGridView.setItemClickListener(new BookListTagClickListener(this, tagValues));
			ChannelTagAdapter tagListAdapter = new ChannelTagAdapter(this, tagValues);
			limitGridView.setAdapter(tagListAdapter);
			limitGridView.getAdapter().notifyDataSetChanged();
			tagsContainer.addView(tagListView);
		}
	}
	@Override
	public void finish() {
		super.finish();
		// The slide-out animation is applied after super.finish so that it replaces the default
		// closing transition.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// While the channel layout's state field equals 11, Back calls fling on the layout and is
		// consumed instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && channelLayout.state == 11) {
			channelLayout.fling();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4353:
			if (data != null) {
				// -1 means the extra was absent, and that count is left unchanged; any other value
				// replaces the stored count.
				int favNum = data.getIntExtra("collect", -1);
				int likeNum = data.getIntExtra("doLike", -1);
				if (bookLists != null) {
					// Edits the shared BookListInfo in place, and setBooks then takes a new copy
					// and notifies the list so the row is redrawn.
					BookListInfo item = bookLists.get(selectedPosition);
					if (item == null || adapter == null) {
						return;
					}
					if (favNum!=-1) {
						item.favNum = favNum;
					}
					if (likeNum!=-1) {
						item.like = likeNum;
					}
					adapter.setBooks(bookLists);
				}
			}
			break;
		default:
			break;
		}
	}
}
