/*
 * Callback for an index being changed or being selected.
 */
package app.callback;

public interface IndexListener {
    void onIndexChanged(int index);

    void onIndexSelected(int index);
}
