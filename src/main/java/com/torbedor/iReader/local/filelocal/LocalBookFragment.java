/*
 * Shows local book files in a two-page view pager, with scanned book files on page 0 and a storage
 * directory browser on page 1, plus a search overlay, a bottom selection bar and a Wi-Fi sending
 * mode. onCreateView reads the arguments and builds the views. setFileExtensions must run next: it
 * creates the storage state and adapters in initData, attaches listeners, and starts or awaits the
 * background index scan. The shared fields tabIndex, storageEntry and rootPath, the selection
 * counters, and the fileItems, shelfItems and searchResults lists are read by nearly every method.
 * onResume reconciles books opened from a list, and onDestroy saves the current directory for the
 * next visit.
 */
package com.torbedor.iReader.local.filelocal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookShelfDialogs;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.FileScanTask;
import com.torbedor.iReader.local.fileindex.GridLabelDialog;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.office.OfficeManager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LocalBookPresenter;
import com.torbedor.iReader.ui.view.OverScrollListView;
import com.torbedor.iReader.ui.view.widget.base.BasePopWindow;
import com.torbedor.iReader.ui.view.widget.base.ZYMenuPopWindow;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import filebrowser.LocalPathPopup;
import app.book.BookFile;
import config.DataSyncManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Many fields are package-private, and each listener object is constructed with a reference to
 * this fragment, so state here may also be changed from those listener classes.
 */
public class LocalBookFragment extends BaseFragment<LocalBookPresenter> {
    public static final String IS_FROM_WIFISENDBOOK = "IS_FROM_WIFISENDBOOK";
    public static final String WIFI_SERVER_URL = "WIFI_SERVER_URL";
    /**
     * Storage roots from LocalFileUtil, set in initData; loadFileList turns each one into a
     * top-level entry, and a null array leaves the directory list unchanged.
     */
    private String[] storagePaths;
    /**
     * Last search query, kept so the no-result prompt can quote it.
     */
    private String searchKeyword;
    /**
     * Items from the index scan; scanIndex sets this to null, and search, rename and
     * refreshPendingItem work on it.
     */
    ArrayList<LocalFileItem> fileItems;
    /**
     * Entries shown on the directory page, set by loadFileList to the storage-root list.
     */
    ArrayList<app.book.LocalFileItem> shelfItems;
    /**
     * Search hits, reused across queries: cleared rather than reallocated once it exists.
     */
    ArrayList<LocalFileItem> searchResults;

    /**
     * Storage root that display names are made relative to; an empty value goes with the root-list
     * state, and onDestroy persists it as LastlocalRootPath.
     */
    String rootPath = "";
    /**
     * Current directory: selected true means the storage-root list is shown, displayPath is the
     * absolute directory and displayName is the text after the storage label.
     */
    StorageEntry storageEntry;
    /**
     * One-shot flags consumed by refreshPendingItem on resume; openBookFile sets
     * pendingFileRefresh after handing an office file to OfficeManager.
     */
    boolean pendingIndexRefresh = false;
    boolean pendingFileRefresh = false;
    /**
     * 0 for the index page and 1 for the directory page, taken from the "tab" argument and used as
     * the pager position.
     */
    int tabIndex;
    String bookName;
    private View fileListPage;
    private View indexListPage;
    FileLocalListView fileListView;
    FileIndexListView indexListView;
    TextView loadingView;
    FileIndexAdapter indexAdapter;
    FileIndexAdapter searchAdapter;
    FileListAdapter fileAdapter;
    /**
     * Set once setFileExtensions has run; the search menu item refuses to open before that.
     */
    private boolean loaded;
    View wifiSendingView;

    TextView pathView;
    private TextView backView;
    private LinearLayout fastHeadLayout;

    /**
     * Both menu dialogs are created on first use and then reused for later calls.
     */
    NameMenu nameMenu;
    ZYDialog nameMenuDialog;
    SortMenu sortMenu;
    ZYDialog sortMenuDialog;
    private boolean searchMode;
    EditText searchEdit;
    private TextView promptView;
    TextView titleView;
    ZYViewPager viewPager;
    View searchLayout;
    private TextView searchToBookcityView;
    /**
     * Repeating arrow animation shown while Wi-Fi sending is in progress; it is null when idle and
     * is cancelled once progress passes total.
     */
    private ValueAnimator sendingAnimator;

    ProgressDialogHelper progressHelper;
    GridLabelDialog indexLabelDialog;
    GridLabelDialog fileLabelDialog;
    private View searchTextView;
    /**
     * Cached selection counts for each page, rewritten by countSelected and by message 808 in
     * handleMessage.
     */
    int indexSelectedCount;
    int fileSelectedCount;
    OverScrollListView searchListView;
    private InputMethodManager inputMethodManager;
    BottomNavigationLayout bottomLayout;
    private View notFoundView;
    View notResultView;

    private String[] initialPaths;
    ImageView searchClearButton;
    View maskView;

    /**
     * Item last picked on each page, used by the context menu, by rename and by
     * refreshPendingItem.
     */
    LocalFileItem selectedIndexItem;
    app.book.LocalFileItem selectedFileItem;

    /**
     * The presenter must exist before onCreateView, because initViews already asks it whether the
     * fragment runs in Wi-Fi mode.
     */
    public LocalBookFragment() {
        setPresenter(new LocalBookPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent and returned as the fragment root.
        View fragmentLayout = inflater.inflate(R.layout.file_browser_list_search, null);
        Bundle args = getArguments();
        if (args != null) {
            tabIndex = args.getInt("tab", 0);
            // A non-empty "Path" argument is written to the LastlocalNewPath preference, so
            // initData later opens that directory.
            String path = args.getString("Path");
            if (!TextUtils.isEmpty(path)) {
                SPHelper.getInstance().setString("LastlocalNewPath", path);
            }
            // A missing BookName becomes an empty string before FileListAdapter receives it in
            // initData.
            bookName = args.getString("BookName");
            if (TextUtils.isEmpty(bookName)) {
                bookName = "";
            }
        }
        progressHelper = new ProgressDialogHelper(getActivity());
        initViews(fragmentLayout);
        return fragmentLayout;
    }

    /**
     * Entry point once the presenter knows the file extensions to index. If a background scan is already running, only the
     * loading state is shown and the scan listener set in bindListeners delivers the result;
     * otherwise a fresh index scan starts. The directory tab loads the storage-root list when
     * selected is true, or else rescans the remembered directory.
     */
    public void setFileExtensions(String[] paths) {
        // loaded is set before anything else so the search menu works from here on; initData must
        // precede bindListeners and the branches below, because it creates storageEntry and the
        // adapters they use.
        loaded = true;
        initData(paths);
        bindListeners();
        // FileScanTask.scanning is shared static state, so a scan started by an earlier instance
        // is awaited rather than restarted.
        if (FileScanTask.scanning) {
            loadingView.setVisibility(View.VISIBLE);
            notResultView.setVisibility(View.INVISIBLE);
            indexListView.setVisibility(View.INVISIBLE);
        } else {
            scanIndex(paths);
        }
        // In Wi-Fi mode only the index page is filled and the directory page is never loaded.
        if (!mPresenter.isFromWifi()) {
            if (storageEntry.selected) {
                loadFileList();
            } else {
                scanCurrentDirectory(false);
            }
        }
    }

    private void initViews(View root) {
        viewPager = (ZYViewPager) root.findViewById(R.id.viewpager);
        bottomLayout = (BottomNavigationLayout) root.findViewById(R.id.llBottom);

        // Both pages are inflated by hand here and handed to the view pager later, in initData.
        indexListPage = View.inflate(getActivity(), R.layout.file_browser_one, null);
        fileListPage = View.inflate(getActivity(), R.layout.file_browser_two, null);

        fileListView = (FileLocalListView) fileListPage.findViewById(R.id.file_browser_list_id);
        fileListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        notResultView = indexListPage.findViewById(R.id.llNotResult);
        notResultView.setVisibility(View.INVISIBLE);

        fastHeadLayout = (LinearLayout) fileListPage.findViewById(R.id.file_local_head_fast);

        pathView = (TextView) fileListPage.findViewById(R.id.local_path);
        backView = (TextView) fileListPage.findViewById(R.id.local_back);

        indexListView = (FileIndexListView) indexListPage.findViewById(R.id.file_browser_list_id);

        // The index list gets a different edge state in Wi-Fi mode than in normal mode.
        if (mPresenter.isFromWifi()) {
            indexListView.setEdgeState(0);
        } else {
            indexListView.setEdgeState(2);
        }

        indexListView.setBottomDrawable(new ColorDrawable(Color.parseColor("#F5F5F5")));
        indexListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        indexListView.dampDelta(mPresenter.getSortType(1));
        loadingView = (TextView) indexListPage.findViewById(R.id.tvLoading);

        promptView = (TextView) root.findViewById(R.id.tv_prompt);
        searchToBookcityView = (TextView) root.findViewById(R.id.bt_search_to_bookcity);
        searchLayout = root.findViewById(R.id.search_layout);

        // With a gradient window background the search bar is made fully transparent, so the
        // gradient shows through; otherwise it uses the title bar drawable.
        if (!ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {
            searchLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        } else {
            searchLayout.setBackgroundColor(0);
        }

        // Below API level 16 the search bar stays invisible.
        if (Build.VERSION.SDK_INT < 16) {
            searchLayout.setVisibility(View.INVISIBLE);
        }

        searchListView = (OverScrollListView) root.findViewById(R.id.lv_search_books);
        searchListView.setEdgeState(2);
        wifiSendingView = root.findViewById(R.id.wifi_sending);
        ZYToolbar titleBar = (ZYToolbar) root.findViewById(R.id.titlebar_stub);
        titleBar.setStatusBarPadding(getIsImmersive());
        notFoundView = root.findViewById(R.id.llNotResult);

        // Wi-Fi mode hides delete, relabels the add button as send and turns off the cover
        // gesture; only outside this mode are context menus registered, so onCreateContextMenu
        // never runs in Wi-Fi mode.
        if (mPresenter.isFromWifi()) {
            bottomLayout.getDeleteView().setVisibility(View.GONE);
            bottomLayout.getAddToShelfView().setText(R.string.wifi_client_send_book);
            getCoverFragmentManager().setGuestureEnable(false);
        } else {
            searchToBookcityView.setVisibility(View.VISIBLE);
            registerForContextMenu(fileListView);
            registerForContextMenu(indexListView);
        }
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.inflateMenu(R.menu.menu_local);
        titleView = (TextView) mToolbar.findViewById(R.id.toolbar_title_id);
        titleView.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_edit_id);

        // Setting the cursor color may throw, so any Throwable is printed and ignored, leaving the
        // default cursor.
        try {
            Util.setCursorColor(searchEdit, ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
        } catch (Throwable e2) {
            e2.printStackTrace();
        }

        searchClearButton = (ImageView) findViewById(R.id.search_clear_btn);
        // The clear button starts hidden; it is wired to ClearTextClickListener.
        searchClearButton.setVisibility(View.GONE);
        searchClearButton.setOnClickListener(new ClearTextClickListener(this));
        searchTextView = findViewById(R.id.search_tv);
        searchTextView.setOnClickListener(new SearchButtonClickListener(this));
        // Wi-Fi mode gets a fixed title with no drawables and no click handling; otherwise the
        // title follows tabIndex and is clickable.
        if (mPresenter.isFromWifi()) {
            titleView.setText("文件目录");
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getTitleForTab(tabIndex));
            titleView.setOnClickListener(new TitleClickListener(this));
        }
    }

    @Override
    public void onNavigationClick(View v) {
        // Order matters: an open search bar is closed first, then Wi-Fi mode asks before leaving,
        // and only otherwise does the screen finish.
        if (searchMode) {
            hideSearchBar();
        } else if (mPresenter.isFromWifi()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_local_search_id:
                // Search opens only when no scan is running and setFileExtensions has run; a quick
                // repeat tap is swallowed by returning true.
                if (!FileScanTask.scanning && loaded) {
                    if (Util.inQuickClick()) {
                        return true;
                    }
                    // Wi-Fi mode also logs a click event for the search action.
                    if (mPresenter.isFromWifi()) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "directory");
                        params.put("page_name", "文件目录");
                        params.put("cli_res_type", "search");
                        BEvent.clickEvent(params, true, null);
                    }
                    showSearchBar();
                } else {
                    APP.showToast(APP.getString(R.string.file_scaning));
                }
                return true;
            case R.id.menu_local_sort_id:
                // The sort action logs a click event in Wi-Fi mode, then onMenuOpened toggles the
                // sort dialog.
                if (mPresenter.isFromWifi()) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "directory");
                    params.put("page_name", "文件目录");
                    params.put("cli_res_type", "sort");
                    params.put("cli_res_name", "排序icon");
                    BEvent.clickEvent(params, true, null);
                }
                onMenuOpened();
                return true;
            default:
                return super.onToolMenuItemClick(item);
        }
    }

    private void bindListeners() {
        // The scan listener is static, so each call replaces any earlier one; onDestroy clears it.
        FileScanTask.setScanListener(new FileLoadCallback(this));
        backView.setOnClickListener(new BackClickListener(this));
        pathView.setOnClickListener(new PathClickListener(this));
        // Item clicks and long clicks on the directory list are attached only outside Wi-Fi mode.
        if (!mPresenter.isFromWifi()) {
            fileListView.setOnItemClickListener(new FileItemClickListener(this));
        }
        if (!mPresenter.isFromWifi()) {
            fileListView.setOnItemLongClickListener(new FileItemLongClickListener(this));
        }
        fileListView.setClickListener(new FolderPopupListener(this));
        indexListView.setOnItemClickListener(new IndexItemClickListener(this));
        indexListView.setOnScrollListener(new ListScrollListener(this));
        fileListView.setOnScrollListener(new ListScrollListener2(this));
        if (!mPresenter.isFromWifi()) {
            indexListView.setOnItemLongClickListener(new FileLongClickListener(this));
        }
        indexListView.setListener(new ShowLetterDialogListener(this));
        bottomLayout.setActionClickListener(new ToolbarClickListener(this));
        searchToBookcityView.setOnClickListener(new SearchSubmitListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        if (!mPresenter.isFromWifi()) {
            searchListView.setOnItemClickListener(new BookItemClickListener(this));
        }
        searchListView.setOnScrollListener(new LocalBookScrollListener(this));
        wifiSendingView.setOnClickListener(new PresenterClickListener(this));
    }

    private void initData(String[] paths) {
        storagePaths = LocalFileUtil.getStoragePaths();
        storageEntry = new StorageEntry();

        // Defaults apply when nothing was saved: the book directory as the starting path and
        // external storage as the root.
        String lastPath = SPHelper.getInstance().getString("LastlocalNewPath", PATH.getBookDir());
        rootPath = SPHelper.getInstance().getString("LastlocalRootPath", Environment.getExternalStorageDirectory().toString());

        // Wi-Fi mode always starts at the saved root instead of the last directory.
        if (mPresenter.isFromWifi()) {
            lastPath = rootPath;
        }

        // A readable start directory is shown relative to rootPath; if relativePath throws, or the
        // directory is unreadable, the state falls back to the storage-root list with rootPath
        // emptied.
        if (LocalFileUtil.isReadableDir(lastPath)) {
            if (TextUtils.isEmpty(rootPath)) {
                rootPath = Environment.getExternalStorageDirectory().toString();
            }

            try {
                String displayName = LocalFileUtil.relativePath(rootPath, lastPath);
                storageEntry.displayName = displayName;
                storageEntry.selected = false;
                storageEntry.displayPath = lastPath;
            } catch (Throwable th) {
                storageEntry.displayName = File.separator;
                storageEntry.selected = true;
                storageEntry.displayPath = "";
                rootPath = "";
            }
        } else {
            storageEntry.displayName = File.separator;
            storageEntry.selected = true;
            storageEntry.displayPath = "";
            rootPath = "";
        }

        // The label is a grey storage-card prefix followed by the current display name, rendered
        // as HTML.
        pathView.setText(Html.fromHtml(String.format("<font color=#666666>" + StorageEntry.storageCardLabel + "</font>") + storageEntry.displayName));

        initialPaths = paths;
        // Page order is fixed: index page at position 0 and directory page at 1, matching
        // tabIndex; swiping is disabled and both pages stay alive.
        ArrayList<View> views = new ArrayList<>();
        views.add(indexListPage);
        views.add(fileListPage);
        LocalBookAdapterViewPager viewPagerAdapter = new LocalBookAdapterViewPager(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(tabIndex);
        viewPager.setScrollIndex(tabIndex);

        // Both adapters start with no items; the scans fill them later.
        fileAdapter = new FileListAdapter(getActivity(), getHandler(), null, bookName);
        fileListView.setAdapter(fileAdapter);
        indexAdapter = new FileIndexAdapter(getActivity(), null, getHandler(), 0, mPresenter);
        indexListView.setAdapter(indexAdapter);
    }

    public CharSequence getTitleForTab(int tab) {
        // showNameMenu compares against these strings, so tab 0 maps to the right-menu text and
        // tab 1 to the left-menu text.
        switch (tab) {
            case 0:
                return APP.getString(R.string.local_book_bar_menu_right);
            case 1:
                return APP.getString(R.string.local_book_bar_menu_left);
            default:
                return "";
        }
    }

    @Override
    public void onThemeChanged(boolean isReLayout) {
        super.onThemeChanged(isReLayout);
    }

    final void updateBottomBar() {
        // The displayed count is capped: for example, 1500 selected shows "999" with both buttons
        // enabled, while zero selected disables them.
        int selectedCount = countSelected();
        if (selectedCount == 0) {
            bottomLayout.setCountText(String.valueOf(0));
            bottomLayout.getAddToShelfView().setEnabled(false);
            bottomLayout.getDeleteView().setEnabled(false);
        } else {
            if (selectedCount > 999) {
                bottomLayout.setCountText(String.valueOf(999));
            } else {
                bottomLayout.setCountText(String.valueOf(selectedCount));
            }
            bottomLayout.getAddToShelfView().setEnabled(true);
            bottomLayout.getDeleteView().setEnabled(true);
        }

        // The select-all text turns into cancel only when every selectable item is selected and at
        // least one exists; with nothing selectable it always reads select-all.
        int totalCount = countSelectable();
        if (totalCount > 0) {
            if (selectedCount == totalCount) {
                bottomLayout.setSelectAllText(APP.getString(R.string.public_cancel_select_all));
            } else {
                bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
            }
        } else {
            bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
        }
    }

    final void refreshTab() {
        switch (tabIndex) {
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    private void refreshOnResume() {
        refreshAll();
    }

    /**
     * Called on every resume. A missing SD card empties both lists, and unready storage zeroes
     * both counters, before the pending book check and the search recount.
     */
    void refreshAll() {
        if (!Util.getSDCardState()) {
            fileAdapter.setItems((ArrayList) null);
            fileAdapter.notifyDataSetChanged();
            indexAdapter.setItems((ArrayList) null);
        }

        if (!StorageUtil.isStorageReady()) {
            fileSelectedCount = 0;
            indexSelectedCount = 0;
            updateBottomBar();
        }

        refreshPendingItem();

        // The search adapter recounts its selection only while the search list is on screen.
        if (searchAdapter != null && searchListView.getVisibility() == View.VISIBLE) {
            searchAdapter.recountSelected();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu follows the current page: on page 0 header rows are ignored.
        switch (tabIndex) {
            case 0:
                if (selectedIndexItem != null && !selectedIndexItem.isHeader()) {
                    showItemMenu(v, indexListView.init(), indexListView.getRawDownY(), true, selectedIndexItem.onShelf);
                    return;
                }
                return;
            case 1:
                // On page 1 open items are ignored, and a long-pressed directory asks to be set as
                // the local path instead of showing the menu.
                if (selectedFileItem != null && !selectedFileItem.isOpen()) {
                    if (selectedFileItem.isDirectory()) {
                        FileLocalManager.getInstance().confirmSetLocalPath(getActivity(), selectedFileItem.getSafePath());
                        return;
                    } else {
                        showItemMenu(v, fileListView.getTouchDownX(), fileListView.getTouchRawY(), false, selectedFileItem.hasCover);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    final void showItemMenu(View v, int downX, int rawY, boolean isIndexList, boolean onShelf) {
        // The popup is 120dp wide; isIndexList tells ItemActionClickListener which page's selected
        // item the chosen action applies to.
        ZYMenuPopWindow pop = new ZYMenuPopWindow(null, Util.dipToPixel2(getActivity(), 120), -2);
        pop.setItems(IMenu.initLocalBookMenu(onShelf));
        pop.setOnItemClickListener(new ItemActionClickListener(this, isIndexList));
        pop.showMenuAt(v, 51, downX, rawY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 803, 804 and 8161 are consumed without action; unlisted codes, and 8160 with
        // arg2 equal to 1, fall through to the base class.
        boolean handled = true;
        switch (msg.what) {
            case 803:
            case 804:
                break;
            case 808:
                // Message 808 carries the directory page's selected count in arg1.
                fileSelectedCount = msg.arg1;
                updateBottomBar();
                break;
            // Message 8160 recounts first; arg2 0 also refreshes the bottom bar, and the keyboard
            // is hidden in every case.
            case 8160:
                countSelected();
                int action = msg.arg2;
                if (action == 0) {
                    updateBottomBar();
                } else if (action == 1) {
                    // left to the base class as well
                    handled = false;
                }
                hideSoftKeyboard();
                break;
            case 8161:
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.handleMessage(msg);
    }

    void scanCurrentDirectory(boolean reload) {
        // Resets the directory selection and label, then asks FileLocalManager to scan
        // displayPath; results come back through ScanResultCallback and the handler.
        if (!mPresenter.isFromWifi()) {
            fileSelectedCount = 0;
            updateBottomBar();
            pathView.setText(Html.fromHtml(String.format("<font color=#666666>" + StorageEntry.storageCardLabel + "</font>") + storageEntry.displayName));
            FileLocalManager.getInstance().scanDirectory(storageEntry.displayPath, getHandler(), new ScanResultCallback(this), reload);
        }
    }

    /**
     * Builds the storage-root list: one hidden entry per storage path, sorted by the saved
     * fileSortType (default 2).
     */
    final void loadFileList() {
        if (!mPresenter.isFromWifi()) {
            fileSelectedCount = 0;
            pathView.setText(Html.fromHtml(String.format("<font color=#666666>" + StorageEntry.storageCardLabel + "</font>") + storageEntry.displayName));
            ArrayList<app.book.LocalFileItem> items = new ArrayList<>();
            // If storagePaths is null nothing is replaced, and the bottom bar is not refreshed
            // either.
            if (storagePaths != null) {
                for (int i = 0; i < storagePaths.length; i++) {
                    app.book.LocalFileItem item = new app.book.LocalFileItem(new File(storagePaths[i]));
                    item.hidden = true;
                    items.add(item);
                }
                shelfItems = items;
                int sortMode = SPHelper.getInstance().getInt("fileSortType", 2);
                Comparator comparator = ComparatorFactory.createComparator(sortMode, false);
                if (!(shelfItems == null || shelfItems.isEmpty() || comparator == null)) {
                    Collections.sort(items, comparator);
                    // Sort mode 2 also groups the sorted entries by initial; the list view is
                    // given the mode so it renders to match.
                    switch (sortMode) {
                        case 2:
                            FileLocalManager.getInstance().groupByInitial(shelfItems);
                            break;
                    }
                }
                fileAdapter.replaceItems(shelfItems);
                fileListView.setMode(sortMode);
                refreshTab();
                updateBottomBar();
            }
        }
    }

    /**
     * Shows the loading state and clears the list and index count before the scan starts; results
     * arrive later through the listener set in bindListeners.
     */
    private void scanIndex(String[] paths) {
        loadingView.setVisibility(View.VISIBLE);
        indexListView.setVisibility(View.INVISIBLE);
        notResultView.setVisibility(View.INVISIBLE);
        fileItems = null;
        indexAdapter.setItems(fileItems);
        updateBottomBar();
        indexSelectedCount = 0;
        updateBottomBar();
        FileIndexManager.getInstance().scanFiles(mPresenter.isFromWifi(), paths);
    }

    void showAddDirDialog(ArrayList<app.book.LocalFileItem> items, boolean isShowDialog) {
        // After confirmation, AddToShelfFooterListener receives the directory items and the
        // isShowDialog flag.
        BookShelfDialogs.showDefaultDeleteDialog(getActivity(),
                APP.getString(R.string.tanks_tip),
                APP.getString(R.string.local_book_import_dir_content),
                new AddToShelfFooterListener(this, items, isShowDialog));
    }

    /**
     * Passes the directory items and both flags to FileLocalManager.removeBooks; the outcome is
     * reported to AddToShelfCallback.
     */
    void addFilesToShelf(ArrayList<app.book.LocalFileItem> items, boolean fromDrop, boolean forceImport) {
        FileLocalManager.getInstance().removeBooks(items, new AddToShelfCallback(this), fromDrop, forceImport);
    }

    void showAddBooksDialog(ArrayList<LocalFileItem> items, boolean forceImport) {
        BookShelfDialogs.showDefaultDeleteDialog(getActivity(),
                APP.getString(R.string.tanks_tip),
                APP.getString(R.string.local_book_import_dir_content),
                new AddBooksFooterListener(this, items, forceImport));
    }

    /**
     * Index-page counterpart: FileIndexManager adds the items and reports through AddFileCallback.
     */
    final void addIndexItemsToShelf(ArrayList<LocalFileItem> items, boolean fromDrop, boolean forceImport) {
        FileIndexManager.getInstance().addToShelf(items, new AddFileCallback(this), fromDrop, forceImport);
    }

    /**
     * Delete paths go through a confirmation in the manager; fromMenu is passed on unchanged.
     */
    final void deleteIndexItems(ArrayList<LocalFileItem> items, boolean fromMenu) {
        FileIndexManager.getInstance().confirmDelete(getActivity(), items, new DeleteFileCallback(this), fromMenu);
    }

    final void deleteFileItems(ArrayList<app.book.LocalFileItem> items, boolean fromMenu) {
        FileLocalManager.getInstance().confirmDeleteBooks(getActivity(), items, new DeleteFileItemsListener(this), fromMenu);
    }

    /**
     * Hands the current directory list and the given items to FileLocalManager; ScanFileListener
     * receives the result.
     */
    void filterShelfBooks(ArrayList<LocalFileItem> items) {
        FileLocalManager.getInstance().filterExisting(shelfItems, items, new ScanFileListener(this));
    }

    /**
     * Hands the index list and the given items to FileIndexManager; FileIndexScanListener receives
     * the result.
     */
    void matchIndexBooks(ArrayList<LocalFileItem> items) {
        FileIndexManager.getInstance().matchBooks(fileItems, items, new FileIndexScanListener(this));
    }

    /**
     * Rename is split in two: these methods show the dialog for the selected item, and the
     * renameIndexEntry and renameFileEntry methods below apply a new name to the matching list.
     */
    final void renameIndexItem() {
        FileIndexManager.getInstance().showRenameDialog(getActivity(), selectedIndexItem, new FileRenameListener(this));
    }

    final void renameFileItem() {
        FileLocalManager.getInstance().renameFile(getActivity(), selectedFileItem, new FileItemChangeListener(this));
    }

    void renameIndexEntry(String oldPath, String newName) {
        FileIndexManager.getInstance().renameFile(oldPath, fileItems, newName, new FileIndexChangeListener(this));
    }

    void renameFileEntry(String oldPath, String newName) {
        FileLocalManager.getInstance().renameItem(oldPath, shelfItems, newName, new ItemChangeListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets the key first; the base class sees it only if mControl does not consume
        // it.
        return mControl.dispathKey(event) || super.dispatchKeyEvent(event);
    }

    void showProgress(String message) {
        progressHelper.showDialog(message, new DialogDismissResetListener(this));
    }

    final void navigateUp() {
        // With no directory state, or on the root list, going up leaves the screen.
        if (storageEntry == null || storageEntry.selected) {
            finish();
            return;
        }
        // bookName is cleared so the adapter no longer marks a current book.
        bookName = null;
        fileAdapter.setCurrentPath(bookName);
        String currentPath = storageEntry.displayPath;
        // Example: rootPath /r and displayPath /r/a move up to /r and rescan it; on the next call
        // displayPath equals rootPath, so the root list is shown with rootPath emptied.
        if (!TextUtils.isEmpty(currentPath) && !currentPath.equals("/")) {
            File parentDir = new File(currentPath).getParentFile();
            if (parentDir == null || !parentDir.exists() || !parentDir.canRead() || currentPath.equals(rootPath)) {
                storageEntry.displayName = File.separator;
                storageEntry.displayPath = "";
                storageEntry.selected = true;
                rootPath = "";
                loadFileList();
                return;
            }
            String displayName;
            // If the parent cannot be made relative to rootPath, the screen finishes instead of
            // showing a bad label.
            try {
                displayName = LocalFileUtil.relativePath(rootPath, parentDir.getAbsolutePath());
            } catch (Exception e) {
                finish();
                return;
            }
            storageEntry.displayName = displayName;
            storageEntry.displayPath = parentDir.getAbsolutePath();
            storageEntry.selected = false;
            scanCurrentDirectory(true);
            return;
        }
        finish();
    }

    final void showPathPopup() {
        // Builds a breadcrumb of the current directory and its ancestors, shown under the quick
        // header.
        View pathTreeView = BasePopWindow.inflateView(getActivity(), R.layout.file_local_path_tree);
        LocalPathPopup popup = new LocalPathPopup(pathTreeView, null, getActivity().getApplication(), false);
        File currentDir = new File(storageEntry.displayPath);
        boolean valid = currentDir.exists();
        int depth = 1;
        int maxDepth = 0;
        // walk up from the current directory until the storage root
        while (true) {
            if (!valid) {
                break;
            }
            String path = currentDir.getAbsolutePath();
            boolean canRead = LocalFileUtil.isReadableDir(path);
            // The walk also stops at the file system root or at an unreadable directory, so
            // nothing above rootPath is listed.
            if (path.equals("/") || !canRead || path.equals(rootPath)) {
                break;
            }
            LocalPathPopup.PathItem item = new LocalPathPopup.PathItem();
            item.isRoot = false;
            item.label = currentDir.getName();
            item.type = depth;
            item.path = path;
            popup.addItem(item, true);
            currentDir = currentDir.getParentFile();
            valid = currentDir != null && currentDir.exists();
            depth--;
            maxDepth = depth;
        }
        popup.setOnPathSelectListener(new PathSelectedListener(this, popup));
        popup.loadItems();
        popup.setOffset(maxDepth);
        popup.showAsDropDown(fastHeadLayout);
    }

    @Override
    public void onDestroy() {
        // Outside Wi-Fi mode the current directory and root are saved, and initData reads them on
        // the next visit; Wi-Fi browsing leaves the saved location untouched.
        super.onDestroy();
        if (storageEntry != null && !mPresenter.isFromWifi()) {
            String currentPath = storageEntry.displayPath;
            SPHelper.getInstance().setString("LastlocalNewPath", currentPath);
            SPHelper.getInstance().setString("LastlocalRootPath", rootPath);
        }
        // Drops the static scan listener that bindListeners registered.
        FileScanTask.setScanListener(null);
    }

    // marks the book opened from one list as on the shelf in both lists
    private void refreshPendingItem() {
        BookItem bookItem;
        int wasSelected;
        // Only one flag is handled per call; the index branch wins if both are set.
        if (pendingIndexRefresh) {
            pendingIndexRefresh = false;
            if (selectedIndexItem != null) {
                // The book counts as shelved once the database finds it by path; otherwise the
                // flag is simply cleared.
                bookItem = DBAdapter.getInstance().queryBook(selectedIndexItem.path);
            } else {
                bookItem = null;
            }
            if (bookItem != null) {
                selectedIndexItem.onShelf = true;
                // A selected item is unselected and the adapter count lowered by 1, or by 0 if it
                // was not selected.
                wasSelected = selectedIndexItem.toAdd ? 1 : 0;
                selectedIndexItem.toAdd = false;
                if (indexAdapter != null) {
                    indexAdapter.decreaseSelectedCount(wasSelected);
                    indexAdapter.notifyDataSetChanged();
                }
                // The same file in the directory list is then marked as well, matching on path;
                // only the first match is changed.
                if (shelfItems != null && shelfItems.size() > 0) {
                    Iterator<app.book.LocalFileItem> it = shelfItems.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        app.book.LocalFileItem fileItem = it.next();
                        if (!fileItem.isOpen() && !fileItem.isDirectory() && fileItem.getSafePath() != null && fileItem.getSafePath().equals(bookItem.mFile)) {
                            fileItem.hasCover = true;
                            wasSelected = fileItem.checked ? 1 : 0;
                            fileItem.checked = false;
                            if (fileAdapter != null) {
                                fileAdapter.decreaseSelectedCount(wasSelected);
                                fileAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        } else if (pendingFileRefresh) {
            pendingFileRefresh = false;
            // Mirror of the branch above: the directory item is marked first, then the matching
            // index item.
            if (selectedFileItem != null) {
                bookItem = DBAdapter.getInstance().queryBook(selectedFileItem.getSafePath());
            } else {
                bookItem = null;
            }
            if (bookItem != null) {
                selectedFileItem.hasCover = true;
                wasSelected = selectedFileItem.checked ? 1 : 0;
                selectedFileItem.checked = false;
                if (fileAdapter != null) {
                    fileAdapter.decreaseSelectedCount(wasSelected);
                    fileAdapter.notifyDataSetChanged();
                }
                if (fileItems != null && fileItems.size() > 0) {
                    Iterator<LocalFileItem> it = fileItems.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            LocalFileItem listItem = it.next();
                            if (!listItem.isHeader() && listItem.path != null && listItem.path.equals(bookItem.mFile)) {
                                listItem.onShelf = true;
                                wasSelected = listItem.toAdd ? 1 : 0;
                                listItem.toAdd = false;
                                if (indexAdapter != null) {
                                    indexAdapter.decreaseSelectedCount(wasSelected);
                                    indexAdapter.notifyDataSetChanged();
                                    return;
                                }
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The tab is saved under the same "tab" key that onCreateView reads from the
            // arguments.
            outState.putInt("tab", tabIndex);
        }
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    void showNameMenu(TextView anchor) {
        // The menu mode is 0 when the current title is the right-menu text, that is on tab 0, and
        // 1 otherwise.
        if (APP.getString(R.string.local_book_bar_menu_right).equals(getTitleForTab(tabIndex))) {
            nameMenu = new NameMenu(getActivity(), 0);
        } else {
            nameMenu = new NameMenu(getActivity(), 1);
        }
        nameMenu.setListener(new SortChoiceListener(this, anchor));
        // The dialog is built once, on the first call, and later calls show it again.
        if (nameMenuDialog == null) {
            nameMenuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3).setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(51).setTransparent(true).setDimAmount(0.0f).setWindowWidth(-2).setRootView(nameMenu.createView()).setOffsetX(Util.dipToPixel2(getActivity(), 3)).setOffsetY(Util.dipToPixel2(getActivity(), 6)).setOnZYKeyCallbackListener(new SearchDialogKeyListener(this)).create();
            nameMenuDialog.setOnDismissListener(new DialogClearListener(this));
        }
        nameMenuDialog.show();
    }

    @Override
    @SuppressLint({"RtlHardcoded"})
    public boolean onMenuOpened() {
        // Acts as a toggle: a showing sort dialog is dismissed, otherwise it is shown.
        if (sortMenuDialog != null && sortMenuDialog.isShowing()) {
            sortMenuDialog.dismiss();
        } else {
            // SortMenu takes a zero-based option, so a list mode of 2 becomes option 1.
            if (tabIndex == 1) {
                sortMenu = new SortMenu(getActivity(), fileListView.getMode() - 1);
            } else {
                sortMenu = new SortMenu(getActivity(), indexListView.getSortMode() - 1);
            }
            sortMenu.setListener(new SortOptionListener(this));
            if (sortMenuDialog == null) {
                sortMenuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3).setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(53).setRootView(sortMenu.createView()).setTransparent(true).setDimAmount(0.0f).setOffsetX(Util.dipToPixel2(getActivity(), 3)).setOffsetY(Util.dipToPixel2(getActivity(), 6)).setWindowWidth(-2).setOnZYKeyCallbackListener(new BackKeyListener(this)).create();
                sortMenuDialog.setOnDismissListener(new DismissClearListener(this));
            }
            if (!sortMenuDialog.isShowing()) {
                sortMenuDialog.show();
            }
        }
        return true;
    }

    // hides the view and the mask, then closes the sort menu
    void hideMask(View view) {
        getHandler().post(new HideViewRefreshTask(this, view));
    }

    final void dismissSortMenu() {
        if (sortMenuDialog != null) {
            sortMenuDialog.dismiss();
        }
    }

    void filterByKeyword(String query) {
        // The keyword is stored first so updateSearchResultView can quote it.
        searchKeyword = query;
        // While the Wi-Fi banner is visible, the search list and the no-result view are pushed
        // down 39dp so the banner does not cover them.
        if (wifiSendingView.getVisibility() == View.VISIBLE) {
            int titleHeight = Util.dipToPixel(getActivity(), 39);
            if (searchListView != null) {
                searchListView.setBaseTranslationY(titleHeight);
                searchListView.setTranslationY(titleHeight);
            }

            if (notFoundView != null) {
                notFoundView.setPadding(notFoundView.getPaddingLeft(), titleHeight, notFoundView.getPaddingRight(), notFoundView.getPaddingBottom());
            }
        }

        // An empty query returns to the pager and refreshes the index list.
        if (TextUtils.isEmpty(query)) {
            viewPager.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.GONE);
            updateBottomBar();
            if (tabIndex == 0 && indexAdapter != null) {
                indexAdapter.notifyDataSetChanged();
            }
        } else {
            viewPager.setVisibility(View.INVISIBLE);
            searchListView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.GONE);
            if (searchResults == null) {
                searchResults = new ArrayList<>();
            } else {
                searchResults.clear();
            }

            // Matches on a case-sensitive file name substring or on the pinyin containing the
            // upper-cased query, so "ab" matches pinyin "ABC"; header rows are skipped.
            for (LocalFileItem item : fileItems) {
                if (!item.isHeader() && !TextUtils.isEmpty(item.fileName) && (item.fileName.contains(query) || (!TextUtils.isEmpty(item.pinyin) && item.pinyin.contains(query.toUpperCase())))) {
                    searchResults.add(item);
                }
            }

            // The search adapter is created on the first non-empty query and reused afterwards.
            if (searchAdapter == null) {
                searchAdapter = new FileIndexAdapter(getActivity(), searchResults, getHandler(), 0, mPresenter);
                searchAdapter.setFilterText(query);
                searchListView.setAdapter(searchAdapter);
            } else {
                searchAdapter.setFilterText(query);
                searchAdapter.setItems(searchResults);
            }

            if (!TextUtils.isEmpty(query)) {
                updateSearchResultView();
            } else {
                searchListView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }

            updateBottomBar();
        }
    }

    final void updateSearchResultView() {
        // An empty result shows the not-found view with a prompt built from searchKeyword.
        if (searchResults == null || searchResults.size() <= 0) {
            searchListView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
            notFoundView.setOnClickListener(new EmptyClickListener(this));
            String noDataText = String.format(APP.getString(R.string.search_no_data), searchKeyword);
            promptView.setText(noDataText);
            return;
        }
        searchListView.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.GONE);
    }

    void openBookFile(BookFile bookFile) {
        // Nothing opens when Util.toastSdcard returns true.
        if (!Util.toastSdcard()) {
            Class targetClass;
            // The viewer is chosen by type: CHM and HTML use the HTML browser, PDF and office
            // files need plugins, and everything else opens in the TXT browser.
            if (bookFile.isChm() || bookFile.isHtml()) {
                targetClass = Activity_BookBrowser_HTML.class;
            } else if (bookFile.isPdf()) {
                // For PDF, a missing plugin prompts installation, and a pending plugin update
                // shows a confirm dialog instead of opening.
                if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                    FileLocalManager.getInstance().confirmInstallPdfPlugin(getActivity());
                    return;
                } else if (DataSyncManager.getInstance().isPdfUpdate()) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    String content = APP.getString(R.string.tip_confirm_update_pdf);
                    APP.showDialog(APP.getString(R.string.update_tip), content, R.array.alert_btn_d, new PdfOpenFooterListener(this, params, bookFile), null);
                    return;
                } else {
                    try {
                        // The PDF activity class is loaded by name from the application class
                        // loader after the plugin loads; any failure is printed and nothing opens.
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        targetClass = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return;
                    }
                }
            } else {
                if (bookFile.isOffice()) {
                    // Office files open through OfficeManager, and pendingFileRefresh makes the
                    // next resume mark the file as shelved.
                    if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0d, false)) {
                        BookshelfIntentHandler.showOfficeInstallDialog();
                        return;
                    }
                    OfficeManager.openBookFromSource(bookFile.getAbsolutePath(), 4);
                    pendingFileRefresh = true;
                    return;
                }
                targetClass = Activity_BookBrowser_TXT.class;
            }
            FileLocalManager.getInstance().openFile(getActivity(), bookFile.getFileType(), bookFile.getSafePath(), targetClass);
        }
    }

    private void showSearchBar() {
        View searchButton = mToolbar.findViewById(R.id.menu_local_search_id);
        searchEdit.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        searchMode = true;

        // Before the first layout the edit box has zero width, so the display width minus 106dp is
        // used as the scale pivot, making it grow from the right edge.
        int editWidth = searchEdit.getWidth() > 0 ? searchEdit.getWidth() : DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 106);
        ObjectAnimator searchInAnim = ObjectAnimator.ofFloat(searchEdit, "scaleX", 0.0f, 1.0f);
        searchEdit.setPivotX(editWidth);
        searchEdit.setPivotY(0.0f);
        searchInAnim.setDuration(300L);
        searchInAnim.setInterpolator(new DecelerateInterpolator());
        searchInAnim.start();

        View sortButton = mToolbar.findViewById(R.id.menu_local_sort_id);
        // The sort button slides 60dp right while the search box and its label fade in over 300ms.
        ObjectAnimator sortMoveAnim = ObjectAnimator.ofFloat(sortButton, "translationX", 0.0f, (float) Util.dipToPixel(getContext(), 60));
        sortMoveAnim.setDuration(330L);
        sortMoveAnim.start();

        ObjectAnimator searchAlphaAnim = ObjectAnimator.ofFloat(searchLayout, "alpha", 0.0f, 1.0f);
        searchAlphaAnim.setDuration(300L);
        searchAlphaAnim.start();

        ObjectAnimator searchTextAnim = ObjectAnimator.ofFloat(searchTextView, "alpha", 0.0f, 1.0f);
        searchTextAnim.setDuration(300L);
        searchTextAnim.start();

        // The toolbar buttons are hidden only after their animations run: search at 200ms and sort
        // at 300ms.
        getHandler().postDelayed(new HideViewTask(this, searchButton), 200L);
        getHandler().postDelayed(new HideViewTask(this, sortButton), 300L);
    }

    void hideSearchBar() {
        // Does nothing unless the search bar is actually on screen.
        if (searchLayout != null && searchLayout.isShown()) {
            ObjectAnimator searchOutAnim = ObjectAnimator.ofFloat(searchEdit, "scaleX", 1.0f, 0.0f);
            searchEdit.setPivotX((float) searchEdit.getWidth());
            searchEdit.setPivotY(0.0f);
            searchOutAnim.setDuration(300L);
            searchOutAnim.setInterpolator(new DecelerateInterpolator());
            searchOutAnim.start();

            View sortButton = mToolbar.findViewById(R.id.menu_local_sort_id);
            ObjectAnimator sortMoveAnim = ObjectAnimator.ofFloat(sortButton, "translationX", (float) Util.dipToPixel(getContext(), 50), 0.0f);
            sortMoveAnim.setDuration(240L);
            sortMoveAnim.start();

            ObjectAnimator searchHideAnim = ObjectAnimator.ofFloat(searchLayout, "alpha", 1.0f, 0.0f);
            searchHideAnim.setDuration(300L);
            searchHideAnim.start();

            // ClearSearchTask is delayed until the 300ms fade ends; the views below are restored
            // at once.
            getHandler().postDelayed(new ClearSearchTask(this), 300L);
            sortButton.setVisibility(View.VISIBLE);
            mToolbar.findViewById(R.id.menu_local_search_id).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            indexAdapter.notifyDataSetChanged();
            notFoundView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            searchMode = false;
            hideSoftKeyboard();
            updateBottomBar();
        }
    }

    final void showSoftKeyboard() {
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The input manager is cached here, and hideSoftKeyboard depends on that cache.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    final void hideSoftKeyboard() {
        // Does nothing until showSoftKeyboard has run at least once, since only that method sets
        // inputMethodManager.
        if (!(inputMethodManager == null || searchEdit == null)) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            if (searchEdit.getVisibility() == View.VISIBLE && searchEdit.isFocused()) {
                searchEdit.clearFocus();
            }
        }
    }

    final void showInitialEmptyView() {
        // Shows the initial empty state and hides the search variant of the no-result view.
        notResultView.setVisibility(View.VISIBLE);
        notResultView.findViewById(R.id.llNotResult_search).setVisibility(View.GONE);
        notResultView.findViewById(R.id.llNotResult_init).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPress() {
        // Outside search and Wi-Fi mode it returns false so the default back handling runs; in
        // Wi-Fi mode back asks before exiting.
        if (searchMode) {
            hideSearchBar();
        } else if (!mPresenter.isFromWifi()) {
            return false;
        } else {
            showExitDialog();
        }
        return true;
    }

    private int countSelected() {
        int count = 0;
        // On the visible directory page the adapter's own count is used; otherwise index items, or
        // search hits while the pager is hidden, are counted and the counter is rewritten.
        if (viewPager.getVisibility() == View.VISIBLE && tabIndex == 1 && fileAdapter != null) {
            fileSelectedCount = fileAdapter.selectedCount;
            count = fileSelectedCount;
        } else {
            ArrayList<LocalFileItem> targetList;
            if (viewPager.getVisibility() == View.VISIBLE) {
                targetList = fileItems;
            } else {
                targetList = searchResults;
            }
            if (targetList != null) {
                int selected = 0;
                for (LocalFileItem item : targetList) {
                    // Counted items must be non-header, named, toAdd and have position 0 or 4; for
                    // example, toAdd items at positions 0, 4 and 2 give 2.
                    if (!item.isHeader() && !TextUtils.isEmpty(item.fileName) && (item.toAdd && (item.position == 0 || item.position == 4))) {
                        selected++;
                    }
                }
                indexSelectedCount = selected;
                count = indexSelectedCount;
            }
        }
        return count;
    }

    final int countSelectable() {
        int count;
        int i = 0;
        if (viewPager.getVisibility() == View.VISIBLE) {
            if (tabIndex == 0) {
                if (indexAdapter != null) {
                    return indexAdapter.countSelectable();
                }
                return 0;
            } else if (fileAdapter != null) {
                return fileAdapter.countSelectableItems();
            } else {
                return 0;
            }
        } else if (searchResults == null) {
            return 0;
        } else {
            int size = searchResults.size();
            count = 0;
            while (i < size) {
                LocalFileItem item = searchResults.get(i);
                if (!item.isHeader()) {
                    if (mPresenter.isFromWifi() && (item.position == 0 || item.position == 4)) {
                        count++;
                    } else if (!mPresenter.isFromWifi() && !item.isOnShelf()) {
                        count++;
                    }
                }
                i++;
            }
            return count;
        }
    }

    public void updateSendProgress(int progress, int total, int failed) {
        // The first call shows the banner: lists are offset 39dp and the toolbar animation runs
        // from 0 to the toolbar bottom over 400ms.
        if (wifiSendingView.getVisibility() != View.VISIBLE) {
            int titleHeight = Util.dipToPixel(getActivity(), 39);
            indexListView.setBaseTranslationY(titleHeight);
            if (searchListView != null) {
                searchListView.setBaseTranslationY(titleHeight);
            }

            if (notFoundView != null) {
                notFoundView.setPadding(notFoundView.getPaddingLeft(), titleHeight, notFoundView.getPaddingRight(), notFoundView.getPaddingBottom());
            }

            View shader = findViewById(R.id.title_shader);
            int shaderHeight = shader.getTop();
            wifiSendingView.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, (float) mToolbar.getBottom());
            animator.setDuration(400L);
            animator.addUpdateListener(new ToolbarAnimationUpdater(this, shader, shaderHeight));
            animator.start();
            animator.addListener(new WifiSendingAnimatorListener(this));
        }

        TextView statusView = (TextView) wifiSendingView.findViewById(R.id.wifi_sending_text);
        TextView resultView = (TextView) wifiSendingView.findViewById(R.id.wifi_sending_resoult);
        ImageView iconView = (ImageView) wifiSendingView.findViewById(R.id.wifi_sending_icon);

        // A progress above total marks the end: for example, (3, 2, 1) shows the finished text
        // with one failure, while (1, 2, 0) shows progress 1 of 2.
        if (progress > total) {
            statusView.setText("传输结束");
            if (failed == 0) {
                resultView.setVisibility(View.GONE);
            } else {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(String.format("%s项传书失败", new Object[]{Integer.valueOf(failed)}));
            }
            iconView.setImageResource(R.drawable.wifi_sending_ok);
            iconView.setTranslationY(0.0f);

            // Finishing stops the arrow loop and resets it, so a later transfer starts a new one.
            if (sendingAnimator != null) {
                sendingAnimator.cancel();
                sendingAnimator = null;
            }
        } else {
            statusView.setText(String.format("正在传输(%s/%s)", new Object[]{Integer.valueOf(progress), Integer.valueOf(total)}));
            resultView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.wifi_sending_up);

            // The arrow loop runs from 0 to -(9dp + 20dp) every 800ms, repeating forever, and is
            // created only once per transfer.
            int arrowSize = Util.dipToPixel(getResources(), 9);
            int slideDistance = Util.dipToPixel(getResources(), 20);
            int negativeArrow = -arrowSize;
            if (sendingAnimator == null) {
                sendingAnimator = ValueAnimator.ofFloat(0.0f, (float) (negativeArrow - slideDistance));
                sendingAnimator.setDuration(800L);
                sendingAnimator.setInterpolator(new LinearInterpolator());
                sendingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                sendingAnimator.addUpdateListener(new ImageSlideUpdateListener(this, negativeArrow, iconView, slideDistance));
                sendingAnimator.start();
            }
        }
    }

    public void refreshFileList(List<LocalFileItem> items) {
        // Only redraws the two adapters; the list passed in is not used here.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
    }

    public void showExitDialog() {
        // Asks the user before leaving Wi-Fi mode; FinishFooterListener handles the answer.
        APP.showDialog(getResources().getString(R.string.wifi_client_exit),
                getResources().getString(R.string.wifi_client_exit_content),
                R.array.alert_btn_d,
                new FinishFooterListener(this),
                null);
    }

    public void showTip(String title) {
        String content = getResources().getString(R.string.ask_tital);
        // The tip is shown only when the hosting activity supplies an alert controller.
        AlertDialogController alertController = ((ActivityBase) getActivity()).getAlertDialogController();
        if (alertController != null) {
            alertController.showDialog(getActivity(), title, content, R.array.shelf_sync_tip, false);
            alertController.setListenerResult(new ConfirmFooterListener(this));
        }
    }

    public void showDumpEpubTip(String message, ArrayList<LocalFileItem> wifiItems, ArrayList<LocalFileItem> shelfItems) {
        // The two item lists are passed to SelectionFooterListener, which acts on the user's
        // choice.
        APP.showDialog(getResources().getString(R.string.ask_tital),
                message,
                R.array.wifi_btns,
                new SelectionFooterListener(this, wifiItems, shelfItems),
                null);
    }

    /**
     * Returns 0 after clearing and 1 after selecting all; if the pager is hidden and no search
     * adapter exists, nothing changes and 1 is returned.
     */
    final int toggleIndexSelectAll() {
        int result = 1;
        if (viewPager.getVisibility() == View.VISIBLE) {
            // On the pager the cached indexSelectedCount is compared; in search both counts are
            // recomputed.
            if (countSelectable() == indexSelectedCount) {
                indexAdapter.clearSelection();
                result = 0;
            } else {
                indexAdapter.selectAll();
            }
        } else if (searchAdapter != null) {
            if (countSelectable() == countSelected()) {
                searchAdapter.clearSelection();
                result = 0;
            } else {
                searchAdapter.selectAll();
            }
        }

        return result;
    }

    final int toggleFileSelectAll() {
        int result = 1;
        if (viewPager.getVisibility() == View.VISIBLE) {
            // Same toggle for the directory page, comparing the adapter's selectable count with
            // the cached fileSelectedCount.
            if (fileAdapter.countSelectableItems() == fileSelectedCount) {
                fileAdapter.clearSelection();
                result = 0;
            } else {
                fileAdapter.selectAll();
            }
        } else if (searchAdapter != null) {
            if (countSelectable() == countSelected()) {
                searchAdapter.clearSelection();
                result = 0;
            } else {
                searchAdapter.selectAll();
            }
        }

        return result;
    }
}
