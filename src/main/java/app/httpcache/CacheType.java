package app.httpcache;

/** What a cached request answers with. */
public enum CacheType {
    /** The body as text. */
    Strings
}
