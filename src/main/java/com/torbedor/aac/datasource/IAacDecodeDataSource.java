package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;

/**
 * Where the AAC decoder reads its bytes from: a file, the network, or either behind DRM.
 */
public interface IAacDecodeDataSource {
    /** Bytes from offset, at most size of them; null on failure, with getReadAtError() telling why. */
    byte[] readAt(long offset, long size);

    AacError getReadAtError();

    void setBufferedCapicity(int size);

    void cancelRead();

    void resumeRead();

    void notifySeeking(boolean seeking);

    void notifyPrepareOK();

    void release();
}
