/*
 * Gathers the string keys of DRM authorization parameters in one place: the resource's name, id,
 * type and version, the book's version and source, and a no-toast flag.
 */
package app.download;

/**
 *
 * DRM参数key
 *
 */
public class DrmParamKeys {

    public static final String GET_DRM_AUTH = "getDRMAuth";
    public static final String RESOURCE_NAME = "resourceName";
    public static final String RESOURCE_ID = "resourceId";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String RESOURCE_VERSION = "resourceVersion";
    public static final String BOOK_VERSION = "bookVersion";
    public static final String NOT_SHOW_TOAST = "notShowToast";
    public static final String BOOK_SRC = "bookSrc";
}
