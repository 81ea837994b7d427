/*
 * Decodes unsigned 16-bit, 32-bit and 64-bit integers from a byte array in little- or big-endian
 * order, and takes the directory part of a slash-separated path.
 */
package chm;

public final class ByteUtils {
	/**
	 * Masking each byte with 0xFF keeps the result unsigned, from 0 to 65535.
	 */
	public static int readShortLE(byte[] arr,int pos) {
		return (arr[pos+1]&0xFF)<<8|(arr[pos]&0xFF);
	}
	public static int readShortBE(byte[] arr,int pos) {
		return (arr[pos]&0xFF)<<8|(arr[pos+1]&0xFF);
	}
	/**
	 * No range check is made, so pos+3 must lie inside arr; a top byte of 0x80 or more gives a
	 * negative int.
	 */
	public static int readIntLE(byte[] arr,int pos) {
		return (arr[pos+3]&0xFF)<<24|(arr[pos+2]&0xFF)<<16|(arr[pos+1]&0xFF)<<8|(arr[pos]  &0xFF);
	}
	public static int readIntBE(byte[] arr,int pos) {
		return (arr[pos  ]&0xFF)<<24|(arr[pos+1]&0xFF)<<16|(arr[pos+2]&0xFF)<<8|(arr[pos+3]&0xFF);
	}
	public static long readLongLE(byte[] arr,int pos) {
		return (arr[pos+7]&0xFFL)<<56|(arr[pos+6]&0xFFL)<<48|(arr[pos+5]&0xFFL)<<40|(arr[pos+4]&0xFFL)<<32|
			    (arr[pos+3]&0xFFL)<<24|(arr[pos+2]&0xFFL)<<16|(arr[pos+1]&0xFFL)<<8 |(arr[pos]  &0xFF);
	}
	public static long readLongBE(byte[] arr,int pos) {
		return (arr[pos  ]&0xFFL)<<56|(arr[pos+1]&0xFFL)<<48|(arr[pos+2]&0xFFL)<<40|(arr[pos+3]&0xFFL)<<32|
			   (arr[pos+4]&0xFFL)<<24|(arr[pos+5]&0xFFL)<<16|(arr[pos+6]&0xFFL)<<8 |(arr[pos+7]&0xFF);
	}
	/**
	 * Cuts at the last slash, so "a/b/c" gives "a/b" and "/x" gives ""; null or a path without a
	 * slash also gives "".
	 */
	public static final String parentPath(final String path) {
		if(null==path || -1==path.lastIndexOf('/'))
			return "";
		return path.substring(0,path.lastIndexOf('/'));
	}

}
