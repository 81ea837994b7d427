/*
 * Stamps a request time in seconds for one cache name and reports whether the cache lifetime has
 * passed since then. It converts to and from JSON using the fileName and requestTime keys.
 */
package app.prirozo;

import android.util.Log;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

class RequestRecord
{
    public static final String TAG = "priroZo";

    /**
     * Keys used by toJson and fromJson. cacheTime below is read from preferences once, when the
     * class is initialised, and defaults to 60 * 60 * 8 = 28800 seconds.
     */
    static final String FILE_NAME_KEY = "fileName";
    static final String REQUEST_TIME_KEY = "requestTime";

    // 单位：秒
    static long cacheTime =
            SPHelper.getInstance().getLong("request_record_cache_time", 60 * 60 * 8);

    public String fileName;
    long requestTime; //秒

    RequestRecord()
    {
    }

    /**
     * Stamps the current time, so the new record means the request happened now.
     */
    RequestRecord(String fileName)
    {
        this.fileName = fileName;

        requestTime = Util.currentTimeSecond();
    }

    /*
     * 请求记录是否已过期
     */
    boolean isExpired()
    {
        long currentTime = Util.currentTimeSecond();

        Log.i(TAG, "isExpire:" +
                "currentTime:" + currentTime + "," +
                "mRequestTime:" + requestTime + "," +
                "CACHE_TIME:" + cacheTime + "," +
                "isExpire:" + (currentTime - requestTime >= cacheTime));

        // Expired once at least cacheTime seconds have passed. With requestTime 1000 and the
        // default 28800, it turns true at 29800.
        return currentTime - requestTime >= cacheTime;
    }

    JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put(FILE_NAME_KEY, fileName);
            json.put(REQUEST_TIME_KEY, requestTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // When a put fails, null is returned instead of a partial object.
            json = null;
        }

        return json;
    }

    /**
     * A null JSON object gives a null record.
     */
    static RequestRecord fromJson(JSONObject json)
    {
        RequestRecord record = null;

        if (json != null)
        {
            record = new RequestRecord();

            record.fileName = json.optString(FILE_NAME_KEY);

            // A missing requestTime reads as 0.
            record.requestTime = json.optLong(REQUEST_TIME_KEY);
        }

        return record;
    }
}
