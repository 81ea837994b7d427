/*
 * Parses a serialized nine-patch chunk into its stretch divisions, content paddings and per-region
 * colours, reading values in the platform's native byte order. fromBytes reads a flag byte and
 * three count bytes, skips header fields, and then fills the three arrays in turn.
 */
package ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public Rect mPaddings;
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public NinePatchChunk() {
        this.mPaddings = new Rect();

    }

    private static void readInts(int[] buffer, ByteBuffer source) {
        int size = buffer.length;
        for (int i = 0; i < size; i++) {
            buffer[i] = source.getInt();
        }
    }

    private static void checkDivCount(int length) {
        // Division counts must be nonzero and even because they come in start/end pairs: 4 passes,
        // while 0 or 3 throws.
        boolean isOk = length != 0 && (length & 1) == 0;
        if (!isOk)
            throw new RuntimeException("invalid nine-patch: " + length);
    }

    public static NinePatchChunk fromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        byte was9p = buffer.get();

        // A zero first byte means the data holds no nine-patch, so null is returned instead of a
        // chunk.
        if (was9p == 0)
            return null;

        NinePatchChunk chunk = new NinePatchChunk();

        // The counts are signed bytes, so a value above 127 reads as negative and allocating the
        // array throws.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        checkDivCount(chunk.xDivs.length);
        checkDivCount(chunk.yDivs.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);

        return chunk;
    }
}
