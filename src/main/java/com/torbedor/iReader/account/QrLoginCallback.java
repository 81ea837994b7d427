/*
 * Routes network events of a QR login request to QrLoginManager. Event 5 passes the response text
 * for parsing, event 0 reports CODE_NET_ERROR, and other events are ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class QrLoginCallback implements NetCallback
{
    final QrLoginManager      manager;
    
    QrLoginCallback(QrLoginManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void onResult(int method, Object object)
    {
        // 5: 请求完成, 0: 请求出错
        if (method == 5)
        {
            String ret = (String) object;
            manager.handleResponse(ret);
        }
        else if (method == 0)
        {
            manager.notifyResult(CodeListener.CODE_NET_ERROR);
        }
    }
}
