/*
 * Image share request that keeps the page URL in pageUrl, separate from the image URL passed to
 * the superclass.
 */
package com.torbedor.iReader.Platform.Share;

public class ShareImageReq extends MessageReqImage {
	public String pageUrl;

	public ShareImageReq(String title, String summary, String message,
			String pos, String zyStatId, String url, String imgUrl) {
		super(title, summary, message, pos, zyStatId, imgUrl);
		pageUrl = url;
	}
	
}
