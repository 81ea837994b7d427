/*
 * Base for decoded server messages: each instance wraps a ByteBuffer that MessageParser has
 * already moved past the type and code bytes, and a subclass's readBody pulls its fields from it
 * with the helpers below. Each helper advances the shared buffer position, so readBody must call
 * them in exactly the order the fields appear.
 */
package protocol;

import app.norrevo.Constants;

import java.nio.ByteBuffer;

public abstract class InboundMessage implements MessageInfo {
    private ByteBuffer buffer;

    public boolean isValid() {
        return true;
    }

    public InboundMessage(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public abstract void readBody();

    public byte readByte() {
        return buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() > 0;
    }

    /**
     * Masks off sign extension, so byte 0xFF gives 255 rather than -1.
     */
    public short readUnsignedByte() {
        return (short) (buffer.get() & 0xff);
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readUnsignedShort() {
        return buffer.getShort() & 0xffff;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readUnsignedInt() {
        return buffer.getInt() & 0xffffffffL;
    }

    public long readLong() {
        return buffer.getLong();
    }

    public long readVarLong() {
        return VarLong.readVarLong(buffer);
    }

    public byte[] readBytes() {
        byte[] bytes = new byte[buffer.getShort()];
        buffer.get(bytes);
        return bytes;
    }

    public String readString() {
        // must be unsigned
        byte[] bytes = new byte[readUnsignedShort()];
        buffer.get(bytes);
        return new String(bytes, Constants.UTF_8);
    }
}
