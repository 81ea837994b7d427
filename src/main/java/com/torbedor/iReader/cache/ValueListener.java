package com.torbedor.iReader.cache;

/**
 * Receives the value of a text or JSON request: onResponse(null, true) when it starts, then the
 * value (null on error) with false.
 */
interface ValueListener {
    void onResponse(Object value, boolean isImmediate);
}
