/*
 * Receives the list of file names a client is about to send. execute reads the request body,
 * parses it as a JSON array of strings, and broadcasts the list with the sender's address from the
 * main thread. The response always carries the base success code and message, whatever the list
 * contains.
 */
package com.torbedor.iReader.wifi.action;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;

import wifi.server.HttpSession;
import wifi.server.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class UploadSendList extends AbsAction {

    public static final String TAG = "UploadSendList";

    @Override
    public JsonResult execute(String uri, HttpSession session) throws Exception {

        long readStart = System.currentTimeMillis();
        String content = session.getResponder().getBody();
        // Logs how long reading the body took, in milliseconds.
        LOG.I(TAG, "read " + (System.currentTimeMillis() - readStart));

        String address = session.getSocket().getInetAddress().toString();
        List<String> fileNames = JSON.parseArray(content, String.class);
        notifyList(address, (ArrayList<String>) fileNames);

        JsonResult jsonResult = new JsonResult();
        jsonResult.code = code;
        jsonResult.msg = message;

        return jsonResult;
    }

    /**
     * Goes through the main-thread handler so ACTION_WIFI_RECEIVE_FILELIST is sent from the UI
     * thread, not the request thread.
     */
    private void notifyList(final String device, final ArrayList<String> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILELIST");
                intent.putExtra("device", device);
                intent.putStringArrayListExtra("list", list);
                ActionManager.sendBroadcast(intent);
            }
        });
    }
}
