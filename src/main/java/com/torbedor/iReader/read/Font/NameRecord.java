/*
 * One name-table record, read as six consecutive unsigned 16-bit big-endian fields. It also gives
 * the charset its string is decoded with.
 */
package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

public final class NameRecord {
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    int length;
    int offset;

    public void read(DataInput input) throws IOException {
        platformId = input.readUnsignedShort();
        encodingId = input.readUnsignedShort();
        languageId = input.readUnsignedShort();
        nameId = input.readUnsignedShort();
        length = input.readUnsignedShort();
        offset = input.readUnsignedShort();
    }

    /**
     * Platform 1 (Macintosh) strings are decoded as single-byte ISO-8859-1. Every other platform
     * is treated as UTF-16BE.
     */
    public final String getCharsetName() {
        String charsetName;

        if (1 == platformId) {
            charsetName = "ISO-8859-1";
        } else {
            charsetName = "UTF-16BE";
        }

        return charsetName;
    }
}
