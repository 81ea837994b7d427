/*
 * Sends idea saves and deletions to the cloud. Each request is built as JSON, encoded as UTF-8,
 * compressed with ZipUtil and posted through a new CacheHttpChannel. An UploadHttpListener turns
 * the HTTP events into notifySuccess or notifyFailure, which post the callback to the main looper.
 * Requests that are skipped or throw are dropped without any callback.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.cloud3.vo.DeleteItemsRequest;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.CacheHttpChannel;

/**
 * 图文提交管理器
 */
 public class IdeaUploader {

    private final String uploadTag = "IdeaUploader";
    private BookItem bookItem;
    private Handler mainHandler;

    public IdeaUploader(BookItem book) {
        super();
        bookItem = book;
        // The Handler is bound to the main looper, so callbacks run on the UI thread whatever
        // thread the network events arrive on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 上传想法
     *
     * @param idea 想法对象
     * @param cb   回调
     */
    public void uploadIdea(AbstractIdea idea, UploadCallback cb) {
        // 类型为1的想法不上传
        if (idea.getIdeaType() == 1) {
            return;
        }
        if (TextUtils.isEmpty(idea.remark)) {
            return;
        }

        BookSyncRequest.BookSyncData bookSyncData = new BookSyncRequest.BookSyncData(bookItem);
        // Percent ideas must be NoteIdea and all others BookHighLight, or the cast throws
        // ClassCastException.
        if (idea.isPercent()) {
            bookSyncData.setIdea((NoteIdea) idea);
        } else {
            bookSyncData.setHighLight((BookHighLight) idea);
        }

        BookSyncRequest request = new BookSyncRequest();
        request.setBook(bookSyncData);
        postJson(request.getJSONObject().toString(), URL.appendURLParam(URL.URL_BACKUP), cb);
    }

    /**
     * 删除想法
     *
     * @param idea 想法对象
     * @param cb   回调
     */
    public void deleteIdea(AbstractIdea idea, UploadCallback cb) {
        if (TextUtils.isEmpty(idea.getRemark())) {
            // 空白内容，不提交
            return;
        }
        DeleteItemsRequest request = new DeleteItemsRequest(idea, bookItem);
        postJson(request.getJSONObject().toString(), URL.appendURLParam(URL.URL_CLOUD_DEL), cb);
    }

    /**
     * 后台同步
     *
     * @param msg json串
     * @param url 提交URL
     * @param cb  回调
     */
    private void postJson(String msg, String url, UploadCallback cb) {
        // An empty URL or message, or a book with id 0, returns silently, and the callback is
        // never called.
        if (com.torbedor.iReader.tools.StringUtil.isEmpty(url) || com.torbedor.iReader.tools.StringUtil.isEmpty(msg) || bookItem.mBookID == 0) {
            return;
        }
        LOG.I(uploadTag, msg);
        try {
            byte[] input = msg.getBytes("UTF-8");
            // The body is compressed before posting; any exception here is only printed and no
            // callback follows.
            byte[] data = ZipUtil.compress(input);
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setEventListener(new UploadHttpListener(this,cb));
            channel.postUncompressed(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 异步回调
     *
     * @param cb
     */
    final void notifySuccess(UploadCallback cb) {
        if (cb != null) {
            // A null callback skips the post entirely.
            mainHandler.post(new UploadSuccessTask(this, cb));
        }
    }

    final void notifyFailure(UploadCallback cb) {
        if (cb != null) {
            mainHandler.post(new UploadFailureTask(this, cb));
        }
    }

    public interface UploadCallback {
        /**
         * 上传成功
         */
        void onSuccess();

        /**
         * 回调失败
         */
        void onFailure();
    }


}
