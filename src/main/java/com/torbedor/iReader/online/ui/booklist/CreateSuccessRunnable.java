/*
 * Runs on the main thread after a book list is created. It shows a success toast, calls the
 * callback's onComplete, finishes the creator and then moves on. With openBookList set, the new
 * list opens through BookListNav; otherwise ActivityBookListAddBook starts with the new id and
 * name.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.io.Serializable;

import booklist.ValueResult;

class CreateSuccessRunnable implements Runnable {

    final ValueResult result;

    final CreateCallbackImpl parent;

    CreateSuccessRunnable(CreateCallbackImpl parent, ValueResult result) {
        this.parent = parent;
        this.result = result;
    }


    @Override
    public void run() {
        // A times value other than 0 or 1 uses the divided-into-parts message; for example, times
        // 3 formats the string with 3. The values 0 and 1 give the plain success toast.
        if ((this.result.times != 1) && (this.result.times != 0)) {
            APP.showToast(String.format(APP.getString(R.string.booklist_create_divide_parts), this.result.times));
        } else {
            APP.showToast(R.string.booklist_create_success);
        }
        if (this.parent.callback != null) {
            this.parent.callback.onComplete();
        }
        // The creator is finished before the next screen starts, so it does not stay in the back
        // stack.
        this.parent.creater.finish();
        if (this.parent.openBookList) {
            // Concatenating with an empty string turns the id into the string form the navigation
            // call takes.
            BookListNav.openBookList(this.parent.creater, this.result.id + "");
        } else {
            Intent intent = new Intent(this.parent.creater, ActivityBookListAddBook.class);
            // The id is held as an Object so that it can be cast to Serializable for the intent
            // extra.
            Object bookListId = this.result.id;
            intent.putExtra("BOOK_LIST_ID", (Serializable) bookListId);
            intent.putExtra("BOOK_LIST_NAME", this.parent.listName);
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // FORWARD_RESULT passes any result the new screen sets to whatever started the
            // creator.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            this.parent.creater.startActivity(intent);
            // The transition is applied to the current activity because the creator is already
            // finishing.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
