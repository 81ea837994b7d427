/*
 * Upload task for client data built by ClientDataUtil under the "client" type. On success it
 * stores the current client-data signature in shared preferences; a failed upload does nothing.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

public class ClientDataUploadTask extends EventUploadTask {

    public ClientDataUploadTask() {
        super("client", ClientDataUtil.buildClientDataParams());
    }

    @Override
    protected void handleUploadSuccess() {
        LOG.d("ClientData Upload success");
        //上传成功后把客户端数据签名存入SP
        String sign = ClientDataUtil.getClientDataSign(BEvent.getAppContext());
        SPHelperTemp.getInstance().setString(EventConstants.CLIENT_DATA_SIGN_KEY, sign);
    }

    @Override
    protected void handleUploadFail() {

    }
}
