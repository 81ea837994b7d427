/*
 * Stores an app key, a page name, a sequence number and a creation time, and serializes them with
 * an event string into a JSON object with short keys.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.net.ServerTime;

import org.json.JSONObject;

public class EventRecord {
	protected String appKey;
	protected String pageName;
	protected int sequenceNumber;
	protected long timestamp;

	public EventRecord(String appkey, String pagename) {
		this.appKey = appkey;
		this.pageName = pagename;
		// The timestamp is the local epoch milliseconds plus ServerTime.serverDateLen.
		this.timestamp = System.currentTimeMillis() + ServerTime.serverDateLen;
	}

	public String toJson(String event) {
		// If building the JSON throws, the empty string is returned.
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("s", event);
			json.put("sn", sequenceNumber);
			json.put("a", appKey);
			json.put("p", pageName);
			json.put("d", timestamp);
			ret = json.toString();
		} catch (Exception e) {
		}
		return ret;
	}
}
