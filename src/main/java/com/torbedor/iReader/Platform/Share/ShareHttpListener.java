/*
 * Handles HTTP callbacks from the share request made in ShareUtil.requestShareBook. Only event
 * type 5 is acted on: its data is taken as a JSON string and checked for a success code.
 */
package com.torbedor.iReader.Platform.Share;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * 分享书籍请求HTTP回调
 */
final class ShareHttpListener implements HttpEventListener
{
	@Override
	public void onHttpEvent(HttpTask task, int eventType, Object data)
	{
		switch(eventType)
		{
			case 5:
				{
					boolean success = false;
					
					String json = (String) data;
					
					try
					{
						// Counts as success only when the "code" field is the string "0"; a
						// missing field gives "" and a parse failure leaves success false.
						success = "0".equals(new JSONObject(json).optString("code"));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;
				
			default:
				break;
		}
	}
}
