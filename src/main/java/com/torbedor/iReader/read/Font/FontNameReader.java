/*
 * Resolves a display name for a font file. .otf paths use the file name, and other files are
 * parsed as a TTC collection first. Non-collections fall back to a single sfnt at offset 0. For
 * each font, readFontName scans table records for maxp and name. It stores maxp's glyph count in
 * index, then prefers a Chinese (0x0804) family name over the first other non-empty one. The
 * cancelled flag is checked in every loop, and the file is closed in finally after each call.
 */
package com.torbedor.iReader.read.Font;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameReader {
    /**
     * index holds NO_INDEX until a maxp table is read during the current getFontName call.
     */
    public static final int NO_INDEX = -1;
    boolean cancelled;
    // 磁盘随机文件
    RandomAccessFile file;

    // 索引值
    int index = NO_INDEX;

    TtcHeader ttcHeader = new TtcHeader();

    NameRecord nameRecord = new NameRecord();

    SfntHeader sfntHeader = new SfntHeader();

    TableRecord tableRecord = new TableRecord();

    NameTableHeader nameTableHeader = new NameTableHeader();

    /**
     * Setting this stops the font, table and name-record loops at their next iteration check. Any
     * name found so far is then returned.
     */
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public FontNameReader() {
    }

    /**
     * @return boolean is has index value
     */
    public boolean hasIndex() {
        // True only if the last getFontName reached a font that has a maxp table.
        return (NO_INDEX != this.index);
    }

    /**
     * 获取字体名：otf 字体取文件名，ttc/ttf 字体读取 name 表中的内嵌名
     */
    public String getFontName(String path) throws FontException {
        String fontName = null;

        // Reset so that index reflects only this call.
        index = NO_INDEX;

        try {
            // A .tmp path throws a FontException here. The general catch below swallows it, so the
            // method returns null for such paths.
            if (path.toLowerCase().endsWith(".tmp")) {
                throw new FontException();
            }
            // .otf files are never opened; for example, "/fonts/Kai.otf" gives the name without
            // its extension.
            if (path.toLowerCase().endsWith(".otf")) {
                return FILE.getNameNoPostfix(path);
            } else {
                file = new RandomAccessFile(path, "r");
            }

            try {
                ttcHeader.read(file);
                // Fonts are tried in collection order. The first non-null name wins, and
                // cancellation ends the loop early.
                for (int i = 0; i < ttcHeader.numFonts && false == cancelled; i++) {
                    file.seek(ttcHeader.tableOffsets[i]);
                    fontName = readFontName();
                    if (fontName != null)
                        return fontName;
                }
            } catch (FontException e) {
                // A wrong tag means the file is not a collection, so it is re-read from the start
                // as one font. Any other FontException is rethrown and then absorbed by the
                // general catch.
                if (e.getErrCode() == FontException.ERR_TTC_TAG_EXCEPTION) {
                    file.seek(0);
                    return readFontName();
                } else {
                    throw e;
                }
            }
        } catch (IOException e) {
            // Only I/O errors escape as a FontException. Other exceptions and OutOfMemoryError
            // fall through and return fontName as it stands.
            throw new FontException(e.toString(), FontException.ERR_IO_EXCEPTION, 0);
        } catch (OutOfMemoryError | Exception e) {

        } finally {
            // 关闭文件
            FILE.close(file);
        }

        return fontName;
    }

    /**
     * 从当前位置读取单个字体的 name 表字体名
     */
    private String readFontName() throws IOException, FontException {

        // 读取ttc或ttf的文件头信息
        sfntHeader.read(file);

        // 定义需要的表偏移字段
        long nonSctp = -1;// name 表偏移位置
        // -1 marks "not found" for both table offsets.
        long sctp = -1;// maxp 表偏移位置

        // 开始读取表中的子表信息
        for (int i = 0; i < sfntHeader.numTables && !cancelled; i++) {
            // Each 16-byte table record is read in sequence. Stopping at name means any maxp
            // listed after name is never seen.
            tableRecord.read(file);

            // 检查是否是 maxp 表
            if (tableRecord.tag[0] == 'm' || tableRecord.tag[0] == 'M') {
                if (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A') {
                    if (tableRecord.tag[2] == 'x' || tableRecord.tag[2] == 'X') {
                        if (tableRecord.tag[3] == 'p' || tableRecord.tag[3] == 'P') {
                            sctp = tableRecord.offset;
                        }
                    }
                }
            }

            if (tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N') {
                if (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A') {
                    if (tableRecord.tag[2] == 'm' || tableRecord.tag[2] == 'M') {
                        if (tableRecord.tag[3] == 'e' || tableRecord.tag[3] == 'E') {
                            nonSctp = tableRecord.offset;
                            break; // 找到 name 表即停止，节约解析时间
                        }
                    }
                }
            }

            if (nonSctp != -1 && !cancelled) {
                if (sctp != -1) {
                    break;
                }
            }
        }

        String fontName = null;
        // Without a name table the result is null and index is left unchanged.
        if (nonSctp != -1) {
            byte[] tempBuf = null;
            if (sctp != -1) {

                // maxp begins with a 32-bit version, which is skipped. The next unsigned 16-bit
                // field is the glyph count.
                file.seek(sctp);
                file.readInt();
                index = file.readUnsignedShort();
            }// 跳到 name 表

            // tableRecord still holds the name table after the break, so the string offset below
            // is computed from the same table as nonSctp.
            file.seek(nonSctp);
            nameTableHeader.read(file);

            tempBuf = new byte[128];

            for (int i = 0; i < nameTableHeader.count && !cancelled; i++) {
                nameRecord.read(file);

                // Only family-name records (name ID 1) are examined.
                if (1 == nameRecord.nameId) {

                    long pos = file.getFilePointer();

                    file.seek(tableRecord.offset + nameTableHeader.stringOffset + nameRecord.offset);

                    if (nameRecord.length > tempBuf.length) {
                        tempBuf = new byte[nameRecord.length];
                    }

                    if (nameRecord.length > 0) {
                        // 0x0804 is the Windows language ID for Chinese (PRC). A non-empty name in
                        // that language is returned at once, ahead of any other language.
                        if (nameRecord.languageId == 0x0804) {
                            file.readFully(tempBuf, 0, nameRecord.length);
                            String chineseName = new String(tempBuf, 0, nameRecord.length,
                                    nameRecord.getCharsetName());
                            if (!TextUtils.isEmpty(chineseName)) {
                                return chineseName;
                            }
                        }

                    }
                    // Keeps the first non-empty family name as the fallback, returned if no
                    // Chinese record yields a name.
                    if (fontName == null && nameRecord.length > 0) {
                        file.readFully(tempBuf, 0, nameRecord.length);
                        String temp = new String(tempBuf, 0, nameRecord.length,
                                nameRecord.getCharsetName());
                        if (!TextUtils.isEmpty(temp)) {
                            fontName = temp;
                        }
                    }

                    // Restores the pointer to the next name record after reading string storage.
                    file.seek(pos);
                }
            }

        } else {
            // 在 name table 中找不到信息时
            fontName = null;
        }

        return fontName;
    }

    /**
     * Widens the int index to long; returns -1 when no maxp was read.
     */
    public long getIndex() {
        return index;
    }
}
