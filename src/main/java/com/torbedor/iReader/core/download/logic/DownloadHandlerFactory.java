/*
 * Maps a content type to its DownloadHandler subclass: 26 and 27 give VoiceDownloadHandler, 28
 * gives CartoonChapterLoader, and any other type returns null.
 */
package com.torbedor.iReader.core.download.logic;

import cartoon.cache.CartoonChapterLoader;

public class DownloadHandlerFactory {
    public static DownloadHandler create(int type, int resourceId) {
        DownloadHandler handler = null;
        switch (type) {
            case 26:
            case 27:
                handler = new VoiceDownloadHandler(type, resourceId);
                break;
            case 28:
                handler = new CartoonChapterLoader(type, resourceId);
                break;
            default:
                break;
        }
        return handler;
    }
}
