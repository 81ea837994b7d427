/*
 * Base for task records that carry a day. getDateString renders the day as yyyy-MM-dd, or "" for a
 * null date. getDate is the overridable form that subclasses use to change which day string a
 * record reports.
 */
package com.torbedor.iReader.task;

import com.torbedor.iReader.tools.Util;

import java.util.Date;

class DatedRecord {
	protected Date date;

	public DatedRecord() {
	}

	public DatedRecord(Date date) {
		this.date = date;
	}

	public String getDateString() {
		return date == null ? "" : Util.getTimeFormatStr(date, "yyyy-MM-dd");
	}

	public String getDate() {
		return getDateString();
	}
}
