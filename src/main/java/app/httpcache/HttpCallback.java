package app.httpcache;

/**
 * Told (on the main thread) of a request's answer: its type and data, and whether it came from the
 * cache or the network. A failed request is told with no type and no data.
 */
public interface HttpCallback {
    enum Source {
        CACHE, NET
    }

    void onUIHttpEvent(String url, String key, CacheType type, Object data, Source source);
}
