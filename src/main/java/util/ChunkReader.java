package util;

/**
 * Reads a stream in chunks; the same reader as app.util3.ChunkReader.
 */
public interface ChunkReader extends app.util3.ChunkReader {
}
