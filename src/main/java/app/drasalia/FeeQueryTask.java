/*
 * Runs one fee query for a DownloadTask. It first tries to answer from a locally stored asset;
 * otherwise it posts a request whose reply comes back through FeeQueryListener into
 * handleFeeResponse. That method parses the body and, depending on fee status and task action,
 * stores and posts the asset, cancels, falls back to a stored asset, sends the user to login, or
 * fetches an order page through requestOrderUrl, whose reply goes to FeeUrlListener. Outcomes are
 * posted to DrasaLiaHelper under the task's key.
 */
package app.drasalia;

import android.text.TextUtils;

import app.fee.AssetSaveManager;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.DrasaLiaBean;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取试听此，付费信息
 */
public class FeeQueryTask implements Runnable {

    public static final String FROM_BATCH = "batch";

    public static final String FROM_SINGLE = "single";


    public static final int STATUS_OK = 0;

    public static final int STATUS_FAILED = 1;


    public static final int AUTO_BUY_NO = 0;

    public static final int AUTO_BUY_YES = 1;


    public static final int STATE_ONE = 1;

    DownloadTask task;

    public FeeQueryTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A null or already cancelled task returns without posting anything.
        if (task == null || task.cancelled) {
            return;
        }
        // Single tasks other than buy, SEVEN and NINE first look up the stored asset for (albumId,
        // first audio id). A valid one is reported at once and no request is sent.
        if (!task.isBatch && !(task.action == DownloadTask.TYPE_BUY || task.action == DownloadTask.TYPE_SEVEN || task.action == DownloadTask.TYPE_NINE)) {
            AlbumAssetBean asset = DownloadTaskRepository.getInstance().getFileManagerByType(task.reqType).getAsset(task.albumId, task.getAudioId());
            if (asset != null && asset.isValid()) {
                DrasaLiaHelper.getInstance().notifyFeeSuccess(task.key, asset.mUrl, asset.mToken, asset.mTokenType, false, null, asset.mQuality);
                return;
            }
        }
        CacheHttpChannel http = new CacheHttpChannel();
        http.setEventListener(new FeeQueryListener(this));
        //是否开启自动购买
        int autoBuy = AssetSaveManager.isBookAutoOrder(task.albumId) ? 1 : 0;
        //缓存模式不开启自动购买
        if (task.action == DownloadTask.TYPE_CACHE) {
            autoBuy = 0;
        }
        // The action parameter carries the task key, such as "7_3_play", not the numeric code.
        // fromType is "batch" for batches; otherwise it is the task's source, or "single" when the
        // source is empty.
        StringBuilder url = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_BATCH_FEE))
                .append("&reqType=").append(task.reqType)
                .append("&id=").append(task.albumId)
                .append("&action=").append(task.key)
                .append("&fromType=").append(task.isBatch ? FeeQueryTask.FROM_BATCH : (TextUtils.isEmpty(task.source) ? FeeQueryTask.FROM_SINGLE : task.source))
                .append("&plug=").append(PluginManager.getBookStoreVersion());
        // Cache tasks send no autoBuy parameter; for other tasks it is 1 when the album is set to
        // auto-order.
        if (task.action != DownloadTask.TYPE_CACHE) {
            url.append("&autoBuy=").append(autoBuy);
        }
        // The POST body holds the audio ids and, for single tasks, signed device and account
        // fields; quality is always 0 here.
        byte[] params = FeeUrlBuilder.buildUrlParams(task.reqType, task.albumId, task.audioIds, task.isBatch, 0).getBytes();
        http.postSync(url.toString(), params);
    }

    /**
     * Called from FeeQueryListener on a successful response. A JSONCodeException leads to a
     * stored-asset fallback, a login jump or a cancel; a JSONException posts a failure.
     */
    void handleFeeResponse(DownloadTask task, String response) {
        try {
            DrasaLiaBean fee = PluginRely.jsonToObject(response, DrasaLiaBean.class);
            if (fee != null && task != null) {
                // isPreview is set before the cancel check, so it is updated even for a cancelled
                // task.
                task.isPreview = "Y".equals(fee.isPreview);
            }
            //请求取消
            if (task.cancelled) {
                return;
            }
            //处理缓存信息
            if (task.callback instanceof FeeActionCallback) {
                // For TYPE_SEVEN with a FeeActionCallback, the callback can take the fee itself;
                // acceptFee returning true ends handling. Otherwise a valid stored asset is posted
                // as success with its stored status.
                if (task.action == DownloadTask.TYPE_SEVEN) {
                    if (((FeeActionCallback) task.callback).acceptFee(fee)) {
                        return;
                    }
                    AlbumAssetBean assetBean = DownloadTaskRepository.getInstance().getFileManagerByType(task.reqType).getAsset(task.albumId, task.getAudioId());
                    if (assetBean != null && assetBean.isValid()) {
                        DrasaLiaHelper.getInstance().postSuccess(task.key, assetBean.mUrl, assetBean.mToken, assetBean.mTokenType, false, null, true, assetBean.mStatus, assetBean.mQuality);
                        return;
                    }
                }
            }
            //需要购买单个的url
            if (fee.mStatus == 3) {
                if (task.action == DownloadTask.TYPE_PLAY_PREVIEW || task.action == DownloadTask.TYPE_NINE || task.action == DownloadTask.TYPE_SIX) {
                    DrasaLiaHelper.getInstance().postCancel(task.key);
                } else {
                    requestOrderUrl(task, fee);
                }
                return;

            }
            // Buy tasks are recognised by the "buy" name inside the key. They report success with
            // an empty URL, token and token type.
            if (task.key.contains("buy")) {
                DrasaLiaHelper.getInstance().notifyFeeSuccess(task.key, "", "", "", true, null, fee.mDownloadInfo.isHighQuality);
                return;
            }
            AlbumAssetBean assetBean = new AlbumAssetBean();
            assetBean.mAlbumId = task.albumId;
            assetBean.mAudioId = task.getAudioId();
            assetBean.mType = task.reqType;
            assetBean.mToken = fee.mDownloadInfo.mToken;
            assetBean.mUrl = fee.mDownloadInfo.mDownloadUrl;
            assetBean.mQuality = fee.mDownloadInfo.isHighQuality;
            assetBean.mStatus = fee.mStatus;
            assetBean.mTokenType = fee.mDownloadInfo.mType;
            // Batch results are passed on without validation or storage. A single result must be
            // valid, is saved so a later run can answer from the stored asset, and is then posted.
            if (task.isBatch) {
                DrasaLiaHelper.getInstance().notifyFeeSuccess(task.key, fee.mDownloadInfo.mDownloadUrl, fee.mDownloadInfo.mToken, assetBean.mTokenType, false, null, assetBean.mQuality);
            } else {
                if (!assetBean.isValid()) {
                    DrasaLiaHelper.getInstance().postFailure(task.key, new Exception("数据缺失关键属性"));
                    return;
                }
                DownloadTaskRepository.getInstance().getFileManagerByType(task.reqType).addAsset(assetBean);
                DrasaLiaHelper.getInstance().postSuccess(task.key, fee.mDownloadInfo.mDownloadUrl, fee.mDownloadInfo.mToken, assetBean.mTokenType, false, null, false, assetBean.mStatus, assetBean.mQuality);
            }
        } catch (JSONCodeException e) {
            //处理缓存信息
            if (task.callback instanceof FeeActionCallback) {
                if (task.action == DownloadTask.TYPE_SEVEN) {
                    // Builds a status-3 fee from the raw JSON body's preview fields so the
                    // TYPE_SEVEN callback can still decide. If the body is missing, the exception
                    // is caught and the fields keep their defaults.
                    DrasaLiaBean fee = new DrasaLiaBean();
                    fee.mStatus = 3;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.optJSONObject("body");
                        fee.preAudioUrl = body.optString("preAudioUrl");
                        fee.isPreview = body.optString("isPreview");
                        fee.audioDuration = body.optInt("audioDuration");
                        fee.preAudioDuration = body.optInt("preAudioDuration");
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                    if (((FeeActionCallback) task.callback).acceptFee(fee)) {
                        return;
                    }
                    AlbumAssetBean assetBean = DownloadTaskRepository.getInstance().getFileManagerByType(task.reqType).getAsset(task.albumId, task.getAudioId());
                    if (assetBean != null && assetBean.isValid()) {
                        DrasaLiaHelper.getInstance().notifyFeeSuccess(task.key, assetBean.mUrl, assetBean.mToken, assetBean.mTokenType, false, null, assetBean.mQuality);
                        return;
                    }
                }
            }
            e.printStackTrace();
            // Server code 50000 sends tasks other than preview, NINE and SIX to login; every other
            // case is cancelled.
            if (e.mCode == 50000 && task.action != DownloadTask.TYPE_PLAY_PREVIEW && task.action != DownloadTask.TYPE_NINE && task.action != DownloadTask.TYPE_SIX) {
                DrasaLiaHelper.getInstance().postJumpLogin(task);

            } else {
                DrasaLiaHelper.getInstance().postCancel(task.key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DrasaLiaHelper.getInstance().postFailure(task.key, e);
        }
    }


    /**
     * 去订购，订单页url
     */
    private void requestOrderUrl(DownloadTask task, DrasaLiaBean fee) {
        // The order URL comes from the fee response and is added without a signature.
        // FeeUrlListener gets both the URL and the response.
        String url = URL.appendURLParamNoSign(fee.mOrderInfo.mUrl);
        CacheHttpChannel http = new CacheHttpChannel();
        http.setEventListener(new FeeUrlListener(this, task, url));
        http.getSync(url);
    }
}
