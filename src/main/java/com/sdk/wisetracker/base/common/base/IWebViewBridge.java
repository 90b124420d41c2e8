/*
 * Receives a page's data once setJavascriptData has parsed it into strings.
 */
package com.sdk.wisetracker.base.common.base;

import java.util.Map;

public interface IWebViewBridge {
    void onJavascriptData(Map<String, String> data);
}
