/*
 * Two no-op hooks that accept error and event reports and discard them.
 */
package app.util;

public class Hooks {

    public static void recordError(String error, String content) {
    }

    public static void recordEvent(String key, String content) {

    }
}
