package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

/**
 * Something sent to the cloud as JSON.
 */
public interface JsonConvertible {
    JSONObject getJSONObject();
}
