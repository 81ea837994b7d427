// Stand-in for the native library behind com.torbedor.iReader.JNI.Common: the file and data
// functions the account code calls, done in Java (a file holds its data and a 2-byte CRC after it).
package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;

public class Common {

    private static int crc16(byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return (int) (crc.getValue() & 0xFFFF);
    }

    /** Writes len bytes of data and their CRC to the file; 0 on success, -1 on failure. */
    public static int FileSaveDataCRC(String path, byte[] data, int len) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        int crc = crc16(data, len);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, len);
            out.write(crc & 0xFF);
            out.write((crc >> 8) & 0xFF);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Reads len bytes into data and checks the CRC behind them; 0 when it matches, -1 otherwise. */
    public static int FileLoadDataCRC(String path, byte[] data, int len) {
        try (FileInputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < len) {
                int n = in.read(data, read, len - read);
                if (n < 0) {
                    return -1;
                }
                read += n;
            }
            int lo = in.read();
            int hi = in.read();
            if (lo < 0 || hi < 0) {
                return -1;
            }
            return ((hi << 8) | lo) == crc16(data, len) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Scrambles the bytes in place with the key; DataDecode with the same key undoes it. */
    public static void DataEncode(byte[] data, int len, int key) {
        for (int i = 0; i < len; i++) {
            data[i] ^= (byte) (key >>> ((i % 4) * 8));
        }
    }

    public static void DataDecode(byte[] data, int len, int key) {
        DataEncode(data, len, key);
    }
}
