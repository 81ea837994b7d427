/*
 * Runs a book-list search screen with a text field, a list of past searches and a paged result
 * list with a loading footer. search trims and checks the word, clears the previous results,
 * switches to the result state and asks BookListManager.fetchBookList for the next page with a
 * SearchCallback. It then adds the word to history and logs a search event. setState decides which
 * of the result root, error, empty, title bar and suggestion views are visible. Both adapters read
 * the activity's results and history fields directly rather than copies, so notifyDataSetChanged
 * is enough to show changes.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import booklist.BookListManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.RoundRectDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 书单频道 - 搜索 页面
 */
public class ActivityBookListChannelSearch extends ActivityBase {

    private View resultRoot;
    View titleBar;
    EditText searchInput = null;
    LinearLayout reconnectView;
    TextView clearHistoryView;

    Handler handler = null;

    View loadingViewHolder = null;

    /**
     * View states handled by setState; the values are compared only inside this class.
     */
    private static final int STATE_RESULT = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_RESULT_TITLE = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_SUGGEST = 4;
    private static final int STATE_RESULT_LOADING = 5;

    AnimationDrawable loadingAnim = null;

    private View errorView;
    private View retryButton;
    View emptyView;

    /**
     * Trimmed word of the current search; requestPage sends it with searchType for every page.
     */
    String keyword = "";
    ArrayList<BookListInfo> results = new ArrayList<BookListInfo>();
    /**
     * Cleared together with results in resetResults.
     */
    HashSet<String> resultIds = new HashSet<String>();
    /**
     * Count of pages loaded so far. requestPage asks for page + 1, so after a reset to 0 the first
     * request is page 1.
     */
    int page = 0;
    private final static int PAGE_SIZE = 20;

    /**
     * Set back to true by resetResults at the start of each new search.
     */
    boolean hasMore = true;
    /**
     * Set to true by requestPage and cleared by resetResults.
     */
    boolean loading = false;
    ListView resultList;

    /**
     * Replaced with a new ResultAdapter in onCreate before the result list is given an adapter.
     */
    BaseAdapter resultAdapter = new ResultAdapter();

    /**
     * Reads the activity's results list directly, so rows show its current contents after
     * notifyDataSetChanged.
     */
    class ResultAdapter extends BaseAdapter {
        final ActivityBookListChannelSearch activity = ActivityBookListChannelSearch.this;
        private ResultAdapter() {
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {

            // Positions at or past the end, such as the footer row at index results.size(), give
            // null instead of throwing.
            return position >= results.size() ? null : results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BookListInfo curItem = results.get(position);

            ResultViewHolder holder = null;
            if (convertView == null) {
                holder = new ResultViewHolder();

                convertView = View.inflate(ActivityBookListChannelSearch.this, R.layout.booklist_channel_item, null);

                holder.coverView = (ImageView) convertView.findViewById(R.id.booklist_pic_bg);
                holder.titleLayout = convertView.findViewById(R.id.booklist_title_ll);
                holder.titleView = (TextView) convertView.findViewById(R.id.booklist_title_name);
                holder.moreView = (TextView) convertView.findViewById(R.id.booklist_title_more);
                holder.iconView = (BookListChannelIconView) convertView.findViewById(R.id.booklist_pic);

                holder.itemTextView = (BookListItemTextView) convertView.findViewById(R.id.booklist_item_textview);

                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            holder.item = curItem;
            // 隐藏标题，修改ui
            holder.titleLayout.setVisibility(View.GONE);
            // The background picture is chosen by row position, the same way as in the channel's
            // other lists.
            holder.coverView.setImageResource(ActivityBookListChannel.getBgIcon(position));

            holder.iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(curItem.cover);

            // A cached bitmap is used when valid. Otherwise the icon is reset, so a recycled row
            // drops the previous cover, and a load starts with a CoverImageListener that holds
            // this adapter and holder.
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.iconPath,
                    ActivityBookListChannel.iconWidth, ActivityBookListChannel.iconHeight);
            if (BitmapUtil.isInvalid(bitmap)) {
                holder.iconView.reset();

                VolleyLoader.getInstance().get(curItem.cover, holder.iconPath, new CoverImageListener(this, holder),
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
            // The listener gets only the position, which indexes into results.
            convertView.setOnClickListener(new SearchResultClickListener(this, position));

            return convertView;

        }

    }

    /**
     * Caches one result row's child views and records the item and icon key currently bound to it.
     */
    static class ResultViewHolder {

        String iconPath;
        BookListInfo item;
        private View titleLayout;
        private ImageView coverView;

        private TextView titleView;
        private TextView moreView;
        BookListChannelIconView iconView;
        private BookListItemTextView itemTextView;

        private ResultViewHolder() {
        }
    }

    SearchSuggestAdapter backListener;

    int searchType = 0;
    ListView suggestList;
    final HistoryAdapter suggestAdapter = new HistoryAdapter();

    /**
     * Shows the history field as it is at each call, so the list assigned in initViews appears
     * without a new adapter.
     */
    class HistoryAdapter extends BaseAdapter {
        final ActivityBookListChannelSearch activity = ActivityBookListChannelSearch.this;

        private HistoryAdapter() {
        }

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            // A view is inflated only when none is recycled; text, icon and delete button are
            // bound again every time.
            if (contentView == null) {
                contentView = View.inflate(ActivityBookListChannelSearch.this,
                        R.layout.searching_view__content_item_view, null);

            }

            TextView titleView = (TextView) contentView.findViewById(R.id.searching_view__content_item_view__title);
            titleView.setText(history.get(position));
            titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.searching_view__content_item_view__history_icon), null, null, null);

            ImageView deleteView = (ImageView) contentView
                    .findViewById(R.id.searching_view__content_item_view__delete);
            deleteView.setVisibility(View.VISIBLE);
            // The delete button's tag holds the row position and the row's tag holds the history
            // word, for the click listeners to read.
            deleteView.setTag(position);
            deleteView.setOnClickListener(new HistoryDeleteClickListener(this));

            contentView.setTag(history.get(position));

            return contentView;
        }

    }

    /**
     * Starts empty and is replaced in initViews by the list from BookListManager.
     */
    LinkedList<String> history = new LinkedList<String>();
    View clearView;
    /**
     * Sent as "src" in the search event; searchFromSource sets it back to this value.
     */
    String searchSource = "sousuoci"; // sousuoci：搜索词
    /**
     * Index into results that onActivityResult updates when a detail screen returns.
     */
    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so runnables posted by scrollToTop run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        resultAdapter = new ResultAdapter();
        backListener = new SearchSuggestAdapter(this);
        setContentView(R.layout.book_list_channel_search_view);
        // Sets a background on the decor view's first child. Any Throwable is ignored, so an
        // unexpected decor layout does not stop startup.
        try {
            ((ViewGroup) getWindow().getDecorView()).getChildAt(0).setBackgroundResource(
                    R.drawable.drawable_common_window_background);
        } catch (Throwable e) {
        }

        initViews();

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through finish, which suppresses the exit animation.
        closeSearch();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
        clearView.setOnClickListener(new ClearSearchClickListener(this));
        // The loading footer is inflated without a parent; it also contains the reconnect view.
        loadingViewHolder = LayoutInflater.from(this).inflate(R.layout.online_loading_prompt_view, null);
        loadingAnim = (AnimationDrawable) loadingViewHolder.findViewById(R.id.online_loading_prompt_view__image)
                .getBackground();
        reconnectView = (LinearLayout) loadingViewHolder.findViewById(R.id.reConnection);
        reconnectView.setOnClickListener(reconnectListener);
        searchInput = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        findViewById(R.id.book_list__search_book_result_view__search_view).setOnClickListener(
                new SearchClickListener2(this));

        titleBar = findViewById(R.id.book_list__search_book_result_view__search_title);
        ((TextView) titleBar.findViewById(R.id.common_left_title_tv))
                .setText(R.string.book_list__search_book__result_title);

        resultRoot = findViewById(R.id.book_list__search_book_result_view__result_root);
        resultList = (ListView) findViewById(R.id.book_list__search_book_result_view__list);

        APP.setPauseOnScrollListener(resultList, scrollListener);
        // The footer is added before setAdapter, which older ListView versions require.
        resultList.addFooterView(loadingViewHolder);

        resultList.setAdapter(resultAdapter);

        resultList.setOnItemClickListener(new ItemBoundsClickListener(this));

        // Assigned before suggestList gets its adapter, which then reads this list.
        history = BookListManager.getInstance().getSearchHistory();

        suggestList = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
        suggestList.setAdapter(suggestAdapter);

        suggestList.setOnItemClickListener(new SuggestionClickListener(this));

        clearHistoryView = (TextView) findViewById(R.id.searching_view__clear_history_view);

        // Two framed round-rect drawables that differ only in frame colour are combined into a
        // pressed-state background.
        RoundRectDrawable normal = new RoundRectDrawable(0);
        normal.setHasFrame(true);
        normal.setFrameColor(getResources().getColor(R.color.color_common_text_accent));
        RoundRectDrawable pressed = new RoundRectDrawable(0);
        pressed.setHasFrame(true);
        pressed.setFrameColor(getResources().getColor(R.color.color_common_text_accent_pressed));
        clearHistoryView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normal, pressed));

        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));

        // Visibility is decided once here from the history loaded at startup.
        if (history.size() > 0) {
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }

        errorView = findViewById(R.id.book_list__search_book_result_view__error);
        retryButton = errorView.findViewById(R.id.online_general_error_view__refresh);
        // The error view's refresh button retries through SearchClickListener.
        retryButton.setOnClickListener(new SearchClickListener(this));

        emptyView = findViewById(R.id.book_list__search_book_result_view__empty);
    }

    // 设置标题文字
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.book_list_channel_search_title);
    }

    // 自定义返回键事件
    @Override
    public void onNavigationClick(View v) {
        closeSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * STATE_RESULT also hides the keyboard. STATE_SUGGEST only hides the result root and shows
     * suggestions, leaving the other views as they were. STATE_RESULT_LOADING shows the root and
     * hides suggestions only when results already exist. Unknown values change nothing.
     */
    void setState(int newState) {
        switch (newState) {
        case STATE_RESULT:

            UiUtil.hideVirtualKeyboard(this, searchInput);
            resultRoot.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            break;
        case STATE_ERROR:
            resultRoot.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            suggestList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            break;
        case STATE_RESULT_TITLE:
            resultRoot.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            break;
        case STATE_EMPTY:
            resultRoot.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            suggestList.setVisibility(View.GONE);
            break;
        case STATE_SUGGEST:
            resultRoot.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            break;
        case STATE_RESULT_LOADING:
            resultRoot.setVisibility(View.VISIBLE);
            if (results != null && results.size() > 0) {
                suggestList.setVisibility(View.GONE);
            }
            break;
        }
    }

    private AbsListView.OnScrollListener scrollListener = new SearchScrollListener(this);

    /**
     * Shows the loading footer and then requests the next page with the current keyword and type.
     */
    final void refresh() {
        showLoading();
        requestPage();
    }

    /**
     * loading is set before the request is made.
     */
    private void requestPage() {
        this.loading = true;
        BookListManager.getInstance().fetchBookList(keyword, searchType, page + 1, PAGE_SIZE,
                new SearchCallback(this));
    }

    private View.OnClickListener reconnectListener = new SearchBackClickListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Plain searches always use type 0 and the "sousuoci" source.
     */
    void searchFromSource(String word) {
        searchSource = "sousuoci";
        search(word, 0);
    }

    /**
     * 搜索 /建议
     * 
     * @param word
     */
    final void search(String word, int type) {
        // A null word or one that is blank after trimming shows a toast and sends nothing; "  abc
        // " is searched as "abc".
        if (word == null) {
            APP.showToast(getString(R.string.book_list_general__input_null));
            return;
        }
        word = word.trim();

        if (TextUtils.isEmpty(word)) {
            APP.showToast(getString(R.string.book_list_general__input_null));
            return;
        }

        // Results are reset before the new keyword is stored, so no page of the old search mixes
        // with the new one.
        resetResults();
        keyword = word;
        searchType = type;

        // The footer is made visible and the empty list redrawn before the first page is
        // requested.
        loadingViewHolder.setVisibility(View.VISIBLE);
        setState(STATE_RESULT);
        resultAdapter.notifyDataSetChanged();
        showLoading();

        requestPage();
        // The word is added to history after the request starts, even if that request later fails.
        BookListManager.getInstance().addHistory(word);

        // 确认xx关键词搜索事件
        ArrayMap<String, String> argMap = new ArrayMap<String, String>();
        // The event carries the source and the trimmed word.
        argMap.put("src", searchSource);
        argMap.put("word", word);

        BEvent.event("bklist_searchSrc", argMap);

    }

    /**
     * Returns paging to its starting point: no results, no known ids, page 0, more pages assumed
     * and not loading.
     */
    private void resetResults() {
        this.results.clear();
        this.resultIds.clear();
        page = 0;
        hasMore = true;
        this.loading = false;
    }

    /**
     * Starts the footer animation, shows the load-more view and hides the reconnect view.
     */
    private void showLoading() {
        this.loadingAnim.start();
        loadingViewHolder.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        this.reconnectView.setVisibility(View.GONE);
    }

    final void scrollToTop() {

        // The work is posted to the main-looper handler instead of running inline.
        handler.post(new SearchHideLoadingRunnable(this));
    }

    private void closeSearch() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Extras "collect" and "doLike" default to -1, which leaves that count unchanged. The
        // update runs only when selectedIndex is inside results, and because the adapter reads
        // results directly, notifyDataSetChanged redraws the row.
        case 4353:
            if (data != null) {
                int collect = data.getIntExtra("collect", -1);
                int doLike = data.getIntExtra("doLike", -1);

                if (results != null && results.size() > selectedIndex) {
                    BookListInfo item = results.get(selectedIndex);
                    if (item != null && resultAdapter != null) {
                        if (collect != -1) {
                            item.favNum = collect;
                        }
                        if (doLike != -1) {
                            item.like = doLike;
                        }
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }

    }

}
