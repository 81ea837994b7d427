/*
 * Relays the outcome of a third-party platform login request to the owning PlatformLogin's
 * AuthListener. The branch taken depends on login.isCancelled(). One branch reports onError. The
 * other parses the response through the login and reports the boolean result with its error code,
 * or false with -1 after a network error.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.NetCallback;

class PlatformCallback implements NetCallback {

	final PlatformLogin login;
	
	PlatformCallback(PlatformLogin login) {
		this.login = login;
	}
	
	@Override
	public void onResult(int event, final Object obj) {
		// 5: 请求完成, 0: 请求出错
		switch (event) {
		case 5:
		{
			if(!login.isCancelled()) {
				if(login.listener != null) {
					login.listener.onError();
				}
				
			} else {
				final String ret = (String) obj;
				boolean result = login.parseLoginResponse(ret);
				
				LOG.I("LOG", "Ret:" + result + " mErrorno:" + login.errorCode);
				if(login.listener != null) {
					login.listener.onResult(result, login.errorCode);
				}
			}
			break;
		}
		case 0:
		{
			LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---" );
			if(!login.isCancelled()) {
			    if(login.listener != null) {
			        login.listener.onError();
			    }
			} else {
				if(login.listener != null) {
					login.listener.onResult(false, -1);
				}
			}
			
			break;
		}
		}
	}

}
