/*
 * Reader that decodes an InputStream one byte at a time with a CharsetDecoder, turning malformed
 * or unmappable input into replacement characters. read adds each byte to a small byte buffer and
 * decodes until at least one char is ready, then hands out what the char buffer holds. At end of
 * stream it runs a final decode and flush. close drops the decoder and closes the stream under the
 * same lock that read uses.
 */
package wifi.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharsetStreamReader extends Reader {
    private InputStream inputStream;
    private CharsetDecoder decoder;
    /**
     * Holds undecoded bytes, such as the first bytes of a multi-byte character, across loop
     * iterations and calls.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(16);
    /**
     * Two chars, so a decoded surrogate pair fits; it starts empty (limit 0), so the first read
     * goes to the stream.
     */
    private final CharBuffer chars = CharBuffer.wrap(new char[2], 0, 0);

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
     * Reads bytes until the decoder yields a char, copies decoded chars into buffer at offset and
     * returns their count, or -1 at end of stream.
     */
    public int read(char[] buffer, int offset, int length) throws IOException {
        synchronized (this.lock) {
            // Loops until decoded chars are waiting; chars left over from an earlier call are
            // served without reading the stream.
            while (!chars.hasRemaining()) {
                int b = inputStream.read();
                // The buffer is empty here, so clearing it only puts it back in write mode for the
                // decoder.
                chars.clear();
                if (b < 0) {
                    bytes.flip();
                    // endOfInput true makes the decoder replace incomplete trailing bytes instead
                    // of waiting for more.
                    CoderResult result = decoder.decode(bytes, chars, true);
                    bytes.compact();
                    if (result.isUnderflow()) {
                        // Flush only after the final decode took all input; reset lets a later
                        // read at end of stream decode an empty buffer and return -1 again.
                        decoder.flush(chars);
                        decoder.reset();
                    }
                    chars.flip();
                    // Nothing decoded or flushed means true end of stream.
                    if (!chars.hasRemaining()) {
                        return -1;
                    }
                    break;
                }
                bytes.put((byte) b);
                bytes.flip();
                // endOfInput false leaves an incomplete sequence in bytes, and compact keeps it
                // for the next byte; e.g. the three-byte UTF-8 euro sign yields no char after two
                // bytes and one char after the third.
                decoder.decode(bytes, chars, false);
                bytes.compact();
                chars.flip();
            }
            // Returns at most length chars; any rest stays in chars for the next call.
            int count = Math.min(length, chars.remaining());
            chars.get(buffer, offset, count);
            return count;
        }
    }
}
