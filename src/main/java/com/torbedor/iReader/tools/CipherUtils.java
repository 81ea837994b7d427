package com.torbedor.iReader.tools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of files for upload.
 */
public class CipherUtils {

    /** An AES key made from the MD5 of the seed text. */
    public static SecretKey generateKey(String seed) {
        return new SecretKeySpec(MD5.getByte(MD5.getMD5(seed == null ? "" : seed)), "AES");
    }

    public static boolean encryptFile(SecretKey key, String srcPath, String dstPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            in = new FileInputStream(srcPath);
            out = new CipherOutputStream(new FileOutputStream(FILE.createDirWithFile(dstPath)), cipher);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            FILE.close(in);
            FILE.close(out);
        }
    }
}
