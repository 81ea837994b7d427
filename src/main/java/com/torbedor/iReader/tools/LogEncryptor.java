package com.torbedor.iReader.tools;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of log archives for upload.
 */
public class LogEncryptor {

    /** The 16 key bytes made from the seed text. */
    public static byte[] createKey(String seed) {
        return CipherUtils.generateKey(seed).getEncoded();
    }

    public static boolean encryptFile(byte[] key, String srcPath, String dstPath) {
        return CipherUtils.encryptFile(new SecretKeySpec(key, "AES"), srcPath, dstPath);
    }
}
