/*
 * Supplies magazine update candidates by querying the database with the maxNum limit; the owner
 * reference is stored but not used here.
 */
package app.chapter;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;

class DbMagazineUpdateProvider implements MagazineUpdateProvider {
    final BookUpdateManager owner;

    DbMagazineUpdateProvider(BookUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList<UpdateItem> getUpdateItems(int maxNum) {
        return DBAdapter.getInstance().queryMagazineUpdateBook(maxNum);
    }
}
