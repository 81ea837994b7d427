package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a Base64 public key: encryption and decryption in blocks, and signature checks of
 * server data.
 */
public class RsaUtils {

    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA1WithRSA";

    static PublicKey publicKey(String base64Key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(BASE64.decode(base64Key)));
    }

    /** Runs the cipher over the data block by block, as RSA takes at most one key length a time. */
    static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    /** The text encrypted with the public key, as Base64; null on failure. */
    public static String encrypt(String text, String publicKey) {
        try {
            return BASE64.encode(crypt(Cipher.ENCRYPT_MODE, publicKey(publicKey), text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** Data encrypted with the private key, decrypted with the public key, as text; null on failure. */
    public static String decrypt(byte[] data, String publicKey) {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, publicKey(publicKey), data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The text sealed for the server: encrypted with its public key. */
    public static String sign(String text, String publicKey) {
        return encrypt(text, publicKey);
    }

    /** True when sign, in Base64, is the server's signature of the data. */
    public static boolean verify(String data, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initVerify(publicKey(publicKey));
            signature.update(data.getBytes("UTF-8"));
            byte[] signBytes = BASE64.decode(sign);
            return signBytes != null && signature.verify(signBytes);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean publicDecrypt(String data, String sign, String publicKey) {
        return verify(data, sign, publicKey);
    }
}
