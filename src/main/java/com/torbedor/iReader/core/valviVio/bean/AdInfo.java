package com.torbedor.iReader.core.valviVio.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The advert a read order may carry: the page it opens and the line that describes it.
 */
public class AdInfo {

    @JSONField(name = "Url")
    public String mUrl;
    @JSONField(name = "Desc")
    public String mDesc;

    public AdInfo() {
    }
}
