/*
 * Deletes cloud entries either for one book, with a list of unique-check keys, or for a batch of
 * books. doRequest picks the shape from which fields the constructor set, builds the JSON by hand,
 * compresses it and POSTs it. DeleteTaskListener routes event 6 to parseResponse. A status of "0"
 * in the reply calls callback.onSuccess(null), and any other status calls onError(0).
 */
package app.cloud;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 云端删除任务
 *
 */
class CloudDeleteTask extends CloudTask {


    /**
     * Written into every item as a bare number.
     */
    private int type;

    /**
     * 批量删除的书籍id
     */
    private ArrayList<String> bookIds;

    private String bookId;

    /**
     * 单本删除时要删除的条目唯一标识
     */
    private ArrayList<String> uniqueChecks;

    static void handleResponse(CloudDeleteTask task, byte[] result) {
        task.parseResponse(result);
    }

    /**
     * Single-book form: bookIds is null, so doRequest builds one item for bookId.
     */
    protected CloudDeleteTask(int type, String bookId, ArrayList<String> uniqueChecks,
                              String userName, String token, String url) {
        super(null, userName, token, url);
        this.uniqueChecks = uniqueChecks;
        this.type = type;
        this.bookId = bookId;
        this.bookIds = null;
    }


    /**
     * Batch form: bookId is empty and uniqueChecks is null, so every item carries an empty
     * uniquecheks array.
     */
    protected CloudDeleteTask(int type, ArrayList<String> bookIds,
                              String userName, String token, String url) {
        super(null, userName, token, url);
        this.type = type;
        this.bookIds = bookIds;
        this.bookId = "";
        this.uniqueChecks = null;
    }

    @Override
    protected void doRequest() {
        String json;
        int size = bookIds == null ? 0 : bookIds.size();
        // Exactly one of bookId and bookIds must be set. If both or neither are, json stays empty,
        // no request is made and the callback is never called; an empty batch list counts as not
        // set.
        if (!StringUtil.isEmpty(bookId) && size == 0) {
            json = buildSingleItem(bookId);
        } else if (StringUtil.isEmpty(bookId) && size != 0) {
            json = buildBatchItems();
        } else {
            json = "";
        }

        LOG.I("Cloud", "Delete:" + json);
        if (!StringUtil.isEmpty(json)) {
            // Encoding or compression failures are swallowed, so nothing is sent and nothing is
            // reported.
            try {
                byte[] buffer = ZipUtil.compress(json.getBytes("UTF-8"));
                httpClient.setEventListener(new DeleteTaskListener(this));
                httpClient.postUncompressed(url, buffer);
            } catch (Exception e) {
            }
        }
    }

    /**
     * userName, token and item text are inserted as they are, without JSON escaping.
     */
    private String buildRequest(String items) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"usr\":\"");
        builder.append(userName);
        builder.append("\",");
        builder.append("\"rgt\":\"");
        builder.append(token);
        builder.append("\",");
        builder.append("\"delItems\":[");
        builder.append(items);
        builder.append("]}");
        return builder.toString();
    }

    private String buildItem(String id) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"type\":");
        builder.append(type);
        builder.append(",");
        builder.append("\"bookid\":");
        builder.append("\"");
        builder.append(id);
        builder.append("\"");
        builder.append(",");
        builder.append("\"uniquecheks\":");
        builder.append(buildUniqueChecks());
        builder.append("}");
        return builder.toString();
    }

    private String buildSingleItem(String id) {
        return buildRequest(buildItem(id));
    }

    /**
     * Items are joined with commas and none follows the last, so ids [a, b] give two item objects
     * separated by one comma inside delItems.
     */
    private String buildBatchItems() {
        StringBuilder builder = new StringBuilder();
        int size = bookIds == null ? 0 : bookIds.size();
        for (int i = 0; i < size; i++) {
            builder.append(buildItem(bookIds.get(i)));
            if (i < size - 1) {
                builder.append(",");
            }
        }
        return buildRequest(builder.toString());
    }

    /**
     * For example, keys [x, y] give ["x","y"], and a null or empty list gives [].
     */
    private String buildUniqueChecks() {
        StringBuilder builder = new StringBuilder();
        int size = uniqueChecks == null ? 0 : uniqueChecks.size();
        builder.append("[");
        for (int i = 0; i < size; i++) {
            builder.append("\"");
            builder.append(uniqueChecks.get(i));
            builder.append("\"");
            if (i < size -1) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * The reply is read as plain UTF-8 without ZipUtil.decompress. Any exception, including a null
     * result, is swallowed and no callback is called.
     */
    private void parseResponse(byte[] result) {
        try {
            String responseString = new String(result, "UTF-8");
            JSONObject rootObject = new JSONObject(responseString);
            String status = rootObject.optString("status", "");
            rootObject.optString("msg", "");
            if (status.equals("0")) {
                if (callback != null)
                    callback.onSuccess(null);
            } else {
                if (callback != null) {
                    callback.onError(0);
                }
            }
        } catch (Exception e) {
        }
    }
}
