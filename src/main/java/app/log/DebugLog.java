/*
 * Writes tagged messages to the Android log and to a file on external storage, but only after
 * setEnabled(true). The first message opens the file and deletes any earlier copy, so each process
 * starts a fresh file. error, info and warn follow the same path and differ only in the Log level
 * and the label written to the file.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class DebugLog {

	private static boolean initialized = false;
	static RandomAccessFile logFile;
	private static boolean enabled = false;
	
	/**
	 * The initialized flag makes the body run once per process. If opening fails, logFile stays
	 * null and later messages go only to the Android log.
	 */
	public static void openLogFile() {
		if (!initialized) {
			initialized = true;
			File logFileObj = new File("/mnt/sdcard/vlog.txt");
			if (logFileObj.exists()) {
				logFileObj.delete();
			}
			try {
				logFile = new RandomAccessFile(logFileObj.getAbsolutePath(), "rws");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setEnabled(boolean flag){
		enabled=flag;
	}
	

	/**
	 * Synchronized so lines from different threads do not interleave. Each write seeks to the end
	 * first because the file is random-access.
	 */
	public static synchronized void error(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "Null";
		}
		DebugLog.openLogFile();
		Log.e(tag, msg);
		String str = timestamp();
		try {
			if (DebugLog.logFile != null) {
				DebugLog.logFile.seek(DebugLog.logFile.length());
				DebugLog.logFile.write((str + "/err:" + tag + "\t" + msg + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void info(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "Null";
		}
		DebugLog.openLogFile();
		Log.v(tag, msg);
		String str = timestamp();
		try {
			if (DebugLog.logFile != null) {
				DebugLog.logFile.seek(DebugLog.logFile.length());
				DebugLog.logFile.write((str + "/info:" + tag + "\t" + msg + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void warn(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "Null";
		}
		DebugLog.openLogFile();
		Log.w(tag, msg);
		String str = timestamp();
		try {
			if (DebugLog.logFile != null) {
				DebugLog.logFile.seek(DebugLog.logFile.length());
				DebugLog.logFile.write((str + "/warn:" + tag + "\t" + msg + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats month, day and 12-hour time, for example 0315 01:05:09.
	 */
	private static String timestamp() {
		return new SimpleDateFormat("MMdd hh:mm:ss").format(new Date(System.currentTimeMillis()));
	}
}
