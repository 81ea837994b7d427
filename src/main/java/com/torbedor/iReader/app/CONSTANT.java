package com.torbedor.iReader.app;

/** Preference keys shared by several screens. */
public class CONSTANT {
    /** How often the app has run (kept in SPHelper, counted to 2). */
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
}
