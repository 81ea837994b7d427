package upload;

import app.upload2.AppTopics;

/**
 * Topics of the behavior uploads.
 */
public final class BehaviorConstants {
    public static final String ACTION_BEHAVIOR_UPLOAD_STATISTICS = AppTopics.USER_BEHAVIOR;

    private BehaviorConstants() {
    }
}
