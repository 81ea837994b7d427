/*
 * Builds and reverses a small packet format: an 8-byte header followed by a payload that can be
 * scrambled byte by byte. Byte 0 of the header holds the version and byte 1 the header size. Bytes
 * 2 to 3 hold a little-endian flag short, and bytes 4 to 7 a little-endian key. encrypt and
 * decrypt step the same key sequence, so DecryptingInputStream can restore data in pieces by
 * passing each returned key into the next call.
 */
package com.torbedor.net;

class PacketCodec {
    public static final short VERSION = 1;
    public static final short HEADER_SIZE = 8;
    public static final short FLAG_1 = 1;
    public static final short FLAG_LENGTH = 2;
    public static final short FLAG_STREAM = 4;
    private int counter;
    private boolean encrypted;
    private byte[] headerBuffer = new byte[HEADER_SIZE];

    void reset() {
        counter = 0;
    }

    static byte[] buildPacket(byte[] orig, boolean encrypt) {
        int len = orig.length;
        int totalLen = len + HEADER_SIZE;
        byte[] buf = new byte[totalLen];
        short flags = 0;
        buf[0] = VERSION;
        buf[1] = HEADER_SIZE;
        if (encrypt) {
            flags |= FLAG_1;
        }
        writeShort(buf, 2, flags);
        // The key is written into the header so that a reader can start the same key sequence.
        int key = 572146543;
        writeInt(buf, 4, key);
        System.arraycopy(orig, 0, buf, 8, len);
        if (encrypt) {
            encrypt(buf, 8, len, key);
        } else {
            System.arraycopy(orig, 0, buf, HEADER_SIZE, len);
        }
        return buf;
    }
    
    /**
     * Little-endian order: 0x01020304 is stored as the bytes 04 03 02 01.
     */
    protected static void writeInt(byte[] dest, int start, int data) {
        dest[start+0] = (byte) (data & 0x000000FF);
        dest[start+1] = (byte) ((data >>> 8) & 0x000000FF);
        dest[start+2] = (byte) ((data >>> 16) & 0x000000FF);
        dest[start+3] = (byte) (data >>> 24);
    }
    
    protected static void writeShort(byte[] dest, int start, short data) {
        dest[start+0] = (byte) (data & 0x00FF);
        dest[start+1] = (byte) ((data >>> 8) & 0x00FF);
    }
    
    protected static int readInt(byte[] src, int start) {
        // Masking with 0xFF stops negative bytes from sign-extending; the bytes 04 00 00 00 read
        // back as 4.
        int ret = 0x000000FF & src[start+3];
        ret <<= 8;
        ret |= 0x000000FF & src[start+2];
        ret <<= 8;
        ret |= 0x000000FF & src[start+1];
        ret <<= 8;
        ret |= 0x000000FF & src[start+0];
        return ret;
    }

    protected static short readShort(byte[] src, int start) {
        short ret = (short) (0x00FF & src[start+1]);
        ret <<= 8;
        ret |= (short) (0x00FF & src[start+0]);
        return ret;
    }
    
    protected static int encrypt(byte[] buf, int start, int len, int key) {
        for (int end = start + len, i = start; i < end; ++i) {
            byte p = buf[i];
            // Each byte first advances the key with a linear step that wraps at 32 bits. Its bits
            // are then moved (0–1 to 6–7, 2–4 to 3–5, 5–7 to 0–2), XORed with key bits 16–23 and
            // inverted. For p = 0x01 the move gives 0x40 before the XOR.
            key = 215065 * key + 6623931;
            p = (byte) ((p & 0x03) << 6 & 0xFF | 
                    (p & 0x1C) << 1 & 0xFF | 
                    (p & 0xE0) >>> 5 & 0xFF);
            buf[i] = (byte) ((p ^ ((key >>> 16) & 0xFF)) ^ 0xFF);
        }
        return key;
    }

    protected static int decrypt(byte[] buf, int start, int len, int key) {
        for (int end = start + len, i = start; i < end; ++i) {
            byte c = buf[i];
            // Uses the same key step as encrypt. The XOR and inversion are undone before the
            // reverse bit move, so 0x40 turns back into 0x01.
            key = 215065 * key + 6623931;
            c = (byte) ((c ^ ((key >>> 16) & 0xFF)) ^ 0xFF);
            c = (byte) ((c & 0x07) << 5 & 0xFF | 
                    (c & 0x38) >>> 1 & 0xFF | 
                    (c & 0xC0) >>> 6 & 0xFF);
            buf[i] = c;
        }
        return key;
    }
}
