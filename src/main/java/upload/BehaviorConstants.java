package upload;

/**
 * Topics of the behavior uploads.
 */
public final class BehaviorConstants {
    public static final String ACTION_BEHAVIOR_UPLOAD_STATISTICS = app.upload2.AppTopics.USER_BEHAVIOR;

    /** Topics of the realtime event uploads. */
    public static final class AppTopics {
        public static final String UC_EVENT = app.upload2.AppTopics.REALTIME_EVENT;

        private AppTopics() {
        }
    }

    private BehaviorConstants() {
    }
}
