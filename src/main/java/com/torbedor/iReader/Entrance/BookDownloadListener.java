/*
 * Relays the result of an HTTP fetch started by WeixinIntentHandler: a successful body is parsed
 * as a nested book-info response and downloaded, and a failure shows the failure toast.
 */
package com.torbedor.iReader.Entrance;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class BookDownloadListener implements HttpEventListener {

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object arg) {
        switch (eventType) {
            case 5: // 下载成功
                if (arg != null)
                    WeixinIntentHandler.parseAndDownload((String)arg, true);
                break;

            case 0: // 下载失败
                WeixinIntentHandler.showDownloadFailed();
                break;
        }
    }
}
