/*
 * Converts between bytes and standard Base64 text using the '+' and '/' alphabet with '=' padding.
 * Static tables built once map each 6-bit value to its character and each ASCII character back to
 * its value, with -1 marking characters outside the alphabet. encode emits four characters per
 * three input bytes and pads the last group. decode strips spaces, tabs, CR and LF, then checks
 * length and characters, returning null rather than throwing on malformed input.
 */
package app.util;

/**
 * Base64 codec.
 * 
 */
public class Base64Codec {
    // Mask used to extract 6 bits, used when encoding
    private static final int SIX_BIT_MASK = 0x3f;

    /**
     * The decode table covers 7-bit ASCII only; isBase64Char tests c < 128 before indexing, so
     * wider characters are rejected instead of overrunning the array.
     */
    private static final int ASCII_SIZE = 128;
    private static final int ENCODE_SIZE = 1 << 6;
    
    private static final int BITS_24 = 24;
    private static final int BITS_8 = 8;
    private static final int BITS_16 = 16;
    private static final int BITS_4 = 4;
    private static final int SIGN_BIT_MASK = -128;

    private static final char PAD_CHAR = '=';

    private static final boolean URL_SAFE_FLAG = false;

    private final static byte[] DECODE_TABLE;

    private final static char[] ENCODE_TABLE;

    static {
        DECODE_TABLE = new byte[ASCII_SIZE];
        ENCODE_TABLE = new char[ENCODE_SIZE];

        for (int i = 0; i < ASCII_SIZE; ++i) {
            // (byte) 0xff is -1, the marker isBase64Char tests for; every character not set below
            // keeps it, '=' included.
            DECODE_TABLE[i] = (byte) 0xff;
        }
        
        for (int b = 'Z'; b >= 'A'; --b) {
            // Values: 'A'..'Z' are 0..25, 'a'..'z' 26..51, '0'..'9' 52..61, '+' 62 and '/' 63; the
            // encode table built below is the exact inverse.
            DECODE_TABLE[b] = (byte) (b - 'A');
        }
        
        for (int b = 'z'; b >= 'a'; --b) {
            DECODE_TABLE[b] = (byte) (b - 'a' + 26);
        }

        for (int b = '9'; b >= '0'; --b) {
            DECODE_TABLE[b] = (byte) (b - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        
        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        int i = 0;
        for (int j = 26; j <= 51; ++j, ++i) {
            ENCODE_TABLE[j] = (char) ('a' + i);
        }

        i = 0;
        for (int k = 52; k <= 61; ++k, ++i) {
            ENCODE_TABLE[k] = (char) ('0' + i);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    
    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPad(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        return (c < ASCII_SIZE && DECODE_TABLE[c] != -1);
    }

    
    
    /**
     * Encodes binary data into Base64 string.
     * 
     * @param data
     * @return Base64 string
     */
    public static String encode(byte[] data) {
        // Null gives null and an empty array gives an empty string.
        if (data == null)
            return null;

        int numBits = data.length * 8;
        if (numBits == 0)
            return "";

        int mod = numBits % BITS_24;
        int numTriplets = numBits / BITS_24;
        // Each started group of three bytes yields four characters; 5 bytes are 40 bits, one full
        // triplet with mod 16, so 8 characters ending in one '='.
        int numChars = 4 * (numTriplets + ((mod != 0) ? 1 : 0));
        char[] outChars = new char[numChars];

        int index = 0;
        int i = 0;
        for (; i < numTriplets; ++i) {
            byte val0 = data[index++];
            byte val1 = data[index++];
            byte val2 = data[index++];

            byte bGroup0 = (byte) (val1 & 0x0F);
            byte bGroup1 = (byte) (val0 & 0x03);

            // Java's >> sign-extends negative bytes, and XOR with 0xc0 clears the two copied sign
            // bits: 0x80 (-128) gives 32 and 0xff gives 63, always a valid index. The same step
            // with 0xf0 and 0xfc bounds b1 to 0..15 and b2 to 0..3.
            byte b0 = (val0 & SIGN_BIT_MASK) == 0 ? (byte) (val0 >> 2)
                    : (byte) ((val0 >> 2) ^ 0xc0);
            byte b1 = (val1 & SIGN_BIT_MASK) == 0 ? (byte) (val1 >> 4)
                    : (byte) ((val1 >> 4) ^ 0xf0);
            byte b2 = (val2 & SIGN_BIT_MASK) == 0 ? (byte) (val2 >> 6)
                    : (byte) ((val2 >> 6) ^ 0xfc);

            outChars[4 * i] = ENCODE_TABLE[b0];
            // The second character joins the low 2 bits of the first byte with the high 4 of the
            // second; the third joins the low 4 of the second with the high 2 of the third; the
            // fourth is the low 6 bits of the third.
            outChars[4 * i + 1] = ENCODE_TABLE[b1 | (bGroup1 << 4)];
            outChars[4 * i + 2] = ENCODE_TABLE[b2 | (bGroup0 << 2)];
            outChars[4 * i + 3] = ENCODE_TABLE[val2 & SIX_BIT_MASK];
        }

        // One leftover byte: its 8 bits fill one character plus 2 bits of the next, zero-filled,
        // then two '='.
        if (mod == BITS_8) {

            byte val0 = data[index];
            byte bGroup1 = (byte) (val0 & 0x03);
            byte b0 = (val0 & SIGN_BIT_MASK) == 0 ? (byte) (val0 >> 2)
                    : (byte) ((val0 >> 2) ^ 0xc0);
            outChars[4 * i] = ENCODE_TABLE[b0];
            outChars[4 * i + 1] = ENCODE_TABLE[bGroup1 << 4];
            outChars[4 * i + 2] = PAD_CHAR;
            outChars[4 * i + 3] = PAD_CHAR;
        } else if (mod == BITS_16) {

            byte val0 = data[index++];
            byte val1 = data[index];

            byte bGroup0 = (byte) (val1 & 0x0F);
            byte bGroup1 = (byte) (val0 & 0x03);
            byte b0 = (val0 & SIGN_BIT_MASK) == 0 ? (byte) (val0 >> 2)
                    : (byte) ((val0 >> 2) ^ 0xc0);
            byte b1 = (val1 & SIGN_BIT_MASK) == 0 ? (byte) (val1 >> 4)
                    : (byte) ((val1 >> 4) ^ 0xf0);

            outChars[4 * i] = ENCODE_TABLE[b0];
            outChars[4 * i + 1] = ENCODE_TABLE[b1 | (bGroup1 << 4)];
            // Two leftover bytes give 16 bits: the third character holds the last 4 bits followed
            // by two zero bits, and one '=' closes the group.
            outChars[4 * i + 2] = ENCODE_TABLE[bGroup0 << 2];
            outChars[4 * i + 3] = PAD_CHAR;
        }

        return new String(outChars);
    }
    
    /**
     * Decodes the given Base64 string into binary data.
     * 
     * @param s Base64 string
     * @return Binary data
     */
    public static byte[] decode(String s) {
        if (s == null)
            return null;

        char[] chars = s.toCharArray();

        // Whitespace is removed by compacting chars in place; entries past sLen are stale and
        // never read.
        int sLen = removeWhitespace(chars);

        // Input whose cleaned length is not a multiple of 4, such as unpadded text, is rejected
        // with null.
        if (sLen % 4 != 0)
            return null; 

        int sIx = 0;
        int eIx = sLen / 4;

        if (eIx == 0) {
            // Empty or whitespace-only input decodes to an empty array.
            return new byte[0];
        }

        byte[] tmp = new byte[eIx * 3];

        int d = 0;
        // Every group but the last is decoded here and must be four alphabet characters, so an '='
        // before the last group makes decode return null.
        for (int cc = 0; cc < eIx - 1; ++cc) {

            char c0 = chars[sIx++];
            if (!isBase64Char(c0)) {
                return null;
            }

            char c1 = chars[sIx++];
            if (!isBase64Char(c1)) {
                return null;
            }

            char c2 = chars[sIx++];
            if (!isBase64Char(c2)) {
                return null;
            }

            char c3 = chars[sIx++];
            if (!isBase64Char(c3)) {
                return null;
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];

            // Rebuilds 24 bits from four 6-bit values: "TWFu" gives 19, 22, 5, 46, which yield
            // bytes 77, 97 and 110.
            tmp[d++] = (byte) ((b0 << 2) | (b1 >> 4));
            tmp[d++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            tmp[d++] = (byte) ((b2 << 6) | b3);
        }

        char c0 = chars[sIx++];
        if (!isBase64Char(c0))
            return null;

        char c1 = chars[sIx++];
        if (!isBase64Char(c1))
            return null;

        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];

        char c2 = chars[sIx++];
        char c3 = chars[sIx++];

        // The last group may be unpadded, end in '==' (one byte) or end in one '=' (two bytes);
        // any other mix, such as '=' followed by a letter, falls through to the final null.
        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            tmp[d++] = (byte) ((b0 << 2) | (b1 >> 4));
            tmp[d++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            tmp[d++] = (byte) ((b2 << 6) | b3);
            return tmp;
        } else if (isPad(c2) && isPad(c3)) {
            // With '==' the low 4 bits of the second character would belong to a missing byte, so
            // they must be zero or null is returned.
            if ((b1 & 0xf) != 0) { 
                return null;
            } else {
                // tmp was sized for full groups, so the result is two bytes shorter: earlier
                // groups are copied, then this group's single byte is added.
                byte[] data = new byte[tmp.length - 2];
                System.arraycopy(tmp, 0, data, 0, 3 * (eIx - 1));
                data[d++] = (byte) ((b0 << 2) | (b1 >> 4));
                return data;
            }
        } else if (!isPad(c2) && isPad(c3)) {
            byte b2 = DECODE_TABLE[c2];
            // With one '=' the low 2 bits of the third character must be zero for the same reason;
            // the result keeps two bytes from this group.
            if ((b2 & 0x3) != 0) { 
                return null;
            } else {
                byte[] data = new byte[tmp.length - 1];
                System.arraycopy(tmp, 0, data, 0, 3 * (eIx - 1));

                d = 3 * (eIx - 1);
                data[d++] = (byte) ((b0 << 2) | (b1 >> 4));
                data[d++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return data;
            }
        }

        return null;
    }

    private static int removeWhitespace(char[] chars) {
        // Returns the count of kept characters, 0 for a null array.
        if (chars == null) {
            return 0;
        }

        int index = 0;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (!isWhitespace(chars[i])) {
                chars[index++] = chars[i];
            }
        }
        return index;
    }
}
