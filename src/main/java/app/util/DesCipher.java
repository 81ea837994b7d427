/*
 * Wraps the standard javax.crypto DES cipher: encryption with the provider's default mode and
 * padding, plus CBC with PKCS5 padding for encrypting bytes and decrypting Base64 text. Each call
 * derives the key from the key string's bytes, builds a fresh Cipher, and returns null after
 * printing the stack trace if anything fails, so callers must check for null. decryptDesCbc
 * reverses encryptDesCbc once its bytes are Base64-encoded, given the same key.
 */
package app.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
	public static byte[] encryptDes(String content, String key) {
		byte[] data = null;
		
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 key bytes and throws if there are fewer, which ends in a
			// null return; getBytes() here uses the platform default charset.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			// "DES" alone leaves mode and padding to the provider; the SecureRandom goes to init
			// for any randomness that mode needs.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			data = cipher.doFinal(content.getBytes("UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return data;
	}

    public static byte[] encryptDesBytes(byte[] data, String key) {
        byte[] encrypted = null;

        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            encrypted = cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return encrypted;
    }

	/**
	 * Only Exception is caught here, unlike the Throwable catch in the other methods.
	 */
	public static String decryptDesCbc(String content, String key) {
		String decoded = null;

		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// the key bytes double as the IV
			cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(key.getBytes("UTF-8")));
			// Base64Codec.decode returns null for malformed text; doFinal then fails, and the
			// catch turns that into a null result.
			byte[] data = cipher.doFinal(Base64Codec.decode(content));
			decoded = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decoded;
	}

	public static byte[] encryptDesCbc(byte[] data, String key) {
		byte[] encrypted = null;

		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Uses the same key-derived IV as decryptDesCbc, so output is deterministic for a
			// given key and input.
			cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(key.getBytes("UTF-8")));
			encrypted = cipher.doFinal(data);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return encrypted;
	}
}
