/*
 * Builds the JSONObject that each module answer carries. A success wraps the response under
 * "data", an error puts its message under "error", and a cancel holds its state alone.
 */
package com.mob.uniplugin_sharesdk;

import com.alibaba.fastjson.JSONObject;

// The value every JSCallback receives; the JavaScript reads its "state".
public class MobResult {

    public static JSONObject SUCCESS(Object response) {
        JSONObject result = new JSONObject();
        result.put("state", "success");
        result.put("data", response);
        return result;
    }

    public static JSONObject ERROR(String error) {
        JSONObject result = new JSONObject();
        result.put("state", "error");
        result.put("error", error);
        return result;
    }

    public static JSONObject CANCEL() {
        JSONObject result = new JSONObject();
        result.put("state", "cancel");
        return result;
    }
}
