package com.sdk.wisetracker.base.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sdk.wisetracker.base.common.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Init and session handling shared by the tracker modules. Each module registers itself in the
 * static lists and is called back when init finishes or a web page hands over data.
 */
public abstract class BaseController implements InitDataListener, IWebViewBridge {
    private final String TAG = "BaseController";

    // A session ends when nothing was sent successfully for this long.
    private static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    protected static Context context = null;
    protected static List<InitDataListener> initDataListenerList = new ArrayList<>();
    protected static List<IWebViewBridge> iWebViewBridgeList = new ArrayList<>();

    public boolean initComplete = false;
    public boolean initProcess = false;

    private Session session = null;
    // Time of the last successful send, or of the session's start before any.
    private long lastTransactionTime = 0;

    protected abstract Pair<String, String> sdkVersionCode();

    /**
     * The session is decided after the caller's init has returned, so the module's own setup
     * (its database) is done before the listeners run.
     */
    public void init(Context context) {
        BaseController.context = context.getApplicationContext();
        initProcess = true;
        Pair<String, String> version = sdkVersionCode();
        BaseLogUtil.getInstance().d(TAG, version.first + " sdk version : " + version.second);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                boolean newSession = session == null || now - lastTransactionTime > SESSION_TIMEOUT;
                if (newSession) {
                    session = new Session(UUID.randomUUID().toString(), now);
                    lastTransactionTime = now;
                }
                for (InitDataListener listener : initDataListenerList) {
                    listener.onFinishInitData(newSession);
                }
            }
        });
    }

    @Override
    public void onFinishInitData(boolean newSession) {
        initProcess = false;
        initComplete = true;
    }

    public void reInit() {
        if (context != null) {
            init(context);
        } else {
            BaseLogUtil.getInstance().d(TAG, "reInit skipped: no context yet");
        }
    }

    public Session getSession() {
        return session;
    }

    public void setAfterTransaction() {
        lastTransactionTime = System.currentTimeMillis();
    }

    /**
     * Reachable from a page once the app adds this controller with
     * webView.addJavascriptInterface. Takes a JSON object of string values.
     */
    @JavascriptInterface
    public void setJavascriptData(String json) {
        Map<String, String> data = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                data.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "javascript data is not a JSON object of strings", e);
            return;
        }
        for (IWebViewBridge bridge : iWebViewBridgeList) {
            bridge.onJavascriptData(data);
        }
    }
}
