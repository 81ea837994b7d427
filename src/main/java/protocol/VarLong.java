/*
 * Encodes longs in a variable-length form where the number of leading 1 bits in the first byte
 * tells how many more bytes follow, big-endian, with the rest of the first byte holding the top
 * value bits.
 */
package protocol;

import java.nio.ByteBuffer;

public class VarLong {
    public static long readVarLong(ByteBuffer buffer) {
        byte first = buffer.get();
        int prefix = 0;
        int prefixByte = 1;
        int numByte = 1;
        // Counts leading 1 bits; first byte 0x81 has one, so numByte becomes 2.
        while (prefix < 8) {
            if ((first & (1 << (7 - prefix))) != 0) {
                numByte++;
                prefixByte = (prefixByte << 1) + 1;
                prefix++;
            } else {
                break;
            }
        }
        // Clears the prefix ones and the zero bit after them: for 0x81 the mask keeps the low 6
        // bits, giving 1.
        long result = first & ~((byte) (prefixByte << (8 - numByte)));
        for (int i = 1; i < numByte; i++) {
            byte b = buffer.get();
            // Appends each following byte, so 0x81 0x2C decodes to 1 << 8 | 0x2C = 300.
            result = result << 8 | b & 0xff;
        }
        return result;
    }

    public static void writeVarLong(ByteBuffer buffer, long value) {
        if (value == 0) {
            buffer.put((byte) 0);
        } else {
            byte[] tempResult = new byte[8];
            int numByte = 0;
            byte prefixByte = 1;
            while (value != 0) {
                tempResult[numByte] = (byte) (0xff & value);
                value = value >>> 8; // unsigned right shift operator
                if (value != 0) {
                    prefixByte = (byte) ((byte) (prefixByte << 1) + 1);
                    numByte++;
                }
            }
            byte first = tempResult[numByte];
            // Checks whether the top byte fits in the free bits beside the prefix: 300 has top
            // byte 1, which fits, so it is sent as 0x81 0x2C.
            if (((~prefixByte) & 0xff) >> (numByte + 1)  >= ((first & 0xff))) {
                prefixByte--;
                buffer.put((byte) (first | prefixByte << (7 - numByte)));
                numByte--;
                while (numByte >= 0) {
                    buffer.put(tempResult[numByte]);
                    numByte--;
                }
            } else {
                // The top byte is too large, so a prefix-only byte comes first: 200 is sent as
                // 0x80 0xC8.
                buffer.put((byte) (prefixByte << (7 - numByte)));
                while (numByte >= 0) {
                    buffer.put(tempResult[numByte]);
                    numByte--;
                }
            }
        }
    }
}
