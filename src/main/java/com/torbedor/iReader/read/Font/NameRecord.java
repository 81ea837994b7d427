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
        // Masking with 0xffff undoes sign extension, so a field with its top bit set
        // keeps its unsigned 16-bit value.
        platformId = 0xffff & input.readShort();
        encodingId = 0xffff & input.readShort();
        languageId = 0xffff & input.readShort();
        nameId = 0xffff & input.readShort();
        length = 0xffff & input.readShort();
        offset = 0xffff & input.readShort();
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
