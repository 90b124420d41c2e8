/*
 * Checks how batched results are laid out: each model type under its own JSON key with shared
 * sequence and session stamps, a result set before init queued behind the new-session entry, and a
 * model that does not match its DoxType dropped before anything is stored.
 */
package com.sdk.wisetracker.dox;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;
import com.sdk.wisetracker.dox.tracker.base.DoxType;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.manager.ResultManager;
import com.sdk.wisetracker.dox.tracker.data.model.XGroupProperty;

import java.util.Collections;

import org.junit.Test;

public class ResultManagerTest extends DoxTestBase {

    @Test
    public void batchCarriesEachModelUnderItsKey() throws Exception {
        init();
        takeArray();
        DoxController dox = DoxController.getInstance();
        dox.setResult(DoxType.XEVENT, new XEvent(json("{\"e\":1}")));
        dox.setResult(DoxType.XCONVERSION, new XConversion(json("{\"c\":2}")));
        dox.setResult(DoxType.XPURCHASE, new XPurchase(json("{\"p\":3}")));
        dox.setResult(DoxType.USER_PROPERTY, new XIdentify(json("{\"u\":4}")));
        dox.setResult(DoxType.GROUP_PROPERTY, new XGroupProperty(Collections.singletonMap("team", "t1"), new XIdentify(json("{\"g\":5}"))));
        fireTimer();

        JsonArray sent = takeArray();
        // All five arrive in one batch because they were set before a single timer firing.
        assertEquals(5, sent.size());
        // Key per type: XEVENT to events, XCONVERSION to conversion, XPURCHASE to revenue,
        // USER_PROPERTY to userproperties, GROUP_PROPERTY to groupproperties.
        String[] keys = {"events", "conversion", "revenue", "userproperties", "groupproperties"};
        String[] data = {"{\"e\":1}", "{\"c\":2}", "{\"p\":3}", "{\"u\":4}", "{\"g\":5}"};
        // The property results count eventId on their own counter; NEW_SESSION took event 1.
        long[] eventIds = {2, 3, 4, 1, 2};
        for (int i = 0; i < 5; i++) {
            JsonObject entry = sent.get(i).getAsJsonObject();
            assertEquals(json(data[i]), entry.get(keys[i]));
            // Sequence runs 2 to 6 across all types, since init's entry was 1.
            assertEquals(i + 2, entry.get("sequence").getAsLong());
            assertEquals(eventIds[i], entry.get("eventId").getAsLong());
            // Every entry carries the same session id, because no timeout passed between them.
            assertEquals(dox.getSession().getId(), entry.getAsJsonObject("session").get("id").getAsString());
        }
        // The group map goes under its own "groups" key beside groupproperties.
        assertEquals(json("{\"team\":\"t1\"}"), sent.get(4).getAsJsonObject().get("groups"));
    }

    @Test
    public void resultBeforeInitFollowsNewSession() throws Exception {
        // Set before any session exists, the result is kept and sent in init's own batch, after
        // the entry with sequence 1.
        DoxController.getInstance().setResult(DoxType.XEVENT, new XEvent(json("{\"early\":true}")));
        init();

        JsonArray sent = takeArray();
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(0).getAsJsonObject().get("sequence").getAsLong());
        assertEquals(json("{\"early\":true}"), sent.get(1).getAsJsonObject().get("events"));
    }

    @Test
    public void mismatchedModelIsDropped() throws Exception {
        init();
        takeArray();
        // An XPurchase under XEVENT is rejected; the empty string shows that nothing reached the
        // stored result text.
        DoxController.getInstance().setResult(DoxType.XEVENT, new XPurchase(json("{\"p\":1}")));

        assertEquals("", ResultManager.getInstance().getResultJsonString());
    }
}
