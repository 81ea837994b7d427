/*
 * Holds constants shared across the ad code: broadcast action names, request and map keys, the
 * server endpoint and an encoded public key, preference names, state, priority, retry and result
 * codes, content type codes, and lists of accepted types, day values and schedule versions.
 */
package app.util;

public class AdConstants {
	public static final String UPDATE_SCHEDULE_ACTION = "com.torbedor.ad.update.adschedule";
	public static final String REPORT_LOG_ACTION = "com.torbedor.ad.report.log";
	
	public final static String URL_KEY = "url";
	public final static String TYPE_KEY = "type";
	public final static String DATA_KEY = "data";
	public final static String MAX_RETRY_KEY = "max_retry";

	public static final String OS_KEY = "OS";
	public static final String IMEI_KEY = "IMEI";
	public static final String MAC_KEY = "MAC";
	public static final String MAC1_KEY = "MAC1";
	public static final String ANDROID_ID_KEY = "ANDROIDID";
	public static final String IP_KEY = "IP";
	public static final String UA_KEY = "UA";
	public static final String TS_KEY = "TS";
	
	/**
	 * These equal the Android API levels for Ice Cream Sandwich and KitKat.
	 */
	public static final int SDK_VERSION_ICS = 14;
	public static final int SDK_VERSION_KITKAT = 19;
	
    public static final String SERVER_URL = "http://ads.example/api/internal.do";
    /**
     * Made up of Base64 alphabet characters only, the form Base64Codec.decode accepts.
     */
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYJ09v9yLwHgnRg5rPAa5286v8uh5LTi5IP4bM0WVboiARmeU62fULcluNs+vRw0MaNKakTuSBWEWtCJIwDRtuIsyoVe72rolpDucWVnB6SpLnJDFEbrsGddfCUDTA6D0Q3O3C6g6PMdD4CguZGk5IGWcMYwT4lBhCuJltuZMMTwIDAQAB";
    
    public static final String SHARED_PREFS_NAME = "torbedor_ad";
    public static final String SCHEDULE_KEY = "schedule";

    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_HIGH = 2;
    
    public static final int RETRY_NONE = 0;
    public static final int RETRY_ONCE = 1;
    public static final int RETRY_TWICE = 2;
    
    public static final int DEFAULT_SORT_ORDER = 99;
    
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    
    public static final String SCHEDULE_VERSION_TAG = "6";
    
    /**
     * ImageAdClickListener treats TYPE_NONE as an action with nothing to forward.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ANIMATION = 3;
    public static final int TYPE_VIDEO = 4;
    
    public static final String UPDATED_ACTION = "com.torbedor.ad.schedule.updated";
    public static final String DOWNLOAD_RESOURCE_ACTION = "com.torbedor.ad.download.resource";
    
    /**
     * These three arrays are public, static and not final, so any code can replace or edit them at
     * run time; ALLOWED_TYPES lists only TYPE_NONE and TYPE_IMAGE.
     */
    public static int[] ALLOWED_TYPES = {
        TYPE_NONE,
        TYPE_IMAGE,
    };
    
    public static int[] ALLOWED_DAYS = {
        6,
        29,
    };
    
    /**
     * Built from SCHEDULE_VERSION_TAG, so changing that constant changes the single accepted
     * version too.
     */
    public static String[] ALLOWED_VERSIONS = {
    	SCHEDULE_VERSION_TAG,
    };
}
