/*
 * Parses a popup's settings from a JSON string. Missing keys fall back to defaults: size 3; empty
 * strings for url, html, title and style; false for mask, is_close and mask_transparent; true for
 * mask_close. Text that is not a JSON object throws JSONException, which is printed and leaves
 * every field unchanged, so maskClose keeps its initial true.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowConfig {

    public int size;
    public String url;
    public String title;
    public String style;

    public String html;
    public boolean isClose;      // 是否需要关闭按钮
    public boolean mask;    // 是否显示遮罩
    public boolean maskClose = true;    // 点击外部是否需要关闭弹窗
    public boolean maskTransparent; // 遮罩是否透明

    public void parse(String data) {
        try {
            JSONObject jData = new JSONObject(data);
            size = jData.optInt("size", 3);
            url = jData.optString("url", "");
            html = jData.optString("html", "");
            title = jData.optString("title", "");
            style = jData.optString("style", "");
            mask = jData.optBoolean("mask", false);
            isClose = jData.optBoolean("is_close", false);
            maskClose = jData.optBoolean("mask_close", true);
            maskTransparent = jData.optBoolean("mask_transparent", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
