/*
 * Bottom bar of a book-list detail screen where the user writes a comment or reply and attaches
 * books to suggest. Edits, focus and touch events go to listener objects bound in bindListeners,
 * and updateSubmitState enables the submit button only when there is text or a book.
 * checkAccountThenSubmit first runs a login check and repeats it once after a successful login.
 * submit then posts the trimmed comment and the selected books as JSON, and records which parts
 * were sent in submitFlags. A successful submit reaches the ReplenishCallback through
 * CommentSubmitCallback, using booksToJsonArray after bindCommentAndUser has stamped each book.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewReplenishContainer extends FrameLayout {

	/**
	 * submitFlags uses these flags: FLAG_SUBMIT for any sent submission, FLAG_BOOKS when books
	 * were attached, and 0x11 when both apply.
	 */
	public static final int FLAG_SUBMIT = 0x01;
	public static final int FLAG_BOOKS = 0x10;
	public static final int FLAG_BOOKS_SUBMIT = FLAG_BOOKS | FLAG_SUBMIT;

	private static final int horizontalPadding;
	/**
	 * Keys used by booksToJsonArray for the callback's book array.
	 */
	static final String nickNameKey = "nick_name";
	static final String cmntIdKey = "cmnt_id";
	static final String nameKey = "name";
	static final String bookIdKey = "book_id";
	static final String authorKey = "author";

	static {
		horizontalPadding = Util.dipToPixel2(APP.getAppContext(), 15);
	}

	String targetId;
	String bookListId;
	String bookListName;
	String commentTarget;
	Activity activity;
	EditText commentEdit;
	Button submitButton;
	TextView replenishTextView;
	BaseFragment fragment;

	private LinearLayout inputLayout;
	private LinearLayout bookListLayout;
	ImageView coverImage;
	private TextView bookNameView;
	private ImageView deleteImage;
	EditText replyEdit;
	Button submitButton2;

	/**
	 * Newest book first; addBook rejects a second copy of a bookId.
	 */
	ArrayList<AdditionBook> books = new ArrayList<>();
	ProgressDialogHelper progressDialog;
	private Runnable showTask;
	private Runnable hideTask;
	private String sourceTag = "";
	ReplenishCallback callback;
	public int submitFlags = 0;
	/**
	 * True only while a plain background colour is set, which means books are attached; during
	 * that time the bar consumes every touch.
	 */
	private boolean useCustomBackground = false;
	private View.OnClickListener clickListener = new AddBookClickListener(this);
	boolean focusPending;
	boolean isCommentFocus;
	boolean showKeyboardOnFocus;


	public ViewReplenishContainer(Context context) {
		super(context);
		initContainer(context);
	}


	public ViewReplenishContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer(context);
	}


	public ViewReplenishContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContainer(context);
	}


	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.booklist_detail_bottom_replenish, this);
		commentEdit = (EditText) findViewById(R.id.booklist_comment_et);
		submitButton = (Button) findViewById(R.id.submit_bt);
		replenishTextView = (TextView) findViewById(R.id.booklist_replenish_tv);

		replyEdit = (EditText) findViewById(R.id.booklist_comment_et2);
		submitButton2 = (Button) findViewById(R.id.submit_bt2);

		bookListLayout = (LinearLayout) findViewById(R.id.booklist_select_item_new_ll);
		coverImage = (ImageView) findViewById(R.id.cover_iv);
		bookNameView = (TextView) findViewById(R.id.book_name_tv);
		deleteImage = (ImageView) findViewById(R.id.delete_iv);
		coverImage.setImageResource(R.drawable.cover_default_share);
		setSubmitEnabled(false);

		progressDialog = new ProgressDialogHelper(activity);
	}

	private void initContainer(Context context) {
		// The context must be an Activity or this cast throws. It is stored before initViews
		// because the progress dialog is built from it.
		activity = (Activity) context;
		initViews(context);
		bindListeners();
		focusPending = false;
	}


	private void setSubmitEnabled(boolean isEnable) {
		if (isEnable) {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.booklist_submit_selector);
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.booklist_submit_unable);
		}
		// Setting a background resource can replace the padding with the drawable's own, so the
		// horizontal padding is applied again after each change.
		submitButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true here keeps touches that land on the bar from reaching views behind it.
		return useCustomBackground || super.onTouchEvent(event);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(clickListener);
		submitButton2.setOnClickListener(clickListener);
		replenishTextView.setOnClickListener(clickListener);
		commentEdit.setOnFocusChangeListener(new ReplenishFocusListener(this));
		commentEdit.setOnTouchListener(new ReplyTouchListener(this));
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		bookListLayout.setOnClickListener(new EmptyClickListener(this));
		replyEdit.setOnFocusChangeListener(new CommentFocusListener(this));
	}

	/**
	 * The arguments are kept in isCommentFocus and showKeyboardOnFocus so onAccountResult can repeat the
	 * check.
	 */
	public void checkAccountThenSubmit(boolean isSelectBook, boolean commentBack) {
		isCommentFocus = isSelectBook;
		showKeyboardOnFocus = commentBack;
		focusPending = true;
		// Passes the cached focus-restoring and focus-clearing tasks to the login helper.
		LoginHelper.checkAccountAuth("booklist", getShowTask(), getHideTask(), "", "", "", null);
	}

	/**
	 * Acts only once per pending check. A successful login repeats the check with showKeyboardOnFocus true;
	 * a failure just clears the pending flag.
	 */
	public void onAccountResult(boolean isLoginSuccess) {
		if (focusPending) {
			focusPending = false;
			if (isLoginSuccess) {
				checkAccountThenSubmit(isCommentFocus, true);
			}
		}
	}

	/**
	 * Created once and reused, so every account check gets the same task instance.
	 */
	private Runnable getShowTask() {
		if (showTask == null) {
			showTask = new RestoreFocusTask(this);
		}
		return showTask;
	}

	private Runnable getHideTask() {
		if (hideTask == null) {
			hideTask = new ClearFocusTask(this);
		}
		return hideTask;
	}

	final void updateSubmitState() {
		// Example: a comment of only spaces with no books disables submit; adding one book enables
		// it.
		if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
			setSubmitEnabled(true);
		} else {
			if (books != null && books.size() != 0) {
				setSubmitEnabled(true);
			} else {
				setSubmitEnabled(false);
			}
		}
	}


	/**
	 * Whichever of this and setBookListInfo runs last decides the target that submit posts to.
	 */
	public void setCommentTarget(String commentSn, String id) {
		targetId = id;
		commentTarget = commentSn;
	}

	/**
	 * Reads the book from the picker result's extras. A bookId already in the list returns with no
	 * change to the UI. Only the newest book is shown in the single preview row. Errors are
	 * printed and otherwise ignored.
	 */
	public void addBook(Intent data) {
		try {
			AdditionBook book = new AdditionBook();

			book.name = data.getStringExtra("bookName");
			book.author = data.getStringExtra("bookAuthor");
			book.bookId = data.getStringExtra("bookId");
			book.coverUrl = data.getStringExtra("coverUrl");

			if (books != null) {
				Iterator<AdditionBook> it = books.iterator();
				AdditionBook additionBook;
				while (it.hasNext()) {
					additionBook = it.next();
					if (additionBook != null && additionBook.bookId.equals(book.bookId)) {
						return;
					}
				}
			}

			books.add(0, book);
			bookListLayout.setVisibility(View.VISIBLE);
			bookNameView.setText(books.get(0).name);
			String imgUrl;
			if (!TextUtils.isEmpty(book.coverUrl)) {
				imgUrl = book.coverUrl;
			} else {
				// With no cover URL in the extras, the cover is requested by bookId from the cover
				// download endpoint.
				String coverUrl = URL.URL_COVER_DOWNLOAD + book.bookId;
				imgUrl = URL.appendURLParam(coverUrl);
			}

			// The cache file name is the MD5 of name plus bookId. The same path is set as the
			// image's tag so the loaded bitmap can be matched to this cover.
			String targetpath = PATH.getCoverDir()
					+ MD5.md5(book.name + book.bookId) + ".jpg";
			coverImage.setTag(R.id.bitmap_str_key, targetpath);
			VolleyLoader.getInstance().get(imgUrl, targetpath, new CoverImageListener2(this));
			deleteImage.setOnClickListener(new ReplenishClickListener(this));
			// Also sets useCustomBackground, so the bar starts consuming touches; clearBooks
			// clears it through setBackgroundDrawable(null).
			setBackgroundColor(APP.getResources().getColor(R.color.book_list_replenish_bg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void clearBooks() {
		if (books != null) books.clear();
		bookNameView.setText("");
		bookListLayout.setVisibility(View.GONE);
		setBackgroundDrawable(null);
	}

	void submit(final EditText editText) {
		if (BookListUtil.checkNetworkError()) return;
		if (commentTarget == "invalidate") {
			APP.showToast(APP.getString(R.string.booklist_detail_comment_has_delete));
			return;
		}
		String booksStr = "";
		String comment = editText.getText().toString().trim();
		// Attached books set submitFlags to FLAG_BOOKS, replacing its old value. The line below
		// adds FLAG_SUBMIT, so books give 0x11 and a comment alone gives 0x01.
		if (books != null && books.size() > 0) {
			booksStr = booksToJson(books);
			submitFlags = FLAG_BOOKS;
		}
		if (submitFlags == 0 && TextUtils.isEmpty(comment)) {
			APP.showToast(APP.getString(R.string.booklist_detail_comment_can_not_empty));
			return;
		}
		submitFlags |= FLAG_SUBMIT;
		String hintTips = APP.getString(R.string.booklist_detail_sumbit);

		progressDialog.showDialog(hintTips, null);
		HashMap<String, String> map = new HashMap<String, String>();
		// The analytics event records whether text was sent (1 or 0) and how many books were
		// attached.
		if (!TextUtils.isEmpty(comment)) {
			map.put("tg", String.valueOf(1));
		} else {
			map.put("tg", String.valueOf(0));
		}
		if (books != null) {
			map.put("num", String.valueOf(books.size()));
		} else {
			map.put("num", String.valueOf(0));
		}
		BEvent.event("bookAdd_submit", map);
		new BookListApi().submitCommentReply(commentTarget, comment, booksStr, sourceTag, new CommentSubmitCallback(this, editText));
	}


	/**
	 * Stamps each attached book with the new comment id and the current account's nickname, so
	 * booksToJsonArray can include both.
	 */
	final void bindCommentAndUser(String cmntId) {
		for (AdditionBook book : books) {
			book.commentId = cmntId;
			book.nickName = Account.getInstance().getNickname();
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		useCustomBackground = true;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		useCustomBackground = false;
	}

	/** A failed submit leaves no flags behind for the next one. */
	final void onSubmitFailed() {
		submitFlags = 0;
	}

	final void notifyCallback() {
		if (callback != null) {
			callback.onReplenish();
		}
	}

	/**
	 * The request format uses book_name and book_author keys and gives an empty string on error.
	 * booksToJsonArray uses other keys and gives null.
	 */
	private String booksToJson(ArrayList<AdditionBook> books) {
		String jsonString = "";
		try {
			JSONArray array = new JSONArray();
			for (AdditionBook book : books) {
				JSONObject itemJson = new JSONObject();
				itemJson.put(bookIdKey, book.bookId);
				itemJson.put("book_name", book.name);
				itemJson.put("book_author", book.author);
				array.put(itemJson);
			}
			jsonString = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	JSONArray booksToJsonArray(ArrayList<AdditionBook> books) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (AdditionBook book : books) {
				JSONObject itemJson = new JSONObject();
				itemJson.put(bookIdKey, book.bookId);
				itemJson.put(nameKey, book.name);
				itemJson.put(authorKey, book.author);
				itemJson.put(cmntIdKey, book.commentId);
				itemJson.put(nickNameKey, book.nickName);
				array.put(itemJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	public String getCommentText() {
		return commentEdit.getText().toString();
	}

	public void setSourceTag(String eventTag) {
		sourceTag = eventTag;
	}

	/** The list that the add-book button adds to and that comments are sent to. */
	public void setBookListInfo(String bookListId, String bookListName) {
		this.bookListId = bookListId;
		this.bookListName = bookListName;
		this.commentTarget = bookListId;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setCallback(ReplenishCallback callback) {
		this.callback = callback;
	}

	/**
	 * The comment box's left margin is 15 dp when the tip is gone and 10 dp when it is visible.
	 * INVISIBLE leaves the margin unchanged.
	 */
	public void setTipVisibility(int status) {
		replenishTextView.setVisibility(status);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentEdit.getLayoutParams();
		if (status == GONE) {
			params.leftMargin = Util.dipToPixel2(getContext(), 15);
		} else if (status == VISIBLE) {
			params.leftMargin = Util.dipToPixel2(getContext(), 10);
		}
		commentEdit.setLayoutParams(params);
	}

	public void setCommentHint(String hint) {
		commentEdit.setHint(hint);
	}

	public void setCommentText(String text) {
		commentEdit.setText(text);
	}

	/**
	 * The field is made focusable in touch mode first; otherwise requestFocus can fail and no
	 * keyboard appears.
	 */
	public void focusAndShowKeyboard(EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	public interface ReplenishCallback {
		void onReplenish();

		void onSubmitted(JSONObject jsonObj, int submitFlags, JSONArray booksArray);
	}
}
