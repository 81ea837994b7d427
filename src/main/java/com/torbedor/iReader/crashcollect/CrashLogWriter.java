package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one crash to its own file in logDir: time, app version, device and the stack trace.
 */
public final class CrashLogWriter {
    /** Set by CrashHandler.init. */
    public static String logDir;
    public static final String logSuffix = ".crash";

    private CrashLogWriter() {
    }

    /** The file written, or null when there is no log folder or it cannot be written. */
    public static File writeLog(Context context, Throwable ex) {
        if (logDir == null || ex == null) {
            return null;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        long now = System.currentTimeMillis();
        StringBuilder log = new StringBuilder();
        log.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)))
                .append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            log.append("version=").append(info.versionName).append('\n');
        } catch (Exception e) {
            log.append("version=unknown\n");
        }
        log.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" sdk=").append(Build.VERSION.SDK_INT).append('\n');
        log.append("thread=").append(Thread.currentThread().getName()).append('\n');
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        log.append(trace);
        File file = new File(dir, "crash_" + now + logSuffix);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(log.toString().getBytes("UTF-8"));
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // nothing more to do
                }
            }
        }
    }
}
