package util;

/**
 * Standard Base64 alphabet with padding and no line wrapping.
 */
public class Base64 {
    private static final int DECODE_TABLE_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;

    private static final int BITS_PER_BLOCK = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_SHORT = 16;
    private static final int BITS_PER_NIBBLE = 4;
    private static final int HIGH_BIT = -128;

    private static final char PAD_CHAR = '=';

    private static final boolean LINE_WRAP = false;

    /** Maps characters to their 6-bit values, -1 for characters outside the alphabet */
    private static final byte[] DECODE_TABLE = new byte[DECODE_TABLE_SIZE];

    /** Character encoding */
    private static final char[] ENCODE_TABLE;

    static {
        ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

        // --- Setup decode (Character to Bits) table ---
        // initialize to -1s
        for (int i = 0; i < DECODE_TABLE_SIZE; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }

        // 'A' through 'Z' are 0 thru 25
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // 'a' through 'z' are 26 thru 51
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // '0' through '9' are 52 thru 61
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // --- Setup encode (Bits to Character) table ---

        // 0 through 25 are 'A' thru 'Z'
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        // 26 through 51 are 'a' thru 'z'
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        // 52 through 61 are '0' thru '9'
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Space, CR, LF and tab only; these are removed before decoding.
     */
    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 // sp
                || octect == 0xd // cr
                || octect == 0xa // lf
                || octect == 0x9);// tab
    }

    /**
     * Tests a given character for == PAD.
     *
     * @param octect
     *            A character from a Base64 encoded string.
     * @return <code>true</code> if the protet matches the PAD character.
     */
    private static boolean isPad(char octect) {
        return (octect == PAD_CHAR);
    }

    /**
     * Tests a given character for a valid character from the Base64 alphabet.
     *
     * @param octect
     *            A character from a Base64 encoded string.
     * @return <code>true</code> if the protet is a valid character from the Base64
     *         alphabet.
     */
    private static boolean isBase64Char(char octect) {
        // The size check comes first so chars of 128 and above never index past the table.
        return (octect < DECODE_TABLE_SIZE && DECODE_TABLE[octect] != -1);
    }

    /**
     * Encodes binary data (in a byte array) using the Base64 encoding scheme.
     * Currently does not support line-wrapping.
     *
     * @param unencoded
     *            A byte array with data to encode into base64
     * @return A String with the Base64 encoded data, or null if the input is
     *         null
     */
    public static String encode(final byte[] unencoded) {
        if (unencoded == null) {
            return null;
        }
        // Input is handled in 24-bit blocks of 3 bytes to 4 chars; 1 or 2 bytes left over are
        // padded to 4 chars.
        int numBits = unencoded.length * BITS_PER_BYTE;
        if (numBits == 0) {
            return "";
        }

        int remainingBits = numBits % BITS_PER_BLOCK;
        int numBlocks = numBits / BITS_PER_BLOCK;

        // For 5 bytes: 40 bits, one full block and 16 bits left over, giving 8 chars.
        int base64Chars = (remainingBits != 0) ? (numBlocks + 1) * 4
                : numBlocks * 4;
        char[] encoded = new char[base64Chars];

        int bytePos = 0;
        int base64Pos = 0;
        for (int block = 0; block < numBlocks; block++) {
            byte b0 = unencoded[bytePos++];
            byte b1 = unencoded[bytePos++];
            byte b2 = unencoded[bytePos++];

            byte l0 = (byte) (b1 & 0x0f);
            byte l1 = (byte) (b0 & 0x03);

            // Mask b0, b1, and b2 to 6-bits, which increases the number of bits
            // to 24 total.
            // Masking converts values that are negative numbers in the signed
            // byte msb.
            byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2)
                    : (byte) ((b0 >> 2) ^ 0xc0);
            byte high1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 4)
                    : (byte) ((b1 >> 4) ^ 0xf0);
            byte high2 = ((b2 & ~0x7f) == 0) ? (byte) (b2 >> 6)
                    : (byte) ((b2 >> 6) ^ 0xfc);

            char c0 = ENCODE_TABLE[high0];
            char c1 = ENCODE_TABLE[l1 << 4 | high1];
            char c2 = ENCODE_TABLE[l0 << 2 | high2];
            char c3 = ENCODE_TABLE[b2 & 0x3f];

            encoded[base64Pos++] = c0;
            encoded[base64Pos++] = c1;
            encoded[base64Pos++] = c2;
            encoded[base64Pos++] = c3;
        }

        // Remaining 1 or 2 bytes
        if (remainingBits == BITS_PER_BYTE) {
            byte b0 = unencoded[bytePos];
            byte l1 = (byte) (b0 & 0x03);

            byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2)
                    : (byte) ((b0 >> 2) ^ 0xc0);

            char c0 = ENCODE_TABLE[high0];
            char c1 = ENCODE_TABLE[l1 << 4];

            encoded[base64Pos++] = c0;
            encoded[base64Pos++] = c1;
            encoded[base64Pos++] = PAD_CHAR;
            encoded[base64Pos++] = PAD_CHAR;
        } else if (remainingBits == BITS_PER_SHORT) {
            byte b0 = unencoded[bytePos];
            byte b1 = unencoded[bytePos + 1];

            byte l0 = (byte) (b1 & 0x0f);
            byte l1 = (byte) (b0 & 0x03);

            byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2)
                    : (byte) ((b0 >> 2) ^ 0xc0);
            byte high1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 4)
                    : (byte) ((b1 >> 4) ^ 0xf0);

            char c0 = ENCODE_TABLE[high0];
            char c1 = ENCODE_TABLE[l1 << 4 | high1];
            char c2 = ENCODE_TABLE[l0 << 2];

            encoded[base64Pos++] = c0;
            encoded[base64Pos++] = c1;
            encoded[base64Pos++] = c2;
            encoded[base64Pos++] = PAD_CHAR;
        }

        return new String(encoded);
    }

    /**
     * Returns null on null input, a length not divisible by 4, bad chars, or nonzero pad bits;
     * returns an empty array for blank input.
     */
    public static byte[] decode(String base64) {
        byte[] decoded = null;

        if (base64 != null) {
            char[] base64Data = base64.toCharArray();
            // remove white spaces
            int len = stripWhitespace(base64Data);

            if (len % 4 == 0) {
                // should be divisible by four
                int numBlocks = len / 4;
                if (numBlocks != 0) {
                    byte[] block = new byte[numBlocks * 3];
                    int blockPos = 0;
                    int charPos = 0;
                    char c0;
                    char c1;
                    char c2;
                    char c3;
                    // Every block except the last must be full with no padding.
                    for (int i = 0; i < (numBlocks - 1); i++) {
                        c0 = base64Data[charPos++];
                        c1 = base64Data[charPos++];
                        c2 = base64Data[charPos++];
                        c3 = base64Data[charPos++];

                        if (isBase64Char(c0) && isBase64Char(c1)
                                && isBase64Char(c2) && isBase64Char(c3)) {
                            byte b0 = DECODE_TABLE[c0];
                            byte b1 = DECODE_TABLE[c1];
                            byte b2 = DECODE_TABLE[c2];
                            byte b3 = DECODE_TABLE[c3];

                            block[blockPos++] = (byte) ((b0 << 2) | (b1 >> 4));
                            block[blockPos++] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                            block[blockPos++] = (byte) ((b2 << 6) | b3);
                        } else {
                            // error decoding data
                            return decoded;
                        }
                    }

                    c0 = base64Data[charPos++];
                    c1 = base64Data[charPos++];

                    byte b0;
                    byte b1;
                    if (isBase64Char(c0) && isBase64Char(c1)) {
                        b0 = DECODE_TABLE[c0];
                        b1 = DECODE_TABLE[c1];
                    } else {
                        // error decoding data
                        return decoded;
                    }

                    c2 = base64Data[charPos++];
                    c3 = base64Data[charPos++];

                    if (isBase64Char(c2) && isBase64Char(c3)) {
                        byte b2 = DECODE_TABLE[c2];
                        byte b3 = DECODE_TABLE[c3];

                        block[blockPos++] = (byte) ((b0 << 2) | (b1 >> 4));
                        block[blockPos++] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                        block[blockPos++] = (byte) ((b2 << 6) | b3);
                        decoded = block;
                    } else if (isPad(c2) && isPad(c3)) {
                        // With "==", the unused low 4 bits of the second char must be zero,
                        // otherwise the result stays null.
                        if ((b1 & 0x0f) == 0) {
                            // last 4 bits should be zero
                            decoded = new byte[(numBlocks - 1) * 3 + 1];
                            System.arraycopy(block, 0, decoded, 0, (numBlocks - 1) * 3);
                            decoded[blockPos] = (byte) ((b0 << 2) | (b1 >> 4));
                        } else {
                            // error decoding data
                        }
                    } else if (!isPad(c2) && isPad(c3)) {
                        byte b2 = DECODE_TABLE[c2];
                        // With a single "=", the unused low 2 bits must be zero.
                        if ((b2 & 0x03) == 0) {
                            // last two bits should be zero
                            decoded = new byte[(numBlocks - 1) * 3 + 2];
                            System.arraycopy(block, 0, decoded, 0, (numBlocks - 1) * 3);
                            decoded[blockPos++] = (byte) ((b0 << 2) | (b1 >> 4));
                            decoded[blockPos] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                        } else {
                            // error decoding data
                        }
                    } else {
                        // error decoding data
                    }
                } else {
                    decoded = new byte[0]; // empty array
                }
            }
        }

        return decoded;
    }

    /**
     * Remove WhiteSpace from MIME containing encoded Base64 data.
     *
     * @param data
     *            the char array of base64 data (with WS)
     * @return the new lenth
     */
    private static int stripWhitespace(char[] data) {
        int newSize = 0;
        if (data != null) {
            int len = data.length;

            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i])) {
                    data[newSize++] = data[i];
                }
            }
        }
        return newSize;
    }
}
