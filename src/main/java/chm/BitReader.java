package chm;

public final class BitReader {
	public static final short INT_BITS = 32;
	public static final int[] EMPTY_INTS = {};
	protected int bytePos=0;
	protected int bitBuffer=0;
	protected int bitCount=0;
	protected byte[] data=null;

	/**
	 * Positions to the data to read
	 */
	public void setData(byte[] data) {
		bytePos	= 0;
		bitBuffer = 0;
		bitCount = 0;
		this.data= data;
	}

	public void clearBits() {
		bitBuffer = 0;
		bitCount = 0;
	}

	public void ensureBits( int bits ) {
		if( bitCount < bits ) {
			int b1 = byteAt(bytePos++);
			int b2 = byteAt(bytePos++);
			bitBuffer |= ( b1 | ( b2 << 8 ) ) << ( 16 - bitCount );
			bitCount += 16;
		}
	}

	public int peekBits(int bits) {
		return bitBuffer >>> ( INT_BITS - ( bits ) );
	}

	public void skipBits( int bits ) {
		bitBuffer <<= ( bits );
		bitCount -= ( bits );
	}

	public int readBits( int bits ) {
		if( bitCount < bits ) {
			int b1 = (bytePos<data.length) ?  data[bytePos++]&0xFF : 0;
			int b2 = (bytePos<data.length) ?  data[bytePos++]&0xFF : 0;
			bitBuffer |= ( b1 | ( b2 << 8 ) ) << ( 16 - bitCount );
			bitCount += 16;
		}
		int value = bitBuffer >>> ( INT_BITS - ( bits ) );
		bitBuffer <<= ( bits );
		bitCount -= ( bits );
		return value;
	}

	/**
	 * Ensures enough bits are buffered, decodes the next symbol and consumes its bits
	 */
	public int decodeSymbol( int[] decodeTable, short[] lengthTable, int rootBits, int valueTooBig ) {

		if( bitCount < 16 ) {
			int b1 = (bytePos<data.length) ?  data[bytePos++]&0xFF : 0;
			int b2 = (bytePos<data.length) ?  data[bytePos++]&0xFF : 0;

			bitBuffer |= ( b1 | ( b2 << 8 ) ) << ( 16 - bitCount );
			bitCount += 16;
		}

		int slot = ( ( bitBuffer >>> ( INT_BITS - rootBits ) ) );

		int localcode = decodeTable[ slot ];

		if( localcode >= valueTooBig ) {
			slot = ( INT_BITS - rootBits );

			// walk the overflow tree one bit at a time until a leaf or the last bit
			do {

				localcode = decodeTable[ ( localcode << 1 ) | ( ( ( ( 1 << slot-- ) >>> 1 ) & bitBuffer ) == 0 ? 0 : 1 ) ];

			} while( slot >= 0 && localcode >= valueTooBig );
		}

		bitBuffer <<= ( lengthTable[ localcode ] );
		bitCount -= ( lengthTable[ localcode ] );

		return localcode;
	}

	/**
	 * @return the next byte
	 */
	public byte readByte() {
		return  (bytePos<data.length) ?  data[bytePos++] : 0;
	}

	public int byteAt(int pos) {
		return (pos<data.length) ? data[pos]&0xFF:0;
	}

	/**
	 * Aligns to a 16-bit word and reads an unsigned 32-bit value
	 */
	public long readUInt32Aligned() {
		ensureBits( 16 );

		// step back over a fully buffered word, align to 16-bit word
		if( bitCount > 16 )
			bytePos -= 2;

		return byteAt( bytePos++ ) | ( ( (long)byteAt( bytePos++ ) ) << 8 ) | ( ( (long)byteAt( bytePos++ ) ) << 16 ) | ( ( (long)byteAt( bytePos++ ) ) << 24 );

	}

	/**
	 * Reads an unsigned 32-bit value
	 */
	public long readUInt32LE() {
		return byteAt( bytePos++ ) | ( ( (long)byteAt( bytePos++ ) ) << 8 ) | ( ( (long)byteAt( bytePos++ ) ) << 16 ) | ( ( (long)byteAt( bytePos++ ) ) << 24 );
	}

	public long readUInt32Unaligned() {
		return byteAt( bytePos++ ) | ( ( (long)byteAt( bytePos++ ) ) << 8 ) | ( ( (long)byteAt( bytePos++ ) ) << 16 ) | ( ( (long)byteAt( bytePos++ ) ) << 24 );
	}
}
