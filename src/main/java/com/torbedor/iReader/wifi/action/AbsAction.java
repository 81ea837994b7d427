/*
 * Base for the Wi-Fi server's request actions. Each subclass builds a JsonResult from a request,
 * starting from code 0 and "success", and can post work through a main-thread Handler.
 */
package com.torbedor.iReader.wifi.action;

import android.os.Handler;
import android.os.Looper;

import wifi.server.JsonResult;
import wifi.server.HttpSession;

public abstract class AbsAction {

    protected int code = 0;
    protected String message = "success";
    protected Handler handler;

    public AbsAction(){
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract JsonResult execute(String uri, HttpSession session) throws Exception;

}
