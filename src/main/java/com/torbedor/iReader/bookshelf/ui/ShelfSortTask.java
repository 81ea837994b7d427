/*
 * Reorders shelf items for one of four sort types. It builds a query over shelfitem rows of type 1
 * or 2 joined to booklist, then writes the new item order and the folder order in one transaction
 * and posts SortFinishTask to the UI thread. The sort key sortpinyin is the book's ext_txt3 for
 * type 1 rows and the item's item_ext_txt1 otherwise.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Shelf sorting task - handles background sorting operation
 */
class ShelfSortTask implements Runnable {

    final BookShelfFragment fragment;
    final int sortType;

    ShelfSortTask(BookShelfFragment fragment, int sortType) {
        this.fragment = fragment;
        this.sortType = sortType;
    }

    @Override
    public void run() {
        String sql = "";
        // minOrder reaches updateOrderFromQuery unchanged for every type except 4, which takes it
        // from updateOrderAll.
        int minOrder = 1000000;

        switch (sortType) {
            case 1:
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ," +
                        "  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin " +
                        " from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a " +
                        " left join booklist b  on shelfItemId == id order by  sortpinyin ";
                break;
            // Type 2 lists type 2 rows before type 1 rows, each group ordered by sortpinyin.
            case 2:
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ," +
                        "  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin " +
                        " from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a " +
                        " left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                break;
            case 3:
                // Type 3 sorts newest first by time: a book's own readlasttime, or for other rows
                // the latest readlasttime among books whose class equals the row's shelfItemClass,
                // with sortpinyin breaking ties.
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id , " +
                        " case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ," +
                        " case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time " +
                        " from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a " +
                        " left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                break;
            case 4:
                // Type 4 runs updateOrderAll first and drops type 1 rows whose bookid is 0.
                minOrder = fragment.updateOrderAll();
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ," +
                        "  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin " +
                        " from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a " +
                        " left join booklist b  on shelfItemId == id where " +
                        " case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";
                break;
            default:
                break;
        }

        // The writes run under the DBAdapter instance lock and in one transaction, so other code
        // locking the same instance cannot run between the item and folder updates.
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            fragment.updateOrderFromQuery(sql, minOrder);
            fragment.updateFolderOrder(sortType);
            DBAdapter.getInstance().setTransactionSuccessful();
            DBAdapter.getInstance().endTransaction();
        }

        Activity activity = fragment.getActivity();
        // With no activity attached, the finish step is skipped.
        if (activity != null) {
            activity.runOnUiThread(new SortFinishTask(this));
        }
    }
}
