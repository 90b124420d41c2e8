/*
 * Plain mutable bean for one recorded result: three long stamps, the session it belongs to, and
 * one slot per payload kind, each with an unchecked getter and setter. Object fields start null
 * and the longs 0, so a result built without a payload leaves every payload slot empty; a
 * group-property result fills groupsMap and groupProperty together.
 */
package com.sdk.wisetracker.dox.tracker.data.json;

import com.sdk.wisetracker.base.common.model.Session;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;

import java.util.Map;

/**
 * One recorded result: its stamps and the payload of its type.
 */
public class Result {
    private long eventTime;
    private long sequenceCount;
    private long eventCount;
    /**
     * Stored by reference; Session's fields are final, so sharing one instance across results
     * cannot change an earlier result's id or start time.
     */
    private Session session;
    /**
     * Group type to group id; the setter keeps the caller's map itself, so later changes to that
     * map show here.
     */
    private Map<String, String> groupsMap;
    /**
     * Group and user properties are both XIdentify, so only the field chosen tells them apart.
     */
    private XIdentify groupProperty;
    private XIdentify userProperty;
    private XEvent event;
    private XConversion conversion;
    private XPurchase purchase;

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public long getSequenceCount() {
        return sequenceCount;
    }

    public void setSequenceCount(long sequenceCount) {
        this.sequenceCount = sequenceCount;
    }

    public long getEventCount() {
        return eventCount;
    }

    public void setEventCount(long eventCount) {
        this.eventCount = eventCount;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Map<String, String> getGroupsMap() {
        return groupsMap;
    }

    public void setGroupsMap(Map<String, String> groupsMap) {
        this.groupsMap = groupsMap;
    }

    public XIdentify getGroupProperty() {
        return groupProperty;
    }

    public void setGroupProperty(XIdentify groupProperty) {
        this.groupProperty = groupProperty;
    }

    public XIdentify getUserProperty() {
        return userProperty;
    }

    public void setUserProperty(XIdentify userProperty) {
        this.userProperty = userProperty;
    }

    public XEvent getEvent() {
        return event;
    }

    public void setEvent(XEvent event) {
        this.event = event;
    }

    public XConversion getConversion() {
        return conversion;
    }

    public void setConversion(XConversion conversion) {
        this.conversion = conversion;
    }

    public XPurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(XPurchase purchase) {
        this.purchase = purchase;
    }
}
