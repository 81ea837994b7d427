/*
 * Provides the search part of the screen for adding books to a book list. init must be called
 * after construction, because it inflates the layout, wires the listeners and creates the
 * main-thread handler. startSearch checks the keyword, clears any earlier results and requests the
 * first page through BookListManager; SearchResultCallback receives the result. ResultAdapter
 * shows the collected results, with a footer that switches between a loading animation and a
 * reconnect view. showState swaps visibility between the result list, the error view, the empty
 * view and the suggestion list.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.ExternalBook;
import booklist.model.BookSummary;
import booklist.model.BookList;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginPlatform;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.RoundRectDrawable;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class BookListSearchBookFrameLayout extends FrameLayout
{
	EditText searchView = null;
	private View mResultRootLayout;
	ListView resultList;
	View resultTitle;
	private View mErrorView;
	private View mEmptyView;


	private int bookListId;
	ActivityBookListAddBook courseActivity;

	Handler mainHandler = null;

	View loadingFooter = null;

	AnimationDrawable loadingAnimation = null;
	LinearLayout reconnectView;
	View clearView;

	private ListView suggestList;

	/**
	 * Results from all the pages loaded so far for the current keyword; it is cleared on each new
	 * search.
	 */
	ArrayList<BookSummary> results = new ArrayList<>();
	String keyword = "";
	int searchType = 0;
	/** Books the list holds with those picked so far; a list holds at most 300. */
	int bookCount;
	int viewMode = MODE_LIST;
	private final static int MODE_LIST = 0;
	private final static int MODE_ERROR = 1;
	private final static int MODE_LIST_SHOWN = 2;
	private final static int MODE_EMPTY = 3;
	private final static int MODE_SUGGEST = 4;
	private final static int MODE_HIDE_SUGGEST = 5;

	/**
	 * Count of pages already loaded; requestPage asks for the page after it.
	 */
	int pageIndex = 0;
	boolean hasMore = true;
	boolean isLoading = false;

	BaseAdapter resultAdapter = new ResultAdapter();

	private static final int PAGE_SIZE = 20;
	SearchSuggestAdapter suggestAdapter;

	/**
	 * No constructor inflates anything; the views exist only after init.
	 */
	public BookListSearchBookFrameLayout(Context context)
	{
		super(context);
	}

	public BookListSearchBookFrameLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public void setViewMode(int viewMode)
	{
		this.viewMode = viewMode;
	}

	public BookListSearchBookFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(int bookListId, ActivityBookListAddBook courseActivity)
	{
		this.courseActivity = courseActivity;
		this.bookListId = bookListId;
		mainHandler = new Handler(Looper.getMainLooper());

		// This adapter replaces the one created at field initialization, before initViews attaches
		// it to the list.
		resultAdapter = new ResultAdapter();

		suggestAdapter = new SearchSuggestAdapter(getContext());

		initViews();
	}

	public EditText getSearchInput()
	{
		return searchView;
	}

	@SuppressLint("InflateParams")
	private void initViews()
	{
		// Inflating without attaching gives the root layout params from this parent, and addView
		// then inserts it.
		View temp = LayoutInflater.from(getContext()).inflate(R.layout.book_list__search_book_result_view, this,
				false);
		
		this.addView(temp);

		mResultRootLayout = findViewById(R.id.book_list__search_book_result_view__result_root);
		resultList = (ListView) findViewById(R.id.book_list__search_book_result_view__list);
		resultTitle = findViewById(R.id.book_list__search_book_result_view__search_title);
		((TextView)resultTitle.findViewById(R.id.common_left_title_tv)).setText(R.string.book_list__search_book__result_title);
		mEmptyView = findViewById(R.id.book_list__search_book_result_view__empty);
		
		
		// The footer is inflated with no parent because the ListView attaches it through
		// addFooterView.
		loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.online_loading_prompt_view, null);

		loadingAnimation = (AnimationDrawable) loadingFooter.findViewById(R.id.online_loading_prompt_view__image)
				.getBackground();

		reconnectView = (LinearLayout) loadingFooter.findViewById(R.id.reConnection);
		reconnectView.setOnClickListener(clickListener);
		
		
		clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
		clearView.setOnClickListener(new ClearTextClickListener(this));

		searchView = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);

		searchView.addTextChangedListener(textWatcher);
		searchView.setOnEditorActionListener(new BookSearchEditorActionListener(this));

		findViewById(R.id.book_list__search_book_result_view__search_view).setOnClickListener(
				new SearchButtonClickListener(this));

		APP.setPauseOnScrollListener(resultList, scrollListener);

		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		resultList.addFooterView(loadingFooter);

		resultList.setAdapter(resultAdapter);

		resultList.setOnItemClickListener(new BookSearchResultClickListener(this));

		suggestList = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
		suggestList.setAdapter(suggestAdapter);
		suggestList.setOnItemClickListener(new SuggestItemClickListener(this));
		

		mErrorView = findViewById(R.id.book_list__search_book_result_view__error);
		refreshView = mErrorView.findViewById(R.id.online_general_error_view__refresh);
		refreshView.setOnClickListener(new RetrySearchClickListener(this));
	}

	private View refreshView;

	/**
	 * These listeners are field initializers, so they already exist when init later passes them to
	 * the views.
	 */
	private AbsListView.OnScrollListener scrollListener = new BookSearchScrollListener(this);

	private OnClickListener clickListener = new SearchFooterClickListener(this);

	private TextWatcher textWatcher = new BookSearchTextWatcher(this);

	/**
	 * MODE_LIST and MODE_LIST_SHOWN give the same layout. In each of the first three cases all six
	 * views are set explicitly.
	 */
	final void showState(int view)
	{
		switch (view)
		{
		case MODE_LIST:
		case MODE_LIST_SHOWN:
			mResultRootLayout.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			resultTitle.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.VISIBLE);
			suggestList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			break;
		case MODE_ERROR:
			mResultRootLayout.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.VISIBLE);
			resultTitle.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			break;
		case MODE_EMPTY:
			mResultRootLayout.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			resultTitle.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			break;
		// The suggestion modes touch only the result root and the suggestion list, so the other
		// views keep the state they had.
		case MODE_SUGGEST:
			mResultRootLayout.setVisibility(View.GONE);
			suggestList.setVisibility(View.VISIBLE);
			break;
		case MODE_HIDE_SUGGEST:
			mResultRootLayout.setVisibility(View.VISIBLE);
			suggestList.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Fetches the same page again for the current keyword; the paging state is left as it is.
	 */
	final void reload()
	{
		showLoading();
		requestPage();
	}

	private void requestPage()
	{
		isLoading = true;
		// pageIndex is 0-based, so 0 requests page 1 with 20 books per page.
		booklist.BookListManager.getInstance().searchBooks(keyword, searchType, pageIndex + 1, PAGE_SIZE,
				new SearchResultCallback(this));
	}

	void searchKeyword(String keyword)
	{
		startSearch(keyword, 0);
	}

	void startSearch(String keyword, int searchType)
	{

		// A null or all-blank keyword shows a toast and returns, leaving the current results and
		// keyword unchanged.
		if (keyword == null)
		{
			APP.showToast(getContext().getString(R.string.book_list_general__input_null));
			return;
		}

		keyword = keyword.trim();

		if (TextUtils.isEmpty(keyword))
		{
			APP.showToast(getContext().getString(R.string.book_list_general__input_null));
			return;
		}

		// Paging resets before the new keyword is stored, so the request below starts again at
		// page 1.
		resetResults();

		this.keyword = keyword;
		this.searchType = searchType;
		UiUtil.hideVirtualKeyboard(getContext(), searchView);
		loadingFooter.setVisibility(View.VISIBLE);

		showState(MODE_LIST);
		// This empties the visible list right away, before any new results arrive.
		resultAdapter.notifyDataSetChanged();
		showLoading();
		requestPage();
	}

	private void resetResults()
	{
		results.clear();
		pageIndex = 0;
		hasMore = true;
		isLoading = false;
	}

	private void showLoading()
	{
		loadingAnimation.start();
		loadingFooter.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
		reconnectView.setVisibility(View.GONE);
	}

	final void retryLoad()
	{
		// Posting to the main looper runs the reconnect on the UI thread whichever thread calls
		// this. The handler exists only after init.
		mainHandler.post(new SearchReconnectRunnable(this));
	}

	private void bindBookItem(View view, BookSummary book, int index)
	{
		View bookView = view.findViewById(R.id.book_list__book_item_view__book_root);
		bookView.setVisibility(View.VISIBLE);

		ImageView cover = (ImageView) view.findViewById(R.id.book_list__book_item_view__book_icon);

		Drawable nullCover = cover.getDrawable();

		Drawable d = new PluginPlatform().getCoverDrawable(getContext(), R.drawable.booklist_channel_cover,
				book.title, "", book.author, nullCover, cover);
		cover.setImageDrawable(d);

		TextView name = (TextView) bookView.findViewById(R.id.book_list__book_item_view__book_name);

		name.setText(PATH.getBookNameNoQuotation(book.title));

		// The selection key is the numeric book id by default. External books use "ISBN:" followed
		// by their ISBN instead.
		String tid = Integer.toString(book.bookId);
		String author = "";

		String description = "";

		if (book instanceof BookList)
		{
			// For a book list, its name goes in the author slot and its intro in the description.
			BookList bookList = (BookList) book;
			author = bookList.name;
			description = bookList.intro;
		} else if (book instanceof ExternalBook)
		{
			ExternalBook book2 = (ExternalBook) book;
			author = book2.author;
			tid = "ISBN:" + book2.isbn;

			description = book2.description;
			
		}

		TextView tv = (TextView) bookView.findViewById(R.id.book_list__book_item_view__author);
		tv.setText(author);
		TextView btnAdd = (TextView) bookView.findViewById(R.id.book_list__book_item_view__add);
		TextView btnDelete = (TextView) bookView.findViewById(R.id.book_list__book_item_view__delete);

		// In pick mode both buttons are hidden. Otherwise exactly one is shown, depending on
		// whether the key is already selected.
		if (courseActivity.isPickMode())
		{
			btnAdd.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
		} else
		{
			RoundRectDrawable btnAddBack = new RoundRectDrawable(0);
			btnAddBack.setFrameColor(Color.rgb(232, 85, 77));
			btnAddBack.setHasFrame(true);

			RoundRectDrawable btnAddBackPressed = new RoundRectDrawable(0);
			btnAddBackPressed.setFrameColor(Color.rgb(194, 68, 62));
			btnAddBackPressed.setHasFrame(true);

			btnAdd.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(btnAddBack, btnAddBackPressed));

			RoundRectDrawable btnDeleteBack = new RoundRectDrawable(0);
			btnDeleteBack.setFrameColor(Color.rgb(153, 153, 153));
			btnDeleteBack.setHasFrame(true);
			btnDelete.setBackgroundDrawable(btnDeleteBack);

			if (courseActivity.isBookSelected(tid))
			{
				btnAdd.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
			} else
			{
				btnAdd.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.GONE);
			}
		}

		TextView descTextView = (TextView) bookView.findViewById(R.id.book_list__book_item_view__description);
		String text = description;
		
		// The description is rendered as HTML, so tags in the text become formatting.
		descTextView.setText(Html.fromHtml(text));
	}

	private class ResultAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return results.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Positions past the results, such as the footer's, return null.
			return position >= results.size() ? null : results.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final BookSummary book = results.get(position);

			View view = convertView;

			// A recycled row is rebound in full, so nothing from the book shown before it remains.
			if (view == null)
			{
				view = LayoutInflater.from(getContext()).inflate(R.layout.book_list__book_item_view, parent, false);
			}

			bindBookItem(view, book, position);

			return view;
		}
	}

	
}
