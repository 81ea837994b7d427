/*
 * Base for client-to-server messages: a caller assigns a ByteBuffer with setBuffer, then writeBody
 * serialises the fields into it through the write helpers, in the same layouts InboundMessage
 * reads.
 */
package protocol;

import app.norrevo.Constants;

import java.nio.ByteBuffer;

public abstract class OutboundMessage implements OutboundMessageInfo {
    private ByteBuffer buffer;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void writeString(String value) {
        writeBytes(value.getBytes(Constants.UTF_8));
    }

    /**
     * Writes a two-byte length and then the bytes; an empty array produces only the length 0.
     */
    public void writeBytes(byte[] bytes) {
        buffer.putShort((short) bytes.length);
        if (bytes.length > 0) {
            buffer.put(bytes);
        }
    }

    public void writeByte(byte value) {
        buffer.put(value);
    }

    /**
     * Writes 1 or 0, which the greater-than-zero test in readBoolean maps back to true or false.
     */
    public void writeBoolean(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
    }

    public void writeShort(short value) {
        buffer.putShort(value);
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public void writeLong(long value) {
        buffer.putLong(value);
    }

    public void writeVarLong(long value) {
        VarLong.writeVarLong(buffer, value);
    }

    public abstract void writeBody();
}
