/*
 * Drives DoxController end to end against the mock server: a first init sends one entry, a second
 * init inside the timeout keeps the session and sends nothing, a deep link adds an entry without
 * payload, and page data is recorded only when it is well formed.
 */
package com.sdk.wisetracker.dox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DoxControllerTest extends DoxTestBase {

    @Test
    public void initStartsOneSessionUntilThirtyMinutesWithoutSend() throws Exception {
        // After the first init, the single entry and the stored sequence counter both stand at 1.
        init();
        JsonArray sent = takeArray();
        assertEquals(1, sent.size());
        String sessionId = sent.get(0).getAsJsonObject().getAsJsonObject("session").get("id").getAsString();
        assertTrue(DoxController.getInstance().initComplete);
        assertEquals(1, DoxDB.getInstance().getPrimitiveLongData(DoxDB.PARAM.SEQUENCE_COUNT));

        // Almost no time has passed since the session began, so BaseController keeps it: the id is
        // unchanged and no second request reaches the server.
        init();
        assertEquals(1, server.getRequestCount());
        assertEquals(sessionId, DoxController.getInstance().getSession().getId());
    }

    @Test
    public void deepLinkSendsPayloadFreeSession() throws Exception {
        init();
        takeArray();
        DoxController.getInstance().onDeepLink();
        // Batched results go out only when the 30 s timer fires, which fireTimer forces.
        fireTimer();

        JsonObject entry = takeArray().get(0).getAsJsonObject();
        assertEquals(new HashSet<>(Arrays.asList("sequence", "eventId", "eventTime", "session")), entry.keySet());
        // Sequence 2, because init's entry took 1.
        assertEquals(2, entry.get("sequence").getAsLong());
    }

    @Test
    public void webPageEventIsRecorded() throws Exception {
        init();
        takeArray();
        // The "data" value is itself JSON text, hence the doubled escaping.
        DoxController.getInstance().setJavascriptData("{\"type\":\"XEVENT\",\"data\":\"{\\\"name\\\":\\\"open\\\"}\"}");
        fireTimer();

        assertEquals(json("{\"name\":\"open\"}"), takeArray().get(0).getAsJsonObject().get("events"));
    }

    @Test
    public void refusedWebPageDataRecordsNothing() throws Exception {
        init();
        takeArray();
        // Unknown type, missing data and a body that is not an object each fail before any result
        // is set, so after the timer init's request is still the only one.
        DoxController.getInstance().setJavascriptData("{\"type\":\"NOPE\"}");
        DoxController.getInstance().setJavascriptData("{\"type\":\"XEVENT\"}");
        DoxController.getInstance().setJavascriptData("not an object");
        fireTimer();

        assertEquals(1, server.getRequestCount());
    }
}
