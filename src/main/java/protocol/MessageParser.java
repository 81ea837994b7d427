/*
 * Turns a received frame into the matching InboundMessage subclass by reading its type and code
 * bytes and switching on them.
 */
package protocol;

import java.nio.ByteBuffer;

public class MessageParser {
    public static InboundMessage parse(ByteBuffer buffer) {
        // Reading these two header bytes leaves the buffer at the body, where the constructed
        // message starts reading.
        byte type = buffer.get();
        byte code = buffer.get();
        // Stays null for any type other than 1 or any code outside 0 to 6, so callers must check
        // the result for null.
        InboundMessage message = null;
        switch (type) {
            case 1:
                switch (code) {
                    case 0:
                        message = new InboundMessages.OkResponse(buffer);
                        break;
                    case 1:
                        message = new InboundMessages.ErrorResponse(buffer);
                        break;
                    case 2:
                        message = new InboundMessages.MetaInfo(buffer);
                        break;
                    case 3:
                        message = new InboundMessages.ChatMessage(buffer);
                        break;
                    case 4:
                        message = new InboundMessages.OnlineStatus(buffer);
                        break;
                    case 5:
                        message = new InboundMessages.TagList(buffer);
                        break;
                    case 6:
                        message = new InboundMessages.HttpProxyResponse(buffer);
                        break;
                }
                break;
        }
        // The body is not yet decoded; the caller must call readBody on the result.
        return message;
    }
}
