package app.fee;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

import java.util.HashMap;

import app.download.ChapDownload;
import app.download.ChapTaskManager;
import app.download2.WebJsBridge;
import cartoon.cache.CartoonHeadManager;

/**
 * One fee request, for the file at chapterPath: the fee URL is asked; an order (JSON) goes to the
 * order handler, which downloads what is free and charges what is not; any other answer is the
 * purchase page, which message 600 opens (feeUrl, feeInfo; chapPath, the file it is for).
 * AssetSaveManager keeps one per path.
 */
public class FeeDownloadTask {

    private String requestUrl;
    private String chapterPath;
    private int taskType;
    private String responseBody;
    private String downloadUrl;
    private int fileId;
    private String filePath;
    private String fileUrl;
    private final HashMap<String, Object> extras = new HashMap<String, Object>();
    private CacheHttpChannel request;
    private boolean active;

    public void start(String url, String chapterPath, int taskType) {
        cancel();
        this.requestUrl = url;
        this.chapterPath = chapterPath;
        this.taskType = taskType;
        this.responseBody = null;
        active = true;
        request = new CacheHttpChannel();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpTask task, int event, Object data) {
                if (event == 5) {
                    onResponse(data == null ? "" : data.toString());
                } else if (event == 0) {
                    active = false;
                    APP.hideProgressDialog();
                    if (taskType == 9 || taskType == 10 || taskType == 11) {
                        // A comic chapter's head asked this fee: the failure is the head's (message 910018).
                        CartoonHeadManager.getInstance().updateHead(null, chapterPath, false);
                    } else {
                        if (ChapTaskManager.getInstance().getTask(chapterPath) instanceof ChapDownload) {
                            // A book chapter's fee failed: its task ends as a failed download (message 112).
                            ((ChapDownload) ChapTaskManager.getInstance().getTask(chapterPath)).onDownloadComplete();
                        }
                        APP.sendMessage(602, taskType(), 0);
                    }
                }
            }
        });
        request.getUrlString(url);
    }

    private int taskType() {
        return taskType;
    }

    void onResponse(String body) {
        responseBody = body;
        JSONObject order = null;
        try {
            order = new JSONObject(body);
        } catch (Exception e) {
            order = null;
        }
        JSONObject charging = order == null || order.optJSONObject("Data") == null ? null
                : order.optJSONObject("Data").optJSONObject("Charging");
        String feeType = charging == null ? "" : charging.optString("FeeType");
        if ((taskType == 9 || taskType == 10 || taskType == 11) && charging != null
                && !"-1".equals(feeType) && !"1".equals(feeType) && !"2".equals(feeType)) {
            // A comic chapter's pay page: the comic reader shows it on message 600.
            AssetSaveManager.getInstance().putCartoon(chapterPath, new CartoonPayPage(body));
            CartoonHeadManager.getInstance().discardHead(chapterPath); // the pay page stands for the head: its worker goes on
            APP.hideProgressDialog();
            APP.sendEmptyMessage(600);
        } else if (order != null) {
            WebJsBridge.cancelCallbackHandler.doOrder(order);
        } else {
            if (taskType == 9 || taskType == 10 || taskType == 11) {
                CartoonHeadManager.getInstance().updateHead(null, chapterPath, false); // no order: the head fails (910018)
            }
            Message msg = new Message();
            msg.what = 600;
            Bundle data = new Bundle();
            data.putString("feeUrl", requestUrl);
            data.putString("feeInfo", body);
            data.putString("chapPath", chapterPath);
            msg.setData(data);
            APP.sendMessage(msg);
        }
    }

    /** Where the bought file comes from and goes: its id, local path and address. */
    public void setTarget(int fileId, String filePath, String fileUrl) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
    }

    public void putExtras(HashMap<String, Object> values) {
        if (values != null) {
            extras.putAll(values);
        }
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        active = false;
    }

    /** The order is done: no answer is awaited any more. */
    public void finish() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void reset() {
        responseBody = null;
        downloadUrl = null;
        fileId = 0;
        filePath = null;
        fileUrl = null;
        extras.clear();
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDestPath() {
        return fileUrl;
    }
}
