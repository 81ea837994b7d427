package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * The offset table at the start of a TrueType/OpenType font: its version and how many tables
 * follow.
 */
public final class SfntHeader {
    int sfntVersion;
    int numTables;
    int searchRange;
    int entrySelector;
    int rangeShift;

    public void read(DataInput input) throws IOException {
        sfntVersion = input.readInt();
        numTables = input.readUnsignedShort();
        searchRange = input.readUnsignedShort();
        entrySelector = input.readUnsignedShort();
        rangeShift = input.readUnsignedShort();
    }
}
