/*
 * Bridges the book-list edit window back to the detail screen for one book.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.ui.window.WindowBookListEdit;

class EditSelectionListener implements WindowBookListEdit.IBookListClickListener {

    final ActivityDetailEdit outer;
    final WindowBookListEdit dialog;
    final BookItem2 item;

    EditSelectionListener(ActivityDetailEdit outer, WindowBookListEdit dialog, BookItem2 item) {
        this.outer = outer;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClickComplete(WindowBookListEdit.Content content) {
        // Only type 2 acts; any other type ignores the completion.
        if ((dialog.getCurrentType() == 2)) {
            for (BookListItem bookListItem : outer.bookListDetail.bookItems) {
                //找到对应书籍将内容更新
                if (item.id.equals(bookListItem.id)) {
                    item.editState.edited = true;
                    item.editState.text = content.description;
                }
            }
            //通知刷新界面
            outer.submitBookListUpdate(outer.bookListDetail.info.name, outer.bookListDetail.info.description);
        }
    }

    @Override
    public void onClickCancel() {
        outer.hideEditWindow();
    }
}
