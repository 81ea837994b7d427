/*
 * Confirms a QR code login. Parameters taken from a scanned payload by parseParams are completed
 * with the current account's identity and a signature, then posted. The reply arrives through
 * QrLoginCallback and is turned into a CodeListener code. cancel sets a flag that suppresses every
 * later listener call and toast, but the request itself keeps running.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrLoginManager
{
    /**
     * Supplied by the caller and modified in place: startQrLogin adds four entries to this same
     * map.
     */
    private HashMap<String,String> params;
    private CachingHttpTask httpTask;
    private CodeListener listener;
    private boolean cancelled = false;
    
    private class QrKeys
    {
        static final String KEY_USER_NAME = "user_name";
        static final String KEY_SESSION_ID = "session_id";
        static final String KEY_TIMESTAMP = "timestamp";
        static final String KEY_SIGN = "sign";
    }
    
    public QrLoginManager(HashMap<String,String> params)
    {
        this.params = params;
    }
    
    public void startQrLogin(CodeListener listener)
    {
        this.listener = listener;
        // Empty or missing parameters end here without any listener call, after the listener has
        // already been stored.
        if(params == null || params.isEmpty())
            return;
        
        // 开始二维码登陆流程
        httpTask = new CachingHttpTask(new QrLoginCallback(this));
        params.put(QrKeys.KEY_USER_NAME, Account.getInstance().getUserName());
        params.put(QrKeys.KEY_SESSION_ID, Account.getInstance().getSessionId());
        params.put(QrKeys.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // Signs every entry, including the scanned ones, in sorted key order; the sign entry is
        // added afterwards.
        String sign = Util.getSortedParamStr(params);
        sign = Account.getInstance().signData(sign);
        params.put(QrKeys.KEY_SIGN, sign);
        
        httpTask.postParams(URL.appendURLParam(URL.URL_ACCOUNT_QR_LOGIN), params);
    }
    
    public void cancel()
    {
        cancelled = true;
    }
    
    void handleResponse(String ret)
    {
        // A cancelled manager drops the reply, including the success toast.
        if(cancelled)
            return;
        
        try
        {
            JSONObject jResult = new JSONObject(ret);
            int code = jResult.getInt("code");
            // A nonzero code with valid JSON is reported to the listener as a data error.
            if(code == 0)
            {
                // The toast shows even when no listener is set.
                APP.showToast(DownloadMessages.QR_LOGIN_SUCCESS);
                
                if(listener != null)
                    listener.onCode(CodeListener.CODE_SUCCESS);
            }
            else
            {
                notifyResult(CodeListener.CODE_DATA_ERROR);
            }
        }
        catch(JSONException e)
        {
            notifyResult(CodeListener.CODE_DATA_ERROR);
        }
    }
    
    void notifyResult(int code)
    {
        if(cancelled)
            return;
        
        if(listener != null)
            listener.onCode(code);
    }
    
    /**
     * Expects an object with a keys array and a values object, and copies each listed key from
     * values. A listed key absent from values, or a missing keys or values field, throws
     * JSONException and yields null. Example: keys ["a","b"] with values {"a":"x","b":"y"} gives
     * {a=x, b=y}.
     */
    public static final HashMap<String, String> parseParams(JSONObject object)
    {
        HashMap<String, String> ret = null;
        try
        {
            JSONArray ja = object.getJSONArray("keys");
            JSONObject jvalues = object.getJSONObject("values");
            int size = ja == null ? 0 : ja.length();
            ret = new HashMap<String, String>();
            for (int i = 0; i < size; i++)
            {
                String key = ja.getString(i);
                ret.put(key, jvalues.getString(key));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }
}
