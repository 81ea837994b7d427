package com.torbedor.iReader.tools;

import com.torbedor.net.ServerTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text and numbers. "Fixed" times are corrected by the server clock offset.
 */
public class DATE {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static long getFixedTimeStamp() {
        return System.currentTimeMillis() + ServerTime.serverDateLen;
    }

    public static String getFixedDateYMD() {
        return getDateYMD(getFixedTimeStamp());
    }

    public static long currDateLong() {
        return System.currentTimeMillis();
    }

    /** Today as the number yyyyMMdd. */
    public static int currDate() {
        return Integer.parseInt(format(System.currentTimeMillis(), "yyyyMMdd"));
    }

    public static String getDateYMD() {
        return getDateYMD(System.currentTimeMillis());
    }

    public static String getDateYMD(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String getDateHM() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    /** The hour of the day without a leading zero. */
    public static String getDateH() {
        return format(System.currentTimeMillis(), "H");
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; 0 when none fits. */
    public static long getDateLong(String date) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(date).getTime();
            } catch (ParseException e) {
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return 0;
    }

    public static long getDayBegin(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDayOfMillis(long a, long b) {
        return getDayBegin(a) == getDayBegin(b);
    }

    /** Days from the second yyyy-MM-dd date to the first. */
    public static int compareYMD(String first, String second) {
        long a = getDateLong(first);
        long b = getDateLong(second);
        return (int) Math.round((getDayBegin(a) - getDayBegin(b)) / (double) DAY_MS);
    }
}
