/*
 * Source of the items BookUpdateChecker sends, given a size limit.
 */
package app.chapter;

import java.util.ArrayList;

public interface MagazineUpdateProvider {
    public ArrayList<UpdateItem> getUpdateItems(int maxNum);
}
