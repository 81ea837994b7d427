/*
 * Callback handing over an array of path strings through onPathsSelected.
 */
package app.book.local;

public interface PathsCallback {
    void onPathsSelected(String[] paths);
}
