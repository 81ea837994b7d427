/*
 * Opens the plugin book-comment editor page for a topic, using the JSON that
 * ZyEditorHelper.handleEditTopicJs receives. It copies fields of Data into a Bundle and adds the
 * entrance ENTRANCE_TOPIC and a 2000-character limit. It then opens the page for a result over the
 * current activity.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import org.json.JSONObject;

final class OpenTopicEditorTask implements Runnable {

    OpenTopicEditorTask(JSONObject jObj) {
        this.jObj = jObj;
    }

    @Override
    public void run() {
        try {
            JSONObject jData = jObj.optJSONObject("Data");
            String strCircleId = jData.optString("circleId");
            String strTopicId = jData.optString("topicId");
            boolean needUpdateImg = jData.optBoolean("caUpImg");
            String strNoImgToast = jData.optString("upImgToast");
            String strActivityID = jData.optString("activityId");//活动id
            String strActivityName = jData.optString("activityDesc");//活动desc
            // The whole Data object is also parsed with fastjson into ParserResultInfo and handed
            // to the page as a Parcelable.
            ParserResultInfo parserResultInfo = JSON.parseObject(jData.toString(), ParserResultInfo.class);
            String strActivityUrl = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/BookCommentFragmentNew";
            Bundle bundle = new Bundle();
            bundle.putInt("supportEntrance", ZyEditorHelper.ENTRANCE_TOPIC);
            bundle.putInt("maxCount", 2000);
            bundle.putString("circleId", strCircleId);
            bundle.putString("topicId", strTopicId);
            bundle.putBoolean("caUpImg", needUpdateImg);
            bundle.putString("upImgToast", strNoImgToast);
            bundle.putParcelable("parserResultInfo", parserResultInfo);
            bundle.putString("activityId",strActivityID);
            bundle.putString("activityDesc",strActivityName);
            // Results return to the current activity under request code 8456; any exception, such
            // as a missing Data object, ends the task with no page opened.
            PageRouter.openUrlForResult(APP.getCurrActivity(), strActivityUrl, bundle, 8456, true);
        } catch (Exception e) {

        }
    }

    final JSONObject jObj;
}
