/*
 * Receives state changes as an int, where 1 means open and 2 means closed.
 */
package app.norrevo;

public interface StateListener {
    int STATE_OPEN = 1;
    int STATE_CLOSED = 2;

    void onStateChanged(int state);
}
