/*
 * Concrete inbound message types, all with type 1 and told apart by a code from 0 to 6 that
 * matches the switch in MessageParser. Each class keeps its decoded fields in private members that
 * readBody fills, so their getters return null or zero until readBody has been called.
 */
package protocol;

import app.norrevo.NorrevoMessage;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class InboundMessages {

    /**
     * Code 0 reply with no body, so readBody reads nothing.
     */
    public static final class OkResponse extends InboundMessage {
        public OkResponse(ByteBuffer buffer) {
            super(buffer);
        }

        @Override
        public void readBody() {

        }

        @Override
        public byte getType() {
            // getType and getCode must match the pair MessageParser switches on to construct this
            // class.
            return 1;
        }

        @Override
        public byte getCode() {
            return 0;
        }

        @Override
        public String getName() {
            return "ok";
        }
    }

    /**
     * Code 1 reply carrying a numeric error code and a text message.
     */
    public static final class ErrorResponse extends InboundMessage {
        private int errorCode;
        private String errorMessage;
        public ErrorResponse(ByteBuffer buffer) {
            super(buffer);
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 1;
        }

        @Override
        public String getName() {
            return "error";
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void readBody() {
            // Body layout is a two-byte error code followed by a length-prefixed UTF-8 message,
            // read in that order.
            errorCode = readShort();
            errorMessage = readString();
        }
    }

    /**
     * Code 2 reply carrying one unsigned 16-bit value.
     */
    public static class MetaInfo extends InboundMessage {
        private int metaValue;

        public MetaInfo(ByteBuffer buffer) {
            super(buffer);
        }

        public int getMetaValue() {
            return metaValue;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 2;
        }

        @Override
        public String getName() {
            return "meta";
        }

        @Override
        public void readBody() {
            // Reads two bytes unsigned, so 0xFFFF yields 65535.
            metaValue = readUnsignedShort();
        }
    }

    /**
     * Code 3 message whose body is decoded by NorrevoMessage.
     */
    public static class ChatMessage extends InboundMessage {
        private NorrevoMessage message;
        public ChatMessage(ByteBuffer buffer) {
            super(buffer);
        }

        public NorrevoMessage getMessage() {
            return message;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 3;
        }

        @Override
        public String getName() {
            return "message";
        }

        /**
         * NorrevoMessage reads its own fields through this message's read helpers.
         */
        @Override
        public void readBody() {
            // A fresh object is created on each readBody call, replacing any earlier one.
            message = new NorrevoMessage();
            message.readFrom(this);
        }
    }

    /**
     * Code 4 message with an empty body.
     */
    public static class OnlineStatus extends InboundMessage {

        public OnlineStatus(ByteBuffer buffer) {
            super(buffer);
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 4;
        }

        @Override
        public String getName() {
            return "online";
        }

        @Override
        public void readBody() {
        }
    }

    /**
     * Code 5 reply listing string tags.
     */
    public static class TagList extends InboundMessage {
        private Set<String> tags;
        public TagList(ByteBuffer buffer) {
            super(buffer);
        }

        public Set<String> getTags() {
            return tags;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 5;
        }

        @Override
        public String getName() {
            return "tag_list";
        }

        @Override
        public void readBody() {
            // The count is one unsigned byte, so a list holds at most 255 strings; each follows as
            // a length-prefixed string, and duplicate strings collapse into one entry of the set.
            short count = readUnsignedByte();
            tags = new HashSet<>(count);
            for (int i = 0; i < count; i++) {
                tags.add(readString());
            }
        }
    }

    /**
     * Code 6 reply to a proxied HTTP request, holding a timestamp, a status code and the body
     * text.
     */
    public static class HttpProxyResponse extends InboundMessage {
        private long timestamp;
        private short status;
        private String body;

        public HttpProxyResponse(ByteBuffer buffer) {
            super(buffer);
        }

        public long getTimestamp() {
            return timestamp;
        }

        public short getStatus() {
            return status;
        }

        public String getBody() {
            return body;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public byte getCode() {
            return 6;
        }

        @Override
        public String getName() {
            return "http_proxy_response";
        }

        @Override
        public void readBody() {
            // Body layout is an eight-byte timestamp, a two-byte status, then the length-prefixed
            // body string, read in that order.
            timestamp = readLong();
            status = readShort();
            body = readString();
        }
    }
}
