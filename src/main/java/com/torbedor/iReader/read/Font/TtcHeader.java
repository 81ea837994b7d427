package com.torbedor.iReader.read.Font;

import java.io.DataInput;
import java.io.IOException;

/**
 * Parses the header of a TrueType collection (tag, version, font count, per-font offsets). Version
 * 2.0 headers also carry DSIG fields. A missing ttcf tag throws ERR_TTC_TAG_EXCEPTION, which
 * callers use to fall back to single-font parsing.
 */
public final class TtcHeader {
    byte[] tag = new byte[4];

    int version;

    int numFonts;

    long[] tableOffsets;

    long dsigTag;

    long dsigLength;

    long dsigOffset;

    /**
     * 用于判断是否是ttc头文件
     */
    public final boolean isTtcTag() throws IOException {
        // Accepts "ttcf" in any letter case.
        return ((tag[0] == 't' || tag[0] == 'T') && (tag[1] == 't' || tag[1] == 'T')
                && (tag[2] == 'c' || tag[2] == 'C') && (tag[3] == 'f' || tag[3] == 'F'));
    }

    /**
     * 读取ttc文件头部
     */
    public boolean read(DataInput input) throws IOException, FontException {
        tag[0] = 0;
        input.readFully(tag);

        // 检查是否是ttc字体
        if (!isTtcTag()) {
            // Value 0 carries no extra detail. The error code alone tells callers the file is not
            // a collection.
            throw new FontException(FontException.ERR_TTC_TAG_EXCEPTION, 0);
        }

        // 获取ttc的版本信息
        version = input.readInt();

        // 支持ttc版本号为1.0与2.0的版本,2.0的版本有DSIG签名信息
        if (version != 0x00010000 && version != 0x00020000) {
            // The rejected version is passed as the exception value so callers can report it.
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT, version);
        }

        // 获取当前文件中存储的字体数量
        numFonts = input.readInt();

        // 获取字体偏移量的数组
        if (tableOffsets == null || tableOffsets.length < numFonts) {
            // The array is reused when large enough, so it may be longer than numFonts. Only the
            // first numFonts entries are valid.
            tableOffsets = new long[numFonts];
        }

        // 读取偏移量
        for (int i = 0; i < numFonts; i++) {
            tableOffsets[i] = (0x7fffffff & input.readInt());
        }

        // Only 2.0 headers contain the three DSIG fields. For 1.0 headers they keep values from
        // any earlier read.
        if (version == 0x00020000) {

            dsigTag = (0x7fffffff & input.readInt());
            dsigLength = (0x7fffffff & input.readInt());
            dsigOffset = (0x7fffffff & input.readInt());
        }
        return true;
    }
}
