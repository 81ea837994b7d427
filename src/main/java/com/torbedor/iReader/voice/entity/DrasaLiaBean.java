/*
 * Maps a server reply about one audio item: a status code, download details (token, audio URL,
 * quality flag, type), order details (name, price, URL, order id) and trial-listening fields. The
 * two nested groups are read from the "downLoadInfo" and "orderInfo" keys.
 */
package com.torbedor.iReader.voice.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DrasaLiaBean {

    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "downLoadInfo")
    public DownLoadInfo mDownloadInfo;
    @JSONField(name = "orderInfo")
    public OrderInfo mOrderInfo;

    //试听使用
    public String preAudioUrl;
    /**
     * Kept as a String rather than an int flag, so its value is whatever text the server sends.
     */
    public  String isPreview;
    public int audioDuration;
    public int preAudioDuration;


    /**
     * Non-static inner classes, so each instance holds a reference to an enclosing DrasaLiaBean.
     */
    public class DownLoadInfo {

        @JSONField(name = "token")
        public String mToken;
        @JSONField(name = "audioUrl")
        public String mDownloadUrl;
        /**
         * Stored as an int from the "isHighQuality" key, not as a boolean.
         */
        @JSONField(name = "isHighQuality")
        public int isHighQuality;


        @JSONField(name = "type")
        public  String mType;
    }

    public class OrderInfo {

        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "price")
        public String mPrice;
        @JSONField(name = "url")
        public String mUrl;
        @JSONField(name = "orderId")
        public String mOrderId;
    }
}
