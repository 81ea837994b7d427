/*
 * Receives a backup task's events as an integer type plus an untyped payload.
 */
package download;

public interface BackupEventCallback {
    void onEvent(int eventType, Object data);
}
