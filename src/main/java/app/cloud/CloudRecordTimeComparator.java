/*
 * Orders BookSyncInfo records newest first by updateTime: comparing 300 against 100 yields -1, so
 * the 300 record sorts first, and equal times return 0.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.BookSyncInfo;

import java.util.Comparator;

final class CloudRecordTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((BookSyncInfo) lhs, (BookSyncInfo) rhs);
    }

    /**
     * 按更新时间倒序
     */
    public int compareByTime(BookSyncInfo lhs, BookSyncInfo rhs) {
        long ls = lhs.updateTime;
        long rs = rhs.updateTime;
        return ls == rs ? 0 : (ls - rs > 0 ? -1 : 1);
    }
}
