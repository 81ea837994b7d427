/*
 * Handles the HTTP response to a playback token request made with a given key and quality. A
 * failed request only shows a toast. A completed one is parsed as JSON holding code, msg and
 * body.token/body.type. Code 0 with a non-empty token posts a TokenSaveTask to the player's
 * handler. Any other result becomes message 412, carrying the book id, chapter id and error text;
 * it goes to the handler if the same book is still playing, and otherwise a task that only reports
 * the chapter stopped is posted instead.
 */
package com.torbedor.iReader.voice.media;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.drasalia.DrasaLiaHelper;

/**
 * 音频播放Token获取事件监听.
 */
class TokenResponseListener implements HttpEventListener {

    final VoicePlayer       player;
    final String        key;
    final int           quality;

    TokenResponseListener(VoicePlayer p, String k, int q) {

        super();
        this.player = p;
        this.key = k;
        this.quality = q;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int evType, Object obj) {
        // 0: 请求失败, 5: 请求完成
        switch (evType) {
            case 0:
                APP.showToast(R.string.drm_alubum_requst_token_fail);
                break;
            case 5:
                doTokenHandling((String) obj);
                break;
            default:
                break;
        }
    }

    void doTokenHandling(String str) {

        // The key is recorded on the player before parsing, so it is set even when the response
        // later turns out to be a failure.
        this.player.playKey = this.key;
        String accessToken = "";
        String tokenType = "";
        int resultCode = 0;
        String msg = "";

        try {
            JSONObject root = new JSONObject(str);
            resultCode = root.optInt("code");
            msg = root.optString("msg");
            // If "body" is missing, the token and its type stay empty.
            JSONObject body = root.optJSONObject("body");
            if (body != null) {
                accessToken = body.optString("token");// 获取成功返回access_token
                tokenType = body.optString("type");// 获取成功返回access_token类型
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON parse error leaves resultCode at 0 and the token empty, which sends it down the
        // failure branch.
        if (0 == resultCode && !TextUtils.isEmpty(accessToken)) {
            this.player.handler.post(new TokenSaveTask(this, accessToken, tokenType));
        } else {
            DrmResultInfo result = new DrmResultInfo(resultCode, msg, this.player.bookId, this.player.chapterId);

            // Token失效消息
            Message mssgamessgae = Message.obtain();
            mssgamessgae.what = 412;
            mssgamessgae.arg1 = result.bookId;
            mssgamessgae.arg2 = result.chapterId;
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TOKEN_INVALID_MSG", result.msg);
            // Result code 50000 sets the not-logged-in flag in the message data.
            bundle.putBoolean("KEY_TOKEN_UN_LOGIN", (resultCode == 50000));

            mssgamessgae.setData(bundle);

            if (DrasaLiaHelper.getInstance().isPlayingBook(this.player.bookId)) {// 经过判断书籍还是播放的同一本书，才弹出提示
                this.player.handler.sendMessage(mssgamessgae);
            } else {
                this.player.handler.post(new RetryPlayTask(this));
            }
        }
    }
}
