/*
 * Plain data holder for one collected behavior, with public fields for source, business type,
 * page, control and block details, plus an untyped ext. The fields are all Strings except ext, and
 * there is no logic besides toString.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.reject.VersionCode;

/**
 * 行为收集 EventMap数据类
 */
@VersionCode(730)
public class EventMapData {

    public String source;

    // 1-》 当前行为属于哪一个业务类型
    public String biz_type;

    /* 2-》页面数据*/

    // （1） 类型（“page”，表示类型：页面）
    public String page_type;
    // （2） 页面名称（例如：阅读页面、发现页面）
    public String page_name;
    //     （3）页面item的唯一标示
    public String page_key;

    /*3-> 控件数据*/
    //  （1） 控件的类型
    public String cli_res_type;
    //  （2）控件id
    public String cli_res_id;
    //  （3）控件名称
    public String cli_res_name;
    //  （4） 控件位置
    public String cli_res_pos;

    /*4-> 坑数据*/
    //  （1）坑类型（“block”，表示类型：坑）
    public String block_type;
    //  （2）坑id
    public String block_id;
    //  （3）坑名称
    public String block_name;
    //  （4） 坑位置
    public String block_pos;
    //  （5） 其他内容
    public Object ext;

    /**
     * Concatenates every field for logging; null fields print as null, and ext is rendered through
     * its own toString.
     */
    @Override
    public String toString() {
        return "EventMapData{" +
                "source='" + source + '\'' +
                "biz_type='" + biz_type + '\'' +
                ", page_type='" + page_type + '\'' +
                ", page_name='" + page_name + '\'' +
                ", page_key='" + page_key + '\'' +
                ", cli_res_type='" + cli_res_type + '\'' +
                ", cli_res_id='" + cli_res_id + '\'' +
                ", cli_res_name='" + cli_res_name + '\'' +
                ", cli_res_pos='" + cli_res_pos + '\'' +
                ", block_type='" + block_type + '\'' +
                ", block_id='" + block_id + '\'' +
                ", block_name='" + block_name + '\'' +
                ", block_pos='" + block_pos + '\'' +
                ", ext=" + ext +
                '}';
    }
}
