package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.PATH;

/**
 * A book a push message offers, as BookshelfIntentHandler.parsePushMessage reads it.
 */
public class PushBook {
    public String name;
    public int bookId;
    public String url;
    public String fileName;
    public String updateInfo;
    public int catalogType;
    public String genreName;
    public int genreId;
    public int orderId;
    /** Place of the book in its message. */
    public int position;
    public String resourceName;
    public int resourceId;
    public int resourceType;
    public int resourceVersion;

    /** Where the book's file lands on this phone. */
    public String getFilePath() {
        return PATH.getBookDir() + fileName;
    }
}
