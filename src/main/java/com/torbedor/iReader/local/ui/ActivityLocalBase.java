/*
 * Shared base for local file browsing screens. It scans a directory in the background, fills a
 * FileListAdapter from handler messages, and lets the user move up the tree, re-sort, jump by
 * letter and pick file types to search for. scanDir is the entry point for listing a folder. The
 * scan task posts progress, per-file and path messages, which handleMessage applies on the UI
 * thread, and a subclass hands the finished list to onFilesLoaded. currentPath, the adapter, the
 * two tasks and the searchingImage flag are shared by these paths. Subclasses must set the
 * adapter, call initViews after setting their content view, and supply scrollToPosition and
 * bindListEvents.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowMenu;

import app.book.LocalFileItem;
import app.book.local.DoneCallback;
import app.book.local.FileListAdapter;
import app.book.local.ItemCallback;
import app.book.local.PathsCallback;
import app.shelf.AddLocalBooksTask;
import app.shelf.BookListTask;
import app.shelf.DeleteBooksTask;
import app.shelf.ScanLocalFilesTask;
import filebrowser.FileScanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements DoneCallback so the letter index dialog opens through onDone, and PathsCallback so
 * the types chosen in the search menu start a scan.
 */
public abstract class ActivityLocalBase extends ActivityBase implements DoneCallback, PathsCallback {
    public static final int SCAN_MODE_ALL = 1;
    public static final int SCAN_MODE_PART = 2;
    protected static final String BOOK_SHELF_TAG = "ireader_torbedor_bookShelf";
    protected static final int MODE_FOLDER = 1;
    protected static final int MODE_SEARCH = 2;
    protected static final int MODE_IMAGE = 3;
    /**
     * onCreate replaces this empty value with the openPath extra, which is null when the intent
     * lacks it; subclasses then supply a start folder.
     */
    protected String currentPath = "";
    protected BookListTask indexTask;
    protected ScanLocalFilesTask searchTask;
    protected View.OnClickListener pathClickListener = new LocalPathClickListener(this);
    protected FileListAdapter adapter;
    protected String[] fileTypes;
    protected ItemCallback fileListener = new LocalBaseMessageCallback(this);
    protected boolean imageMode;
    /**
     * True while an image search runs. While it is set, path messages leave currentPath alone and
     * goBack rescans currentPath instead of moving up.
     */
    protected boolean searchingImage;
    protected long lastTime;
    protected LocalListView listView;
    protected LocalFileItem currentFile;
    protected TextView pathView;
    protected LetterIndexAdapter fastMenuAdapter;
    protected TextView backView;
    protected LinearLayout headLayout;
    protected ZYDialog dialog;
    /**
     * Remembered scroll positions keyed by directory path; onFilesLoaded reads the entry for
     * currentPath.
     */
    protected Map<String, Integer> sortPositions;
    ZYDialog menuDialog;
    private ProgressDialogHelper progressHelper;
    /**
     * Posted to the handler after each item is added, so the refresh runs as a separate handler
     * step.
     */
    private Runnable refreshRunnable = new LocalBaseRefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortPositions = new HashMap<String, Integer>();
        Intent intent = getIntent();
        if (intent != null) {
            currentPath = intent.getStringExtra("openPath");
        }
        imageMode = false;
        progressHelper = new ProgressDialogHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        headLayout = (LinearLayout) findViewById(R.id.file_local_head_fast);
        pathView = (TextView) findViewById(R.id.local_path);
        pathView.setText(currentPath);
        backView = (TextView) findViewById(R.id.local_back);
        backView.setOnClickListener(new LocalBaseClickListener(this));
        pathView.setOnClickListener(pathClickListener);
    }

    /**
     * Covers three cases. It leaves an image search by rescanning the folder the search started
     * from. It finishes when there is no readable parent or the parent is the root. Otherwise it
     * lists the parent. Example: currentPath /sdcard/Books scans /sdcard, while currentPath
     * /sdcard yields / and closes the screen.
     */
    protected void goBack() {
        String parentPath = getParentPath();
        if (searchingImage) {
            scanDir(currentPath, fileTypes, false);
            searchingImage = false;
        } else if (parentPath == null || parentPath.equals("") || parentPath.equals("/")) {
            finish();
        } else {
            scanDir(parentPath, fileTypes, false);
        }
    }

    @Override
    public void finish() {
        // Drops pending messages with what 3 from the shared handler before the screen closes.
        getHandler().removeMessages(3);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen outright; moving up one folder happens only through the
            // toolbar navigation button, which calls goBack.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl sees every key first; only keys it does not consume reach the normal dispatch.
        if (!mControl.dispathKey(event)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case listed returns true. Other codes fall through to ActivityBase.handleMessage.
        // Subclasses check their own codes before delegating here.
        boolean result = true;
        switch (msg.what) {
            case 798:
                // Both branches format the count in arg1 into a resource string; image screens use
                // the image wording.
                if (this instanceof ActivityLocalImage) {
                    showProgressText(Html.fromHtml(String.format(
                            APP.getString(R.string.file_search_curr_image), msg.arg1)));
                } else {
                    showProgressText(Html.fromHtml(String.format(
                            APP.getString(R.string.file_search_curr), msg.arg1)));
                }
                result = true;
                break;

            case 799:
                // Each item reported by the scan is appended at once, so the list grows while the
                // scan is still running.
                LocalFileItem item = (LocalFileItem) msg.obj;
                adapter.addItem(item);
                getHandler().post(refreshRunnable);
                result = true;
                break;
            case 807:
                // Skipped during an image search so currentPath keeps the folder that goBack
                // returns to.
                if (!searchingImage) {
                    currentPath = (String) msg.obj;
                    pathView.setText(currentPath);
                    pathView.invalidate();
                }
                result = true;
                break;

            case 809:
                String s = (String) msg.obj;
                // arg1 == 1 marks the start of an image search
                if (msg.arg1 == 1) {
                    searchingImage = true;
                    showProgressText(getResources().getString(R.string.tip_serch_image));
                    // Returns before showProgress so the image search text is not replaced by the
                    // plain progress dialog.
                    return result;
                }
                showProgress(s);
                result = true;
                break;
            case 805:
                // Shows a toast with the count in arg1 and closes the progress dialog.
                APP.showToast(Html.fromHtml(String.format(
                        APP.getString(R.string.file_tip_add2shelf), msg.arg1)));
                hideProgress();
                result = true;
                break;


            case 803:
                // Builds a fresh unchecked item for the path in obj and appends it; nothing
                // happens when no adapter exists yet.
                item = new LocalFileItem(new File((String) msg.obj));
                item.checked = false;
                if (adapter != null) {
                    adapter.addItem(item);
                    adapter.notifyDataSetChanged();
                }
                result = true;
                break;
            case 804:
                // Removal depends on LocalFileItem equality, because this is a new instance built
                // from the path in obj.
                item = new LocalFileItem(new File((String) msg.obj));
                if (adapter != null) {
                    if (adapter.getItems() != null) {
                        adapter.getItems().remove(item);
                    }
                    adapter.notifyDataSetChanged();
                }
                result = true;
                break;
            case 806:
                // Uses the count kept by the current index task, so indexTask must be set when
                // this message arrives.
                adapter.subtractSelected(indexTask.count);
                adapter.notifyDataSetChanged();
                hideProgress();
                result = true;
                break;
            case 813:
                result = true;
                break;
            case 810:
                adapter.notifyDataSetChanged();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result ? true : super.handleMessage(msg);
    }

    /**
     * Cancelling the old scan and purging its queued 802 and 799 messages keeps results from the
     * previous folder out of the new list. When storage is unavailable or the folder is missing or
     * unreadable, only a toast shows, and the current list and tasks stay as they were. The saved
     * fileSortType, defaulting to 2, is passed to the new task.
     */
    protected void scanDir(String _dir, String[] fileType, boolean scanMode) {
        getHandler().removeMessages(802);
        getHandler().removeMessages(799);
        if (searchTask != null) {
            searchTask.cancel();
        }
        File file = new File(_dir);
        if (StorageUtil.isStorageAvailable() && file.exists() && file.canRead()) {
            // The list is emptied before the scan starts, so per-file messages fill it from
            // scratch.
            clearAdapter();
            indexTask = null;
            searchTask = null;
            searchTask = new ScanLocalFilesTask(_dir, getHandler(), fileType, scanMode);
            searchTask.setListener(fileListener);
            searchTask.execute(SPHelper.getInstance().getInt("fileSortType", 2));
        } else {
            APP.showToast(R.string.file_no_can_read_dir);
        }
    }

    /**
     * Replaces indexTask with a DeleteBooksTask over the items currently in the adapter, after
     * purging pending 802 messages; the previous task is dropped without being cancelled.
     */
    protected void startFolderIndex() {
        getHandler().removeMessages(802);
        indexTask = null;
        indexTask = new DeleteBooksTask(adapter.getItems(), getHandler());
        indexTask.execute(SPHelper.getInstance().getInt("fileSortType", 2));
    }

    /**
     * Same sequence as startFolderIndex, but with an AddLocalBooksTask.
     */
    protected void startTypeIndex() {
        getHandler().removeMessages(802);
        indexTask = null;
        indexTask = new AddLocalBooksTask(adapter.getItems(), getHandler());
        indexTask.execute(SPHelper.getInstance().getInt("fileSortType", 2));
    }

    /**
     * Installs a finished listing. It calls setDialogParam(1), replaces the adapter contents and
     * clears the selection. It then scrolls to the position remembered for currentPath, or to 0
     * when none is stored.
     */
    protected void onFilesLoaded(ArrayList<LocalFileItem> _items) {
        setDialogParam(1);
        if (adapter != null) {
            adapter.setItems(_items);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        Integer scrollPos = sortPositions.get(currentPath);
        scrollToPosition(scrollPos != null ? scrollPos.intValue() : 0);
    }

    public void onPageSelected(int page) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    protected void clearAdapter() {
        if (adapter != null) {
            // Hands the adapter a null list rather than an empty one.
            adapter.setItems((ArrayList<LocalFileItem>) null);
        }
    }

    /**
     * Returns null for a path with no parent, such as the root, or for a parent that is missing or
     * unreadable; goBack treats null like the root and finishes.
     */
    protected synchronized String getParentPath() {
        File file = new File(currentPath);
        file = file.getParentFile();
        if (file != null && file.exists() && file.canRead()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Cancels whichever of the two tasks exist but keeps the references in their fields.
     */
    final void clearThreads() {
        LOG.I("LOG", "------------clearThread----------------");
        if (indexTask != null) {
            indexTask.cancel();
        }
        if (searchTask != null) {
            searchTask.cancel();
        }
    }

    /**
     * Called from the search menu. It closes the menu, then scans from the storage root for the
     * chosen types with scanMode true; a null or empty selection only closes the menu.
     */
    @Override
    public void onPathsSelected(String[] paths) {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (paths != null && paths.length != 0) {
            scanDir(StorageUtil.getStorageRoot(), paths, true);
        }
    }

    /**
     * Rescans currentPath with the current file types; goBack uses the same call to leave an image
     * search.
     */
    protected void refresh() {
        setDialogParam(1);
        scanDir(currentPath, fileTypes, false);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Shows the custom window menu and returns false so the system options menu is not opened.
        showMenu();
        return false;
    }

    /**
     * The same identifier is used for dismiss and show. If mControl disallows the menu, any window
     * under that identifier is dismissed; otherwise a four-column local menu is shown when
     * mControl allows opening.
     */
    private void showMenu() {
        if (!mControl.canShowMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        if (mControl.canOpenMenu()) {
            WindowMenu mWindowMenu = new WindowMenu(getApplicationContext());
            mWindowMenu.setCol(4);
            mWindowMenu.setMenus(IMenu.initLoaclMenu());
            mWindowMenu.setIWindowMenu(new LocalMenuListener(this));
            mControl.show(900000000, mWindowMenu);
        }
    }

    /**
     * Sorts the adapter's items in place and saves the type under fileSortType: 1 by time, 2 by
     * name, 3 by size. Types 1 and 3 remove the adapter's letter labels first. Type 2 keeps them
     * and returns without refreshing or saving when the stored type is already 2. Any other type
     * skips sorting but still refreshes and is saved.
     */
    protected synchronized void sortFiles(int type) {
        if (adapter == null) {
            return;
        }
        switch (type) {
            case 1:
                adapter.removeLabels();
                ArrayList<LocalFileItem> items = adapter.getItems();
                if (items != null) {
                    Collections.sort(items, new LocalFileItem.TimeComparator());
                }
                break;
            case 2:
                if (SPHelper.getInstance().getInt("fileSortType", 2) == 2)
                    return;
                items = adapter.getItems();
                if (items != null) {
                    Collections.sort(items, new LocalFileItem.NameComparator());
                }
                break;
            case 3:
                adapter.removeLabels();
                items = adapter.getItems();
                if (items != null) {
                    Collections.sort(items, new LocalFileItem.SizeComparator());
                }
                break;
        }
        adapter.notifyDataSetChanged();
        SPHelper.getInstance().setInt("fileSortType", type);
    }

    @Override
    public void onDone() {
        if (dialog == null || !dialog.isShowing()) {
            // the letter index dialog is only built and shown while none exists
            if (dialog == null) {
                fastMenuAdapter = new LetterIndexAdapter(APP.getAppContext());
                fastMenuAdapter.setAdapter(adapter);
                View view = buildFastGrid(fastMenuAdapter);
                dialog = ZYDialog.newDialog(this)
                        .setBackgroundResource(R.color.transparent)
                        .setGravity(Gravity.CENTER)
                        .setContent(view)
                        .setOnZYItemClickListener(new LocalItemClickListener(this))
                        .setOnDismissListener(new LocalDialogDismissListener(this))
                        .setCanceledOnTouchOutside(true)
                        .create();
                dialog.show();
            }
        }
    }

    /**
     * Inflates the letter grid with 5dp spacing in both directions. It uses 7 columns in
     * landscape, 4 in portrait, and the layout's own column count for any other orientation value.
     */
    private View buildFastGrid(LetterIndexAdapter _adapter) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(APP.getAppContext())
                .inflate(R.layout.file_grid_fast, null);
        int space = Util.dipToPixel(this, 5);
        GridView gridView = (GridView) view.findViewById(R.id.gridview_label);
        gridView.setVerticalSpacing(space);
        gridView.setHorizontalSpacing(space);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setAdapter(_adapter);
        if (APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(7);
        } else if (APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(4);
        }
        ZYDialog.setTagOnZYItemClick(gridView);
        return view;
    }

    /**
     * showProgress and showProgressText share one helper dialog and differ only in the listener
     * passed with it; both hide methods dismiss that same dialog.
     */
    protected void showProgress(String msg) {
        progressHelper.showDialog(msg, new ProgressClearThreadsListener(this));
    }

    protected void hideProgress() {
        progressHelper.dismissDialog();
    }

    protected void showProgressText(CharSequence text) {
        progressHelper.showDialog(text.toString(), new ProgressTextClearThreadsListener(this));
    }

    protected void hideProgressText() {
        progressHelper.dismissDialog();
    }

    /**
     * Moves the subclass's list so the given row is visible; onFilesLoaded calls it after each
     * listing.
     */
    public abstract void scrollToPosition(int position);

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        boolean result = true;
        // Repeated clicks caught by Util.inQuickClick do nothing.
        if (!Util.inQuickClick()) {
            switch (item.getItemId()) {
                case R.id.menu_local_image_scan_more_id:
                    showSearchMenu();
                    break;
            }
            if (0 != 0 && ((Object[]) null).length != 0) {
                result = super.onToolMenuItemClick(item);
            }
        }
        return result;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.file_title_manager);
        mToolbar.inflateMenu(R.menu.menu_local_image);
    }

    @Override
    public void onNavigationClick(View v) {
        goBack();
    }

    /**
     * The dialog is built on the first call and kept in menuDialog. It sits at the top right below
     * the title bar, with an 8dp horizontal offset. This activity is the scan view's callback, so
     * selections arrive in onPathsSelected.
     */
    private void showSearchMenu() {
        FileScanView mScanView = new FileScanView(getApplicationContext(), imageMode);
        mScanView.setCallback(this);
        if (menuDialog == null) {
            menuDialog = ZYDialog.newDialog(this)
                    .setTheme(R.style.search_Dialog)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setAnimationId(R.style.pop_top_in_animation)
                    .setGravity(Gravity.TOP | Gravity.RIGHT)
                    .setTransparent(true)
                    .setDimAmount(0.5f)
                    .setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setContent(mScanView.getRootView())
                    .setOffsetX(Util.dipToPixel2(this, 8))
                    .setOffsetY(getResources().getDimensionPixelSize(R.dimen.general_titlebar_height))
                    .setOnZYKeyCallbackListener(new LocalBaseKeyListener(this))
                    .create();
            menuDialog.setOnDismissListener(new LocalBaseDismissListener(this));
        }
        menuDialog.show();
    }

    /**
     * Subclasses attach their list listeners here; ActivityLocalImage calls it from onCreate.
     */
    public abstract void bindListEvents();
}
