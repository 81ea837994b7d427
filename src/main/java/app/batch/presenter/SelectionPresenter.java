/*
 * Drives the batch chapter selection screen: it resolves the book from fragment arguments or a
 * url, loads its chapter list, keeps a DownloadDataManager of the chapters and their selection and
 * download state, and starts downloads for the checked chapters. onCreate runs first to build the
 * downloader and register the action and login receivers; onActivityCreated then registers with
 * the shared BatchDownloaderManager and either restores saved data or calls loadData; onDestroy
 * undoes these registrations. Listener objects built from this presenter report chapter lists,
 * assets, queue changes and paint progress back into it and post view updates to the UI thread.
 */
package app.batch.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonListCallback;
import com.torbedor.iReader.cartoon.CartoonListLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadHandler;
import com.torbedor.iReader.core.download.logic.DownloadHandlerFactory;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.CacheHttpChannel;

import cartoon.cache.CartoonChapterLoader;
import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;
import download.stats.DownloadStats;
import threadpool.TaskExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the book identity that the package's listeners and runnables read through package-private
 * fields; T is the chapter item type stored in the data manager.
 */
public class SelectionPresenter <T extends DownloadData> extends FragmentPresenter<SelectionsFragment> implements Serializable {
    public static final String TAG = SelectionPresenter.class.getSimpleName();
    String bookName;
    /**
     * bookId stays 0 until onCreate reads it from the arguments or the url; the downloader, stats
     * calls, paint lookups and onDownloadStateChanged all use it, the cartoon paths as a string.
     */
    int bookId;
    String author = "";
    public int chapterCount;

    /**
     * reqType selects the loading and download path: 26 and 27 load through the downloader, 28
     * through the cartoon list loader, and a value of 0 lets the url supply it.
     */
    int reqType;
    private int type;
    private String programList;
    private String realCounts;
    private int totalCount;

    /**
     * 漫画专用升序第一个chapterId与降序首个chapterId
     */
    private int firstChapterId;
    /**
     * Both ids are set from the first and last entries of the loaded cartoon list and passed to
     * the downloader's setRange before each asset query; they stay 0 until a list loads.
     */
    private int lastChapterId;
    /**
     * dataManager is null until a chapter list is loaded or restored, which is why most callers
     * check it first.
     */
    DownloadDataManager<T> dataManager;

    /**
     * Built by DownloadHandlerFactory in onCreate; every use in this class guards against null.
     */
    DownloadHandler downloader;

    /**
     * Only assigned in onActivityCreated; onDestroy, loadData and the runnables use it without a
     * null check, so they rely on that having run first.
     */
    BatchDownloaderManager batchManager;
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getReqType() {
        return reqType;
    }

    public SelectionPresenter(SelectionsFragment selectionsFragment) {
        super(selectionsFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing view or missing arguments leaves every field at its default, so the factory
        // below then gets reqType 0 and bookId 0.
        if (getView() != null && getView().getArguments() != null) {
            bookName = getView().getArguments().getString("name");
            reqType = getView().getArguments().getInt("reqType");
            type = getView().getArguments().getInt("type");
            programList = getView().getArguments().getString("programList");
            totalCount = getView().getArguments().getInt("totalCount");
            realCounts = getView().getArguments().getString("realCounts");

            // For request type 28 the id argument is a string and is parsed, otherwise it is read
            // as an int; an empty string leaves bookId at 0, while a non-numeric one makes
            // Integer.parseInt throw NumberFormatException.
            if (28==reqType){
                String sBookId = getView().getArguments().getString("id");
                if (!StringUtil.isEmpty(sBookId)) {
                    bookId = Integer.parseInt(sBookId);
                }
            }else {
                bookId = getView().getArguments().getInt("id");
            }

            // The url only fills values the arguments left at 0 or empty: with no reqType argument
            // and a url carrying reqType=26&id=5, reqType becomes 26 and bookId 5. The id branch
            // above has already run, so a 28 that arrives only through the url does not change how
            // the id argument was read.
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri reqUri = Uri.parse(url);

                if (reqType == 0) {
                    String sreqType = reqUri.getQueryParameter("reqType");
                    if (!TextUtils.isEmpty(sreqType)) {
                        reqType = Integer.parseInt(sreqType);
                    }
                }

                if (bookId == 0) {
                    String sBookId = reqUri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(sBookId)) {
                        bookId = Integer.parseInt(sBookId);
                    }
                }

                if (type == 0) {
                    String sType = reqUri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(sType)) {
                        type = Integer.parseInt(sType);
                    }
                }

                if (totalCount == 0) {
                    String sTotalCount = reqUri.getQueryParameter("totalCount");
                    if (!TextUtils.isEmpty(sTotalCount)) {
                        totalCount = Integer.parseInt(sTotalCount);
                    }
                }


                if (TextUtils.isEmpty(bookName)) {
                    bookName = reqUri.getQueryParameter("name");
                }

                if (TextUtils.isEmpty(programList)) {
                    programList = reqUri.getQueryParameter("programList");
                }
                if (TextUtils.isEmpty(realCounts)) {
                    realCounts = reqUri.getQueryParameter("realCounts");
                }
            }

        }
        // Created only after reqType and bookId are final, since both go to the factory.
        downloader = DownloadHandlerFactory.create(reqType, bookId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_batch_download_check");
        filter.addAction("action_batch_download_query_asset");
        filter.addAction("action_batch_download_add_bookshelf");
        filter.addAction("action_cartoon_check");
        // actionReceiver is declared further down, but all field initializers have run by the time
        // the constructor returns, so it is set here.
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);

        if (28!=reqType) {
            DownloadStats.showBatchDownload(reqType,bookId);
        } else {
            DownloadStats.showBatchDownloadPage(bookId);
        }

        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().registerReceiver(loginReceiver, new IntentFilter("action_login"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        batchManager = BatchDownloaderManager.instance();
        batchManager.addDownloadObserver(downloadStateListener);
        batchManager.addTaskEnqueuObserver(taskEnqueueListener);

        // Restores from the keys written by onSaveInstanceState; with no saved state the chapter
        // list is loaded fresh.
        if (savedInstanceState != null){
            List<T> data = (List<T>) savedInstanceState.getSerializable("data");
            dataManager = new DownloadDataManager(data);
            if (isViewAttached()) {
                // A missing or empty saved list shows the empty state instead of the lists, but
                // the data manager is still created around it so later null checks pass.
                if (data == null || data.isEmpty()) {
                    getView().showLoading(false, true);
                } else {
                    getView().setSelections(data);
                    getView().refreshAdapters();
                }
            }

            dataManager.setSelectCount(savedInstanceState.getInt("SelectCount"));
            dataManager.setNeedBuyCount(savedInstanceState.getInt("NeedBuyCount"));
            dataManager.setSelectStorageSpace(savedInstanceState.getLong("SelectStorageSpace"));
            author = savedInstanceState.getString("author");
        }else {
            loadData();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            super.onSaveInstanceState(outState);
            outState.putString("author",author);
            if (dataManager!=null){
                if (dataManager.getChapterList()!=null){
                    // The cast lets the list go into the bundle as a Serializable and throws
                    // ClassCastException if the manager holds another List type.
                    outState.putSerializable("data", (ArrayList)dataManager.getChapterList());
                }
                outState.putInt("SelectCount", dataManager.getSelectCount());
                outState.putInt("NeedBuyCount", dataManager.getNeedBuyCount());
                outState.putLong("SelectStorageSpace", dataManager.getSelectStorageSpace());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloader!=null) {
            downloader.resume();
        }
        // For request type 28 the bubble shows this book's paint task count instead of the
        // unfinished download count.
        if (28==reqType) {
            refreshCacheList();
        }
        if (dataManager != null){
            dataManager.updateDownloadStatusOnResume();
            getView().refreshAdapters();
        }
        fetchAssets();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (downloader!=null) {
            downloader.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().unregisterReceiver(loginReceiver);
        }
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
        batchManager.removeDownloadObserver(downloadStateListener);
        batchManager.removeTaskEnqueuObserver(taskEnqueueListener);
    }

    public void loadData(){
        getView().showLoading(true,false);
        // Request types other than 26, 27 and 28 load nothing, so the loading state just set stays
        // on.
        switch (reqType){
            case 26:
            case 27:
                // With a programList the chapter content request carries realCounts parsed to an
                // int, or -1 when it is empty; otherwise the plain chapter list is requested. Both
                // use the cache-else-network mode and report to chapterLoadListener.
                if (!StringUtil.isEmpty(programList)) {
                    if (downloader != null) {
                        downloader.loadChapterContent(CacheHttpChannel.CacheStrategy.CACHE_ELSE_NET.getMode(), StringUtil.isEmpty(realCounts) ? -1 : Integer.parseInt(realCounts), programList, chapterLoadListener);
                    }
                } else {
                    if (downloader != null) {
                        downloader.loadChapters(CacheHttpChannel.CacheStrategy.CACHE_ELSE_NET.getMode(), chapterLoadListener);
                    }
                }
                int taskCount = batchManager.getNoneFinishTaskCount();
                getView().setBubbleCount(taskCount);
                break;
            case 28:
                // cartoon books load their chapter list through the cartoon loader
                CartoonListLoader.ListTask task = new CartoonListLoader.ListTask(true, false, String.valueOf(bookId));
                // Results reach CartoonLoadListener, which posts them to onChapterListLoaded on
                // the UI thread and passes them to cacheChapters for the background step.
                CartoonListLoader loader = new CartoonListLoader(task);
                loader.setListener(cartoonListener);
                loader.start();
                break;
        }
    }

    /**
     * These listeners are field initializers, so the same instance exists for the presenter's
     * whole life and is both added to and removed from the batch manager.
     */
    private PluginRely.OnChapterLoadListener chapterLoadListener = new SelectionLoadListener(this);

    PluginRely.OnLoadBookInfoListener bookInfoListener = new AlbumInfoListener(this);

    private PluginRely.OnDownloadStateChangedListener downloadStateListener = new DownloadStateListener(this);

    private BatchDownloaderManager.TaskEnqueueObserver taskEnqueueListener = new SelectionDownloadListener(this);

    /**
     * Moves the paint-task queuing for a loaded cartoon book off the calling thread onto the
     * shared executor.
     */
    void cacheChapters(final CartoonBook chapters) {
        TaskExecutor.execute(new CacheChaptersRunnable(this, chapters));
    }

    /**
     * For a CartoonChapterLoader the range from the last loaded list is set first, so before any
     * list loads it is 0 to 0; each call reports through a new AssetActionListener.
     */
    final void fetchAssets() {
        if (downloader != null) {
            if (downloader instanceof CartoonChapterLoader) {
                ((CartoonChapterLoader) downloader).setRange(firstChapterId, lastChapterId);
            }
            downloader.fetchAssetIds(new AssetActionListener(this));
        }
    }

    public String getTitle() {
        return getView().getActivity().getString(R.string.selections_title);
    }

    public void download() {
        if (28==reqType) {
            checkNetworkAndDownload();
        } else {
            downloadSelectedChapters();
        }
    }

    private void downloadSelectedChapters() {
        if (dataManager != null) {
            List<T> chapters = dataManager.getChapterList();
            if (chapters != null) {
                DownloadStats.clickBatchDownload(reqType,bookId);
                // feeIds collects checked chapters that are not assets; checked asset chapters
                // that are ChapterBeans are marked canDownload instead, whichever branch runs
                // next.
                ArrayList<Integer> feeIds = new ArrayList<>();

                for (T chapter : chapters) {
                    if (chapter.getCheckedStatus() == 1) {
                        if (!chapter.isAsset()) {
                            feeIds.add(chapter.getChapterId());
                        }else {
                            if (chapter instanceof ChapterBean) {
                                ((ChapterBean)chapter).canDownload = true;
                            }
                        }
                    }
                }
                // Any checked non-asset chapter sends the whole list to the fee check: with
                // chapters 10 (asset) and 11 (not asset) checked, feeIds is [11] and this branch
                // runs; with only 10 checked, feeIds is empty and a resumable task is queued for
                // 10. A null downloader also falls through to direct task creation.
                if (!feeIds.isEmpty()&&downloader!=null) {
                    batchManager.multiFeeWithCheckNetwork(downloader, feeIds, (List) dataManager.getChapterList());
                } else {
                    List<DownloadTask> taskList = new ArrayList<>();
                    for (T chapter : chapters) {
                        if (chapter.getCheckedStatus() == 1) {
                            DownloadTask task = new DownloadTask(bookId, bookName, chapter.getChapterId(), chapter.getChapterName(), reqType);
                            task.resumable = true;
                            taskList.add(task);
                        }
                    }
                    if (Device.getNetType() == 3) {
                        PluginRely.showToast(R.string.response_download_task_added);
                    }
                    batchManager.startDownloadListWithCheckNetwork(taskList);
                    if (downloader!=null) {
                        downloader.reportAlbumEvent(bookId,bookName,reqType,author);
                    }
                }
            }
        }
    }

    private void checkNetworkAndDownload() {
        // openBatchDownloadPage reads the list without its own check, so this guard keeps it from
        // reading a null list.
        if (dataManager == null || dataManager.getChapterList() == null) {
            return;
        }

        int netType = Device.getNetType();
        // Net type -1 only shows a failure toast. Any type other than 3 opens the page at once
        // only when PaintTaskManager allows mobile data; otherwise opening is handed to
        // runAfterWifiCheck as a BatchDownloadRunnable.
        if (netType == -1) {
            APP.showToast(R.string.reminder_update_fail);
        } else if (netType != 3) {
            if (!PaintTaskManager.mobileDataAllowed) {
                PaintTaskManager.getInstance().runAfterWifiCheck(new BatchDownloadRunnable(this));
            } else {
                openBatchDownloadPage();
            }
        } else {
            openBatchDownloadPage();
        }
    }

    final void openBatchDownloadPage() {
        List<T> chapters = dataManager.getChapterList();
        // Collects the checked chapters that have neither a paint task nor a chapter file at the
        // type-28 path into a comma-separated list.
        StringBuilder feeIds = new StringBuilder();
        for (T chapter : chapters) {
            if (chapter.getCheckedStatus() == 1) {
                if (PaintTaskManager.getInstance().hasPaint(chapter.getBookId(), chapter.getChapterId())) {

                } else if (FILE.isExist(DownloadTaskRepository.getInstance().getPathProviderByType(28).getChapterPath(chapter.getBookId(), chapter.getChapterId()))) {

                } else {
                    if (!chapter.isAsset()) {

                    }
                    feeIds.append(chapter.getChapterId());
                    feeIds.append(",");
                }
            }
        }

        // Drops the trailing comma: chapters 5 and 7 build "5,7," and send "5,7"; with nothing
        // collected the chapters parameter is empty.
        final int length = feeIds.length();
        if (length > 0) {
            feeIds.deleteCharAt(length - 1);
        }
        if (isViewAttached() && getView() != null && getView().getActivity() != null) {
            // Opened only while the view and its activity exist, with bid and the id list appended
            // to the batch url.
            CartoonUtils.openReFeePage(getView().getActivity(), URL.appendURLParam(URL.URL_CARTOON_BATCH + "&bid=" + bookId + "&chapters=" + feeIds.toString()));
        }
    }

    private ActionObservable.ActionReceiver actionReceiver = new SelectionActionReceiver(this);

    @Override
    public boolean handleMessage(Message msg) {
        boolean r = false;
        switch (msg.what) {
            // Cancels the paint for the string in msg.obj and the number in msg.arg1.
            case 204:
                PaintTaskManager.getInstance().cancelPaint((String) msg.obj, msg.arg1);
                r = true;
                break;
            case 910003:
                // PaintTaskManager is updated before onDownloadStateChanged, so the manager
                // already holds the change when the bubble count is read from it.
                ImageItem progress = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().updateStatus(progress);
                onDownloadStateChanged(progress);
                r = true;
                break;
            case 910004:
                ImageItem finish = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().notifyFinished(finish);
                onDownloadStateChanged(finish);
                r = true;
                break;
            case 910005:
            case 910006:
            case 910007:
                onDownloadStateChanged((ImageItem) msg.obj);
                r = true;
                break;
        }
        if (r) {
            return true;
        }
        return super.handleMessage(msg);
    }

    private CartoonListCallback cartoonListener = new CartoonLoadListener(this);

    final void onChapterListLoaded(final CartoonBook bookInfo) {
        if (isViewAttached()) {
            getView().showLoading(false,false);
            final List<CartoonChapter> chapters = bookInfo == null ? null : bookInfo.getChapters();
            if (chapters != null && !chapters.isEmpty()) {
                for (CartoonChapter chapter : chapters) {
                    if (FILE.isExist(PATH.getPaintPath(String.valueOf(bookId), String.valueOf(chapter.chapterId)))) {
                        chapter.setDownloaded();
                    }
                }
                // The first and last ids bound the asset query range for cartoon loaders; a new
                // DownloadDataManager replaces any earlier one.
                firstChapterId = chapters.get(0).getChapterId();
                lastChapterId = chapters.get(chapters.size() - 1).getChapterId();
                dataManager = new DownloadDataManager(chapters);
                dataManager.updateDownloadStatusOnResume();

                getView().setSelections(chapters);
                // Once the lists are set, the bubble shows the paint count and assets are queried
                // with the new range.
                refreshCacheList();

                fetchAssets();
            }else {
                // A null book or empty list shows the empty state and leaves dataManager and the
                // range unchanged.
                getView().showLoading(false,true);
            }
        }
    }

    private void refreshCacheList() {
        if (isViewAttached()) {
            getView().setBubbleCount(PaintTaskManager.getInstance().getPaintCount(String.valueOf(bookId)));
        }
    }

    final void refreshTaskCount() {
        if (isViewAttached()) {
            getView().getActivity().runOnUiThread(new RefreshTaskCountRunnable(this));
        }
    }

    private void onDownloadStateChanged(final ImageItem item) {
        if (item == null) {
            return;
        }
        // item.name must equal bookId as a string, so items for other books are ignored.
        if (!String.valueOf(bookId).equals(item.name)) {
            return;
        }
        if (dataManager == null) {
            return;
        }
        if (item.info != null) {
            // Any status other than 1 redraws the view and the bubble; status 4 also updates the
            // download status for item.index before that and the book's timestamp after it. Status
            // 1 changes nothing.
            if (item.info.status != 1) {
                if (item.info.status == 4) {
                    if (dataManager != null) {
                        dataManager.updateDownloadStatus(item.name, item.index);
                    }
                }
                if (isViewAttached()) {
                    getView().refresh();
                }
                refreshCacheList();
            }

            if (item.info.status == 4) {
                if (dataManager != null) {
                    dataManager.updateTimeStamp(item.name);
                }
            }
        }
    }

    public void openDownloadFragment() {
        if (isViewAttached()) {
            DownloadStats.clickBatchDownloading(reqType, bookId);
            DownloadFragment fragment = new DownloadFragment();

            final Bundle bundle = new Bundle();
            bundle.putInt("reqType", reqType);
            fragment.setArguments(bundle);

            getView().getCoverFragmentManager().startFragment(fragment);
        }
    }

    public void checkAllChapters(int checkedState, boolean isShow) {
        if (dataManager != null) {
            dataManager.checkAll(checkedState, isShow);
            getView().setAdapterData(dataManager.getChapterList());
            getView().refresh();
        }
    }

    /**
     * Each getter below returns zero, or {0, 0}, until a data manager exists.
     */
    public int getCheckedStatus(int checked) {
        return dataManager == null ? 0 : dataManager.getCheckedStatus(checked);
    }

    public int getSelectCount() {
        return dataManager == null ? 0 : dataManager.mSelectCount;
    }

    public int getNeedBuyCount() {
        return dataManager == null ? 0 : dataManager.getNeedBuyCount();
    }

    public int[] getHotFixSelectCount(){
        return dataManager == null ? new int[]{0, 0} : dataManager.getHotFixSelectCount();
    }

    public long getHotFixSelectStorageSpace(){
        return dataManager == null ? 0 : dataManager.getHotFixSelectStorageSpace();
    }
}
