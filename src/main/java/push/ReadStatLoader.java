/*
 * Fetches per-book read counts and times with one GET and delivers them as ReadStat objects. load
 * stores the comma-separated ids and the callback in fields before starting the request.
 * parseResponse later uses those ids to pick each book's entry from the reply body. Because this
 * state lives in fields, a second load on the same instance before the first reply replaces the
 * ids and callback that the first reply will be parsed with.
 */
package push;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取最新阅读时间阅读数量工具类.
 *
 */
public class ReadStatLoader implements HttpEventListener {

    private CacheHttpChannel request;
    private ReadStatCallback callback;

    /**
     * 用于解析
     */
    private String ids;

    public interface ReadStatCallback {
        void onSuccess(List<ReadStat> data);

        void onFailure(Exception e);
    }

    public void load(String apiUrl, String ids, ReadStatCallback back) {
        this.ids = ids;
        callback = back;
        request = new CacheHttpChannel();
        request.setEventListener(this);
        request.get(URL.appendURLParamNoSign(apiUrl));
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object msg) {
        switch (what) {
            // Event code 5 parses the reply text, code 0 reports a failure, and other codes are
            // ignored.
            case 5: {
                parseResponse((String) msg);
            }
            break;
            case 0: {
                callback.onFailure(new Exception("我的信息更新失败"));
            }
            break;
        }


    }

    private void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if (code != 0) {
                String msg = json.getString("msg");
                callback.onFailure(new JSONCodeException(code, msg));
            } else {
                JSONObject jbody = json.getJSONObject("body");
                // 获取请求的
                String[] bookIds = ids.split(",");
                List<ReadStat> readStatList = new ArrayList<>();
                for (String id : bookIds) {
                    JSONObject bookObj = jbody.getJSONObject(id);
                    int num = bookObj.getInt("num");
                    long time = bookObj.getLong("time");
                    readStatList.add(new ReadStat(id, num, time));
                }
                callback.onSuccess(readStatList);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    public class ReadStat {
        public String bookId;
        public int count;
        public long readTime;

        public ReadStat(String bookId, int count, long readTime) {
            this.bookId = bookId;
            this.count = count;
            this.readTime = readTime;
        }
    }
}
