package com.sdk.wisetracker.dox.open.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An event an app records, with the caller's data.
 */
public class XEvent implements IJsonElement {
    private final JsonObject data;

    public XEvent(JsonObject data) {
        this.data = data;
    }

    @Override
    public JsonElement getJsonElement() {
        return data;
    }
}
