/*
 * Identifies an outgoing message by type byte, code byte and readable name.
 */
package protocol;

public interface OutboundMessageInfo {
    byte getType();
    byte getCode();
    String getName();
}
