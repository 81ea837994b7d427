/*
 * Holds the string keys shared by the behavior package, builds time-based identifiers and joins
 * key parts with underscores.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Random;

public class BehaviorUtils {

	public final static String uploadUrlKey = "uploadUrl";
	public final static String messageSizeKey = "messageSize";
	public final static String reserveDaysKey = "reserveDays";
	public final static String networkTypeKey = "networkType";
	public final static String uploadTimeKey = "uploadTime";

	public final static String masterKey = "master";
	public final static String slaveKey = "slave";

	public final static String dataPointsKey = "dataPoints";
	public final static String staticDataKey = "staticData";
	public final static String logsDataKey = "logsData";

	@SuppressLint("DefaultLocale")
	static String generateId() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int mn = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		int r = new Random(System.currentTimeMillis()).nextInt();
		// Taking the absolute value modulo 1000000 keeps the random suffix to six digits, and %06d
		// pads it with leading zeros.
		int t = (Math.abs(r)) % 1000000;
		// Two-digit year, month, day, hour, minute and second, followed by six digits, give an
		// 18-character id; for example, t=42 ends it with 000042.
		return String.format("%02d%02d%02d%02d%02d%02d%06d", y % 100, m, d, h, mn, s, t);
	}

	/**
	 * Joins loc and type with no separator, then adds an underscore and sub, so ("a","b","c")
	 * gives "ab_c".
	 */
	static String joinKeys(String loc, String type, String sub) {
		return loc + type + "_" + sub;
	}

	static String joinKeys(String loc, String type, String sub, String event) {
		return loc + type + "_" + sub + "_" + event;
	}
}
