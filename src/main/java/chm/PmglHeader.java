/*
 * Reads a PMGL listing chunk header. The 4-byte signature must already have been consumed, because
 * only the 16 bytes after it are read. Those bytes are decoded as four little-endian ints: the
 * free space, a reserved word, and the previous and next block numbers.
 */
package chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * PMGL listing chunk header
 */
public class PmglHeader {

	public final static String SIGNATURE = "PMGL";
	public final static int FULL_HEADER_SIZE = 20;
	public final static int HEADER_SIZE = PmglHeader.FULL_HEADER_SIZE-4;
	
	/**
	 * Preset to the expected value; readHeader never reads or checks it.
	 */
	public  String signature = new String(PmglHeader.SIGNATURE);
	public  int			freeSpace = 0;
	public  int			reservedWord = 0;
	public  int			prevBlock = 0;
	public  int			nextBlock = 0;

	public boolean readHeader(RandomAccessFile file){
        boolean result = true;
        byte[] data = new byte[PmglHeader.HEADER_SIZE];
        try {
			file.read(data, 0, PmglHeader.HEADER_SIZE);
			int idx = 0;
	        this.freeSpace = ByteUtils.readIntLE(data, idx); idx += 4;
	        this.reservedWord = ByteUtils.readIntLE(data, idx); idx += 4;
	        this.prevBlock = ByteUtils.readIntLE(data, idx); idx += 4;
	        this.nextBlock = ByteUtils.readIntLE(data, idx); idx += 4;
		} catch (IOException e) {
			Logger.getInstance().log(Logger.LEVEL_ERROR, "PMGL", "read", e.getLocalizedMessage());
			// An IOException thrown by the read leaves all four fields unchanged.
			result = false;
		}
		return result;
	}

}
