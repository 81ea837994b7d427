/*
 * Drives the local file browser fragment in one of two modes chosen from its arguments: plain
 * local browsing, or a wifi book-sending mode that works through a WifiSyncManager. In wifi mode,
 * onCreate connects to the given server URL, requests its book list and registers a broadcast
 * receiver. onViewCreated then asks for the accepted file types, and onDestroy unregisters the
 * receiver and releases the sender. Callbacks and broadcasts touch the fragment only while it is
 * attached, and the resumed and serverExited flags decide how close and failure broadcasts are
 * shown.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import app.book.local.ExtensionFilter;
import wifi.transfer.WifiSyncManager;

import java.util.ArrayList;
import java.util.List;

public class LocalBookPresenter extends FragmentPresenter<LocalBookFragment> {


    /**
     * Set only in onCreate's wifi branch, so it stays null in plain local mode.
     */
    private WifiSyncManager sender;
    /**
     * Read once in onCreate from the fragment arguments; it stays false when there are no
     * arguments, which selects plain local browsing.
     */
    private boolean fromWifi;
    private WifiSendReceiver receiver;
    /**
     * Follows onResume and onPause so that the close broadcast can choose between an animated and
     * an unanimated finish.
     */
    private boolean resumed;
    /**
     * Set when the server-exit broadcast arrives and never cleared; after that, last-send failure
     * messages are no longer shown, so only the exit tip appears.
     */
    private boolean serverExited;

    public LocalBookPresenter(LocalBookFragment view) {
        super(view);
    }

    /**
     * Server address taken from the arguments; it is used only to connect in wifi mode.
     */
    private String serverUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null) {
            fromWifi = args.getBoolean("IS_FROM_WIFISENDBOOK");
            serverUrl = args.getString("WIFI_SERVER_URL");
        }
        // Connects first, then requests the book list; on success, DirectoryRefreshCallback
        // reloads the fragment's list. A show event is also logged for the directory page.
        if (fromWifi) {
            sender = WifiSyncManager.getInstance();
            sender.connect(serverUrl);
            sender.getBookList(new DirectoryRefreshCallback());
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "directory");
            map.put("page_name", "文件目录");
            map.put("cli_res_type", "show");
            BEvent.showEvent(map, true, null);

            // 注册wifi传书接收器
            receiver = new WifiSendReceiver();
            // Subscribes to exactly the six actions that WifiSendReceiver's switch handles.
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_WIFI_SENDING");
            filter.addAction("ACTION_WIFI_SENDING_DATACHANGED");
            filter.addAction("ACTION_WIFI_SENDING_LAST_FAIL");
            filter.addAction("ACTION_WIFI_SERVER_EXIT");
            filter.addAction("ACTION_CLOSE");
            filter.addAction("ACTION_WIFI_SENDING_DUMPEPUB");
            filter.setPriority(0);
            ActionManager.registerBroadcastReceiver(receiver, filter);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In wifi mode the accepted extensions arrive later through UploadResultCallback;
        // otherwise the fixed document extension list is applied at once.
        if (fromWifi) {
            sender.getSupportTypes(new UploadResultCallback());
        } else {
            mView.setFileExtensions(ExtensionFilter.DOCUMENT_EXTENSIONS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * In wifi mode this presenter's own receiver also gets this broadcast and finishes the
     * fragment.
     */
    public void sendCloseAction() {
        ActionManager.sendBroadcast(new Intent("ACTION_CLOSE"));
    }

    public boolean isFromWifi() {
        return fromWifi;
    }

    /**
     * Does nothing outside wifi mode. Otherwise it hands the chosen files to the sender, then has
     * it mark the local books and refresh the list on success.
     */
    public void addFiles(List<LocalFileItem> files) {
        if (fromWifi) {
            sender.setLocalFiles(files);
            sender.markLocalBooks(new DirectoryRefreshCallback());
        }
    }

    /**
     * Logs an upload click only when accessability is true, but always starts the upload with the
     * same flag; it depends on sender, which exists only in wifi mode.
     */
    public void uploadFiles(ArrayList<LocalFileItem> files, boolean accessability) {
        if (accessability) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "directory");
            map.put("page_name", "文件目录");
            map.put("cli_res_type", "upload");
            BEvent.clickEvent(map, true, null);
        }
        sender.startUpload(files, accessability);
    }

    /**
     * Logs a search event, then opens the search plugin with the keyword in a bundle; the last
     * argument, 3, is passed through unchanged.
     */
    public void searchBook(String searchWord) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("pos", "loadbk");
        BEvent.event("search", map);

        Bundle bundle = new Bundle();
        bundle.putString("keyWord", searchWord);
        PluginFactory.launchSearchPlugin(getView().getActivity(), bundle, 3);
    }

    /**
     * Logs the click, then routes to the page URL built from WifiSendlistFragment's simple class
     * name.
     */
    public void openSendList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "directory");
        map.put("page_name", "文件目录");
        map.put("cli_res_type", "upload_list");
        BEvent.clickEvent(map, true, null);
        PageRouter.openUrl(getView().getActivity(),
                PageRouter.buildPageUrl(WifiSendlistFragment.class.getSimpleName()), null);
    }

    /**
     * Turns the server's list of accepted types into the extension array the fragment filters on;
     * on error it shows the upload-failure tip instead.
     */
    private class UploadResultCallback implements WifiSyncManager.ResultCallback<List<String>> {

        @Override
        public void onSuccess(List<String> data) {
            if (isViewAttached()) {
                // Copies the list element by element, so a list of two types becomes a two-element
                // array in the same order; an empty list gives an empty array.
                String[] ex = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    ex[i] = data.get(i);
                }
                getView().setFileExtensions(ex);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (isViewAttached()) {
                String ex = getView().getResources().getString(R.string.wifi_client_upload_fail_content);
                getView().showTip(ex);
            }
        }
    }

    /**
     * Reloads the fragment's list with a null argument after the book list or the local-book
     * marking succeeds; errors are ignored.
     */
    private class DirectoryRefreshCallback implements WifiSyncManager.ResultCallback<Void> {

        @Override
        public void onSuccess(Void data) {
            if (isViewAttached()) {
                getView().refreshFileList(null);
            }
        }

        @Override
        public void onError(int code, String msg) {
            // 失败时不做处理
        }
    }

    private class WifiSendReceiver extends ActionObservable.ActionReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the view is detached are dropped; actions not listed in
            // the switch have no effect.
            if (!isViewAttached()) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "ACTION_WIFI_SENDING": {
                    // Each value defaults to 0 when its extra is absent; for example, current 3,
                    // total 10 and error 1 go straight to the view.
                    int current = intent.getIntExtra("current", 0);
                    int total = intent.getIntExtra("total", 0);
                    int errorCount = intent.getIntExtra("error", 0);
                    getView().updateSendProgress(current, total, errorCount);
                    break;
                }
                case "ACTION_WIFI_SENDING_DATACHANGED": {
                    List<LocalFileItem> data = (List<LocalFileItem>) intent.getExtras().getSerializable("list");
                    getView().refreshFileList(data);
                    break;
                }
                case "ACTION_CLOSE": {
                    // A visible (resumed) fragment finishes with animation; a paused one is closed
                    // without animation.
                    if (resumed) {
                        getView().finish();
                    } else {
                        getView().finishWithoutAnimation();
                    }
                    break;
                }
                case "ACTION_WIFI_SENDING_LAST_FAIL": {
                    if (!serverExited) {
                        String msg = intent.getExtras().getString("msg");
                        getView().showTip(msg);
                    }
                    break;
                }
                case "ACTION_WIFI_SERVER_EXIT": {
                    //服务端退出
                    serverExited = true;
                    String ex = getView().getResources().getString(R.string.wifi_client_server_exit);
                    getView().showTip(ex);
                    break;
                }
                case "ACTION_WIFI_SENDING_DUMPEPUB": {
                    String msg = getView().getResources().getString(R.string.wifi_client_send_dump_epub);
                    Bundle bundle = intent.getExtras();
                    // Both the transport list and the duplicate list are passed to the view
                    // together with the message.
                    ArrayList<LocalFileItem> transport = (ArrayList<LocalFileItem>) bundle.getSerializable("list");
                    ArrayList<LocalFileItem> dumList = (ArrayList<LocalFileItem>) bundle.getSerializable("dumpList");
                    getView().showDumpEpubTip(msg, transport, dumList);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate, where only wifi mode registered a receiver and obtained a sender.
        if (fromWifi) {
            ActionManager.unregisterBroadcastReceiver(receiver);
            sender.release();
        }
    }

    /**
     * Reads the saved sort option and falls back to ex when none is stored; the two modes use
     * separate keys, so a choice in one does not change the other.
     */
    public int getSortType(int ex) {
        if (fromWifi) {
            return SPHelper.getInstance().getInt("fileSortTypeIndexWifi", ex);
        } else {
            return SPHelper.getInstance().getInt("fileSortTypeIndex", ex);
        }
    }

    /**
     * Writes to the same per-mode key that getSortType reads.
     */
    public void setSortType(int option) {
        if (fromWifi) {
            SPHelper.getInstance().setInt("fileSortTypeIndexWifi", option);
        } else {
            SPHelper.getInstance().setInt("fileSortTypeIndex", option);
        }
    }

}
