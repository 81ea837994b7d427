/*
 * Handles the network response for adding a book to the shelf through the cloud download path.
 * Event 0 reports failure for the stored request code. Event 5 parses the string body as JSON,
 * marks its command object as shelf-only and hands that object to the default web bridge handler.
 * Null data on event 5, and any other event, does nothing.
 */
package com.torbedor.iReader.plugin;

import app.download2.BookShelfIntentHelper;
import app.download2.WebJsBridge;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

final class PluginRely$24 implements HttpEventListener {
    final int requestCode;

    PluginRely$24(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch(event) {
            case 0: {
                BookShelfIntentHelper.sendDownloadResult(this.requestCode, false);
                break;
            }
            case 5: {
                if(data != null) {
                    try {
                        JSONObject json = new JSONObject(((String) data));
                        // json now refers to the inner command object, because put returns the
                        // object it was called on, so only that object reaches the handler. A
                        // missing command key throws and is reported as failure.
                        json = json.getJSONObject("command").put("jsonClientAddToBookshelfOnly", true);
                        WebJsBridge.defaultCallbackHandler.handleDownloadDataWithCloud(json, false, false, false);
                    }
                    catch(Exception e) {
                        BookShelfIntentHelper.sendDownloadResult(this.requestCode, false);
                    }
                }

                break;
            }
            default: {
                break;
            }
        }
    }
}
