/*
 * Receives Umeng pass-through messages through a single shared instance. Each message is posted to
 * the main looper as a PushMessageTask, so PushHelper's parsing and dispatch run on the UI thread
 * whatever thread the SDK calls from.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟PUSH接收处理类
 */
public class UmengPushHandler extends UmengMessageHandler {
    private static UmengPushHandler INSTANCE = new UmengPushHandler();
    
    private UmengPushHandler(){};
    
    public static UmengPushHandler getInstance(){
    	return INSTANCE;
    }

    /**
     * 接收透传消息时调用
     */
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        // A new Handler bound to the main looper is created for every message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PushMessageTask(this, msg));
    }

}
