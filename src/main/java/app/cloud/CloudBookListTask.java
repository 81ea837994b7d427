/*
 * Fetches one page of cloud books with a GET and reports them, sorted, with page and total counts
 * to a CloudBookCallback. Control goes doRequest, BookListTaskListener, handleResponse, then
 * parseResponse. parseResponse decompresses the body as UTF-8 JSON and reads res.totalPages,
 * res.total and res.bookList. Each entry goes through CloudUtil.parseBookInfo; entries that give
 * null are dropped and the rest are sorted with CloudUtil.cloudBookComparator. A task that is no
 * longer current ignores its response.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudBookCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

class CloudBookListTask extends CloudTask {

    CloudBookCallback listener;
    private int shelfType;

    /**
     * Holds the value from the last parsed response, which is also passed to the callback.
     */
    private int totalPages;

    static void handleResponse(CloudBookListTask task, byte[] result) {
        task.parseResponse(result);
    }

    public CloudBookListTask(CloudBookCallback listener, int shelfType, String userName, String token,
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
        httpClient.setEventListener(new BookListTaskListener(this));
        httpClient.getUncompressed(url);
    }

    private void parseResponse(byte[] result) {
        // 根据startTime判断当前任务是否还有效.
        if (!isCancelled()) {
            // Created before parsing, so an empty bookList still reaches onLoaded as an empty
            // list, not null.
            ArrayList<CloudBook> books = new ArrayList<CloudBook>();
            if (result != null && result.length > 0) {
                try {
                    byte[] bytes = ZipUtil.decompress(result);
                    String responseString = new String(bytes, "UTF-8");
                    LOG.I("Cloud", responseString);
                    JSONObject rootObject = new JSONObject(responseString);
                    JSONObject resObject = rootObject.optJSONObject("res");
                    // getInt throws if totalPages or total is missing or not numeric, which sends
                    // the whole response to the error path even when bookList is valid.
                    totalPages = resObject.getInt("totalPages");
                    int total = resObject.getInt("total");
                    JSONArray array = resObject.getJSONArray("bookList");
                    int size = array == null ? 0 : array.length();
                    LOG.I("LOG", "size:" + size);
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            CloudBook cloudBook = CloudUtil.parseBookInfo(jsonObject);
                            if (cloudBook != null)
                                books.add(cloudBook);
                        }
                        // Sorting is skipped for 0 or 1 books, since the order cannot change.
                        if (books.size() > 1) {
                            Collections.sort(books, CloudUtil.cloudBookComparator());
                        }
                    }
                    if (listener != null) {
                        listener.onLoaded(shelfType, books, totalPages, total);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached when the body is null or empty, or when any step above threw.
            if (listener != null) {
                listener.onError("云端书籍列表获取失败");
            }
        }
    }
}
