/*
 * Runs the main bookshelf screen: it builds the shelf grid, the pull-down header, the toolbar and
 * the theme background in code, and it reacts to handler messages from downloads, deletions and
 * update checks by refreshing the grid or an open folder. The current mode in shelfMode is
 * mirrored into BookShelfManager, which also holds the selected books; the edit title bar, the
 * bottom menu, the folder panel and the move-to-folder sheet are built lazily when a mode or
 * gesture first needs them. Opening a book records recovery state, sets currentBook, launches a
 * reader with request code 4 or 6, and onActivityResult later uses pendingSortResult and
 * firstPoint to play the closing cover animation. onCreate must run before onCreateView, because
 * onCreateView reads digestManager, and headParent must exist before initGridView adds the grid
 * into it. Sorting and moving books rewrite shelfItemOrder values in the database on worker
 * threads.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.BookKeyStore;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.BookShareStatus;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.search.SearchBookManager;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailGallery;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.OpenModeManager;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.office.OfficeManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.sign.ReadingTimeInfo;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.sign.SignStateListener;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkCheck;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookShelfPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowHelper;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookShelfRecommendWindow;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.MediaListenerAdapter;
import com.torbedor.iReader.voice.media.PlayNotificationManager;
import com.torbedor.iReader.voice.media.VoicePlayer;

import anim.AnimationUtils2;
import app.audio.entry.AudioPlayEntryUtils;
import app.chapter.BookUpdateManager;
import app.torrator.ChapterAdHelper;
import app.talrerio.VoteDao;
import app.eltetro.DownloadDispatcher;
import download.DownloadInfo2;
import download.DownloadTask;
import app.download.BookDownloadManager;
import app.download.ChapDownloadManager;
import app.mine.MineActivityHelper;
import config.DataSyncManager;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.BottomBarClickListener;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.DragListener;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.ItemEventListener;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.MenuClickListener;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.NameSelectListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.RefreshCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.ThemeChangeListener;
import app.book.BookDrawStyle;
import app.book.LocalFileItem;
import app.book.TocEntry;
import app.bookshelf.sync.BookDeleteThread;
import app.bookshelf.sync.CloudSyncManager;
import app.bookshelf.sync.FreeLimitManager;
import app.bookshelf.sync.TabConfig;
import app.evnelix.EvneLixDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements SignStateListener {

    /**
     * Static lock shared by every instance; deleteBooks passes it to the progress dialog helper
     * together with the cancel listener for the delete thread.
     */
    static final Object dialogLock = new Object();
    /**
     * Step size for restoreHeadScroll, computed once from 8 dp against the application context;
     * the header is scrolled back by this many pixels per frame.
     */
    private static final int headerOffsetPx = Util.dipToPixel2(APP.getAppContext(), 8);
    /**
     * Padding applied on all four sides of the audio play-trend view added to the toolbar.
     */
    private static final int trendPaddingPx = Util.dipToPixel2(APP.getAppContext(), 10);
    private static final int titleBarHeightPx = Util.dipToPixel2(APP.getAppContext(), 52);
    private static final int gridGapPx = Util.dipToPixel2(APP.getAppContext(), 5);

    /**
     * Main shelf grid; it is a child of headParent, so pulling the header moves the grid with it.
     */
    ViewGridBookShelf gridShelf;
    FolderViewPager folderPager;
    OpenBookView openBookView;
    ProgressDialogHelper progressHelper;
    //编辑状态栏
    TitleBar titleBar;
    GuideManager guideView;
    EditText folderNameEdit;
    private MenuItem searchMenuItem;
    private MenuItem plusMenuItem;
    private PlayTrendsView playTrendsView;
    TextView folderNameText;
    TextView folderSelectAllText;
    TextView sortModeText;
    View folderNameIcon;
    private View folderBgView;
    private View moveFolderBg;
    private View toolbarShadow;
    /**
     * Cover that started the last open animation, kept so the closing animation can refer back to
     * it.
     */
    BookImageView lastClickedBook;
    BookShelfMenuHelper menuHelper;
    BookShelfRecommendWindow cityWindow;
    View refreshView;
    View refreshLoadContainer;
    TextView refreshResultText;
    protected WindowControl windowControl;
    boolean guideShown;
    private MediaListenerAdapter playerListener;
    RefreshCallback selectionListener;
    private ThemeChangeListener activityListener;
    EvneLixDrawable headerListener;
    View decorationView;
    BookshelfGridAdapter shelfAdapter;
    ArrayList<String> classNames;
    /**
     * Sort result from message 1111115 that locates the reopened book for the closing animation;
     * openBookActivity clears it before each launch, and onActivityResult checks its checked flag.
     */
    private TocEntry pendingSortResult;
    BookDeleteThread loadTask;
    SignController digestManager;
    private String currentFolderName;
    /**
     * Screen point the open or close animation targets, filled by updateSortPosition,
     * openBookByMode or playOpenAnimation before it is passed to openBookView.
     */
    private Point firstPoint;
    /**
     * isBackFlag makes onBackPress consume the back key whenever it is set, and
     * isFolderOnlyClosing is cleared each time the move-to-folder sheet starts to show.
     */
    boolean isLoading;
    boolean isBackFlag;
    boolean isFolderOnlyClosing;
    /**
     * Starts as the title bar dimension and grows by the status bar height on
     * transparent-status-bar activities, so the toolbar and the empty-shelf padding both use the
     * larger value.
     */
    int titleBarHeight;
    int editBarHeight;
    private int signLayoutHeight;
    /**
     * Failure code and message returned by the reader in the OpenFailCode and OpenFailMessage
     * extras; a result with no data resets them to 0 and null.
     */
    private int openFailCode;
    private String openFailMessage;
    /**
     * 添加书籍入口对话框
     */
    protected ZYDialog addMenuDialog;
    protected ZYDialog sortMenuDialog;
    FolderPagerAdapter folderAdapter;
    FrameLayout rootLayout;
    FrameLayout themeBgLayout;
    BottomRelativeLayout bottomMenu;
    //用于动态设置top属性
    LinearLayout folderLayout;
    LinearLayout selectBar;
    LinearLayout folderNameBar;
    private LinearLayout emptyLayout;
    private RelativeLayout folderOnlyLayout;
    RelativeLayout folderOnlyTopBar;
    ZYToolbar toolbar;
    BookShelfFrameLayout folderView;
    BookShelfFrameLayout folderOnlyView;
    DigestLayout digestLayout;
    ViewShelfHeadParent headParent;
    /**
     * Slide and fade durations: 250 ms for folder panels and sheets, 150 ms for the edit title bar
     * and the bottom menu.
     */
    private long longAnimDuration = 250L;
    private long shortAnimDuration = 150L;

    /**
     * 当前书架状态
     */
    public ShelfMode shelfMode = ShelfMode.Normal;

    BookInfo2 currentBook = null;
    private boolean isMenuOpen = false;
    private boolean isEditSelectAll = false;
    /**
     * Set while a book open or close animation is running; it blocks a second open in
     * playOpenAnimation, onBackPress returns it as its last answer, and onResume clears it.
     */
    boolean isOpening = false;
    /**
     * While true, hideBottomMenu and hideSelectBar do nothing at all; onResume resets it so the
     * panels can be hidden again.
     */
    boolean isPanelAnimating = false;

    /*是否正在排序，防抖*/
    boolean isSorting = false;
    /** True while selected books are moved into a folder; closing the progress dialog clears it. */
    boolean isBatchMoving = false;
    private int selectedCount = 0;
    ArrayList<com.torbedor.iReader.ui.extension.pop.item.MenuItem> sortMenuItems = null;
    /**
     * Guards against a second manual update request while the toolbar refresh indicator is
     * showing; onPause clears it together with the indicator.
     */
    boolean isRefreshPending = false;
    /**
     * Assigned 1000 in onCreate, 0 in onResume and 850 right before a closing animation.
     */
    private int openDelay = 0;
    /**
     * Each listener below receives this fragment as a back reference and is created once per
     * fragment instance, so the grid, folders and dialogs all call back into the same state.
     */
    private ViewGridBookShelf.DrawListener drawListener = new BookShelfClearListener(this);
    private ViewShelfHeadParent.ScrollProgressListener headerScrollListener = new ShelfHeadScrollListener(this);
    private View.OnClickListener sortOptionListener = new SortOptionClickListener(this);
    ItemClickListener itemClickListener = new BookClickListener(this);
    View.OnClickListener viewClickListener = new ToolbarClickListener(this);
    boolean isFolderClicked = false;
    /** Cleared when a move-to-folder target is picked. */
    boolean categoryChanged = false;
    private AdapterView.OnItemClickListener folderItemClickListener = new FolderItemClickListener(this);
    BottomBarClickListener bottomBarClickListener = new ShelfBottomBarClickListener(this);
    private BookShelfManager.ShelfCountListener shelfCountListener = new ShelfRefreshListener(this);
    DragListener dragListener = new ShelfDragListener(this);
    ItemEventListener itemEventListener = new ShelfItemEventListener(this);
    NameSelectListener nameSelectListener = new ShelfNameSelectListener(this);
    TextWatcher folderNameWatcher = new FolderNameTextWatcher(this);
    private IDefaultFooterListener footerListener = new ShelfFooterListener(this);
    private MenuClickListener menuClickListener = new ShelfBottomMenuClickListener(this);
    private BookDetailGallery bookDetailGallery = null;
    Dialog detailDialog = null;
    private BookCityWindowListener cityWindowListener = new BookCityWindowCloseListener(this);
    private View.OnClickListener shelfOnClickListener = new ShelfActionClickListener(this);
    private Runnable removeHeadRunnable = new RemoveHeadViewTask(this);

    /**
     * The presenter is created here so it exists before any lifecycle callback; onBackPress,
     * checkBookAvailable and other methods use it through mPresenter.
     */
    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled;
        switch (msg.what) {
            case 25:
                reloadShelfDelayed();
                handled = true;
                break;
            case 116:
                showRefreshResult(msg);
                handled = true;
                break;
            case 121:
                // The serialized download info is cast without a check, and its file path is
                // highlighted without the rotation effect.
                selectBookByPath(((DownloadInfo2) msg.getData().getSerializable("downloadInfo")).filePath, false);
                handled = true;
                break;
            case 122:
                onDownloadFinished(msg);
                handled = true;
                break;
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                handled = true;
                break;
            case 124:
                CloudSyncManager.getInstance().invalidateCache();
                refreshAdapter();
                handled = true;
                break;
            case 201:
                showProgressDialog(APP.getString(R.string.tip_bookshelf_removeAll_book), null);
                handled = true;
                break;
            case 202:
                // Leaving edit mode before dismissing means the dialog opened by message 201
                // closes over a shelf that is already back in Normal mode.
                setShelfMode(ShelfMode.Normal, null, null);
                progressHelper.dismissDialog();
                handled = true;
                break;
            case 203:
                checkPluginAndOpen();
                handled = true;
                break;
            case 204:
                handled = true;
                break;
            case 207:
                refreshShelf();
                progressHelper.dismissDialog();
                handled = true;
                break;
            case 208:
                showProgressDialog((String) msg.obj, null);
                handled = true;
                break;
            case 3002:
                refreshShelf();
                handled = true;
                break;
            case 3003:
                handled = true;
                break;
            case 3004:
                refreshShelf();
                handled = true;
                break;
            case 8005:
                // The folder is reloaded only while it is on screen; the true flag closes the
                // folder if it has become empty.
                if (folderView != null && folderView.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                refreshShelf();
                handled = true;
                break;
            case 10010:
                if (folderView != null && folderView.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                refreshShelf();
                handled = true;
                break;
            case 920006:
                APP.showToast(getString(R.string.add_bookshelf_succ));
            case 10110:
            case 10111:
            case 10112:
                refreshShelf();
                handled = true;
                break;
            case 70100:
                restoreHeadScroll();
                handled = true;
                break;
            case 910030:
                updateBottomMenuRefreshAction();
                handled = true;
                break;
            case 1111113:
                SoftUpdateManager.showUpdateTipInFragment(this);
                handled = true;
                break;
            case 1111115:
                updateSortPosition(msg);
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.handleMessage(msg);
    }

    /**
     * Refreshes the grid, hides the move-to-folder sheet, and after 300 ms scrolls the shelf to
     * the top.
     */
    private void reloadShelfDelayed() {
        refreshShelf();
        hideFolderOnly(true, null);
        getHandler().postDelayed(new ScrollToTopTask(this), 300L);
    }

    /**
     * Eases a pulled header back to rest by scrolling it headerOffsetPx at a time and re-posting
     * message 70100 every 10 ms. For example, with a step of 24 px, scrollY -60 becomes -36 and
     * then -12, and once it is within one step of zero it snaps to 0, leaves edit mode and records
     * the header guide as seen.
     */
    private void restoreHeadScroll() {
        int scrollY = headParent.getScrollY();
        if (scrollY < 0) {
            if (scrollY >= -headerOffsetPx) {
                headParent.scrollTo(0, 0);
                isMenuOpen = false;
                headParent.setEditMode(false);
                SPHelper.getInstance().setBoolean("guideHeadRecommend", true);
            } else {
                headParent.scrollBy(0, headerOffsetPx);
                getHandler().sendEmptyMessageDelayed(70100, 10L);
            }
        }
    }

    /**
     * Runs for message 203: a type-12 book needs the pdf plugin and an office type needs the
     * office plugin, and when either is missing the install dialog appears instead of the reader;
     * otherwise the book opens with the animation flag set.
     */
    private void checkPluginAndOpen() {
        if (currentBook.bookType == 12
                && !PluginManager.isInstall("pluginwebdiff_pdf")) {
            BookshelfIntentHandler.showPdfInstallDialog();

        } else if (currentBook != null && LocalFileItem.isOfficeType(currentBook.bookType)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            BookshelfIntentHandler.showOfficeInstallDialog();

        } else {
            startOpenBook(true);
        }
    }

    /**
     * Finishes the download task registered under the temporary cloud path, if there is one. It
     * refreshes the grid, and the visible folder, only when msg.obj carries a non-empty path.
     */
    private void onDownloadFinished(Message msg) {
        if (msg.getData() != null) {
            String bookPath = msg.getData().getString("cloudBookPathTmp");
            if (bookPath != null) {
                DownloadTask task = BookDownloadManager.getInstance().getTask(bookPath);
                if (task != null) {
                    task.finish();
                }
            }
        }
        if (!StringUtil.isEmpty((String) msg.obj)) {
            refreshAdapter();
            if (isFolderShown()) {
                refreshFolderBooks(currentFolderName, true);
            }
        }
    }

    /**
     * Ends a manual update check. The update count comes from msg.obj when it is an Integer and is
     * 0 otherwise. If the indicator is no longer attached, the grid is refreshed only when count >
     * 0. Otherwise the loading part fades out over 300 ms, the listener shows the count, and the
     * indicator is removed after 2 s.
     */
    private void showRefreshResult(Message msg) {
        int updateCount = (msg.obj instanceof Integer) ? (Integer) msg.obj : 0;
        if (refreshView == null || refreshView.getParent() == null) {
            if (updateCount > 0) {
                refreshAdapter();
            }
            return;
        }
        Animation hideAnimator = new AlphaAnimation(1.0F, 0.0F);
        hideAnimator.setAnimationListener(new UpdateAnimationListener(this, updateCount));
        hideAnimator.setDuration(300L);
        refreshLoadContainer.startAnimation(hideAnimator);
        getHandler().postDelayed(removeHeadRunnable, 2000L);
    }

    /**
     * Works out where the reopened book's cover will sit so the closing animation can fly back to
     * it. This applies only when the shelf is not sorted by time, the result has startIndex 1 and
     * is checked, and the grid has children.
     */
    private void updateSortPosition(Message msg) {
        pendingSortResult = (TocEntry) msg.obj;
        ensureOpenBookView();
        if (!BookSHUtil.isTimeSort() && pendingSortResult.startIndex == 1 && pendingSortResult.checked
                && gridShelf != null && gridShelf.getChildCount() > 0) {
            firstPoint = new Point();
            boolean matched = false;
            // The loop does not break, so if several visible covers match, the last one sets
            // firstPoint.
            for (int childIndex = 0; childIndex < gridShelf.getChildCount(); childIndex++) {
                BookImageView childView = (BookImageView) gridShelf.getChildAt(childIndex);
                if (childView.bookItems != null && childView.bookItems.get(0) != null
                        && pendingSortResult.path != null && pendingSortResult.path.equals(childView.bookItems.get(0).uuid)) {
                    int[] screenLocation = getBookLocationOnScreen(childView);
                    firstPoint.x = screenLocation[0];
                    firstPoint.y = screenLocation[1];
                    openBookView.setFirstPoint(firstPoint);
                    matched = true;
                }
            }
            // If the book is off screen, the database compares its order with the first visible
            // cover. When it sorts after, the target is one row spacing below the display,
            // otherwise one spacing above, and it is centred horizontally; for example, a width of
            // 1080 with a 240 px item gives x = 420.
            if (!matched) {
                String comparedId = DBAdapter.getInstance().compareOrderByBookId(pendingSortResult.path,
                        ((BookImageView) gridShelf.getChildAt(0)).bookItems.get(0).uuid);
                if (!TextUtils.isEmpty(comparedId)) {
                    if (comparedId.equals(pendingSortResult.path)) {
                        firstPoint.y = DeviceInfor.DisplayHeight() + BookImageView.ITEM_SPACING_Y;
                    } else {
                        firstPoint.y = -BookImageView.ITEM_SPACING_Y;
                    }
                    firstPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.ITEM_WIDTH) / 2;
                    openBookView.setFirstPoint(firstPoint);
                }
            }
        }
    }

    /**
     * The toolbar tab acts as "check for updates" when the grid is already at the top and no check
     * is running, and as "scroll to top" otherwise. Net type -1 shows a failure toast and returns
     * before any event is logged.
     */
    private void updateBottomMenuRefreshAction() {
        Map<String, String> eventParams = new ArrayMap<>();
        eventParams.put("page_type", "tab_bar");
        eventParams.put("cli_res_type", "fn_tab");
        eventParams.put("cli_res_id", "0");
        if (gridShelf.isScrolledToTop() && !isRefreshPending) {
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
                return;
            }
            isRefreshPending = true;
            // The indicator is inflated once and reused; onPause detaches it and nulls it, so the
            // next check inflates it again.
            if (refreshView == null) {
                refreshView = View.inflate(getActivity(), R.layout.bookshelf_refresh_layout, null);
                refreshLoadContainer = refreshView.findViewById(R.id.bookshelf_refresh_load_container);
                refreshResultText = (TextView) refreshView.findViewById(R.id.bookshelf_refresh_result_text);
            }
            if (refreshView.getParent() == null) {
                refreshLoadContainer.setVisibility(View.VISIBLE);
                refreshResultText.setVisibility(View.GONE);
                toolbar.addView(refreshView);
            }
            BookUpdateManager.getInstance().setIncludeMagazine(true);
            BookUpdateManager.getInstance().requestUpdates();
            eventParams.put("act_type", "refresh");
        } else {
            gridShelf.smoothScrollToPosition(0);
            eventParams.put("act_type", "top");
        }
        BEvent.clickEvent(eventParams, true, null);
    }

    /**
     * Converts a cover's window position into the point the open animation uses by adding the
     * cover offsets and subtracting the status bar height when the status bar is not transparent.
     * A null view yields {0, 0}.
     */
    int[] getBookLocationOnScreen(BookImageView bookView) {
        int[] coords = new int[2];
        if (bookView != null) {
            bookView.getLocationInWindow(coords);
            int statusHeight = ((ActivityBase) getActivity()).isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
            coords[1] = coords[1] + BookImageView.COVER_OFFSET_Y + BookImageView.COVER_PADDING_TOP - statusHeight;
            coords[0] = coords[0] + BookImageView.COVER_OFFSET_X;
        }
        return coords;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BookShelfManager.getInstance().clear();
        BookShelfManager.getInstance().setDisplayMode(ShelfMode.Normal);
        rootLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(rootParams);
        themeBgLayout = new FrameLayout(getActivity());
        themeBgLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(-1, -1);
        headParent.setLayoutParams(headerParams);
        headParent.setScrollListener(headerScrollListener);
        headParent.init(getActivity());
        rootLayout.addView(headParent, headerParams);
        initGridView();
        // These sizes are read after initGridView and are used for the header layout, the toolbar
        // height and the empty-shelf padding.
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);
        signLayoutHeight = getResources().getDimensionPixelSize(R.dimen.sign_layout_height);
        ViewHeadLayout headLayout = new ViewHeadLayout(getActivity());
        FrameLayout.LayoutParams headLayoutParams = new FrameLayout.LayoutParams(-1, signLayoutHeight + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(headLayoutParams);
        headParent.addView(headLayout, headLayoutParams);
        headParent.setHeadLayout(headLayout);
        headParent.setBookShelf(gridShelf);
        toolbar = new ZYToolbar(getActivity());
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_bookshelf_normal);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        searchMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_search);
        searchMenuItem.getIcon().setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        plusMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_plus);
        if (plusMenuItem.getIcon() != null) {
            plusMenuItem.getIcon().setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        }
        playTrendsView = new PlayTrendsView(getActivity());
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        playTrendsView.setPadding(trendPaddingPx, trendPaddingPx, trendPaddingPx, trendPaddingPx);
        toolbar.addEndView(playTrendsView);
        AudioPlayEntryUtils.registerView(playTrendsView);

        // On a transparent status bar, the toolbar height, its top padding and the grid's top
        // padding all grow by the status bar height; titleBarHeight has to change before
        // toolbarParams is built from it.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            titleBarHeight += Util.getStatusBarHeight();
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + Util.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            gridShelf.setTopPadding(gridShelf.getTopOffset() + Util.getStatusBarHeight());
        }
        FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(-1, titleBarHeight);
        rootLayout.addView(toolbar, toolbarParams);
        digestLayout = (DigestLayout) headParent.findViewById(R.id.bookshelf_sign);
        digestLayout.refresh();
        digestLayout.setClickListener(new ShelfViewClickListener(this));
        updateDecoration();
        registerForContextMenu(gridShelf);

        showNewUserGuide();
        ShelfItemInitializer.initShelfItems(true);
        // digestManager comes from onCreate. When it wants the digest shown and the shelf is in
        // Normal mode, the grid scrolls to the top and the header opens in edit mode; otherwise
        // the header stays closed at 0.
        if (digestManager.shouldShowPopup() && shelfMode == ShelfMode.Normal) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setEditMode(true);
            headParent.showHeader();
        } else {
            headParent.scrollTo(0, 0);
        }
        guideShown = GuideConfig.shouldShowGuide("guide10");
        setPauseScrollListener();
        applyThemeViews();
        return rootLayout;
    }

    /**
     * The grid has to be created after headParent because it is added into it and linked to it.
     * Column count -1 is GridView.AUTO_FIT, so the number of columns follows the width and the
     * column width is stretched to fill it.
     */
    private void initGridView() {
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(-1, -1);
        gridShelf = new ViewGridBookShelf(getActivity());
        gridShelf.setLayoutParams(gridParams);
        gridShelf.setCacheColorHint(0);
        gridShelf.setClipChildren(false);
        gridShelf.setClipToPadding(false);
        gridShelf.setColumnWidth(IreaderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_item_with));

        gridShelf.setFadingEdgeLength(0);
        gridShelf.setHorizontalSpacing(IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bookshelf_gridview_item_horizontalSpacing));
        gridShelf.setSelector(R.color.transparent);
        gridShelf.setNumColumns(-1);
        gridShelf.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridShelf.setFastScrollEnabled(false);
        gridShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridShelf.setShelfFragment(this);
        gridShelf.setDrawListener(drawListener);
        gridShelf.setBookViewListener(itemClickListener);
        gridShelf.setShelfListener(itemEventListener);
        gridShelf.setScrollingCacheEnabled(false);
        gridShelf.setVerticalScrollBarEnabled(false);
        gridShelf.setHorizontalScrollBarEnabled(false);
        gridShelf.setHeadParent(headParent);
        headParent.addView(gridShelf, gridParams);
    }

    private void setPauseScrollListener() {

        APP.setPauseOnScrollListener(gridShelf, new ShelfScrollListener(this));
    }

    /**
     * The sign view reacts only while the header is pulled down (scrollY < 0). The read-time area
     * opens a web page for request 8453, whose result asks for the read time again when not on
     * wifi. The digest text or media opens a plugin fragment unless the data is the default
     * placeholder.
     */
    void onDigestClick(View view) {

        if (view == digestLayout.getSignView()) {
            if (headParent.getScrollY() < 0) {
                digestManager.onSignClick();
            }
        } else if (view == digestLayout.getReadTimeLayout()) {
            ReadingTimeInfo readTimeInfo = SignController.getInstance().getReadTimeInfo();
            if (readTimeInfo != null) {
                Intent intent = new Intent(getActivity(), ActivityWeb.class);
                intent.putExtra("url", readTimeInfo.jumpUrl);
                intent.putExtra("hideRightIcon", true);
                startActivityForResult(intent, 8453);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            Map<String, String> eventParams = new ArrayMap<>();
            eventParams.put("page_type", "digest");
            eventParams.put("cli_res_type", "read_time");
            BEvent.clickEvent(eventParams, true, null);
        } else if (view == digestLayout.getDigestText() || view == digestLayout.getDigestMedia()) {
            DigestData digestData = SignController.getInstance().getDigestData();
            if (digestData != null && !digestData.isDefault) {
                Bundle bookInfoBundle = new Bundle();
                bookInfoBundle.putSerializable("data_digest", digestData);
                String url = PageRouter.buildPluginUrl("pluginwebdiff_bookshelfcard") + "/DigestFragment";
                BaseFragment fragment = PageRouter.createFragment(url, bookInfoBundle);
                if (fragment != null) {
                    getCoverFragmentManager().startFragment(fragment);
                }
            }
            Map<String, String> eventParams = new ArrayMap<>();
            eventParams.put("page_type", "digest");
            eventParams.put("cli_res_type", "digest");
            BEvent.clickEvent(eventParams, true, null);
        }
    }

    /**
     * Estimates the shelf's vertical scroll from the row of the first visible item. For example,
     * first visible position 9 with 3 columns gives row 3, and a first child top of -40 gives 40 +
     * 3 × ROW_STRIDE + top padding.
     */
    public int getScrollOffset() {

        int firstVisiblePos = gridShelf.getFirstVisiblePosition();
        int rowIndex = firstVisiblePos / gridShelf.getNumColumns();
        View scrolledView = gridShelf.getChildAt(0);
        int y = 0;
        if (scrolledView != null) {
            y -= scrolledView.getTop();
        }
        y += rowIndex * BookImageView.ROW_STRIDE + gridShelf.getPaddingTop();
        return y;
    }

    /**
     * Registers views with the theme system so their background, padding and text colour are
     * reapplied on theme switches.
     */
    private void applyThemeViews() {
        applyBackground();
        addThemeView(headParent);
        addThemeView(gridShelf, "paddingBottom", R.dimen.bookshelf_content_padding_bottom);
        addThemeView(toolbar, "background", R.drawable.theme_global_view_background);

    }

    @Override
    public void onThemeChanged(boolean appliedThemeChanged) {
        super.onThemeChanged(appliedThemeChanged);
        applyBackground();
        ThemeUtil.setViewBackground(titleBar);
        if (plusMenuItem != null && plusMenuItem.getIcon() != null) {
            plusMenuItem.getIcon().setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        }
        if (searchMenuItem != null && searchMenuItem.getIcon() != null) {
            searchMenuItem.getIcon().setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        }
        if (playTrendsView != null) {
            playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        }
        if (toolbarShadow != null && selectBar != null) {
            toolbarShadow.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        }
        if (selectBar != null && shelfMode == ShelfMode.Normal) {
            BookSHUtil.removeFromParent(selectBar);
            selectBar = null;
        }
        updateDecoration();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView so the audio entry no longer updates a
        // detached view.
        AudioPlayEntryUtils.unregisterView(playTrendsView);
        super.onDestroyView();
    }

    /**
     * Gradient themes draw through themeBgLayout, inserted at index 0 behind everything and below
     * the status bar when that bar is transparent. Other themes remove it, and the root is then
     * transparent for the default or wood theme or painted by the theme otherwise.
     */
    private void applyBackground() {
        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {
            ThemeUtil.setViewBackground(themeBgLayout);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
            if (themeBgLayout.getParent() == null) {
                FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(-1, -1);
                if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                    bgLayoutParams.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(themeBgLayout, 0, bgLayoutParams);
            }
        } else {
            if (ThemeManager.getInstance().isDefaultTheme() || ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
                rootLayout.setBackgroundColor(0x00000000);
            } else {
                ThemeUtil.setViewBackground(rootLayout);
            }
            rootLayout.removeView(themeBgLayout);
        }
    }

    void setToolbarTranslationY(float y) {
        toolbar.setTranslationY(y);
    }

    void setBackgroundTranslationY(float y) {
        themeBgLayout.setTranslationY(y);
    }

    @Override
    public View findViewById(int id) {
        return rootLayout.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = new ProgressDialogHelper(getActivity());
        digestManager = SignController.getInstance();
        digestManager.setListener(this);
        digestManager.init(getActivity());
        playerListener = new PlayerStateListener();
        try {
            VoicePlayer.getInstance().addListener(playerListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        openDelay = 1000;
        if (SPHelperTemp.getInstance().getInt("state_recover", 0) == 2) {
            long recoverTime = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            if (Math.abs(System.currentTimeMillis() - recoverTime) < 1 * 60 * 1000) {
                AppStatHelper.setRecoverState(1);
            } else {
                currentBook = AppStatHelper.getRecoverBook((ActivityBase) getActivity());
                getHandler().postDelayed(new ReopenRecoveredBookTask(this), 20L);
            }
        }
        AvatarFrameManager.getInstance().requestFrameInfo();
        MineActivityHelper.fetch(null);
    }

    @Override
    public void onStart() {
        if (gridShelf != null) {
            gridShelf.setDrawingCacheEnabled(true);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        gridShelf.setDrawingCacheEnabled(true);
        DBAdapter.getInstance().open();
        refreshShelf();
        if (folderView != null && folderView.getVisibility() == View.VISIBLE) {
            refreshFolderBooks(currentFolderName, true);
        }
        isOpening = false;
        isPanelAnimating = false;
        refreshCityWindow();
        openDelay = 0;
        digestManager.showPopupIfNeeded();
        if (headerListener != null) {
            headerListener.start();
        }
        if (BookShelfManager.getInstance().editable) {
            BookShelfManager.getInstance().editable = false;
            if (bookDetailGallery != null && detailDialog != null && detailDialog.isShowing()) {
                detailDialog.dismiss();
                if (BookShelfManager.getInstance().getBookCount() > 0) {
                    showBookDetail();
                }
            }
        }
        DownloadDispatcher.getInstance().setEnabled(false);
    }

    /**
     * Player callbacks are moved onto the UI thread before the matching cover is updated; nothing
     * happens until the grid adapter exists.
     */
    private void refreshBookStatus(int bookId, boolean playing) {
        if (shelfAdapter != null) {
            getActivity().runOnUiThread(new ShelfUpdateTask(this, bookId, playing));
        }
    }

    public void setHeaderListener(EvneLixDrawable headerListener) {

        this.headerListener = headerListener;
    }

    @Override
    public void onPause() {

        super.onPause();

        if (headerListener != null) {
            headerListener.stop();
        }
        if (refreshView != null && refreshView.getParent() != null && toolbar != null) {
            if (refreshLoadContainer != null) {
                refreshLoadContainer.clearAnimation();
            }

            if (removeHeadRunnable != null) {
                getHandler().removeCallbacks(removeHeadRunnable);
            }

            isRefreshPending = false;
            toolbar.removeView(refreshView);
            refreshView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ThemeChangeListener) {
            activityListener = (ThemeChangeListener) activity;
        }
        windowControl = ((ActivityBase) activity).getWindowControl();
    }

    /**
     * 只创建并绑定一次 不进行销毁
     */
    @SuppressLint("InflateParams")
    private void initFolderOnlyView() {
        // The sheet is inflated once with the application context and is not attached here;
        // loadMoveToFolderList adds it to the content view on first use.
        if (folderOnlyView == null) {
            folderOnlyView = (BookShelfFrameLayout) ((LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.bookshelf_folder_only, null, false);
            folderOnlyLayout = (RelativeLayout) folderOnlyView.findViewById(R.id.bookshelf_folder_only_ll);
            moveFolderBg = folderOnlyView.findViewById(R.id.move_to_folder_view_bg);
            folderOnlyView.setOutsideTouchListener(bottomBarClickListener);
            folderOnlyTopBar = (RelativeLayout) folderOnlyLayout.findViewById(R.id.folder_only_top_bar);
            folderOnlyTopBar.setOnClickListener(viewClickListener);
        }
    }

    /**
     * Top margin is 60 dp in multi-window mode and 120 dp otherwise, which limits how tall the
     * sheet can grow.
     */
    private void updateFolderOnlyMargin() {

        if (folderOnlyLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) folderOnlyLayout.getLayoutParams();
            params.topMargin = Util.dipToPixel(APP.getAppContext(),
                    APP.isInMultiWindowMode ? 60 : 120);
            folderOnlyLayout.setLayoutParams(params);
        }
    }

    /**
     * The bottom menu is enabled only when books are selected. Share needs exactly one selected
     * book and a selection that is not all special or unsaved; for example, two selected books
     * disable share but keep "add to booklist".
     */
    public void updateBottomMenu() {
        if (bottomMenu != null) {
            int count = BookShelfManager.getInstance().getBookCount();
            boolean isAllSpecialOrUnsaved = BookShelfManager.getInstance().isAllSpecialOrUnsaved();
            bottomMenu.setCount(count);
            bottomMenu.setEnabledRecursive(bottomMenu, count > 0);
            bottomMenu.setShareEnabled(!isAllSpecialOrUnsaved && count == 1);
            bottomMenu.setAddToBooklistEnabled(!isAllSpecialOrUnsaved);
        }
    }

    /**
     * The rename bar is closed before renameFolder reads the edited text, and the select-all label
     * comes back only in the edit modes.
     */
    final void finishFolderEdit() {
        hideFolderNameBar();
        renameFolder();
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            folderSelectAllText.setVisibility(View.VISIBLE);
        }
        refreshShelf();
    }

    private void removeSelectedBook(BookInfo2 book) {
        BookShelfManager.getInstance().removeBook(book);
    }

    private void addSelectedBook(BookInfo2 book) {
        BookShelfManager.getInstance().addBook(book);
    }

    /**
     * The folder panel is built and wired the first time; later calls only recompute its layout
     * before showing the folder and sliding the panel in.
     */
    void openFolderFromBook(BookImageView bookView) {
        if (bookView != null) {
            if (folderView == null) {
                createFolderView();
                bindFolderEvents();
            } else {
                updateFolderLayout();
            }
            showFolder(bookView.getFolderName());
            showFolderPanel();
        }
    }

    /**
     * Wires the drag, drop, rename and click listeners to the folder page being shown and records
     * its name as currentFolderName; in Edit_Normal the page redraws so the selection marks
     * appear.
     */
    final void bindCurrentFolder() {
        ViewGridFolder folderGrid = getCurrentFolder();
        if (folderGrid != null) {
            currentFolderName = folderGrid.getFolderName();
            folderGrid.setNameChangeListener(nameSelectListener);
            folderGrid.setDropListener(dragListener);
            folderGrid.setFolderListener(itemEventListener);
            folderGrid.setDragStateListener(itemClickListener);
            if (BookShelfManager.getInstance().getDisplayMode() == ShelfMode.Edit_Normal) {
                ((FolderGridAdapter) folderGrid.getAdapter()).notifyDataSetChanged();
            }
        }
        updateSelectAllText();
    }

    /**
     * Resets any drag on the main grid, reloads the folder names from the database and finds the
     * requested folder's index; a null name selects the first folder. Only index 0 is bound here
     * directly, and the page-change listener is attached after the current item is set.
     */
    public void showFolder(String folderName) {
        folderBgView = folderView.findViewById(R.id.view_bg);
        gridShelf.registerShelfListener();
        gridShelf.dragPosition = -1;
        gridShelf.resetState();
        classNames = DBAdapter.getInstance().queryShelfItemAllClass();

        int folderIndex = 0;
        if (folderName == null) {
            currentFolderName = classNames.get(0);
        } else {
            currentFolderName = folderName;
            folderIndex = classNames.indexOf(currentFolderName);
        }
        folderNameText.setText(currentFolderName);
        folderPager = (FolderViewPager) folderView.findViewById(R.id.folder_view_pager);
        folderPager.setBookShelfFragment(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), classNames);
        } else {
            folderAdapter.setFolderNames(classNames);
        }
        folderPager.setAdapter(folderAdapter);
        if (folderIndex == 0) {
            bindCurrentFolder();
        }
        folderPager.setCurrentItem(folderIndex);
        folderPager.setOnPageChangeListener(new BookShelfPageChangeListener(this));
    }

    /**
     * 最近更新文件夹位置发生变化时 更新界面
     */
    private void refreshIfTimeSort() {
        // Rebuilds the folder panel from its first folder when the sort mode is by time and the
        // panel is visible.
        if (BookSHUtil.isTimeSort()
                && folderView != null && folderView.getVisibility() == View.VISIBLE) {
            // refresh folder window
            showFolder((String) null);
        }
    }

    /* 确定修改分类名称 */
    final void renameFolder() {
        // A name is applied only if it is non-empty after trimming, differs from the current one
        // and passes isFolderNameTaken. Both database updates use the old name, which is why
        // currentFolderName is overwritten only after them.
        String rawName = folderNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(rawName) && !rawName.equals(currentFolderName) && !isFolderNameTaken(rawName)) {
            int position = classNames.indexOf(currentFolderName);
            classNames.set(position, rawName);
            folderNameText.setText(rawName);
            DBAdapter.getInstance().updateShelfClassByClass(currentFolderName, rawName);
            DBAdapter.getInstance().updateClass(currentFolderName, rawName);
            currentFolderName = rawName;
            getCurrentFolder().setFolderName(rawName);
            refreshFolder(currentFolderName);
        }
    }

    /**
     * Returns true, after showing a toast, when the name is a bookshelf-type folder name, the
     * "without category" label, or an existing category, and false otherwise.
     */
    boolean isFolderNameTaken(String name) {
        String uncategorizedName = getResources().getString(R.string.bookshelf__general__without_category);
        if (DBAdapter.isFolderTypeBookShelf(name) || name.equals(uncategorizedName)) {
            APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }
        LinkedList<String> categories = DBAdapter.getInstance().queryAllClassfy();
        for (int i = 0; i < categories.size(); i++) {
            if (name.equals(categories.get(i))) {
                APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    private void postDelayedLoad(long delayMs) {
        getHandler().postDelayed(new ScrollToTopRunnable(this), delayMs);
    }

    /**
     * Shows the sheet of target folders for the selected books. The query lists folder rows (type
     * 2) except the folder all selected books already share. When that folder is a bookshelf-type
     * one, three fixed class names are excluded instead. Single quotes are doubled, so a name such
     * as Tom's becomes 'Tom''s' in the SQL.
     */
    void loadMoveToFolderList(int orientation) {
        initFolderOnlyView();
        updateFolderOnlyMargin();
        String commonFolder = findCommonFolder();
        String query = "select * from shelfitem where shelfItemType == 2 order by shelfItemOrder";
        if (!TextUtils.isEmpty(commonFolder)) {
            if (DBAdapter.isFolderTypeBookShelf(commonFolder)) {
                query = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '\u5168\u90e8\u5206\u7c7b' and shelfItemClass != '\u5168\u90e8\u56fe\u4e66' and shelfItemClass != '\u4e66\u67b6' order by shelfItemOrder";
            } else {
                // 文件夹名中的单引号需转义
                query = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '" + commonFolder.replace("'", "''") + "' order by shelfItemOrder";
            }
        }
        Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
        if (cursor != null) {
            ViewGridMoveToFolder gridView = (ViewGridMoveToFolder) folderOnlyLayout.findViewById(R.id.floder_only_grid_view);
            TextView addFolderLabel = (TextView) folderOnlyLayout.findViewById(R.id.tv_add_folder_class);
            ImageView addFolderIcon = (ImageView) folderOnlyLayout.findViewById(R.id.bookshelf__folder_only_view__add_new_category_icon);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                addFolderLabel.setTextColor(getResources().getColor(R.color.theme_bookshelf_booklist_create));
                addFolderIcon.setImageResource(R.drawable.books_floder_classification_plus_pressed);
            } else {
                addFolderLabel.setTextColor(getResources().getColorStateList(R.color.red_selector));
                addFolderIcon.setImageResource(R.drawable.books_floder_classification_plus_selector);
            }
            // includeMyShelf is false only when all selected books share a bookshelf-type folder.
            // The cursor goes to the adapter, and its row count drives the sheet animation.
            boolean includeMyShelf = !(!TextUtils.isEmpty(commonFolder) && DBAdapter.isFolderTypeBookShelf(commonFolder));
            gridView.setAdapter(new BookshelfFolderAdapter(APP.getAppContext(), gridView, cursor, includeMyShelf));
            // Attached to the activity content only once; later calls reuse the attached sheet.
            if (folderOnlyView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM);
                getActivity().addContentView(folderOnlyView, params);
            }
            gridView.setOnItemClickListener(folderItemClickListener);
            showFolderAnimation(includeMyShelf, cursor.getCount());
        }
    }

    /**
     * Ends an open cycle by clearing isOpening and the overlay cache, then posts the follow-up
     * work to the main handler.
     */
    final void refreshAfterOpen() {
        isOpening = false;
        openBookView.clearCache();
        IreaderApplication.getInstance().getMainHandler().post(new ClearListRunnable(this));
    }

    // 不存在公共文件夹返回空
    private String findCommonFolder() {
        // The md5 field is used as each book's folder key. The first selected book sets the
        // candidate, and any later book whose key differs, or whose bookshelf-type status differs,
        // returns null. For example, two books in X return X, one in X and one in Y return null,
        // and an empty selection also returns null.
        String commonFolder = null;

        for (BookInfo2 book : BookShelfManager.getInstance().getBookMap().values()) {
            if (commonFolder == null) {
                commonFolder = book.md5;
            } else {
                boolean isCommonFolderShelf = DBAdapter.isFolderTypeBookShelf(commonFolder);
                boolean isBookShelfFolder = DBAdapter.isFolderTypeBookShelf(book.md5);
                if (isCommonFolderShelf && !isBookShelfFolder) {
                    return null;
                } else if (!isCommonFolderShelf && isBookShelfFolder) {
                    return null;
                } else {
                    if (!commonFolder.equals(book.md5)) {
                        return null;
                    }
                }
            }
        }
        return commonFolder;
    }

    /**
     * The sheet slides up from one own height below while its backdrop fades in; the end listener
     * receives the folder count and the includeMyShelf flag.
     */
    private void showFolderAnimation(boolean isMyShelf, int folderCount) {
        isFolderOnlyClosing = false;
        folderOnlyView.setVisibility(View.VISIBLE);
        moveFolderBg.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeInView(moveFolderBg, 0.0F, 1.0F, longAnimDuration, Boolean.valueOf(false), null);

        AnimationUtils2.translateRelative(folderOnlyLayout, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, longAnimDuration, new FolderAnimationEndListener(this, folderCount, isMyShelf));
    }

    @SuppressLint("InflateParams")
    private void createFolderView() {
        if (getActivity() != null) {
            ViewGroup decorView = null;
            if (activityListener != null) {
                decorView = activityListener.getRootLayout();
            }
            if (decorView == null) {
                decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            }
            folderView = (BookShelfFrameLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.bookshelf_folder_layout, null);

            folderView.setClipToPadding(false);

            folderSelectAllText = (TextView) folderView.findViewById(R.id.tv_folder_select_all);
            folderSelectAllText.setOnClickListener(viewClickListener);
            folderSelectAllText.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.red_selector));
            folderNameText = (TextView) folderView.findViewById(R.id.tv_folder_name);
            folderNameText.setOnClickListener(viewClickListener);

            folderNameEdit = (EditText) folderView.findViewById(R.id.etv_folder_name);
            folderNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            folderNameBar = (LinearLayout) folderView.findViewById(R.id.ll_folder_name);
            folderNameIcon = folderView.findViewById(R.id.iv_folder_name);
            folderView.setOutsideTouchListener(bottomBarClickListener);

            folderLayout = (LinearLayout) folderView.findViewById(R.id.bookshelf_folder_ll);
            updateFolderLayout();

            decorView.addView(folderView);
        }
    }

    /**
     * The panel is anchored to the bottom with wrap-content height, and its top margin, 60 dp in
     * multi-window mode and 120 dp otherwise, caps how tall it can grow.
     */
    private void updateFolderLayout() {
        if (folderLayout != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            params.topMargin = Util.dipToPixel(APP.getAppContext(),
                    APP.isInMultiWindowMode ? 60 : 120);
            folderLayout.setLayoutParams(params);
        }
    }

    /**
     * Depends on folderBgView, which showFolder looks up, so showFolder has to run first.
     */
    private void showFolderPanel() {
        folderView.setVisibility(View.VISIBLE);
        folderBgView.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeInView(folderBgView, 0.0F, 1.0F, longAnimDuration, Boolean.valueOf(false), null);


        AnimationUtils2.translateRelative(folderLayout, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, longAnimDuration,
                new FolderAnimationStartListener(this));
        updateSelectAllText();
    }

    /* 开始重命名 */
    final void startRenameFolder() {

        if (!isFolderPanelShown()) {
            String name = folderNameText.getText().toString();
            folderNameEdit.setText(name);

            folderSelectAllText.setVisibility(View.GONE);
            folderNameText.setVisibility(View.INVISIBLE);
            folderNameBar.setVisibility(View.VISIBLE);
            AnimationUtils2.scaleInView(folderNameBar, 0.0F, 1.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(true), new RenameShowListener(this));
        }
    }

    /**
     * Slides the bottom menu down by its own height, and the listener then does the follow-up
     * refresh and callback. If the menu is not visible, the shelf just refreshes; while
     * isPanelAnimating is set, nothing happens.
     */
    private void hideBottomMenu(ShelfActionCallback callback, boolean refresh) {
        if (bottomMenu != null && bottomMenu.isShown()) {
            if (!isPanelAnimating) {
                AnimationUtils2.translateRelative(bottomMenu, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 1.0F, shortAnimDuration,
                        new ShelfAnimationStartListener(this, refresh, callback));
            }
        } else {
            refreshShelf();
        }
    }

    private void dismissAllPanels(ShelfActionCallback callback, boolean refresh) {
        hideSelectBar(callback, refresh);
        hideBottomMenu(callback, refresh);
    }

    /**
     * Slides the edit bar up out of view and undoes what initTitleBar did: the theme background
     * fades back in and the decoration is shown again. If the bar is not visible, the shelf just
     * refreshes.
     */
    private void hideSelectBar(ShelfActionCallback callback, boolean refresh) {
        if (selectBar != null && selectBar.isShown()) {
            if (!isPanelAnimating) {
                AnimationUtils2.translateRelative(selectBar, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, -1.0F, shortAnimDuration,
                        new EditBarHideListener(this, refresh));
                if (themeBgLayout != null && themeBgLayout.getParent() == rootLayout) {
                    AnimationUtils2.fadeInView(themeBgLayout, 0.0F, 1.0F, shortAnimDuration, Boolean.valueOf(true), null);
                }
                if (decorationView != null) {
                    decorationView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            refreshShelf();
        }
    }

    /**
     * Slides the sheet down and fades out its backdrop, and the callback is handed to the end
     * listener. When the sheet is not showing, nothing runs, including the callback.
     */
    void hideFolderOnly(boolean animate, ShelfActionCallback callback) {
        if (folderOnlyView != null && folderOnlyView.isShown()) {
            moveFolderBg.setVisibility(View.INVISIBLE);
            AnimationUtils2.fadeInView(moveFolderBg, 1.0F, 0.0F, longAnimDuration, Boolean.valueOf(false), null);
            AnimationUtils2.translateRelative(folderOnlyLayout, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, longAnimDuration,
                    new ShelfHideAnimationListener(this, callback));
        }
    }

    private void releaseSecondView() {
        if (emptyLayout != null) {
            BookSHUtil.removeFromParent(emptyLayout);
            emptyLayout = null;
        }
    }

    /**
     * Dropping the reference makes the next openFolderFromBook create and bind a fresh panel.
     */
    final void releaseFolderView() {
        if (folderView != null) {
            BookSHUtil.removeFromParent(folderView);
            folderView = null;
        }
    }

    void dragBook(BookInfo2 book, BookDragView view) {
        dragBookWithFlag(book, view, true);
    }

    /**
     * Closes a visible folder panel. When both a book and a drag view are given, the book first
     * gets shelf type 4, keyed by its fileSize, and the main grid continues the drag; null
     * arguments only close the panel.
     */
    void dragBookWithFlag(BookInfo2 book, BookDragView view, boolean fromDrop) {
        if (folderView != null && folderView.getVisibility() == View.VISIBLE) {
            hideFolderNameBar();
            folderBgView.setVisibility(View.INVISIBLE);
            updateBookType(book, view);
            AnimationUtils2.fadeInView(folderBgView, 1.0F, 0.0F, longAnimDuration, Boolean.valueOf(false), null);

            AnimationUtils2.translateRelative(folderLayout, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, longAnimDuration,
                    new ShelfMoveAnimationListener(this, book, fromDrop));
        }
    }

    /**
     * The text watcher is detached so that it is only active while the rename bar is open; the bar
     * scales out over 200 ms.
     */
    final void hideFolderNameBar() {

        if (folderNameBar != null && folderNameBar.getVisibility() == View.VISIBLE) {
            folderLayout.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(folderNameWatcher);
            folderNameText.setVisibility(View.VISIBLE);
            folderNameBar.setVisibility(View.INVISIBLE);
            AnimationUtils2.scaleInView(folderNameBar, 1.0F, 0.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(false), new ShelfRenameCloseListener(this));
        }
    }

    /**
     * 模式切换
     */
    public void setShelfMode(ShelfMode mode, BookImageView targetBook, ShelfActionCallback callback) {
        Util.resetLastClickTime();
        if (mode == ShelfMode.Normal) {
            exitEditWith(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            if (shelfMode == ShelfMode.Edit_Normal) {
                enterDragMode();
            } else if (shelfMode == ShelfMode.Normal) {
                startDragEdit(targetBook);
            }
        } else if (mode == ShelfMode.Edit_Normal) {
            startEditMode(targetBook);
            if (headerListener != null && shelfAdapter != null) {
                shelfAdapter.notifyDataSetChanged();
            }
        }
        Util.resetLastClickTime();
    }

    private void enterDragMode() {
        applyShelfMode(ShelfMode.Eidt_Drag);
    }

    /**
     * Hides the move-to-folder sheet, closes any folder and refreshes the grid; the edit panels
     * are dismissed here only when the shelf has no entries.
     */
    void exitEditWith(ShelfActionCallback callback) {
        hideFolderOnly(true, callback);
        dragBook(null, null);
        refreshShelf();
        if (CloudSyncManager.getInstance().getEntryCount() == 0) {
            dismissAllPanels(null, false);
        }
    }

    /**
     * The long-pressed book becomes the first selection, and the edit title bar and bottom menu
     * are brought up.
     */
    private void startDragEdit(BookImageView targetBook) {
        if (targetBook != null) {
            applyShelfMode(ShelfMode.Eidt_Drag);
            updateEditState(targetBook);
            enterEditUi();
        }
    }

    private void startEditMode(BookImageView targetBook) {
        if (shelfMode == ShelfMode.Normal) {
            if (targetBook != null) {
                applyShelfMode(ShelfMode.Edit_Normal);
                updateEditState(targetBook);
                enterEditUi();
            }
        } else if (shelfMode == ShelfMode.Eidt_Drag) {
            applyShelfMode(ShelfMode.Edit_Normal);
        }
    }

    /**
     * 刷新全选文本显示
     */
    final void updateSelectAllText() {
        if (folderSelectAllText != null) {
            if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
                folderSelectAllText.setVisibility(View.VISIBLE);
            } else {
                folderSelectAllText.setVisibility(View.GONE);
                return;
            }
            FolderGridAdapter adapter = getCurrentFolderAdapter();
            if (adapter != null) {
                if (adapter.allSelected()) {
                    folderSelectAllText.setText(R.string.btn_cancel);
                } else {
                    folderSelectAllText.setText(R.string.public_select_all);
                }
            }
        }
    }

    /**
     * Updates the folder label and contents only when the current folder page is on screen.
     */
    private void refreshFolderTitle() {
        ViewGridFolder currentFolder = getCurrentFolder();
        if (currentFolder != null) {
            if (currentFolder != null && currentFolder.isShown()) {
                updateSelectAllText();
                refreshFolder(currentFolder.getFolderName());
            }
        }
    }

    // 查找并高亮
    private void selectBookByPath(String bookPath, boolean rotateAnimation) {

        if (bookPath == null || bookPath.equals("")) {
            return;
        }

        if (gridShelf != null && gridShelf.isShown()) {
            int firstVisible = gridShelf.getFirstVisiblePosition();
            int lastVisible = gridShelf.getLastVisiblePosition();
            for (int i = 0; i <= lastVisible - firstVisible; i++) {
                BookImageView bookView = (BookImageView) gridShelf.getChildAt(i);
                if (highlightBook(bookView, bookPath, rotateAnimation)) {
                    break;
                }
            }
        }

        if (folderView != null && folderView.isShown()) {
            ViewGridFolder currentFolder = getCurrentFolder();
            if (currentFolder != null) {
                int firstVisible = currentFolder.getFirstVisiblePosition();
                int lastVisible = currentFolder.getLastVisiblePosition();
                for (int i = 0; i <= lastVisible - firstVisible; i++) {
                    BookImageView bookView = (BookImageView) currentFolder.getChildAt(i);
                    if (highlightBook(bookView, bookPath, rotateAnimation)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * A multi-book cover is checked only in its first four slots; for example, a folder with 7
     * books tests indices 0 to 3.
     */
    private boolean highlightBook(BookImageView bookView, String bookPath, boolean rotateAnimation) {
        if (bookView != null) {
            if (bookView.isMultiBook) {
                int count = bookView.getBookCount();
                int limit = count > 4 ? 4 : count;
                for (int i = 0; i < limit; i++) {
                    if (highlightBookAt(bookView, bookPath, rotateAnimation, i)) {
                        return true;
                    }
                }
            } else {
                return highlightBookAt(bookView, bookPath, rotateAnimation, 0);
            }
        }
        return false;
    }

    /**
     * The uuid holds the book's path. On a match, progress and status are reloaded from the
     * database, the cover at that index is used (or the one at index 10 if there is none),
     * rotation is switched on if requested, and postInvalidate redraws the cover.
     */
    private boolean highlightBookAt(BookImageView bookView, String bookPath, boolean rotateAnimation, int index) {
        BookInfo2 book = bookView.getBook(index);
        if (book != null && !TextUtils.isEmpty(book.uuid)
                && book.uuid.equals(bookPath)) {

            BookDrawStyle state = DBAdapter.getInstance().initState(book.uuid);
            book.fileInfo.progress = state.progress;
            book.fileInfo.status = state.status;

            BookCoverDrawable drawable = bookView.getCoverDrawable(index);
            if (drawable == null) {
                drawable = bookView.getCoverDrawable(10);
            }

            if (drawable != null && rotateAnimation) {
                drawable.setSerial(true);
            }
            bookView.postInvalidate();
            return true;
        }
        return false;
    }

    public boolean isFolderShown() {
        return folderView != null && folderView.isShown();
    }

    public boolean isFolderPanelShown() {
        ViewGridFolder currentFolder = getCurrentFolder();
        return currentFolder != null && currentFolder.dragView != null
                && currentFolder.dragView.isShown();
    }

    public boolean isRenameShown() {
        return folderNameBar != null && folderNameBar.getVisibility() == View.VISIBLE;
    }

    /**
     * True while a drag view is showing in either the main grid or the current folder; click and
     * back handlers use it to ignore input during drags.
     */
    public boolean isAnyPanelShown() {
        boolean isShelfPanelShown = gridShelf != null && gridShelf.dragView != null
                && gridShelf.dragView.isShown();
        boolean isFolderPanelShown = false;
        ViewGridFolder currentFolder = getCurrentFolder();
        if (currentFolder != null && currentFolder.dragView != null) {
            isFolderPanelShown = currentFolder.dragView.isShown();
        }
        return isShelfPanelShown || isFolderPanelShown;
    }

    public void setSelectionListener(RefreshCallback listener) {
        selectionListener = listener;
    }

    /**
     * Sets the fragment's mode and the shared manager's display mode together, so the covers and
     * this fragment agree on the mode.
     */
    private void applyShelfMode(ShelfMode mode) {
        shelfMode = mode;
        BookShelfManager.getInstance().setDisplayMode(shelfMode);
    }

    /**
     * The md5 field names the folder. The pre-draw listener resets the drag state only after the
     * refreshed grid is laid out.
     */
    private void deleteEmptyFolder(BookInfo2 targetBook) {
        if (targetBook != null) {
            DBAdapter.getInstance().deleteFolderIfIsEmpty(targetBook.md5);
            refreshShelf();
            ViewTreeObserver observer = gridShelf.getViewTreeObserver();
            observer.addOnPreDrawListener(new DragResetPreDrawListener(this, observer));
        }
    }

    /**
     * The fileSize value serves as the shelf item id here.
     */
    private void updateBookType(BookInfo2 book, BookDragView dragView) {
        if (book != null && dragView != null) {
            DBAdapter.getInstance().updateShelftype(book.fileSize, 4);
            gridShelf.startExternalDrag(book, dragView);
            dragView.isFling = true;
        }
    }

    /**
     * Only single-book covers are preselected; folder covers add nothing.
     */
    private void updateEditState(BookImageView bookImageView) {
        if (bookImageView != null && !bookImageView.isMultiBook) {
            BookInfo2 book = bookImageView.getBook(0);
            if (book != null) {
                BookShelfManager.getInstance().addBook(book);
            }
        }
    }

    /**
     * 取消选择
     */
    void deselectBook(ShelfActionCallback callback) {
        isEditSelectAll = false;
        setSelectAllTitle(isEditSelectAll);
        BookShelfManager.getInstance().removeCountListener(shelfCountListener);
        if (bottomMenu != null) {
            BookSHUtil.removeFromParent(bottomMenu);
            bottomMenu = null;
        }
        releaseFolderView();
        applyShelfMode(ShelfMode.Normal);
        BookShelfManager.getInstance().clear();
        refreshShelf();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Registers for selection-count changes and then builds or reshows the bottom menu and the
     * edit title bar before refreshing.
     */
    void enterEditUi() {
        BookShelfManager.getInstance().addCountListener(shelfCountListener);
        ensureBottomMenu();
        initTitleBar();
        refreshFolderTitle();
        refreshShelf();
    }

    /**
     * The menu is inflated once, added to the bottom of the activity content, sized by its
     * dimension resource, and slid up from one own height below; later calls only slide an
     * invisible menu back in.
     */
    private void ensureBottomMenu() {
        if (bottomMenu == null) {
            LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout container = (LinearLayout) inflater.inflate(
                    R.layout.bookshelf_bottom_linearlayout, null, false);
            bottomMenu = (BottomRelativeLayout) container.findViewById(R.id.bottom_ll);
            bottomMenu.setBottomBarListener(menuClickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, getResources()
                    .getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height),
                    Gravity.BOTTOM);
            getActivity().addContentView(container, params);
            updateBottomMenu();

            AnimationUtils2.translateRelative(bottomMenu, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration, null);

        } else if (bottomMenu.getVisibility() == View.INVISIBLE) {
            bottomMenu.setVisibility(View.VISIBLE);

            AnimationUtils2.translateRelative(bottomMenu, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration, null);
        }
    }

    /**
     * The pager's pages are found by using their position as a view id. The fragment reference is
     * set on every lookup, and null comes back when there is no pager or no such page.
     */
    final ViewGridFolder getCurrentFolder() {
        ViewGridFolder currentFolder = null;
        if (folderPager != null) {
            currentFolder = (ViewGridFolder) folderPager.findViewById(folderPager
                    .getCurrentItem());
            if (currentFolder != null) {
                currentFolder.setShelfFragment(this);
            }
        }
        return currentFolder;
    }

    private FolderGridAdapter getCurrentFolderAdapter() {
        FolderGridAdapter adapter = null;
        ViewGridFolder currentFolder = getCurrentFolder();
        if (currentFolder != null) {
            adapter = (FolderGridAdapter) currentFolder.getAdapter();
        }
        return adapter;
    }

    public void scrollToLastItem() {

        int lastIndex = gridShelf.getChildCount() - 1;
        gridShelf.animateShiftBack(lastIndex, 0);
    }

    public int getShelfOffset() {

        return headParent.getSignLayoutHeight();
    }

    /**
     * When the header is fully open (scrollY equal to minus the sign height), it animates closed
     * and true is returned.
     */
    public boolean resetScrollIfTop() {
        if (headParent.getScrollY() == -ViewShelfHeadParent.signLayoutHeight) {
            headParent.animateTo(0);
            return true;
        }
        return false;
    }

    /**
     * True only for a partly pulled header. For example, with a sign height of 300, scrollY -120
     * is true, while -300 and 0 are false.
     */
    public boolean isHeaderPulled() {
        int scrollY = headParent.getScrollY();
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.signLayoutHeight;
    }

    /**
     * Without a recorded target point there is nothing to animate back to, so only the cleanup
     * runs.
     */
    private void endOpenAnimation() {
        if (!openBookView.isFirstPointSetted()) {
            refreshAfterOpen();
        } else {
            openBookView.endAnim(new FragmentAnimatorListener(this), pendingSortResult);
        }
    }

    /**
     * 刷新排序文字
     */
    final void updateSortText() {

        if (sortModeText != null) {
            switch (ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode) {
                case 1:
                    sortModeText.setText(R.string.bookshelf_sort_by_name);
                    break;
                case 2:
                    sortModeText.setText(R.string.bookshelf_sort_by_folder);
                    break;
                case 3:
                    sortModeText.setText(R.string.bookshelf_sort_by_time);
                    break;
                case 4:
                    sortModeText.setText(R.string.bookshelf_sort_by_local);
                    break;
                default:
                    sortModeText.setText(R.string.bookshelf_sort_by_time);
                    break;
            }
        }
    }
    /**
     * 菜单排序
     */
    final void showSortMenu() {
        updateSortText();
        if (sortMenuItems == null) {
            sortMenuItems = IMenu.initBookShelSortfMenu();
        }
        if (sortMenuDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bookshelf_menu_sort, null);

            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(R.drawable.pop_list_shadow);
            }

            TextView sortTime = (TextView) view.findViewById(R.id.bookshelf_sort_by_time);
            TextView sortName = (TextView) view.findViewById(R.id.bookshelf_sort_by_name);
            TextView sortFolder = (TextView) view.findViewById(R.id.bookshelf_sort_by_folder);
            TextView sortLocal = (TextView) view.findViewById(R.id.bookshelf_sort_by_local);

            int sortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            int selectColor = Util.getNightColor(ThemeManager.getInstance().getColor(
                    R.color.color_common_accent));
            switch (sortMode) {
                case 1:
                    sortName.setTextColor(selectColor);
                    break;
                case 2:
                    sortFolder.setTextColor(selectColor);
                    break;
                case 3:
                    sortTime.setTextColor(selectColor);
                    break;
                case 4:
                    sortLocal.setTextColor(selectColor);
                    break;
                default:
                    sortTime.setTextColor(selectColor);
                    break;
            }
            sortTime.setOnClickListener(sortOptionListener);
            sortName.setOnClickListener(sortOptionListener);
            sortFolder.setOnClickListener(sortOptionListener);
            sortLocal.setOnClickListener(sortOptionListener);
            sortMenuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog)
                    .setWindowFormat(-3).setAnimationId(R.style.Animation_bookshelfSortMenuAnim)
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP).setTransparent(true).setDimAmount(0.0F).setWindowWidth(-2).
                            setRootView(view).setOnZYKeyCallbackListener(new ShelfDialogKeyListener(this)).create();
            sortMenuDialog.setOnDismissListener(new ShelfDismissListener(this));
        }
        sortMenuDialog.show();
    }

    /**
     * isSorting keeps a second sort from starting. Menu ids map to sort modes as 1→1, 2→2, 3→4 and
     * 4→3, and each mode is saved in the read config right after its sort thread starts.
     */
    void applySortMode(com.torbedor.iReader.ui.extension.pop.item.MenuItem menuItem) {
        if (!isSorting) {
            isSorting = true;
            progressHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
            sortModeText.setText(menuItem.mName);

            ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
            switch (menuItem.mId) {
                case 1:
                    eventParams.put("tg", "2");
                    sortByMode(1);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
                    break;

                case 2:
                    eventParams.put("tg", "3");
                    sortByMode(2);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
                    break;

                case 3:
                    eventParams.put("tg", "4");
                    sortByMode(4);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                    break;
                case 4:
                    eventParams.put("tg", "1");
                    sortByMode(3);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
                    break;

                default:
                    break;
            }
            BEvent.event("mu04", eventParams);
        }
    }

    /**
     * 菜单点击
     */
    @Override
    public boolean onMenuOpened() {
        if ((folderOnlyView != null && folderOnlyView.isShown()) || (folderView != null && folderView.isShown()) || (bottomMenu != null && bottomMenu.isShown())
                || guideView != null && guideView.isShowing()) {
            return true;
        }

        if (headParent.getScrollY() == -ViewShelfHeadParent.signLayoutHeight) {
            headParent.animateTo(0);
        }
        if (addMenuDialog != null && addMenuDialog.isShowing()) {
            dismissAddMenu(null);
        } else {
            showAddMenu();
        }
        return true;
    }

    @SuppressLint("RtlHardcoded")
    private void showAddMenu() {
        menuHelper = new BookShelfMenuHelper(getActivity());
        menuHelper.setIBottomClickListener(new ShelfMenuClickListener(this));

        if (addMenuDialog == null) {
            addMenuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3).
                    setAnimationId(R.style.Animation_bookshelfAddAnim).
                    setGravity(Gravity.TOP | Gravity.RIGHT).setTransparent(true).setDimAmount(0.0F).setWindowWidth(-2).
                            setRootView(menuHelper.getRootView()).setOffsetX(Util.dipToPixel2(getActivity(), 3))
                    .setOffsetY(Util.dipToPixel2(getActivity(), 6)).setOnZYKeyCallbackListener(new ShelfKeyListener(this)).create();
            addMenuDialog.setOnDismissListener(new ShelfDismissListener(this));
        }
        addMenuDialog.show();
    }

    /**
     * The action runs right after the dismiss call, even when no dialog was ever created.
     */
    void dismissAddMenu(Runnable action) {
        if (addMenuDialog != null) {
            addMenuDialog.dismiss();
        }
        if (action != null) {
            action.run();
        }
    }


    final void openLocalBooks() {
        LocalBookFragment fragment = new LocalBookFragment();
        getCoverFragmentManager().startFragment(fragment);
    }

    final void openWifiSend() {
        Intent wifiIntent = new Intent(getActivity(), WifiSendActivity.class);
        startActivity(wifiIntent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * Needs the views from createFolderView, so it can only run after the panel has been inflated.
     */
    private void bindFolderEvents() {
        folderNameIcon.setOnClickListener(viewClickListener);
        folderNameEdit.setOnFocusChangeListener(new FocusChangeListener(this));
        folderNameEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /* 更新装饰显示 */
    public void updateDecoration() {
        gridShelf.saveFirstItemBounds();
        headParent.onThemeChanged(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        if (ThemeManager.getInstance().getBoolean(
                R.bool.has_shelf_decoration)) {
            if (decorationView == null || decorationView.getParent() == null) {
                decorationView = new View(getContext());

                decorationView.setBackgroundDrawable(ThemeManager.getInstance()
                        .getDrawable(R.drawable.theme_shelf_header_decoration));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ThemeManager.getInstance().getDimensionPixelSize(
                                R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(
                                R.dimen.theme_shelf_decoration_height));
                if (((ActivityBase) getActivity())
                        .isTransparentStatusBarAble()) {
                    params.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(decorationView, params);
                if (gridShelf != null) {
                    int offsetY = -(gridShelf.getChildAt(0) == null ? 0 : gridShelf
                            .getChildAt(0).getTop())
                            + gridShelf.getFirstVisiblePosition()
                            * BookImageView.ITEM_SPACING_Y
                            + gridShelf.getTopOffset();
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                    decorationView.setTranslationY(-offsetY);
                }
            }
        } else if (decorationView != null && decorationView.getParent() != null) {
            rootLayout.removeView(decorationView);
            decorationView = null;
        }
    }

    /**
     * Applies only in Edit_Normal, and type-13 books are ignored. A folder cover opens the folder
     * unless the tap counts as a quick click; a single cover toggles between Selected and Edit and
     * updates the shared selection. The logged bid is startPos when chapterIndex is 1.
     */
    void onBookEditClick(int itemType, BookImageView bookView) {
        if (BookShelfManager.getInstance().getDisplayMode() != ShelfMode.Edit_Normal) {
            return;
        }
        BookInfo2 book = bookView.getBook(0);
        if (book == null || book.bookType == 13) {
            return;
        }

        if (bookView.isMultiBook) {
            if (!Util.inQuickClick()) {
                openFolderFromBook(bookView);
            }
        } else {
            BookImageView.CoverState coverState = bookView.getCoverState();
            if (coverState == BookImageView.CoverState.Selected) {
                ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
                if (book.chapterIndex == 1) {
                    eventParams.put("bid", String.valueOf(book.startPos));
                } else {
                    eventParams.put("bid", String.valueOf(book.bookId));
                }
                eventParams.put("tg", String.valueOf(0));
                BEvent.event("mu020101", eventParams);

                bookView.setCoverState(BookImageView.CoverState.Edit);
                bookView.animateCover(0.0F, 1.0F, 0.0F, 1.0F,
                        255.0F, 255.0F, null);
                removeSelectedBook(bookView.getBook(0));
            } else if (coverState == BookImageView.CoverState.Edit) {
                ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
                if (book.chapterIndex == 1) {
                    eventParams.put("bid", String.valueOf(book.startPos));
                } else {
                    eventParams.put("bid", String.valueOf(book.bookId));
                }
                eventParams.put("tg", String.valueOf(1));
                BEvent.event("mu020101", eventParams);

                bookView.setCoverState(BookImageView.CoverState.Selected);
                bookView.animateCover(0.0F, 1.0F, 0.0F, 1.0F,
                        255.0F, 255.0F, null);
                addSelectedBook(bookView.getBook(0));
            }
            updateBottomMenu();
            // itemType 1 syncs the folder's cover in the main grid and the folder's select-all
            // label, and itemType 0 recomputes the shelf's select-all title.
            if (itemType == 1) {
                BookImageView sourceView = gridShelf.findBookImageView(bookView
                        .getFolderName());
                if (sourceView != null) {
                    if (bookView.getCoverState() == BookImageView.CoverState.Edit) {
                        sourceView.setEditState();
                    } else {
                        sourceView.setNormalState();
                    }
                    sourceView.invalidate();
                }
                updateSelectAllText();
            }
            if (itemType == 0) {
                updateEditStateAll();
            }
        }
    }

    /**
     * Failures while recounting or rebinding are logged and swallowed, so callers never see an
     * exception from here.
     */
    public void refreshShelf() {
        try {
            updateEditStateAll();
            refreshAdapter();
        } catch (Throwable t) {
            t.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /* 刷新书架 */
    final void refreshAdapter() {
        if (gridShelf != null) {
            CloudSyncManager.getInstance().ensureLoaded();
            if (shelfAdapter == null) {
                shelfAdapter = new BookshelfGridAdapter(getActivity());
                gridShelf.setAdapter(shelfAdapter);
                gridShelf.setSelectListener(new ShelfSelectListener(this));
            } else {
                shelfAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 书架排序方式
     */
    void sortByMode(int type) {
        try {
            updateEditStateAll();
            sortInThread(type);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * 更新排序
     */
    private void sortInThread(final int type) {
        Thread thread = new Thread(new ShelfSortTask(this, type));
        thread.start();
    }

    /**
     * Gives rows consecutive order numbers in query order, starting at startOrder. Books (type 1)
     * are updated by id and folders (type 2) by class. Column indexes are read once from the first
     * row, and the cursor is closed even when empty; for example, startOrder 5 with three rows
     * assigns 5, 6 and 7.
     */
    void updateOrderFromQuery(String query, int startOrder) {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
        int order = startOrder;
        if (cursor != null && cursor.getCount() > 0) {
            int idIndex = -1, typeIndex = -1, classIndex = -1;
            while (cursor.moveToNext()) {
                if (idIndex == -1) {
                    idIndex = cursor.getColumnIndex("shelfItemId");
                }
                if (typeIndex == -1) {
                    typeIndex = cursor.getColumnIndex("shelfItemType");
                }
                if (classIndex == -1) {
                    classIndex = cursor.getColumnIndex("shelfItemClass");
                }
                int shelfId = cursor.getInt(idIndex);
                int shelfType = cursor.getInt(typeIndex);
                String className = cursor.getString(classIndex);
                if (shelfType == 1) {
                    DBAdapter.getInstance().updateShelfOrderById(shelfId, order);
                } else if (shelfType == 2) {
                    DBAdapter.getInstance().updateShelfOrderByClass(className, order);
                }
                order++;
            }
        }
        Util.close(cursor);
    }

    // 更新所有数据库排序
    protected int updateOrderAll() {
        int maxOrder = 1000000;
        String query = " select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  (select * from shelfitem where shelfItemType == 1 )  a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3";
        Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
        if (cursor != null && cursor.getCount() > 0) {
            int idIndex = -1;
            while (cursor.moveToNext()) {
                if (idIndex == -1) {
                    idIndex = cursor.getColumnIndex("shelfItemId");
                }
                int shelfId = cursor.getInt(idIndex);
                DBAdapter.getInstance().updateShelfOrderById(shelfId, maxOrder);
                maxOrder++;
            }
        }
        Util.close(cursor);
        return maxOrder;
    }

    // 更新文件夹内排序
    void updateFolderOrder(int type) {
        String query1 = "";
        String query2 = "";
        switch (type) {
            case 1:
            case 2:
                query1 = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";
                break;
            case 3:
                query1 = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";
                break;
            case 4:
                query1 = "select id , name , bookid from booklist where class == ?  and bookid == 0  and type != 13 order by ext_txt3";
                query2 = "select id , name , bookid from booklist where class == ?  and bookid != 0  order by ext_txt3";
                break;
            default:
                break;
        }
        ArrayList<String> classes = DBAdapter.getInstance().queryShelfItemAllClass();
        if (classes == null || classes.isEmpty()) {
            return;
        }

        for (String className : classes) {
            int nextOrder = 1000000;
            nextOrder = updateFolderBookOrder(query1, className, nextOrder);
            if (type == 4) {
                updateFolderBookOrder(query2, className, nextOrder);
            }
        }
    }

    /**
     * Assumes the query returns a non-null cursor; each row's id is given the next folder order
     * number.
     */
    private int updateFolderBookOrder(String query, String className, int startOrder) {
        int order = startOrder;
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(query, new String[]{className});
        int idIndex = -1;
        while (cursor.moveToNext()) {
            if (idIndex == -1) {
                idIndex = cursor.getColumnIndex("id");
            }
            int shelfId = cursor.getInt(idIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(shelfId, order);
            order++;
        }
        Util.close(cursor);
        return order;
    }

    /**
     * 全选状态更改
     */
    private void updateEditStateAll() {
        if (shelfMode != ShelfMode.Normal && titleBar != null) {
            // 获取书籍总量
            String query = "select * from shelfitem where shelfItemType == 1 order by shelfItemOrder";
            Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
            selectedCount = cursor.getCount();
            Util.close(cursor);

            if (selectedCount == 0) {
                if (titleBar.getTitleView() != null) {
                    titleBar.getTitleView().setEnabled(false);
                }
            } else {
                if (titleBar.getTitleView() != null) {
                    titleBar.getTitleView().setEnabled(true);
                }
            }

            if (selectedCount != 0 && BookShelfManager.getInstance().getBookCount() == selectedCount) {
                setSelectAllTitle(true);
            } else {
                setSelectAllTitle(false);
            }
        }
    }

    void refreshFolder(String className) {
        refreshFolderBooks(className, false);
    }

    /*刷新分类*/
    private void refreshFolderBooks(String className, boolean checkEmpty) {
        FolderGridAdapter adapter = getCurrentFolderAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookInfo2> books = CloudSyncManager.getInstance().loadFolderBooks(className);
            if (checkEmpty && (books == null || books.size() == 0)) {
                dragBook(null, null);
            } else {
                adapter.setFolders(books);
            }
        }
    }

    /**
     * Toggles selection of every single book (type 1 entries) on the shelf. It is ignored while a
     * drag panel, a pulled header or the menu is active, and selectedCount ends up holding the
     * number of books touched.
     */
    final void onBookItemClickSort() {
        if (isAnyPanelShown() || isHeaderPulled() || isMenuOpen) {
            return;
        }
        if (shelfMode == ShelfMode.Edit_Normal) {
            CloudSyncManager adapter = CloudSyncManager.getInstance();
            selectedCount = 0;
            if (isEditSelectAll) {
                ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
                eventParams.put("tg", "0");
                BEvent.event("mu0201", eventParams);
                for (int i = 0; i < adapter.getEntryCount(); i++) {
                    CloudSyncManager.ShelfEntry shelfEntry = adapter.getEntry(i);
                    if (shelfEntry != null && shelfEntry.item != null && shelfEntry.book != null) {
                        if (shelfEntry.item.shelfItemType == 1) {
                            selectedCount++;
                            removeSelectedBook(shelfEntry.book);
                        }
                    }
                }
                setSelectAllTitle(false);
            } else {
                ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
                eventParams.put("tg", "1");
                BEvent.event("mu0201", eventParams);
                for (int i = 0; i < adapter.getEntryCount(); i++) {
                    CloudSyncManager.ShelfEntry shelfEntry = adapter.getEntry(i);
                    if (shelfEntry != null && shelfEntry.item != null && shelfEntry.book != null) {
                        if (shelfEntry.item.shelfItemType == 1) {
                            selectedCount++;
                            addSelectedBook(shelfEntry.book);
                        }
                    }
                }
                setSelectAllTitle(true);
            }
            shelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves edit mode only when no drag panel is showing.
     */
    final void onEditFinish() {
        if ((shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag)
                && !isAnyPanelShown()) {
            BEvent.event("edit_finish");
            dismissAllPanels(null, false);
        }
    }

    private void onMenuButtonClick() {
        if (!isHeaderPulled() && !isMenuOpen) {
            ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
            eventParams.put("type", "2");
            BEvent.event("menu", eventParams);
            onMenuOpened();
        }
    }

    /**
     * In an edit mode the search button leaves edit mode instead of searching.
     */
    private void onSearchClick() {
        SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            if (!isAnyPanelShown()) {
                dismissAllPanels(null, false);
            }
        } else {
            ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
            eventParams.put("pos", "book_shelf");
            BEvent.event("search", eventParams);
            PluginFactory.launchSearchPlugin(getActivity(), 1);
        }
    }

    /**
     * The edit bar is built once: a title bar with select all, done and sort-mode controls, plus a
     * shadow, inserted just above the toolbar in rootLayout and 6 dp taller than the bar. It
     * slides in from above, the theme background fades out, and the decoration is hidden; an
     * invisible bar is only slid back in.
     */
    public void initTitleBar() {
        if (selectBar == null) {
            selectBar = new LinearLayout(APP.getAppContext());
            selectBar.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar(APP.getAppContext());
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height) + Util.getStatusBarHeight();
                titleBar.setPadding(titleBar.getPaddingLeft(), Util.getStatusBarHeight(),
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
            titleBar.setTitlePadding(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitle(R.string.public_select_all);
            titleBar.setTitleSize(16.0F);
            titleBar.setTitleColor(getResources().getColorStateList(R.color.bookshelf_icon_selector));
            titleBar.setContentInsetLeft(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitleOnClickListenerWithoutWaterWave(new EditBarTitleClickListener(this));

            TextMenu doneMenu = new TextMenu.TextMenuBuilder().setText(APP.getString(R.string.plugin_finish)).
                    setRightMargin(Util.dipToPixel(APP.getAppContext(), 10)).
                    setTextSize(16.0F).setTextColor(getResources().getColorStateList(R.color.bookshelf_select_all_selector)).
                    setListener(new com.torbedor.iReader.bookshelf.ui.MenuClickListener(this)).build();
            titleBar.addMenu(doneMenu);
            ThemeUtil.setViewBackground(titleBar);
            addThemeView(titleBar.getTitleView(), "textColor", R.color.theme_big_title_color);
            addThemeView(doneMenu.getMenuView(), "textColor", R.color.theme_big_title_color);

            sortModeText = new TextView(APP.getAppContext());
            sortModeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            sortModeText.setSingleLine();
            sortModeText.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.theme_big_title_color));
            sortModeText.setOnClickListener(viewClickListener);
            sortModeText.setPadding(Util.dipToPixel2(APP.getAppContext(), 12), 0, Util.dipToPixel2(APP.getAppContext(), 12), 0);
            sortModeText.setGravity(Gravity.CENTER);
            Drawable rightDrawable = ThemeManager.getInstance().getDrawable(R.drawable.menu_arrow_drop_down);
            if (rightDrawable != null) {
                rightDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
            }
            sortModeText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

            updateSortText();
            titleBar.addView(sortModeText, new TitleBar.LayoutParams(Gravity.CENTER));
            selectBar.addView(titleBar, new LinearLayout.LayoutParams(-1, editBarHeight));

            toolbarShadow = new View(APP.getAppContext());
            toolbarShadow.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
            selectBar.addView(toolbarShadow, new LinearLayout.LayoutParams(-1,
                    ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height)));

            int position = rootLayout.indexOfChild(toolbar);
            rootLayout.addView(selectBar, position + 1, new ViewGroup.LayoutParams(-1, editBarHeight + Util.dipToPixel2(APP.getAppContext(), 6)));
            AnimationUtils2.translateRelative(selectBar, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration, new ShelfSlideInListener(this));
            if (themeBgLayout != null && themeBgLayout.getParent() == rootLayout) {
                AnimationUtils2.fadeInView(themeBgLayout, 1.0F, 0.0F, shortAnimDuration, Boolean.valueOf(true), null);
            }
        } else if (selectBar.getVisibility() == View.INVISIBLE) {
            selectBar.setVisibility(View.VISIBLE);
            AnimationUtils2.translateRelative(selectBar, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration, new ShelfSlideInListener(this));
            if (themeBgLayout != null && themeBgLayout.getParent() == rootLayout) {
                AnimationUtils2.fadeInView(themeBgLayout, 1.0F, 0.0F, shortAnimDuration, Boolean.valueOf(true), null);
            }
        }
        if (decorationView != null) {
            decorationView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyLayout == null) {
            emptyLayout = new LinearLayout(APP.getAppContext());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(Gravity.CENTER);

            // Places the empty-shelf hint below the header at a share of the screen height; for
            // example, a 2400 px display adds 2400 × 300 / 1920 = 375 px.
            emptyLayout.setPadding(0, signLayoutHeight + titleBarHeight
                    + DeviceInfor.DisplayHeight() * 300 / 1920, 0, 0);
            ImageView emptyIcon = new ImageView(APP.getAppContext());
            emptyIcon.setImageResource(R.drawable.bookshelf_no_book_img);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    Util.dipToPixel2(APP.getAppContext(), 150), Util.dipToPixel2(
                    APP.getAppContext(), 100));
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            emptyLayout.addView(emptyIcon, iconParams);
            TextView emptyText = new TextView(APP.getAppContext());
            emptyText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            emptyText.setText(getResources().getString(R.string.bookshelf_none_book_tip));
            emptyText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
            textParams.topMargin = Util.dipToPixel2(APP.getAppContext(), 3);
            emptyLayout.addView(emptyText, textParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            headParent.addView(emptyLayout, layoutParams);

        } else {
            if (emptyLayout.getVisibility() == View.INVISIBLE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /*设置全选*/
    private void setSelectAllTitle(boolean isSelect) {
        isEditSelectAll = isSelect;
        if (isSelect) {
            if (titleBar != null && !getResources().getString(R.string.btn_cancel).equals(titleBar.getTitle())) {
                titleBar.setTitle(R.string.btn_cancel);
            }
        } else {
            if (titleBar != null && !getResources().getString(R.string.public_select_all).equals(titleBar.getTitle())) {
                titleBar.setTitle(R.string.public_select_all);
            }
        }
    }

    /**
     * Sets currentBook and returns true only if the book can be opened now. A running download
     * toggles the task instead. A missing file, other than a finished cartoon or type 26/27, goes
     * to the presenter when bookId is non-zero and to the clear dialog otherwise. A missing pdf or
     * office plugin shows its install dialog.
     */
    boolean checkBookAvailable(BookInfo2 bookItem) {

        currentBook = bookItem;
        if (currentBook != null && currentBook.fileInfo.status != 0) {
            BookDownloadManager.getInstance().toggleTaskStatus(currentBook.uuid);
            selectBookByPath(currentBook.uuid, false);
            return false;
        } else if (currentBook != null && !TextUtils.isEmpty(currentBook.uuid) && !new File(currentBook.uuid).exists() && !CartoonUtils.isCompleteState(currentBook.totalSizeBytes) && currentBook.bookType != 26
                && currentBook.bookType != 27) {
            if (bookItem.bookId != 0) {
                mPresenter.addGiftItem(bookItem);
                selectBookByPath(bookItem.uuid, false);
            } else {
                showClearDialog(currentBook.uuid, currentBook.bookName, currentBook.bookId);
            }
            return false;
        } else if (currentBook != null && currentBook.bookType == 12
                && !PluginManager.isInstall("pluginwebdiff_pdf")) {
            BookshelfIntentHandler.showPdfInstallDialog();
            return false;
        } else if (currentBook != null && LocalFileItem.isOfficeType(currentBook.bookType) && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            BookshelfIntentHandler.showOfficeInstallDialog();
            return false;
        }
        return true;
    }

    /**
     * 打开书籍
     */
    void openBook(BookInfo2 bookItem, View cover, BookOpenMode mode) {
        if (bookItem != null) {
            if (bookItem.bookType == 9
                    || bookItem.bookType == 10) {
                if (FILE.isExist(PATH.getBookNameCheckOpenFail(bookItem.uuid))) {
                    APP.showDialog(getString(R.string.title_fix_lastopen), getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail,
                            new FixBookDialogListener(this, bookItem, cover, mode), null);
                    return;
                }
            }
            openBookByMode(bookItem, cover, mode);
        }
    }

    /**
     * Multi-window mode and types 26/27 never animate. For NONE, the target point is set to the
     * first grid slot, taking the header scroll into account, and the book opens directly.
     */
    void openBookByMode(BookInfo2 book, View cover, BookOpenMode mode) {
        if (APP.isInMultiWindowMode || (book != null &&
                (book.bookType == 26
                        || book.bookType == 27))) {
            mode = BookOpenMode.NONE;
        }
        switch (mode) {
            case NONE:
                firstPoint = new Point();
                if ((gridShelf != null) && (gridShelf.getChildCount() > 0)) {
                    BookImageView child = (BookImageView) gridShelf.getChildAt(0);
                    firstPoint.x = getBookX(child);
                }

                firstPoint.y = (gridShelf.getTop() + gridShelf.getPaddingTop() +
                        headParent.getTop() + BookImageView.HEADER_OFFSET
                        + BookImageView.COVER_PADDING_TOP - headParent.getScrollY());

                if (openBookView != null) {
                    openBookView.setFirstPoint(firstPoint);
                }
                startOpenBook(false);
                break;
            case Animation:
                playOpenAnimation(book, cover);
                break;
            default:
                break;
        }
    }

    /**
     * 直接打开书籍
     **/
    void startOpenBook(boolean hasAnimation) {
        openBookActivity(hasAnimation, true);
    }

    /**
     * Writes the recovery state, book key and time before launching, so onCreate can reopen the
     * book after a restart. Request code 4 means the closing animation may run on return and 6
     * means it will not. Finished cartoons, office types and types 26/27 take their own routes; of
     * these, only cartoons post the delayed scroll.
     */
    void openBookActivity(boolean hasAnimation, boolean showFreeTime) {
        boolean isTingShu = false;
        if (currentBook == null) {
            return;
        }
        AppStatHelper.setRecoverState(2);
        SPHelperTemp.getInstance().setLong("state_recover_key_id", currentBook.fileSize);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());
        pendingSortResult = null;
        Intent intent;
        // 4：带打开动画返回，6：无动画返回
        int requestCode = (APP.isInMultiWindowMode ? false : hasAnimation) ? 4
                : 6;
        if (CartoonUtils.isCompleteState(currentBook.totalSizeBytes)) {
            int[] paramArray = CartoonUtils.parseOpenPosition(currentBook.comment);
            CartoonUtils.openCartoonForResult(currentBook.bookId, paramArray[0], paramArray[1], requestCode);
            Util.overridePendingTransition(getActivity(), 0, 0);
            if (showFreeTime) {
                FreeLimitManager.getInstance().showRemainingTime(String.valueOf(currentBook.bookId));
            }
            postDelayedLoad(500L);
            ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
            eventParams.put("bid", String.valueOf(currentBook.bookId));
            eventParams.put("src", String.valueOf(currentBook.errorCode));
            eventParams.put("bookname", currentBook.bookName);
            BEvent.event("bkCartoon", eventParams);
            return;
        }
        ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
        switch (currentBook.bookType) {
            case 3:
                intent = new Intent(getActivity(), Activity_BookBrowser_HTML.class);
                eventParams.put("tg", "chm");
                break;
            case 4:
                intent = new Intent(getActivity(), Activity_BookBrowser_HTML.class);
                eventParams.put("tg", "htm");
                break;
            case 12:
                eventParams.put("tg", "pdf");
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    Class<?> cls = IreaderApplication.getInstance().getClassLoader()
                            .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    intent = new Intent(getActivity(), cls);
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashHandler.throwCustomCrash(e);
                    if (openBookView != null)
                        endOpenAnimation();
                    return;
                }
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                AppStatHelper.setRecoverState(1);
                OfficeManager.openBookFromSource(currentBook.uuid, currentBook.errorCode);
                return;
            case 26:
            case 27:
                isTingShu = currentBook.bookType == 26;
                intent = new Intent(getActivity(), ClubPlayerActivity.class);
                intent.putExtra("reqType", currentBook.bookType);
                intent.putExtra("albumId", currentBook.bookId);
                intent.putExtra("plugin_version", 0);
                break;
            default:
                intent = new Intent(getActivity(), Activity_BookBrowser_TXT.class);
                break;
        }
        // Events are logged only for chm, htm and pdf opens or for type 26; the bid is startPos
        // when chapterIndex is 1.
        if (eventParams != null && eventParams.size() > 0 || isTingShu) {
            if (currentBook.chapterIndex == 1) {
                eventParams.put("bid", String.valueOf(currentBook.startPos));
            } else {
                eventParams.put("bid", String.valueOf(currentBook.bookId));
            }
            eventParams.put("src", String.valueOf(currentBook.errorCode));
            eventParams.put("bookname", currentBook.bookName);
            BEvent.event(isTingShu ? "openTing" : "bk", eventParams);
        }
        intent.putExtra("FilePath", currentBook.uuid);
        try {
            // Types 26 and 27 open through the page router rather than startActivityForResult, so
            // no result comes back for them.
            if (currentBook.bookType != 26 && currentBook.bookType != 27) {
                startActivityForResult(intent, requestCode);

                Util.overridePendingTransition(getActivity(), 0, 0);
                if (showFreeTime) {
                    FreeLimitManager.getInstance().showRemainingTime(String.valueOf(currentBook.bookId));
                }
            } else {
                PageRouter.openUrl(getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment", intent.getExtras());
            }
            postDelayedLoad(500L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //确保openBookView存在且是显示状态
    private void ensureOpenBookView() {
        if (openBookView == null) {
            openBookView = new OpenBookView(APP.getAppContext());
            ViewGroup decorView = null;
            if (activityListener != null) {
                decorView = activityListener.getRootLayout();
            }
            if (decorView == null) {
                decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            decorView.addView(openBookView, layoutParams);
        } else {
            if (openBookView.getVisibility() != View.VISIBLE) {
                openBookView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the config's mDisableAnimation is false, message 203 opens the book without the
     * overlay. Otherwise the cover is rendered to a bitmap and animated, aiming at the first grid
     * slot under time sort and at the cover's own position otherwise.
     */
    private void playOpenAnimation(BookInfo2 book, View cover) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            getHandler().sendEmptyMessage(203);
            return;
        }

        if (isOpening) {
            return;
        }

        ensureOpenBookView();
        BookImageView bookView = (BookImageView) cover;
        lastClickedBook = bookView;
        int[] location = getBookLocationOnScreen(bookView);
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            if ((gridShelf != null) && (gridShelf.getChildCount() > 0)) {
                BookImageView child = (BookImageView) gridShelf.getChildAt(0);
                firstPoint.x = getBookX(child);
            }
            firstPoint.y = (gridShelf.getTop() + gridShelf.getPaddingTop() + headParent.getTop() + BookImageView.HEADER_OFFSET + BookImageView.COVER_PADDING_TOP - headParent.getScrollY());
            openBookView.setFirstPoint(firstPoint);
        } else {
            firstPoint = new Point();
            firstPoint.x = location[0];
            firstPoint.y = location[1];
            openBookView.setFirstPoint(firstPoint);
        }

        isOpening = true;
        BookCoverDrawable drawable = bookView.getCurrentCoverDrawable();
        openBookView
                .startAnim(new AnimationEndListener(this), drawable.renderToBitmap(), drawable.getDrawWidth(), drawable.getDrawHeight(), location[0], location[1], book.coverUrl);
    }

    /**
     * X position of a cover in the fragment's coordinates: grid left plus cell left plus the
     * cover's horizontal offset.
     */
    int getBookX(BookImageView bookView) {
        return gridShelf.getLeft() + bookView.getLeft() + BookImageView.COVER_OFFSET_X;
    }

    /**
     * 确认删除
     */
    void confirmDelete(Activity parent, final boolean libraryChecked, final int bookCount) {
        if (BookShelfManager.getInstance().isAllSpecialBooks()) {
            deleteBooks(true);
        } else {
            BookShelfDialogs.showDefaultDeleteDialog(parent, APP.getString(R.string.remove_book),
                    APP.getString(R.string.bookshelf_dialog_delete_book),
                    new SetCheckedFooterListener(this, libraryChecked));
        }
    }

    /*删除书籍*/
    void deleteBooks(boolean delLibrary) {
        if (!StorageUtil.isSdcardAvailable() && delLibrary) {
            showOkDialog(APP.getString(R.string.no_sdcard),
                    APP.getString(R.string.tip_sdcard_file_not_can), null);
        } else {
            if (BookShelfManager.getInstance().isStub() ||
                    BookShelfManager.getInstance().isCurrentVoiceBookOnShelf()) {
                PlayNotificationManager.getInstance().dismissNotification();
            }
            progressHelper.setDialogListener(new CancelListener(this), dialogLock);
            loadTask = new BookDeleteThread(getHandler(), delLibrary);
            loadTask.resumeDelete();
        }
    }

    /**
     * 对网络书籍和本地书籍区分
     */
    private void checkOnlineDelete(BookInfo2 book) {
        if (isNetBook(book)) {
            return;
        }
        if (!checkBookAvailable(book)) {
            return;
        }
        if (book != null && book.bookType == 12 && DataSyncManager.getInstance().isPdfUpdate()) {
            String msg = APP.getString(R.string.tip_confirm_update_pdf);
            APP.showDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_d, new PdfFooterListener(this, book), null);
        } else {
            openBook(book, null, BookOpenMode.NONE);
        }
    }

    private void showOkDialog(String title, String message, IDefaultFooterListener listener) {
        progressHelper.dismissDialog();
        APP.showDialog_OK_new(title, message, listener, true);
    }

    /*展示进度条*/
    private void showProgressDialog(String message, DialogInterface.OnDismissListener listener) {
        progressHelper.showDialog(message, listener);
    }

    /**
     * Net books are recognised by a fixed placeholder path.
     */
    boolean isNetBook(BookInfo2 item) {
        return item != null && item.uuid != null && item.uuid.equals("Net_Book_Path");
    }

    /**
     * Ignored in drag mode and for books without a path or with the net placeholder path;
     * otherwise the book becomes currentBook and its detail dialog opens.
     */
    final void onBookLongPress(BookInfo2 bookItem) {
        if (shelfMode == ShelfMode.Eidt_Drag) {
            return;
        }

        if (bookItem == null || bookItem.uuid == null || bookItem.uuid.equals("Net_Book_Path")) {
            return;
        }
        currentBook = null;
        currentBook = bookItem;
        BEvent.event("mu0204");
        if (currentBook != null) {
            showBookDetail();
        }
    }

    void loadCoverAsync(BookImageView bookView, String query, Runnable callback) {
        Thread thread = new Thread(new MoveBooksToClassTask(this, query, bookView, callback));
        thread.start();
    }

    /**
     * The label text decides the direction. All books in the current folder are added to or
     * removed from the selection, and the folder's cover in the main grid gets the matching badge
     * count, the full folder size or 0.
     */
    final void selectAllBooks() {
        if (isFolderPanelShown()) {
            return;
        }
        String btnText = folderSelectAllText.getText().toString();
        int selectCount = 0;
        CopyOnWriteArrayList<BookInfo2> folderBooks = CloudSyncManager.getInstance().getFolderBooks(currentFolderName);

        ArrayMap<String, String> eventParams = new ArrayMap<String, String>();
        if (getResources().getString(R.string.public_select_all).equals(btnText)) {
            eventParams.put("tg", "1");
            if (folderBooks != null) {
                selectCount = folderBooks.size();
                for (int i = 0; i < folderBooks.size(); i++) {
                    BookInfo2 book = folderBooks.get(i);
                    if (book != null) {
                        addSelectedBook(book);
                    }
                }
            }
            BookImageView target = gridShelf.findBookImageView(currentFolderName);
            if (target != null) {
                target.setSelectedCount(selectCount);
                target.invalidate();
            }
            folderSelectAllText.setText(R.string.btn_cancel);
        } else {
            eventParams.put("tg", "2");
            if (folderBooks != null) {
                for (int i = 0; i < folderBooks.size(); i++) {
                    BookInfo2 book = folderBooks.get(i);
                    if (book != null) {
                        removeSelectedBook(book);
                    }
                }
            }
            BookImageView target = gridShelf.findBookImageView(currentFolderName);
            if (target != null) {
                target.setSelectedCount(0);
                target.invalidate();
            }
            folderSelectAllText.setText(R.string.public_select_all);
        }
        BEvent.event("selectAll", eventParams);

        FolderGridAdapter adapter = getCurrentFolderAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** 添加文件夹 */
    void showAddFolderDialog(Activity activity) {
        BookShelfDialogs.showFolderNameDialog(activity, APP
                .getString(R.string.add_new_folder_name), footerListener);
    }

    /**
     * 加入书单
     */
    void addToBookList(ArrayMap<String, String> eventParams) {
        ConcurrentHashMap<Long, BookInfo2> books = BookShelfManager.getInstance().copyBookMap();
        Iterator<Map.Entry<Long, BookInfo2>> iterator = books.entrySet().iterator();
        String[] ids = new String[books.size()];
        int length = 0;

        while (iterator.hasNext()) {
            BookInfo2 shBook = iterator.next().getValue();
            if (shBook == null || shBook.bookId <= 0
                    || shBook.bookType == 26 || shBook.bookType == 27) {
                continue;
            }
            ids[length] = String.valueOf(shBook.bookId);
            length += 1;
        }
        if (length == 0) {
            APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
            return;
        }

        String[] array = Arrays.copyOf(ids, length);
        eventParams.put("page", "4");
        BEvent.event("bklistPlus_click", eventParams);

        LoginHelper.loginWithDelay(getActivity(), new ShowAddToBookListDialogRunnable(this, length < books.size(), array));
    }

    /**
     * 分享
     */
    void shareBooks(int bookCount, ArrayMap<String, String> eventParams) {
        int normal = BookShelfManager.getInstance().getNormalBookCount();
        if (normal == 1) {
            ArrayList<BookInfo2> shareBooks = BookShelfManager.getInstance().getShareableBooks();
            int size = shareBooks != null ? shareBooks.size() : 0;
            if (size <= 0) {
                APP.showToast(APP.getString(R.string.share_local_book_tips));
                return;
            }
            Long id = BookShelfManager.getInstance().getFirstNormalBookId();
            BookItem bookItem = DBAdapter.getInstance().queryBook(id.longValue());
            if (bookItem != null) {
                Share.getInstance().shareBook(getActivity(), String.valueOf(bookItem.mBookID), null);
                eventParams.put("num", bookCount + "_" + size);
                BEvent.event("share02", eventParams);
            }
        } else if (normal > 1) {
            ArrayList<BookInfo2> shareBooks = BookShelfManager.getInstance().getShareableBooks();
            int size = shareBooks != null ? shareBooks.size() : 0;
            eventParams.put("num", bookCount + "_" + size);
            BEvent.event("share02", eventParams);
            if (size <= 0) {
                APP.showToast(APP.getString(R.string.share_local_book_tips));
            } else if (size == 1) {
                BookInfo2 book = shareBooks.get(0);
                if (book != null) {
                    BookItem bookItem = DBAdapter.getInstance().queryBook(book.fileSize);
                    if (bookItem != null) {
                        BookShareStatus share = new BookShareStatus();
                        share.shareBook(bookItem, getActivity(), ShareUtil.getPosShelf());
                    }
                }
            } else {
                new BookListApi().createSuppositionalBookList(shareBooks, new ShareBookListCallback(this));
            }
        }
    }

    /**
     * A new gallery and dialog are built on every call, replacing the previous references.
     */
    protected void showBookDetail() {
        bookDetailGallery = new BookDetailGallery(getActivity());
        detailDialog = ZYDialog.newDialog(getActivity()).setGravity(Gravity.BOTTOM).setContent(bookDetailGallery.getView()).setOnZYKeyCallbackListener(new BookDetailKeyListener(this)).create();
        bookDetailGallery.setActionListener(new BookDetailCloseListener(this));
        if (!detailDialog.isShowing()) {
            detailDialog.show();
        }
    }

    /**
     * 线上书城界面
     */
    private void openOnline(String url) {
        Intent intent = new Intent(getActivity(), ActivityOnline.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        startActivityForResult(intent, 4099);
        Util.overridePendingTransition(getActivity(),
                R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * Shows the new-user guide 800 ms later, unless guides are blocked or the guide config says
     * not to.
     */
    private void showGuideNew() {
        if (rootLayout != null && !ShelfGuideState.GuideStateHolder.getInstance().isGuideBlocked()
                && GuideConfig.shouldShowGuide("guideNew2", 1001)) {
            rootLayout.postDelayed(new ShowGuideRunnable(this), 800L);
        }
    }

    /**
     * Chooses the recommendation window from the stored bit flags. With bit 1 set, cached old-user
     * data gives style 0 and cached default data gives style 1. A value of 0 uses style 1 when
     * data is cached; for example, a value of 2 shows nothing. Net type -1, which the refresh path
     * treats as having no connection, also shows nothing.
     */
    private void showNewUserGuide() {
        if (guideView != null && guideView.isShowing()) {
            return;
        }
        int old = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);

        if (!BookCityWindowHelper.isEnabled()) {
            return;
        }
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            return;
        }
        if ((old & 1) == 1) {
            if (!TextUtils.isEmpty(BackupCache.getInstance().readData("10oduf")) && Device.getNetType() != -1) {
                showCityWindow(0);
            } else if (!TextUtils.isEmpty(BackupCache.getInstance().readData("10")) && Device.getNetType() != -1) {
                showCityWindow(1);
            }
        } else if (old == 0 || (old & 3) == 3) {
            if (!TextUtils.isEmpty(BackupCache.getInstance().readData("10")) && Device.getNetType() != -1) {
                showCityWindow(1);
            }
        }
    }

    private void refreshCityWindow() {
        if (cityWindow != null && BookCityWindowHelper.isEnabled()) {
            cityWindow.refresh();
        }
    }

    public boolean isCityWindowShown() {
        return cityWindow != null && cityWindow.isShowing();
    }

    /**
     * A new window replaces any earlier reference; the close listener is attached before it is
     * shown.
     */
    private void showCityWindow(int type) {
        cityWindow = new BookShelfRecommendWindow(this);
        cityWindow.setDismissCallback(cityWindowListener);
        switch (type) {
            case 0:
                cityWindow.showOldUserStyle();
                break;
            case 1:
                cityWindow.showDefaultStyle();
                break;
            default:
                break;
        }
    }

    void showProgress(String text) {
        progressHelper.showDialog(text, new ShelfDialogDismissListener(this));
    }

    final void postRefresh() {
        getHandler().post(new DismissDialogRunnable(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppStatHelper.setRecoverState(1);
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }
            switch (requestCode) {
                case 4:
                    if (openBookView != null) {
                        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && (pendingSortResult == null || !pendingSortResult.checked)) {
                            isOpening = false;
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);

                            } else {
                                openFailCode = 0;
                                openFailMessage = null;
                            }

                        } else {
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                                openFailMessage = data.getStringExtra("OpenFailMessage");

                            } else {
                                openFailCode = 0;
                                openFailMessage = null;
                            }
                            if (TabConfig.isShelfSelected() && !APP.isInMultiWindowMode) {
                                isOpening = true;
                                openDelay = 850;
                                endOpenAnimation();
                            } else {
                                refreshAfterOpen();
                            }
                        }
                    }
                    showGuideNew();
                    refreshIfTimeSort();
                    checkRefreshAfterResult();
                    break;
                case 6:
                    if (data != null) {
                        openFailCode = data.getIntExtra("OpenFailCode", 0);
                        openFailMessage = data.getStringExtra("OpenFailMessage");

                    } else {
                        openFailCode = 0;
                        openFailMessage = null;
                    }

                    refreshIfTimeSort();
                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && pendingSortResult != null && pendingSortResult.checked && !APP.isInMultiWindowMode) {
                        isOpening = true;
                        openDelay = 850;
                        endOpenAnimation();
                        dragBook(null, null);
                    }
                    checkRefreshAfterResult();
                    break;
                case 19:
                    refreshIfTimeSort();
                    break;
                case 8448:
                    MsgCenterManager.getInstance().setMsgNum(0);
                    break;
                case 8453:
                    if (!NetworkCheck.isWifiConnected()) {
                        digestManager.requestReadTime(true);
                    }
                    break;
                case 28672:
                    if (resultCode == Activity.RESULT_OK) {
                        digestManager.loadSignDataFromDb();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            isOpening = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the digest header is pulled, a sync task is posted 1 s later.
     */
    private void checkRefreshAfterResult() {
        if (isPopupShowing()) {
            getHandler().postDelayed(new ShelfSyncRunnable(this), 1000L);
        }

    }

    /**
     * Logs the new-user shelf event only once, for a user who is not logged in, and remembers this
     * in preferences.
     */
    private void logNewUserShelf() {
        if (!Account.getInstance().isLoginOk() && !SPHelper.getInstance().getBoolean("newuser_first_loadshelf", false)) {
            BEvent.event("newuser_bkshelf");
            SPHelper.getInstance().setBoolean("newuser_first_loadshelf", true);
        }
    }

    /**
     * Books with a server id offer to delete and download again; local books get a plain OK.
     */
    private void showClearDialog(String bookPath, String bookName, int bookId) {
        String yesBtn = null;
        if (bookId > 0) {
            yesBtn = APP.getString(R.string.dialog_bookshelf_del_redownload);
        } else {
            yesBtn = APP.getString(R.string.btn_ok);
        }
        BookShelfDialogs.showDeleteDialog(getActivity(),
                APP.getString(R.string.clear_book_byBookshelf),
                APP.getString(R.string.clear_other_book),
                APP.getString(R.string.btn_cancel), yesBtn,
                new BookDeleteDialogListener(this, bookId, bookPath));
    }

    /**
     * 检查并清理不存在的书籍文件
     */
    final void clearMissingBooks() {
        try {
            String bookPath = null;
            String coverPath = null;
            int bookId = 0;
            int type = 0;
            int total = 0;
            Cursor cursor = new ShelfBooksQuery().queryShelfBooks();
            while (cursor != null && cursor.moveToNext()) {
                total = cursor
                        .getInt(cursor.getColumnIndex("downtotalsize"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
                if (!CartoonUtils.isCompleteState(total) && type != 26 && type != 27) {
                    bookPath = cursor.getString(cursor.getColumnIndex("path"));
                    if (!FILE.isExist(bookPath) && !bookPath.equals("Net_Book_Path")
                            && !BookDownloadManager.getInstance().hasTask(bookPath) && !ChapDownloadManager.getInstance().hasTask(bookPath)) {
                        SearchBookManager.getInstance().removeResult(bookPath);
                        coverPath = cursor.getString(cursor
                                .getColumnIndex("coverpath"));
                        bookId = cursor.getInt(cursor.getColumnIndex("bookid"));

                        DBAdapter.getInstance().deleteBook(bookPath);
                        FILE.delete(bookPath);
                        FILE.delete(coverPath);
                        FILE.delete(PATH.getChapListPathName_New(bookId));
                        FILE.clearChapCache(bookId);
                        ChapterAdHelper.deleteTorraTorDir(String.valueOf(bookId));
                        VoteDao.deleteBook(String.valueOf(bookId));
                        OpenModeManager.getInstance().removeOpenMode(String.valueOf(bookId));
                        BookKeyStore.getInstance().removeCache(String.valueOf(bookId));
                    }
                }
            }
            setShelfMode(ShelfMode.Normal, null, null);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onBackPress() {
        if (isMenuOpen) {
            return true;
        }
        if (mPresenter.isPopupShowing()) {
            mPresenter.hidePopup();
            return true;
        }
        if (guideView != null && guideView.isShowing()) {
            guideView.dismissAll();
            return true;
        }
        if (cityWindow != null && cityWindow.handleBackPress()) {
            return true;
        }
        if (isAnyPanelShown()) {
            return true;
        }
        if (isHeaderPulled()) {
            return true;
        }
        if (isMenuOpen) {
            return true;
        }

        if (isBackFlag) {
            return true;
        }

        if (folderOnlyView != null && folderOnlyView.isShown()) {
            hideFolderOnly(false, null);
            return true;
        }
        if (folderNameBar != null && folderNameBar.isShown()) {
            finishFolderEdit();
            return true;
        }
        if (folderView != null && folderView.isShown()) {
            dragBook(null, null);
            return true;
        }

        if ((bottomMenu != null && bottomMenu.isShown())
                || (selectBar != null && selectBar.isShown())) {
            dismissAllPanels(null, false);
            return true;
        }

        if (addMenuDialog != null && addMenuDialog.isShowing()) {
            dismissAddMenu(null);
            return true;
        }
        return isOpening;
    }

    @Override
    public void onDestroy() {
        digestManager.destroy(getActivity());
        VoicePlayer.getInstance().removeListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void showPopup() {
        if (headParent != null) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setEditMode(true);
            headParent.showHeader();
        }
    }

    @Override
    public void hideDigest() {
        if (headParent != null) {
            headParent.animateTo(0);
        }
    }

    @Override
    public void refreshDigest() {
        digestLayout.refresh();
    }

    @Override
    public boolean isPopupShowing() {
        return headParent != null && headParent.getScrollY() < 0;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        updateFolderLayout();
        updateFolderOnlyMargin();
    }

    /**
     * Returns false for menu ids other than search and plus, so other items are left to other
     * handlers.
     */
    boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.actionbar_bookshelf_search:
                onSearchClick();
                break;
            case R.id.actionbar_bookshelf_plus:
                onMenuButtonClick();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Callback passed through the hide animations; deselectBook calls onDismiss once edit mode has
     * been fully left.
     */
    interface ShelfActionCallback {

        void onDismiss();

        void onConfirm();
    }

    /**
     * States 0 and 4 end listening-time tracking and mark the cover as not playing, and state 3
     * starts tracking. Afterwards any non-null bean marks its book as playing exactly when the
     * state is 3.
     */
    private class PlayerStateListener extends MediaListenerAdapter {
        @Override
        public void onPlayerStateChanged(ChapterBean bean, String url, int state) {
            super.onPlayerStateChanged(bean, url, state);
            switch (state) {
                case 0:
                case 4:
                    logPlayStart(bean);
                    refreshBookStatus(bean.mBookId, false);
                    break;
                case 3:
                    logPlayEvent(bean);
                    break;
                default:
                    break;
            }

            if (bean != null) {
                refreshBookStatus(bean.mBookId, state == 3);
            }
        }

        @Override
        public void onMediaError(int type, int curPosition, Exception e) {
            super.onMediaError(type, curPosition, e);
            refreshBookStatus(type, false);
        }

        @Override
        public void cancel(int type, int errorCode) {
            super.cancel(type, errorCode);
            refreshBookStatus(type, false);
        }

        /**
         * Book id 0 is logged as an empty string, type 27 counts as club and anything else as
         * listen, and the chapter source is local when its file exists.
         */
        public void logPlayEvent(ChapterBean bean) {
            String bookId = bean.mBookId == 0 ? "" : String.valueOf(bean.mBookId);
            String chapterId = String.valueOf(bean.mChapterId);
            String bookType = bean.mType == 27 ? "club" : "listen";
            String chapterSource = FILE.isExist(bean.mFilePath) ? "local" : "online";
            ReadDurationManager.startReading(bookId, "abk", bookType);
            ReadDurationManager.addChapterWithPlay(bookType, chapterId, chapterSource, String.valueOf(bean.mChapterId));
        }

        public void logPlayStart(ChapterBean bean) {
            ReadDurationManager.finishReading(bean.mType == 27 ? "club" : "listen");
        }
    }

    /**
     * NONE opens the reader directly, and Animation plays the cover open animation first.
     */
    public static enum BookOpenMode {NONE, Animation}

    /**
     * 书架状态
     */
    public static enum ShelfMode {Normal, Edit_Normal, Eidt_Drag}
}
