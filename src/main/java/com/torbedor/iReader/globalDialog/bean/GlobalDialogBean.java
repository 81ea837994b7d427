/*
 * Serializable data for one global dialog or floating window, read by fastjson with startTime and
 * endTime mapped by explicit names; pageLocation holds comma-separated page keys that
 * FloatWindowClickListener matches against a view's location tag.
 */
package com.torbedor.iReader.globalDialog.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GlobalDialogBean implements Serializable {

    public int id;
    public String jumpUrl;// 点击后跳转链接
    public String picUrl;// 显示图片地址
    public int internetType = 1;// 联网类型，默认1
    @JSONField(name = "startTime")
    public long startTime;// 开始时间
    @JSONField(name = "endTime")
    public long endTime;// 到期时间
    public int showType;// 显示类型1每日，2每人一次
    public static final int SHOW_TYPE_PER_DAY = 1;
    public static final int SHOW_TYPE_PER_PERSON = 2;

    public String pageLocation;//请求该活动的页面位置
    public String actId;
}
