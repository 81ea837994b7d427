/*
 * Adds checked local files to the shelf on the task's thread. It posts message 809 with a progress
 * tip and runs LocalBookAnalyzer on each checked item until the list ends or the task is
 * cancelled. It then posts 805 with the number added. When notifyDone is set, it also broadcasts
 * 3002 through APP. Items that were added are unchecked and marked as having a cover.
 */
package app.shelf;

import android.os.Handler;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;

import java.util.ArrayList;

/**
* Thread Add Books 2  Shelf
*/
public class AddLocalBooksTask extends BookListTask {
    private boolean notifyDone = false;

    public AddLocalBooksTask(ArrayList<LocalFileItem> books, Handler handler) {
        super(handler);
        this.books = books;
    }

    public AddLocalBooksTask(ArrayList<LocalFileItem> books, Handler handler, boolean notifyDone) {
        super(handler);
        this.books = books;
        this.notifyDone = notifyDone;
    }

    @Override
    public void run() {
        long current = System.currentTimeMillis();
        LOG.I("LOG","---------Thread Local File Add 2 Shelf---------------");
        Message msg = handler.obtainMessage();
        msg.arg1 = 5;
        msg.obj = APP.getString(R.string.tip_add_book);
        msg.what = 809;
        handler.sendMessage(msg);
        LocalBookAnalyzer analyzer = new LocalBookAnalyzer();
        // A null or empty list still posts 805, with a count of 0.
        if (books != null && books.size() > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                // Cancellation is checked before each item, so books already added stay added and
                // are still counted in 805.
                if (cancelled)
                    break;
                LocalFileItem item = books.get(i);
                if (item != null && item.checked) {
                    // Only a successful analysis is counted; failed items stay checked.
                    if (analyzer.analyzeBook(item, false,false)) {
                        item.checked = false;
                        item.hasCover = true;
                        count++;
                    }
                }
            }
        }
        LOG.I("LOG","---------Thread Local File Add 2 Shelf-  end --" + String.valueOf(System.currentTimeMillis()-current));

        Message msg2 = handler.obtainMessage();
        msg2.what = 805;
        msg2.arg1 = count;
        handler.sendMessage(msg2);

        if(notifyDone){
            // Sent through APP rather than the task's own handler, with obj set to 0.
            Message msg3 = new Message();
            msg3.what = 3002;
            msg3.obj = 0;
            APP.sendMessage(msg3);
        }
    }
}
