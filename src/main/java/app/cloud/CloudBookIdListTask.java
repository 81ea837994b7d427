/*
 * Fetches a cloud book list with a GET and hands the parsed books to a CloudBookCallback, tagged
 * with the shelf type. doRequest registers a BookIdListTaskListener. Its event 6 calls
 * handleResponse, which runs parseResponse. That method decompresses the body, reads res.bookList,
 * converts it through CloudUtil.parseCloudBooks and reports 0 for both the page and total counts.
 * A task that is no longer current drops its response without any callback.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.CloudBookCallback;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CloudBookIdListTask extends CloudTask {

    /**
     * Package-visible so BookIdListTaskListener can report transport errors through it; when it is
     * null, results and errors are dropped.
     */
    CloudBookCallback listener;
    private int shelfType;

    private int totalCount;

    static void handleResponse(CloudBookIdListTask task, byte[] result) {
        task.parseResponse(result);
    }

    public CloudBookIdListTask(CloudBookCallback listener, int shelfType, String userName, String token,
                               String url) {
        super(null, userName, token, url);
        this.shelfType = shelfType;
        this.listener = listener;
    }

    public void setListener(CloudBookCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void doRequest() {
        httpClient.setEventListener(new BookIdListTaskListener(this));
        httpClient.getUncompressed(url);
    }

    private void parseResponse(byte[] result) {
        // 根据startTime判断当前任务是否还有效.
        if (!isCancelled()) {
            if (result != null && result.length > 0) {
                try {
                    byte[] bytes = ZipUtil.decompress(result);
                    String responseString = new String(bytes, "UTF-8");
                    LOG.I("Cloud", responseString);
                    JSONObject resObject = new JSONObject(responseString).optJSONObject("res");

                    JSONArray array = resObject.getJSONArray("bookList");
                    int size = array == null ? 0 : array.length();
                    LOG.I("LOG", "size:" + size);
                    ArrayList<LocalBook> cloudBook = null;
                    // An empty or missing bookList leaves cloudBook null rather than an empty
                    // list, so onLoaded must accept null.
                    if (size > 0) {
                        cloudBook = CloudUtil.parseCloudBooks(array);
                    }

                    if (listener != null) {
                        listener.onLoaded(shelfType, cloudBook, 0, 0);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                listener.onError("云端书籍列表获取失败");
            }
        }
    }
}
