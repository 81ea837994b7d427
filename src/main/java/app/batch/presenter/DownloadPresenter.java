/*
 * Presenter for the download-management page, which drives one "downloaded" model and one
 * "downloading" model chosen by reqType (28 for cartoon, anything else for voice). Model callbacks
 * come back through DownloadedListener and DownloadingListener, and row changes are posted to the
 * UI thread as UpdateViewTask. Deletions go through confirmation dialogs, DeleteDialogListener or
 * DeleteListDialogListener, to the downloaded model. handleMessage reacts to delete-thread
 * messages (201, 202, 204) and to cartoon paint-task events, throttling cartoon progress updates.
 * Both lists are reloaded on each resume, and the models follow the pause, resume and destroy
 * lifecycle.
 */
package app.batch.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.batch.adapter.DownloadManageLayout;
import com.torbedor.iReader.batch.model.CartoonDownloadedModel;
import com.torbedor.iReader.batch.model.CartoonDownloadingModel;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadedModel;
import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.batch.model.VoiceDownloadedModel;
import com.torbedor.iReader.batch.model.VoiceDownloadingModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.cartoon.DeleteChaptersThread;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;
import download.stats.DownloadStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部控制“下载中”和“已下载”Model层
 */
public class DownloadPresenter<T extends DownloadData> extends FragmentPresenter<DownloadFragment> {
    /**
     * Log tag, also used by the two listener classes.
     */
    public static final String TAG = DownloadPresenter.class.getSimpleName();
    /**
     * 默认间隔
     */
    private static final int DEFAULT_INTERVAL = 1000;
    /**
     * Created in onCreate, and read directly by the listener and task classes in this package.
     */
    DownloadedModel downloadedModel;
    DownloadingModel downloadingModel;
    /**
     * Set by DownloadedListener whenever a non-empty list loads, and kept across recreation under
     * the key "storagespace".
     */
    String storageSpace;//存储空间
    int reqType;
    private String title;

    private boolean hidden;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Both listeners are created at field initialisation, so they exist before onCreate passes
     * them to the models.
     */
    private DownloadedModel.IDownloadListener downloadedListener = new DownloadedListener(this);
    private DownloadingModel.IDownloadingListener downloadingListener = new DownloadingListener(this);
    /**
     * Assigned by message 201 and cancelled by CancelListener. It stays null until the first such
     * message arrives.
     */
    DeleteChaptersThread downloadThread;
    /**
     * Time of the last cartoon event forwarded to the UI, used by handleDownloadEvent to throttle
     * in-progress updates. It starts at 0, so the first event always passes.
     */
    private long lastClickTime = 0;

    public DownloadPresenter(DownloadFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getView() != null && getView().getArguments() != null) {
            reqType = getView().getArguments().getInt("reqType");
            title = getView().getArguments().getString("title");
            String href = getView().getArguments().getString("url");
            // The url only fills blanks: "name" is used when the title is empty, and its "reqType"
            // is used when the argument is 0. That value must be a decimal integer.
            if (!TextUtils.isEmpty(href)) {
                Uri uri = Uri.parse(href);
                if (TextUtils.isEmpty(title)) {
                    title = uri.getQueryParameter("name");
                }
                if (reqType == 0) {
                    String temp = uri.getQueryParameter("reqType");
                    if (!StringUtil.isEmpty(temp)) {
                        reqType = Integer.parseInt(temp);
                    }
                }
            }
        }
        // The two models always come from the same family, which UpdateViewTask relies on when it
        // casts them.
        if (28 == reqType) {
            downloadedModel = new CartoonDownloadedModel(downloadedListener);
            downloadingModel = new CartoonDownloadingModel(downloadingListener);
        } else {
            downloadedModel = new VoiceDownloadedModel(downloadedListener);
            downloadingModel = new VoiceDownloadingModel(downloadingListener);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation, the restored list is shown at once and then reloaded from the model, so
        // the screen is not blank while the load runs.
        if (savedInstanceState != null) {
            storageSpace = savedInstanceState.getString("storagespace");
            List list = downloadedModel.restoreData(savedInstanceState);
            if (list != null && !list.isEmpty()) {
                getView().setDownloadedData(list, storageSpace);
            } else {
                getView().showDownloadedEmpty();
            }
            downloadedModel.loadBookList();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The downloaded model writes its own state first, and storageSpace is stored beside it.
        downloadedModel.onSaveInstanceState(outState);
        outState.putString("storagespace", storageSpace);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The downloading model is resumed before both lists are reloaded, so every return to the
        // foreground refreshes the lists.
        downloadingModel.onResume();
        reloadLists();
    }

    @Override
    public void onPause() {
        super.onPause();

        downloadingModel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadingModel.onDestroy();
    }

    private void reloadLists() {
        downloadedModel.loadBookList();
        downloadingModel.loadDownloadingList();
    }

    public void openDetail(String id, String title, int reqType, boolean mute) {
        // mute skips only the stat. The fragment is still built.
        if (!mute) {
            DownloadStats.clickAlbumDownload(reqType, id, title);
        }


        DownloadDetailFragment fragment = new DownloadDetailFragment();
        Bundle bd = new Bundle();
        bd.putString("id", id);
        bd.putInt("reqType", reqType);
        bd.putString("title", title);
        fragment.setArguments(bd);
        // The detail page opens only while the view is attached and this page is not hidden.
        if (isViewAttached() && !hidden) {
            getView().getCoverFragmentManager().startFragment(fragment);
        }
    }

    final void updateItem(int bookId, int albumId, int status) {
        // This path carries voice updates, so isCartoon is false.
        updateItemOnUi(String.valueOf(bookId), albumId, status, false);
    }

    private void updateItemOnUi(String bookId, int albumId, int status, boolean isCartoon) {
        if (isViewAttached()) {
            // Model callbacks may not arrive on the UI thread, so view changes are posted to it.
            // Nothing is posted once the view is detached.
            getView().getActivity().runOnUiThread(new UpdateViewTask(this,bookId, albumId, status, isCartoon));
        }
    }

    public DownloadManageLayout getAdapter() {
        return getView().getDownloadingPage();
    }

    final void showEmptyView() {
        if (isViewAttached()) {
            getView().showDownloadingEmpty();
        }
    }

    public void handleItemAction(DownloadData item) {
        if (null == item)
            return;
        // Statuses -2, 1 and 3 stop the download, -1, 0 and 2 restart it, and 8 loads the fee. Any
        // other status does nothing.
        switch (item.downloadStatus) {
            case -2:
            case 1:
            case 3:
                downloadingModel.stopDownload(item);
                break;
            case -1:
            case 0:
            case 2:
                downloadingModel.restartDownload(item);
                break;
            case 8:
                downloadingModel.loadFee(item);
                break;
            default:
                break;
        }
    }

    public void onClearItem(DownloadData item) {
        downloadingModel.onClearDownload(item);
        // Emptiness is checked in the store for the model's type. Voice counts the unfinished
        // tasks in BatchDownloaderManager. Cartoon treats a null or empty PaintTaskManager task
        // list as empty.
        if (downloadingModel instanceof VoiceDownloadingModel) {
            if (BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
                showEmptyView();
            }
        } else if (downloadingModel instanceof CartoonDownloadingModel) {
            if (PaintTaskManager.getInstance().getAllTasks() == null || PaintTaskManager.getInstance().getAllTasks().isEmpty()) {
                showEmptyView();
            }
        }
    }

    public void clearAllTasks() {
        downloadingModel.clearAllRunningTasks();
        // Uses the same per-type empty check as onClearItem.
        if (downloadingModel instanceof VoiceDownloadingModel) {
            if (BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
                showEmptyView();
            }
        } else if (downloadingModel instanceof CartoonDownloadingModel) {
            if (PaintTaskManager.getInstance().getAllTasks() == null || PaintTaskManager.getInstance().getAllTasks().isEmpty()) {
                showEmptyView();
            }
        }
    }

    public void setDeleteMode(boolean checked) {
        if (isViewAttached()) {
            getView().setDownloadedAllChecked(checked);
        }
    }

    public void showSelectedCount(int sum) {
        if (isViewAttached()) {
            getView().setDownloadedCount(sum);
        }
    }

    public void confirmDeleteItem(DownloadData item) {
        if (null != item && isViewAttached()) {
            APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.download_delete_items),
                    R.array.alert_btn_delete, new DeleteDialogListener(this, item), null);
        }
    }

    public void confirmDeleteItems(List<DownloadData> items) {
        if (null != items && isViewAttached()) {
            List<DownloadData> list = new ArrayList<DownloadData>();
            for (DownloadData item : items) {
                // Only items with checked status 1 are deleted. If none is checked, no dialog
                // appears.
                if (item.getCheckedStatus() == 1) {
                    list.add(item);
                }
            }
            if (!list.isEmpty()) {
                APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.download_delete_items),
                        R.array.alert_btn_delete, new DeleteListDialogListener(this, list), null);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 201 swaps the inline delete progress for a cancellable progress dialog. It then
            // starts a DeleteChaptersThread on the Bundle's "list" of Integers and its
            // "cartoonId".
            case 201:
                if (isViewAttached() && getView() != null) {
                    getView().setDeleteProgress(false);
                }
                APP.showProgressDialog(APP.getString(R.string.dealing_tip), new CancelListener(this),
                        null);
                Bundle bd = (Bundle) msg.obj;
                ArrayList<Integer> temp = (ArrayList<Integer>) bd.getSerializable("list");
                String cartoonId = bd.getString("cartoonId");
                downloadThread = new DeleteChaptersThread(cartoonId, temp);
                downloadThread.start();
                handled = true;
                break;
            // 202 hides the delete progress and reloads the downloaded list.
            case 202:
                if (isViewAttached() && getView() != null) {
                    getView().setDeleteProgress(false);
                }
                if (null != downloadedModel) {
                    downloadedModel.loadBookList();
                }
                handled = true;
                break;
            case 204:
                // msg.obj must be the task name String, and arg1 the index.
                PaintTaskManager.getInstance().cancelPaint((String) msg.obj, msg.arg1);
                handled = true;
                break;
            // The paint-task status is updated before the event is forwarded to the UI.
            case 910003:
                ImageItem item = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().updateStatus(item);
                handleDownloadEvent(item);
                handled = true;
                break;
            // These three events are only forwarded to the UI.
            case 910005:
            case 910006:
            case 910007:
                ImageItem img = (ImageItem) msg.obj;
                handleDownloadEvent(img);
                handled = true;
                break;
            // The task manager is told that the item finished before the row is updated.
            case 910004:
                ImageItem data = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().notifyFinished(data);
                handleDownloadEvent(data);
                handled = true;
                break;
            // Cartoon only. The pause/start button is synced, and when mobile data is not allowed,
            // some tasks exist and Device.getNetType returns neither -1 nor 3, every task is
            // resumed after PaintTaskManager's wifi check.
            case 910026:
                if (downloadingModel instanceof CartoonDownloadingModel) {
                    getView().updatePauseOrStartButton(downloadingModel.isNoRunningTasks());
                    if (!PaintTaskManager.mobileDataAllowed) {
                        // A null task list counts as empty here, as in
                        // onClearItem.
                        if (PaintTaskManager.getInstance().getAllTasks() != null && PaintTaskManager.getInstance().getAllTasks().size() > 0) {
                            int type = Device.getNetType();
                            if (type != -1) {
                                if (type != 3) {
                                    PaintTaskManager.getInstance().runAfterWifiCheck(new ResumeDownloadTask(this));
                                }
                            }
                        }
                    }
                }
                handled = true;
                break;
            default:
                break;
        }

        return handled || super.handleMessage(msg);
    }

    /**
     * Status-1 events are forwarded at most once per DEFAULT_INTERVAL, and other statuses always
     * pass and reset the timer. For example, a status-1 event 400 ms after the last forwarded one
     * is dropped, one at 1000 ms passes, and a status-4 event at 400 ms passes.
     */
    private void handleDownloadEvent(ImageItem item) {
        if (item != null) {
            if (item.info != null) {
                // throttle repeated in-progress updates; other statuses always pass
                if (System.currentTimeMillis() - lastClickTime >= DEFAULT_INTERVAL || item.info.status != 1) {
                    lastClickTime = System.currentTimeMillis();
                    // For cartoon items, the task's name is passed as the book id and its index as
                    // the album id.
                    updateItemOnUi(item.name, item.index, item.info.status, true);
                }
            }
        }
    }

    public void pauseAllTasks() {
        downloadingModel.onPauseAllTasks();
    }

    public void startAllTasks() {
        downloadingModel.onStartAllTasks();
    }

    public int getReqType() {
        return reqType;
    }
}
