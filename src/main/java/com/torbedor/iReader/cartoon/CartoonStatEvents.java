/*
 * Both methods build the same five-key statistics map: page type, page name, page key, clicked
 * resource type and clicked resource id. showEvent hands the map to BEvent as a show event and
 * clickEvent as a click event. Both pass the same flag true and null third argument. Null
 * arguments are stored in the ArrayMap as given.
 */
package com.torbedor.iReader.cartoon;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

public class CartoonStatEvents {
    public static void showEvent(String page_type, String page_name, String page_key, String cli_res_type, String cli_res_id) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", page_type);
        params.put("page_name", page_name);
        params.put("page_key", page_key);
        params.put("cli_res_type", cli_res_type);
        params.put("cli_res_id", cli_res_id);

        BEvent.showEvent(params, true, null);
    }

    public static void clickEvent(String page_type, String page_name, String page_key, String cli_res_type, String cli_res_id) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", page_type);
        params.put("page_name", page_name);
        params.put("page_key", page_key);
        params.put("cli_res_type", cli_res_type);
        params.put("cli_res_id", cli_res_id);

        BEvent.clickEvent(params, true, null);
    }
}
