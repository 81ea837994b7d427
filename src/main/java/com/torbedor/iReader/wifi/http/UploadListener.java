package com.torbedor.iReader.wifi.http;

import java.io.OutputStream;

/**
 * Decides what happens to the parts of an upload as they arrive.
 */
public interface UploadListener {
    /** True rejects the part: it is read past and not stored. */
    boolean checkHeaders(HttpHeaders headers);

    /** Where the part's bytes go; null drops them. */
    OutputStream openOutput(UploadPart part) throws Exception;

    /** Bytes of the request body read so far, its length, and the percentage. */
    void onProgress(long countTotal, long totalLength, int progress);
}
