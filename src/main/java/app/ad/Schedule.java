/*
 * Groups a placement's lifecycle date ranges, its daily time windows and a daytimes count, all
 * read from one JSON object. AdPlacement uses the ranges and windows to decide whether it is
 * currently showable.
 */
package app.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule {
    static final String KEY_DAILY = "daily";
    static final String KEY_DAYTIMES = "daytimes";
    static final String KEY_LIFECYCLE = "lifecycle";
    private List<TimeWindow> dailyWindows;
    private int dayTimes;
    private List<DateRange> lifecycleRanges;

    /**
     * Empty lists keep the getters non-null; parse either returns null or replaces both lists.
     */
    private Schedule() {
        this.lifecycleRanges = new ArrayList<>();
        this.dailyWindows = new ArrayList<>();
    }

    /**
     * Returns null when either array or the daytimes integer is missing, or when no lifecycle
     * range or no daily window survives parsing. Invalid items are skipped one by one. An array
     * item that is not an object throws, which makes the whole schedule null.
     */
    static Schedule parse(JSONObject jsonSchedul) {
        Schedule schedul = null;
        if (jsonSchedul != null) {
            schedul = new Schedule();
            try {
                JSONArray jsonLifecycles = jsonSchedul.getJSONArray(KEY_LIFECYCLE);
                JSONArray jsonDailies = jsonSchedul.getJSONArray(KEY_DAILY);
                List<DateRange> ranges = new ArrayList<>();
                DateRange range = null;
                for (int i = 0; i < jsonLifecycles.length(); i++) {
                    JSONObject lifecycle = jsonLifecycles.getJSONObject(i);
                    if (lifecycle != null) {
                        range = DateRange.parse(lifecycle);
                        if (range != null) {
                            ranges.add(range);
                        }
                    }
                }
                List<TimeWindow> timeWindows = new ArrayList<>();
                TimeWindow timeWindow = null;
                for (int i = 0; i < jsonDailies.length(); i++) {
                    JSONObject daily = jsonDailies.getJSONObject(i);
                    if (daily != null) {
                        timeWindow = TimeWindow.parse(daily);
                        if (timeWindow != null) {
                            timeWindows.add(timeWindow);
                        }
                    }
                }
                if (ranges.isEmpty() || timeWindows.isEmpty()) {
                    schedul = null;
                } else {
                    schedul.dailyWindows = timeWindows;
                    schedul.lifecycleRanges = ranges;
                    // Read last, so a missing daytimes key is noticed only after both lists have
                    // parsed, and it still makes the result null.
                    schedul.dayTimes = jsonSchedul.getInt(KEY_DAYTIMES);
                }
            } catch (Throwable th) {
                schedul = null;
                th.printStackTrace();
            }
        }
        return schedul;
    }

    public List<TimeWindow> getDailyWindows() {
        return this.dailyWindows;
    }

    public List<DateRange> getLifecycleRanges() {
        return this.lifecycleRanges;
    }

    public int getDayTimes() {
        return this.dayTimes;
    }
}
