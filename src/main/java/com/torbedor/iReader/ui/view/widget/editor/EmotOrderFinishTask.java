/*
 * Handles the JSON result of an emoticon pack purchase, which ZyEditorHelper.handleEmotOrderFinish
 * posts. On success it marks the pack owned. If a fee page is on top, it closes that page with
 * RESULT_OK and the fee id, then shows any server message as a toast.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

final class EmotOrderFinishTask implements Runnable {

    EmotOrderFinishTask(JSONObject jObject) {
        this.jObject = jObject;
    }

    @Override
    public void run() {
        int nFeeId = -1;
        try {
            // A missing Data object throws on the next line, and the whole task then ends silently
            // in the catch.
            JSONObject jData = jObject.optJSONObject("Data");
            // Only Code 0 sets the id; for any other code the fee page still closes with
            // RESULT_OK, but INTENT_KEY_EMOT_FEE_ID is -1.
            if (jData.optInt("Code", -1) == 0) {
                nFeeId = jData.optInt("Body");
                EmotPackSyncManager.markOwned(nFeeId);
            }
            if (APP.getCurrActivity() != null &&
                    (APP.getCurrActivity() instanceof ActivityFee
                            || APP.getCurrActivity() instanceof ActivityReFee)) {
                Intent intent = new Intent();
                intent.putExtra(ZyEditorHelper.INTENT_KEY_EMOT_FEE_ID, nFeeId);
                APP.getCurrActivity().setResult(Activity.RESULT_OK, intent);
                APP.getCurrActivity().finish();
            }
            String strMsg = jData.optString("Msg", "");
            if (!StringUtil.isEmpty(strMsg)) {
                APP.showToast(strMsg);
            }
        } catch (Exception e) {

        }
    }

    final JSONObject jObject;
}
