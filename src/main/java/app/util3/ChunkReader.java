/*
 * Reads data in chunks into a caller's buffer at a given offset, and can be closed.
 */
package app.util3;

import java.io.IOException;

public interface ChunkReader {

	public int read(byte[] buf, int offset, int length) throws IOException;

	public void close();
}
