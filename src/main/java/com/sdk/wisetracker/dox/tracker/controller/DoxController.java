/*
 * Lazily created controller that ties the base SDK lifecycle to Dox result queuing and sending. On
 * construction it registers itself in the inherited init-data and web-view bridge lists, and it
 * binds DoxDB to the context's database once a context exists. setResult and onDeepLink queue
 * through ResultManager first and only then ask DoxTransactionManager to send. A finished init
 * with a new session queues NEW_SESSION before the full transaction.
 */
package com.sdk.wisetracker.dox.tracker.controller;

import android.content.Context;
import android.util.Pair;

import com.sdk.wisetracker.base.common.base.BaseController;
import com.sdk.wisetracker.dox.tracker.base.DoxType;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;
import com.sdk.wisetracker.dox.tracker.data.manager.ResultManager;
import com.sdk.wisetracker.dox.tracker.network.DoxTransactionManager;

import java.util.Map;

public class DoxController extends BaseController {

    private static DoxController instance = null;

    public static DoxController getInstance() {
        if (instance == null) {
            instance = new DoxController();
        }
        return instance;
    }

    public DoxController(){
        if (initDataListenerList != null) {
            initDataListenerList.add(this);
        }

        if (iWebViewBridgeList != null) {
            iWebViewBridgeList.add(this);
        }

        if (context != null) {
            DoxDB.getInstance().setDatabase(context);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        DoxDB.getInstance().setDatabase(context);
    }

    /**
     * Names this module and its version as a pair, label first.
     */
    protected Pair<String, String> sdkVersionCode() {
        return new Pair<String, String>("DOX", "0.0.51");
    }

    /**
     * Rebinds the database only when the inherited context is already set; otherwise it does
     * nothing.
     */
    public void initCheck() {
        if (context != null) {
            DoxDB.getInstance().setDatabase(context);
        }
    }

    @Override
    public void onFinishInitData(boolean newSession) {
        super.onFinishInitData(newSession);

        if (newSession) {
            ResultManager.getInstance().setResult(DoxType.NEW_SESSION, null);
        }
        DoxTransactionManager.getInstance().sendTransaction();
    }

    public void onDeepLink() {
        ResultManager.getInstance().setResult(DoxType.SESSION, null);
        DoxTransactionManager.getInstance().sendEventTransaction();
    }

    /**
     * Hands web-view script data straight to the JavaScript-side controller without queuing
     * anything here.
     */
    public void onJavascriptData(Map<String, String> data) {
        DoxJsController.getInstance().setData(data);
    }

    public void setResult(DoxType type, Object data) {
        ResultManager.getInstance().setResult(type, data);
        DoxTransactionManager.getInstance().sendEventTransaction();
    }
}
