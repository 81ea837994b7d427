/*
 * Handles a tap on a book in the cloud book list, doing nothing unless the fragment's needsRefresh
 * flag is set. A book whose format passes CartoonUtils.isTypeTwo opens if it is already on the
 * shelf; otherwise it is inserted into the local database as a shelf entry. Other books are routed
 * by bookKind: they open locally when the file is usable, and otherwise open the book detail flow
 * and record a join_bookshelf click event.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.CloudSourceInfo;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import app.cloud.CloudUtil;

import java.util.UUID;

/**
 * BookItem单击
 *
 */
class ShelfItemClickHandler implements CloudSourceInfo<View> {
    final CloudFragment fragment;

    ShelfItemClickHandler(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v) {
        if (!fragment.needsRefresh) return;
        LocalBook item = (LocalBook) v.getTag();
        // The cover image is found three parents above the tapped view, so the item layout must
        // keep that nesting.
        ImageView imageCover = (ImageView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.cloudBookCover);
        if (CartoonUtils.isTypeTwo(item.bookFormat)) {
            if (item.mIsInBookShelf) {
                fragment.onBookClick(item, imageCover);
            } else {
                //非书架漫画加入书架
                BookItem bookItem = new BookItem();
                // The new entry's file field is a random UUID string, so each insertion gets a
                // distinct value.
                bookItem.mBookID = item.bookId;
                bookItem.mName = item.getBookName();
                bookItem.mFile = UUID.randomUUID().toString();
                DBAdapter.getInstance().insertBook(bookItem);
                item.mIsInBookShelf = true;
                // The item is also added to the shelf adapter, but only when filterType is 3.
                if (fragment.filterType == 3) {
                    fragment.shelfAdapter.addItem(item);
                }
            }
        } else {
            switch (item.bookKind) {
                // bookKind 1 does nothing on tap.
                case 1:
                    break;
                case 4:
                    // Format 0 counts as a trial with no further check. Other .epub files are
                    // checked through LayoutCore, and a null property leaves the flag false.
                    boolean isZYEpubTrial = item.bookFormat == 0;
                    if (!isZYEpubTrial && item.getBookPath().endsWith(".epub")) {
                        Book_Property property = LayoutCore.getFileBookProperty(item.getBookPath());
                        if (property != null) {
                            isZYEpubTrial = property.isZYEpubTrail();
                        }
                    }
                    // Opens directly only if the book is on the shelf, is not a trial and its file
                    // exists; for example, a shelved trial epub goes to the detail flow instead.
                    if (item.mIsInBookShelf && !isZYEpubTrial && FILE.isExist(item.getBookPath())) {
                        fragment.onBookClick(item, imageCover);
                    } else {
                        CloudUtil.openBookDetail(item, fragment.getHandler(), imageCover, fragment.taskListener);
                        ArrayMap<String, String> args = new ArrayMap<>();
                        args.put("page_type", "my_book");
                        args.put("page_name", "我的书籍");
                        args.put("page_key", "");
                        args.put("cli_res_type", "join_bookshelf");
                        args.put("cli_res_name", item.getBookName());
                        args.put("cli_res_id", item.getBookId());
                        args.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
                        args.put("block_type", "tab");
                        args.put("block_name", "书籍");
                        args.put("block_id", "");
                        args.put("block_pos", "1");

                        BEvent.clickEvent(args, true, null);
                    }
                    break;
                // Every other kind goes straight to the detail flow and records the same click
                // event as the kind 4 fallback.
                default:
                    CloudUtil.openBookDetail(item, fragment.getHandler(), imageCover, fragment.taskListener);
                    ArrayMap<String, String> args = new ArrayMap<>();
                    args.put("page_type", "my_book");
                    args.put("page_name", "我的书籍");
                    args.put("page_key", "");
                    args.put("cli_res_type", "join_bookshelf");
                    args.put("cli_res_name", item.getBookName());
                    args.put("cli_res_id", item.getBookId());
                    args.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
                    args.put("block_type", "tab");
                    args.put("block_name", "书籍");
                    args.put("block_id", "");
                    args.put("block_pos", "1");

                    BEvent.clickEvent(args, true, null);
                    break;
            }
        }
    }
}
