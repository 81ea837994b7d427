/*
 * Runs the bookshelf's local book search, keeps the latest result list, and fills in missing
 * pinyin for books and shelf folders. queryBySearchText builds a LIKE selection over name and
 * pinyin columns, reads the rows through BookSearchCursor and stores the list in results.
 * getResults, sortResults, removeResult and clear then read or change that list. The two fill
 * methods scan the database for empty pinyin columns, write the missing values through DBAdapter
 * and record completion as bits in a stored status value. One shared instance comes from
 * getInstance.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import app.book.BookInfo2;

import java.util.ArrayList;
import java.util.Collections;

public final class SearchBookManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static SearchBookManager sSearchBookManager;

    /**
     * The wrapper built by the latest query. Its underlying cursor has already been closed by the
     * time queryBySearchText returns.
     */
    private BookSearchCursor mBookSearchCursor;
    private Cursor cursor;
    /**
     * Null until the first query and again after clear.
     */
    private ArrayList<BookInfo2> results;

    private SearchBookManager() {

    }

    /**
     * Holding the class lock makes the null check and the creation one step, so concurrent first
     * calls still share one instance.
     */
    public static SearchBookManager getInstance() {
        synchronized (SearchBookManager.class) {
            if (sSearchBookManager == null) {
                sSearchBookManager = new SearchBookManager();
            }
            return sSearchBookManager;
        }
    }

    /**
     * Same as queryBySearchText; results end up in the results field rather than being returned.
     */
    public void search(String searchText) {
        queryBySearchText(searchText);
    }

    /**
     * searchText must be non-null and non-empty, because charAt(0) below throws on an empty
     * string. The list built here replaces results.
     */
    public void queryBySearchText(String searchText) {
        if (results != null) {
            results.clear();
        }
        if (results == null) {
            results = new ArrayList<BookInfo2>();
        }
        StringBuilder builder = new StringBuilder();
        // AND binds tighter than OR in SQL, so the OR branches are bracketed and the shelfhide
        // condition applies to all of them. The pinyin branch and the bracketed ext_txt3 branch
        // repeat only the type exclusion.
        builder.append("shelfhide <>1").append("  and ( ");
        builder.append("type <>26 and type <> 27").append("  and ");
        builder.append("name").append(" like ?")
                .append(" or ");
        builder.append("pinyin").append(" like  ? and ")
                .append("type <>26 and type <> 27").append(" or ");
        builder.append("( ").append("ext_txt3")
                .append(" like  ?  and ").append("pinyin").append(" like ?  and ");
        builder.append("type <>26 and type <> 27").append(" ) )");

        // For "san" the arguments are "%san%" three times and then "%s%". The first matches name
        // and the second pinyin. The last two must match together: ext_txt3 contains the whole
        // text and pinyin contains its first character.
        String[] selectionArgs = new String[4];
        selectionArgs[0] = "%" + searchText.toString() + "%";
        selectionArgs[1] = "%" + searchText.toString() + "%";
        selectionArgs[2] = "%" + searchText.toString() + "%";
        selectionArgs[3] = "%" + searchText.toString().charAt(0) + "%";

        this.cursor = DBAdapter.getInstance().queryBooks(builder.toString(),
                null, selectionArgs);
        mBookSearchCursor = new BookSearchCursor(cursor);
        // loadBooks builds a new ArrayList, which is why the cast holds. That list replaces the
        // one cleared or created above.
        results = (ArrayList<BookInfo2>) mBookSearchCursor
                .loadBooks(mBookSearchCursor.getItemCount());
        // Every row has already been copied into BookInfo2 objects, so the cursor can be closed
        // here.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Skips rows whose ext_txt3 is already filled. For each remaining row it reads the full
     * BookItem by _id and calls updateBookQuanPin only when mPinYinAll is empty. The whole pass
     * runs under this instance's lock, and any exception is swallowed.
     */
    public synchronized void fillMissingPinYin(boolean isNeedMark) {
        String selection = "shelfhide<>1";
        String[] selectionArgs = null;
        Cursor cursor = DBAdapter.getInstance().queryBooks(selection, null,
                selectionArgs);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int pinIndex = -1;
                int idIndex = -1;
                while (cursor.moveToNext()) {
                    // Column indexes are resolved once, on the first row that needs them.
                    if (pinIndex == -1) {
                        pinIndex = cursor
                                .getColumnIndex("ext_txt3");
                    }
                    String pinyin = cursor.getString(pinIndex);

                    if (!TextUtils.isEmpty(pinyin)) {
                        continue;
                    }

                    if (idIndex == -1) {
                        idIndex = cursor.getColumnIndex("_id");
                    }
                    int bookId = cursor.getInt(idIndex);
                    final BookItem bookItem = DBAdapter.getInstance()
                            .queryBook(bookId);
                    if (TextUtils.isEmpty(bookItem.mPinYinAll)) {
                        DBAdapter.getInstance().updateBookQuanPin(bookItem);
                    }

                }
            }
            // ORing in 0x10 keeps the bit set by fillShelfFolderPinYin, so a stored 1 becomes
            // 0x11. The mark is added even when no row needed work, but an exception earlier in
            // the try skips it.
            if (isNeedMark) {

                int pinyinStatus = SPHelperTemp.getInstance().getInt(
                        BookSHUtil.KEY_PINYIN_STATUS, 0);
                SPHelperTemp.getInstance().setInt(
                        BookSHUtil.KEY_PINYIN_STATUS,
                        pinyinStatus
                                | 0x10);
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)
                cursor.close();
        }

    }

    /**
     * Folder rows with an empty item_ext_txt1 get a key built from their shelfItemClass name by
     * SearchLocalBookUtil.getPinYin. The key is written back only when it is non-empty.
     */
    public synchronized void fillShelfFolderPinYin() {
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                int pinIndex = -1;
                int nameIndex = -1;
                while (cursor.moveToNext()) {
                    if (pinIndex == -1) {
                        pinIndex = cursor
                                .getColumnIndex("item_ext_txt1");
                    }
                    String quanpin = cursor.getString(pinIndex);

                    if (!TextUtils.isEmpty(quanpin)) {
                        continue;
                    }

                    if (nameIndex == -1) {
                        nameIndex = cursor
                                .getColumnIndex("shelfItemClass");
                    }
                    final String folderName = cursor.getString(nameIndex);
                    quanpin = SearchLocalBookUtil.getPinYin(folderName);
                    if(!TextUtils.isEmpty(quanpin)) {
                        DBAdapter.getInstance().updateShelfItemFolderQuanPin(
                                folderName, quanpin);
                    }

                }
            }
            // Bit 1 is set after the scan whether or not any folder changed. The OR keeps 0x10
            // from fillMissingPinYin, so 0x10 becomes 0x11.
            int pinyinStatus = SPHelperTemp.getInstance().getInt(
                    BookSHUtil.KEY_PINYIN_STATUS, 0);
            SPHelperTemp.getInstance().setInt(
                    BookSHUtil.KEY_PINYIN_STATUS,
                    pinyinStatus | 1);

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public synchronized BookSearchCursor getSearchCursor() {
        return mBookSearchCursor;
    }

    public synchronized ArrayList<BookInfo2> getResults() {
        return results;
    }

    /**
     * Sorts a shallow clone, so results keeps query order while both lists share the same
     * BookInfo2 objects. results must be non-null, meaning a query has run and clear has not been
     * called since.
     */
    public synchronized ArrayList<BookInfo2> sortResults(String text) {
        ArrayList<BookInfo2> newResults = (ArrayList<BookInfo2>) results
                .clone();
        SearchResultComparator srcomparator = new SearchResultComparator(text);
        Collections.sort(newResults, srcomparator);
        return newResults;
    }

    /**
     * Only the first item whose uuid equals filePath is removed, and null results makes this a
     * no-op. The break stops the index loop as soon as the list has shrunk.
     */
    public synchronized void removeResult(String filePath) {
        int len = 0;
        if (results != null) {
            len = results.size();
        }
        for (int i = 0; i < len; i++) {
            if (results.get(i).uuid.equals(filePath)) {
                results.remove(i);
                break;
            }
        }
    }

    /**
     * After this, getResults returns null until the next query creates a list again.
     */
    public synchronized void clear() {
        if(results != null){
            results = null;
        }
    }

}
