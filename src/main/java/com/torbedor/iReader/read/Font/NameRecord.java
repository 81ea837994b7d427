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
        // Masking with 0x7fffffff does not undo sign extension, so a field with its top bit set
        // stays a large positive int rather than its unsigned 16-bit value.
        platformId = 0x7fffffff & input.readShort();
        encodingId = 0x7fffffff & input.readShort();
        languageId = 0x7fffffff & input.readShort();
        nameId = 0x7fffffff & input.readShort();
        length = 0x7fffffff & input.readShort();
        offset = 0x7fffffff & input.readShort();
    }

    public final String getCharsetName() {
        String charsetName;

        // Platform 1 names are read as single-byte text; every other platform is decoded as
        // UTF-16BE.
        if (1 == platformId) {
            charsetName = "ISO-8859-1";
        } else {
            charsetName = "UTF-16BE";
        }

        return charsetName;
    }
}
