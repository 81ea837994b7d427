package com.torbedor.iReader.tools;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON to and from objects, by fastjson.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return StringUtil.isEmpty(json) ? null : JSON.parseObject(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return StringUtil.isEmpty(json) ? null : JSON.parseArray(json, clazz);
    }

    /** The list in the "body" of an answer such as {"code":0,"msg":"","body":[...]}. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return StringUtil.isEmpty(json) ? null : JSON.parseArray(JSON.parseObject(json).getString("body"), clazz);
    }

    /** The JSON text of a response body; the bodies are sent as plain JSON text. */
    public static String decode(String body) {
        return body == null ? null : body.trim();
    }
}
