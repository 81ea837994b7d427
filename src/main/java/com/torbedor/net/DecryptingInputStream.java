/*
 * Reads a stream that may begin with a PacketCodec header, and undoes the PacketCodec byte cipher
 * while reading. The first read decides the mode. If the first byte equals PacketCodec.VERSION,
 * the rest of the header is consumed, and it supplies the key and the stream flag. Otherwise the
 * bytes pass through unchanged. The key returned by each decrypt call is stored back, so the key
 * sequence continues from one read to the next.
 */
package com.torbedor.net;

import java.io.IOException;
import java.io.InputStream;

class DecryptingInputStream extends InputStream {
    private InputStream source;
    private int key;
    private boolean headerRead;
    private byte[] singleByte = new byte[1];
    private boolean encrypted;
    private boolean bypass;  // for plain data
    private int lastByte;
    /**
     * Index 0 stays unused because the version byte has already been consumed. readHeader fills
     * indexes 1 to 7, so the flag and key offsets match the packet layout.
     */
    private byte[] headerBuf = new byte[PacketCodec.HEADER_SIZE];

    public DecryptingInputStream(InputStream source) {
        this.source = source;
    }

    public void disableDecryption() {
        bypass = true;
    }

    @Override
    public int read() throws IOException {
        int ret;
        lastByte = source.read();
        if (lastByte == -1) return -1;
        if (!headerRead) {
            headerRead = true;
            switch (lastByte) {
            case PacketCodec.VERSION:
                key = readHeader(source);
                lastByte = source.read();
                break;
            }
        }
        if (bypass) {
            if (!encrypted) return lastByte;
        }
        if (key != 0) {
            singleByte[0] = (byte) lastByte;
            // decrypt works on arrays, so the single byte goes through singleByte. The returned
            // key advances the sequence for the next byte.
            key = PacketCodec.decrypt(singleByte, 0, 1, key);
            lastByte = singleByte[0] & 0xFF;
        }
        ret = lastByte;
        return ret;
    }

    @Override
    public int read(byte[] buffer, int start, int length) throws IOException {
        if (!headerRead && length > 0) {
            headerRead = true;
            int first = source.read();
            if (first == -1) return -1;
            // A first byte that is not a header is handed back alone as a one-byte read, and the
            // next call reads the rest.
            if (first != PacketCodec.VERSION) {
                buffer[start] = (byte) first;
                return 1;
            }
            key = readHeader(source);
        }
        int ret = source.read(buffer, start, length);
        if (key != 0 && ret > 0) {
            if (encrypted) {
                key = PacketCodec.decrypt(buffer, start, ret, key);
            }
        }
        return ret;
    }

    private int readHeader(InputStream src) throws IOException {
        int ret = 0;
        if (src.read(headerBuf, 1, PacketCodec.HEADER_SIZE - 1) != PacketCodec.HEADER_SIZE - 1) {
            throw new IOException("protocol");
        }
        short flags = PacketCodec.readShort(headerBuf, 2);
        // The key at bytes 4 to 7 is taken only when FLAG_LENGTH is set. Otherwise it stays 0, and
        // the reads leave the bytes as they are.
        if ((flags & PacketCodec.FLAG_LENGTH) == PacketCodec.FLAG_LENGTH) {
            ret = PacketCodec.readInt(headerBuf, 4);
        }
        if ((flags & PacketCodec.FLAG_STREAM) == PacketCodec.FLAG_STREAM) {
            encrypted = true;
        }
        return ret;
    }
}
