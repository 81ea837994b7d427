/*
 * Turns a string into Base64 text by passing its UTF-8 bytes, together with an RSA KeyFactory and
 * a SHA1WithRSA Signature, to the native JNISecurity.hash.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.util.JNISecurity;
import com.torbedor.iReader.tools.BASE64;

import java.security.KeyFactory;
import java.security.Signature;

public class Security {

	public static final String ALGORITHM = "RSA";

	static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * Any Throwable, including the one raised by a null content, is printed and the method returns
	 * null.
	 */
	public static String hash(String content) {
		String hash = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			byte[] dataHash = JNISecurity.hash(signature, keyFactory, content.getBytes("utf-8"));
			hash = BASE64.encode(dataHash);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return hash;

	}
}
