/*
 * Holds one shelf entry. Only the type and name fields go into JSON, under the keys "type" and
 * "name"; the id, order and pinyin fields are left out. getPinyin computes the name's pinyin on
 * first use and caches it.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

/**
 * 书架item信息
 */
public class ShelfItemInfo {

    @JSONField(serialize = false)
    public int shelfItemId;
    @JSONField(name = "type")
    public int shelfItemType;
    @JSONField(serialize = false)
    public int shelfItemOrder;
    @JSONField(serialize = false)
    public int shelfItemOrderInFolder;
    @JSONField(name = "name")
    public String name;
    @JSONField(serialize = false)
    public String pinyin;

    public String getPinyin() {
        // The pinyin is computed only while the cached value is null or empty, so a name changed
        // after the first call keeps the old pinyin.
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = SearchLocalBookUtil.getPinYin(name);
        }
        return pinyin;
    }

}
