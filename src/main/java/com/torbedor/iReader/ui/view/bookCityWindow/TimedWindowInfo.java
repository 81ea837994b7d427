/*
 * Reads a cached window entry's id, start and end times, URL and size from JSON. Missing keys give
 * id -1, times 0, an empty URL and windSize -1, which overrides the field's initial value of 3.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONObject;

public class TimedWindowInfo {

    public int id;
    public long startTime;
    public long endTime;
    public String url;
    public int windSize = 3;

    public void parse(JSONObject jRoot) {
        try {
            id = jRoot.optInt("id", -1);
            startTime = jRoot.optLong("startTime", 0);
            endTime = jRoot.optLong("endTime", 0);
            url = jRoot.optString("url", "");
            windSize = jRoot.optInt("windSize", -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
