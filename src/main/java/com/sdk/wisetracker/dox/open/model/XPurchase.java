package com.sdk.wisetracker.dox.open.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A purchase an app records, with the caller's data; it is sent under "revenue".
 */
public class XPurchase implements IJsonElement {
    private final JsonObject data;

    public XPurchase(JsonObject data) {
        this.data = data;
    }

    @Override
    public JsonElement getJsonElement() {
        return data;
    }
}
