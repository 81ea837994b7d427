package com.torbedor.iReader.fileDownload;

import org.json.JSONObject;

/**
 * Receives the book download status that DownloadReceiver forwards (handed in by a plug-in).
 */
public interface DownloadListener {

	public void onDownloadStatus(JSONObject status);
}
