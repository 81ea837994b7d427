/*
 * Client side of sending books to another device over Wi-Fi, kept as one process-wide instance.
 * Every request goes to serverUrl with a doAction query parameter: getSupportTypes and getBookList
 * fetch through CacheHttpChannel, while uploadSendList and uploadItem post with OkHttp.
 * startUpload feeds updateSendQueue, which fills pendingItems and selectedItems. uploadNext then
 * uploads queued items one at a time, and UploadResponseCallback calls it again after each reply.
 * Item state lives in each LocalFileItem's position and toAdd fields, and UI updates are posted to
 * the main looper as broadcast runnables.
 */
package wifi.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.iReader.wifi.action.GetSupportType;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;
import com.torbedor.net.CacheHttpChannel;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import wifi.socket.SocketClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiSyncManager {
    public static final String DEVICE_ACTION = "device";
    public static final String ACTION_PARAM = "doAction";

    /**
     * The doAction values are the simple names of these action classes, e.g. "GetBookList".
     */
    public static final String SUPPORT_TYPE_ACTION = GetSupportType.class.getSimpleName();
    public static final String BOOK_LIST_ACTION = GetBookList.class.getSimpleName();
    public static final String UPLOAD_LIST_ACTION = UploadSendList.class.getSimpleName();
    public static final String UPLOAD_FILE_ACTION = UploadFile.class.getSimpleName();

    private static WifiSyncManager instance;

    private String serverUrl;
    /**
     * volatile, so wifiBooks written by BookListCallback on a network thread is visible to later
     * readers on other threads.
     */
    private volatile List<LocalFileItem> localFiles;
    volatile List<GetBookList.WifiBook> wifiBooks;
    /**
     * The item being uploaded, or null when idle; uploadNext starts nothing while it is set, which
     * keeps uploads one at a time.
     */
    volatile LocalFileItem uploadingItem;
    /**
     * Call of the current file upload; removeItem and release cancel it.
     */
    private Call uploadCall;
    private SocketClient socketClient;

    // position: 0 初始, 1 上传中, 3 排队, 4 失败, 5 完成
    CopyOnWriteArrayList<LocalFileItem> selectedItems = new CopyOnWriteArrayList<>();
    /**
     * pendingItems is the batch counted in queue status broadcasts, while selectedItems is the
     * upload queue itself, in upload order.
     */
    CopyOnWriteArrayList<LocalFileItem> pendingItems = new CopyOnWriteArrayList<>();

    /**
     * Every ResultCallback call and broadcast runnable is posted here, so it runs on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private WifiSyncManager() {
    }

    public static WifiSyncManager getInstance() {
        if (instance == null) {
            synchronized (WifiSyncManager.class) {
                if (instance == null) {
                    instance = new WifiSyncManager();
                }
            }
        }

        return instance;
    }

    /**
     * Connection failures are only logged, so socketClient can stay null.
     */
    public void connect(String deviceUrl) {
        // Must run before any request, since buildActionUrl reads serverUrl without a null check.
        this.serverUrl = deviceUrl;
        try {
            Uri uri = Uri.parse(deviceUrl);
            // The socket goes to the host of deviceUrl on HTTP_PORT, whatever port the URL itself
            // names.
            socketClient = new SocketClient(uri.getHost(), WifiServiceManager.HTTP_PORT);
            socketClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback gets the device's list of supported types, or code 0 with a message on network
     * or parse errors.
     */
    public void getSupportTypes(final ResultCallback<List<String>> callback) {
        String url = buildActionUrl(SUPPORT_TYPE_ACTION);
        final CacheHttpChannel httpChannel = new CacheHttpChannel();
        // Unlike getBookList, retries are set to zero here.
        httpChannel.setMaxRetries(0);
        httpChannel.setEventListener(new SupportTypeCallback(WifiSyncManager.this, callback));
        httpChannel.get(url);
    }

    /**
     * Nothing is returned: the reply goes into wifiBooks, and the callback fires only after
     * markLocalBooks has run.
     */
    public void getBookList(final ResultCallback<Void> callback) {
        String url = buildActionUrl(BOOK_LIST_ACTION);
        final CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.setEventListener(new BookListCallback(WifiSyncManager.this, callback));
        httpChannel.get(url);
    }

    /**
     * Must be set before the book-list reply arrives, or markLocalBooks marks nothing and the
     * callback never fires.
     */
    public void setLocalFiles(List<LocalFileItem> files) {
        this.localFiles = files;
    }

    /**
     * Sets checked on each local item with itemKind 0 whose displayName equals some remote
     * bookName; e.g. local "a.txt" is checked when the device lists "a.txt". Items are never
     * unchecked. If either list is null, nothing is marked and the callback is never called.
     */
    public void markLocalBooks(ResultCallback<Void> callback) {
        if (wifiBooks != null && localFiles != null) {
            for (int i = 0; i < localFiles.size(); i++) {
                LocalFileItem item = localFiles.get(i);
                if (item.itemKind == 0) {
                    for (int j = 0; j < wifiBooks.size(); j++) {
                        if (wifiBooks.get(j).bookName.equals(item.displayName)) {
                            item.checked = true;
                            break;
                        }
                    }
                }
            }
            mainHandler.post(new EmptySuccessRunnable(WifiSyncManager.this, callback));
        }
    }

    /**
     * pendingItems gets the batch appended, or replaced when it is empty or its last item is
     * failed (4) or done (5). Items with toAdd set are queued (3) in selectedItems: new ones (0)
     * are appended and failed ones (4) moved to the end, while other positions are left alone.
     * Afterwards it broadcasts and posts the send list to the device.
     */
    public void updateSendQueue(List<LocalFileItem> toSendItems) {
        if (toSendItems == null) {
            return;
        }

        //先添加到列表，方便后续发送
        if (pendingItems.size() == 0) {
            pendingItems.clear();
            pendingItems.addAll(toSendItems);
        } else {
            LocalFileItem item = pendingItems.get(pendingItems.size() - 1);
            // A finished last item means the earlier batch is over, so its items stop counting
            // toward progress.
            if (item.position == 4 || item.position == 5) {
                pendingItems.clear();
                pendingItems.addAll(toSendItems);
            } else {
                pendingItems.addAll(toSendItems);
            }
        }

        //将要发送的文件添加到上传队列
        for (int i = 0; i < toSendItems.size(); i++) {
            LocalFileItem item = toSendItems.get(i);
            if (item.toAdd) {
                //将要添加未发送到上传列表
                if (item.position == 0) {
                    item.position = 3;
                    selectedItems.add(item);
                    //之前发送失败，重新发送
                } else if (item.position == 4) {
                    // Removing first puts the retried item at the end of the queue, after items
                    // already waiting.
                    item.position = 3;
                    selectedItems.remove(item);
                    selectedItems.add(item);
                }
            }
        }

        broadcastDataChanged();
        broadcastQueueStatus();
        // The device receives the full queue after every change.
        uploadSendList(selectedItems);
    }

    /**
     * Names only items still wanted and not failed or done; e.g. an item at position 3 or 1 is
     * sent, while 4 or 5 is skipped. UploadCallback ignores the reply.
     */
    public void uploadSendList(List<LocalFileItem> toSendList) {
        List<String> sendList = new ArrayList<>();
        for (int i = 0; i < toSendList.size(); i++) {
            LocalFileItem item = toSendList.get(i);
            if (item.toAdd && item.position != 5 && item.position != 4) {
                sendList.add(item.displayName);
            }
        }

        String url = buildActionUrl(UPLOAD_LIST_ACTION);
        // The body is a JSON array of display names, such as ["a.txt","b.epub"].
        RequestBody formBody = RequestBody.create(MediaType.parse("text/json"), JSON.toJSONString(sendList));
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new UploadCallback(WifiSyncManager.this));
    }

    /**
     * With realTimeSend and a known remote list, any local item whose name matches a remote book
     * ending in .zyepub stops the whole batch: nothing is queued, and DumpEpubBroadcast carries
     * both lists instead. Otherwise the batch is queued, and uploading starts if the manager is
     * idle. E.g. remote "x.zyepub" and local ["x.zyepub","y.txt"] give dumpList ["x.zyepub"] and
     * no upload.
     */
    public void startUpload(ArrayList<LocalFileItem> localItems, boolean realTimeSend) {
        if (localItems == null || localItems.size() == 0) {
            return;
        }
        if (wifiBooks != null && realTimeSend) {
            ArrayList<LocalFileItem> hasUploadBook = null;
            for (LocalFileItem localItem : localItems) {
                for (GetBookList.WifiBook wifiBook : wifiBooks) {
                    if (wifiBook.bookName.equals(localItem.displayName) && wifiBook.bookName.endsWith(".zyepub")) {
                        if (hasUploadBook == null) {
                            hasUploadBook = new ArrayList<>();
                        }
                        hasUploadBook.add(localItem);
                    }
                }
            }

            if (hasUploadBook != null && hasUploadBook.size() > 0) {
                broadcastDumpEpub(hasUploadBook, localItems);
            } else {
                updateSendQueue(localItems);
                uploadNext();
            }
        } else {
            updateSendQueue(localItems);
            uploadNext();
        }
    }

    /**
     * Returns the live queue field itself, not a copy.
     */
    public List<LocalFileItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Resets the item to its initial state and drops it from both lists; the device then gets the
     * shortened send list.
     */
    public void removeItem(LocalFileItem item) {
        pendingItems.remove(item);
        selectedItems.remove(item);
        item.position = 0;
        item.toAdd = false;

        //移除当前正在发送条目
        if (item == uploadingItem) {
            uploadingItem = null;
            // OkHttp hands a cancelled call to onFailure of UploadResponseCallback; its status and
            // failure posts are skipped because the item is no longer in selectedItems.
            uploadCall.cancel();
        }
        uploadSendList(selectedItems);
        broadcastDataChanged();
        broadcastQueueStatus();
    }

    /**
     * Resets every selected item to 0, empties both lists and sends an empty send list to the
     * device.
     */
    public void clearSelection() {
        for (int i = 0; i < selectedItems.size(); i++) {
            LocalFileItem item = selectedItems.get(i);
            item.position = 0;
            item.toAdd = false;
        }
        selectedItems.clear();
        pendingItems.clear();
        uploadSendList(selectedItems);
        broadcastDataChanged();
        broadcastQueueStatus();
    }

    /**
     * Appends doAction after ? or &; e.g. "base?k=v" gives "base?k=v&doAction=GetBookList", and
     * "base" gives "base?doAction=GetBookList".
     */
    private String buildActionUrl(String doAction) {
        String separator = serverUrl.contains("?") ? "&" : "?";
        return new StringBuilder(serverUrl)
                .append(separator)
                .append(ACTION_PARAM)
                .append("=")
                .append(doAction).toString();
    }

    /**
     * Starts the first queued (3) item in selectedItems order if nothing is uploading, then
     * broadcasts queue status even when no item was started.
     */
    final void uploadNext() {
        if (uploadingItem != null) {
            return;
        }

        for (int i = 0; i < selectedItems.size(); i++) {
            LocalFileItem item = selectedItems.get(i);
            if (item.position == 3) {
                uploadItem(item);
                break;
            }
        }

        broadcastQueueStatus();
    }

    /**
     * Marks the item uploading (1) and posts a multipart upload; the request body reports
     * progress, and UploadResponseCallback continues the queue.
     */
    private void uploadItem(LocalFileItem item) {
        uploadingItem = item;
        uploadingItem.position = 1;
        notifyStatus(item, item.position);

        String url = buildActionUrl(UPLOAD_FILE_ACTION);
        File file = item.getFile();
        // 目录先压缩成 .zyepubzip 再上传
        if (file.isDirectory()) {
            // A directory is zipped to a sibling named after it, e.g. books/x becomes
            // books/x.zyepubzip, replacing any older one.
            File tempFile = new File(file.getParent() + File.separator + file.getName() + ".zyepubzip");
            if (tempFile.exists()) {
                tempFile.delete();
            }

            try {
                ZipUtil.zip(file.getAbsolutePath(), tempFile.getAbsolutePath());
                file = tempFile;
            } catch (Exception e) {
                e.printStackTrace();
                item.position = 4;
                notifyStatus(item, item.position);
                uploadingItem = null;
                uploadNext();
                return;
            }
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The form field "file" carries the zip or file name as its filename.
        builder.addFormDataPart("file", file.getName(), new FileRequestBody(this, file, item));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        uploadCall = client.newCall(request);
        uploadCall.enqueue(new UploadResponseCallback(WifiSyncManager.this, item));
    }

    /**
     * current is the 1-based index in pendingItems of the uploading item, or size + 1 when none
     * is; e.g. with 3 items and the second uploading it is 2, and once all are done it is 4.
     * failCount counts items at position 4.
     */
    final void broadcastQueueStatus() {
        int progress = 0;
        int failCount = 0;
        for (int i = 0; i < pendingItems.size(); i++) {
            LocalFileItem item = pendingItems.get(i);
            if (item.position == 1) {
                progress = i + 1;
            } else if (item.position == 4) {
                failCount += 1;
            }
        }
        //没有正在上传的条目
        if (progress == 0) {
            progress = pendingItems.size() + 1;
        }
        mainHandler.post(new SendProgressBroadcast(WifiSyncManager.this, progress, failCount));
    }

    /**
     * Progress, status and failure posts are dropped for items no longer in selectedItems, e.g.
     * after removeItem.
     */
    void notifyProgress(LocalFileItem item, int progress) {
        if (selectedItems.contains(item)) {
            mainHandler.post(new ProgressBroadcast(WifiSyncManager.this, item, progress));
        }
    }

    final void notifyStatus(LocalFileItem item, int status) {
        if (selectedItems.contains(item)) {
            mainHandler.post(new StatusBroadcast(WifiSyncManager.this, item, status));
        }
    }

    final void notifyFailure(LocalFileItem item, int code, String msg) {
        if (selectedItems.contains(item)) {
            mainHandler.post(new SendFailBroadcast(WifiSyncManager.this, item, code, msg));
        }
    }

    private void broadcastDataChanged() {
        mainHandler.post(new DataChangedBroadcast(WifiSyncManager.this));
    }

    private void broadcastDumpEpub(ArrayList<LocalFileItem> itemList, ArrayList<LocalFileItem> allList) {
        mainHandler.post(new DumpEpubBroadcast(WifiSyncManager.this, allList, itemList));
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh manager, and cancels a running
     * upload; pendingItems is left as it is.
     */
    public void release() {
        uploadingItem = null;
        instance = null;
        selectedItems.clear();
        if (uploadCall != null) {
            uploadCall.cancel();
        }

        if (socketClient != null) {
            socketClient.close();
        }
    }
    /**
     * Result sink for the fetch methods; its methods are always invoked on the main thread through
     * mainHandler.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }
}
