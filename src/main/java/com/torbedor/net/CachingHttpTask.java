/*
 * Adds a disk cache to a posted request. requestWithCache first replays any stored body to the
 * caller as event 12, then posts the request. CacheEventForwarder, bound as the listener in the
 * constructor, passes every event on to the caller's NetCallback and stores string bodies from
 * event 5 in the cache. The forwarder reads the cacheEnabled and cacheStore fields that
 * requestWithCache sets, so both are in place before the request goes out. URLs pass through
 * HttpsUpgrader.toHttps before use.
 */
package com.torbedor.net;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Deprecated
public final class CachingHttpTask extends AbstractHttpChannel
{
     public CachingHttpTask(NetCallback callback_new)
    {
        super(callback_new);
        // eventForwarder is created in the instance initializer, which runs as soon as super(...)
        // returns, so it is non-null here.
        eventForwarder.setDelegate(callback_new);
        bindListener(eventForwarder);
    }

    @Override
    protected HttpLogger createLogger()
    {
        return new AndroidHttpLogger(this);
    }

    @Override
    protected NetworkInfoProvider createNetworkState()
    {
        return new DeviceNetworkInfo(this);
    }

    /**
     * Concatenates each key and its value with no separators. For example, {a=1, b=2} gives "a1b2"
     * (HashMap order is unspecified). A null or empty map gives "".
     */
    private String joinParams(Map<String, String> params)
    {
        String s = "";
        if (params != null && params.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            java.util.Map.Entry<String, String> entry;
            for (Iterator<java.util.Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); sb.append(entry.getValue()))
            {
                entry = it.next();
                sb.append(entry.getKey());
            }

            s = sb.toString();
        }
        return s;
    }

    private String buildCacheKeyUrl(String url)
    {
        StringBuilder urlBuilder = new StringBuilder();
        try
        {
            int beginIndex = url.indexOf("?");
            int endIndex = url.length();
            // With no '?', indexOf returns -1 and substring throws, so the catch uses the raw URL
            // without login info. With '?' at index 0, the query is dropped because beginIndex is
            // not above 0.
            urlBuilder.append(url.substring(0, beginIndex));
            urlBuilder.append("?");
            if (beginIndex > 0)
            {
                String querys[] = url.substring(beginIndex + 1, endIndex).split("&");
                int queryCount = querys.length;
                for (int i = 0; i < queryCount; i++)
                {
                    String query = querys[i];
                    // The prefixes usr, rgt, zysid and zyeid drop any parameter whose name starts
                    // with them. p1=, p3= and p21= drop only those exact names.
                    if (!query.startsWith("usr") && !query.startsWith("rgt") && !query.startsWith("zysid") && !query.startsWith("zyeid") && !query.startsWith("p1=") && !query.startsWith("p3=") && !query.startsWith("p21="))
                    {
                        urlBuilder.append(query);
                        urlBuilder.append("&");
                    }
                }

            }
            // Appending the login info gives each account its own cache key.
            urlBuilder.append(Account.getInstance().getLoginInfo());
        }
        catch (Exception e)
        {
        	urlBuilder.setLength(0);
        	urlBuilder.append(url);
        }
        return urlBuilder.toString();
    }

    public void requestWithCache(String url, HashMap<String, String> params, boolean cacheable, int appVersionFromServer)
    {
    	// When cacheable is false, an earlier cacheStore may remain, but the forwarder checks
    	// cacheEnabled, so nothing is written.
    	cacheEnabled = cacheable;
        if (cacheEnabled)
        {
            // The key is the stripped URL, then the server app version, then the joined params,
            // and DiskCacheStore hashes this whole string.
            cacheStore = new DiskCacheStore(buildCacheKeyUrl(url) + appVersionFromServer + joinParams(params));
            if (cacheStore.exists())
            {
                String cached = cacheStore.read();
                // read returns null or "" when the entry is absent, malformed or fails its hash
                // check, and in those cases no cached event is sent.
                if (!TextUtils.isEmpty(cached))
                {
                    eventForwarder.onResult(12, cached);
                }
            }
        }
        super.post(url, params);
    }
    
    @Override
	protected String processUrl(String url) {
    	return HttpsUpgrader.toHttps(url);
	}

    private CacheStore cacheStore;
    private boolean cacheEnabled;
    private CacheEventForwarder eventForwarder;

    {
        cacheEnabled = false;
        eventForwarder = new CacheEventForwarder();
    }

    class CacheEventForwarder
        implements NetCallback
    {

        NetCallback callback;

        public void setDelegate(NetCallback callback1)
        {
            callback = callback1;
        }

        @Override
        public void onResult(int event, Object object)
        {
            // Without a delegate, events are neither forwarded nor cached.
            if (callback == null)
            {
                return;
            }
            // The caller receives the event before the body is written to the cache. Event 12
            // replays are not 5, so they are never rewritten.
            callback.onResult(event, object);
            if (cacheEnabled && event == 5 && cacheStore != null && object instanceof String)
            {
                cacheStore.write((String)object);
            } else if (cacheEnabled && event == 0 && cacheStore != null)
            {
                // Event 0 closes the store and returns without writing.
                cacheStore.close();
                return;
            }
        }
    }
}
