/*
 * Receives app-scoped push broadcasts sent by sendNorrevoMessage, parses the content extra into a
 * PushPayload and routes its body: one type goes to MsgCenterManager, another becomes an idea-task
 * dialog. The dialog appears only while the current activity is Activity_BookBrowser_TXT, an
 * account session exists and the never-tip preference is unset, and its display is reported as an
 * exposure event. The dialog's IdeaTaskObtainListener carries the task id and toast text on to the
 * reward request.
 */
package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.IdeaTaskDilaog;

import app.norrevo.PushPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class NorrevoBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "NorrevoBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is the package name plus a fixed suffix, the same one sendNorrevoMessage
        // builds, so broadcasts with other package prefixes are ignored.
        if ((APP.getPackageName() + "norrevo_notify").equals(action)) {

            // Extra "content" carries the payload sent by sendNorrevoMessage.
            PushPayload payload = PushPayload.parse(intent.getStringExtra("content"), true);
            // 过期的通知不处理
            if (payload != null
                    && Util.getServerTimeOrPhoneTime() < payload.endTime + 300000L
                    && payload.action == 1) {
                // Getting here needs a parsed payload with action 1 and a current time below
                // endTime plus 300000. Body type 1 goes to the message center unchanged, type 2 is
                // handled as an idea task, and any other type is dropped.
                if (payload.body.type == 1) {
                    MsgCenterManager.getInstance().handlePushJson(payload.body.data);
                } else if (payload.body.type == 2) {
                    handleIdeaTask(payload.body.data);
                }
            }
        }
    }

    private void handleIdeaTask(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String taskId = jsonObject.optString("itask_id");//任务Id
            final String toastMsg = jsonObject.optString("toast_msg");
            String desc = jsonObject.optString("desc");
            // Without a reading page in front or a logged-in session the task is dropped silently;
            // optString yields empty strings for missing keys, so a payload lacking itask_id still
            // reaches this check.
            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT && Account.getInstance().hasSession()) {
                // The flag defaults to false, so the dialog keeps showing until true is stored
                // under key_idea_task_never_tip.
                boolean hasIdeaTaskTip = SPHelperTemp.getInstance().getBoolean("key_idea_task_never_tip", false);
                if (!hasIdeaTaskTip) {
                    // 弹出提示窗口
                    IdeaTaskDilaog dilaog = new IdeaTaskDilaog(APP.getCurrActivity(), desc, new IdeaTaskObtainListener(this, toastMsg, taskId));
                    dilaog.show();
                    // Exposure is reported right after show with fixed reading-page and window
                    // labels kept as escaped literals; block_id and block_pos are sent empty.
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "reading");
                    params.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                    params.put("cli_res_type", "expose"); //点击元素名称
                    params.put("block_type", "window"); //投放的模块类型
                    params.put("block_name", "\u60f3\u6cd5\u4efb\u52a1\u5f39\u7a97");
                    params.put("block_id", "");
                    params.put("block_pos", "");
                    BEvent.showEvent(params, true, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a system-wide broadcast from the app context; msg must be text that PushPayload.parse
     * accepts, or onReceive drops it.
     */
    public static void sendNorrevoMessage(String msg) {
        Intent intent = new Intent(APP.getPackageName() + "norrevo_notify");
        intent.putExtra("content", msg);
        APP.getAppContext().sendBroadcast(intent);
    }

}
