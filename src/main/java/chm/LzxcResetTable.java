/*
 * Parses an LZXC reset table: a 40-byte version 2 header, followed by 8-byte little-endian block
 * offsets. The header holds three 4-byte counts after the version, then three 8-byte fields: the
 * uncompressed size, the compressed size and the data offset. The number of offsets comes from the
 * buffer length, not from blockCount.
 */
package chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * LZX reset table
 */
public class LzxcResetTable {
	
    public final static int MIN_TABLE_SIZE = 40;

    public 	int			version = 0;
    public 	int			blockCount = 0;
    public 	int			blockSize = 0;
    public 	int			tableEntrySize = 0;
    public 	long		uncompressedSize = 0;
    public 	long		compressedSize = 0;
    public 	long		dataOffset = 0;
    public 	long		blockOffsets[] = null;

    public boolean readFrom(RandomAccessFile file, int size){
        // Raising small sizes to 40 keeps the fixed header reads inside the buffer.
        if (size < LzxcResetTable.MIN_TABLE_SIZE) {
        	size= LzxcResetTable.MIN_TABLE_SIZE;
        }
        byte[] data = new byte[size];
        try {
			file.read(data, 0, size);
		} catch (IOException e) {
			Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCResetTable", "read", e.getLocalizedMessage());
			return false;
		}
        return this.parseTable(data);
    }

    public boolean parseTable(byte[] data){
    	boolean ok = false;
    	int idx=0;

        this.version = ByteUtils.readIntLE(data, idx);
        // Any other version leaves every field after it untouched and returns false.
        if (this.version != 2){
        	Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCResetTable", "read", "version error:" + this.version);
        } else {
	        idx += 4;
	        this.blockCount = ByteUtils.readIntLE(data, idx);idx += 4;
	        this.blockSize = ByteUtils.readIntLE(data, idx);idx += 4;
	        this.tableEntrySize = ByteUtils.readIntLE(data, idx);idx += 4;
	        this.uncompressedSize = ByteUtils.readLongLE(data, idx);idx += 8;
	        this.compressedSize   = ByteUtils.readLongLE(data, idx);idx += 8;
	        this.dataOffset = ByteUtils.readLongLE(data, idx);idx += 8;
	        //the block offsets follow the header
	        int numBlocks = ((data.length-idx) / 8);
	        // Example: a 64-byte buffer gives (64 - 40) / 8 = 3 offsets. Trailing bytes that do
	        // not fill 8 are ignored.
	        this.blockOffsets = new long[numBlocks];
	        for (int i = 0; i < this.blockOffsets.length; i++){
	        	this.blockOffsets[i] = ByteUtils.readLongLE(data, idx); idx += 8;
	        }
	        ok = true;
        }
        return ok;
    }
    
}
