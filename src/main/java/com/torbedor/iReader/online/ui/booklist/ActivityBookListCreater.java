/*
 * Activity with two book-list creation screens, chosen by an int extra: a local screen that builds
 * a list from the stored books of one classification, and a request screen that takes a name and a
 * description. onCreate reads the type, loads classification names from the database, wires
 * listener objects that each receive this activity, and shows the matching panel or finishes.
 * Local submissions go through submitBookList, which uses the submitting flag and wraps the
 * caller's callback for BookListManager. Request submissions go through createRemoteBookList.
 * Package-private fields are left open so those listener classes can read and change the views and
 * state.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.entry.AudioPlayEntryUtils;
import booklist.BookListManager;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ActivityBookListCreater extends ActivityBase {

    public static final String CREATE_TYPE_KEY = "CreateType";

    /**
     * Accepted values of createType; any other value makes onCreate finish the activity.
     */
    public static final int TYPE_LOCAL = 0;

    public static final int TYPE_REQUEST = 1;

    /**
     * Stays at its default 0, TYPE_LOCAL, when getIntent returns null and no saved state exists; a
     * present intent without the extra yields -1 instead.
     */
    private int createType;

    // create local book list
    private View createBookListView;
    ListView folderList;

    private View autoCreateView;
    private View autoEmptyView;
    private TextView submitView;
    EditText inputView;
    View clearView;
    TextView promptView;
    /**
     * Starts as an empty array, so the length checks in onCreate never meet null even when the
     * database returns nothing.
     */
    String[] classifyNames = new String[]{};
    private String searchText = "";

    /**
     * Must be filled before refreshFolderItem runs, since that method calls remove and add on it
     * directly.
     */
    ArrayList<FolderItem> folderItems = null;

    // request book list
    private View requestBookListView;
    EditText nameInputView;
    EditText descriptionInputView;
    private TextView requestSubmitView;

    private PlayTrendsView mPlayTrendsView;

    /**
     * Set true just before the create request goes out; while it is true, submitBookList sends no
     * further request.
     */
    boolean submitting = false;

    /**
     * One watcher instance, attached to inputView in onCreate.
     */
    private TextWatcher textWatcher = new InputTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks a missing extra, which the next check and the default switch branch both depend
        // on.
        if (null != intent)
            createType = intent.getIntExtra(CREATE_TYPE_KEY, -1);
        // The saved state is consulted only when the intent gave no usable type.
        if (createType == -1 && null != savedInstanceState)
            createType = savedInstanceState.getInt(CREATE_TYPE_KEY);
        setContentView(R.layout.book_list__create_book_list_view);

        LinkedList<String> list = DBAdapter.getInstance().queryAllClassfy();
        if (null != list && !list.isEmpty())
            classifyNames = list.toArray(new String[0]);

        // With no classifications the soft keyboard is shown on entry; otherwise it starts hidden.
        if (classifyNames.length == 0) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        createBookListView = findViewById(R.id.book_list__create_book_list_view__create_book_list);
        inputView = (EditText) createBookListView.findViewById(R.id.book_list__create_manipulative__input_view);
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnEditorActionListener(new CreateEditorActionListener(this));
        inputView.setOnTouchListener(new GestureToggleTouchListener(this));
        clearView = createBookListView.findViewById(R.id.book_list__create_manipulative__clear_view);
        clearView.setOnClickListener(new ClearInputClickListener(this));
        promptView = (TextView) createBookListView.findViewById(R.id.booklist_filter_prompt_create_booklist);
        submitView = (TextView) createBookListView.findViewById(R.id.book_list__create_manipulative__submit_view);
        submitView.setOnClickListener(new CreateClickListener(this));

        autoCreateView = findViewById(R.id.book_list__create_book_list_view__create_auto);
        autoEmptyView = findViewById(R.id.book_list__create_book_list_view__create_auto_empty);
        // The folder list sits inside the local creation panel, not at the activity root.
        folderList = (ListView) createBookListView.findViewById(R.id.book_list__create_book_list_view__folder_list);
        folderList.setOnItemClickListener(new AutoCreateItemClickListener(this));
        folderList.setAdapter(new AutoCreateAdapter(this));
        requestBookListView = findViewById(R.id.book_list__create_book_list_view__request_book_list);
        nameInputView = (EditText) requestBookListView.findViewById(R.id.book_list__request_book_list_view__name_input_view);
        descriptionInputView = (EditText) requestBookListView.findViewById(R.id.book_list__request_book_list_view__description_input_view);
        requestSubmitView = (TextView) requestBookListView.findViewById(R.id.book_list__request_book_list_view__submit);
        requestSubmitView.setOnClickListener(new CreateWithNameClickListener(this));
        requestBookListView.findViewById(R.id.book_list__request_book_list_view__cancel).setOnClickListener(new CloseClickListener(this));
        switch (createType) {
            case TYPE_LOCAL:
                createBookListView.setVisibility(View.VISIBLE);
                autoCreateView.setVisibility(View.VISIBLE);
                autoEmptyView.setVisibility(View.GONE);
                // An empty classification list swaps the auto-create view for its empty-state
                // view.
                if (classifyNames.length == 0) {
                    autoCreateView.setVisibility(View.GONE);
                    autoEmptyView.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_REQUEST:
                requestBookListView.setVisibility(View.VISIBLE);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Does nothing for a null view; otherwise sets the text and makes the view visible.
     */
    void showText(TextView view, String text) {
        if (null != view) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

    /**
     * For a local list, the stored book IDs of the classification are fetched first; if there are
     * none, a toast is shown and the method returns before any dialog appears. A remote list sends
     * an empty ID array. Both kinds pass 1 as the type to createBookList, along with an empty
     * description.
     */
    final void submitBookList(String name, String classfyName, final boolean local, final CreateCallback c) {
        String[] localBookIds = new String[]{};
        if (local) {
            localBookIds = DBAdapter.getInstance().queryStoreBookIdsByClass(classfyName);
            if (null == localBookIds || localBookIds.length == 0) {
                APP.showToast(R.string.book_list__general__local_book_can_not_create_book_list);
                return;
            }
        }
        // The dialog is shown before the submitting check, so it also appears when a request is
        // already pending.
        APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        if (!submitting) {
            if (!local) {
                BEvent.event("hBklist_submit");
            }
            submitting = true;
            BookListManager.getInstance().createBookList(1, name, "", localBookIds, new CreateCallbackImpl(this, c, local, name));
        }
    }

    /**
     * Because FolderItem equality compares only id, remove drops the existing item with that id,
     * and the new item is appended at the end. For example, refreshing id 3 with "Novels" removes
     * the old id-3 item and adds a new one whose position and sortOrder are both 3.
     */
    void refreshFolderItem(String name, int id) {
        // replace the item with the same id and refresh the folder list
        BaseAdapter folderListAdapter = (BaseAdapter) folderList.getAdapter();
        FolderItem t = new FolderItem();
        t.title = name;
        t.id = id;
        t.position = id;
        t.sortOrder = id;
        folderItems.remove(t);
        folderItems.add(t);

        folderListAdapter.notifyDataSetChanged();

    }


    /**
     * Uses type 2 with no book IDs and a result callback built only from this activity, unlike the
     * local path.
     */
    void createRemoteBookList(String name, String description) {
        String[] localBookIds = new String[]{};
        BookListManager.getInstance().createBookList(2, name, description, localBookIds, new EmptyCreateCallback(this));
    }

    /**
     * Puts a play-trend view at the end of the toolbar, sized from three dimension resources and
     * tinted with the theme title color. It is then registered with AudioPlayEntryUtils.
     */
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.book_list_add_to_book_list_dialog__create_new);
        mPlayTrendsView = new PlayTrendsView(ActivityBookListCreater.this);
        int mRight = getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long);
        int mInset = getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad);
        int mMaxWidthD3 = getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf);
        mPlayTrendsView.setViewCustom(mRight, mInset, mMaxWidthD3);
        mPlayTrendsView.setApplyTheme(false);
        mPlayTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        mPlayTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
        mPlayTrendsView.setPadding(padding, padding, padding, padding);
        mToolbar.addEndView(mPlayTrendsView);
        AudioPlayEntryUtils.registerView(mPlayTrendsView);
    }

    /**
     * Receives a result code with a string, then onComplete.
     */
    interface CreateCallback {
        void onResult(int resultCode, String t);

        void onComplete();
    }

    /**
     * Entry shown in the folder list; equality uses only id, which is what lets refreshFolderItem
     * replace an entry by id.
     */
    public class FolderItem {

        int sortOrder = -1;
        int position = -1;

        /**
         * Default title comes from a string resource, read when the item is constructed.
         */
        String title = APP.getString(R.string.booklist_detail_filter_prompt);
        int id = -1;

        @Override
        public boolean equals(Object o) {
            FolderItem t = (FolderItem) o;
            return id == t.id;
        }
    }
}
