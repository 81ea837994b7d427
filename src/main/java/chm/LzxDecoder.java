package chm;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * LZX decoder
 */
public final class LzxDecoder {

    public final static short MIN_MATCH_SYMBOL = 0x0101;
    public final static short NUM_CHARS = 0x0100;

    public final static short POSITION_SLOT_0 = 0;
    public final static short POSITION_SLOT_1 = 1;
    public final static short POSITION_SLOT_2 = 2;
    public final static short POSITION_SLOT_3 = 3;

    public final static short PRETREE_NUM_ELEMENTS = 20;
    public final static short ALIGNED_NUM_ELEMENTS = 8;

    //blocks type
    public final static short ALIGNED_BLOCK_TYPE = 2; //aligned offset block
    //number of bits to decode for fast decode table for aligned tree
    public final static short ALIGNED_TABLE_BITS = 7;
    //number of primary symbols for length tree
    public final static short LENGTH_PRIMARY_SYMBOLS = 249;
    //number of symbols in the pretree
    public final static short PRETREE_SYMBOLS = PRETREE_NUM_ELEMENTS;
    //number of bits to decode for fast decode table for pretree
    public final static short PRETREE_TABLE_BITS = 6;
    //number of symbols for main tree
    public final static short MAIN_TREE_SYMBOLS = 656;
    //number of bits to decode for fast decode table for main tree
    public final static short MAIN_TABLE_BITS = 12;
    public final static short LENGTH_MAX_SYMBOLS = 249 + 1;
    //number of bits to decode for fast decode table for length tree
    public final static short ALIGNED_LENGTH_TABLE_BITS = 12;
    //number of symbols in the aligned offset tree
    public final static short ALIGNED_SYMBOLS_COUNT = 8;
    public final static short LENGTH_TABLE_BITS = 7;
    //extra room reserved after each lengths table
    public final static short MAX_LENGTH_TABLE_SIZE = 64;

    //table of number of extra position slot bits
    public final static byte[] EXTRA_BITS_TABLE = {
            0, 0, 0, 0, 1, 1, 2, 2,
            3, 3, 4, 4, 5, 5, 6, 6,
            7, 7, 8, 8, 9, 9, 10, 10,
            11, 11, 12, 12, 13, 13, 14, 14,
            15, 15, 16, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
            17, 17, 17
    };
    //table of position base
    public final static long[] POSITION_BASE_TABLE = new long[]{
            0, 1, 2, 3, 4,
            6, 8, 12, 16,
            24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768,
            1024, 1536, 2048, 3072,
            4096, 6144, 8192, 12288, 16384, 24576,
            32768, 49152, 65536, 98304,
            131072, 196608, 262144, 393216, 524288,
            655360, 786432, 917504, 1048576,
            1179648, 1310720, 1441792, 1572864,
            1703936, 1835008, 1966080, 0x200000};

    protected BitReader bitStream = new BitReader();
    protected int		blockType;      // block type (1, 2 or 3)
    protected int		outputCount;
    protected int		frameSize;

    protected int		blockLength;    // uncompressed length of this LZX block
    protected int		mainTreeSize;
    protected int		blockRemaining; // number of bytes left to uncompress in block
    protected long		recentOffset0;  // for the LZX version of LRU
    protected long		recentOffset1;  // for the LZX version of LRU
    protected long		recentOffset2;  // for the LZX version of LRU
    protected long		frameCount;     // counter for how many frames decompressed (for E8 translation)
    protected long		e8FileSize;     // size of input data for E8 translation
    protected long		e8Count;

    protected int[]		pretreeTable;
    protected short[]	pretreeLengths;
    protected int[] 	mainTable;
    protected short[]	mainLengths;
    protected int[]     lengthTable;
    protected short[]	lengthLengths;
    protected int[]	alignedTable;
    protected short[]	alignedLengths;

    protected boolean   e8Enabled;
    protected boolean	headerRead;     // whether the stream header has been read
    protected byte[]	window;
    public 	int			windowSize;     // multiple of 32k
    public 	int			windowPos;
    
    protected int frameIndex = -1;
	protected byte[] output = null;
	protected byte[] previousOutput = null;

	public int getFrameIndex() {
		return frameIndex;
	}

	public byte[] getOutput() {
		return output;
	}

    public boolean initWindow(int windowSize){
        int wSize = 1 << windowSize;
        if (windowSize < 15 || windowSize > 21) windowSize = 16;//windowSize值[15-21]， 所以最小32KB，最大2M
        if (null == this.window || this.window.length < wSize) {
             this.window = new byte[wSize];
        }

        this.windowSize = wSize;	//32kb的倍数
        int posSlots = windowSize == 20 ? 42 : (windowSize == 21 ? 50 : (windowSize << 1));
        this.recentOffset0 = 1;
        this.recentOffset1 = 1;
        this.recentOffset2 = 1;
        this.mainTreeSize = (posSlots << 3) + NUM_CHARS;

        this.headerRead = false;
        this.frameCount = 0;
        this.blockRemaining = 0;
        this.blockType = 0;
        this.e8Count    = 0;
        this.e8Enabled = false;
        this.windowPos = 0;
        this.blockLength = 0;
        this.output = null;
        this.frameIndex = -1;

        this.pretreeTable = new int[(1 << PRETREE_TABLE_BITS) + (PRETREE_SYMBOLS << 1)];
        this.pretreeLengths = new short[PRETREE_SYMBOLS + MAX_LENGTH_TABLE_SIZE];
        this.mainTable = new int[(1 << MAIN_TABLE_BITS) + (MAIN_TREE_SYMBOLS << 1)];
        this.mainLengths = new short[MAIN_TREE_SYMBOLS + MAX_LENGTH_TABLE_SIZE];
        this.lengthTable = new int[(1 << ALIGNED_LENGTH_TABLE_BITS) + (LENGTH_MAX_SYMBOLS << 1)];
        this.lengthLengths = new short[LENGTH_MAX_SYMBOLS + MAX_LENGTH_TABLE_SIZE];
        this.alignedTable = new int[(1 << ALIGNED_TABLE_BITS) + (ALIGNED_SYMBOLS_COUNT << 1)];
        this.alignedLengths = new short[ALIGNED_SYMBOLS_COUNT + MAX_LENGTH_TABLE_SIZE];

        return true;
    }

    public void resetFrame(int frameIndex){
        this.recentOffset0 = 1;
        this.recentOffset1 = 1;
        this.recentOffset2 = 1;
        this.headerRead = false;
        this.frameCount = 0;
        this.blockRemaining = 0;
        this.blockType = 0;
        this.e8Count    = 0;
        this.e8Enabled = false;
        this.windowPos = 0;
        this.output = null;
        this.outputCount = 0;
        this.frameIndex = frameIndex;
        Arrays.fill(this.mainLengths, (short)0);
        Arrays.fill(this.lengthLengths, (short)0);
        if(null != this.output) Arrays.fill(this.output, (byte)0);
        if(null != this.previousOutput) Arrays.fill(this.previousOutput, (byte)0);
    }

    /**
     * Builds a fast Huffman decode table from the code lengths: codes up to numTableBits long
     * are looked up directly, longer codes go through a binary tree stored after the direct part.
     */
    protected boolean buildDecodeTable(int symbols, int numTableBits, short[] lengths, int tableBits[]){
        long pos = 0; //current pos of table
        long tableMask = 1L << numTableBits;
        long markerBitsMask = tableMask >> 0x01; //bit mask for determine whether symbol in table
        long nextTableSlot = markerBitsMask;	 // first free tree node, right after the direct table part

        //generate the table for all symbols whose bit length is <= numTableBits
        for (byte bitNum = 0x01; bitNum <= numTableBits; ++bitNum){
            for (int symbol = 0; symbol < symbols; symbol++){
                if (lengths[symbol] == bitNum){
                    int leaf = (int)(pos+markerBitsMask);
                    if (leaf > tableMask) return true;
                    for (long fillBits = markerBitsMask; fillBits-->0;){
                        tableBits[(int)pos++] = symbol;
                    }
                }
            }
            markerBitsMask >>= 0x01;
        }
        //if pos is equal to table size, then we are done
        if (pos == tableMask){
            return true;
        }

        //clear the rest of the direct table
        for (int symbol = (int)pos;symbol < tableMask; ++symbol){
            tableBits[symbol] = 0;
        }
        //at this point we are dealing with the long-symbols which build a sparse huffman-tree
        long posChNode = pos << 16;        //current pos during char to tree parsing
        tableMask <<= 16;				 // we'll be shifting by 16 bits more precision
        long addMarkerBits = 0x8000;		 // the pos counter needs to be shifted more
        //loop on bit sizes
        for (byte bitNum = (byte)(numTableBits + 1); bitNum <= 0x10; ++bitNum){
            //loop on used symbols, skipping nodes
            for (int symbol = 0; symbol < symbols; ++symbol){
                if (lengths[symbol] == bitNum){
                    //walk the tree adding nodes as needed
                    int revCurrentTable = (int)(posChNode >> 16);
                    for (long tmp = 0x00; tmp < (bitNum-numTableBits); ++tmp){
                        /* Add 2 more nodes */
                        if (tableBits[revCurrentTable] == 0){
                            tableBits[(int)(nextTableSlot << 1)] = 0;
                            tableBits[(int)((nextTableSlot << 1) + 1)] = 0;
                            ++nextTableSlot;
                            tableBits[revCurrentTable] = (int)(nextTableSlot - 1);
                        }
                        revCurrentTable = tableBits[revCurrentTable] << 1;
                        if (((posChNode >> (0x0f - tmp)) & 0x01) != 0)
                            revCurrentTable += 1;
                    }
                    tableBits[revCurrentTable] = symbol;
                    posChNode += addMarkerBits;
                    if (posChNode > tableMask){
                        Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "makeDecodeTable", "table overflow");
                        return false;
                    }
                }
            }
            addMarkerBits >>= 0x01;
        }
        if (posChNode == tableMask) return true;
        // the tree is incomplete: report any used symbol
        if (posChNode < tableMask){
            for (int symbol = 0;symbol < symbols; ++symbol){
                if (lengths[symbol] != 0){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "makeDecodeTable", "length table not 0");
                }
            }
        }
        return true;
    }
    /**
     * Reads the code lengths lengths[first..last) through a pretree; each length is stored
     * relative to the previous value at the same position.
     */
    protected boolean readCodeLengths(short[] lengths, int first, int last){
        //首先建立一个"pretree"，用来解码长度
        for (int idx = 0; idx < PRETREE_SYMBOLS; ++idx){
            this.pretreeLengths[idx] = (short)this.bitStream.readBits(4);
        }
        if (! this.buildDecodeTable(PRETREE_SYMBOLS, PRETREE_TABLE_BITS, this.pretreeLengths, this.pretreeTable)){
            return false;
        }
        int symbol;
        for (int idx = first; idx < last; ){
            symbol = this.bitStream.decodeSymbol(this.pretreeTable, this.pretreeLengths, PRETREE_TABLE_BITS, PRETREE_SYMBOLS);
            //长度是相对值，需要结合前面的长度值解析
            if (0x11 == symbol){ // count = 4 + next 4 bits zeros
                int count = this.bitStream.readBits(4) + 4;
                while (count-- > 0){
                    lengths[idx++] = 0;
                }
            } else {
                if (0x12 == symbol){ // 进一步判断 count = 20 + next 5 bits zeros
                    int count = this.bitStream.readBits(5) + 20;
                    while (count-- > 0){
                        lengths[idx++] = 0;
                    }
                } else {
                    if (0x13 == symbol){ // 进一步判断 next 1 bit
                        int count = this.bitStream.readBits(1) + 4;
                        int newLength = lengths[idx] - this.bitStream.decodeSymbol(this.pretreeTable, this.pretreeLengths,
                                PRETREE_TABLE_BITS, PRETREE_SYMBOLS);
                        if (newLength < 0){
                            newLength += 17;
                        }
                        while (count-- > 0){
                            lengths[idx++] = (short)newLength;
                        }
                    } else {
                        //adjust the old value and store
                        int newLength = lengths[idx] - symbol;
                        if (newLength < 0){
                        	newLength += 17; 	// wrap negative values modulo 17
                        }
                        lengths[idx++] = (short)newLength;
                    }
                }
            }
        }
        return true;
    }

    protected boolean decodeVerbatim(int numBytes){
        long recentOffset0 = this.recentOffset0;
        long recentOffset1 = this.recentOffset1;
        long recentOffset2 = this.recentOffset2;

        //this basic compression scheme uses "main" and "length" trees
        //to break a run of uncompressed bytes in the output compressed
        //stream, into tokens of 0-255 for literals and 256-... for matches
        while (numBytes > 0){
            int mainElement = this.bitStream.decodeSymbol(this.mainTable, this.mainLengths, MAIN_TABLE_BITS, MAIN_TREE_SYMBOLS);
            if (mainElement < NUM_CHARS){
                //one of the first 256 main symbols, is implicitly the literal, 'decoded' already
                if (this.windowPos >= this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressVerbatim", "wPos:" + this.windowPos+" >= wSize:"+this.windowSize);
                    return false;
                }
                this.window[this.windowPos++] = (byte)mainElement;
                --numBytes;
            } else {
            	// 0x100 and above are 'special codes', meaning a string match
                mainElement = mainElement - NUM_CHARS;
                // a length header of XXXXX111 means the length tree supplies the rest of the length
                int matchLength = mainElement & 7;
                if (7 == matchLength){
                    matchLength += this.bitStream.decodeSymbol(this.lengthTable, this.lengthLengths, ALIGNED_LENGTH_TABLE_BITS, LENGTH_MAX_SYMBOLS);
                }
                matchLength += 2; // the shortest match is 2 bytes

                long tempVal;
                int slot = mainElement >>> 0x03;
                int matchOffset;
                if (slot > 0x02){ // this is not 0 0r 1 or 2
                    if (slot == 0x03){
                     	matchOffset = 1;
                    } else {
                        int numExtraBits = EXTRA_BITS_TABLE[slot];
                        matchOffset = (int)(this.bitStream.readBits(numExtraBits) + (POSITION_BASE_TABLE[slot] - 2));
                    }
                    tempVal = matchOffset;
                    recentOffset2 = recentOffset1;
                    recentOffset1 = recentOffset0;
                    recentOffset0 = tempVal;
                } else { //repeat offset
                    if (slot == 0x00){  // most recent offset, order unchanged
                    	matchOffset = (int)recentOffset0;
                        tempVal = recentOffset0;
                    } else {
                        if (slot == 0x01) { // second offset, swapped with the first
                        	matchOffset = (int)recentOffset1;
                            tempVal = matchOffset;
                            recentOffset1 = recentOffset0;
                        } else { // must be 2, third offset, swapped with the first
                        	matchOffset = (int)recentOffset2;
                            tempVal = matchOffset;
                            recentOffset2 = recentOffset0;
                        }
                        recentOffset0 = tempVal;
                    }
                }
                if (matchOffset <= 0 || matchOffset > this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressVerbatim", "offset:" + matchOffset+" wSize:"+this.windowSize);
                    return false;
                }
                int tempPos = this.windowPos;
                int matchPos = tempPos - matchOffset;
                this.windowPos += matchLength;
                if (this.windowPos > this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressVerbatim", "wPos:" + this.windowPos+" > wSize:"+this.windowSize);
                    return false;
                }

                numBytes -= matchLength;
                while (matchLength-- > 0) {
                    if (matchPos < 0){   // the match starts before the window start, read from the window's end
                        this.window[tempPos++] = this.window[this.windowSize + matchPos++];
                    } else {
                        this.window[tempPos++] = this.window[matchPos++];
                    }
                }
            }
        }

        this.outputCount = numBytes;
        this.recentOffset0 = recentOffset0;
        this.recentOffset1 = recentOffset1;
        this.recentOffset2 = recentOffset2;
        return true;
    }

    protected boolean decodeAligned(int numBytes){
        long recentOffset0 = this.recentOffset0;
        long recentOffset1 = this.recentOffset1;
        long recentOffset2 = this.recentOffset2;
        //this basic compression scheme uses "main" and "length" trees
        //to break a run of uncompressed bytes in the output compressed
        //stream, into tokens of 0-255 for literals and 256-... for matches
        while (numBytes > 0){
            int mainElement = this.bitStream.decodeSymbol(this.mainTable, this.mainLengths, MAIN_TABLE_BITS, MAIN_TREE_SYMBOLS);
            if (mainElement < NUM_CHARS){
                //one of the first 256 main symbols, is implicitly the literal, 'decoded' already
                if (this.windowPos >= this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressAlignedBlk", "wPos:" + this.windowPos+" >= wSize:"+this.windowSize);
                    return false;
                }
                this.window[this.windowPos++] = (byte)mainElement;
                --numBytes;
            } else {
            	// 0x100 and above are 'special codes', meaning a string match
                mainElement = mainElement - NUM_CHARS;
                // a length header of XXXXX111 means the length tree supplies the rest of the length
                int matchLength = mainElement & 7;
                if (7 == matchLength){
                    matchLength += this.bitStream.decodeSymbol(this.lengthTable, this.lengthLengths, ALIGNED_LENGTH_TABLE_BITS, LENGTH_MAX_SYMBOLS);
                }
                matchLength += 2; // the shortest match is 2 bytes

                long temValue;
                int slot = mainElement >>> 0x03;
                int matchOffset;
                if (slot > 0x02){ // this is not 0 0r 1 or 2
                    int numExtraBits = EXTRA_BITS_TABLE[slot];
                    matchOffset = (int)(POSITION_BASE_TABLE[slot] - 2);
                    if (numExtraBits > 3) { // verbatim high bits, aligned tree supplies the low 3 bits
                        numExtraBits -= 0x03;
                        int verbatimBits = this.bitStream.readBits(numExtraBits);
                        matchOffset += verbatimBits << 3; //左移3位
                        matchOffset += this.bitStream.decodeSymbol(this.alignedTable, this.alignedLengths, ALIGNED_TABLE_BITS, LENGTH_MAX_SYMBOLS);
                    } else { // 0、1、2、3
                        if (3 == numExtraBits){
                            matchOffset += this.bitStream.decodeSymbol(this.alignedTable, this.alignedLengths, ALIGNED_TABLE_BITS, LENGTH_MAX_SYMBOLS);
                        } else {
                            if (numExtraBits > 0){
                            	matchOffset += this.bitStream.readBits(numExtraBits);
                            } else {
                                matchOffset = 1;
                            }
                        }
                    }
                    temValue = matchOffset;
                    recentOffset2 = recentOffset1;
                    recentOffset1 = recentOffset0;
                    recentOffset0 = temValue;
                } else {//repeat offset
                    if (0x00 == slot){ // most recent offset, order unchanged
                    	matchOffset = (int)recentOffset0;
                    	temValue = matchOffset;
                    } else {
                        if (0x01 == slot) { // second offset, swapped with the first
                        	matchOffset = (int)recentOffset1;
                        	temValue = matchOffset;
                            recentOffset1 = recentOffset0;
                         } else { // third offset, swapped with the first
                        	 matchOffset = (int)recentOffset2;
                        	 temValue = matchOffset;
                            recentOffset2 = recentOffset0;
                         }
                         recentOffset0 = temValue;
                    }
                }

                if (matchOffset <= 0 || matchOffset > this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressAlignedBlk", "offset:" + matchOffset+" wSize:"+this.windowSize);
                    return false;
                }
                int tempPos = this.windowPos;
                int matchPos = tempPos - matchOffset;
                this.windowPos += matchLength;
                if (this.windowPos > this.windowSize){
                    Logger.getInstance().log(Logger.LEVEL_ERROR, "LZXBlock", "decompressAlignedBlk", "wPos:" + this.windowPos+" > wSize:"+this.windowSize);
                    return false;
                }
                numBytes -= matchLength;
                while (matchLength-- > 0){
                    if (matchPos < 0){   // the match starts before the window start, read from the window's end
                        this.window[tempPos++] = this.window[this.windowSize + matchPos++];
                    } else {
                        this.window[tempPos++] = this.window[matchPos++];
                    }
                }
            }
        }
        this.outputCount = numBytes;
        this.recentOffset0 = recentOffset0;
        this.recentOffset1 = recentOffset1;
        this.recentOffset2 = recentOffset2;
        return true;
    }

    /**
     * E8 translation of the output bytes after decompression: restores the call targets that the
     * compressor turned into absolute offsets.
     */
    public void applyE8Translation(){
        if (this.frameSize > 6 && this.e8Enabled){
            long dwCurPos = this.e8Count;
            this.e8Count += this.frameSize;
            int i = 0;
            byte[] byteArray = new byte[4];

            while (i < this.frameSize - 10){
                if ((this.output[i] & 0xff) != 0xe8){
                    ++i;
                    ++dwCurPos;
                    continue;
                }
                byteArray[0] = this.output[i + 4];
                byteArray[1] = this.output[i + 3];
                byteArray[2] = this.output[i + 2];
                byteArray[3] = this.output[i + 1];
                long absoluteValue = new BigInteger(byteArray).longValue();
                long absoluteOffset = absoluteValue;
 
                // only perform E8 transform on the filesize, not on the reformated relative displacement
                if (absoluteOffset >= -dwCurPos && absoluteOffset < this.e8FileSize){
                    if (absoluteOffset >= 0){
                        absoluteOffset -= dwCurPos;
                    } else {
                        absoluteOffset += this.e8FileSize;
                    }
                    //little endian
                    this.output[i + 1] = (byte)absoluteOffset;
                    this.output[i + 2] = (byte)(absoluteOffset >>> 8);
                    this.output[i + 3] = (byte)(absoluteOffset >>> 16);
                    this.output[i + 4] = (byte)(absoluteOffset >>> 24);
                }

                i += 5;
                dwCurPos += 5;
            }
        } else {
            this.e8Count += this.frameSize;
        }
    }

    public boolean decompressFrame(int frameIndex, byte[] inputBuffer, int outputSize){
    	if (this.previousOutput == null){
			this.previousOutput = new byte[outputSize];
		}
		if(this.output == null) {
			this.output = new byte[outputSize]; 
		}
			// swap the current and the previous output buffers
			byte[] temp = this.previousOutput;
			this.previousOutput = this.output;
			this.output = temp;
        if(this.output.length != outputSize){
        	this.output = new byte[outputSize]; 
        }
        this.outputCount = 0;
        this.frameSize = outputSize;
        this.frameIndex = frameIndex;
        this.bitStream.setData(inputBuffer);

        if (! this.headerRead){ //At the beginning of the LZX stream is an optional header (1 bit + optional 32 bits).
            this.headerRead = true;
            //a header which simply indicates whether E8 encoding is used。
            int isE8 = this.bitStream.readBits(1);
            if (1 == isE8){
                // read the filesize for E8 translation
                this.e8FileSize = this.bitStream.readBits(16) << 16;
                this.e8FileSize |= this.bitStream.readBits(16);
            }
        }

        long bytesTodo = this.frameSize;
        while (bytesTodo > 0){// bytes of this frame still to decode
            if (this.blockRemaining == 0){ // starting new block if needed
                if (this.blockType == 0x03){
                	// after an uncompressed block, skip its padding and re-align
                    if ((this.blockLength&1)==1){ //odd length, read off a padding byte
                        ++this.bitStream.bytePos;
                    }
                    this.bitStream.clearBits();       // re-align input bitstream
                }
                this.blockType = this.bitStream.readBits(3); //The block header contains the block's type and uncompressed length.
                this.blockLength = (this.bitStream.readBits(16) << 8) | this.bitStream.readBits(8);
                this.blockRemaining = this.blockLength;

                switch (this.blockType){
                case 1:
                case 2: { //* 0x02 for a compressed block with an aligned offset tree used in the decompression of the block's match offsets.
                    if (0x02 == this.blockType){
                        for (int i = 0; i < ALIGNED_SYMBOLS_COUNT; ++i){
                            this.alignedLengths[i] = (short)this.bitStream.readBits(3);
                        }
                        if(! this.buildDecodeTable(ALIGNED_SYMBOLS_COUNT, ALIGNED_TABLE_BITS, this.alignedLengths, this.alignedTable)){
                            return false;
                        }
                    }//else 1 = Verbatim Block
                    // read in the the lengths of the main element tree
                    if (! this.readCodeLengths(this.mainLengths, 0, NUM_CHARS)
                    		|| ! this.readCodeLengths(this.mainLengths, NUM_CHARS, this.mainTreeSize)){
                    	return false;
                    }
                    if(! this.buildDecodeTable(MAIN_TREE_SYMBOLS, MAIN_TABLE_BITS, this.mainLengths, this.mainTable)){
                    	return false;
                    }
                    //after reading code lenths, if E8 wasn't thought to be enabled, it is now
                    if (0x00 != this.mainLengths[0xe8] ) {
                    	this.e8Enabled = true;
                    }
                    // read in the length elements
                    if( !this.readCodeLengths(this.lengthLengths, 0, LENGTH_PRIMARY_SYMBOLS)
                    		|| !this.buildDecodeTable(LENGTH_MAX_SYMBOLS, ALIGNED_LENGTH_TABLE_BITS, this.lengthLengths, this.lengthTable)){
                    	return false;
                	}
    	        break;
                }
                case 3:  /* an uncompressed block*/ {
                    this.e8Enabled = true;
                    long r0 = this.bitStream.readUInt32Aligned();
                    long r1 = this.bitStream.readUInt32LE();
                    long r2 = this.bitStream.readUInt32Unaligned();//set up the leading match offset registers
                	this.recentOffset0 = r0;
                    this.recentOffset1 = r1;
                	this.recentOffset2 = r2;
                    break;
                }
                default:
                    return false;
                }
            }

            int thisRun = this.blockRemaining;
            if (thisRun > bytesTodo){
            	thisRun = (int)bytesTodo;
            }
            bytesTodo -= thisRun;
            this.blockRemaining -= thisRun;

            boolean result = false;
            this.windowPos &= this.windowSize - 1;// window size is a power of two, so masking wraps the position
            switch (this.blockType){
                case 1:
                    result = this.decodeVerbatim(thisRun);
                    break;
                case 2:
                    result = this.decodeAligned(thisRun);
                    break;
                case 3:
                    if (thisRun > this.windowSize - this.windowPos){
                        return false;
                    }
                    for (int i = 0; i < thisRun; ++i){
                        this.window[this.windowPos++] = this.bitStream.readByte();
                    }
                    result = true;
                    break;
                default:
                    return false;
            }
            if ( ! result){
            	return false;
            }
        }//end while

        int startWindowPos = this.windowPos;
        startWindowPos -= outputSize;
        if (startWindowPos < 0) { // the frame ends at the end of the window
        	startWindowPos = this.windowSize;
        	startWindowPos -= outputSize;
        }
        System.arraycopy(this.window, startWindowPos, this.output, 0, outputSize);
        
        //E8 translation only done in the first 32768 frames
        if (this.frameCount++ < 0x8000 && this.e8FileSize != 0) {
               this.applyE8Translation();
        }
        return true;
    }

    public void copyUncompressed(int numBytes){
        for (int idx = this.outputCount;idx < numBytes; ++idx){
            this.output[idx] = bitStream.readByte();
        }
        this.outputCount = numBytes;
    }
}
