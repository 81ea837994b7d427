/*
 * Handles the pack-list HTTP response. State code 0 reports failure, and any code other than 0 or
 * 5 is ignored. Code 5 decodes the body, parses its list array into packs, deletes stale cached
 * icons and posts a PackListSaveTask.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

import org.json.JSONObject;

final class PackListResponseListener implements HttpEventListener {

    @Override
    public void onHttpEvent(HttpTask task, int stateCode, Object extraInfo) {
        switch (stateCode) {
            case 0:
                EmotPackSyncManager.notifyResult(false);
                break;
            case 5:
                try {
                    // Any exception from decoding or parsing reports failure; a body without a
                    // list array makes optJSONArray return null, and the toString call then throws
                    // into that same path.
                    extraInfo = JsonUtil.decode((String) extraInfo);
                    JSONObject obj = new JSONObject((String) extraInfo);
                    List<EmotPackInfo> arr = JSON.parseArray(obj.optJSONArray("list").toString(),
                            EmotPackInfo.class);
                    EmotPackSyncManager.deleteStaleFiles(arr);
                    PackListSaveTask parseRunnable = new PackListSaveTask(this, arr);
                    IreaderApplication.getInstance().post(parseRunnable);
                } catch (Exception e) {
                    EmotPackSyncManager.notifyResult(false);
                }
                break;
            default:
                break;
        }
    }

}
