/*
 * Handler that runs a cached HTTP request for each message it receives. The message bundle
 * supplies the url and an isEnd string. The response goes to a WebFragmentHttpListener bound to
 * this handler's fragment and that isEnd value.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.net.CacheHttpChannel;

class WebFragmentHandler extends Handler {
    final WebFragment fragment;

    /**
     * The looper decides which thread runs handleMessage.
     */
    WebFragmentHandler(WebFragment webFragment, Looper looper) {
        super(looper);
        fragment = webFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        CacheHttpChannel httpChannel = new CacheHttpChannel();
        String isEnd = bundle.getString("isEnd");
        String realUrl = bundle.getString("url");
        // The listener is set before the request so it sees the response for this URL.
        httpChannel.setEventListener(new WebFragment.WebFragmentHttpListener(fragment, isEnd));
        httpChannel.requestUrl(realUrl);
    }
}
