/*
 * Opens a font file and returns the first non-empty family name found in its name table. Names are
 * matched by name ID 1 and decoded with the charset the record's platform selects. The file is
 * parsed from offset 0 as a single sfnt: header, then table records, then the name table header,
 * then name records. The reusable record objects below are overwritten on each read. Opening a
 * path leaves the file open, and close() must release it.
 */
package com.torbedor.iReader.read.Font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>
 * 文件格式的字体名读取器
 * <p>
 * This class for read external font name. Font file is Sfnt format.
 * </p>
 *
 */
public final class FontNameFileReader {
    // 磁盘随机文件
    RandomAccessFile file;

    /**
     * Scratch record objects refilled by each read call. One reader instance must not parse two
     * files at once.
     */
    NameRecord nameRecord = new NameRecord();

    SfntHeader sfntHeader = new SfntHeader();

    TableRecord tableRecord = new TableRecord();

    NameTableHeader nameTableHeader = new NameTableHeader();

    /**
     * Safe to call repeatedly. After the first call, file is null and later calls do nothing.
     */
    public final void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {

            }
            file = null;
        }
    }


    public FontNameFileReader() {
    }

    /**
     * <p>
     * 读取 sfnt 字体文件 name 表中的字体名，找不到时返回 null。
     * </p>
     */
    public String getFontName(String path) throws FontException {
        String fontName = null;

        try {

            // Kept in the field rather than closed here, so the caller owns the open handle until
            // close().
            file = new RandomAccessFile(path, "r");

            // 读取ttc或ttf的文件头信息
            sfntHeader.read(file);

            boolean isfindname = false;// 判断是否找到了 name 表

            // 开始读取表中的子表信息
            for (int i = 0; i < sfntHeader.numTables; i++) {
                tableRecord.read(file);

                // 检查是否是 name 表
                if (tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N') {
                    if (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A') {
                        if (tableRecord.tag[2] == 'm' || tableRecord.tag[2] == 'M') {
                            if (tableRecord.tag[3] == 'e' || tableRecord.tag[3] == 'E') {
                                isfindname = true;
                                break; // 找到 name 表即停止，节约解析时间
                            }
                        }
                    }
                }
            }

            if (isfindname) {
                // 跳到 name 表
                file.seek(tableRecord.offset);
                nameTableHeader.read(file);
                byte[] tempBuf = new byte[128];

                // Name records follow the name table header back to back. Each read advances the
                // pointer by one record.
                for (int i = 0; i < nameTableHeader.count; i++) {
                    nameRecord.read(file);

                    // Only name ID 1, the font family name, is considered.
                    if (1 == nameRecord.nameId) {
                        long pos = file.getFilePointer();

                        // The string lives at the name table start plus the header's
                        // string-storage offset plus the record's own offset.
                        file.seek(tableRecord.offset + nameTableHeader.stringOffset
                                + nameRecord.offset);

                        // The buffer only grows. A 200-byte name replaces the 128-byte buffer, and
                        // later shorter names reuse it.
                        if (nameRecord.length > tempBuf.length) {
                            tempBuf = new byte[nameRecord.length];
                        }

                        file.readFully(tempBuf, 0, nameRecord.length);
                        fontName = new String(tempBuf, 0, nameRecord.length, nameRecord.getCharsetName());

                        // An empty decode is discarded. The seek back to pos lets the loop read
                        // the next record from the right place.
                        if (fontName.length() > 0) {
                            break;
                        } else {
                            fontName = null;
                        }
                        file.seek(pos);
                    }
                }// end for

            } else {
                // 在 name table 中找不到信息时
                fontName = null;
            }

        } catch (IOException e) {
            // Every I/O failure, including a missing file, is reported as ERR_IO_EXCEPTION with
            // value 0.
            throw new FontException(e.toString(), FontException.ERR_IO_EXCEPTION, 0);
        }

        return fontName;
    }
}
