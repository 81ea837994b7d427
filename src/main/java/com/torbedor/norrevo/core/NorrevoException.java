package com.torbedor.norrevo.core;

/**
 * A failure of the push connection: the route, the socket or a packet.
 */
public class NorrevoException extends RuntimeException {
    public NorrevoException(String message) {
        super(message);
    }

    public NorrevoException(String message, Throwable cause) {
        super(message, cause);
    }
}
