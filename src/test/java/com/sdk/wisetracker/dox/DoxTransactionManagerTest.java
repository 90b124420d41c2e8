/*
 * Covers the send path: the request line and body shape, a failed batch kept in DoxDB and sent
 * ahead of new results after the store reopens, and results set while a send is still pending,
 * which are carried into the next batch rather than lost or sent twice.
 */
package com.sdk.wisetracker.dox;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.tracker.base.DoxType;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class DoxTransactionManagerTest extends DoxTestBase {

    @Test
    public void sendPostsJsonTextToCollectPath() throws Exception {
        init();

        RecordedRequest request = takeRequest();
        // The path is the service's path appended to the base URL; the body starts with '['
        // because every batch is an array.
        assertEquals("POST /gsshop.html HTTP/1.1", request.getRequestLine());
        assertEquals('[', request.getBody().readUtf8().charAt(0));
    }

    @Test
    public void failedBatchIsStoredAndSentFirstAfterReopen() throws Exception {
        init();
        takeArray();
        // This 500 answers the next request, the timed send of the n:1 batch.
        server.enqueue(new MockResponse().setResponseCode(500));
        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"n\":1}")));
        fireTimer();
        takeRequest();
        // The failed batch is kept in DoxDB as JSON text.
        JsonArray stored = JsonParser.parseString(DoxDB.getInstance().getFailedData()).getAsJsonArray();
        assertEquals(json("{\"n\":1}"), stored.get(0).getAsJsonObject().get("events"));

        // The store is reopened from its file: the stored batch and the counters carry on.
        setStatic(DoxDB.class, "instance", null);
        // With the singleton cleared, the next DoxDB access builds a new helper over the same
        // database file, so what follows checks only what was persisted.
        DoxController.getInstance().initCheck();
        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"n\":2}")));
        fireTimer();

        JsonArray sent = takeArray();
        assertEquals(2, sent.size());
        assertEquals(json("{\"n\":1}"), sent.get(0).getAsJsonObject().get("events"));
        assertEquals(json("{\"n\":2}"), sent.get(1).getAsJsonObject().get("events"));
        // Sequence 3: init's entry was 1 and n:1 was 2, so the counter survived the reopen.
        assertEquals(3, sent.get(1).getAsJsonObject().get("sequence").getAsLong());
        // A successful send empties the stored failed data.
        assertEquals("", DoxDB.getInstance().getFailedData());
    }

    @Test
    public void resultsSetWhileASendIsPendingGoInTheNextBatch() throws Exception {
        // Main-thread work now waits for triggerActions, so each send's response is delivered only
        // at a chosen point while new results keep arriving.
        TestScheduler main = new TestScheduler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        // This 500 answers init's send; its failure reaches the controller only at the first
        // triggerActions.
        server.enqueue(new MockResponse().setResponseCode(500));
        init();
        takeRequest();
        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"n\":1}")));
        main.triggerActions(); // the init send fails
        fireTimer();
        // Index 1: the failed init entry is resent first, then n:1, which arrived while that send
        // was pending.
        assertEquals(json("{\"n\":1}"), takeArray().get(1).getAsJsonObject().get("events"));

        // n:2 is set while the timed send is pending; because that send succeeds, the next request
        // carries n:2 first and nothing from the sent batch.
        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"n\":2}")));
        main.triggerActions(); // the timed send succeeds
        init();
        assertEquals(json("{\"n\":2}"), takeArray().get(0).getAsJsonObject().get("events"));

        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"n\":3}")));
        main.triggerActions(); // the init send succeeds
        fireTimer();
        // Likewise n:3, set while init's send was pending, is held for the timer rather than
        // dropped.
        assertEquals(json("{\"n\":3}"), takeArray().get(0).getAsJsonObject().get("events"));
    }
}
