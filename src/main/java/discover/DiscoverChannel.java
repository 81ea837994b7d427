package discover;

import java.io.Serializable;

/**
 * 发现页频道
 * 
 */
public class DiscoverChannel implements Serializable
{
    /** 频道ID */
    public int id;
    /** 频道名称 */
    public String title;
    /** 图标 */
    public String icon;
    /** 链接 */
    public String url;
    /** icon 资源 Id */
    public int iconRes;
    /** focus info */
    public FocusInfo focus = new FocusInfo();

    public class FocusInfo implements Serializable
    {
        public static final String FOCUS_STYLE_3 = "focus_style_3";
        public static final String FOCUS_STYLE_4 = "focus_style_4";

        /** 焦点图标ID */
        public int id;
        /** 图标链接 */
        public String paper = "";
        /** 图标样式 */
        public String style;
        /** 是否显示焦点 */
        public boolean isShow;
        /** Text shown beside the channel. */
        public String desc;
        /** Version of the focus; a higher one is new to the user. */
        public int version;
    }
}
