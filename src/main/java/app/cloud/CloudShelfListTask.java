/*
 * Fetches the user's synced shelf from the cloud with a GET and reports it through
 * callback.onSuccess. ShelfListTaskListener sends event 6 to parseBookList and event 0 to
 * notifyResult. parseBookList decompresses the reply and reads the res array into BookSyncInfo
 * objects. It keeps those whose totalNum is not 0 and sorts them with
 * CloudUtil.cloudNoteComparator.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架同步的任务
 *
 */
class CloudShelfListTask extends CloudRestoreTask {

    static void handleResponse(CloudShelfListTask task, byte[] result) {
        task.parseBookList(result);
    }

    public CloudShelfListTask(String url, String userName, String token) {
        super(url, userName, token);
    }

    /**
     * Replaces the parent's version-check POST with a plain GET, so bookMap is never filled here.
     */
    @Override
    protected void doRequest() {
        httpClient.setEventListener(new ShelfListTaskListener(this));
        httpClient.getUncompressed(url);
    }

    @Override
    protected void notifyResult(int eventCode) {
        if (callback != null)
            callback.onError(eventCode);
    }

    private void parseBookList(byte[] result) {
        // Exceptions only print a stack trace; the callback is not called.
        try {
            byte[] bytes = ZipUtil.decompress(result);
            String responseString = new String(bytes, "UTF-8");
            JSONObject rootObject = new JSONObject(responseString);
            String status = rootObject.optString("status", "");
            // Any status other than "0" ends without calling the callback.
            if (status.equals("0")) {

                JSONArray array = rootObject.optJSONArray("res");
                // A missing res array gives an empty list, which is still delivered to onSuccess.
                int size = array == null ? 0 : array.length();
                ArrayList<BookSyncInfo> books = new ArrayList<BookSyncInfo>();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BookSyncInfo queryInfo = new BookSyncInfo();
                    queryInfo.fromJson(jsonObject);
                    if (queryInfo.totalNum != 0) {
                        books.add(queryInfo);
                    }
                }
                if (books.size() > 1) {
                    Collections.sort(books, CloudUtil.cloudNoteComparator());
                }
                if (callback != null) {
                    callback.onSuccess(books);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
