/*
 * Identifies a message by type byte, code byte and readable name.
 */
package protocol;

public interface MessageInfo {
    byte getType();
    byte getCode();
    String getName();
}
