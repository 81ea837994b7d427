/*
 * Holds the display style of a push: a style type string, three hex colour strings and an optional
 * list of per-item entries. parseStyle fills these from the message's "type" value and its "style"
 * JSON object. The colour getters turn the stored strings into ARGB ints with Color.parseColor and
 * return 0 for an empty or null string. Each entry is an instance of the non-static inner class
 * PushStyleItem, so it carries a reference to the PushStyle that made it.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.graphics.Color;
import android.text.TextUtils;

import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PUSH扩展属性
 *          
 */
public class PushStyle implements Serializable {

    /**
     * 无附加项
     */
    public static final int STYLE_TYPE_NONE    = 0;
    
    /**
     * 固定文本
     */
    public static final int STYLE_TYPE_TEXT    = 1;
    
    /**
     * 默认附加项
     */
    public static final int STYLE_TYPE_DEFAULT = 4;
    
    /**
     * 按钮附加项
     */
    public static final int STYLE_TYPE_BUTTON  = 5;
    
    /* 内容项 */
    public static final int ITEM_TYPE_TEXT         = 0; // 文本
    public static final int ITEM_TYPE_IMAGE        = 1; // 固定图
    public static final int ITEM_TYPE_LINK         = 2;	// 自定义链接
    public static final int ITEM_TYPE_BUTTON       = 3;	// 双按钮
    public static final int ITEM_TYPE_MIXED        = 4; // 混合固定内容
    
    /**
     * 对应 type 字段,均为String 数值形式
     */
    public String styleType = String.valueOf(STYLE_TYPE_DEFAULT);
    
    /**
     * Hex colour strings from "tfc", "cfc" and "bc". They are null before parseStyle sees a style
     * object and "" when the object lacks the key.
     */
    public String titleFontColor;
    
    public String contentFontColor;
    
    public String backgroundColor;
    
    /**
     * Null unless "info" is a non-empty array. Entries that fail to parse are left out.
     */
    public List<PushStyleItem> items;
    
    public boolean hasAllColors() {
        // True only when all three colour strings are non-empty.
        return !StringUtil.isEmpty(titleFontColor)
               && !StringUtil.isEmpty(contentFontColor)
               && !StringUtil.isEmpty(backgroundColor);
    }
    
    public boolean hasCustomStyle() {
        // Only type "5" (STYLE_TYPE_BUTTON) counts, so the default "4" returns false.
        return !StringUtil.isEmpty(styleType)
               && styleType.equals(String.valueOf(STYLE_TYPE_BUTTON));
    }
    
    public int getContentColor() {
        // Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException for
        // text it cannot read. The 0 returned for an empty value is transparent black.
        return StringUtil.isEmpty(contentFontColor) ? 0 : Color.parseColor(contentFontColor);
    }
    
    public int getTitleColor() {
        return StringUtil.isEmpty(titleFontColor) ? 0 : Color.parseColor(titleFontColor);
    }

    public int getBackgroundColor() {
        return StringUtil.isEmpty(backgroundColor) ? 0 : Color.parseColor(backgroundColor);
    }
    
    /** PUSH扩展属性解析 */
    public void parseStyle(String type, JSONObject styleObj) {
        styleType = type;
        
        // A null or empty type becomes "4" (STYLE_TYPE_DEFAULT).
        if (TextUtils.isEmpty(styleType)) {
            styleType = String.valueOf(PushStyle.STYLE_TYPE_DEFAULT);
        }
        
        // When the style object is null, the colours and items keep whatever values they already
        // had.
        if (null != styleObj) {
            titleFontColor = styleObj.optString("tfc", "");
            contentFontColor = styleObj.optString("cfc", "");
            backgroundColor = styleObj.optString("bc", "");

            JSONArray infoArray = styleObj.optJSONArray("info");
            if (null != infoArray && infoArray.length() > 0) {
                items = new ArrayList<PushStyle.PushStyleItem>();
 
                final int count = infoArray.length();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject infoObj = infoArray.getJSONObject(i);
                        PushStyleItem info = new PushStyleItem();
                        // getInt throws when "index" or "type" is missing or not numeric, and that
                        // entry is then skipped. The other fields use optString and become "" when
                        // absent.
                        info.index = infoObj.getInt("index");
                        info.type = infoObj.getInt("type");
                        info.skipUrl = infoObj.optString("skipUrl");
      
                        // style
                        info.backgroundColor = infoObj.optString("bc");
                        info.contentFontColor = infoObj.optString("cfc");
                        info.titleFontColor = infoObj.optString("tfc");
                        
                        // 图片
                        info.image = infoObj.optString("img");
                        // 左按钮
                        info.leftButtonText = infoObj.optString("leftButtonText");
                        info.leftButtonLink = infoObj.optString("leftButtonLink");

                        info.rightButtonText = infoObj.optString("rightButtonText");
                        info.rightButtonLink = infoObj.optString("rightButtonLink");
                        
                        items.add(info);
                    } catch (JSONException e) {                       
                    }
                }
            }
        }

    }
       
    /**
     * Because this is a non-static inner class, each item holds its enclosing PushStyle, so
     * serializing an item also serializes that PushStyle.
     */
    public class PushStyleItem implements Serializable {

        /**
         * Taken from the required "index" field of the entry.
         */
        public int index;
        /**
         * 列表项类型
         */
        public int type;

        /**
         * 背景色(16 进制)
         */
        public String backgroundColor;

        /**
         * 标题文字颜色(16 进制)
         */
        public String titleFontColor;
        /**
         * 内容颜色(16 进制)
         */
        public String contentFontColor;

        /**
         * Taken from "skipUrl", and "" when the entry has none.
         */
        public String skipUrl;

        // ------- 个性属性
        /**
         * 图片
         */
        public String image;
        /**
         * 左按钮文本
         */
        public String leftButtonText;
        /**
         * 左按钮连接
         */
        public String leftButtonLink;

        /**
         * 右按钮文本
         */
        public String rightButtonText;

        /**
         * 右按钮链接
         */
        public String rightButtonLink;

    }
}
