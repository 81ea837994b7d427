/*
 * Receives the index of a selected entry; also declares two type constants.
 */
package reader.notes;

public interface SelectionListener {
    int TYPE_PRIMARY = 1;
    int TYPE_SECONDARY = 2;

    void onItemSelected(int index);
}
