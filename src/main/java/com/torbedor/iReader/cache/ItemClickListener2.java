package com.torbedor.iReader.cache;

/**
 * Receives the value of a text or JSON request: a(null, true) when it starts, then the value (null
 * on error) with false.
 */
interface ItemClickListener2 {
    void a(Object value, boolean isImmediate);
}
