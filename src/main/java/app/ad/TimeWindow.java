/*
 * A daily time-of-day window given as "H:MM" start and end strings, tested against a date's hour
 * and minute.
 */
package app.ad;

import java.util.Date;

import org.json.JSONObject;

class TimeWindow {
    static final String KEY_END = "etime";
    static final String KEY_START = "stime";
    public int endHour;
    public int endMinu;
    public int startHour;
    public int startMinu;

    /**
     * A string that does not split into exactly two parts leaves its hour and minute at 0, which
     * is midnight. A non-numeric part throws NumberFormatException, which parse catches.
     */
    private TimeWindow(String stime, String etime) {
        String[] stimes = stime.split(":");
        if (stimes != null && stimes.length == 2) {
            this.startHour = Integer.parseInt(stimes[0]);
            this.startMinu = Integer.parseInt(stimes[1]);
        }
        String[] etimes = etime.split(":");
        if (etimes != null && etimes.length == 2) {
            this.endHour = Integer.parseInt(etimes[0]);
            this.endMinu = Integer.parseInt(etimes[1]);
        }
    }

    static TimeWindow parse(JSONObject timeItem) {
        TimeWindow result = null;
        if (timeItem != null) {
            try {
                String start = timeItem.getString(KEY_START);
                String end = timeItem.getString(KEY_END);
                result = new TimeWindow(start, end);
            } catch (Throwable th) {
                th.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public boolean contains(Date currentTime) {
        int currentMinutes = (currentTime.getHours() * 60) + currentTime.getMinutes();
        int startMinutes = (this.startHour * 60) + this.startMinu;
        int endMinutes = (this.endHour * 60) + this.endMinu;
        // Both ends are inclusive, counted in minutes since midnight. For example, 09:00-17:30
        // spans 540 to 1050, so a time of 17:30 matches.
        return startMinutes <= currentMinutes && endMinutes >= currentMinutes;
    }
}
