/*
 * Shows one book list's detail screen in an editable form, loading the list over the network and
 * letting the user rename it, edit its introduction, change its visibility options, add books and
 * open its comments or extra books. onCreate reads bookListId and bookListName from the intent
 * before calling super.onCreate, so both are set before the base class's setup runs.
 * loadFromNetwork sends the list request, and parseBookListDetail turns the reply into
 * bookListDetail, which the click handlers and the edit windows read. Both edit windows are shown
 * under the same control id, 900000010, and gestures stay off while either one is open. After a
 * successful update, the new values go into bookListDetail and the header views, and the static
 * flags sDataChanged and sShouldSetResult feed the result that finish() hands back.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.BookListCommentNav;
import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.base.BasePopWindow;
import com.torbedor.iReader.ui.view.widget.titlebar.ImageMenu;
import com.torbedor.iReader.ui.window.WindowBookListEdit;
import com.torbedor.net.NetCallback;
import app.audio.entry.AudioPlayEntryUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailEdit extends AbsActivityDetail {
	public static final String EDIT_DETAIL_SHOW_KEY = "editDetailShow";
	protected TextView commentNumView;
	protected TextView collectNumView;
	protected TextView likeNumView;
	ImageMenu moreMenu;
	private LinearLayout commentLayout;

	private TextView addBookView;
	TextView nameView;
	TextView askBookListView;
	TextView replenishToggleView;
	View bottomView;
	/**
	 * Copied from the parsed info each time parseBookListDetail succeeds.
	 */
	boolean owner;
	private EditText nameEdit;
	private EditText introduceEdit;
	ImageView switchView;

	private PlayTrendsView playTrendsView;

	private String bookListName;

	@Override
	public boolean handleMessage(Message msg) {
		return super.handleMessage(msg);
	}

	/**
	 * Opens the edit window in type 2, prefilled with the item's introduction, and turns off
	 * gestures until hideEditWindow turns them back on.
	 */
	public void showBookListEditWindow(BookItem2 item) {
		setGuestureEnable(false);
		final WindowBookListEdit view = new WindowBookListEdit(this);
		view.setIntruduce(item.introduce);
		view.setCurrentType(2);
		view.setIBookListClickListener(new EditSelectionListener(this, view, item));
		// This id is the same one that showBookListInfoEditWindow, hideEditWindow and
		// handleBackPress use, so the same slot also holds the info edit window.
		mControl.show(900000010, view);
	}

	final void hideEditWindow() {
		setGuestureEnable(true);
		mControl.dissmiss(900000010);
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passed to every getBookListDetail call in loadFromNetwork.
	 */
	private NetCallback loadListener = new DetailEditCallback(this);

	/**
	 * submitBookListUpdate returns early while this is true and sets it before sending a request.
	 */
	boolean requesting = false;
	/**
	 * Static, so the value is shared by all instances and outlives this activity; onUpdateSuccess
	 * and the add-books result set it.
	 */
	public static boolean sDataChanged = false;
	/**
	 * Set when books were added; finish() then returns result code 4359.
	 */
	public static boolean sShouldSetResult = false;

	@Override
	protected void onNewIntent(Intent intent) {

	}

	public enum Status {
		STATUS_EDIT, STATUS_NORMAR,
	}

	public Status status = Status.STATUS_NORMAR;

	/**
	 * finish() checks only whether this count is odd.
	 */
	int menuClickCount = 0;

	private static final int MIN_WIDTH_PX = Util.dipToPixel2(APP.getAppContext(), 100);

	private void setAddButtonEnabled(boolean enabled) {
		if (enabled) {
			addBookView.setEnabled(true);
			addBookView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
			addBookView.setBackgroundResource(R.drawable.booklist_add_book_selector);
		} else {
			addBookView.setEnabled(false);
			addBookView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_disable));
			addBookView.setBackgroundResource(R.drawable.booklist_add_book_unalbe);
		}
	}

	/**
	 * Hides both EditTexts, shows the plain name and description views, re-enables the add button,
	 * recomputes menu visibility, restores the title and refreshes the list.
	 */
	public void switchToNormalStatus() {
		status = Status.STATUS_NORMAR;
		setAddButtonEnabled(true);
		nameView.setVisibility(View.VISIBLE);
		nameEdit.setVisibility(View.GONE);
		descriptionTv.setVisibility(View.VISIBLE);
		introduceEdit.setVisibility(View.GONE);
		updateMenuVisibility();
		mToolbar.setTitle(APP.getString(R.string.booklist_detail_edit));
		notifyDataChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Because the field is static, it is cleared here so that a value left by an earlier
		// instance does not leak into this one.
		sShouldSetResult = false;
		Intent intent = getIntent();
		bookListId = intent.getStringExtra("bookListId");
		bookListName = intent.getStringExtra("bookListName");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void bindRetryListener() {
		super.bindRetryListener();
		commentLayout.setOnClickListener(clickListener);
		nameView.setOnClickListener(clickListener);
		descriptionTv.setOnClickListener(clickListener);
		replenishToggleView.setOnClickListener(clickListener);
		switchView.setOnClickListener(clickListener);
		addBookView.setOnClickListener(clickListener);
		// Caps the name at 15 characters.
		Util.limitInputLength(nameEdit, 15);
		Util.limitInputLength(descriptionTv, 1000);
		introduceEdit.setOnTouchListener(new DisallowInterceptTouchListener(this));
		listView.setOnScrollStateListener(new DetailEditHideKeyboardListener(this));
	}

	@Override
	protected void initReplenishPart() {
		super.initReplenishPart();
		// Called after super.initReplenishPart, so every header view lookup below runs against
		// this newly inflated layout.
		headerView = View.inflate(APP.getAppContext(), R.layout.booklist_detail_edit_head, null);
		collectNumView = (TextView) headerView.findViewById(R.id.booklist_collect_num_tv);
		commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
		commentNumView = (TextView) headerView.findViewById(R.id.booklist_comment_num_tv);
		likeNumView = (TextView) headerView.findViewById(R.id.booklist_like_num_tv);
		tagsTv = (TextView) headerView.findViewById(R.id.booklist_tag_tv);
		userNameTv = (TextView) headerView.findViewById(R.id.booklist_username_tv);
		levelTv = (TextView) headerView.findViewById(R.id.booklist_user_level_tv);

		nameView = (TextView) headerView.findViewById(R.id.booklist_name_tv);
		descriptionTv = (TextView) headerView.findViewById(R.id.booklist_intruduce_tv);
		askBookListView = (TextView) headerView.findViewById(R.id.ask_booklist_tv);
		createTimeTv = (TextView) headerView.findViewById(R.id.booklist_time_tv);

		addBookView = (TextView) headerView.findViewById(R.id.add_book);
		switchView = (ImageView) headerView.findViewById(R.id.booklist_switch_iv);
		replenishToggleView = (TextView) headerView.findViewById(R.id.booklist_replenish_toggle_tv);
		// Looked up in the activity's own layout, not in the header.
		bottomView = findViewById(R.id.booklist_bottom_replenish);
		nameEdit = (EditText) headerView.findViewById(R.id.booklist_name_etv);
		introduceEdit = (EditText) headerView.findViewById(R.id.booklist_intruduce_etv);

		listView.addHeaderView(headerView);
		setToggleIcon(R.drawable.booklist_replenish_close);
		listView.setAdapter(null);
	}

	/**
	 * Shows the icon as a 20dp drawable above the text, and uses three spaces as the text so the
	 * view keeps a text line.
	 */
	void setToggleIcon(int resId) {
		Bitmap bitmapToggle = VolleyLoader.getInstance().get(APP.getAppContext(), resId);
		BitmapDrawable toggleIcon = new BitmapDrawable(bitmapToggle);
		int size = Util.dipToPixel2(getApplicationContext(), 20);
		// setCompoundDrawables uses the bounds the drawable already has, so the bounds must be set
		// first or the icon would have zero size.
		toggleIcon.setBounds(0, 0, size, size);
		replenishToggleView.setGravity(Gravity.CENTER_VERTICAL);
		replenishToggleView.setText("   ");
		replenishToggleView.setCompoundDrawables(null, toggleIcon, null, null);

	}

	/**
	 * Starts with an empty BookListInfo2, so bookListDetail is never null after a call, even when
	 * msg is not OK or parsing fails; a missing key throws JSONException and is only logged, which
	 * can leave the info partly filled.
	 */
	void parseBookListDetail(String responseText) {
		bookListDetail = new BookListInfo2();
		try {
			JSONObject response = new JSONObject(responseText);
			String stateCode = response.getString("msg");
			if ("OK".equalsIgnoreCase(stateCode)) {
				JSONObject body = response.getJSONObject("body");
				bookListDetail = BookListJsonParser.parseBookListInfo(body);
				if (bookListDetail != null){
					owner = bookListDetail.info.owner;
					totalCount = bookListDetail.info.total;
					JSONArray allBookItems = body.getJSONArray("books");
					bookListDetail.bookItems = BookListJsonParser.parseBookListItems(allBookItems);

					JSONObject recommendationObject = body.getJSONObject("addition_books");
					// optInt gives 0 when total is missing, while getJSONObject and getJSONArray
					// throw instead.
					bookListDetail.info.additionTotal = recommendationObject.optInt("total");
					JSONArray recommendationArray = recommendationObject.getJSONArray("addition_books");
					bookListDetail.additionBooks = BookListJsonParser.parseAdditionBookList(recommendationArray);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Posts DetailRefreshRunnable to the UI thread, so callers do not need to be on that thread.
	 */
	final void refreshUi() {
		this.runOnUiThread(new DetailRefreshRunnable(this));
	}

	public Status getStatus() {
		return status;
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.booklist_detail_edit);
	}

	@Override
	protected void loadFromNetwork() {
		// The BookListApi is created once and reused on every reload.
		if (api == null) {
			api = new BookListApi();
		}
		api.getBookListDetail(bookListId, "true", loadListener);
	}

	/**
	 * Works out which view was clicked by comparing object identity with the fields set in
	 * initReplenishPart.
	 */
	@Override
	protected void onViewClick(View view) {
		if (view == loadMoreLayout) {
			// Opening the extra-books screen needs the loaded detail and both the id and the name;
			// if any of them is missing, a network-error toast is shown.
			if (bookListDetail != null && !TextUtils.isEmpty(bookListId) && !TextUtils.isEmpty(bookListName)) {
				BookListNav.openReplenishMore(APP.getCurrActivity(), bookListDetail.info.additionTotal, bookListId,
						bookListName, bookListDetail.info.canAdd);
			} else {
				APP.showToast(R.string.tip_net_error);
			}
		} else if (view == nameView || view == descriptionTv) {
			showBookListInfoEditWindow();
		} else if (view == commentLayout) {
			if (bookListDetail != null && !TextUtils.isEmpty(bookListId)) {
				BookListCommentNav.openBookListComments(this, bookListId, bookListDetail.info.name, bookListDetail.info.canAdd);
			} else {
				APP.showToast(R.string.tip_net_error);
			}
		} else if (view == noNetView) {
			// A net type of -1 is taken to mean no connection, so a toast is shown and no request
			// is made.
			if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
				APP.showToast(R.string.booklist_nonet_toast);
			} else {
				loadFromNetwork();
			}
		} else if (view == switchView) {
			showSwitchPopup(switchView, APP.getString(R.string.booklist_detail_for_self),
					APP.getString(R.string.booklist_detail_for_all));
		} else if (view == replenishToggleView) {
			showSwitchPopup(replenishToggleView, APP.getString(R.string.booklist_detail_close),
					APP.getString(R.string.booklist_detail_open));
		} else if (view == addBookView) {
			// Request code 4358 is the one onActivityResult matches to refresh the list after
			// books are added.
			openAddBook(2, 4358);
		}
	}

	/**
	 * Does nothing until detail has loaded; otherwise it opens the window in type 1, prefilled
	 * with the shown name and with the stored description, using an empty string when the
	 * description is null or empty.
	 */
	private void showBookListInfoEditWindow() {
		if (bookListDetail == null) {
			return;
		}
		setGuestureEnable(false);
		WindowBookListEdit view = new WindowBookListEdit(this);
		view.setCurrentType(1);
		if (nameView.getText() != null) {
			view.setBookListName(nameView.getText().toString());
		}
		String intruduce = bookListDetail.info.description;
		if (TextUtils.isEmpty(intruduce)) {
			view.setIntruduce("");
		} else {
			view.setIntruduce(intruduce);
		}
		view.setIBookListClickListener(new BookListEditClickListener(this, view));
		mControl.show(900000010, view);
	}

	/**
	 * Order matters here: the flags and adapter mode are set first, then switchToNormalStatus
	 * restores the views, the loading reset is posted, and only then are the model and header text
	 * updated.
	 */
	final void onUpdateSuccess(String name, String intruduce) {
		this.sDataChanged = true;
		setAdapterEditMode(true);
		this.switchToNormalStatus();
		this.getHandler().post(new ResetLoadingRunnable(this));
		bookListDetail.info.name = name;
		bookListDetail.info.description = intruduce;
		nameView.setText(name);
		setIntroduceText(intruduce);
		APP.showToast(APP.getString(R.string.booklist_detail_update_sucess));
	}

	void setIntroduceText(String intruduce) {
		// An empty introduction shows the "add description" prompt in the accent color; any other
		// text is shown in the primary color.
		if (TextUtils.isEmpty(intruduce)) {
			descriptionTv.setText(APP.getString(R.string.booklist_detail_add_description));
			descriptionTv.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
		} else {
			descriptionTv.setText(intruduce);
			descriptionTv.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
		}
		descriptionTv.getViewTreeObserver().addOnGlobalLayoutListener(new EllipsizeLayoutListener(this));
	}

	void submitBookListUpdate(String newBookListName, String editDesc) {
		// Drops the call silently while a request is in flight or when checkNetworkError reports a
		// problem.
		if (requesting || BookListUtil.checkNetworkError()) {
			return;
		}
		if (bookListDetail == null) {
			APP.showToast(R.string.tip_net_error);
			return;
		}
		requesting = true;
		// A field equal to the stored value is sent as null, so only changed fields go to the
		// server; a null stored name or description counts as differing from a non-null one.
		String bkName = TextUtils.equals(bookListDetail.info.name, newBookListName) ? null : newBookListName;
		String bkDesc = TextUtils.equals(bookListDetail.info.description, editDesc) ? null : editDesc;
		// For example, with a stored name "A" and description "old" edited to "A" and "new", the
		// name is sent as null and the description as "new", while the callback still receives
		// both full values.
		BookListApi api = new BookListApi();
		api.updateBookListInfoWithBooks(bkName, bkDesc, bookListDetail, new BookListUpdateCallback(this, newBookListName, editDesc));
	}

	private void updateMenuVisibility() {
		if (bookListDetail == null) {
			return;
		}
		// The share menu is shown only when isPublic equals "public" in any case; nothing changes
		// when the detail or the menu view is missing.
		if ("public".equalsIgnoreCase(bookListDetail.info.isPublic)) {
			if (moreMenu != null && moreMenu.getMenuView() != null) {
				moreMenu.getMenuView().setVisibility(View.VISIBLE);
			}
		} else {
			if (moreMenu != null && moreMenu.getMenuView() != null)
				moreMenu.getMenuView().setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// Back is always consumed here and handled by handleBackPress.
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void handleBackPress() {
		// A first back press closes the open edit window; a back press with no window open
		// finishes the activity.
		if (mControl != null && mControl.isShowing(900000010)) {
			dismissEditWindowAsync();
		} else {
			finish();
		}
	}

	final void dismissEditWindowAsync() {
		// Runs EnableGestureTask on the UI thread instead of working on the window directly.
		runOnUiThread(new EnableGestureTask(this));
	}

	void setAdapterEditMode(boolean isEditMode) {
		if (adapter != null) {
			adapter.setRecommendEnabled(isEditMode);
		}
	}

	/**
	 * The width is the wider of the two labels at 12sp plus 15dp of padding on each side, with a
	 * floor of 100dp. For example, at density 2 with labels of 60px and 80px, 80 + 60 = 140px,
	 * which is below 200px, so the popup is 200px wide.
	 */
	private void showSwitchPopup(View anchorView, String textClose, String textOpen) {
		Paint paint = new Paint();
		paint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0F));
		float width = Math.max(paint.measureText(textClose), paint.measureText(textOpen))
				+ Util.dipToPixel(APP.getAppContext(), 15.0F) * 2;
		width = Math.max(width, Util.dipToPixel(APP.getAppContext(), 100.0F));
		// showAsDropDown places the popup below the anchor, so shifting it up by the anchor's
		// height lines up its top with the anchor's top.
		int yOffset = -anchorView.getMeasuredHeight();
		int layoutId = R.layout.booklist_detail_pop_switch;
		// In night mode the popup uses the night variant of the layout.
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			layoutId = R.layout.booklist_detail_pop_switch_night;
		}
		SwitchPopupView popup = new SwitchPopupView(BasePopWindow.inflateView(IreaderApplication.getInstance(), layoutId),
				(int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setCloseText(textClose);
		popup.setOpenText(textOpen);
		popup.setSwitchListener(new PrivacyOptionListener(this, popup, anchorView));
		try {
			popup.showAsDropDown(anchorView, 0, yOffset);
		} catch (Exception ex) {
			// 弹窗显示失败时忽略
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// While a guide is showing, back dismisses every guide and is consumed here, before
		// onKeyDown can see it.
		if (guideHelper != null && guideHelper.isShowing()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				guideHelper.dismissAll();
				result = true;
				return result;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private GuideManager guideHelper;

	@Override
	protected String getSourceTitle() {
		return "true";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Matches the request code that openAddBook is given in onViewClick.
			case 4358:
				sDataChanged = true;
				sShouldSetResult = true;
				// After books are added, the load state is reset and the toolbar title restored so
				// the new contents are fetched again.
				resetLoadState();
				assembleToolbar();
				break;
		}
	}

	@Override
	public void finish() {
		// sShouldSetResult wins over the share result; when neither branch applies, no result is
		// set.
		if (sShouldSetResult) {
			setResult(4359);
		} else if (menuClickCount % 2 == 1 && bookListDetail!= null){
			Intent intent = new Intent();
			intent.putExtra("canShare",bookListDetail.info.isPublic);
			// Passes the list's isPublic value back under the canShare key with code 4361.
			setResult(4361, intent);
		}
		super.finish();
	}

	@Override
	public void assembleToolbar() {
		// The title is reset on every call, but the menu and the play view are built only once,
		// because onActivityResult calls this method again.
		mToolbar.setTitle(R.string.booklist_detail_edit);
		if (playTrendsView != null) {
			return;
		}
		mToolbar.inflateMenu(R.menu.menu_booklistdetail_edit);
		playTrendsView = new PlayTrendsView(this);
		playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
				getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
				getResources()
						.getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
		playTrendsView.setApplyTheme(false);
		playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
		playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
		int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
		playTrendsView.setPadding(padding, padding, padding, padding);
		mToolbar.addEndView(playTrendsView);
		// Registers the view with AudioPlayEntryUtils after it is added to the toolbar.
		AudioPlayEntryUtils.registerView(playTrendsView);
	}

	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		// Quick repeated taps are consumed without action; any other menu item tap starts sharing.
		if (Util.inQuickClick()) {
			return true;
		}
		shareBookList();
		return super.onToolMenuItemClick(item);
	}

	@Override
	public void onNavigationClick(View v) {
		// The toolbar's back arrow behaves the same as the back key.
		handleBackPress();
	}
}
