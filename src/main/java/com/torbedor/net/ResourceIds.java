/*
 * Holds a single fixed integer resource id inside a nested Id class.
 */
package com.torbedor.net;

public final class ResourceIds {
    public static final class Id {
        public static final int resourceId = 0x7f090015;
    }
}
