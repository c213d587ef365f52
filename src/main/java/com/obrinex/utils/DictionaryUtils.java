/*
 * Copies a string-keyed map into a new JSONObject. Each value passes through JSONObject.wrap, so
 * nested maps, collections and arrays become JSON types.
 */
package com.obrinex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DictionaryUtils {

    public static JSONObject toJSONObject(Map<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet())
            jsonObject.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        return jsonObject;
    }
}
