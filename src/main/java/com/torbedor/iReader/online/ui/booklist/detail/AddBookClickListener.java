/*
 * Routes clicks from the replenish panel's three views by identity: the add-book text opens the
 * add-book screen unless the list already holds five books, and each submit button sends its own
 * edit box through container.submit. A view that is none of these does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.tools.Util;

class AddBookClickListener implements View.OnClickListener {

    final ViewReplenishContainer container;

    AddBookClickListener(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        if (view == this.container.replenishTextView) {
            // Five or more books blocks the screen; a null list counts as empty and is allowed.
            if (this.container.books != null && this.container.books.size() >= 5) {
                APP.showToast(APP.getString(R.string.booklist_detail_most_5_books));
            } else {
                //增加书籍界面
                Intent intent = new Intent(this.container.activity, ActivityBookListAddBook.class);
                int bookListId = 0;
                // A null or non-numeric id makes parseInt throw, leaving 0 as the extra.
                try {
                    bookListId = Integer.parseInt(container.bookListId);
                } catch (Exception e) {
                    //不处理
                }
                intent.putExtra("BOOK_LIST_ID", bookListId);
                intent.putExtra("FROM_SOURCE", 1);
                intent.putExtra("BOOK_LIST_NAME", container.bookListName);
                // Starting from the fragment when there is one sends the result to the fragment's
                // onActivityResult instead of the activity's.
                if (container.fragment == null) {
                    container.activity.startActivityForResult(intent, 1);
                } else {
                    container.fragment.startActivityForResult(intent, 1);
                }
                Util.overridePendingTransition(this.container.activity, R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (view == this.container.submitButton) {
            container.submit(container.commentEdit);
        } else if (view == this.container.submitButton2) {
            container.submit(container.replyEdit);
        }
    }
}
