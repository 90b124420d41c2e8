/*
 * Queues tracked results in memory and turns them into the JSON array built for sending. setResult
 * routes on the controller's initComplete flag. Before init only the payload is parked in
 * pairList. After init each result is stamped with time, session and persisted counters and placed
 * in resultList. Parked entries are stamped and moved into resultList by the next after-init call,
 * or by getResultJsonString when resultList is empty. The JSON is prefixed with any batch DoxDB
 * holds as failed, and building it clears neither resultList nor that stored batch.
 */
package com.sdk.wisetracker.dox.tracker.data.manager;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.wisetracker.base.common.base.BaseLogUtil;
import com.sdk.wisetracker.base.common.util.JsonUtil;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;
import com.sdk.wisetracker.dox.tracker.base.DoxType;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;
import com.sdk.wisetracker.dox.tracker.data.json.Result;
import com.sdk.wisetracker.dox.tracker.data.model.XGroupProperty;
import com.sdk.wisetracker.dox.tracker.util.SessionJsonMaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects results to send, including data set before init.
 */
public class ResultManager {
    private final String TAG = "ResultManager";

    private static ResultManager instance = null;

    public static ResultManager getInstance() {
        if (instance == null) {
            instance = new ResultManager();
        }
        return instance;
    }

    // init 전 데이터를 담는다.
    private List<Pair<DoxType, Result>> pairList = new ArrayList<>();

    // 전송되는 어레이 결과값.
    private List<Result> resultList = new ArrayList<>();

    /**
     * Drops every queued result, including any added after getResultList took a copy.
     */
    public void clearResultList() {
        resultList.clear();
    }

    /**
     * Drops only the given sent results; results set while they were in flight stay queued.
     */
    public void clearResultList(List<Result> sentList) {
        resultList.removeAll(sentList);
    }

    /**
     * Returns a copy, so the caller can iterate it and later pass it to clearResultList(List)
     * while new results keep arriving in the live list.
     */
    public List<Result> getResultList() {
        return new ArrayList<>(resultList);
    }

    /**
     * Before init only the payload is parked; time, session and counters are assigned when the
     * entry is drained.
     */
    public void setResult(DoxType type, Object object) {
        if (!DoxController.getInstance().initComplete) {
            setDataBeforeInit(type, object);
        } else {
            setDataAfterInit(type, object);
        }
    }

    // init 싱크 전 데이터 처리.
    public void setDataBeforeInit(DoxType type, Object object) {
        try {
            // NEW_SESSION and SESSION match no branch and are parked as an empty Result. A payload
            // of the wrong class throws ClassCastException, which is logged, and the entry is
            // dropped.
            Result result = new Result();
            if (type.equals(DoxType.USER_PROPERTY)) {
                result.setUserProperty((XIdentify) object);
            } else if (type.equals(DoxType.GROUP_PROPERTY)) {
                result.setGroupsMap(((XGroupProperty) object).getGroupsMap());
                result.setGroupProperty(((XGroupProperty) object).getGroupIdentify());
            } else if (type.equals(DoxType.XEVENT)) {
                result.setEvent((XEvent) object);
            } else if (type.equals(DoxType.XCONVERSION)) {
                result.setConversion((XConversion) object);
            } else if (type.equals(DoxType.XPURCHASE)) {
                result.setPurchase((XPurchase) object);
            }
            Log.e(TAG, "json " + new Gson().toJson(result));
            pairList.add(new Pair<DoxType, Result>(type, result));
        } catch (Exception e) {
            BaseLogUtil.getInstance().d(TAG, "type : " + type.name());
            BaseLogUtil.getInstance().e(TAG, "dox set Data Before Init error !!", e);
        }
    }

    private void getDataBeforeInit() {
        try {
            // 아무 데이터 없으면 바로 리턴.
            if (pairList.isEmpty()) {
                return;
            }

            // Stamps are applied at drain time, so eventTime and session reflect when the entry is
            // moved, not when it was set. Counters continue after those already drawn for the
            // triggering result.
            for (Pair<DoxType, Result> pair : pairList) {
                Result result = pair.second;

                result.setEventTime(System.currentTimeMillis());
                result.setSequenceCount(getSequenceCount(pair.first));
                result.setEventCount(getEventCount(pair.first));
                result.setSession(DoxController.getInstance().getSession());

                resultList.add(result);
            }

            // Emptied only after every entry has been moved into resultList.
            pairList.clear();
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "dox get Data Before Init error !!", e);
        }
    }

    public void setDataAfterInit(DoxType type, Object object) {
        try {
            // Counters are drawn before the type is checked. If a payload cast below fails, the
            // error is logged and nothing is queued, but the sequence and event counters have
            // already advanced.
            Result result = new Result();
            result.setEventTime(System.currentTimeMillis());
            result.setSession(DoxController.getInstance().getSession());
            result.setSequenceCount(getSequenceCount(type));
            result.setEventCount(getEventCount(type));

            if (type.equals(DoxType.NEW_SESSION)) {
                // NEW_SESSION goes to the front, so it is serialised before any result already
                // waiting to be sent.
                resultList.add(0, result);
            } else if (type.equals(DoxType.SESSION)) {
                resultList.add(result);
            } else if (type.equals(DoxType.USER_PROPERTY)) {
                result.setUserProperty((XIdentify) object);
                resultList.add(result);
            } else if (type.equals(DoxType.GROUP_PROPERTY)) {
                result.setGroupsMap(((XGroupProperty) object).getGroupsMap());
                result.setGroupProperty(((XGroupProperty) object).getGroupIdentify());
                resultList.add(result);
            } else if (type.equals(DoxType.XEVENT)) {
                result.setEvent((XEvent) object);
                resultList.add(result);
            } else if (type.equals(DoxType.XCONVERSION)) {
                result.setConversion((XConversion) object);
                resultList.add(result);
            } else if (type.equals(DoxType.XPURCHASE)) {
                result.setPurchase((XPurchase)object);
                resultList.add(result);
            }

            // Draining after the current result places parked entries after it and gives them the
            // next counter values. For example, with SEQUENCE_COUNT at 10 and two parked events, a
            // NEW_SESSION gets 11 and the parked events get 12 and 13.
            getDataBeforeInit();

            Log.e(TAG, "json " + new Gson().toJson(result));
        } catch (Exception e) {
            BaseLogUtil.getInstance().d(TAG, "type : " + type.name());
            BaseLogUtil.getInstance().e(TAG, "dox set Data After Init error !!", e);
        }
    }

    /**
     * Reads, increments and persists one sequence shared by every type, so a stored 41 yields 42
     * and leaves 42 stored. On any failure it returns 0.
     */
    private long getSequenceCount(DoxType type) {
        try {
            long count = DoxDB.getInstance().getPrimitiveLongData(DoxDB.PARAM.SEQUENCE_COUNT);
            count++;
            DoxDB.getInstance().setPrimitiveData(DoxDB.PARAM.SEQUENCE_COUNT, count);
            return count;
        } catch (Exception e) {
            BaseLogUtil.getInstance().d(TAG, "type : " + type.name());
            BaseLogUtil.getInstance().e(TAG, "dox set sequence count error !!", e);
            return 0;
        }
    }

    /**
     * Keeps two persisted counters. USER_PROPERTY and GROUP_PROPERTY advance IDENTIFY_EVENT_COUNT,
     * and every other type, session results included, advances EVENT_COUNT, so identity ids and
     * event ids number independently.
     */
    private long getEventCount(DoxType type) {
        try {
            if (type.equals(DoxType.USER_PROPERTY) || type.equals(DoxType.GROUP_PROPERTY)) {
                long count = DoxDB.getInstance().getPrimitiveLongData(DoxDB.PARAM.IDENTIFY_EVENT_COUNT);
                count++;
                DoxDB.getInstance().setPrimitiveData(DoxDB.PARAM.IDENTIFY_EVENT_COUNT, count);
                return count;
            } else {
                long count = DoxDB.getInstance().getPrimitiveLongData(DoxDB.PARAM.EVENT_COUNT);
                count++;
                DoxDB.getInstance().setPrimitiveData(DoxDB.PARAM.EVENT_COUNT, count);
                return count;
            }
        } catch (Exception e) {
            BaseLogUtil.getInstance().d(TAG, "type : " + type.name());
            BaseLogUtil.getInstance().e(TAG, "dox set event count error !!", e);
            return 0;
        }
    }

    /**
     * Produces the same results again on each call until they are removed through clearResultList.
     */
    public String getResultJsonString() {
        try {
            // Array Result 가 없을 경우 세팅해줌.
            if (resultList == null || resultList.isEmpty()) {
                getDataBeforeInit();
            }

            // With nothing new queued it returns an empty string even when a failed batch is
            // stored, so old data is resent only together with new results.
            if (resultList == null || resultList.isEmpty()) {
                return "";
            }

            // 함께 전송할 json 데이터 결합용 Json Array 생성.
            JsonArray combineJsonArray = new JsonArray();

            // 이전에 전송 실패한 데이터 존재 확인.
            String savedJsonString = DoxDB.getInstance().getFailedData();
            JsonArray savedJsonArray = JsonUtil.getInstance().getPreviousData(savedJsonString);

            // Failed entries go first, keeping older results ahead of the current ones in the
            // array.
            if (savedJsonArray != null && savedJsonArray.isJsonArray()) {
                combineJsonArray.addAll(savedJsonArray);
            }

            for (Result result : resultList) {
                // Each result becomes one object that always has sequence, eventId and eventTime.
                // Every other part is added only when non-null, so a session-type result carries
                // just those three numbers plus its session when present.
                JsonObject entireObject = new JsonObject();
                entireObject.addProperty("sequence", result.getSequenceCount());
                entireObject.addProperty("eventId", result.getEventCount());
                entireObject.addProperty("eventTime", result.getEventTime());
                if(result.getSession() != null){
                    entireObject.add("session", SessionJsonMaker.getInstance().getSessionString(result.getSession()));
                }

                if (result.getGroupsMap() != null) {
                    // The groups map is serialised by Gson directly, while each other payload
                    // supplies its own tree through getJsonElement.
                    entireObject.add("groups", new Gson().toJsonTree(result.getGroupsMap()));
                }
                if (result.getGroupProperty() != null) {
                    entireObject.add("groupproperties", result.getGroupProperty().getJsonElement());
                }
                if (result.getUserProperty() != null) {
                    entireObject.add("userproperties", result.getUserProperty().getJsonElement());
                }
                if (result.getEvent() != null) {
                    entireObject.add("events", result.getEvent().getJsonElement());
                }
                if (result.getConversion() != null) {
                    entireObject.add("conversion", result.getConversion().getJsonElement());
                }
                if (result.getPurchase() != null) {
                    // The purchase payload is sent under the key revenue.
                    entireObject.add("revenue", result.getPurchase().getJsonElement());
                }

                combineJsonArray.add(entireObject);
            }

            return combineJsonArray.toString();
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "get result error !!", e);
            return "";
        }
    }
}
