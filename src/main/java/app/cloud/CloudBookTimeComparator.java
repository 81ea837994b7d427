/*
 * Orders CloudBook objects newest first by time: times 200 and 100 make compare return -1, so the
 * 200 book sorts first, and equal times give 0.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.CloudBook;

import java.util.Comparator;

final class CloudBookTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((CloudBook) lhs, (CloudBook) rhs);
    }

    /**
     * 按时间倒序
     */
    public int compareByTime(CloudBook lhs, CloudBook rhs) {
        long ls = lhs.time;
        long rs = rhs.time;
        return ls == rs ? 0 : (ls - rs > 0 ? -1 : 1);
    }
}
