package com.sdk.wisetracker.dox.open.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A conversion an app records, with the caller's data.
 */
public class XConversion implements IJsonElement {
    private final JsonObject data;

    public XConversion(JsonObject data) {
        this.data = data;
    }

    @Override
    public JsonElement getJsonElement() {
        return data;
    }
}
