/*
 * Describes where and when an ad may appear: a numeric position id, an action, a push rule giving
 * priority and chance, and a schedule of date ranges and daily time windows. isInDateRange checks
 * the daily windows and the lifecycle ranges against the clock from SystemUtils. compareOrder
 * ranks placements by push-rule order.
 */
package app.ad;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.util.SystemUtils;

public class AdPlacement implements Comparable<AdPlacement> {
    static final String KEY_ACTION = "action";
    static final String KEY_DECISION = "decision";
    static final String KEY_POS_ID = "pos_id";
    static final String KEY_SCHEDULE = "schedul";
    private ActionInfo action;

    private PushRule rule;
    private Schedule schedule;
    private int posId;

    @Override
    public int compareTo(AdPlacement other) {
        return compareOrder(other);
    }

    private AdPlacement() {
    }

    /**
     * The id is stored as an int, so it is returned as its decimal string for comparison with
     * string position ids.
     */
    public String getPosId() {
        return String.valueOf(this.posId);
    }


    public PushRule getPushRule() {
        return this.rule;
    }

    public ActionInfo getAction() {
        return this.action;
    }

    public Schedule getSchedule() {
        return this.schedule;
    }

    /**
     * Returns null unless pos_id, action, schedul and decision are all present and both the
     * schedule and the push rule parse. The action object is required and ActionInfo.parse returns
     * non-null for any object, so the stored action is non-null.
     */
    static AdPlacement parse(JSONObject jsonPosition) {
        AdPlacement position = null;
        if (jsonPosition != null) {
            try {
                int posId = jsonPosition.getInt(KEY_POS_ID);
                JSONObject action = jsonPosition.getJSONObject(KEY_ACTION);
                JSONObject schedule = jsonPosition.getJSONObject(KEY_SCHEDULE);
                JSONObject decision = jsonPosition.getJSONObject(KEY_DECISION);
                Schedule scheduleRule = Schedule.parse(schedule);
                PushRule pushRule = PushRule.parse(decision);
                ActionInfo actionInfo = ActionInfo.parse(action);
                if (scheduleRule != null && pushRule != null) {
                    position = new AdPlacement();
                    position.posId = posId;
                    position.rule = pushRule;
                    position.schedule = scheduleRule;
                    position.action = actionInfo;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return position;
    }

    /**
     * True only when the current time falls inside a daily window and inside at least one
     * lifecycle range. Null ranges are skipped.
     */
    public boolean isInDateRange() {
        if (this.rule == null || !isInTimeWindow()) {
            return false;
        }
        List<DateRange> ranges = this.schedule.getLifecycleRanges();
        for (DateRange range : ranges) {
            if (range != null && range.isInRange()) {
                return true;
            }
        }
        return false;
    }

    public boolean isInTimeWindow() {
        List<TimeWindow> windows = this.schedule.getDailyWindows();
        // An empty window list places no daily limit.
        if (windows.size() == 0) {
            return true;
        }
        Date currentTime = new Date(SystemUtils.getCurrentTimeMillis());
        for (TimeWindow window : windows) {
            if (window.contains(currentTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPushAllowed() {
        return rule.isPushEnabled();
    }

    public int compareOrder(AdPlacement placement) {
        if (equals(placement)) {
            return 0;
        }
        // Lower order sorts first: orders 1 and 5 give 1 - 5 = -4. The same object compares as 0
        // because equals is not overridden here, so this is reference identity.
        return this.rule.getOrder() - placement.rule.getOrder();
    }
}
