package chm;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class ChmHeader {
	public static final String SIGNATURE = "ITSF";//$NON-NLS-1$
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int HEADER_SIZE_V2 = 88;
	public static final int HEADER_SIZE_V3 = 96;
	/** Must be "ITSF". */
	public String signature;
	/** Must be 2 or 3. */
	public int version;
	public int unknownField8;
	public int unknownField16;
	/** Language id. */
	public int languageId;
	public String encoding = new String("iso-8859-1");
	/** Offset to start of content section. */
	public long contentOffset;
	/** Length of content section. */
	public long contentLength;
	/**
	 * Offset to start of directory block region/file content data
	 */
	public long dataOffset;

	public ChmHeader() {
	}

	/**
	 * Reads the 88-byte ITSF header from the current file position; a version 3 header carries 8
	 * more bytes. The return value of read is not checked, so a short file leaves zeros in the
	 * buffer.
	 */
	public boolean readHeader(RandomAccessFile file) throws IOException {
		byte[] buffer = new byte[88];
		file.read(buffer, 0, buffer.length);
		signature = new String(buffer, 0, 4);
		if (!signature.equals(SIGNATURE)) {
			Logger.getInstance().log(
					1,
					SIGNATURE,
					"read",//$NON-NLS-1$
					"signature error:" + signature);//$NON-NLS-1$
			return false;
		}
		// Integers are little-endian at fixed offsets.
		version = ByteUtils.readIntLE(buffer, 4);
		if (version != VERSION_2 && version != VERSION_3) {
			Logger.getInstance().log(1, SIGNATURE, "read",//$NON-NLS-1$
					"version error:" + (version));//$NON-NLS-1$
			return false;
		}

		unknownField8 = ByteUtils.readIntLE(buffer, 8);

		unknownField16 = ByteUtils.readIntLE(buffer, 16);

		languageId = ByteUtils.readIntLE(buffer, 20);

		// The text encoding is derived from the language id, so it must be read first.
		encoding = resolveEncoding();
		
		contentOffset = ByteUtils.readLongLE(buffer, 72);
		
		contentLength = ByteUtils.readLongLE(buffer, 80);

		// Version 2 has no data offset field; the data is taken to follow the content section.
		if (version == VERSION_3) {
			file.read(buffer, 0, 8);
			dataOffset = ByteUtils.readLongLE(buffer, 0);
		} else {
			dataOffset = contentOffset + contentLength;
		}

		return true;
	}

	public int getHeaderSize() {
		return (version == VERSION_2)? HEADER_SIZE_V2:
			(version == VERSION_3)? HEADER_SIZE_V3:0;
	}
	
	/**
	 * Resolves encoding type.
	 * 
	 * @return the encoding name.
	 */
	public String resolveEncoding() {
		// Maps Windows language ids to charsets; 1028 and 3076 both map to big5, and unknown ids
		// fall back to iso-8859-1.
		switch (languageId) {
		case 1025:
			return "iso-8859-6";//$NON-NLS-1$
		case 1028:
			return "big5";//$NON-NLS-1$
		case 1029:
			return "ISO-8859-2";//$NON-NLS-1$
		case 1032:
			return "ISO-8859-7";//$NON-NLS-1$
		case 1037:
			return "ISO-8859-8";//$NON-NLS-1$
		case 1041:
			return "euc-jp";//$NON-NLS-1$ 
		case 1042:
			return "euc-kr";//$NON-NLS-1$
		case 1049:
			return "ISO-8859-5";//$NON-NLS-1$
		case 1055:
			return "ISO-8859-9";//$NON-NLS-1$ 
		case 2052:
			return "gbk";//$NON-NLS-1$
		case 3076:
			return "big5";//$NON-NLS-1$
		default:
			break;
		}
		return "iso-8859-1";//$NON-NLS-1$

	}
}
