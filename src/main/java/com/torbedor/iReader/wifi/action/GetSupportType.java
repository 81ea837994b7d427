/*
 * Returns the extensions in ExtensionFilter.DOCUMENT_EXTENSIONS, copied into a new list, as the
 * response body; only an empty extension array gives code -1 with an error message.
 */
package com.torbedor.iReader.wifi.action;

import app.book.local.ExtensionFilter;

import wifi.server.HttpSession;
import wifi.server.JsonResult;

import java.util.ArrayList;

public class GetSupportType extends AbsAction {

    @Override
    public JsonResult execute(String uri, HttpSession session) throws Exception {

        JsonResult jsonResult = new JsonResult();
        ArrayList<String> datas = new ArrayList<String>();
        for (int i = 0; i < ExtensionFilter.DOCUMENT_EXTENSIONS.length; i++) {
            datas.add(ExtensionFilter.DOCUMENT_EXTENSIONS[i]);
        }
        // datas is never null here, so only an empty list can choose the error branch.
        if (datas == null || datas.size() == 0) {
            jsonResult.code = -1;
            jsonResult.body = null;
            jsonResult.msg = "未找到支持的文件类型";
        } else {
            jsonResult.code = code;
            jsonResult.body = datas;
            jsonResult.msg = message;
        }
        return jsonResult;
    }

}
