/*
 * Holds the asset token data exchanged with the server for one audio item of an album. Token,
 * type, quality, album and audio ids map to JSON keys through fastjson, while the URL and status
 * are kept out of serialized output.
 */
package com.torbedor.iReader.voice.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用于服务端通信的Asset防伪码
 */
public class AlbumAssetBean {

    /**
     * 服务端返回的Asset防伪码
     */
    @JSONField(name = "token")
    public String  mToken;

    @JSONField(name = "type")
    public String mTokenType;

    public int mType;
    @JSONField(name = "quality")
    public int mQuality;

    @JSONField(name = "albumId")
    public int mAlbumId;

    @JSONField(name = "audioId")
    public int mAudioId;

    @JSONField(serialize = false)
    public String mUrl;

    @JSONField(serialize = false)
    public int mStatus;

    /**
     * Marked not to serialize so fastjson does not write a "valid" entry for this getter-like
     * method; it is true only when both the token and the URL are non-empty.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        return !TextUtils.isEmpty(mToken)
                && !TextUtils.isEmpty(mUrl);
    }

}
