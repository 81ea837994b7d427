/*
 * Reads and checks a fixed-size directory header starting at the current position of a
 * RandomAccessFile, so the caller has to seek there first, and the file pointer advances past the
 * bytes read. readHeader reads HEADER_SIZE bytes and requires the four-byte "ITSP" signature and
 * version 1. If either check fails it logs and returns false, leaving the later fields untouched.
 * Otherwise it copies little-endian 32-bit values at fixed byte offsets into the public fields.
 */
package chm;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChmSectionHeader {
	public static final String SIGNATURE = "ITSP";//$NON-NLS-1$
	public static final int VERSION = 1;
	public static final int HEADER_SIZE = 84;
	/** Must be "ITSP". */
	public String signature;
	/** Must be 1. */
	public int version;
	public int unknown1;
	public int blockLength;
	/** Block pointed to by this field is the root of the index tree. */
	public int indexRootBlock;
	public int firstListBlock;
	public int lastListBlock;
	/**
	 * Number of levels in the index tree.
	 */
	public int indexTreeDepth;
	public int unknown2;
	public int entryCount;
	public int indexBlockCount;

	public ChmSectionHeader() {
	}

	public boolean readHeader(RandomAccessFile file) throws IOException {
		byte[] buffer = new byte[HEADER_SIZE];
		file.read(buffer, 0, buffer.length);
		signature = new String(buffer, 0, 4);
		if (!signature.equals(SIGNATURE)) {
			Logger.getInstance().log(1, SIGNATURE, "read",//$NON-NLS-1$
					"signature error:" + signature);//$NON-NLS-1$
			return false;
		}

		version = ByteUtils.readIntLE(buffer, 4);
		if (version != VERSION) {
			Logger.getInstance().log(1, SIGNATURE, "read",//$NON-NLS-1$
					"version error:" + version);//$NON-NLS-1$
			return false;
		}

		unknown1 = ByteUtils.readIntLE(buffer, 8);
		blockLength = ByteUtils.readIntLE(buffer, 16);
		indexRootBlock = ByteUtils.readIntLE(buffer, 20);
		firstListBlock = ByteUtils.readIntLE(buffer, 24);
		lastListBlock = ByteUtils.readIntLE(buffer, 28);
		indexTreeDepth = ByteUtils.readIntLE(buffer, 32);
		unknown2 = ByteUtils.readIntLE(buffer, 36);
		entryCount = ByteUtils.readIntLE(buffer, 44);
		indexBlockCount = ByteUtils.readIntLE(buffer, 48);
		return true;
	}

}
