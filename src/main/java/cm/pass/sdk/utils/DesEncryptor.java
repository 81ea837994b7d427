/*
 * DES-encrypts a string with a key string and returns the ciphertext as Base64 text, or an empty
 * string if any step throws.
 */
package cm.pass.sdk.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {

    public static String encrypt(String key, String str) {
        String encstr = "";

        try {
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks; both strings become
            // bytes through the platform default charset.
            encstr = android.util.Base64.encodeToString(desEncrypt(str.getBytes(), key.getBytes()), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encstr;
    }

    private static byte[] desEncrypt(byte[] src, byte[] password) throws Exception {
        SecureRandom random = new SecureRandom();
        // DESKeySpec uses the first eight key bytes and throws for a shorter key, which encrypt
        // turns into an empty result.
        DESKeySpec desKey = new DESKeySpec(password);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(1, securekey, random);
        return cipher.doFinal(src);
    }
}
