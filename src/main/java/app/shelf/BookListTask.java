/*
 * Base for shelf jobs that run on their own thread and report through an Android Handler. The
 * constructor creates the thread, and execute picks the sorter and starts it. Subclasses check
 * cancelled in their loops and add to count. A Thread can start only once, so each instance can be
 * executed a single time.
 */
package app.shelf;

import android.os.Handler;

import app.book.LocalFileItem;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class BookListTask implements Runnable {
    protected Thread thread;
    protected Handler handler;
    protected int sortType;
    public int count = 0;
    protected ArrayList<LocalFileItem> books = null;
    protected Comparator sorter;
    protected boolean cancelled = false;

    public BookListTask(Handler handler) {
        cancelled = false;
        this.handler = handler;
        thread = new Thread(this);
        count = 0;
    }

    public void cancel() {
        // Only sets a flag; the running loop notices it at its next check.
        cancelled = true;
    }

    public void execute(int sortType) {
        cancelled = false;
        this.sortType = sortType;
        setSortType(this.sortType);
        if (thread != null)
            thread.start();
    }

    public void setSortType(int type) {
        this.sortType = type;
        // Types 1, 2 and 3 pick time, name and size order. Any other value keeps the previous
        // sorter, which is null if none was ever set.
        switch (this.sortType) {
            case 1:
                sorter = new LocalFileItem.TimeComparator();
                break;

            case 2:
                sorter = new LocalFileItem.NameComparator();
                break;

            case 3:
                sorter = new LocalFileItem.SizeComparator();
                break;
        }
    }
}
