/*
 * Holds a placement's priority order, push type and chance, read from a JSON decision object.
 * parse overrides two cases: push type 2 forces order 0, and push type 1 forces chance 100,
 * whatever the JSON says. isPushEnabled is true only for types 1 and 3.
 */
package app.ad;

import org.json.JSONObject;

public class PushRule {
    static final int TYPE_0 = 0;
    static final int TYPE_1 = 1;
    static final int TYPE_2 = 2;
    static final int TYPE_3 = 3;
    static final String KEY_CHANCE = "chance";
    static final String KEY_ORDER = "order";
    static final String KEY_PUSH_TYPE = "push_type";
    private int order;
    private int pushType;
    private int chance;

    private PushRule() {
    }

    /**
     * All three keys are required, and a missing or non-integer value returns null. Example: type
     * 2, order 7, chance 40 stores order 0 and chance 40.
     */
    static PushRule parse(JSONObject jsonObj) {
        PushRule pushRule = null;
        if (jsonObj != null) {
            pushRule = new PushRule();
            try {
                int type = jsonObj.getInt(KEY_PUSH_TYPE);
                int order = jsonObj.getInt(KEY_ORDER);
                int chance = jsonObj.getInt(KEY_CHANCE);
                pushRule.pushType = type;
                if (type == 2) {
                    order = 0;
                }
                pushRule.order = order;
                if (type == 1) {
                    chance = 100;
                }
                pushRule.chance = chance;
            } catch (Throwable ex) {
                pushRule = null;
            }
        }
        return pushRule;
    }

    public int getOrder() {
        return this.order;
    }

    public int getChance() {
        return this.chance;
    }

    public boolean isPushEnabled() {
        return this.pushType == 1 || this.pushType == 3;
    }
}
