/*
 * Bridges network events to AuthCodeFetcher: event 5 parses the string response and then releases
 * the waiting fetcher, while event 0 only releases it.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class AuthCallback implements NetCallback {
	final AuthCodeFetcher fetcher;
	
	AuthCallback(AuthCodeFetcher fetcher) {
		this.fetcher = fetcher;
	}
	
	@Override
	public void onResult(int method, Object object) {
		// 5: 请求完成, 0: 请求出错
		switch (method) {
		case 5:
			String ret = (String) object;
			fetcher.parseResponse(ret);
			
			fetcher.notifyDone();
			break;
		case 0:
			fetcher.notifyDone();
			break;
		}
	}
}
