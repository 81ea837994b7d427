/*
 * Runs on the main looper and passes one Umeng message's custom payload and raw JSON to
 * PushHelper.onPushReceived. It does so only when the "EnablePlatformPush" setting equals
 * "youmeng" in any letter case; an unset setting counts as "youmeng".
 */
package com.torbedor.iReader.thirdplatform.push;

import com.umeng.message.entity.UMessage;
import com.torbedor.iReader.DB.SPHelper;

class PushMessageTask implements Runnable {
	
	final UmengPushHandler outer;
	 final UMessage msg;

    PushMessageTask(UmengPushHandler outer, UMessage msg) {
        this.outer = outer;
        this.msg = msg;
    }
	
	@Override
    public void run() {
		if(SPHelper.getInstance().getString("EnablePlatformPush", "youmeng").equalsIgnoreCase("youmeng")){
			 // 收到push消息
	        PushHelper.onPushReceived(msg.custom, msg.getRaw().toString());	
		}
	}
	
}
