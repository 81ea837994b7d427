/*
 * RSA helpers over Base64-encoded keys, where public keys use the X.509 encoding and private keys
 * use PKCS#8. Content strings are encoded as UTF-8. Encryption output and signatures are returned
 * as Base64 text, while the decrypt methods take raw ciphertext bytes. Every method catches all
 * exceptions, prints them and returns null or false, so a bad key, bad padding or oversized input
 * looks like any other failure.
 */
package app.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    private static final String RSA_ALGORITHM = "RSA";
    private static final String CHARSET = "UTF-8";
    /**
     * Signature algorithm name shared by signWithPrivateKey and verifySignature; both sides must
     * use the same one for verification to succeed.
     */
    public static final String ALGORITHM = "";
    /**
     * Decodes the Base64 text and builds a public key from its X.509 encoding with the KeyFactory
     * for the given algorithm.
     */
    private static PublicKey loadPublicKey(String algorithm, String publicK) throws Exception {
        byte[] publicKeyBytes = Base64Codec.decode(publicK);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * PKCS#1 v1.5 padding limits one call to the key size in bytes minus 11, which is 245 UTF-8
     * bytes for a 2048-bit key. Longer content makes doFinal throw, and the method returns null.
     */
    public static String encryptWithPublicKey(String content, String pubKey) {
        try {
            PublicKey key = loadPublicKey(RSA_ALGORITHM, pubKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
            String signString = new String(Base64Codec.encode(data));
            return signString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the provider's default transformation for plain "RSA" rather than the explicit
     * ECB/PKCS1Padding used elsewhere, so the padding depends on the provider. It expects raw
     * ciphertext, so Base64 text from encryptWithPublicKey must be decoded first.
     */
    public static String decryptWithPrivateKey(byte[] encodedData, String privateK) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateK));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decodedData = cipher.doFinal(encodedData);
            return new String(decodedData, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decryption with the public key succeeds only for data encrypted with the matching private
     * key.
     */
    public static String decryptWithPublicKey(byte[] encodedData, String publicK) {
        try {
            PublicKey key = loadPublicKey(RSA_ALGORITHM, publicK);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedData = cipher.doFinal(encodedData);
            return new String(decodedData, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signs the UTF-8 bytes of content and returns the signature as Base64.
     */
    public static String signWithPrivateKey(String content, String privateK) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateK));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey);
            signature.update(content.getBytes(CHARSET));
            byte[] signed = signature.sign();
            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the Base64 signature and checks it against the UTF-8 content. Any parse or key error
     * gives false, the same result as a mismatch.
     */
    public static boolean verifySignature(String content, String sign, String publicK) {
        try {
            KeyFactory instance = KeyFactory.getInstance(RSA_ALGORITHM);
            byte[] publicKeyBytes = Base64Codec.decode(publicK);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey generatePublic = instance.generatePublic(x509EncodedKeySpec);
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(generatePublic);
            signature.update(content.getBytes(CHARSET));
            return signature.verify(Base64Codec.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
