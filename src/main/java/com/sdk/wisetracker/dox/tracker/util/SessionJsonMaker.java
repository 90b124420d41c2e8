/*
 * Lazily created singleton that writes a Session as {"id", "startTime"}; a null session throws at
 * getId.
 */
package com.sdk.wisetracker.dox.tracker.util;

import com.google.gson.JsonObject;
import com.sdk.wisetracker.base.common.model.Session;

public class SessionJsonMaker {

    private static SessionJsonMaker instance = null;

    public static SessionJsonMaker getInstance() {
        if (instance == null) {
            instance = new SessionJsonMaker();
        }
        return instance;
    }

    /**
     * Builds a new object on every call, so callers may add keys without touching other results.
     */
    public JsonObject getSessionString(Session session) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", session.getId());
        jsonObject.addProperty("startTime", session.getStartTime());
        return jsonObject;
    }
}
