/*
 * Computes MessageDigest digests of strings, byte arrays and files and renders digest bytes as
 * text, per byte in formatBytes or by nibble table lookup in toHex; hexToBytes turns two-digit
 * base-16 text back into bytes. Missing algorithms and I/O errors are absorbed as null or empty
 * results instead of being thrown.
 */
package app.util3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	private static final char[] HEX_DIGITS = {};

	/**
	 * Digests the string's default-charset bytes; null input or a missing algorithm gives null.
	 */
	public static byte[] digest(String data) {
		byte[] digest = null;
		if (data != null) {
			MessageDigest messageDigest;
			try {
				messageDigest = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {
				return digest;
			}
			messageDigest.update(data.getBytes());
			digest = messageDigest.digest();
		}
		return digest;
	}

	/**
	 * Null input or a missing algorithm gives an empty string.
	 */
	public static String digestString(String data) {
		String digest = "";
		if (data == null) {
			digest = "";
		} else {
			MessageDigest messageDigest;
			try {
				messageDigest = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {
				return digest;
			}
			messageDigest.update(data.getBytes());
			digest = formatBytes(messageDigest.digest());
		}
		return digest;
	}

	/**
	 * Null input gives null, but a missing algorithm gives an empty string.
	 */
	public static String digestBytes(byte[] data) {
		String digest = "";
		if (data == null) {
			digest = null;
		} else {
			MessageDigest messageDigest;
			try {
				messageDigest = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {
				return digest;
			}
			messageDigest.update(data);
			digest = formatBytes(messageDigest.digest());
		}
		return digest;
	}

	public static String formatBytes(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			buffer.append(String.format("", b[i]));
		}
		return buffer.toString();
	}

	/**
	 * Reads in 1024-byte blocks so only one block is held at a time; any failure is printed and
	 * gives null, and the finally block still closes the stream after the early return.
	 */
	public static byte[] digestFile(File file) {
		byte[] result = null;
		FileInputStream fis = null;
		try {
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > -1) {
				messageDigest.update(buffer, 0, len);
			}
			result = messageDigest.digest();
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Each two-character pair is parsed as base 16 and narrowed to a byte, so "0aff" gives {10,
	 * -1}; an odd length makes substring throw on the last pair.
	 */
	public static byte[] hexToBytes(String str) {
		StringBuffer sb = new StringBuffer(str);
		// 创建StringBuffer对象
		byte[] bytes = new byte[sb.length() / 2];
		// 创建byte数组
		for (int i = 0; i < sb.length(); i = i + 2) {
			// 循环遍历sb
			BigInteger bi = new BigInteger(sb.substring(i, i + 2), 16);
			// 创建BigInteger对象
			bytes[i / 2] = bi.byteValue();
			// 从生成的BigInteger里面获取字节，赋值给bytes
		}
		return bytes;
	}

	/**
	 * Each byte yields two table lookups, high nibble then low: 0x3C gives indexes 3 and 12;
	 * masking before the shift keeps sign-extended negative bytes within 0..15.
	 */
	private static final String toHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			sb.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[buffer[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Null data or any exception is printed and yields an empty string.
	 */
	public static final String digestToLowerHex(String data) {
		String result;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			messageDigest.update(data.getBytes());
			result = toHex(messageDigest.digest()).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

}
