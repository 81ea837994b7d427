/*
 * Decodes the 28-byte LZXC control header into public fields. readFrom reads from the file's
 * current position, and parseHeader decodes little-endian ints at fixed offsets: the signature at
 * 4, then the version, reset interval, window size and frame size. For version 2, the interval and
 * window are counted in 32 KB units and are scaled to bytes. getWindowBits then turns the window
 * size into its bit count for the decoder.
 */
package chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * LZXC controls
 */
public class LzxcControl {

	public static final String LZXC_SIGNATURE = "LZXC";
	public static final int SHORT_HEADER_SIZE = 24;
	public static final int HEADER_SIZE = 28;
    
	public 	int		    headerLength = 0;
	public  String  signature = new String("");
	public  int			version = 0;
	public  int			resetInterval = 0;
	public  int			windowSize = 0;
	public  int		    frameSize = 0;
	public  int			extendedHeaderLength = 0;
	public  int			resetTableBlocks = 0;
	
	public boolean readFrom(RandomAccessFile file){
        byte[] data = new byte[HEADER_SIZE];
        try {
			file.read(data, 0, HEADER_SIZE);
		} catch (IOException e) {
			Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCControl", "read", e.getLocalizedMessage());
			return false;
		}
        return this.parseHeader(data);
    }
	
	public boolean parseHeader(byte[] data){
		// Stays false unless the signature matches and neither the interval nor the window is 0 or
		// 1.
		boolean ok = false;

		this.headerLength = ByteUtils.readIntLE(data, 0);
        this.signature = new String(data, 4, 4);
        if (! this.signature.equals(LzxcControl.LZXC_SIGNATURE)){
        	Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCControl", "read", "signature error:" + this.signature);
        } else {
	        this.version = ByteUtils.readIntLE(data, 8);
	        this.resetInterval = ByteUtils.readIntLE(data, 12);
	        this.windowSize = ByteUtils.readIntLE(data, 16);
	        this.frameSize = ByteUtils.readIntLE(data, 20);

	        if (headerLength >= LzxcControl.HEADER_SIZE) {
		        this.extendedHeaderLength = ByteUtils.readIntLE(data, 0);
	        } else {
	        	this.extendedHeaderLength = 0;
	        }

	        if (this.version == 2){
	        	// Example: a stored window of 2 becomes 65536 bytes.
	        	this.resetInterval *= 0x8000;
	        	this.windowSize *= 0x8000;
	        }
	        if (this.resetInterval == 0 || this.windowSize == 0) {
	        	Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCControl", "read", "resetInterval or windowSize is 0:" + this.resetInterval +
	        																","+this.windowSize);
	        } else {
		        // A window of 1 would make windowSize / 2 zero and the divisions below would fail.
		        if (this.windowSize == 1){
		        	Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCControl", "read", "windowSize is 1");
		        } else {
			        // A mismatch is only logged; the header is still accepted.
			        if ((this.resetInterval % (this.windowSize / 2)) != 0){
			        	Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXCControl", "read", "resetInterval%(windowSize/2) is not 0");
			        }
			        // Example: an interval of 65536, a window of 65536 and a frame size of 2 give
			        // (65536 / 32768) * 2 = 4.
			        this.resetTableBlocks = (this.resetInterval / (this.windowSize / 2)) * this.frameSize;
			        ok = true;
		        }
	        }
        }
		return ok;
	}
	
    /**
     * Returns the position of the lowest set bit. For 0x10000, the loop ends with bit = 1 << 16
     * and bits = 17, so it returns 16. A size of 0 shifts bit out to 0 and returns 0.
     */
    public int getWindowBits(){
        int bit = 1;
        int bits = 1;

        while ((bit != 0) && ((bit & this.windowSize) == 0)){
        	bit <<= 1;
        	++bits;
        }
        if (bit == 0){
        	bits = 0;
        } else {
        	--bits;
        }
        return bits;
    }
    
}
