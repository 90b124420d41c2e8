package com.sdk.wisetracker.dox.open.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * User or group properties, with the caller's data.
 */
public class XIdentify implements IJsonElement {
    private final JsonObject data;

    public XIdentify(JsonObject data) {
        this.data = data;
    }

    @Override
    public JsonElement getJsonElement() {
        return data;
    }
}
