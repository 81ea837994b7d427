/*
 * HTTP task with a disk cache in front of it. Each flagged request builds a key from the URL,
 * reads and validates any stored text, and then decides from the flag bits whether to go to the
 * network. Responses reach the caller through CacheEventListener, which forwards each event to the
 * caller's handler and then saves received bodies under the same key. The fields cacheFlags,
 * cacheKey and cache are set by each request and read later by that listener, so they describe
 * only the latest request. Every request method runs the host through DnsManager.resolveHost, and
 * processUrl switches URLs to https unless raw URLs were asked for.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.util.Arrays;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import dns.DnsManager;

public class CacheHttpChannel extends HttpTask {
    private CacheStore cache;
    private int cacheFlags = 0;
    private String cacheKey = "";
    private CacheEventListener listener = new CacheEventListener();

    private boolean useRawUrl = false;

    /**
     * Bits of the subEvent argument: READ consults the disk cache, WRITE always sends the request,
     * FALLBACK sends it only when no usable cache was found, and SAVE_ON_RECEIVE stores received
     * bodies.
     */
    public static final int FLAG_CACHE_READ = 1;
    public static final int FLAG_CACHE_WRITE = 1 << 1;
    public static final int FLAG_CACHE_FALLBACK = 1 << 2;
    public static final int FLAG_CACHE_SAVE_ON_RECEIVE = 1 << 3;

    private CacheChecker cacheChecker;

    @Override
    protected HttpLogger createLogger() {
        return new CacheLogAdapter(this);
    }

    @Override
    protected NetworkInfoProvider createNetworkState() {
        return new CacheDeviceAdapter(this);
    }

    /**
     * subEvent holds the flag bits, while cacheFlag only becomes part of the key. With
     * CACHE_ELSE_NET (1|4|8 = 13), a usable cache entry means no GET is sent. With CACHE_THEN_NET
     * (1|2|8 = 11), the cache is read and the GET is sent anyway. With CACHE_ONLE (1), the GET is
     * never sent. The cached text itself is not passed on from here.
     */
    public void requestString(String url, int subEvent, int cacheFlag) {
        cacheFlags = subEvent;
        boolean cached = this.checkCache(url, subEvent, cacheFlag, "");

        if ((cacheFlags & FLAG_CACHE_WRITE) == FLAG_CACHE_WRITE || (((cacheFlags & FLAG_CACHE_FALLBACK) == FLAG_CACHE_FALLBACK) && !cached)) {
            get(url);
        }
    }

    /**
     * Same cache decision as requestString, but the fetch uses getUncompressed.
     */
    public void requestFile(String url, int subEvent, int cacheFlag) {
        cacheFlags = subEvent;
        boolean cached = this.checkCache(url, subEvent, cacheFlag, "");

        if ((subEvent & FLAG_CACHE_WRITE) == FLAG_CACHE_WRITE || (((subEvent & FLAG_CACHE_FALLBACK) == FLAG_CACHE_FALLBACK) && !cached)) {
            getUncompressed(url);
        }
    }

    public void requestPost(String url, byte[] data, int subEvent, int cacheFlag) {
        cacheFlags = subEvent;
        // The body joins the key as Arrays.toString text, so {1, 2} adds "[1, 2]" and a null body
        // adds "null"; posts with different bodies get different keys.
        boolean cached = this.checkCache(url, subEvent, cacheFlag, Arrays.toString(data));

        if ((subEvent & FLAG_CACHE_WRITE) == FLAG_CACHE_WRITE || (((subEvent & FLAG_CACHE_FALLBACK) == FLAG_CACHE_FALLBACK) && !cached)) {
            post(url, data);
        }
    }

    private boolean checkCache(String url, int subEvent, int cacheFlag, String postData) {
        boolean result = false;
        // cache is cleared first so a store opened by an earlier request is not reused; without
        // the READ bit it stays null until the listener opens one to save a response.
        cacheKey = buildCacheKey(url) + cacheFlag + postData;
        cache = null;

        if ((subEvent & FLAG_CACHE_READ) == FLAG_CACHE_READ) {
            cache = new DiskCacheStore(cacheKey);
            String content = cache.read();

            // Empty or missing content counts as no cache. With no checker set, any non-empty
            // content passes; content the checker rejects is removed from disk so it is not read
            // again.
            if (!TextUtils.isEmpty(content)) {
                boolean pass = (cacheChecker == null ? true : cacheChecker.isCacheAvailable(content));
                result = pass;

                if (!pass) {
                    cache.remove();
                }
            }
        }

        return result;
    }

    public long getCacheSize() {
        // 0 when no store was opened for the latest request, as with NET_ONLY before any response
        // has been saved.
        return cache != null ? cache.size() : 0;
    }

    @Override
    public void setEventListener(HttpEventListener handler) {
        // The one CacheEventListener stays registered and only its delegate changes, so cache
        // saving keeps running whichever handler is set; calling again replaces the previous
        // handler.
        listener.setDelegate(handler);
        super.setEventListener(listener);
    }

    /** The other names callers use for setEventListener. */
    public void setListener(HttpEventListener handler) {
        setEventListener(handler);
    }

    public void setOnHttpEventListener(HttpEventListener handler) {
        setEventListener(handler);
    }

    public void setHttpEventListener(HttpEventListener handler) {
        setEventListener(handler);
    }

    public void setCallback(HttpEventListener handler) {
        setEventListener(handler);
    }

    /** Requests go out with no cache flags. */
    public void clearCacheFlags() {
        // The request methods that take flags overwrite cacheFlags, so this and enableCache only
        // matter for plain get and post calls, where the listener checks the SAVE bit.
        cacheFlags = 0;
    }

    /** Requests read, write and save the cache, as CACHE_THEN_NET. */
    public void enableCache() {
        cacheFlags = CacheStrategy.CACHE_THEN_NET.getMode();
    }

    /** Whether the last response was a redirect, the same as isRedirect. */
    public boolean isRedirectEnabled() {
        return isRedirect();
    }

    public void sendRequest(String url) {
        get(url);
    }

    /** GET of the URL as text, with no cache. */
    public void requestString(String url) {
        get(url);
    }

    public void requestPost(String url, byte[] data) {
        post(url, data);
    }

    /** GET of the URL, the same as get. */
    public void request(String url) {
        get(url);
    }

    public void requestUrl(String url) {
        get(url);
    }

    public void getUrlString(String url) {
        get(url);
    }

    public void fetch(String url) {
        get(url);
    }

    public void execute(String url) {
        get(url);
    }

    /** Downloads the URL into the file, the same as getFile. */
    public void download(String url, String filePath) {
        getFile(url, filePath);
    }

    /** Resumes a download into the file, keeping the bytes already there. */
    public void downloadFile(String url, String filePath) {
        getFileKeepPartial(url, filePath);
    }

    public void postData(String url, byte[] data) {
        post(url, data);
    }

    public void postBytes(String url, byte[] data) {
        post(url, data);
    }

    public void setCacheChecker(CacheChecker checker) {
        this.cacheChecker = checker;
    }

    /** The cache check as a CacheListener: cached content passes when it answers CACHE_AVAILABLE. */
    public void setCacheListener(final CacheListener checker) {
        setCacheChecker(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String content) {
                return checker.cacheAvailable(content) == IHttpChannel.CACHE_AVAILABLE;
            }
        });
    }

    protected String buildCacheKey(String url) {
        StringBuilder originUrlString = new StringBuilder();

        try {
            // With no '?', indexOf is -1 and substring(0, -1) throws, so the catch makes the key
            // the plain URL with no login info. A URL starting with '?' keeps only "?" plus the
            // login info, since pos > 0 fails.
            int pos = url.indexOf("?");
            int len = url.length();
            originUrlString.append(url.substring(0, pos));
            originUrlString.append("?");

            if (pos > 0) {
                String pairString = url.substring(pos + 1, len);
                String[] pairs = pairString.split("&");
                String nullParamPrefix;

                // user, session and signature parameters are left out of the key
                for (String param : pairs) {
                    nullParamPrefix = "usr";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "rgt";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "zysid";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "zyeid";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "p1=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "p3=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "p21=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "timestamp=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "sign=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    nullParamPrefix = "zysign=";
                    if (param.startsWith(nullParamPrefix))
                        continue;
                    originUrlString.append(param);
                    originUrlString.append("&");
                }
            }

            originUrlString.append(Account.getInstance().getLoginInfo());
        } catch (Exception e) {
            originUrlString.setLength(0);
            originUrlString.append(url);
        }

        return originUrlString.toString();
    }

    /**
     * Each override below resolves the host through DnsManager.resolveHost and then defers to the
     * parent method unchanged.
     */
    @Override
    public void get(String url) {
        super.get(DnsManager.getInstance().resolveHost(url));
    }

    @Override
    public void postBytesToFile(String url, byte[] data, String filePath) {
        super.postBytesToFile(DnsManager.getInstance().resolveHost(url), data, filePath);
    }

    @Override
    public void post(String url, byte[] data) {
        super.post(DnsManager.getInstance().resolveHost(url), data);
    }

    @Override
    public void getUncompressed(String url) {
        super.getUncompressed(DnsManager.getInstance().resolveHost(url));
    }

    @Override
    public void postUncompressed(String url, byte[] data) {
        super.postUncompressed(DnsManager.getInstance().resolveHost(url), data);
    }

    @Override
    public void head(String url) {
        super.head(DnsManager.getInstance().resolveHost(url));
    }

    @Override
    public void postSync(String url, byte[] data) {
        super.postSync(DnsManager.getInstance().resolveHost(url), data);
    }

    @Override
    protected String processUrl(String url) {
        // With setUseRawUrl(true) the URL is returned untouched; otherwise HttpsUpgrader.toHttps
        // rewrites it.
        return useRawUrl ? url : HttpsUpgrader.toHttps(url);
    }

    public void setUseRawUrl(boolean rawUrl) {
        this.useRawUrl = rawUrl;
    }

    /**
     * Wraps the caller's handler: the handler sees each event first, then bodies of types 5 and 6
     * are saved when the SAVE bit is set, and type 0 closes an open store. With no delegate set,
     * nothing is saved either.
     */
    class CacheEventListener implements HttpEventListener {
        HttpEventListener delegate;

        public void setDelegate(HttpEventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onHttpEvent(HttpTask task, int msgType, Object msgObj) {
            if (delegate != null) {
                delegate.onHttpEvent(task, msgType, msgObj);

                try {
                    if ((msgType == 5 || msgType == 6)
                            && (cacheFlags & FLAG_CACHE_SAVE_ON_RECEIVE) == FLAG_CACHE_SAVE_ON_RECEIVE) {
                        // Opened lazily when the request skipped the cache read, using the key
                        // from the latest request.
                        if (cache == null) {
                            cache = new DiskCacheStore(cacheKey);
                        }
                        if (msgObj instanceof String)
                            cache.write((String) msgObj);
                        else if (msgObj instanceof byte[]) {
                            // Byte bodies are decoded as UTF-8 before saving; any failure while
                            // decoding or writing is logged and that body is skipped.
                            try {
                                String save = new String((byte[]) msgObj, "UTF-8");
                                cache.write(save);
                            } catch (Throwable e) {
                                LOG.e(e);
                            }
                        }
                    } else if (msgType == 0 && cache != null) {
                        cache.close();
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }
    }

    /**
     * Named presets of the flag bits. getMode starts from READ|WRITE|SAVE_ON_RECEIVE = 11 for
     * CACHE_THEN_NET, and the cases replace it with 1 for CACHE_ONLE, 10 for NET_ONLY and 13 for
     * CACHE_ELSE_NET.
     */
    public enum CacheStrategy {
        CACHE_THEN_NET, CACHE_ELSE_NET, CACHE_ONLE, NET_ONLY;

        public int getMode() {
            int mode = FLAG_CACHE_READ | FLAG_CACHE_WRITE | FLAG_CACHE_SAVE_ON_RECEIVE;

            switch (this) {
                case CACHE_ONLE: {
                    mode = FLAG_CACHE_READ;
                    break;
                }

                case NET_ONLY: {
                    mode = FLAG_CACHE_WRITE | FLAG_CACHE_SAVE_ON_RECEIVE;
                    break;
                }

                case CACHE_ELSE_NET: {
                    mode = FLAG_CACHE_READ | FLAG_CACHE_FALLBACK | FLAG_CACHE_SAVE_ON_RECEIVE;
                    break;
                }
            }

            return mode;
        }
    }
}
