/*
 * Interprets the server reply to a chapter-package order after FeeTask has stored it in response,
 * and replaces FeeTask's plain complete(). The mode given at construction selects one of two reply
 * formats. On success, observers get true together with a ChapPackFeeInfo. Every rejected or
 * unparsable reply goes to fail(). A mode other than 1, 2 or 3 leaves the task neither completed
 * nor failed.
 */
package app.eltetro;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.STR;

import org.json.JSONObject;

/*
 * 章节包订购结果处理
 */
final class ChapPackFeeTask extends FeeTask {

    /**
     * Reply format selector: 2 or 3 expect a Result/Data envelope, and 1 expects a code/body
     * object.
     */
    private int mode;
    /**
     * Caller-supplied info. Mode 1 fills in its file name, URL and last chapter id before handing
     * it to observers.
     */
    private ChapPackFeeInfo feeInfo;

    public ChapPackFeeTask(String taskTag, int mode, ChapPackFeeInfo feeInfo) {
        super(taskTag);
        this.mode = mode;
        this.feeInfo = feeInfo;
    }

    @Override
    public final String getTaskKey() {
        // The prefix keeps these keys apart from a plain FeeTask built on the same URL.
        return "ChapPackFeeTask_" + super.getTaskKey();
    }

    @Override
    protected int getTaskType() {
        return super.getTaskType();
    }

    @Override
    public void complete() {
        try {
            if (mode == 3 || mode == 2) {
                JSONObject jsonObject = new JSONObject(response);

                String mResult = jsonObject.optString("Result");
                String mData = jsonObject.optString("Data");

                // 返回错误
                if (STR.isEmpty(mResult) || STR.isEmpty(mData) || !mResult.equalsIgnoreCase("chapPackDownload")) {
                    fail();
                    return;
                }

                JSONObject DataObj = new JSONObject(mData);
                JSONObject chargingObj = DataObj.optJSONObject("Charging");

                //不支持的返回码
                if (chargingObj != null) {
                    // A missing status reads as -1000, so it fails like any code other than 0 or
                    // -1.
                    int code = chargingObj.optInt("status", -1000);
                    if (0 != code && -1 != code) {
                        fail();
                        return;
                    }
                } else {
                    fail();
                    return;
                }
                APP.showToast(DownloadMessages.ORDER_SUCCESS);
                // 订阅成功
                APP.sendEmptyMessage(601);
                String DownLoadInfo = DataObj.optString("DownLoadInfo");
                if (!STR.isEmpty(DownLoadInfo)) {
                    // fastjson parses this into a new object, so the constructor's feeInfo is not
                    // used in this branch.
                    ChapPackFeeInfo info = JSON.parseObject(DownLoadInfo, ChapPackFeeInfo.class);
                    setChanged();
                    notifyObservers(true, info);
                } else {
                    fail();
                    return;
                }
            } else if (mode == 1) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code", -1);
                JSONObject jsonBody = jsonObject.optJSONObject("body");
                // A missing body makes this line throw, and the catch below turns that into
                // fail().
                int maxChapId = jsonBody.optInt("maxChapId", 0);
                String fileName = jsonBody.optString("fileName", "");
                int type = jsonBody.optInt("type", -1);
                String downUrl = jsonBody.optString("downUrl");
                // A missing type defaults to -1, which is non-zero and passes this check. Only an
                // explicit type of 0 is rejected.
                if (code == 0 && type != 0) {//code=0代表成功
                    feeInfo.bookName = fileName;
                    feeInfo.downloadURL = downUrl;
                    feeInfo.endIndex = maxChapId;
                    setChanged();
                    notifyObservers(true, feeInfo);
                } else {
                    fail();
                }
            }
        } catch (Exception e) {
            // Any exception, whether from JSON parsing or a missing object, is reported to the
            // crash handler and then fails the task.
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
            fail();
        }
    }
}
