package app.netlog;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The monitor log file as LogWriterThread writes one batch to it: flushing the batch also closes
 * the file, so no file stays open between batches.
 */
class LogStreamWrapper extends FilterOutputStream {

    LogStreamWrapper(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        out.close();
    }
}
