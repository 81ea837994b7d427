package app.upload2;

/**
 * These strings go verbatim into the topic field of each upload's meta, so editing one changes
 * what the receiver gets. Every field except FAILED_SILENT is non-final and can be reassigned at
 * runtime.
 */
public class AppTopics {
	public static final String FAILED_SILENT = "android.ireader.failed.slient";
	/**
	 * Same text as the topic key name in HttpClient.
	 */
	public static String TOPIC = "topic";
	public static String USER_STATIC = "android.ireader.user.static";
	public static String USER_BEHAVIOR = "android.ireader.user.behavior";
	public static String USER_BEHAVIOR_V2 = "android.ireader.user.behaviorv2";
	public static String EXCEPTION = "android.ireader.exception";
	public static String USER_FEEDBACK = "android.ireader.user.feedback";
	public static String NETWORKING_EXCEPTION = "android.ireader.networking.exception";

	public static String TREADER_USER_BEHAVIOR = "android.treader.user.behavior";
	public static String TREADER_EXCEPTION = "android.treader.exception";

	public static String CLICKLOG = "android.ireader.clicklog ";
	public static String LOCALTXT_UPLOAD = "android.ireader.localtxt.upload";

	public static String REALTIME_EVENT = "android.ireader.realtime.event";

	public static String USER_CLICK = "ireader.user.click";
	public static String USER_SHOWN_RT = "ireader.user.shown.rt";
	public static String USER_SHOWN = "ireader.user.shown";
	public static String USER_ALLAPPS = "ireader.user.allapps";
	public static String USER_CLIENTDATA = "android.ireader.user.clientdata";
	public static String USER_EXPERIENCE = "android.ireader.user.experience";

	public static String FAILED = "android.ireader.failed";
	/** Event ids of PluginRely.netEvent, by whether the event is enabled. */
	public static String TOPIC_ENABLED = "android.ireader.netevent.enabled";
	public static String TOPIC_DISABLED = "android.ireader.netevent.disabled";
	public static String READING_PARTY_PLAY = "app.reading_party.play";
}
