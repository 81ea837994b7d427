/*
 * Builds the content of a dialog that lists the user's book lists, adds the given books to a
 * tapped list, and pages in more lists when the user scrolls to the end. The constructor copies
 * the caller's first page and inflates the views. Scrolling or tapping reconnect calls loadMore,
 * which asks BookListManager for the next page. The fetch callbacks post back through the
 * main-looper handler to append rows, update hasMore and pageIndex, or show the reconnect view.
 * The static showBookListDialog is separate: it opens a name-entry dialog that creates a new list
 * holding the books.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.BookListCallback;
import com.torbedor.iReader.online.ui.booklist.BookListInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import booklist.BookListManager;

import java.util.ArrayList;

public class Add2BookListDialogHelper {
	Context context;
	String[] bookIds;
	LinearLayout reconnectView;
	ListView bookListView;
	ArrayList<BookListInfo> bookLists = new ArrayList<BookListInfo>();
	private View tipView;
	/**
	 * Inflated once and used as the list footer; it holds the spinner, the loadMore row and the
	 * reconnect row, and showLoading or HideLoadingRunnable toggles the last two.
	 */
	View loadingView = null;
	private View contentView=null;
	AnimationDrawable loadingAnimation=null;
	Handler handler;
	/**
	 * True from requestBookLists until a fetch runnable runs on the main thread; the scroll
	 * listener checks it so a second page request is not started while one is pending.
	 */
	boolean loading=false;
	/**
	 * Set by the caller for the first page and recomputed after each non-empty page; while false,
	 * no footer is added and scrolling never loads.
	 */
	boolean hasMore=false;
	final BookListCallback callback;

	@SuppressLint("InflateParams")
	private void initViews() {
		loadingView = LayoutInflater.from(context).inflate(R.layout.online_loading_prompt_view, null);
		loadingAnimation = (AnimationDrawable) loadingView.findViewById(R.id.online_loading_prompt_view__image).getBackground();
		reconnectView = (LinearLayout) loadingView.findViewById(R.id.reConnection);
		reconnectView.setOnClickListener(reconnectClickListener);
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.book_list__add_to_book_list_dialog, null, false);
		this.bookListView = (ListView) contentView.findViewById(R.id.book_list__add_to_book_list_dialog__list);
		this.tipView =  contentView.findViewById(R.id.book_list__add_to_book_list_dialog_tip);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		if (this.hasMore)
			bookListView.addFooterView(loadingView);
		if (showTip)
			this.tipView.setVisibility(View.VISIBLE);
		bookListView.setAdapter(adapter);
		bookListView.setOnItemClickListener(new ItemClickHandler(this));
		APP.setPauseOnScrollListener(bookListView, scrollListener);

	}

	public ViewGroup getContentView() {
		// contentView is set by initViews in the constructor; the cast relies on the dialog
		// layout's root being a ViewGroup.
		return this.contentView != null ? (ViewGroup) this.contentView : null;
	}
	final void loadMore(){
		// showLoading runs first so the reconnect row is hidden and the spinner shows before the
		// request goes out.
		showLoading();
		requestBookLists();
	}

	private void requestBookLists(){
		loading=true;
		// pageIndex is sent as it is and only advanced in FetchSuccessRunnable after a non-empty
		// page, so a failed request is retried with the same value.
		BookListManager.getInstance().fetchMyBookLists(3, pageIndex, 10, "", new MyBookListsFetchCallback(this));
	}

	private void showLoading(){

		loadingAnimation.start();
		loadingView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
		reconnectView.setVisibility(View.GONE);
	}

	final void showLoadError(){
		// Posted even when already on the main thread, so the view change runs as a separate
		// message.
		this.handler.post(new HideLoadingRunnable(this));

	}

	/**
	 * Starts at 1 and moves in steps of 10: with hasMore the constructor makes it 11, so requests
	 * send 11, then 21, 31 and so on.
	 */
	int pageIndex=1;
	BaseAdapter adapter = new BookListAdapter(this);

	private boolean showTip = false;

	/**
	 * Field initializers run before the constructor body, so these listeners and the adapter
	 * already exist when initViews reads them.
	 */
	private View.OnClickListener reconnectClickListener = new ReconnectClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new BookListScrollListener(this);

	public Add2BookListDialogHelper(Context context, boolean showTip, BookListInfo[] bookLists, String[] bookIds, boolean hasMore, BookListCallback callback) {
		this.callback = callback;
		this.hasMore = hasMore;
		this.showTip = showTip;
		// the first page is already supplied by the caller
		if(this.hasMore)
			pageIndex = pageIndex + 10;

		this.context = context;
		this.bookIds = bookIds;
		// Main-looper handler, so fetch results that arrive on any thread update views on the UI
		// thread.
		handler = new Handler(context.getMainLooper());
		// A null array leaves the list empty; entries are copied in order into the adapter's
		// backing list.
		if (bookLists != null) {
			for (BookListInfo bookList : bookLists) {
				this.bookLists.add(bookList);
			}
		}
		// Must stay last: initViews reads hasMore, showTip, adapter and both listeners set above.
		initViews();
	}

	public static void showBookListDialog(final ActivityBase activity, final String[] bookIds, boolean showTip, final BookListCallback callback) {
		final AlertDialogController dialogController =activity.getAlertDialogController();
	 	// One-element array used as a mutable flag shared with CreateDialogListener and
	 	// CreateResultCallback, so a pending create blocks a second one.
	 	final boolean[] creating = new boolean[]{false};
		final EditText inputView= EditDialogHelper.getView(activity, APP.getString(R.string.book_list__general__input_hint), 15);
		// The footer listener is registered before showDialog so button events from the new dialog
		// reach it.
		dialogController.setListenerResult(new CreateDialogListener(activity, inputView, creating, bookIds, dialogController, callback));
		if (showTip) {
			LinearLayout tip = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.book_list__add_to_book_list_dialog_tip, null);
			LinearLayout d = new LinearLayout(activity);
			d.setOrientation(LinearLayout.VERTICAL);
			// The same LayoutParams object is reused for both children: full width, height
			// wrapping content.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			d.addView(tip, lp);
			d.addView(inputView, lp);
			Util.applyAlertDialogCenterMargin(d);
			dialogController.showDialog(activity, d, APP.getString(R.string.book_list_add_to_book_list_dialog__create_new));
		}else{
			dialogController.showDialog(activity, inputView, APP.getString(R.string.book_list_add_to_book_list_dialog__create_new));
		}
		// Posted to the application handler so the caret and keyboard request run after showDialog
		// has returned.
		IreaderApplication.getInstance().getHandler().post(new RequestKeyboardRunnable(inputView, activity));
	}


}
