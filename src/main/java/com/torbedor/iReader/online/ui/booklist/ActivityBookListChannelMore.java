/*
 * Shows a paged list of book lists, fetched by class id when the intent's "booklist_type" is 1 and
 * by tag otherwise. loadData posts a signed request through CachingHttpTask with a
 * MoreResponseListener. parseResponse turns the response JSON into BookListInfo records, drops ids
 * already seen, and posts MorePageRunnable to the handler for the UI side. The adapter draws from
 * its own copy of bookLists, so each change to that list needs another adapter.setItems call.
 * selectedIndex links the row that was opened to the counts that come back in onActivityResult.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.entry.AudioPlayEntryUtils;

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
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.net.CachingHttpTask;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书单 - 更多 页面
 */
public class ActivityBookListChannelMore extends ActivityBase {

	ListView listView;

	/**
	 * Index into bookLists that onActivityResult updates; it must point at the opened row before
	 * the result comes back.
	 */
	int selectedIndex;
	/**
	 * Total reported by the server, overwritten by every parsed page.
	 */
	int totalCount;

	/**
	 * Page number, starting at 1, sent as the "start" parameter. loadData treats page 1 as the
	 * first load and checks the network only then.
	 */
	int page = 1;
	int pageSize = 10;
	/**
	 * Gate for retryLoad: a reload happens only while this is true.
	 */
	boolean loading = false;

	String className = "";
	ArrayList<BookListInfo> bookLists = new ArrayList<BookListInfo>();
	/**
	 * Ids of every book list already added to bookLists across all pages, so a list repeated on a
	 * later page is not added twice.
	 */
	private HashSet<String> bookIds = new HashSet<String>();

	View footerView;
	View footerProgress;
	TextView footerText;

	BookListAdapter adapter;
	private PlayTrendsView trendsView;

	private View noNetView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.booklist_channel_more);

		initViews();

		loadData();

	}

	private void initViews() {

		noNetView = findViewById(R.id.booklist_channel_no_net);
		// Tapping the no-network view goes to MoreRetryClickListener.
		noNetView.setOnClickListener(new MoreRetryClickListener(this));

		listView = (ListView) findViewById(R.id.booklist_channel_more_listview);

		footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
		// The progress background is cast to AnimationDrawable and started once here, so the
		// layout must give it an animation-list background or the cast throws.
		footerProgress = footerView.findViewById(R.id.load_more_progress);
		((AnimationDrawable) footerProgress.getBackground()).start();
		footerText = (TextView) footerView.findViewById(R.id.load_more_text);

		footerView.setOnClickListener(new MoreLoadClickListener(this));

		// The footer starts disabled, so taps on it have no effect until it is enabled again.
		footerView.setEnabled(false);

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);

		adapter = new BookListAdapter();
		listView.setAdapter(adapter);
		APP.setPauseOnScrollListener(listView, new ChannelScrollListener(this));

	}

	/**
	 * Does nothing unless loading is true. The flag is cleared first so that loadData starts from
	 * a not-loading state.
	 */
	public void retryLoad() {
		if (loading) {
			loading = false;
			loadData();
		}

	}

	@Override
	public void assembleToolbar() {

		/**
		 * 手动添加一个播放的view
		 */
		trendsView = new PlayTrendsView(this);
		// The playing-audio indicator is sized from three dimensions, keeps its own colours
		// instead of the theme's, is tinted from ThemeManager, and is then added to the toolbar's
		// end and registered with AudioPlayEntryUtils.
		trendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
				getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
				getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));

		trendsView.setApplyTheme(false);
		trendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
		trendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
		int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
		trendsView.setPadding(padding, padding, padding, padding);

		mToolbar.addEndView(trendsView);
		AudioPlayEntryUtils.registerView(trendsView);

	}

	/**
	 * 加载更多书单列表
	 * 
	 */
	public void loadData() {
		// 更多书单
		if (page == 1) {
			// Only the first page checks the network. A net type of -1 shows the no-network view,
			// hides the list and sends nothing; later pages are requested without this check.
			if (Device.getNetType() == -1) {
				noNetView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				return;
			} else {
				noNetView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		CachingHttpTask task = new CachingHttpTask(new MoreResponseListener(this));

		// The type is read from the intent on every call, so each page uses the same endpoint as
		// the first.
		int type = getIntent().getIntExtra("booklist_type", 0);
		if (type == 1) {
			// 更多书单API
			String url = URL.URL_BOOKLIST_CHANNEL_MORE;
			String classId = getIntent().getStringExtra("booklist_class_id");
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("user_name", Account.getInstance().getUserName());
			params.put("class_id", classId);

			// "start" carries the page number, not an item offset: page 3 sends start=3 and
			// size=10.
			params.put("start", String.valueOf(page));
			params.put("size", String.valueOf(pageSize));

			// Signing runs after every parameter is in the map.
			AccountBase.signWithHash(params);
			task.post(URL.appendURLParamNoSign(url), params);
		} else {
			String url = URL.URL_BOOKLIST_TAG_MORE;
			String tags = getIntent().getStringExtra("booklist_tag_str");
			// The tag string also becomes the toolbar title when it is not empty.
			if (!TextUtils.isEmpty(tags))
				mToolbar.setTitle(tags);
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("user_name", Account.getInstance().getUserName());
			params.put("tag", tags);
			params.put("start", String.valueOf(page));
			params.put("size", String.valueOf(pageSize));

			AccountBase.signWithHash(params);
			task.post(URL.appendURLParamNoSign(url), params);
		}
	}

	/**
	 * 解析服务器返回更多书单数据(注意根据不同类型节点进行获取
	 * 
	 * @param json
	 *            String
	 */
	final void parseResponse(String json) {
		// Reads the same intent type as loadData to choose the layout. Type 1 nests the lists
		// under body.booklist_info next to class_name, type 2 has them directly in body, and any
		// other type adds nothing but still posts the UI runnable. optJSONObject and optJSONArray
		// return null for missing keys, so a missing body, info or tags array throws inside the
		// try. The exception is printed, MorePageRunnable is not posted, and items added before
		// the failure stay in bookLists.
		try {
			JSONObject jobj = new JSONObject(json);

			int type = getIntent().getIntExtra("booklist_type", 0);
			if (type == 1) {
				JSONObject body = jobj.optJSONObject("body");
				className = body.optString("class_name");
				JSONObject info = body.optJSONObject("booklist_info");

				totalCount = info.optInt("total");
				JSONArray books = info.optJSONArray("book_lists");
				for (int i = 0; i < books.length(); i++) {
					JSONObject book = books.optJSONObject(i);

					BookListInfo item = new BookListInfo();

					item.description = book.optString("description");
					item.commentNum = book.optInt("comment_num");
					item.createTime = book.optString("create_time");
					item.userNick = book.optString("user_nick");
					item.id = book.optString("id");
					item.name = book.optString("name");
					item.count = book.optInt("count");
					item.like = book.optInt("like");
					item.cover = book.optString("cover");
					item.userLevel = book.optInt("user_level");
					item.type = book.optString("type");
					item.favNum = book.optInt("fav_num");
					// Tags are joined with "、" and the last separator is cut off: starting from an
					// empty field, ["a","b"] becomes "a、b、" and then "a、b".
					JSONArray tags = book.optJSONArray("tags");
					for (int j = 0; j < tags.length(); j++) {
						item.tags += (tags.optString(j) + "、");
					}
					if (tags.length() > 0) {
						item.tags = item.tags.substring(0, item.tags.length() - 1);
					}
					// The id check spans every page parsed so far, because bookIds is never
					// cleared.
					if (!bookIds.contains(item.id)) {
						bookIds.add(item.id);
						bookLists.add(item);
					}
				}
			} else if (type == 2) {
				JSONObject body = jobj.optJSONObject("body");
				totalCount = body.optInt("total");
				JSONArray books = body.optJSONArray("book_lists");
				for (int i = 0; i < books.length(); i++) {
					JSONObject book = books.optJSONObject(i);

					BookListInfo item = new BookListInfo();

					item.description = book.optString("description");
					item.commentNum = book.optInt("comment_num");
					item.createTime = book.optString("create_time");
					item.userNick = book.optString("user_nick");
					item.id = book.optString("id");
					item.name = book.optString("name");
					item.count = book.optInt("count");
					item.like = book.optInt("like");
					item.cover = book.optString("cover");
					item.userLevel = book.optInt("user_level");
					item.type = book.optString("type");
					item.favNum = book.optInt("fav_num");
					JSONArray tags = book.optJSONArray("tags");
					for (int j = 0; j < tags.length(); j++) {
						item.tags += (tags.optString(j) + "、");
					}
					if (tags.length() > 0) {
						item.tags = item.tags.substring(0, item.tags.length() - 1);
					}
					if (!bookIds.contains(item.id)) {
						bookIds.add(item.id);
						bookLists.add(item);
					}
				}
			}
			/*
			 * 更新UI
			 */
			getHandler().post(new MorePageRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches one row's child views and records which item and icon key the row shows now.
	 */
	static class ChannelViewHolder {
		BookListInfo item;

		private View titleLayout;
		private ImageView coverView;
		private TextView titleView;
		private TextView moreView;
		BookListChannelIconView iconView;
		private BookListItemTextView itemTextView;
		/**
		 * Cover cache key, rewritten on each bind so that a recycled holder names its current row.
		 */
		String iconPath;

		private ChannelViewHolder() {
		}

	}

	/**
	 * Draws from a private copy of the list that only setItems replaces, so changes to bookLists
	 * do not show until setItems is called.
	 */
	class BookListAdapter extends BaseAdapter {
		final ActivityBookListChannelMore activity = ActivityBookListChannelMore.this;
		private ArrayList<BookListInfo> items = new ArrayList<BookListInfo>();

		private BookListAdapter() {
		}

		/**
		 * The adapter keeps a shallow clone, so list changes need another setItems call to show.
		 * The BookListInfo objects themselves are shared, so field edits appear after notify. A
		 * null list is ignored.
		 */
		public void setItems(ArrayList<BookListInfo> myItems) {
			if (myItems != null) {
				items = (ArrayList<BookListInfo>) myItems.clone();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the BookListInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are drawn from the adapter's copy, so a position is valid only for the list
			// passed to the last setItems call.
			BookListInfo curItem = items.get(position);

			ChannelViewHolder holder = null;
			if (convertView == null) {
				holder = new ChannelViewHolder();

				convertView = View.inflate(ActivityBookListChannelMore.this, R.layout.booklist_channel_item, null);

				holder.coverView = (ImageView) convertView.findViewById(R.id.booklist_pic_bg);
				holder.titleLayout = convertView.findViewById(R.id.booklist_title_ll);
				holder.titleView = (TextView) convertView.findViewById(R.id.booklist_title_name);
				holder.moreView = (TextView) convertView.findViewById(R.id.booklist_title_more);
				holder.iconView = (BookListChannelIconView) convertView.findViewById(R.id.booklist_pic);

				holder.itemTextView = (BookListItemTextView) convertView.findViewById(R.id.booklist_item_textview);

				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}
			holder.item = curItem;
			// 隐藏标题，修改ui
			holder.titleLayout.setVisibility(View.GONE);
			// The background picture is chosen by row position through
			// ActivityBookListChannel.getBgIcon.
			holder.coverView.setImageResource(ActivityBookListChannel.getBgIcon(position));

			holder.iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(curItem.cover);

			// A cached bitmap at the channel icon size is used directly. Otherwise the icon is
			// reset, so a recycled row does not keep the previous cover, and a load starts with a
			// MoreCoverListener that is given this adapter and holder.
			Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.iconPath,
					ActivityBookListChannel.iconWidth, ActivityBookListChannel.iconHeight);
			if (BitmapUtil.isInvalid(bitmap)) {
				holder.iconView.reset();

				VolleyLoader.getInstance().get(curItem.cover, holder.iconPath, new MoreCoverListener(this, holder),
						ActivityBookListChannel.iconWidth, ActivityBookListChannel.iconHeight);
			} else {
				holder.iconView.setCover(bitmap);
			}

			/*
			 * 设置item文字描述属性：名称、昵称、标签、描述、数量、等级、收藏数量、点赞数量
			 */
			holder.itemTextView.setBookInfo(curItem.name, curItem.userNick, "标签：" + curItem.tags, curItem.description,
					curItem.count + "本", "LV" + curItem.userLevel, String.valueOf(curItem.favNum),
					String.valueOf(curItem.like));
			// A new click listener is set on every bind, so it always carries the current position
			// and holder.
			convertView.setOnClickListener(new MoreBookClickListener(this, position, holder));

			return convertView;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The slide-right transition is applied after super.finish.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Extras "collect" and "doLike" default to -1, which leaves that count unchanged. Any
		// other value overwrites favNum or like on the selected item, and setItems copies the list
		// again so the row redraws.
		case 4353:
			if (data != null) {
				int collect = data.getIntExtra("collect", -1);
				int doLike = data.getIntExtra("doLike", -1);

				if (bookLists != null) {
					BookListInfo item = bookLists.get(selectedIndex);
					if (item != null && adapter != null) {
						if (collect != -1) {
							item.favNum = collect;
						}
						if (doLike != -1) {
							item.like = doLike;
						}
						adapter.setItems(bookLists);
					}
				}
			}
			break;
		}

	}

}
