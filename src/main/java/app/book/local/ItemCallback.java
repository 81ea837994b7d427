/*
 * Callback receiving a LocalFileItem together with an int message code.
 */
package app.book.local;

import app.book.LocalFileItem;

public interface ItemCallback {
    void onItemAction(LocalFileItem fileItem, int message);
}
