/*
 * Shared keys and settings for event logging: file suffixes, keys for server-supplied and stored
 * values, and mutable static fields that start at their DEFAULT_ values. streamEncrypted chooses
 * between plain and XOR-coded log files for both EventQueue and UcEventManager.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

public class EventConstants {

    // 日志文件
    public static final String LOG_FILE_SUFFIX = ".sjbd";
    public static final String ARCHIVE_SUFFIX = ".iz";

    // 服务器配置
    public static final String UPLOAD_URL_KEY = "uploadUrl";
    public static final String MESSAGE_SIZE_KEY = "messageSize";
    public static final String RESERVE_DAYS_KEY = "reserveDays";
    public static final String NETWORK_TYPE_KEY = "networkType";
    public static final String UPLOAD_TIME_KEY = "uploadTime";
    public static final String UPLOAD_LOG_INTERVAL_KEY = "uploadLogInterval";

    public static final int LOG_VERSION = 20160624;



    //为 true 时日志文件以明文读写，否则做异或加密
    public static boolean streamEncrypted = false;

    // 代码中配置
    public static final String CLIENT_DATA_KEY = "clientData";

    // Session 相关
    public static final String SESSIONS_KEY = "sessions";
    public static final String EVENT_INFO_KEY = "eventInfo";
    public static final String PAGE_INFO_KEY = "pageInfo";
    public static final String SESSION_ID_KEY = "session_id";
    public static final String CLIENT_DATA_SIGN_KEY = "clientdatasign";
    public static final  String IMEI_KEY = "imei_key";
    public static final  String IMEI_COUNT_KEY = "imei_count_key";


    public static final String SINGLE_UPLOAD_SIZE_KEY = "singleuploadsize";
    /**
     * 300 * 1024 = 307200 bytes.
     */
    public static final long DEFAULT_SINGLE_UPLOAD_SIZE = 300 * 1024;
    public static       long singleUploadSize = DEFAULT_SINGLE_UPLOAD_SIZE;

    public static final String UPLOAD_TIMER_MILLIS_KEY = "uploadtimermillis";

    public static final int DEFAULT_MESSAGE_SIZE = 100;
    /**
     * Mutable copy of the default, meant to be changed at run time while the DEFAULT_ constant
     * keeps the start value.
     */
    public static       int messageSize          = DEFAULT_MESSAGE_SIZE;

    /**
     * Lower-case key kept apart from RESERVE_DAYS_KEY; the two strings differ, so they name
     * different entries.
     */
    public static final String RESERVE_DAYS_KEY_ALT = "reservedays";
    public static final int DEFAULT_RESERVE_DAYS = 30;
    public static       int reserveDays         = DEFAULT_RESERVE_DAYS;

    public static final String ALLOW_NETWORK_TYPE_KEY = "allownetworktype";
    /**
     * "-1" marks that no network type has been set.
     */
    public static final String NETWORK_TYPE_UNSET = "-1";
    public static       String networkType        = NETWORK_TYPE_UNSET;

    public static final String UPLOAD_INTERVAL_TIME_KEY = "uploadintervaltime";
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes.
     */
    public static final long DEFAULT_UPLOAD_INTERVAL = 15 * 60 * 1000L;
    public static long uploadIntervalMillis = DEFAULT_UPLOAD_INTERVAL;

    public static final int DEFAULT_NETWORK_TYPE = 1;
}
