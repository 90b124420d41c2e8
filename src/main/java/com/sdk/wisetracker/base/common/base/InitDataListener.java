/*
 * Called on the main looper after init decides whether a session began.
 */
package com.sdk.wisetracker.base.common.base;

public interface InitDataListener {
    void onFinishInitData(boolean newSession);
}
