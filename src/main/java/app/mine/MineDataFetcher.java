/*
 * Loads the user's "mine" tab data. fetch first replays the response cached on disk, then posts
 * the signed user name to the tab URL, and each parsed UserInfo goes to the callback. The cache
 * file is named by the hash of the converted request URL. It is rewritten on a background thread
 * after each successful network parse. A loading flag stops overlapping requests until an HTTP
 * event 0 or 5, or an encoding failure, clears it.
 */
package app.mine;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import account.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MineDataFetcher implements HttpEventListener {
    private static final String TAG = "MineDataFetcher";
    private CacheHttpChannel httpClient;
    private boolean loading;
    private Callback callback;
    /**
     * Shared with CacheWriteTask so that cache writes run one at a time.
     */
    static Object cacheLock = new Object();

    public interface Callback {
        void onSuccess(UserInfo data);

        void onError(Exception e);
    }

    public MineDataFetcher(Callback cb) {
        callback = cb;
    }

    public void fetch() {
        if (!loading) {
            loading = true;
            Map<String, String> p = new HashMap<String, String>();
            p.put("usr", Account.getInstance().getUserName());
            AccountBase.signWithAccount(p);
            String param = Util.getUrledParamStr(p);
            httpClient = new CacheHttpChannel();
            httpClient.setEventListener(this);
            try {
                // The cached copy is delivered synchronously before the request is posted. The
                // callback can therefore get onSuccess twice: stale data first, then fresh data.
                loadCache();
                httpClient.post(URL.appendURLParamNoSign(MineUrls.MINE_TAB_URL), param.getBytes("UTF-8"));
                LOG.D(TAG, "fetch param:" + param);
            } catch (UnsupportedEncodingException e) {
                loading = false;
                e.printStackTrace();
                callback.onError(e);
            }
        }
    }

    public void loadCache() {
        String caches = FILE.read(cachePath());
        if (!TextUtils.isEmpty(caches)) {
            parseResponse(caches, true);
        }
    }

    private String cachePath() {
        // The file name is the hashCode of the converted URL, so different query parameters give a
        // different cache file.
        return PATH.getCacheDir() + URL.toConversion(URL.appendURLParamNoSign(MineUrls.MINE_TAB_URL)).hashCode();
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch (event) {
            case 0:
                loading = false;
                // Event 0 is reported as a NetworkErrorException, and event 5 carries the body as
                // a String. Other events are ignored and leave loading set.
                callback.onError(new NetworkErrorException());
                break;
            case 5:
                loading = false;
                parseResponse((String) data, false);
                break;
        }
    }

    private boolean parseResponse(String json, boolean isCache) {
        LOG.D(TAG, "parseResponse json  " + json);
        boolean rst = true;
        try {
            UserInfo data = new UserInfo(json);
            callback.onSuccess(data);
            // Only network data is written back, and only after it parsed, so a bad response never
            // replaces the cache.
            if (!isCache) {
                saveCache(cachePath(), json);
            }
        } catch (JSONException | JSONCodeException e) {
            e.printStackTrace();
            rst = false;
            // A cached copy that fails to parse just returns false, without calling onError.
            if (!isCache) {
                callback.onError(e);
            }
        }
        return rst;
    }

    private void saveCache(String path, String json) {
        // Each save starts its own thread; the lock in CacheWriteTask stops them writing at the
        // same time.
        new Thread(new CacheWriteTask(this, path, json)).start();
    }

}
