/*
 * Callback with a single method, onDone, that takes no arguments.
 */
package app.book.local;

public interface DoneCallback {
    void onDone();
}
