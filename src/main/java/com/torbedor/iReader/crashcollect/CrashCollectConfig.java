package com.torbedor.iReader.crashcollect;

/**
 * The crash collection entry of the remote "master" config: its typeCode, named like the other
 * entries (dataPoints, staticData, txtData, logsData).
 */
public class CrashCollectConfig {
    public static final String CRASH_TYPE_CODE = "crashData";
}
