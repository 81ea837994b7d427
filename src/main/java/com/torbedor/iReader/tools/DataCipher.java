package com.torbedor.iReader.tools;

import app.util.DesCipher;

/**
 * DES encryption of account data with a per-request key.
 */
public class DataCipher {

    public static byte[] encrypt(byte[] data, String key) {
        return DesCipher.encryptDesCbc(data, key);
    }

    /** Base64 text decrypted to UTF-8 text; null on failure. */
    public static String decrypt(String base64, String key) {
        return DesCipher.decryptDesCbc(base64, key);
    }
}
