package com.sdk.wisetracker.base.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static JsonUtil instance = null;

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    /**
     * Returns the stored text as an array, or null when it is null, empty, not JSON or not an
     * array.
     */
    public JsonArray getPreviousData(String jsonString) {
        try {
            JsonElement element = JsonParser.parseString(jsonString);
            return element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
