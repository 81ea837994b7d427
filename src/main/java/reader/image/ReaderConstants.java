/*
 * Shared timing, layout and cache constants for the danmu lanes, plus small helpers. Durations and
 * delays are in milliseconds, and the lane sizes are converted from dp to pixels when the class
 * loads, so APP.getAppContext() must be ready by then. Helpers build a random lane order, test
 * cache expiry against the clock, and post icon loads to the app's current handler.
 */
package reader.image;

import android.os.Handler;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.CrossfadeCircleDrawable;

import java.util.Random;

public class ReaderConstants {

    public static final long SHORT_DELAY = 4000;
    public static final long LONG_DELAY = 6000;
    /**
     * 4000 / 8 = 500 ms per step of staggered lane start delay.
     */
    public static final long UNIT_DELAY = SHORT_DELAY / 8;
    public static final int SLOT_COUNT = 6;
    public static final float FULL_ANGLE = 360.0f;
    /**
     * Five minutes in milliseconds, used by DanmuManager to pick the cache strategy.
     */
    public static final long CACHE_TIMEOUT = 300000;

    public static final int ITEM_WIDTH = Util.dipToPixel(APP.getAppContext(), 30);
    public static final int ITEM_GAP = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int TOP_MARGIN = Util.dipToPixel(APP.getAppContext(), 14);
    public static final int HEADER_HEIGHT = Util.dipToPixel(APP.getAppContext(), 40);

    public static int[] shuffledIndices(int count) {

        int[] indices = new int[count];
        for (int i = 0; i < count; i++)
            indices[i] = i;
        Random random = new Random();
        // Each slot is swapped with a random slot, so the result is always a permutation of
        // 0..count-1. A count of 0 returns an empty array.
        for (int i = 0; i < count; i++) {
            int swapIndex = random.nextInt(count);
            int temp = indices[i];
            indices[i] = indices[swapIndex];
            indices[swapIndex] = temp;
        }
        return indices;
    }

    public static boolean isExpired(long lastAccessTime, long timeout) {

        // The comparison is strict, so a time exactly at the timeout is still fresh. A stored time
        // of 0 is always expired.
        if (System.currentTimeMillis() > lastAccessTime + timeout) {
            return true;
        }
        return false;
    }

    public static void postIconLoad(CrossfadeCircleDrawable callback, String path) {

        IconLoadTask task = new IconLoadTask(path, callback);
        Handler currHandler = APP.getCurrHandler();
        // The task runs on whichever handler the app reports as current, not on the caller's
        // thread.
        currHandler.post(task);
    }
}
