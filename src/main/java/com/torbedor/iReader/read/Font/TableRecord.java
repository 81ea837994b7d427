/*
 * One sfnt table-directory entry: a 4-byte tag followed by checksum, offset and length. It can
 * also verify a table's checksum from a positioned input.
 */
package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

public final class TableRecord {
    byte[] tag = new byte[4];

    long checksum;

    long offset;

    long length;

    public void read(DataInput input) throws IOException {
        input.readFully(tag);
        checksum = (0xffffffffL & input.readInt());
        // Masking drops the top bit, so offsets and lengths are always non-negative when used with
        // seek.
        offset = (0x7fffffff & input.readInt());
        length = (0x7fffffff & input.readInt());
    }

    /**
     * The input must already be positioned at the table's first byte. This method reads from there
     * without seeking.
     */
    public final boolean verifyChecksum(DataInput input) throws IOException {
        long sum = 0;

        // Length is rounded up to whole 32-bit words; for example, length 10 gives (13 & ~3) / 4 =
        // 3 words.
        int nlongs = (int) ((length + 3) & ~3) / 4;

        for (int i = 0; i < nlongs; i++) {
            // Each word is read as unsigned 32 bits, and the sum is kept to 32 bits.
            sum = (sum + (0xffffffffL & input.readInt())) & 0xffffffffL;
        }

        return (sum == checksum);

    }
}
