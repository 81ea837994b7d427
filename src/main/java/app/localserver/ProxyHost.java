package app.localserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Serves the requests the local HTTP server receives: a book's pages and resources, a cached
 * video.
 */
public interface ProxyHost {
    /**
     * Writes the whole answer (header and body) for the request target url (path and query).
     * start is the first byte asked for, or -1 without a range; end is one past the last.
     */
    boolean serveStream(OutputStream output, String url, int start, int end) throws IOException;

    boolean isBookOpened();

    boolean isAvailable();
}
