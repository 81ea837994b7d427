package wifi.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reader over a raw byte stream; the decoder is configured to replace malformed or unmappable
 * input, and close() drops it.
 */
public class CharsetStreamReader extends Reader {
    private InputStream inputStream;
    private CharsetDecoder decoder;

    public CharsetStreamReader(InputStream inputStream) {
        this(inputStream, Charset.defaultCharset());
    }

    public CharsetStreamReader(InputStream inputStream, Charset charset) {
        super(inputStream);
        this.inputStream = inputStream;
        this.decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * Idempotent: decoder and stream are nulled under the lock, so a second call does nothing.
     */
    public void close() throws IOException {
        synchronized (this.lock) {
            if (this.decoder != null) {
                this.decoder.reset();
            }
            this.decoder = null;
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
        }
    }

    /**
     * Reads one byte per call into buffer[0] and returns that char's value; offset and length are
     * ignored.
     */
    public int read(char[] buffer, int offset, int length) throws IOException {
        buffer[0] = (char) inputStream.read();
        return buffer[0];
    }
}
