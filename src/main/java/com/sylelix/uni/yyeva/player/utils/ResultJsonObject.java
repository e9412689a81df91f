/*
 * Wraps a result code, a message and a string map into one fastjson object under the keys code,
 * message and data, which is what a JS callback receives; success always carries code 0, and the
 * one-argument failure uses the default error code with an empty map.
 */
package com.sylelix.uni.yyeva.player.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Builds what the JS callback receives: code (0 on success), message and data.
 */
public class ResultJsonObject {

    public JSONObject returnSuccess(HashMap<String, String> data, String message) {
        return result(0, data, message);
    }

    public JSONObject returnFailed(int code, HashMap<String, String> data, String message) {
        return result(code, data, message);
    }

    public JSONObject returnFailed(String message) {
        return result(ErrorEnum.DEFAULT_ERROR, new HashMap<>(), message);
    }

    private JSONObject result(int code, HashMap<String, String> data, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json;
    }
}
