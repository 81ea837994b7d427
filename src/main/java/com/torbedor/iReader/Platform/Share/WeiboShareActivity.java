/*
 * Receives share text and an image path in the launching intent's extras, sends them to the Weibo
 * client through the Weibo SDK, and reports the result code to Share. Without extras the activity
 * finishes at once. onNewIntent delivers the client's reply to onResponse, which forwards errCode
 * and finishes. onResume finishes the activity on any resume after the first one that arrives
 * without a new intent.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

/** 微博分享页面
 */
public class WeiboShareActivity extends Activity implements IWeiboHandler.Response
{
	private IWeiboShareAPI weiboApi = null;
	
	private String status; // 分享文字
	
	private String picPath; // 分享图片路径
	
	private long launchTime;
	
	private boolean firstLaunch = true;
	
	/**
	 * Set once a reply intent arrives; onResume uses it to decide whether to stay open.
	 */
	private boolean newIntentReceived = false;
	
	/**
	 * False until the first onResume, which follows onCreate sending the request.
	 */
	private boolean resumed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			// Without extras there is nothing to share, and weiboApi stays null.
			finish();
			return;
		}
		
		// 创建微博 SDK 接口实例
		weiboApi = WeiboShareSDK.createWeiboAPI(this, ThirdAuthManager.getAppKey(this, "weibo"));
		// 注册到新浪微博
		weiboApi.registerApp();
		
		// Missing "status" or "pic" extras become "", which shareContent treats as no text or no
		// image.
		status = bundle.getString("status", "");
		picPath = bundle.getString("pic", "");
		
		shareContent(status, picPath);
		
		firstLaunch = false;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		weiboApi.handleWeiboResponse(intent, this);
		
		newIntentReceived = true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A second resume without a reply intent means the user returned from Weibo without a
		// response, so the activity closes.
		if (resumed)
		{
			if (!newIntentReceived)
			{
				finish();
			}
		}
		else
		{
			resumed = true;
		}
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void shareContent(String status, String picPath)
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (!TextUtils.isEmpty(status))
		{
			weiboMessage.textObject = createTextObject(status);
		}
		
		if (!TextUtils.isEmpty(picPath))
		{
			weiboMessage.imageObject = createImageObject(picPath);
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id for this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		weiboApi.sendRequest(this, request);
	}
	
	private TextObject createTextObject(String status)
	{
		TextObject textObject = new TextObject();
		textObject.text = status;
		return textObject;
	}
	
	private ImageObject createImageObject(String picPath)
	{
		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = picPath;

		return imageObject;
	}
	
	@Override
	public void onResponse(BaseResponse baseResp)
	{
		if (baseResp != null)
		{
			Share.getInstance().onShareWeiboCallback(baseResp.errCode);
		}
		
		// Finishes whether or not a response object was given; errCode is passed on only when
		// baseResp is non-null.
		finish();
	}
}
