/*
 * Callbacks for a tap or long press on an item, with its adapter and position.
 */
package reader.notes;

public interface ItemActionListener {
    void onItemTap(Object item, Object adapter, int position);

    void onItemLongPress(Object item, Object adapter, int position);
}
