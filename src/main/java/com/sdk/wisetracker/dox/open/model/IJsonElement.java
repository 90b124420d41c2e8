/*
 * Contract for model objects that can render themselves as a Gson JSON tree.
 */
package com.sdk.wisetracker.dox.open.model;

import com.google.gson.JsonElement;

public interface IJsonElement {
    JsonElement getJsonElement();
}
