/*
 * Models a closed interval of epoch milliseconds, read from start and end day strings and tested
 * against the current time from SystemUtils.
 */
package app.ad;

import org.json.JSONObject;

import app.util.SystemUtils;

public class DateRange {
    static final String KEY_END_DAY = "eday";
    static final String KEY_START_DAY = "sday";
    private long startTime;
    private long endTime;

    public long getStart() {
        return this.startTime;
    }

    public long getEnd() {
        return this.endTime;
    }

    public boolean isInRange() {
        long time = SystemUtils.getCurrentTimeMillis();
        // Both ends are inclusive, so a time equal to the end still counts.
        return time >= this.startTime && time <= this.endTime;
    }

    /**
     * Returns null when either key is missing, when either time parses to 0, or when the start is
     * not strictly before the end. Equal times are rejected.
     */
    static DateRange parse(JSONObject jsonItem) {
        DateRange dateRange = null;
        if (jsonItem != null) {
            try {
                String startDay = jsonItem.getString(KEY_START_DAY);
                String endDay = jsonItem.getString(KEY_END_DAY);
                long startTime = SystemUtils.parseTime(startDay);
                long endTime = SystemUtils.parseTime(endDay);
                if (!(startTime == 0 || endTime == 0 || startTime >= endTime)) {
                    dateRange = new DateRange();
                    dateRange.startTime = startTime;
                    dateRange.endTime = endTime;
                }
            } catch (Throwable ex) {
                dateRange = null;
            }
        }
        return dateRange;
    }
}
