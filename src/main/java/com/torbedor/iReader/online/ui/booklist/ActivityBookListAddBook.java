/*
 * Lets the user pick books from a paged cloud shelf list or a search frame for one book list,
 * identified by an id passed in the intent. Selected ids gather in selectedBookIds through
 * onBookSelected and onBookDeselected, and are sent in one addBooks call on exit or from the
 * toolbar menu. fromSource picks the mode: pick mode returns a single book as the activity result,
 * shelf and search sources get a result code after a successful add, and the default mode submits
 * when the user backs out. Cloud pages are fetched by page number, and the list footer toggles
 * between a loading indicator and a retry view.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.entry.AudioPlayEntryUtils;
import booklist.BookListManager;
import app.cloud.CloudSyncManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookListAddBook extends ActivityBase {
    /**
     * Keys of the intent extras read in onCreate.
     */
    public static final String EXTRA_BOOK_LIST_ID = "BOOK_LIST_ID";
    public static final String EXTRA_BOOK_LIST_NAME = "BOOK_LIST_NAME";
    public static final String EXTRA_BOOK_LIST_BOOK_COUNT = "BOOK_LIST_BOOK_COUNT";
    public static final String EXTRA_FROM_SOURCE = "FROM_SOURCE";
    /**
     * Values of EXTRA_FROM_SOURCE; any other value, including NO_FROM_SOURCE, runs the default add
     * mode.
     */
    public static final int SOURCE_PICK = 1;
    public static final int SOURCE_SHELF = 2;
    public static final int SOURCE_SEARCH = 3;
    // extras of the picked book result
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_BOOK_AUTHOR = "bookAuthor";
    public static final String EXTRA_COVER_URL = "coverUrl";
    public static final String EXTRA_BUNDLE = "bundle";
    private static final int NO_FROM_SOURCE = -1;
    int bookCount;
    ListView bookListView;
    LinearLayout footerView;
    LinearLayout retryView;
    BaseAdapter adapter;
    BookListSearchBookFrameLayout searchFrame;
    View cloudView;
    /**
     * 1-based page of cloud books to fetch; set to 1 in onCreate and advanced by the footer retry
     * click.
     */
    int page;
    int bookListId;
    TextView rightContentView;
    ArrayList<CloudBook> cloudBooks = new ArrayList<>();
    /**
     * Kept free of duplicates by addSelectedBook.
     */
    ArrayList<String> selectedBookIds = new ArrayList<>();
    boolean isLoading = false;
    /**
     * Set only by onBackRequested, so finish() submits selections with AddBookDoneCallback only
     * for a user-requested exit.
     */
    boolean finishRequested = false;
    private String bookListName = "";
    private View emptyView;
    private boolean inSearchMode = false;
    /**
     * Shows the loading footer, advances the page and fetches it.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoadingFooter();
            page++;
            loadCloudBooks();

        }
    };
    private PlayTrendsView trendsView;
    private int fromSource = NO_FROM_SOURCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 獲取傳入參數
        Intent intent = getIntent();
        if (intent != null) {
            // 0 is the default for a missing id and counts as no list below.
            bookListId = intent.getIntExtra(EXTRA_BOOK_LIST_ID, 0);
            bookListName = intent.getStringExtra(EXTRA_BOOK_LIST_NAME);
            bookCount = intent.getIntExtra(EXTRA_BOOK_LIST_BOOK_COUNT, 0);
            fromSource = intent.getIntExtra(EXTRA_FROM_SOURCE, NO_FROM_SOURCE);
        }
        // A restored state takes the book list id from the saved bundle.
        if (savedInstanceState != null) {
            bookListId = savedInstanceState.getInt(EXTRA_BOOK_LIST_ID);
            bookListName = intent.getStringExtra(EXTRA_BOOK_LIST_NAME);
        }
        // 必須送列表參數
        if (bookListId == 0) {
            finish();
        }
        setContentView(R.layout.book_list__add_book_view);
        // 雲書架界面
        cloudView = findViewById(R.id.book_list__add_book_view__cloud);
        // 查找界面
        searchFrame = (BookListSearchBookFrameLayout) findViewById(R.id.book_list__add_book_view__search);
        searchFrame.init(bookListId, this);
        // The count is passed to the search frame only when the intent carried a nonzero value.
        if (bookCount != 0) {
            searchFrame.bookCount = bookCount;
        }
        // 雲書架列表
        bookListView = (ListView) findViewById(R.id.book_list__add_book_view__cloud_book_list);
        // 搜索時，顯示空視圖
        emptyView = findViewById(R.id.book_list__add_book_view__empty);
        TextView leftTitleView = (TextView) findViewById(R.id.common_left_title_tv);
        leftTitleView.setText(R.string.book_list__cloud_book_shelf__title);
        rightContentView = (TextView) findViewById(R.id.common_right_content_tv);
        View searchLayout = findViewById(R.id.book_list__add_book_view__input_view);
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(0);
        roundRectDrawable.setFrameColor(Color.rgb(204, 204, 204));
        roundRectDrawable.setHasFrame(true);
        // Tapping the search box opens the search frame through ShowSearchClickListener.
        searchLayout.setOnClickListener(new ShowSearchClickListener(this));
        searchLayout.setBackgroundDrawable(roundRectDrawable);
        page = 1;
        initList();
    }

    protected boolean hasSelectedBooks() {
        return selectedBookIds != null && selectedBookIds.size() > 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_BOOK_LIST_ID, bookListId);
        outState.putString(EXTRA_BOOK_LIST_NAME, bookListName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    public void onBookSelected(String bookId) {
        addSelectedBook(bookId);
    }

    public void onBookDeselected(String bookId) {
        removeSelectedBook(bookId);
    }

    public boolean isBookSelected(String bookId) {
        // Linear scan; the list holds only ids the user has selected.
        for (String itemBookId : selectedBookIds) {
            if (bookId.equals(itemBookId)) {
                return true;
            }
        }
        return false;
    }

    private void onBackRequested() {
        // The search frame is closed in place only while inSearchMode is false; once
        // showSearchView has set it, back goes straight to finish.
        if (searchFrame.getVisibility() == View.VISIBLE && !inSearchMode) {
            // 搜索界面
            UiUtil.hideVirtualKeyboard(this, searchFrame.getSearchInput());
            searchFrame.setVisibility(View.GONE);
            cloudView.setVisibility(View.VISIBLE);
            // 直接退出
        } else {
            finishRequested = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // 退出前先保存选中项
        if (finishRequested && !isPickMode() && !isShelfSource() && !isSearchSource()) {
            submitSelectedBooks(new AddBookDoneCallback(this));
        } else {
            closeWithAnimation();
        }
    }

    private void initList() {
        // The footer is added before the adapter is set, as older ListView versions require.
        addLoadMoreFooter();
        adapter = new CloudBookListAdapter(this);
        bookListView.setAdapter(adapter);
        bookListView.setOnItemClickListener(new BookAddItemClickListener(this));
        // Cleared before the first page so a repeated init does not keep stale books.
        cloudBooks.clear();
        loadCloudBooks();
        APP.setPauseOnScrollListener(bookListView, new BookListScrollListener(this));
    }

    // 是否在选择模式，如果是，返回选择的书
    public boolean tryReturnBook(String bookName, String bookId, String bookAuthor, String coverUrl) {
        // Returns true when the book was handled as the pick result, false when the caller should
        // treat it as a selection.
        if (isPickMode()) {
            returnBookResult(bookName, bookId, bookAuthor, coverUrl);
            return true;
        } else {
            return false;
        }
    }

    public boolean isPickMode() {
        return fromSource == SOURCE_PICK;
    }

    public boolean isShelfSource() {
        return fromSource == SOURCE_SHELF;
    }

    public boolean isSearchSource() {
        return fromSource == SOURCE_SEARCH;
    }

    private void returnBookResult(String bookName, String bookId, String bookAuthor, String coverUrl) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_AUTHOR, bookAuthor);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        // Result code 1 carries the picked book; finish() then closes with animation because
        // finishRequested is still false.
        setResult(1, intent);
        finish();
    }

    final void loadCloudBooks() {
        showLoadingFooter();
        // The fetched page goes to CloudBookPageCallback, which holds this activity.
        CloudSyncManager.getInstance().fetchBookList(new CloudBookPageCallback(this), page);
    }

    final void showCloudBooks(List<CloudBook> books, int rest, int total) {
        // Hands the page to BookPageLoader through the activity's handler instead of changing
        // views directly.
        getHandler().post(new BookPageLoader(this, total, books, rest));
    }

    final void showSearchView() {
        // Once set, nothing here clears it, so back no longer returns from search to the cloud
        // list.
        inSearchMode = true;
        // 显示搜索界面
        cloudView.setVisibility(View.GONE);
        bookListView.setVisibility(View.GONE);
        // 显示空视图
        emptyView.setVisibility(View.VISIBLE);
        searchFrame.setVisibility(View.VISIBLE);
        UiUtil.requestVirtualKeyboard(this, searchFrame.getSearchInput());
    }

    @SuppressLint("InflateParams")
    private void addLoadMoreFooter() {
        // Guards against adding a second footer if this runs again.
        if (bookListView.getFooterViewsCount() <= 0) {
            footerView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cloud_note_book_footer, null);
            retryView = (LinearLayout) footerView.findViewById(R.id.reConnection);
            bookListView.addFooterView(footerView);
            retryView.setOnClickListener(footerClickListener);
        }
    }

    final void removeLoadMoreFooter() {
        // Removes the footer only while one is attached.
        if (bookListView.getFooterViewsCount() != 0) {
            bookListView.removeFooterView(footerView);
        }
    }

    private void showLoadingFooter() {
        // Assumes addLoadMoreFooter has run, since footerView and retryView are created there.
        footerView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    final void refreshList() {
        // The retry view is shown by ShowRetryViewRunnable on the activity's handler.
        getHandler().post(new ShowRetryViewRunnable(this));
    }

    private void addSelectedBook(String bookId) {
        // Ignores an id already present, e.g. selecting "a" twice leaves one "a".
        for (String itemId : selectedBookIds) {
            if (bookId.equals(itemId)) {
                return;
            }
        }
        selectedBookIds.add(bookId);
    }

    private void removeSelectedBook(String bookId) {
        for (String itemId : selectedBookIds) {
            if (bookId.equals(itemId)) {
                // Returning right after the removal keeps the for-each loop from reading the list
                // after it changed.
                selectedBookIds.remove(itemId);
                return;
            }
        }
    }

    private void submitSelectedBooks(final BookListManager.AddBooksCallback callback) {
        final ArrayList<String> bookIds = selectedBookIds;
        // With nothing selected no request or progress dialog is made; a non-null callback is told
        // of success at once.
        if (bookIds == null || bookIds.size() == 0) {
            if (callback != null) {
                callback.onAddBookSuccess();
            }
            return;
        }
        // Copies the ids into an array, e.g. ["a","b"] becomes a two-element array in the same
        // order.
        String[] tempBookIds = new String[bookIds.size()];
        int i = 0;
        for (int j = 0; j < bookIds.size(); j++) {
            tempBookIds[i] = bookIds.get(j);
            i++;
        }
        // The progress dialog is shown before the request, and AddBookCallback wraps the caller's
        // callback.
        APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        BookListManager.getInstance().addBooks(bookListId, tempBookIds, new AddBookCallback(this, callback));
    }

    private void closeWithAnimation() {
        // Passes no callback, so with nothing selected this returns at once before the activity
        // closes.
        submitSelectedBooks(null);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    void applyResultCode(boolean addSuccess) {
        // A result code is set only after a successful add and only for the shelf or search
        // source; other sources keep whatever result was set.
        if (addSuccess && fromSource == SOURCE_SHELF) {
            setResult(4358);
        }
        if (addSuccess && fromSource == SOURCE_SEARCH) {
            setResult(4359);
        }
    }

    /**
     * 装配Toolbar内容
     */
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(bookListName);
        mToolbar.setTitleTextColor(Color.rgb(0xe6, 0x56, 0x4e));
        // Pick mode gets no menu, so there is no submit item there.
        if (!isPickMode()) {
            mToolbar.inflateMenu(R.menu.menu_booklist_addbook);
        }
        trendsView = new PlayTrendsView(this);
        trendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        trendsView.setApplyTheme(false);
        trendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        trendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
        trendsView.setPadding(padding, padding, padding, padding);

        mToolbar.addEndView(trendsView);
        // Registers the toolbar's play-trends view with the audio entry helper after it is styled
        // and added.
        AudioPlayEntryUtils.registerView(trendsView);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        // 书架加书埋点
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        // The event records how many books are selected and page "1" when the search frame is
        // visible, otherwise "2".
        paramsMap.put("num", "" + selectedBookIds.size());
        if (searchFrame.getVisibility() == View.VISIBLE) {
            paramsMap.put("page", "1");
        } else {
            paramsMap.put("page", "2");
        }
        BEvent.event("bookPlus_submit",paramsMap);

        // Captured before submitting, and passed to AddBookFromSearchCallback; every menu item
        // click submits the selection.
        boolean hasBooks = hasSelectedBooks();
        submitSelectedBooks(new AddBookFromSearchCallback(this, hasBooks));

        return super.onToolMenuItemClick(item);
    }

    @Override
    public void onNavigationClick(View v) {
        // The toolbar navigation button follows the same path as the back key.
        onBackRequested();
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }
}
