package com.torbedor.iReader.plugin;

/**
 * Plugin compatibility checking utilities.
 */
public class PluginCompat {
    /**
     * Checks if the plugin system is available.
     *
     * @return always true
     */
    public static boolean isAvailable() {
        // There is no check: callers always get true.
        return true;
    }
}
