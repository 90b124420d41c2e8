/*
 * Converts one page's string map into the model matching its type and hands the pair to
 * DoxController.setResult; the controller is a lazily created singleton shared by every caller.
 * Any exception along the way, such as an unknown type name, absent or non-object "data", or
 * unparsable "groups", is logged and the map dropped, so nothing half-built is recorded.
 */
package com.sdk.wisetracker.dox.tracker.controller;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sdk.wisetracker.base.common.base.BaseLogUtil;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;
import com.sdk.wisetracker.dox.tracker.base.DoxType;
import com.sdk.wisetracker.dox.tracker.data.model.XGroupProperty;

import java.util.Map;

/**
 * Turns a web page's data into a result. "type" names the DoxType, "data" holds the payload's JSON
 * object and, for GROUP_PROPERTY, "groups" the JSON object of group type to group id.
 */
public class DoxJsController {
    private final String TAG = "DoxJsController";

    private static DoxJsController instance = null;

    public static DoxJsController getInstance() {
        if (instance == null) {
            instance = new DoxJsController();
        }
        return instance;
    }

    public void setData(Map<String, String> data) {
        try {
            // valueOf needs the exact constant name, e.g. "XEVENT"; a misspelt or absent type
            // throws and lands in the catch below.
            DoxType type = DoxType.valueOf(data.get("type"));
            // The payload arrives as JSON text inside a string value, so it is parsed a second
            // time here; anything but an object throws.
            JsonObject payload = JsonParser.parseString(data.get("data")).getAsJsonObject();
            Object model;
            switch (type) {
                case XEVENT:
                    model = new XEvent(payload);
                    break;
                case XCONVERSION:
                    model = new XConversion(payload);
                    break;
                case XPURCHASE:
                    model = new XPurchase(payload);
                    break;
                case USER_PROPERTY:
                    model = new XIdentify(payload);
                    break;
                case GROUP_PROPERTY:
                    // "groups" is JSON text as well; Gson returns null for an absent value, so the
                    // model then carries a null map.
                    Map<String, String> groups = new Gson().fromJson(data.get("groups"), new TypeToken<Map<String, String>>() {}.getType());
                    model = new XGroupProperty(groups, new XIdentify(payload));
                    break;
                // Any other DoxType constant is only logged, so a page can record just these five
                // kinds.
                default:
                    BaseLogUtil.getInstance().d(TAG, "type not recorded from a page : " + type.name());
                    return;
            }
            // Reached only with a model built for its type; ResultManagerTest shows that a model
            // that does not match its type is dropped.
            DoxController.getInstance().setResult(type, model);
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "javascript data error !!", e);
        }
    }
}
