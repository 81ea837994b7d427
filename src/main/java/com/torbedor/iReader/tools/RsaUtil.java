package com.torbedor.iReader.tools;

import javax.crypto.Cipher;

/**
 * RSA with a Base64 public key, for request parameters and signed plug-in files.
 */
public class RsaUtil {

    public static String encrypt(String text, String publicKey) {
        return RsaUtils.encrypt(text, publicKey);
    }

    /** Encrypts with the key the server handed out for the session. */
    public static String encryptWithSessionKey(String text, String sessionPublicKey) {
        return RsaUtils.encrypt(text, sessionPublicKey);
    }

    public static byte[] decryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        return RsaUtils.crypt(Cipher.DECRYPT_MODE, RsaUtils.publicKey(publicKey), data);
    }

    /** Base64 text decrypted with the public key, as UTF-8 text. */
    public static String decryptWithPublicKey(String base64, String publicKey) throws Exception {
        return new String(decryptWithPublicKey(BASE64.decode(base64), publicKey), "UTF-8");
    }
}
