/*
 * Four int action codes, 1 to 4, shared as interface constants.
 */
package app.drasalia;

public interface DownloadActionType {

    int ACTION_ONE = 0x01;

    int ACTION_TWO = 0x02;

    int ACTION_THREE = 0x03;

    int ACTION_FOUR = 0x04;
}
